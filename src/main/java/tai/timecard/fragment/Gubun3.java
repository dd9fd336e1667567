/*
 * Builds the request parameters for a time-card entry in one of four layouts, chosen by the gubun
 * argument: 3, 4, 9 or 10. onCreateView inflates the views, and onActivityCreated reads gubun and
 * hides the controls that layout does not use. Start and end times live in the inherited sHour,
 * sMin, eHour and eMin strings. Each time button opens DatePickerActivity, and onActivityResult
 * writes the picked value back to those strings and to the button label. getResult checks the
 * times and the place, then returns the parameter list, or shows an alert and returns null.
 */
package tai.timecard.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.picker.DatePickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak") public class Gubun3 extends GubunBaseFragment
		implements
			View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Button btnStartHour, btnEndtHour;
	private EditText edtPlace, edtMemo;
	/**
	 * timeCb only toggles startLayout; it starts hidden, and onActivityCreated shows it for gubun
	 * 9 alone.
	 */
	private CheckBox cb_RequestCheckBox, timeCb;
	private TextView tvTo, txtPlace;
	private LinearLayout startLayout;

	/**
	 * gubun goes into the arguments bundle so it survives fragment re-creation; onActivityCreated
	 * reads it back from there.
	 */
	public static Gubun3 newInstance(int gubun) {
		Gubun3 f = new Gubun3();
		Bundle arg = new Bundle();
		arg.putInt(GUBUN, gubun);
		f.setArguments(arg);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.tai_gubun_3_layout, container, false);
		btnStartHour = (Button) v.findViewById(R.id.btn_start_time);
		btnEndtHour = (Button) v.findViewById(R.id.btn_end_time);
		edtPlace = (EditText) v.findViewById(R.id.edt_place);
		txtPlace = (TextView) v.findViewById(R.id.txt_place);
		edtMemo = (EditText) v.findViewById(R.id.edt_memo);
		cb_RequestCheckBox = (CheckBox) v.findViewById(R.id.cb_request);
		tvTo = (TextView) v.findViewById(R.id.separator);
		timeCb = (CheckBox) v.findViewById(R.id.cb_time);
		startLayout = (LinearLayout) v.findViewById(R.id.time_layout);
		timeCb.setVisibility(View.GONE);
		timeCb.setOnCheckedChangeListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// gubun must be set here before getResult runs, because getResult picks its parameter set
		// from it.
		gubun = getArguments().getInt(GUBUN);
		// Gubun 4 sends no times, so both time buttons and the separator between them are removed.
		if (gubun == 4) {
			btnEndtHour.setVisibility(View.GONE);
			btnStartHour.setVisibility(View.GONE);
			tvTo.setVisibility(View.GONE);
		}
		// Gubun 9 starts with the time range hidden; ticking timeCb shows it again through
		// onCheckedChanged.
		if (gubun == 9) {
			timeCb.setVisibility(View.VISIBLE);
			startLayout.setVisibility(View.GONE);
		}

		// Gubun 10 asks for no place, and getResult skips the place check for it.
		if (gubun == 10) {
			edtPlace.setVisibility(View.GONE);
			txtPlace.setVisibility(View.GONE);
		}

		super.onActivityCreated(savedInstanceState);
		btnEndtHour.setOnClickListener(this);
		btnStartHour.setOnClickListener(this);

		// Labels show the inherited defaults, which are space-padded (for example " 9: 5") until a
		// picker result replaces them with zero-padded values.
		btnEndtHour.setText(eHour + ":" + eMin);
		btnStartHour.setText(sHour + ":" + sMin);
	}

	/**
	 * Compares both times as minutes since midnight and requires the end to be strictly later:
	 * 09:30 is 570 and 10:00 is 600, so that pair passes, while equal times fail. trim() is needed
	 * because the inherited defaults carry a leading space.
	 */
	private boolean isValidTime() {
		int start_time = Integer.parseInt(sHour.trim()) * 60
				+ Integer.parseInt(sMin.trim());
		int end_time = Integer.parseInt(eHour.trim()) * 60
				+ Integer.parseInt(eMin.trim());
		if (end_time > start_time)
			return true;
		return false;
	}
	
	/**
	 * Sent as the text "1" or "0", unlike TIME_CHECK, which is sent as "true" or "false".
	 */
	private String isMail() {
		if (cb_RequestCheckBox.isChecked()) {
			return "1";
		} else
			return "0";
	}
	
	private String isTime() {
		if (timeCb.isChecked()) {
			return "1";
		} else
			return "0";
	}

	@Override
	protected List<NameValuePair> getResult() {
		// The time check runs for every gubun, including 4 and an unchecked 9 where no times are
		// sent; the inherited defaults put the end hour one past the start hour.
		if (isValidTime()) {
			// A non-blank place is required except for gubun 10, whose layout hides the place
			// field.
			if (!edtPlace.getText().toString().trim().equals("")
					|| gubun == 10) {
				switch (gubun) {
					case 3 :
						List<NameValuePair> paramers3 = new ArrayList<NameValuePair>();
						paramers3.add(new BasicNameValuePair(GUBUN, ""
								+ gubun));
						paramers3.add(new BasicNameValuePair(START_HOUR,
								"" + sHour));
						paramers3.add(new BasicNameValuePair(START_MIN,
								"" + sMin));
						paramers3
								.add(new BasicNameValuePair(END_HOUR, ""
										+ eHour));
						paramers3.add(new BasicNameValuePair(END_MIN, ""
								+ eMin));
						paramers3.add(new BasicNameValuePair(IS_MAIL,
								"" + isMail()));
						paramers3.add(new BasicNameValuePair(MEMO, edtMemo
								.getText().toString().trim()));
						paramers3.add(new BasicNameValuePair(ETC, edtPlace
								.getText().toString().trim()));
						paramers3.add(new BasicNameValuePair(TIME_CHECK, String.valueOf(timeCb.isChecked())));

						return paramers3;
					case 4 :
						List<NameValuePair> paramers4 = new ArrayList<NameValuePair>();
						paramers4.add(new BasicNameValuePair(GUBUN, ""
								+ gubun));
						paramers4.add(new BasicNameValuePair(IS_MAIL,
								"" + isMail()));
						paramers4.add(new BasicNameValuePair(MEMO, edtMemo
								.getText().toString().trim()));
						paramers4.add(new BasicNameValuePair(ETC, edtPlace
								.getText().toString().trim()));
						return paramers4;
					case 9 :
						List<NameValuePair> paramers9 = new ArrayList<NameValuePair>();
						paramers9.add(new BasicNameValuePair(GUBUN, ""
								+ gubun));
						// Gubun 9 includes the times only when the time checkbox is ticked.
						if (isTime().equals("1")) {
							paramers9.add(new BasicNameValuePair(START_HOUR,
									"" + sHour));
							paramers9.add(new BasicNameValuePair(START_MIN,
									"" + sMin));
							paramers9.add(new BasicNameValuePair(END_HOUR,
									"" + eHour));
							paramers9.add(new BasicNameValuePair(END_MIN,
									"" + eMin));
						}
						paramers9.add(new BasicNameValuePair(IS_MAIL,
								"" + isMail()));
						paramers9.add(new BasicNameValuePair(TIME_CHECK, String.valueOf(timeCb.isChecked())));
						paramers9.add(new BasicNameValuePair(MEMO, edtMemo
								.getText().toString().trim()));
						paramers9.add(new BasicNameValuePair(ETC, edtPlace
								.getText().toString().trim()));
						return paramers9;
					// Gubun 10 sends the times but no ETC place entry.
					case 10 :
						List<NameValuePair> paramers10 = new ArrayList<NameValuePair>();
						paramers10.add(new BasicNameValuePair(GUBUN, ""
								+ gubun));
						paramers10.add(new BasicNameValuePair(START_HOUR,
								"" + sHour));
						paramers10.add(new BasicNameValuePair(START_MIN,
								"" + sMin));
						paramers10.add(new BasicNameValuePair(END_HOUR,
								"" + eHour));
						paramers10.add(new BasicNameValuePair(END_MIN, ""
								+ eMin));
						paramers10.add(new BasicNameValuePair(IS_MAIL,
								"" + isMail()));
						paramers10.add(new BasicNameValuePair(MEMO, edtMemo
								.getText().toString().trim()));
						return paramers10;
				}
			} else {
				// The alert is shown by the enclosing AddTimeCardFragment, which is found by tag,
				// and no parameters are returned.
				getAddTimeCardFragment()
						.showAlertDialogFragmentFragment(
								R.string.valid_edt_place);
				return null;
			}

		} else {
			getAddTimeCardFragment().showAlertDialogFragmentFragment(
					R.string.valid_time);
			return null;
		}
		// Reached only when gubun is not 3, 4, 9 or 10; the result is null and no alert is shown.
		return null;
	}


	@Override
	public void onClick(View v) {

		// Each picker gets the button's current time and the button id. Both buttons share the
		// request code C.ID_TIME_PICKER, so the id is what routes the result back to the right
		// button.
		if (v == btnStartHour) {
			int currentHour = Integer.parseInt(sHour.trim()), currentMin = Integer
					.parseInt(sMin.trim());

			Intent intent = new Intent(getActivity(), DatePickerActivity.class);
			DatePickerActivity.addTimeParams(intent, currentHour, currentMin,
					v.getId(), DatePickerActivity.FLAG_TIME);
			startActivityForResult(intent, C.ID_TIME_PICKER);

		} else if (v == btnEndtHour) {
			int currentHour = Integer.parseInt(eHour.trim()), currentMin = Integer
					.parseInt(eMin.trim());

			Intent intent = new Intent(getActivity(), DatePickerActivity.class);
			DatePickerActivity.addTimeParams(intent, currentHour, currentMin,
					v.getId(), DatePickerActivity.FLAG_TIME);
			startActivityForResult(intent, C.ID_TIME_PICKER);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the stored times unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;

		if (requestCode == C.ID_TIME_PICKER) {
			// data3 carries back the button id sent in onClick and decides whether the start or
			// the end time is updated; an id matching neither button is ignored.
			int nHour = data.getIntExtra("data4", 0);
			int nMin = data.getIntExtra("data5", 0);
			int id = data.getIntExtra("data3", 0);
			if (id == btnStartHour.getId()) {
				// Zero-padded, so a pick of 9 h 5 min is stored as "09" and "05" and shown as
				// 09:05.
				sHour = String.format("%02d", nHour);
				sMin = String.format("%02d", nMin);
				btnStartHour.setText(sHour + ":" + sMin);
			} else if (id == btnEndtHour.getId()) {
				eHour = String.format("%02d", nHour);
				eMin = String.format("%02d", nMin);
				btnEndtHour.setText(eHour + ":" + eMin);

			}

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Used only for gubun 9, the one layout where timeCb is visible.
		if (isChecked) {
			startLayout.setVisibility(View.VISIBLE);
		} else
			startLayout.setVisibility(View.GONE);
	}
}
