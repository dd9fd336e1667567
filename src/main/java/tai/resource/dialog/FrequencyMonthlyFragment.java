/*
 * Monthly recurrence form with the same argument, edit-mode and end-date handling as the daily
 * form, plus two checkboxes that choose the monthly mode. getResult sends that choice as
 * rpt_month_ed: "1" for cbkD and "2" for cbkTh. onCheckedChanged keeps those two boxes opposite
 * and shows or hides the end-date row.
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

public class FrequencyMonthlyFragment extends BaseFrequencyFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	public Button tvStartDate;
	private CheckBox cbkD;
	private CheckBox cbkTh;
	public static FrequencyMonthlyFragment newInstance(String date, ReserveEditRespond reserveEditRespond){
		FrequencyMonthlyFragment fragment = new FrequencyMonthlyFragment();
		Bundle bundle = new Bundle();
		bundle.putString(START_DATE, date);
		bundle.putParcelable(EDIT, reserveEditRespond);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tai_frequency_monthly, container, false);
		tvStartDate = (Button)v.findViewById(R.id.start_date);
		interavlSpinner = (Spinner)v.findViewById(R.id.calendar_spinner);		
		cbkRecurrence = (CheckBox)v.findViewById(R.id.recurrence);
		repeatLayout = (LinearLayout)v.findViewById(R.id.repeat_layout);
		cbkRecurrence.setOnCheckedChangeListener(this);
		btnEndDate = (Button)v.findViewById(R.id.end_date_repeat);
		btnEndDate.setOnClickListener(this);
		btnEndDate.setText(R.string.select_end_date);
		cbkD = (CheckBox)v.findViewById(R.id.cbk_d);
		cbkTh = (CheckBox)v.findViewById(R.id.cbk_th);
		cbkD.setOnCheckedChangeListener(this);
		cbkTh.setOnCheckedChangeListener(this);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		repeatStart = getArguments().getString(START_DATE);
		tvStartDate.setText(repeatStart);
		adapter = new ArrayAdapter<>(getActivity().getBaseContext(), R.layout.tai_simple_spinner_item, android.R.id.text1, this.getArrayInterval());
		interavlSpinner.setAdapter(adapter);
		reserveEditRespond = getArguments().getParcelable(EDIT);
		if(reserveEditRespond != null && reserveEditRespond.getEr_cycle() != null){
			//set interval
			interavlSpinner.setSelection(Integer.parseInt(reserveEditRespond.getEr_cycle()) - 1);
			repeatStart = reserveEditRespond.getEr_start();
			repeatEnd = reserveEditRespond.getEr_end();
			tvStartDate.setText(repeatStart);
			// The end date goes onto the button only when one exists. Otherwise the button keeps
			// its placeholder text.
			if(!"".equals(repeatEnd)){
				cbkRecurrence.setChecked(false);
				btnEndDate.setText(repeatEnd);
			}else{
				cbkRecurrence.setChecked(true);
			}
			//set on month ed
			if("1".equals(reserveEditRespond.getEr_cycle_end())){
				cbkD.setChecked(true);
				cbkTh.setChecked(false);
			}else if("2".equals(reserveEditRespond.getEr_cycle_end())){
				cbkTh.setChecked(true);
				cbkD.setChecked(false);
			}
		}
		if(cbkRecurrence.isChecked()){
			repeatLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public ArrayList<NameValuePair> getResult() {
		ArrayList<NameValuePair> repeatList = new ArrayList<>();
		repeatList.add(new BasicNameValuePair("repeat_day", "1"));
		// This is the same parameter set as the daily form, but with er_frq "allmon".
		repeatList.add(new BasicNameValuePair("er_frq", "allmon"));
		repeatList.add(new BasicNameValuePair("rpt_st_date", repeatStart));
		repeatList.add(new BasicNameValuePair("er_cycle",
				String.valueOf(interavlSpinner.getSelectedItem())));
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
		// cbkTh takes precedence if both are checked. If neither is checked, rpt_month_ed is left
		// out.
		if(cbkTh.isChecked()){
			repeatList.add(new BasicNameValuePair("rpt_month_ed", "2"));
		}else if(cbkD.isChecked()){
			repeatList.add(new BasicNameValuePair("rpt_month_ed", "1"));
		}
		return repeatList;
	}
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if(view == cbkRecurrence){
			if(isChecked){
				repeatLayout.setVisibility(View.GONE);
			}else{
				repeatLayout.setVisibility(View.VISIBLE);
			}
		}else if(view == cbkD){
			// Trace: checking cbkD unchecks cbkTh. That fires this handler for cbkTh, which sets
			// cbkD to true; cbkD is already true, so the chain stops with exactly one box checked.
			cbkTh.setChecked(!isChecked);
		}else if(view == cbkTh){
			cbkD.setChecked(!isChecked);
		}
	}
	@Override
	public void setStartDate(String date) {
		// Updates both the shown button and the repeatStart that getResult sends.
		repeatStart = date;
		tvStartDate.setText(date);
	}
}
