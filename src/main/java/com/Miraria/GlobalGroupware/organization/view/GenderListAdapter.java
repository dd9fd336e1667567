/*
 * Turns each gender statistic into the three columns of the shared HR row: a localized male or
 * female label, the percent text from the server and the head count as a string.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.GenderItem;

import java.util.List;

/** Staff by gender: male or female, share and count. */
public class GenderListAdapter extends ColumnsAdapter<GenderItem> {

	public GenderListAdapter(Context context, List<GenderItem> items) {
		super(context, items);
	}

	@Override
	String[] columns(GenderItem item) {
		// Only sex 1 reads as male; 2 and any other value get the female label.
		String sex = getContext().getString(item.getSex() == 1 ? R.string.org_user_male : R.string.org_user_female);
		return new String[] { sex, item.getPercent(), "" + item.getTotal() };
	}
}
