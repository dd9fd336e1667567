/*
 * Builds a weekly-recurrence form and turns it back into request parameters. onCreateView binds
 * the start-date button, interval spinner, recurrence checkbox, end-date button and seven day
 * checkboxes. onActivityCreated then fills them from the "start" and "edit" arguments set by
 * newInstance; an existing reservation with a cycle also sets the interval, dates and weekdays.
 * getResult reads the controls into name/value pairs, or returns null after showing an alert when
 * an end date or weekday is missing. The views must be bound before onActivityCreated,
 * setStartDate or getResult run.
 */
package tai.resource.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tai.resource.model.ReserveEditRespond;

public class FrequencyWeeklyFragment extends BaseFrequencyFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	public Button tvStartDate;
	private CheckBox cbkSun, cbkMon, cbkTue, cbkWed, cbkThu, cbkFri, cbkSat;

	/**
	 * Arguments go through a Bundle so they survive fragment recreation; onActivityCreated reads
	 * them back under the same "start" and "edit" keys.
	 */
	public static FrequencyWeeklyFragment newInstance(String start,
			ReserveEditRespond edit) {
		FrequencyWeeklyFragment weeklyFragment = new FrequencyWeeklyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("start", start);
		bundle.putParcelable("edit", edit);
		weeklyFragment.setArguments(bundle);
		return weeklyFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_frequency_weekly, container,
				false);
		tvStartDate = (Button) view.findViewById(R.id.start_date);

		interavlSpinner = (Spinner) view.findViewById(R.id.calendar_spinner);
		cbkRecurrence = (CheckBox) view.findViewById(R.id.recurrence);
		repeatLayout = (LinearLayout) view.findViewById(R.id.repeat_layout);
		// Registered before onActivityCreated calls setChecked, so restoring an edit also shows or
		// hides repeatLayout through onCheckedChanged.
		cbkRecurrence.setOnCheckedChangeListener(this);

		btnEndDate = (Button) view.findViewById(R.id.end_date_repeat);
		btnEndDate.setOnClickListener(this);
		// Placeholder label, replaced by the stored end date when an existing reservation has one.
		btnEndDate.setText(R.string.select_end_date);

		cbkSun = (CheckBox) view.findViewById(R.id.cbk_sun);
		cbkMon = (CheckBox) view.findViewById(R.id.cbk_mon);
		cbkTue = (CheckBox) view.findViewById(R.id.cbk_tue);
		cbkWed = (CheckBox) view.findViewById(R.id.cbk_wed);
		cbkThu = (CheckBox) view.findViewById(R.id.cbk_thu);
		cbkFri = (CheckBox) view.findViewById(R.id.cbk_fri);
		cbkSat = (CheckBox) view.findViewById(R.id.cbk_sat);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		repeatStart = getArguments().getString("start");
		reserveEditRespond = (ReserveEditRespond) getArguments().getParcelable(
				"edit");
		tvStartDate.setText(repeatStart);
		adapter = new ArrayAdapter<Integer>(
				getActivity().getBaseContext(),
				R.layout.tai_simple_spinner_item, android.R.id.text1,
				getArrayInterval());
		interavlSpinner.setAdapter(adapter);
		if (reserveEditRespond != null) {
			if (reserveEditRespond.getEr_cycle() != null) {
				// Subtracting 1 turns the stored cycle into a spinner position, e.g. "3" selects
				// index 2.
				interavlSpinner.setSelection(Integer
						.parseInt(reserveEditRespond.getEr_cycle()) - 1);
				repeatStart = reserveEditRespond.getEr_start();
				repeatEnd = reserveEditRespond.getEr_end();
				tvStartDate.setText(repeatStart);
				// A non-empty stored end date clears the recurrence box and labels the end button
				// with the date; an empty one checks the box, meaning no end date.
				if (!"".equals(repeatEnd)) {
					cbkRecurrence.setChecked(false);
					btnEndDate.setText(repeatEnd);
				} else {
					cbkRecurrence.setChecked(true);
				}
				// Each stored weekday string ticks its checkbox; values outside 0 to 6 fall
				// through setWeekDays unchanged.
				if (reserveEditRespond.getEr_week() != null) {
					String[] values = reserveEditRespond.getEr_week();
					for (String value : values) {
						setWeekDays(Integer.parseInt(value));
					}
				}

			}
		}
		// The listener fires only on a change, so a box that was already checked would leave the
		// end-date row showing without this.
		if (cbkRecurrence.isChecked()) {
			repeatLayout.setVisibility(View.GONE);
		}
	}

	// Day index: 0 = Sunday ... 6 = Saturday
	private void setWeekDays(int value) {
		// Only ever checks boxes and never clears them, so several calls add up the days.
		switch (value) {
		case 0:
			cbkSun.setChecked(true);
			break;
		case 1:
			cbkMon.setChecked(true);
			break;
		case 2:
			cbkTue.setChecked(true);
			break;
		case 3:
			cbkWed.setChecked(true);
			break;
		case 4:
			cbkThu.setChecked(true);
			break;
		case 5:
			cbkFri.setChecked(true);
			break;
		case 6:
			cbkSat.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	public ArrayList<NameValuePair> getResult() {
		ArrayList<NameValuePair> results = new ArrayList<NameValuePair>();
		results.add(new BasicNameValuePair("repeat_day", "1"));
		// "allweek" tags the weekly frequency; start date and interval follow.
		results.add(new BasicNameValuePair("er_frq", "allweek"));
		results.add(new BasicNameValuePair("rpt_st_date", repeatStart));
		// The selected Integer is sent as text, e.g. 2 becomes "2".
		results.add(new BasicNameValuePair("er_cycle", String
				.valueOf(interavlSpinner.getSelectedItem())));
		// A checked box sends end type "1" with no end date; unchecked sends "2" and then requires
		// rpt_ed_date.
		results.add(new BasicNameValuePair("rpt_end_type", cbkRecurrence
				.isChecked() ? "1" : "2"));
		if (!cbkRecurrence.isChecked()) {
			// A null return tells the caller validation failed; the alert has already been shown.
			if (null == repeatEnd || "".equals(repeatEnd)) {
				getResourceActivity().showAlertDialogFragmentFragment(
						R.string.plz_select_end_date);
				return null;
			}
			results.add(new BasicNameValuePair("rpt_ed_date", repeatEnd));
		}
		// At least one weekday is required; the selected days are appended after the fixed pairs.
		if (!getSelectDate().isEmpty()) {
			results.addAll(getSelectDate());
		} else {
			getResourceActivity().showAlertDialogFragmentFragment(
					R.string.plz_select_date_in_week);
			return null;
		}

		return results;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the end-date row visible only while the series needs an end date, matching the end
		// type getResult sends.
		if (isChecked) {
			repeatLayout.setVisibility(View.GONE);
		} else {
			repeatLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One "rpt_day[]" pair per checked box, in order from Sunday "0" to Saturday "6"; e.g. Monday
	 * and Friday checked give values "1" and "5" under the same key.
	 */
	public ArrayList<NameValuePair> getSelectDate() {
		ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
		if (cbkSun.isChecked()) {
			p.add(new BasicNameValuePair("rpt_day[]", "0"));
		}
		if (cbkMon.isChecked()) {
			p.add(new BasicNameValuePair("rpt_day[]", "1"));
		}

		if (cbkTue.isChecked()) {
			p.add(new BasicNameValuePair("rpt_day[]", "2"));
		}

		if (cbkWed.isChecked()) {
			p.add(new BasicNameValuePair("rpt_day[]", "3"));
		}

		if (cbkThu.isChecked()) {
			p.add(new BasicNameValuePair("rpt_day[]", "4"));
		}

		if (cbkFri.isChecked()) {
			p.add(new BasicNameValuePair("rpt_day[]", "5"));
		}

		if (cbkSat.isChecked()) {
			p.add(new BasicNameValuePair("rpt_day[]", "6"));
		}
		return p;
	}

	@Override
	public void setStartDate(String date) {
		repeatStart = date;
		tvStartDate.setText(date);

	}

}
