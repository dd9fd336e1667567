package com.Miraria.GlobalGroupware.organization.model;

/** A page of staff accounts. */
public class UserListModel extends PageModel<AccountItemModel> {
}
