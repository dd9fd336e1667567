package com.Miraria.GlobalGroupware.organization.model;

/** A page of final educations with their staff. */
public class EducationModel extends PageModel<EducationItemModel> {
}
