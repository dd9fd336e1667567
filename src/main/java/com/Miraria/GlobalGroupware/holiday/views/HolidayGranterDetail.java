/*
 * Inflates the granter detail layout into itself as a child; it binds no data and has no other
 * behavior.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.Miraria.GlobalGroupware.R;

public class HolidayGranterDetail extends FrameLayout {

	public HolidayGranterDetail(Context context) {
		super(context);

		LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.holiday_request_for_granter_detail,this);
	}

	

}
