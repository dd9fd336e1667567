package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayListItemModel;

import java.util.List;

/**
 * "My holidays": one group per holiday kind with its permitted days, and four child rows from
 * HolidayListItemModel.getValue(0..3) (offer type, date type, permitted days, granted days).
 */
public class HolidayMyAdapter extends HolidayExpandableAdapter {
	private final String[] labels;

	public HolidayMyAdapter(Context context, List<HolidayListItemModel> items) {
		super(context, items);
		labels = context.getResources().getStringArray(R.array.holiday_my_item_labels);
	}

	@Override
	protected int getChildRowCount() {
		return 4;
	}

	@Override
	protected String getChildLabel(HolidayListItemModel item, int childPosition) {
		return labels[childPosition];
	}

	@Override
	protected String getChildValue(HolidayListItemModel item, int childPosition) {
		switch (childPosition) {
		case 0:
			// vc_type "2" is a special holiday, anything else a regular one (as on the detail view).
			return context.getString("2".equals(item.getValue(0))
					? R.string.holiday_detail_offertype_special
					: R.string.holiday_detail_offertype_regular);
		case 1:
			if ("1".equals(item.getVc_date_type())) {
				return context.getString(R.string.holiday_detail_consecutive_label);
			} else if ("2".equals(item.getVc_date_type())) {
				return context.getString(R.string.holiday_detail_single_label);
			}
			return context.getString(R.string.holiday_detail_consecuhalf_label);
		case 2:
			return item.getPermit_day() < 0 ? "" : item.getValue(2);
		default:
			return item.getValue(childPosition);
		}
	}

	@Override
	protected String getGroupValue(HolidayListItemModel item) {
		return item.getPermit_day() < 0 ? "" : item.getValue(2);
	}
}
