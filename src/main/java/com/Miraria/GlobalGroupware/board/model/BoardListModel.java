package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of posts of a folder, with the folder attributes (write right, paging state).
 */
public class BoardListModel extends CommonResponse {
	private List<BoardListItemModel> rows;
	private BoardListAttributes attributes;

	/**
	 * Never null, so an adapter can be built from it and later pages appended to it.
	 */
	public List<BoardListItemModel> getRows() {
		if (rows == null)
			rows = new ArrayList<BoardListItemModel>();
		return rows;
	}

	public void setRows(List<BoardListItemModel> rows) {
		this.rows = rows;
	}

	public BoardListAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(BoardListAttributes attributes) {
		this.attributes = attributes;
	}

	/**
	 * More pages remain according to the attributes; without attributes there are none.
	 */
	public boolean hasRemain() {
		return attributes != null && attributes.hasRemain();
	}

	/**
	 * Appends the rows of the next page in place. The own attributes are kept, since they hold
	 * the page counter the list screen advances before asking for the next page.
	 */
	public void addMore(BoardListModel more) {
		if (more == null)
			return;
		if (more.rows != null)
			getRows().addAll(more.rows);
		if (attributes == null)
			attributes = more.attributes;
	}
}
