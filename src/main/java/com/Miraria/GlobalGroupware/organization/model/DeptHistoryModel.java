package com.Miraria.GlobalGroupware.organization.model;

/** A page of department history entries. */
public class DeptHistoryModel extends PageModel<DeptHistoryItem> {
}
