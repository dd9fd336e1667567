/*
 * Builds a yearly-recurrence form from a start-date button, interval spinner, recurrence checkbox
 * and end-date button, filled in onActivityCreated from the "start" and "edit" arguments stored by
 * newInstance. An existing reservation with a cycle sets the interval, start and end dates and the
 * recurrence state. getResult turns the controls into name/value pairs tagged "allyear", returning
 * null after an alert when an end date is required but absent. Checking the recurrence box hides
 * the end-date row.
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

public class FrequencyYearlyFragment extends BaseFrequencyFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	public Button tvStartDate;

	/**
	 * Arguments are kept in a Bundle under "start" and "edit" and read back in onActivityCreated.
	 */
	public static FrequencyYearlyFragment newInstance(String start,
			ReserveEditRespond edit) {
		FrequencyYearlyFragment yearlyFragment = new FrequencyYearlyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("start", start);
		bundle.putParcelable("edit", edit);
		yearlyFragment.setArguments(bundle);
		return yearlyFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_frequency_yearly, container,
				false);
		tvStartDate = (Button) view.findViewById(R.id.start_date);
		tvStartDate = (Button) view.findViewById(R.id.start_date);

		interavlSpinner = (Spinner) view.findViewById(R.id.calendar_spinner);
		cbkRecurrence = (CheckBox) view.findViewById(R.id.recurrence);
		repeatLayout = (LinearLayout) view.findViewById(R.id.repeat_layout);
		// Attached before onActivityCreated may call setChecked, so restoring an edit also updates
		// the end-date row.
		cbkRecurrence.setOnCheckedChangeListener(this);
		btnEndDate = (Button) view.findViewById(R.id.end_date_repeat);
		btnEndDate.setOnClickListener(this);
		btnEndDate.setText(R.string.select_end_date);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		repeatStart = getArguments().getString("start");
		reserveEditRespond = (ReserveEditRespond) getArguments().getParcelable(
				"edit");
		tvStartDate.setText(repeatStart);
		tvStartDate.setText(repeatStart);
		adapter = new ArrayAdapter<Integer>(
				getActivity().getBaseContext(),
				R.layout.tai_simple_spinner_item, android.R.id.text1,
				getArrayInterval());
		interavlSpinner.setAdapter(adapter);
		if (reserveEditRespond != null) {
			if (reserveEditRespond.getEr_cycle() != null) {
				// The stored cycle becomes a zero-based spinner position, e.g. "1" selects index
				// 0.
				interavlSpinner.setSelection(Integer
						.parseInt(reserveEditRespond.getEr_cycle()) - 1);
				repeatStart = reserveEditRespond.getEr_start();
				repeatEnd = reserveEditRespond.getEr_end();
				tvStartDate.setText(repeatStart);
				// A non-empty stored end date clears the box and shows the date on the end button;
				// an empty one checks the box.
				if (!"".equals(repeatEnd)) {
					cbkRecurrence.setChecked(false);
					btnEndDate.setText(repeatEnd);
				} else {
					cbkRecurrence.setChecked(true);
				}

			}
		}
		// Covers a box that was already checked, where setChecked caused no change and the
		// listener never ran.
		if (cbkRecurrence.isChecked()) {
			repeatLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public ArrayList<NameValuePair> getResult() {
		ArrayList<NameValuePair> results = new ArrayList<NameValuePair>();
		results.add(new BasicNameValuePair("repeat_day", "1"));
		// "allyear" tags the yearly frequency; unlike the weekly form, no day pairs follow.
		results.add(new BasicNameValuePair("er_frq", "allyear"));
		results.add(new BasicNameValuePair("rpt_st_date", repeatStart));
		results.add(new BasicNameValuePair("er_cycle", String
				.valueOf(interavlSpinner.getSelectedItem())));
		// Checked sends end type "1"; unchecked sends "2" and must carry rpt_ed_date.
		results.add(new BasicNameValuePair("rpt_end_type", cbkRecurrence
				.isChecked() ? "1" : "2"));
		if (!cbkRecurrence.isChecked()) {
			// Returning null signals failed validation to the caller after the alert is shown.
			if (null == repeatEnd || "".equals(repeatEnd)) {
				getResourceActivity().showAlertDialogFragmentFragment(
						R.string.plz_select_end_date);
				return null;
			}
			results.add(new BasicNameValuePair("rpt_ed_date", repeatEnd));
		}
		return results;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The end-date row is shown only while an end date is needed.
		if (isChecked) {
			repeatLayout.setVisibility(View.GONE);
		} else {
			repeatLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setStartDate(String date) {
		repeatStart = date;
		tvStartDate.setText(date);
	}
}
