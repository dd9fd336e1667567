/*
 * Loads a time-window setting from the server, lets the user edit start and end times, an all-day
 * switch, a week mode and per-day flags, and posts the result back. onActivityCreated sends the
 * load request. onHttpCompleted wraps the reply in a Message, and onHandleResponse moves to the UI
 * thread, stores the parsed SettingTimeModel and fills the views through initTimeSetting. Edits
 * write straight into that model: time rows open DatePickerActivity, and onActivityResult feeds
 * the picked time to setTime, while checkbox and spinner listeners set their own fields. Save
 * turns the model into form pairs with prepare and leaves the screen once the save reply arrives.
 */
package com.Miraria.GlobalGroupware.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.setting.RequestManager;
import com.Miraria.GlobalGroupware.setting.model.SettingTimeModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.picker.DatePickerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingTimeFragment extends BaseFragment implements IHttpManagerDelegate,View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private View rlFrom, rlTo;
	/**
	 * Holds the per-day checkboxes; shown only while the week mode spinner is at position 0.
	 */
	private View tableLayoutDaysOfWeek;
	private CheckBox checkBoxWholeDay;
	private TextView textViewFromTime, textViewEndTime;
	private Spinner spinnerSettingTime;
	private RequestManager requestManager;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestManager = new RequestManager(activity);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
		View view = inflater.inflate(R.layout.setting_time_layout, container, false);

		rlFrom = view.findViewById(R.id.rlFrom);
		rlTo = view.findViewById(R.id.rlTo);
		checkBoxWholeDay = (CheckBox) view.findViewById(R.id.checkBoxWholeDay); //display on-off
		textViewFromTime = (TextView) view.findViewById(R.id.tvFrom);
		textViewEndTime = (TextView) view.findViewById(R.id.tvTo);
		spinnerSettingTime = (Spinner) view.findViewById(R.id.spinnerSettingTime);
		tableLayoutDaysOfWeek = view.findViewById(R.id.tableLayoutDaysOfWeek);

		checkBoxWholeDay.setOnCheckedChangeListener(this);
		rlFrom.setOnClickListener(this);
		rlTo.setOnClickListener(this);
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sendRequestConfigTime();
	}
	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_write_options_menu;
	}
	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibSave:
			save();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the model and labels unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case C.ID_TIME_PICKER:
			// Hour and minute replace only those fields of the current date-time. prepare reads
			// just HOUR_OF_DAY and MINUTE, so the date part does not matter.
			int hour = data.getIntExtra("data4", 0);
			int minute = data.getIntExtra("data5", 0);
			int event = data.getIntExtra("data3", 0);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			setTime(calendar, event);
			break;
		}
	}
	/**
	 * Null until the load reply arrives; save, onClick and onCheckedChanged return early while it
	 * is null. Every later edit mutates this object, which prepare serializes.
	 */
	private SettingTimeModel timeModel;
	/**
	 * shouldSave decides whether the edited model may be posted. If it may not, only a toast is
	 * shown and the screen stays open.
	 */
	private void save() {
		if (timeModel == null) return;
		if (timeModel.shouldSave()) {
			sendSaveConfigTime();
		} else {
			Toast.makeText(getActivity(), R.string.setting_time_save_error, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The reply returns through onHttpCompleted because this fragment is set as the delegate.
	 */
	private void sendRequestConfigTime(){
		HttpItem requestItem = requestManager.getLinkTimeSettingRequest();
		requestItem.setDelegate(this);
		sendRequest(requestItem, true);
	}
	private void sendSaveConfigTime(){
		HttpItem requestItem = requestManager.getLinkSaveSettingTime(prepare());
		requestItem.setDelegate(this);
		sendRequest(requestItem, true);
	}
	/**
	 * isAdded stops a reply that arrives after the fragment was detached, when getActivity would
	 * be null. Code 15 is handled as the load reply and C.ID_SAVE as the save reply, which also
	 * leaves the screen. onRequestFinish after the switch is reached for every code, including
	 * unknown ones.
	 */
	private void onHandleResponse(final Message msg) {
		if(!isAdded()){
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				case 15: // time setting loaded
					timeModel = (SettingTimeModel) msg.obj;
					initTimeSetting();
					break;
				case C.ID_SAVE: // time setting saved
					getSendRequestable().onRequestFinish();
					getActivity().onBackPressed();
					break;
				}
				getSendRequestable().onRequestFinish();
			}
		});
	}
	/**
	 * event is the id of the tapped row. rlFrom updates the start and returns, rlTo falls through
	 * to update the end, and any other id is ignored. The model and the label change together, so
	 * the shown text matches what prepare will send.
	 */
	public void setTime(Calendar calendar, int event) {
		switch (event) {
		case R.id.rlFrom:
			timeModel.setStart(calendar);
			textViewFromTime.setText(TextAppFormater.formatTime(timeModel.getStart(), getActivity()));
			return;

		case R.id.rlTo:
			break;
		default:
			return;
		}
		timeModel.setEnd(calendar);
		textViewEndTime.setText(TextAppFormater.formatTime(timeModel.getEnd(), getActivity()));
	}
	/**
	 * Overrides two loaded values before showing the setting. allDay becomes 2, the value
	 * onCheckedChanged uses for the unchecked state, which matches the checkbox because it is not
	 * set from the model. The week mode starts as week_direct.
	 */
	private void initTimeSetting() {
		if (timeModel == null)
			return;
		textViewFromTime.setText(TextAppFormater.formatTime(timeModel.getStart(), getActivity()));
		textViewEndTime.setText(TextAppFormater.formatTime(timeModel.getEnd(), getActivity()));
		timeModel.setAllDay(2);
		
		String[] lables = getResources().getStringArray(R.array.array_time_setting_label);
		// Spinner positions index this array, so the label array must have no more than three
		// entries, in the same order. Position 0 (week_direct) is the only mode that shows the day
		// checkboxes; INVISIBLE keeps the table's space in the layout.
		final String[] priorityValues = {"week_direct", "week_set", "week_all"};
		timeModel.setDetailWeek(priorityValues[0]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				lables);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSettingTime.setAdapter(adapter);
		spinnerSettingTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				timeModel.setDetailWeek(priorityValues[position]);
				if (position == 0) {
					tableLayoutDaysOfWeek.setVisibility(View.VISIBLE);
				} else {
					tableLayoutDaysOfWeek.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		setControlChooseDay(tableLayoutDaysOfWeek);
	}

	
	/**
	 * Each checkbox is set from its model flag (1 means checked) before its listener is attached,
	 * so filling the boxes on the first call does not write back into the model. After that, each
	 * toggle stores 1 or 0.
	 */
	private void setControlChooseDay(View view) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxSun);
		checkBox.setChecked(timeModel.getSun() == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				timeModel.setSun(b ? 1 : 0);
			}
		});

		checkBox = (CheckBox) view.findViewById(R.id.checkBoxMon);
		checkBox.setChecked(timeModel.getMon() == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				timeModel.setMon(b ? 1 : 0);
			}
		});

		checkBox = (CheckBox) view.findViewById(R.id.checkBoxTue);
		checkBox.setChecked(timeModel.getTues() == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				timeModel.setTues(b ? 1 : 0);
			}
		});

		checkBox = (CheckBox) view.findViewById(R.id.checkBoxWed);
		checkBox.setChecked(timeModel.getWed() == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				timeModel.setWed(b ? 1 : 0);
			}
		});

		checkBox = (CheckBox) view.findViewById(R.id.checkBoxThu);
		checkBox.setChecked(timeModel.getThu() == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				timeModel.setThu(b ? 1 : 0);
			}
		});

		checkBox = (CheckBox) view.findViewById(R.id.checkBoxFri);
		checkBox.setChecked(timeModel.getFri() == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				timeModel.setFri(b ? 1 : 0);
			}
		});

		checkBox = (CheckBox) view.findViewById(R.id.checkBoxSat);
		checkBox.setChecked(timeModel.getSat() == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				timeModel.setSat(b ? 1 : 0);
			}
		});
	}

	/**
	 * Builds the form body for the save request and needs timeModel with non-null start and end.
	 * Times are zero-padded 24-hour strings in Locale.US so the digits stay ASCII: 9:05 gives
	 * "09:05". all_day is 1 or 2, and each day flag is 1 or 0.
	 */
	public List<NameValuePair> prepare() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", "Msg_Snd_Set_Detail"));
		int hourFrom = timeModel.getStart().get(Calendar.HOUR_OF_DAY);
		int minFrom = timeModel.getStart().get(Calendar.MINUTE);
		nameValuePairs.add(new BasicNameValuePair("start_time", String.format(Locale.US, "%02d:%02d", hourFrom, minFrom)));
		int hourTo = timeModel.getEnd().get(Calendar.HOUR_OF_DAY);
		int minTo = timeModel.getEnd().get(Calendar.MINUTE);
		nameValuePairs.add(new BasicNameValuePair("end_time", String.format(Locale.US, "%02d:%02d", hourTo, minTo)));
		nameValuePairs.add(new BasicNameValuePair("all_day", timeModel.getAllDay() + ""));
		nameValuePairs.add(new BasicNameValuePair("detail_week", timeModel.getDetailWeek()));
		nameValuePairs.add(new BasicNameValuePair("sun", timeModel.getSun() + ""));
		nameValuePairs.add(new BasicNameValuePair("mon", timeModel.getMon() + ""));
		nameValuePairs.add(new BasicNameValuePair("tues", timeModel.getTues() + ""));
		nameValuePairs.add(new BasicNameValuePair("wed", timeModel.getWed() + ""));
		nameValuePairs.add(new BasicNameValuePair("thu", timeModel.getThu() + ""));
		nameValuePairs.add(new BasicNameValuePair("fri", timeModel.getFri() + ""));
		nameValuePairs.add(new BasicNameValuePair("sat", timeModel.getSat() + ""));
		return nameValuePairs;
	}
	
	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] response) {
		// Only code 15 carries a parsed SettingTimeModel; other codes reach onHandleResponse with
		// a null obj. The bytes are decoded with the platform default charset.
		String jsonResult = new String(response);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		if (requestCode == 15) {
			SettingTimeModel model = SettingTimeModel.parseJson(jsonResult);
			msg.obj = model;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem requestItem) {
		// Failures of both the load and the save request go to onHandleRequestError with no
		// message.
		onHandleRequestError(null);
	}

	/**
	 * The row id passed as event is what onActivityResult later hands to setTime, read from the
	 * result's "data3" extra; the hour and minute are read from "data4" and "data5".
	 */
	public void onOpenTimePicker(int hour, int min, int event) {
		Intent intent = new Intent(getActivity(), DatePickerActivity.class);
		DatePickerActivity.addTimeParams(intent, hour, min, event, 2);
		startActivityForResult(intent, C.ID_TIME_PICKER);
	}
	
	@Override
	public void onClick(View view) {
		// Taps before the setting has loaded are ignored. Otherwise the picker opens at the row's
		// current time.
		if (timeModel == null) return;
		switch (view.getId()) {
		case R.id.rlFrom:
			if(timeModel.getStart() == null) return;
			onOpenTimePicker(timeModel.getStart().get(Calendar.HOUR_OF_DAY), timeModel.getStart().get(Calendar.MINUTE), R.id.rlFrom);
			break;

		case R.id.rlTo:
			if(timeModel.getEnd() == null) return;
			onOpenTimePicker(timeModel.getEnd().get(Calendar.HOUR_OF_DAY), timeModel.getEnd().get(Calendar.MINUTE), R.id.rlTo);
			break;

		default:
			break;
		}
	}
	/**
	 * Checking whole day sets the window to 00:00-23:59, sets allDay to 1 and hides the time rows
	 * so they cannot be edited. Unchecking sets allDay to 2 and shows the rows again, which keep
	 * 00:00 and 23:59 until new times are picked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (timeModel == null) return;
		if (b) {
			timeModel.getEnd().set(Calendar.HOUR_OF_DAY, 23);
			timeModel.getEnd().set(Calendar.MINUTE, 59);
			timeModel.getStart().set(Calendar.MINUTE, 0);
			timeModel.getStart().set(Calendar.HOUR_OF_DAY, 0);
			timeModel.setAllDay(1);

			textViewFromTime.setText(TextAppFormater.formatTime(timeModel.getStart(), getActivity()));
			textViewEndTime.setText(TextAppFormater.formatTime(timeModel.getEnd(), getActivity()));
			rlFrom.setVisibility(View.INVISIBLE);
			rlTo.setVisibility(View.INVISIBLE);
		} else {
			timeModel.setAllDay(2);
			rlFrom.setVisibility(View.VISIBLE);
			rlTo.setVisibility(View.VISIBLE);
		}
	}
}
