/*
 * Builds the holiday menu screen from the holiday_main layout and forwards a click on any of its
 * seven menu entries to a delegate set through setDelegate. The clicked view is passed on, so the
 * delegate can tell entries apart by id. setInitData hides the granter and cc sections when the
 * init model's flags are false; a null model leaves every section visible.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayTreeInitModel;

public class HolidayTreeLayout extends FrameLayout implements View.OnClickListener {
	
	private HolidayTreeDelegate delegate;
	
	public HolidayTreeLayout(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.holiday_main, this);
		
		findViewById(R.id.tvMyHoliday).setOnClickListener(this);
		findViewById(R.id.tvRequest).setOnClickListener(this);
		findViewById(R.id.tvCompanyHoliday).setOnClickListener(this);
		findViewById(R.id.tvInProgress).setOnClickListener(this);
		findViewById(R.id.tvGranter).setOnClickListener(this);
		findViewById(R.id.tvCc).setOnClickListener(this);
		findViewById(R.id.tvHolidayStatus).setOnClickListener(this);
	
	}
	
	public void setTitle(String title) {
		((TextView)findViewById(R.id.tvTitle)).setText(title);
	}
	
	public void setInitData(HolidayTreeInitModel initModel) {
		if(initModel == null)
			return;
		
		// GONE removes the section from layout, so the rows below move up rather than leaving a
		// gap.
		if(initModel.isPrc_holiday() == false)
		{
			findViewById(R.id.rlGranterPart).setVisibility(View.GONE);
		}
		
		if(initModel.isReffer_holiday() == false)
		{
			findViewById(R.id.rlCcPart).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The delegate must be set before any click arrives, as it is called with no null check.
		delegate.onTreeItemClicked(v);
	}
	
	public HolidayTreeDelegate getDelegate() {
		return delegate;
	}
	
	public void setDelegate(HolidayTreeDelegate delegate) {
		this.delegate = delegate;
	}
	
	public interface HolidayTreeDelegate {
		public void onTreeItemClicked(View v);
	}

	
}
