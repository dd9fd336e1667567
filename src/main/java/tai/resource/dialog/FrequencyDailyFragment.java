/*
 * Daily recurrence form. newInstance stores the start date and an optional edit record as
 * arguments. onCreateView finds the widgets, and onActivityCreated fills them from the arguments;
 * an edit record with a cycle overrides the start date, interval and end date. getResult turns the
 * form into request parameters. A checked recurrence box means no end date, which hides the
 * end-date row.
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

public class FrequencyDailyFragment extends BaseFrequencyFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	public Button tvStartDate; 
	/**
	 * The arguments are read back in onActivityCreated. The edit record may be null for a new
	 * reservation.
	 */
	public static FrequencyDailyFragment newInstance(String date, ReserveEditRespond reserveEditRespond){
		FrequencyDailyFragment fragment = new FrequencyDailyFragment();
		Bundle bundle = new Bundle();
		bundle.putString(START_DATE, date);
		bundle.putParcelable(EDIT, reserveEditRespond);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tai_frequency_daily_, container, false);
		tvStartDate = (Button)v.findViewById(R.id.start_date);
		interavlSpinner = (Spinner)v.findViewById(R.id.calendar_spinner);
		
		cbkRecurrence = (CheckBox)v.findViewById(R.id.recurrence);
		repeatLayout = (LinearLayout)v.findViewById(R.id.repeat_layout);
		cbkRecurrence.setOnCheckedChangeListener(this);
		btnEndDate = (Button)v.findViewById(R.id.end_date_repeat);
		btnEndDate.setOnClickListener(this);
		btnEndDate.setText(R.string.select_end_date);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		repeatStart = getArguments().getString(START_DATE);
		tvStartDate.setText(repeatStart);
		adapter = new ArrayAdapter<>(
				getActivity().getBaseContext(), R.layout.tai_simple_spinner_item, android.R.id.text1, this.getArrayInterval());
		interavlSpinner.setAdapter(adapter);
		reserveEditRespond = getArguments().getParcelable(EDIT);
		
		// Edit mode applies only when the record carries a cycle.
		if(reserveEditRespond != null && reserveEditRespond.getEr_cycle() != null){
			//set interval
			interavlSpinner.setSelection(Integer.parseInt(reserveEditRespond.getEr_cycle()) - 1);
			repeatStart = reserveEditRespond.getEr_start(); 
			repeatEnd = reserveEditRespond.getEr_end();
			tvStartDate.setText(repeatStart);
			btnEndDate.setText(repeatEnd);
			// An empty end string means no end date, so the box is checked. A null end is not
			// equal to "", so it leaves the box unchecked.
			if(!"".equals(repeatEnd)){
				cbkRecurrence.setChecked(false);
			}else{
				cbkRecurrence.setChecked(true);
			}
		}
		// setChecked fires no listener when the state does not change, so the row is hidden
		// explicitly here.
		if(cbkRecurrence.isChecked()){
			repeatLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public ArrayList<NameValuePair> getResult() {
		ArrayList<NameValuePair> repeatList = new ArrayList<>();
		repeatList.add(new BasicNameValuePair("repeat_day", "1"));
		repeatList.add(new BasicNameValuePair("er_frq", "allday"));
		repeatList.add(new BasicNameValuePair("rpt_st_date", repeatStart));
		repeatList.add(new BasicNameValuePair("er_cycle", String.valueOf(interavlSpinner.getSelectedItem())));
		// "1" means the repeat never ends, and "2" means it ends on rpt_ed_date.
		String rpt_end_type = cbkRecurrence.isChecked() ? "1" : "2";
		repeatList.add(new BasicNameValuePair("rpt_end_type", rpt_end_type));
		if(!cbkRecurrence.isChecked()){
			if(repeatEnd == null || "".equals(repeatEnd)){
				getResourceActivity().showAlertDialogFragmentFragment(
						R.string.plz_select_end_date);
				return null;
			}
			repeatList.add(new BasicNameValuePair("rpt_ed_date", repeatEnd));
		}
		return repeatList;
	}
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Checking the box hides the end-date row, and unchecking shows it again.
		if(isChecked){
			repeatLayout.setVisibility(View.GONE);
		}else{
			repeatLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Updates the button text and the repeatStart that getResult sends.
	 */
	@Override
	public void setStartDate(String date) {
		repeatStart = date;
		tvStartDate.setText(date);
	}
}
