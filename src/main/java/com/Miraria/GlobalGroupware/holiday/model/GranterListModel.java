/*
 * Wraps a granter list and marks which of its items appear in another list, matching through
 * GranterItemModel.equals, which compares ids.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import java.util.ArrayList;
import java.util.List;

public class GranterListModel {
	private ArrayList<GranterItemModel> granter_list;

	public ArrayList<GranterItemModel> getGranter_list() {
		return granter_list;
	}

	public void setGranter_list(ArrayList<GranterItemModel> granter_list) {
		this.granter_list = granter_list;
	}

	public void setChecked(List<GranterItemModel> models) {
		// A null or empty selection leaves every existing checked flag untouched rather than
		// clearing it.
		if (models != null && models.size() > 0 && granter_list != null) {
			for (GranterItemModel item : granter_list) {
				item.setChecked(models.contains(item));
			}
		}
	}
}
