/*
 * Maps each request's vr_state through the state map from HolidayUtil; the group value and the
 * second child row both use it, and the first child row shows the period built by the base class.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayListItemModel;
import com.Miraria.GlobalGroupware.holiday.utils.HolidayUtil;

import java.util.List;
import java.util.Map;

/**
 * Requests in progress: one group per request (holiday name and state), with the period and the
 * state as child rows.
 */
public class HolidayProgAdapter extends HolidayExpandableAdapter {
	/**
	 * Built once here; a state code that is not in the map shows as empty.
	 */
	private final Map<String, String> states;

	public HolidayProgAdapter(Context context, List<HolidayListItemModel> items) {
		super(context, items);
		states = new HolidayUtil(context).getHolidayVr_StateMap();
	}

	@Override
	protected int getChildRowCount() {
		return 2;
	}

	@Override
	protected String getChildLabel(HolidayListItemModel item, int childPosition) {
		return context.getString(childPosition == 0 ? R.string.holiday_period_label
				: R.string.holiday_indicate_status_label);
	}

	@Override
	protected String getChildValue(HolidayListItemModel item, int childPosition) {
		// A null state is left to the base class, which shows it as empty.
		return childPosition == 0 ? period(item) : states.get(item.getVr_state());
	}

	@Override
	protected String getGroupValue(HolidayListItemModel item) {
		String state = states.get(item.getVr_state());
		return state == null ? "" : state;
	}
}
