package com.Miraria.GlobalGroupware.organization.model;

/** A licence (its name and grade, lc_more_n_rating) with the staff who hold it. */
public class LicenseItemModel extends ShareItem {
	private String lc_more_n_rating;

	public String getLc_more_n_rating() {
		return lc_more_n_rating;
	}
}
