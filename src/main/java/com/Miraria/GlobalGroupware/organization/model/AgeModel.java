package com.Miraria.GlobalGroupware.organization.model;

/** A page of age ranges with their staff. */
public class AgeModel extends PageModel<AgeItemModel> {
}
