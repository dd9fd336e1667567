package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.organization.model.RegionItemModel;

import java.util.List;

/** Staff by the region they live in: region, share and count. */
public class RegionAdapter extends ColumnsAdapter<RegionItemModel> {

	public RegionAdapter(Context context, List<RegionItemModel> items) {
		super(context, items);
	}

	@Override
	String[] columns(RegionItemModel item) {
		return new String[] { item.getUd_live_sido(), item.getPercent(), "" + item.getTotal() };
	}
}
