package com.Miraria.GlobalGroupware.organization.model;

/** A page of job categories with their staff. */
public class EmployeeJobModel extends PageModel<EmployeeJobItem> {
}
