package com.Miraria.GlobalGroupware.organization.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of consulting records: {"data": [...], "total": n}. page is the last page asked for and
 * starts at 1; the "more" button adds the next page with addMore.
 */
public class ConsultingListModel {
	private List<ConsultingItemModel> data;
	private int total;
	private transient int page = 1;

	public List<ConsultingItemModel> getData() {
		return data;
	}

	public void addMore(ConsultingListModel more) {
		if (data == null) {
			data = new ArrayList<ConsultingItemModel>();
		}
		if (more != null && more.data != null) {
			data.addAll(more.data);
		}
	}

	public boolean hasRemain() {
		return data != null && data.size() < total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
