package com.Miraria.GlobalGroupware.organization.model;

/** A page of licences with their holders. */
public class LicenseModel extends PageModel<LicenseItemModel> {
}
