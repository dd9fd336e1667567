/*
 * Callbacks from the search list to its host, for a tapped result and for the settings button.
 */
package com.Miraria.GlobalGroupware.search;

import com.Miraria.GlobalGroupware.search.model.ISearchListItem;

public interface SearchListDelegate {
	public void onItemClicked(ISearchListItem item);
	public void onSettingClicked();
}
