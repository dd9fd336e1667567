package com.Miraria.GlobalGroupware.organization.model;

/** A page of regions where staff live. */
public class RegionModel extends PageModel<RegionItemModel> {
}
