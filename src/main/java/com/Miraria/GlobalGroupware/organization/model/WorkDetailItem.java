package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

/** One month of a staff member's work: days worked, late, left early and absent. */
public class WorkDetailItem {
	private String month;
	private int work_day;
	private int late;
	private int early_leave;
	private int absence;

	public String getMonth() {
		return month;
	}

	/** The month's rows, each marked (type) with the month's index in the year's list. */
	public List<PairValueEntry> getData(Context context, int index) {
		List<PairValueEntry> data = new ArrayList<PairValueEntry>(4);
		int[] titles = { R.string.hr_work_days, R.string.hr_work_late, R.string.hr_work_early_leave,
				R.string.hr_work_absence };
		int[] values = { work_day, late, early_leave, absence };
		for (int i = 0; i < titles.length; i++) {
			PairValueEntry pair = new PairValueEntry();
			pair.title = context.getString(titles[i]);
			pair.value = Integer.toString(values[i]);
			pair.type = index;
			data.add(pair);
		}
		return data;
	}
}
