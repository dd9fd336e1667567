/*
 * Like the in-progress list, but the group label puts the requester's name in front, and a first
 * child row shows the requester with rank; state codes go through HolidayUtil's map.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayListItemModel;
import com.Miraria.GlobalGroupware.holiday.utils.HolidayUtil;

import java.util.List;
import java.util.Map;

/**
 * Requests the user is referred (CC) on: one group per request (requester and holiday name), with
 * the requester, period and state as child rows.
 */
public class HolidayReferrerAdapter extends HolidayExpandableAdapter {
	private final Map<String, String> states;

	public HolidayReferrerAdapter(Context context, List<HolidayListItemModel> items) {
		super(context, items);
		states = new HolidayUtil(context).getHolidayVr_StateMap();
	}

	@Override
	protected int getChildRowCount() {
		return 3;
	}

	@Override
	protected String getGroupLabel(HolidayListItemModel item) {
		// A null or empty name shows only the holiday name; otherwise name "N" and holiday "V"
		// give "N - V".
		if (item.getName() == null || item.getName().length() == 0) {
			return item.getVc_name();
		}
		return item.getName() + " - " + item.getVc_name();
	}

	@Override
	protected String getChildLabel(HolidayListItemModel item, int childPosition) {
		switch (childPosition) {
		case 0:
			return context.getString(R.string.holiday_requester_label);
		case 1:
			return context.getString(R.string.holiday_period_label);
		default:
			return context.getString(R.string.holiday_indicate_status_label);
		}
	}

	@Override
	protected String getChildValue(HolidayListItemModel item, int childPosition) {
		switch (childPosition) {
		case 0:
			// The rank follows after a space when present, e.g. "N R"; without a rank only the
			// name is shown.
			return item.getRank() == null ? item.getName() : item.getName() + " " + item.getRank();
		case 1:
			return period(item);
		default:
			// Position 2, and any other, shows the mapped state.
			return states.get(item.getVr_state());
		}
	}

	@Override
	protected String getGroupValue(HolidayListItemModel item) {
		String state = states.get(item.getVr_state());
		return state == null ? "" : state;
	}
}
