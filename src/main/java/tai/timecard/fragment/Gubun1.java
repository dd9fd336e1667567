/*
 * Input form for punch types that carry a time: types 1 and 8 send it as a start time, and types 7
 * and 11 as an end time. The time lives in sHour and sMin and is shown on btnTime. A tap on
 * btnTime opens DatePickerActivity in time mode, and onActivityResult writes the chosen time back.
 * getResult turns the time, the two checkboxes and the trimmed memo into form fields.
 */
package tai.timecard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.picker.DatePickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tai.timecard.model.AddTimeCardRow;

public class Gubun1 extends GubunBaseFragment implements View.OnClickListener {

	private CheckBox cb_HolidayCheckBox, cb_RequestCheckBox;
	private Button btnTime;
	private EditText edtMemo;
	private TextView txtPunch;
	private AddTimeCardRow cardRow;
	

	/**
	 * The row is stored as a Parcelable together with the type, and both are read back in
	 * onActivityCreated.
	 */
	public static Gubun1 newInstance(int gubun, AddTimeCardRow row) {
		Gubun1 fragment = new Gubun1();
		Bundle bundle = new Bundle();
		bundle.putInt(GUBUN, gubun);
		bundle.putParcelable(GUBUN_DATA, row);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tai_gubun_1_layout,
				container, false);
		cb_HolidayCheckBox = (CheckBox) rootView.findViewById(R.id.cb_holiday);
		cb_RequestCheckBox = (CheckBox) rootView.findViewById(R.id.cb_request);
		btnTime = (Button) rootView.findViewById(R.id.btn_timer);
		txtPunch = (TextView) rootView.findViewById(R.id.txt_punch);
		edtMemo = (EditText) rootView.findViewById(R.id.edt_memo);		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gubun = getArguments().getInt(GUBUN);
		cardRow = getArguments().getParcelable(GUBUN_DATA);
		// When the row has a non-empty on-time, it is added to the punch label in parentheses.
		if (!"".equals(cardRow.getOntime())) {
			txtPunch.append("  (");
			txtPunch.append(cardRow.getOntime());
			txtPunch.append(")");
		}
		// For end-time types 7 and 11, the first checkbox gets another label, and getResult sends
		// its state as OUT_OPT instead of HWORK.
		if (gubun==7||gubun==11) {
			cb_HolidayCheckBox.setText(R.string.punch_mid9);
		}
		btnTime.setText(sHour + ":" + sMin);
		btnTime.setOnClickListener(this);
	}

	/**
	 * Checkbox states go to the server as "1" when checked and "0" otherwise.
	 */
	private String isMail() 
	{
		if (cb_RequestCheckBox.isChecked()) {
			return "1";
		}
		return "0";
	}

	private String isHWork() 
	{
		if (cb_HolidayCheckBox.isChecked()) {
			return "1";
		}
		return "0";
	}

	@Override
	protected List<NameValuePair> getResult() {
		switch (gubun) {
		case 1:
		case 8:
		{
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair(GUBUN, gubun + ""));
			list.add(new BasicNameValuePair(START_HOUR, sHour));
			list.add(new BasicNameValuePair(START_MIN, sMin));
			list.add(new BasicNameValuePair(IS_MAIL, isMail()));
			list.add(new BasicNameValuePair(HWORK, isHWork()));
			list.add(new BasicNameValuePair(MEMO, edtMemo.getText()
					.toString().trim()));
			return list;
		}
		case 7:
		case 11:
		{
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair(GUBUN, gubun + ""));
			list.add(new BasicNameValuePair(END_HOUR, sHour));
			list.add(new BasicNameValuePair(END_MIN, sMin));
			list.add(new BasicNameValuePair(IS_MAIL, isMail()));
			list.add(new BasicNameValuePair(OUT_OPT, isHWork()));
			list.add(new BasicNameValuePair(MEMO, edtMemo.getText()
					.toString().trim()));
			return list;
		}
		}
		// Types other than 1, 7, 8 and 11 return null, so AddTimeCardFragment sends nothing.
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == btnTime) {			
			// The current time is parsed to seed the picker, so sHour and sMin must hold integer
			// text.
			int intHoure = Integer.parseInt(sHour.trim());
			int intMin = Integer.parseInt(sMin.trim());					
			Intent intent = new Intent(getActivity(), DatePickerActivity.class);					
			// btnTime's id travels with the request and comes back as "data3", which ties the
			// result to this button.
			DatePickerActivity.addTimeParams(intent, intHoure, intMin, btnTime.getId(), DatePickerActivity.FLAG_TIME);
			startActivityForResult(intent, C.ID_TIME_PICKER);					
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == C.ID_TIME_PICKER) {
			int tmpHour = data.getIntExtra("data4", 0);
			int tmpMinute = data.getIntExtra("data5", 0);
			int oldId = data.getIntExtra("data3", 0);
			Button button = null;
			
			// A result carrying any other id leaves the time unchanged.
			if (oldId == btnTime.getId()) {
				button = btnTime;
			}
			
			if (button != null) {
				// Values are padded to two digits: hour 9 and minute 5 give sHour "09", sMin "05"
				// and the label "09:05".
				sHour = String.format("%02d", tmpHour);
				sMin = String.format("%02d", tmpMinute);
				button.setText(sHour + ":" + sMin);
			}
		}
	}
}
