/*
 * Shows one year's holiday usage as an expandable list, with a year label and left and right
 * arrows that step through the model's used-year list. The hosting Context must implement
 * HolidayStatusListDelegate, because the constructor casts it. Arrow clicks don't change the view
 * themselves; they report the neighbouring year to that delegate, which is expected to supply a
 * new model through setModel.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayStatusModel;

public class HolidayStatusList extends FrameLayout implements View.OnClickListener {
	private ExpandableListView listView;
	private HolidayStatusModel model;
	private TextView tvYear;
	private View ibLeft;
	private View ibRight;
	private HolidayStatusListDelegate delegate;
	
	public HolidayStatusList(Context context) {
		super(context);

		setId(R.id.holiday_status_list);
		// The cast throws ClassCastException if the Context does not implement the delegate
		// interface.
		delegate = (HolidayStatusListDelegate) context;
		
		inflate(context, R.layout.holiday_status_list, this);
		
		listView = (ExpandableListView) findViewById(R.id.listView);
		tvYear = (TextView) findViewById(R.id.tvYear);
		ibLeft = findViewById(R.id.ibLeft);
		ibLeft.setOnClickListener(this);
		ibRight = findViewById(R.id.ibRight);
		ibRight.setOnClickListener(this);
	
	}
	
	public void setModel(HolidayStatusModel model) {
		this.model = model;
		
		HolidayStatusAdapter adapter = new HolidayStatusAdapter(getContext(), model.getMonthlyused());
		listView.setAdapter(adapter);
		
		tvYear.setText(model.getNow_year());

		if(model.getUsed_Year() != null)
		{
			// With years ["2019","2020","2021"] and now year "2021", index is 2 and size 3 <= 3,
			// so the right arrow is hidden; now year "2019" gives index 0 and hides the left arrow
			// instead.
			int index = model.getUsed_Year().lastIndexOf(model.getNow_year());
			if(index != -1)
			{
				if(model.getUsed_Year().size() <= index + 1)
				{
					ibRight.setVisibility(View.INVISIBLE);
				}
				
				if(index == 0)
				{
					ibLeft.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibLeft:
			// The left arrow is hidden when the current year is first; a click with no earlier
			// year in the list does nothing.
			int index = model.getUsed_Year().indexOf(model.getNow_year());
			if(index > 0)
				delegate.onYearChanged(model.getUsed_Year().get(index - 1));
			break;
		case R.id.ibRight:
			// Sends the year after the current one; with years ["2020","2021"] and now year
			// "2020", index 0 yields "2021".
			index = model.getUsed_Year().indexOf(model.getNow_year());
			delegate.onYearChanged(model.getUsed_Year().get(index + 1));
			break;
		}
	}
	
	public interface HolidayStatusListDelegate {
		public void onYearChanged(String year);
	}
}
