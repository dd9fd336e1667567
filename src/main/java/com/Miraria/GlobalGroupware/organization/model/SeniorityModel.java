package com.Miraria.GlobalGroupware.organization.model;

/** A page of years of service with their staff. */
public class SeniorityModel extends PageModel<SeniorityItemModel> {
}
