/*
 * Drives a form for creating or editing a resource reservation. The arguments choose one of three
 * setups: an existing reservation (edit), a resource item plus a date (add for that resource), or
 * no arguments (blank form). Pickers write their results into the button texts: the resource
 * dialog, time-picker fragments, the date-picker activity and contact selection. The private
 * getters read those texts back when submit builds the POST. onHttpCompleted routes each response
 * by its request ID (RESOURCE_INFO, RESOURCE_LIST, ADD_RESERVE) and posts the UI work with
 * runOnUiThread. The frequency spinner installs a child fragment whose result adds the repeat
 * parameters to the submission.
 */
package tai.resource.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import tai.resource.ResourceActivity;
import tai.resource.calendar.fragment.BaseCalendarFragment;
import tai.resource.dialog.BaseFrequencyFragment;
import tai.resource.dialog.CustomTimePickerFragment;
import tai.resource.dialog.FrequencyDailyFragment;
import tai.resource.dialog.FrequencyMonthlyFragment;
import tai.resource.dialog.FrequencyWeeklyFragment;
import tai.resource.dialog.FrequencyYearlyFragment;
import tai.resource.dialog.ResourceSelectDialog;
import tai.resource.dialog.TimePickListener;
import tai.resource.model.ReserveEditRespond;
import tai.resource.model.ResourceInfoRespond;
import tai.resource.model.ResourceItem;
import tai.resource.model.ResourceListRespond;
import tai.resource.utilities.Utilities;

/**
 * Reservation & Edit Tab
 * 
 */

public class ReserveAddModifyFragment extends BaseCalendarFragment implements View.OnClickListener, IHttpManagerDelegate,
		ResourceSelectDialog.onResourceSelection, AdapterView.OnItemSelectedListener {

	/**
	 * Assigned on every click by casting the host activity, so the host must implement
	 * onModifyResourcePress or onClick throws ClassCastException.
	 */
	private onModifyResourcePress modifyResourcePress;
	private Spinner frequencySpinner;

	/**
	 * submit posts to this path for both new and edited reservations; the "method" pair is always
	 * Reserve_Add, and only the resource and reservation id pairs differ.
	 */
	public static final String ADD_RESERVE_URL = "/jqmobile/view/action/Equipment_Action.php";
	/**
	 * Request code for the contact picker; onActivityResult reads the chosen contacts from the
	 * "result" extra under this code.
	 */
	protected static final int TO_CONTACTS = 8;

	private ImageButton backButton, saveButton;
	private EditText edtResourceInfo, edtResourceList, edtComment, edtMail, edtTitle;
	private ArrayAdapter<CharSequence> adapter;
	private ImageView repeatButton, allDayButton;

	private Button resourceSelect, startDate, endDate, startHour, endHour;
	private LinearLayout userToUseContainer;
	/**
	 * Comma-terminated id list, for example "C3_U17,C3_U21,". addViewToAddressBook rebuilds it
	 * from scratch each time, and submit sends it as used_usrs.
	 */
	private StringBuilder userToUseId = new StringBuilder();
	private StringBuilder userToUse = new StringBuilder();

	/**
	 * Set by onItemSelected: true for every spinner position except 0. submit adds repeat pairs
	 * only when this is true and frequencyFragment exists.
	 */
	private boolean isRepeat = false;
	/**
	 * When true, the hour buttons are disabled, submit sends no time pairs, and validateTime
	 * compares the parsed dates alone.
	 */
	private boolean isAllDay = false;

	private ResourceInfoFragment infoFragment;
	private ResourceListFragment fragment;
	/**
	 * These IDs tag each HttpItem and are the cases onHttpCompleted switches on, so every request
	 * type must use a distinct value.
	 */
	public static final int RESOURCE_INFO = 20;
	public static final int RESOURCE_LIST = 21;
	public static final int ADD_RESERVE = 22;
	private ResourceInfoRespond resourceInfoRespond;

	/**
	 * Filled from the edit data, the menu resource argument or the resource dialog. A null
	 * resourceId blocks submit and both lookup requests.
	 */
	private String resourceCn;
	private String resourceId;

	private ResourceListRespond resourceListRespond;
	/**
	 * Holds the most recent GET item; submit builds its own local item instead.
	 */
	private HttpItem item;

	private String response;
	private ResourceSelectDialog resourceSelectDialog;
	private ArrayList<ContactTreeModelItem> selectedContacts;
	public static final String TAB = "modify";
	public static final String INIT_TIME = "00:00";
	private ReserveEditRespond reserveEditRespond;
	/**
	 * A non-null value makes submit send ec_idx, the new-reservation form of the id. It comes from
	 * the "resource" argument or from onResourceSelect; in edit mode the resource button is
	 * disabled, so the dialog cannot set it.
	 */
	private ResourceItem currentMenuResourceItem;
	private TextView frequencySelectTextview;
	/**
	 * Child fragment for the chosen repeat type, placed in dialogContainer under the tag
	 * "frequency"; null when position 0 (no repeat) is selected.
	 */
	private BaseFrequencyFragment frequencyFragment;
	private CustomTimePickerFragment timePickerFragment;

	private TextView title;

	/**
	 * Edit entry point: onActivityCreated finds the reservation under "data" and takes the
	 * initControl2 path.
	 */
	public static ReserveAddModifyFragment newInstance(ReserveEditRespond reserveEditRespond) {
		ReserveAddModifyFragment fragment = new ReserveAddModifyFragment();
		Bundle data = new Bundle();
		data.putParcelable("data", reserveEditRespond);
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * Add entry point: the "date" string becomes the initial start and end date text in
	 * initControl.
	 */
	public static ReserveAddModifyFragment newInstance(ResourceItem resourceItem, String currentDate) {
		ReserveAddModifyFragment modifyFragment = new ReserveAddModifyFragment();
		Bundle data = new Bundle();
		data.putParcelable("resource", resourceItem);
		data.putString("date", currentDate);
		modifyFragment.setArguments(data);
		return modifyFragment;
	}

	/**
	 * Binds every view and registers this fragment as the click listener. The init methods called
	 * from onActivityCreated write into these fields, so they rely on this having run first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tai_modify_resource_fragment, container, false);

		title = (TextView) v.findViewById(R.id.textViewListCalendarTitle);
		backButton = (ImageButton) v.findViewById(R.id.imageButtonBack_);
		saveButton = (ImageButton) v.findViewById(R.id.imageButtonSave);
		resourceSelect = (Button) v.findViewById(R.id.resource_spinner);
		edtResourceInfo = (EditText) v.findViewById(R.id.resource_info);
		edtResourceList = (EditText) v.findViewById(R.id.edt_reservation_list);
		repeatButton = (ImageView) v.findViewById(R.id.repeatButton);
		allDayButton = (ImageView) v.findViewById(R.id.allDayButton);

		frequencySpinner = (Spinner) v.findViewById(R.id.frequency_spinner);
		startDate = (Button) v.findViewById(R.id.startDate);
		endDate = (Button) v.findViewById(R.id.endDate);
		frequencySpinner.setOnItemSelectedListener(this);
		startHour = (Button) v.findViewById(R.id.start_hour);
		endHour = (Button) v.findViewById(R.id.end_hour);

		edtComment = (EditText) v.findViewById(R.id.edt_comment);
		edtMail = (EditText) v.findViewById(R.id.edt_mail);
		edtTitle = (EditText) v.findViewById(R.id.resource_title);
		userToUseContainer = (LinearLayout) v.findViewById(R.id.lnToContacts);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		edtResourceInfo.setOnClickListener(this);
		edtResourceList.setOnClickListener(this);
		resourceSelect.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		allDayButton.setOnClickListener(this);
		startHour.setOnClickListener(this);
		endHour.setOnClickListener(this);
		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);

		userToUseContainer.setOnClickListener(this);
		return v;
	}

	/**
	 * Only toggles whether the hour buttons can be clicked; their text is kept, and submit simply
	 * ignores it when all-day is on.
	 */
	private void enableTime(boolean enable) {
		startHour.setEnabled(enable);
		endHour.setEnabled(enable);
	}

	/**
	 * Picks the setup by argument: reservation first, then resource item; a blank form is used
	 * only when there are no arguments at all. If arguments exist but hold neither key, no init
	 * method runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			reserveEditRespond = getArguments().getParcelable("data");
			currentMenuResourceItem = getArguments().getParcelable("resource");
			if (reserveEditRespond != null) {
				selectedContacts = reserveEditRespond.getContactTreeModelItems();
				resourceCn = reserveEditRespond.getCn();
				resourceId = reserveEditRespond.getEc_idx();
				// The start string is expected to be "<date> <HH:mm>". The part before the first
				// space becomes the title.
				String[] dateTmp = reserveEditRespond.getStart().split(" ");
				title.setText(dateTmp[0]);

				initControl2();

			} else if (currentMenuResourceItem != null) {
				resourceId = currentMenuResourceItem.getId();
				resourceCn = currentMenuResourceItem.getCn();
				initControl();
			}
		} else {
			initControl3();
		}

	}

	/**
	 * Blank-form setup: sets the all-day switch image, then fills any missing dates and times with
	 * defaults.
	 */
	private void initControl3() {

		if (!isAllDay) {
			enableTime(true);

			startHour.setEnabled(true);
			endHour.setEnabled(true);
			allDayButton.setImageResource(R.drawable.off_button);
		} else {
			allDayButton.setImageResource(R.drawable.on_button);
			enableTime(false);
		}

		// Holds exactly when startDateValue is null, because null never equals "". In that case
		// today's formatted date is shown; otherwise the stored value is shown.
		if (startDateValue == null && !"".equals(startDateValue)) {
			startDate.setText(Utilities.getSimpleDateFormat().format(Utilities.getCurrentDate().getTime()));
		} else {
			startDate.setText(startDateValue);
		}

		if (endDateValue == null && !"".equals(endDateValue)) {
			endDate.setText(Utilities.getSimpleDateFormat().format(Utilities.getNextCurrentDate().getTime()));
		} else {
			endDate.setText(endDateValue);
		}

		// Hour buttons keep their layout text unless it is empty, in which case "00:00" is shown.
		if ("".equals(getStartHour())) {
			startHour.setText(INIT_TIME);
		}
		if ("".equals(getEndHour())) {
			endHour.setText(INIT_TIME);
		}

		// The positions of R.array.frequency line up with onItemSelected: 0 none, 1 daily, 2
		// weekly, 3 monthly, 4 yearly.
		adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.frequency,
				R.layout.tai_simple_spinner_item);
		frequencySpinner.setAdapter(adapter);

		adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.frequency,
				R.layout.tai_simple_spinner_item);
		frequencySpinner.setAdapter(adapter);

		adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.frequency,
				R.layout.tai_simple_spinner_item);
		frequencySpinner.setAdapter(adapter);

	}

	/**
	 * Edit setup: copies the stored reservation into the form and disables the resource button so
	 * the resource cannot change during an edit.
	 */
	private void initControl2() {

		resourceSelect.setText(reserveEditRespond.getEc_name());
		resourceSelect.setEnabled(false);
		edtTitle.setText(reserveEditRespond.getEs_subject());
		edtMail.setText(reserveEditRespond.getEs_mail());
		edtComment.setText(reserveEditRespond.getEs_etc());

		startDate.setText(reserveEditRespond.getStart().split(" ")[0]);
		endDate.setText(reserveEditRespond.getEnd().split(" ")[0]);
		isAllDay = reserveEditRespond.isAllDay();

		if (!isAllDay) {
			enableTime(true);
			// When the reservation is not all-day, the start and end strings must contain a space
			// followed by the time, or indexing [1] throws.
			startHour.setText(reserveEditRespond.getStart().split(" ")[1]);
			endHour.setText(reserveEditRespond.getEnd().split(" ")[1]);
		} else {
			enableTime(false);
		}

		// These two lines only log the stored user strings; nothing is kept from them.
		Log.v("" + reserveEditRespond.getEs_used_user());

		Log.v("" + splitText(reserveEditRespond.getHidden_user()));

		// Seeds the contact rows and userToUseId from the stored contacts, so an unchanged edit
		// resends the same used_usrs.
		addViewToAddressBook(userToUseContainer, reserveEditRespond.getContactTreeModelItems());

		adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.frequency,
				R.layout.tai_simple_spinner_item);
		frequencySpinner.setAdapter(adapter);

		// Maps the stored frequency code to a spinner position: null to 0, allday to 1, allweek to
		// 2, allmon to 3, allyear to 4. Any other code leaves the adapter's default. The selection
		// reaches onItemSelected, which builds the matching frequency fragment with
		// reserveEditRespond.
		if (reserveEditRespond.getEr_frq() == null) {
			frequencySpinner.setSelection(0);
		} else {
			if (reserveEditRespond.getEr_frq().equals("allday")) {
				frequencySpinner.setSelection(1);
			} else if (reserveEditRespond.getEr_frq().equals("allweek")) {
				frequencySpinner.setSelection(2);
			} else if (reserveEditRespond.getEr_frq().equals("allmon")) {
				frequencySpinner.setSelection(3);
			} else if (reserveEditRespond.getEr_frq().equals("allyear")) {
				frequencySpinner.setSelection(4);
			}
		}

	}

	/**
	 * Entries without a colon are skipped; otherwise the field after the first colon is kept.
	 * For example, "a:b,c:d" gives "bd". The result is only logged.
	 */
	private String splitText(String input) {
		if (input == null)
			return "";
		StringBuilder userFormat = new StringBuilder();
		String[] allUser = input.split(",");

		for (String user : allUser) {
			String[] parts = user.split(":");
			if (parts.length > 1)
				userFormat.append(parts[1]);
		}

		return userFormat.toString();
	}

	/**
	 * Setup for adding to a known resource: shows its name, sets the all-day image and fills the
	 * dates from the "date" argument.
	 */
	private void initControl() {
		if (currentMenuResourceItem != null) {
			resourceSelect.setText(currentMenuResourceItem.getName());
		}
		if (!isAllDay) {
			allDayButton.setImageResource(R.drawable.off_button);
			enableTime(true);
		} else {
			allDayButton.setImageResource(R.drawable.on_button);
			enableTime(false);
		}

		// The argument date seeds startDateValue and endDateValue only when they are still null.
		// If the argument is absent, they stay null and the fallbacks below apply.
		String tmpDate = getArguments().getString("date");

		if (startDateValue == null) {
			startDateValue = tmpDate;
		}
		if (endDateValue == null) {
			endDateValue = tmpDate;
		}

		// Today's date is used only when no date value exists and the start button already shows
		// some text; otherwise startDateValue is shown.
		if (startDateValue == null && !"".equals(getStartDate())) {
			startDate.setText(Utilities.getSimpleDateFormat().format(Utilities.getCurrentDate().getTime()));
		} else {
			startDate.setText(startDateValue);
		}

		if (endDateValue == null && !"".equals(getEndDate())) {
			endDate.setText(Utilities.getSimpleDateFormat().format(Utilities.getNextCurrentDate().getTime()));
		} else {
			endDate.setText(endDateValue);
		}
		if ("".equals(getStartHour())) {
			startHour.setText(INIT_TIME);
		}
		if ("".equals(getEndHour())) {
			endHour.setText(INIT_TIME);
		}

		adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.frequency,
				R.layout.tai_simple_spinner_item);
		frequencySpinner.setAdapter(adapter);
	}

	/**
	 * Routes each click by comparing view identity; views not listed here are only logged.
	 */
	@Override
	public void onClick(View v) {
		modifyResourcePress = (onModifyResourcePress) getActivity();
		if (v == backButton) {
			modifyResourcePress.onModifyResourceBack();
		} else if (v == saveButton) {
			submit();
		} else if (v == edtResourceInfo) {
			sendRequestResourceInfo();
		} else if (v == edtResourceList) {
			sendRequestResourceList();
		} else if (v == resourceSelect) {

			// The dialog reports back through onResourceSelect or onResourceCancel, and both
			// dismiss it through this field.
			resourceSelectDialog = ResourceSelectDialog.newInstance();
			resourceSelectDialog.setResourceSelection(this);
			resourceSelectDialog.show(getFragmentManager(), "dialog");

		} else if (v == allDayButton) {
			// Turning all-day off puts back the times last chosen in the pickers, when any were
			// chosen, before re-enabling the hour buttons.
			if (!isAllDay) {
				isAllDay = true;
				allDayButton.setImageResource(R.drawable.on_button);
				enableTime(false);
			} else {
				isAllDay = false;
				allDayButton.setImageResource(R.drawable.off_button);
				if (starHourValue != null) {
					startHour.setText(starHourValue);
				}
				if (endHourValue != null) {
					endHour.setText(endHourValue);
				}

				enableTime(true);
			}
		} else if (v == startHour) {
			// Both hour buttons share the timePickerFragment field; the listener passed here
			// decides which button receives the time and removes the picker afterwards.
			timePickerFragment = new CustomTimePickerFragment();
			timePickerFragment.setListener(startTimeListener);
			timePickerFragment.show(getActivity().getSupportFragmentManager(), "time");
		} else if (v == endHour) {
			timePickerFragment = new CustomTimePickerFragment();
			timePickerFragment.setListener(endTimeListener);
			timePickerFragment.show(getActivity().getSupportFragmentManager(), "end_time");
		} else if (v == startDate) {
			// Seeds the picker with the date currently on the button. If parsing fails, the error
			// is printed and the Calendar keeps the current date. The button id goes along so
			// onActivityResult knows which field to update.
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(Utilities.getSimpleDateFormat().parse(getStartDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			Intent i = new Intent(getActivity(), DatePickerActivity.class);
			DatePickerActivity.addParams(i, day, month, year, startDate.getId(),DatePickerActivity.FLAG_DATE);
			startActivityForResult(i, C.ID_DATE_PICKER);
		} else if (v == endDate) {
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(Utilities.getSimpleDateFormat().parse(getEndDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			Intent i = new Intent(getActivity(), DatePickerActivity.class);
			DatePickerActivity.addParams(i, day, month, year, endDate.getId(),DatePickerActivity.FLAG_DATE);
			startActivityForResult(i, C.ID_DATE_PICKER);
		} else if (v == userToUseContainer) {
			// Opens contact selection; the chosen list returns under TO_CONTACTS and replaces the
			// contact rows.
			Intent intent1 = new Intent(getActivity(), ContactSelectionActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent1.putExtra("cake", "o^s^c^p");

			startActivityForResult(intent1, TO_CONTACTS);
		} else {
			Log.v("ReserveAddModifyFragment", "view = " + v.getId());
		}
	}

	/**
	 * Checks run in order (title, then time order, then resource), each stopping with an alert. A
	 * ParseException from validateTime is only printed and does not stop the submission.
	 */
	private void submit() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("method", "Reserve_Add"));
		if ("".equals(edtTitle.getText().toString().trim())) {
			getResourceActivity().showAlertDialogFragmentFragment(R.string.missing_itput_field);
			return;
		}

		try {
			if (!validateTime()) {
				getResourceActivity().showAlertDialogFragmentFragment(R.string.valid_time);
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A resource chosen from the menu or the dialog is sent as ec_idx. For an edit, the
		// resource goes as sel_ec_idx together with the reservation's es_idx.
		if (resourceId == null) {
			getResourceActivity().showAlertDialogFragmentFragment(R.string.plz_select_resource);
			return;
		} else if (currentMenuResourceItem != null) {
			pairs.add(new BasicNameValuePair("ec_idx", resourceId));
		} else if (reserveEditRespond != null) {
			pairs.add(new BasicNameValuePair("sel_ec_idx", resourceId));
			pairs.add(new BasicNameValuePair("es_idx", String.valueOf(reserveEditRespond.getEs_idx())));
		}

		String uNo = AppSetting.getInstance(getActivity().getApplicationContext()).getUserNo();
		// The user number is passed through Utilities.enCodeText before sending.
		pairs.add(new BasicNameValuePair("u_no", Utilities.enCodeText(uNo)));
		pairs.add(new BasicNameValuePair("cn", resourceCn));
		pairs.add(new BasicNameValuePair("st_day", getStartDate()));
		pairs.add(new BasicNameValuePair("ed_day", getEndDate()));
		pairs.add(new BasicNameValuePair("all_day", isAllDay ? "1" : "0"));
		// if it is all day, no time values are needed
		if (!isAllDay) {
			// Times must be "HH:mm". For example, "09:30" gives st_time "09" and st_min "30";
			// without a colon, index [1] throws.
			pairs.add(new BasicNameValuePair("st_time", getStartHour().split(":")[0]));
			pairs.add(new BasicNameValuePair("st_min", getStartHour().split(":")[1]));
			pairs.add(new BasicNameValuePair("ed_time", getEndHour().split(":")[0]));
			pairs.add(new BasicNameValuePair("ed_min", getEndHour().split(":")[1]));
		}

		// Non-short-circuit &, which is harmless here because both operands are side-effect free.
		// It is true only when a repeat is selected and its fragment exists.
		boolean isSuccess = isRepeat & (frequencyFragment == null ? false : true);

		// Execute if it is repeat
		if (isSuccess) {

			// A null repeat result ends the submission silently: no alert and no request.
			if (frequencyFragment.getResult() == null)
				return;

			pairs.addAll(frequencyFragment.getResult());

		}

		pairs.add(new BasicNameValuePair("es_subject", edtTitle.getText().toString()));
		pairs.add(new BasicNameValuePair("used_usrs", userToUseId.toString()));
		pairs.add(new BasicNameValuePair("es_etc", edtComment.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("es_mail", edtMail.getText().toString().trim()));

		// The ADD_RESERVE id routes the reply to the matching case in onHttpCompleted. The loading
		// dialog shown here is dismissed there or in onHttpError.
		HttpPost post = RequestBuilder.build(ADD_RESERVE_URL, pairs, getResourceActivity()
				.getApplicationContext());
		HttpItem item = new HttpItem(post, ADD_RESERVE);
		getResourceActivity().showLoadingProDialog();
		getResourceActivity().sendHttpRequest(item, this);
	}

	/**
	 * Returns false only when start is strictly later than end, so equal instants pass. For
	 * example, on the same date 10:00 to 09:00 fails. Parse errors propagate to submit.
	 */
	private boolean validateTime() throws ParseException {
		Calendar startCal = Calendar.getInstance();

		startCal.setTime(Utilities.getSimpleDateFormat().parse(getStartDate()));
		if (!isAllDay) {
			startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(getStartHour().split(":")[0]));
			startCal.set(Calendar.MINUTE, Integer.parseInt(getStartHour().split(":")[1]));
		}

		Calendar endCal = Calendar.getInstance();
		endCal.setTime(Utilities.getSimpleDateFormat().parse(getEndDate()));
		if (!isAllDay) {
			endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(getEndHour().split(":")[0]));
			endCal.set(Calendar.MINUTE, Integer.parseInt(getEndHour().split(":")[1]));
		}
		if (startCal.getTime().getTime() > endCal.getTime().getTime()) {
			return false;
		}

		return true;
	}

	/**
	 * Tags the picker request with BaseFrequencyFragment.ID so onActivityResult passes the chosen
	 * date to the frequency fragment's updateEndDate rather than to a button.
	 */
	public void pickEndDate(String pickedDate) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(Utilities.getSimpleDateFormat().parse(pickedDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		Intent i = new Intent(getActivity(), DatePickerActivity.class);
		DatePickerActivity.addParams(i, day, month, year, BaseFrequencyFragment.ID,DatePickerActivity.FLAG_DATE);
		startActivityForResult(i, C.ID_DATE_PICKER);
	}

	/**
	 * Asks for the selected resource's schedule between the first and last day of the current
	 * month, as computed by Utilities. Here the delegate is set on the item instead of being
	 * passed to sendHttpRequest.
	 */
	private void sendRequestResourceList() {

		if (resourceId == null) {
			getResourceActivity().showAlertDialogFragmentFragment(R.string.plz_select_resource);
			return;
		}

		String currentMonthMin = Utilities.getSimpleDateFormat().format(Utilities.getMinimunCurrentMonth().getTime());
		String currentMonthMax = Utilities.getSimpleDateFormat().format(Utilities.getMaximunCurrentMonth().getTime());

		HttpGet get = RequestBuilder.build(Utilities.sendAPI_2dot5(resourceId, currentMonthMin, currentMonthMax),
				getActivity().getApplicationContext());
		getResourceActivity().showLoadingProDialog();
		item = new HttpItem(get, RESOURCE_LIST);
		item.setDelegate(this);
		getResourceActivity().sendHttpRequest(item);
	}

	/**
	 * Returns early once the fragment has no ResourceActivity. The body is decoded with the
	 * platform default charset, and all view work is posted with runOnUiThread.
	 */
	@Override
	public void onHttpCompleted(int requestID, IRequestItem requestItem, byte[] result) {
		if(getResourceActivity() == null) {
			return;
		}
		response = new String(result);
		switch (requestID) {
		case RESOURCE_INFO:
			Log.v(response + "");
			// The parsed info is pushed as a new ResourceInfoFragment on top of this form.
			resourceInfoRespond = new Gson().fromJson(response, ResourceInfoRespond.class);
			getResourceActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initResourceInfoFragment(resourceInfoRespond);
					getResourceActivity().dismissProDialog();
				}
			});
			break;
		case RESOURCE_LIST:
			resourceListRespond = new Gson().fromJson(response, ResourceListRespond.class);
			getResourceActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A response without a schedule list shows a no-data alert instead of opening
					// the list screen.
					if(resourceListRespond.getSchedule_List()== null) {
						getResourceActivity().showAlertDialogFragmentFragment(R.string.no_data);
					}else {
						initResourceListFragment(resourceListRespond);
					}
					
					getResourceActivity().dismissProDialog();
				}
			});

			break;
		case ADD_RESERVE:
			Log.v(response);
			// A final local copy is needed because the runnable runs later, when the response
			// field may already hold another reply.
			final String addResponse = response;
			getResourceActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getResourceActivity().dismissProDialog();
					// If the JSON has no "message", msg stays "" and that empty string is shown.
					String msg = "";
					try {
						JSONObject json = new JSONObject(addResponse);
						msg = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getResourceActivity().showAlertDialogFragmentFragment(addReserveResult(msg));
				}
			});
			break;
		}
	}

	/**
	 * Translates server result codes into localized messages; an unrecognized code is returned
	 * unchanged and shown as is.
	 */
	private String addReserveResult(String msg) {
		if (TextUtils.equals(msg, "outoforder")) {
			return getString(R.string.outoforder);
		} else if (TextUtils.equals(msg, "selected_equipment")) {
			return getString(R.string.plz_select_resource);
		} else if (TextUtils.equals(msg, "today_not_all")) {
			return getString(R.string.today_not_all);
		} else if (TextUtils.equals(msg, "rpt_already_reserve")) {
			return getString(R.string.rpt_already_reserve);
		} else if (TextUtils.equals(msg, "pre_reserve_over")) {
			return getString(R.string.pre_reserve_over);
		} else if (TextUtils.equals(msg, "already_reserve")) {
			return getString(R.string.already_reserve);
		} else if (TextUtils.equals(msg, "pertmit_time_over")) {
			return getString(R.string.pertmit_time_over);
		} else if (TextUtils.equals(msg, "pastalert")) {
			return getString(R.string.resource_pastalert);
		} else if (TextUtils.equals(msg, "reserve_ok")) {
			return getString(R.string.add_reserve_ok);
		} else if (TextUtils.equals(msg, "modify_ok")) {
			return getString(R.string.modify_ok);
		}

		return msg;
	}

	private void sendRequestResourceInfo() {
		if (resourceId == null) {
			getResourceActivity().showAlertDialogFragmentFragment(R.string.plz_select_resource);
			return;
		}
		HttpGet get = RequestBuilder.build(Utilities.sendAPI_2dot4(resourceId), getActivity().getApplicationContext());
		getResourceActivity().showLoadingProDialog();
		item = new HttpItem(get, RESOURCE_INFO);
		item.setDelegate(this);
		getResourceActivity().sendHttpRequest(item);
	}

	/**
	 * Adds the result screen over this form and records it on the back stack, so pressing back
	 * returns to the untouched form.
	 */
	private void initResourceListFragment(ResourceListRespond listRespond) {
		fragment = ResourceListFragment.newInstance(listRespond);
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(getResourceActivity().fragment_container, fragment, "LIST").addToBackStack(null).commit();
	}

	private void initResourceInfoFragment(ResourceInfoRespond infoRespond) {
		infoFragment = ResourceInfoFragment.newInstance(infoRespond);
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(getResourceActivity().fragment_container, infoFragment, "INFO").addToBackStack(null).commit();
	}

	/**
	 * Any failed request closes the loading dialog and shows the activity's network-error dialog.
	 */
	@Override
	public void onHttpError(int requestID, IRequestItem requestItem) {
		if(getResourceActivity() == null) {
			return;
		}
		getResourceActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getResourceActivity().dismissProDialog();
				getResourceActivity().showDialog(ResourceActivity.DIALOG_ID_NETWORK_ERROR);
			}
		});
	}

	@Override
	public void onResourceSelect(ResourceItem resourceItem) {
		currentMenuResourceItem = resourceItem;
		resourceId = resourceItem.getId();
		resourceCn = resourceItem.getCn();
		resourceSelect.setText(resourceItem.getName());
		resourceSelectDialog.dismiss();
	}

	@Override
	public void onResourceCancel() {
		resourceSelectDialog.dismiss();

	}

	/**
	 * Container in this fragment's layout where the frequency child fragment is placed.
	 */
	public int dialogContainer = R.id.freqency_container_;

	/**
	 * isRepeat starts true and is cleared only for position 0. The selected text is recoloured
	 * black with no padding. Positions 1 to 4 each build a new fragment, seeded with the current
	 * start date and reserveEditRespond (null when adding).
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		isRepeat = true;
		frequencySelectTextview = (TextView)parent.getSelectedView();
		if(frequencySelectTextview != null) {
			frequencySelectTextview.setTextColor(Color.BLACK);
			frequencySelectTextview.setPadding(0, 0, 0, 0);
		}
		
		
		switch (position) {
		case 0:
			isRepeat = false;
			if (frequencyFragment != null) {
				// Choosing "none" removes the existing repeat fragment and clears the field, so
				// submit sends no repeat pairs.
				getChildFragmentManager().beginTransaction().remove(frequencyFragment).commit();
				frequencyFragment = null;
			}

			break;
		case 1:
			// Daily
			frequencyFragment = FrequencyDailyFragment.newInstance(getStartDate(), reserveEditRespond);

			break;
		case 2:
			// Weekly
			frequencyFragment = FrequencyWeeklyFragment.newInstance(getStartDate(), reserveEditRespond);

			break;
		case 3:
			// Monthly
			frequencyFragment = FrequencyMonthlyFragment.newInstance(getStartDate(), reserveEditRespond);

			break;
		case 4:
			// Yearly
			frequencyFragment = FrequencyYearlyFragment.newInstance(getStartDate(), reserveEditRespond);

			break;
		}

		// Replacing under the tag "frequency" keeps a single repeat fragment, and onActivityResult
		// finds it by that tag.
		if (frequencyFragment != null) {
			getChildFragmentManager().beginTransaction().replace(dialogContainer, frequencyFragment, "frequency")
					.commit();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * These getters read the trimmed button text, which is the value submit and validateTime
	 * actually use.
	 */
	private String getStartDate() {
		return startDate.getText().toString().trim();
	}

	private String getEndDate() {
		return endDate.getText().toString().trim();
	}

	private String getEndHour() {
		return endHour.getText().toString().trim();
	}

	private String getStartHour() {
		return startHour.getText().toString().trim();
	}

	/**
	 * The hour values remember the last picker choice for restoring after all-day is turned off.
	 * The date values are assigned only in initControl.
	 */
	private String starHourValue;
	private String endHourValue;
	private String startDateValue;
	private String endDateValue;
	/**
	 * Formats the picked time zero-padded, so 9 and 5 give "09:05", then removes the picker held
	 * in timePickerFragment.
	 */
	TimePickListener startTimeListener = new TimePickListener() {

		@Override
		public void onTimeSelected(int hourOfDay, int minute) {
			starHourValue = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
			startHour.setText(starHourValue);
			getActivity().getSupportFragmentManager().beginTransaction().remove(timePickerFragment).commit();

		}

		@Override
		public void onCloseTimePicker(CustomTimePickerFragment customTimePickerFragment) {

			// Closing removes the fragment the picker passes in, not the field.
			getActivity().getSupportFragmentManager().beginTransaction().remove(customTimePickerFragment).commit();

		}
	};

	TimePickListener endTimeListener = new TimePickListener() {

		@Override
		public void onTimeSelected(int hourOfDay, int minute) {
			endHourValue = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
			endHour.setText(endHourValue);
			getActivity().getSupportFragmentManager().beginTransaction().remove(timePickerFragment).commit();

		}

		@Override
		public void onCloseTimePicker(CustomTimePickerFragment customTimePickerFragment) {

			getActivity().getSupportFragmentManager().beginTransaction().remove(customTimePickerFragment).commit();

		}
	};

	/**
	 * Results other than RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TO_CONTACTS:
			Bundle bundle = data.getExtras();
			final ArrayList<ContactTreeModelItem> contactsTO = bundle.getParcelableArrayList("result");
			if (contactsTO != null) {
				addViewToAddressBook(userToUseContainer, contactsTO);
			}
			break;
		case C.ID_DATE_PICKER:
			Intent i = data;
			int day, month, year;
			int update = -1;
			// Extras are day, zero-based month and year, plus "data3", the target id that was
			// given to addParams.
			day = i.getIntExtra("data", 0);
			month = i.getIntExtra("data1", 0);
			year = i.getIntExtra("data2", 0);
			update = i.getIntExtra("data3", 0);
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, day);
			// A new start date is also pushed to the repeat fragment so its start stays in step
			// with the form.
			if (update == startDate.getId()) {
				startDate.setText(Utilities.getSimpleDateFormat().format(cal.getTime()));
				BaseFrequencyFragment fragment =  (BaseFrequencyFragment) getChildFragmentManager().findFragmentByTag("frequency");
				if(fragment!=null) {
					fragment.setStartDate(Utilities.getSimpleDateFormat().format(cal.getTime()));
				}
			} else if (update == endDate.getId()) {
				endDate.setText(Utilities.getSimpleDateFormat().format(cal.getTime()));

			}else if(update == BaseFrequencyFragment.ID) {
				BaseFrequencyFragment fragment =  (BaseFrequencyFragment) getChildFragmentManager().findFragmentByTag("frequency");
				if(fragment!=null) {
					fragment.updateEndDate(day,month,year);
				}
			}
			break;
		}
	}

	/**
	 * Rebuilds the rows and userToUseId from the list. Each delete icon removes its contact from
	 * this same list and rebuilds again, so the caller's list is changed in place. A one-pixel
	 * black divider is added under every row except the last.
	 */
	private void addViewToAddressBook(final LinearLayout container, final ArrayList<ContactTreeModelItem> contacts) {
		if (contacts == null)
			return;
		Iterator<ContactTreeModelItem> iter = contacts.iterator();
		container.removeAllViews();
		userToUseId.setLength(0);
		while (iter.hasNext()) {
			final ContactTreeModelItem item = iter.next();
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout itemTitle = (LinearLayout) inflater.inflate(R.layout.address_book_item, null);
			TextView tvTitle = (TextView) itemTitle.findViewById(R.id.address_item_title);
			ImageView imageTitle = (ImageView) itemTitle.findViewById(R.id.address_item_delete);
			tvTitle.setText(item.getText());
			imageTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					contacts.remove(item);
					addViewToAddressBook(container, contacts);
				}
			});

			// add a line divide item
			if (iter.hasNext()) {
				View divide = new View(getActivity());
				divide.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
				divide.setBackgroundColor(Color.BLACK);
				itemTitle.addView(divide);
			}

			container.addView(itemTitle);

			// concat ids and names
			if (!("," + userToUseId.toString()).contains("," + item.getId() + ",")) {
				userToUse.append(item.getText()).append(";");
				String id = null;
				if(item.getAttributes() != null)
				  id = "C"+item.getAttributes().getCn()+"_U"+item.getAttributes().getUserno();
				else {
					id = item.getId();
				}
				userToUseId.append(id).append(",");
			}
		}
	}

	/**
	 * The host activity must implement this; onClick forwards the back button through it.
	 */
	public interface onModifyResourcePress {
		void onModifyResourceBack();
	}
}
