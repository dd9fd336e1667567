/*
 * Shows staff by completed years of service. The year text is passed as the format argument of a
 * localized years label, followed by the share text and the head count.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.SeniorityItemModel;

import java.util.List;

/** Staff by full years of service: years, share and count. */
public class SeniorityAdapter extends ColumnsAdapter<SeniorityItemModel> {

	public SeniorityAdapter(Context context, List<SeniorityItemModel> items) {
		super(context, items);
	}

	@Override
	String[] columns(SeniorityItemModel item) {
		return new String[] { getContext().getString(R.string.hr_seniority_years, item.getYear()), item.getPercent(),
				"" + item.getTotal() };
	}
}
