package com.Miraria.GlobalGroupware.organization.model;

/** A page of job categories. */
public class JobCategoryModel extends PageModel<JobCategoryItem> {
}
