package com.Miraria.GlobalGroupware.organization.model;

/** A page of resignation requests. */
public class ResignerListModel extends PageModel<ResignerItemModel> {
}
