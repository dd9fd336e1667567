package com.Miraria.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Asks for a date or a time in a dialog and returns it.
 * <p>
 * Start it with the extras of {@link #addParams} (date) or
 * {@link #addTimeParams} (time). With RESULT_OK the reply carries "data" day,
 * "data1" month (0-based, like Calendar.MONTH), "data2" year, "data3" the
 * caller's id, "data4" hour and "data5" minute. Cancel gives RESULT_CANCELED.
 */
public class DatePickerActivity extends Activity {

	public static final String KEY_DAY = "data";
	public static final String KEY_MONTH = "data1";
	public static final String KEY_YEAR = "data2";
	public static final String KEY_ID = "data3";
	public static final String KEY_HOUR = "data4";
	public static final String KEY_MINUTE = "data5";
	public static final String KEY_FLAG = "flag";

	/** Flag of a date picker. */
	public static final int FLAG_DATE = 1;
	/** Flag of a time picker. */
	public static final int FLAG_TIME = 2;

	/**
	 * Date picker starting at the given day.
	 *
	 * @param month
	 *            0-based
	 * @param id
	 *            given back as "data3"
	 * @param flag
	 *            {@link #FLAG_DATE}
	 */
	public static void addParams(Intent intent, int day, int month, int year, int id, int flag) {
		intent.putExtra(KEY_DAY, day);
		intent.putExtra(KEY_MONTH, month);
		intent.putExtra(KEY_YEAR, year);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_FLAG, flag);
	}

	/**
	 * Time picker starting at the given time.
	 *
	 * @param id
	 *            given back as "data3"
	 * @param flag
	 *            {@link #FLAG_TIME}
	 */
	public static void addTimeParams(Intent intent, int hour, int minute, int id, int flag) {
		intent.putExtra(KEY_HOUR, hour);
		intent.putExtra(KEY_MINUTE, minute);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_FLAG, flag);
	}

	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		final int id = in.getIntExtra(KEY_ID, 0);
		DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!answered) {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		};

		if (in.getIntExtra(KEY_FLAG, FLAG_DATE) == FLAG_TIME) {
			TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					Intent out = new Intent();
					out.putExtra(KEY_ID, id);
					out.putExtra(KEY_HOUR, hourOfDay);
					out.putExtra(KEY_MINUTE, minute);
					answer(out);
				}
			}, in.getIntExtra(KEY_HOUR, 0), in.getIntExtra(KEY_MINUTE, 0), DateFormat.is24HourFormat(this));
			dialog.setOnDismissListener(onDismiss);
			dialog.show();
		} else {
			DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Intent out = new Intent();
					out.putExtra(KEY_ID, id);
					out.putExtra(KEY_DAY, dayOfMonth);
					out.putExtra(KEY_MONTH, monthOfYear);
					out.putExtra(KEY_YEAR, year);
					answer(out);
				}
			}, in.getIntExtra(KEY_YEAR, 2000), in.getIntExtra(KEY_MONTH, 0), in.getIntExtra(KEY_DAY, 1));
			dialog.setOnDismissListener(onDismiss);
			dialog.show();
		}
	}

	private void answer(Intent out) {
		answered = true;
		setResult(RESULT_OK, out);
	}
}
