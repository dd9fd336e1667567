package com.Miraria.GlobalGroupware.organization.model;

/** A page of genders with their staff. */
public class GenderModel extends PageModel<GenderItem> {
}
