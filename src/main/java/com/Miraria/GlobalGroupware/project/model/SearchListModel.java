package com.Miraria.GlobalGroupware.project.model;

import java.util.List;

/**
 * Reply of the project search: the found rows.
 */
public class SearchListModel {
	private List<SearchListItem> rows;

	public List<SearchListItem> getRows() {
		return rows;
	}
}
