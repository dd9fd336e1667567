package com.Miraria.GlobalGroupware.organization.model;

/** A page of staff work records over a date range. */
public class WorkStatusModel extends PageModel<WorkStatusItem> {
}
