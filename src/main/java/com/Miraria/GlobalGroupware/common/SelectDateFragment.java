/*
 * Shows a date picker dialog that opens on today's date. The chosen date goes to the host activity
 * through SelectDateDelegate.
 */
package com.Miraria.GlobalGroupware.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
	private SelectDateDelegate delegate;
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SelectDateDelegate, or this cast throws
		// ClassCastException.
		delegate = (SelectDateDelegate) activity;
	}
    
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based (January is 0), as DatePickerDialog expects, so the
        // delegate also receives months 0 to 11.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Guards the case where no delegate has been attached.
		if(delegate != null)
			delegate.onDateSet(year, monthOfYear, dayOfMonth);	
	}
	
	public static interface SelectDateDelegate{
		public void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}
}
