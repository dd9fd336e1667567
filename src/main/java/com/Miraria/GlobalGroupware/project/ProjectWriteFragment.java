/*
 * Builds the project create/edit form and submits it. On start it loads form data from the write
 * endpoint: in edit mode when a project id argument is given, otherwise in add mode. It fills the
 * fields from that response, opens child activities for dates and contacts, validates input,
 * collects the editor HTML and posts everything to the save endpoint. HTTP callbacks store the
 * parsed response and pass a Message carrying the request code to onHandleResponse, which updates
 * views on the UI thread. The model field stays null until a successful load, and date formatting
 * depends on it.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.dialog.ProjectSelectDialog;
import com.Miraria.GlobalGroupware.project.model.OnErrorRequestReturnFalse;
import com.Miraria.GlobalGroupware.project.model.ProjectFolderModel;
import com.Miraria.GlobalGroupware.project.model.ProjectWriteModel;
import com.Miraria.GlobalGroupware.project.model.ProjectWriteRespond;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;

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

import tai.resource.utilities.Utilities;

public class ProjectWriteFragment extends BaseWriteFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, IHttpManagerDelegate,
		MessageDialog.MessageDialogDelegate, IHtmlEditor {

	/**
	 * Passed as the tag to showMessageDialog when the server rejects a load request.
	 */
	public static final String TAB = "write";

	// /ngw/project/project/save/ post
	private static final String SAVE_PROJECT_LINK = "/ngw/project/project/save/";
	// /ngw/project/project/write/ get
	private static final String EDIT_ADD_PROJECT_LINK = "/ngw/project/project/write/";

	public interface ProjectWriteFragmentDelegate {

		public void onAddProjectCompleted();

		public void onEditProjectCompleted();
	}

	// =================================request code================

	private static final int CC_CONTACTS = 23;

	/**
	 * Request codes for ContactSelectionActivity; onActivityResult uses them to decide which role
	 * list receives the chosen contacts.
	 */
	private static final int PARTICIPANT_CONTACTS = 22;

	private static final int LEADER_CONTACTS = 21;

	/** http reponse code */
	private static final int INIT_PROJECT_EDIT_COMPLETED = 9;
	/**
	 * HTTP request codes, carried as the item's what and copied into Message.arg1 so
	 * onHandleResponse can route each response; 9 marks the save, 8 the add-form load, 7 the
	 * edit-form load.
	 */
	private static final int INIT_PROJECT_ADD = 8;
	private static final int INIT_PROJECT_EDIT = 7;

	// ================variables==================
	/** delegate */
	private ProjectWriteFragmentDelegate delegate;

	/** listener supplied by the host activity */
	private ProjectViewFragment.projectViewListener projectViewListener;

	/** folder id */
	private String folderId;

	/** folder name */
	private String folderName;

	/**
	 * Last parsed load response, written by onHttpCompleted and read by onHandleResponse and
	 * getModel.
	 */
	private ProjectWriteRespond projectWriteRespond;

	/**
	 * Form data from a successful load; null before that or after a rejected load, and needed for
	 * the date format.
	 */
	private ProjectWriteModel model;

	private LinearLayout time_layout;

	// ================view==========================

	private Button projectBtn;

	private CheckBox cbkPeriod;

	private EditText codeName;

	private EditText projectName;

	private LinearLayout leaderContainer;
	private LinearLayout participantContainer;
	private LinearLayout ccContainer;

	/**
	 * Selected ids per role, each entry followed by a comma, e.g. "a_1,b_2,"; rebuilt by initUser
	 * and sent as charge, part and read.
	 */
	private StringBuilder leaderUserIds = new StringBuilder();
	private StringBuilder participantUserIds = new StringBuilder();
	private StringBuilder ccUsersIds = new StringBuilder();

	private EditText startDate;
	private EditText endDate;

	private String projectId;

	private EditText guestId;

	private EditText guestPassword;

	private CheckBox cbkEmail;
	private CheckBox cbkSMS;

	@SuppressWarnings("unused")
	private TextView textViewTitle;

	private WebView webView;

	private ScrollView scrollView;

	/**
	 * Editor HTML captured in onGotHtml and sent as the comment parameter.
	 */
	private String content = "";

	@Override
	public void OnConfirmButtonClick() {
		// leave the write screen and notify the project view
		OnErrorRequestReturnFalse onErrorRequestReturnFalse;
		// Requires a fragment tagged project_view that implements OnErrorRequestReturnFalse; the
		// lookup happens before onBackPressed, and the handler is called after it.
		onErrorRequestReturnFalse = (OnErrorRequestReturnFalse) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						"project_view");
		getActivity().onBackPressed();
		onErrorRequestReturnFalse.OnFalseHandle();
	}

	/**
	 * IHtmlEditor callback that receives the editor content; it shows progress, stores the HTML,
	 * then posts the form.
	 */
	@Override
	public void onGotHtml(String html) {

		getBaseActivity().showProgressDialog();
		content = html;
		sendData();
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Only the period checkbox is handled: checked shows the date row, unchecked hides it.
		if (arg0 == cbkPeriod) {
			if (!arg1) {
				time_layout.setVisibility(View.GONE);
			} else {
				time_layout.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onHttpCompleted(int what, IRequestItem item, byte[] data) {

		// The body is decoded with the platform default charset.
		String text = new String(data);

		Message msg = Message.obtain();
		msg.arg1 = what;

		switch (what) {
		// A save reply is reduced to its success flag and mode. If parsing fails, no data is set,
		// and getData then yields an empty Bundle, so success reads false and the screen stays
		// open.
		case INIT_PROJECT_EDIT_COMPLETED:
			try {
				JSONObject jsonObject = new JSONObject(text);
				boolean success = jsonObject.getBoolean("success");
				String mode = jsonObject.getString("mode");
				Bundle bundle = new Bundle();
				bundle.putBoolean("success", success);
				bundle.putString("mode", mode);
				msg.setData(bundle);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		// Add and edit loads share one response type; which init method runs is decided later from
		// msg.arg1.
		case INIT_PROJECT_EDIT:
			projectWriteRespond = new Gson().fromJson(text,
					ProjectWriteRespond.class);
			break;
		case INIT_PROJECT_ADD:
			projectWriteRespond = new Gson().fromJson(text,
					ProjectWriteRespond.class);
			break;
		default:
			break;
		}

		onHandleResponse(msg);
	}

	private void onHandleResponse(final Message message) {
		// Stops when the fragment is detached, because getActivity would have no activity to run
		// on.
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				onRequestFinish();
				int msgID = message.arg1;
				Bundle bundle = null;

				// After a successful save, the screen is closed and the delegate is told whether
				// the server reported an edit or an add; any other mode notifies nobody.
				if (msgID == INIT_PROJECT_EDIT) {

					initEditProject(projectWriteRespond);
				} else if (msgID == INIT_PROJECT_EDIT_COMPLETED) {
					bundle = message.getData();
					boolean success = bundle.getBoolean("success");
					String mode = bundle.getString("mode");
					if (success) {
						getActivity().onBackPressed();
						dissmissKeyboard();
						if ("edit".equals(mode)) {
							delegate.onEditProjectCompleted();
						} else if ("add".equals(mode)) {
							delegate.onAddProjectCompleted();
						}

					}
				} else if (msgID == INIT_PROJECT_ADD) {

					initAddProject(projectWriteRespond);
				}

				// Runs after every response type, but does nothing until model is set.
				initTimepicker();
			}
		});
	}

	@Override
	public void beforeModeChange(int newMode) {
	}

	/**
	 * Fills empty date fields with defaults in the model's date format: start becomes today and
	 * end becomes today plus seven days, which rolls over into the next month or year when needed.
	 */
	private void initTimepicker() {

		// no model yet when the server rejected the request
		if (model == null) {
			return;
		}

		// Shared by both fields, so the seven-day shift made for the end date happens after the
		// start date has been formatted.
		Calendar nowDate = Calendar.getInstance();

		if (startDate.getText().toString().equals("")) {
			startDate.setText(Utilities.getCustomDateFormat(
					model.getDate_format()).format(nowDate.getTime()));
		}
		if (endDate.getText().toString().equals("")) {

			nowDate.add(Calendar.DAY_OF_YEAR, 7);

			endDate.setText(Utilities.getCustomDateFormat(
					model.getDate_format()).format(nowDate.getTime()));
		}
	}

	@Override
	public void onHttpError(int what, IRequestItem item) {

		// Every failure is reported as C.NETWORK_ERROR, and which request failed is not passed on.
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	// ================life cycle==========================

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// The host activity must implement both interfaces, or these casts throw
		// ClassCastException.
		delegate = (ProjectWriteFragmentDelegate) activity;
		projectViewListener = (ProjectViewFragment.projectViewListener) activity;
	}

	/**
	 * Add mode inside a known folder; the folder name is shown on the project button.
	 */
	public static ProjectWriteFragment newInstance(String folderId,
			String folderName) {
		ProjectWriteFragment fragment = new ProjectWriteFragment();

		Bundle bundle = new Bundle();

		bundle.putString("id", folderId);
		bundle.putString("name", folderName);

		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Edit mode; the id becomes pseq in the load and save requests.
	 */
	public static ProjectWriteFragment newInstance(String projectId) {
		ProjectWriteFragment fragment = new ProjectWriteFragment();

		Bundle bundle = new Bundle();

		bundle.putString("projectId", projectId);

		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * No arguments, so onActivityCreated loads an add form with no folder set.
	 */
	public static ProjectWriteFragment newInstance() {
		ProjectWriteFragment fragment = new ProjectWriteFragment();
		return fragment;
	}

	@Override
	public boolean onOptionsItemSelected(View v) {

		if (v.getId() == R.id.ibBack) {
			getActivity().onBackPressed();
		} else if (v.getId() == R.id.ibSave) {
			submit();
		}

		// Always returns false, whichever button was pressed.
		return false;
	}

	/**
	 * Runs the checks in a fixed order: time, title, guest info, code name, leader, participant.
	 * The first failure shows its dialog and stops. Only when every check passes is the editor
	 * HTML requested, which leads to onGotHtml and then sendData.
	 */
	private void submit() {

		if (!validateTime()) {

			MessageDialog dialog = MessageDialog.createInstance(
					getString(R.string.dialog_error_title),
					getString(R.string.valid_time));

			((BaseActivity) getActivity()).showDiaLog(dialog);
			return;
		}

		if (!this.validTitle()) {
			MessageDialog dialog = MessageDialog.createInstance(
					getString(R.string.dialog_error_title),
					getString(R.string.project_subject_error_msg));

			((BaseActivity) getActivity()).showDiaLog(dialog);

			return;
		}

		if (!this.validGeustInfo()) {

			MessageDialog dialog = MessageDialog.createInstance(
					getString(R.string.dialog_error_title),
					getString(R.string.proj_guest_password_invalid));

			((BaseActivity) getActivity()).showDiaLog(dialog);

			return;
		}

		if (!this.validCodename()) {

			MessageDialog dialog = MessageDialog.createInstance(
					getString(R.string.dialog_error_title),
					getString(R.string.proj_invalid_codename));

			((BaseActivity) getActivity()).showDiaLog(dialog);

			return;
		}

		// add required : 1. leader invalid
		if (!this.validUser(getLeader())) {
			MessageDialog dialog = MessageDialog.createInstance(
					getString(R.string.dialog_error_title),
					getString(R.string.proj_invalid_leader));

			((BaseActivity) getActivity()).showDiaLog(dialog);

			return;
		}

		if (!this.validUser(getParticipant())) {
			MessageDialog dialog = MessageDialog.createInstance(
					getString(R.string.dialog_error_title),
					getString(R.string.proj_invalid_participant));

			((BaseActivity) getActivity()).showDiaLog(dialog);

			return;
		}

		getHtmlContent();

	}

	/**
	 * Posts the whole form to the save endpoint, and the reply comes back as
	 * INIT_PROJECT_EDIT_COMPLETED. The mode is edit when projectId is non-empty and add otherwise,
	 * while pseq is sent in both cases, possibly as null.
	 */
	private void sendData() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("pseq", projectId));

		if (projectId != null && !"".equals(projectId)) {
			params.add(new BasicNameValuePair("mode", "edit"));
		} else {

			params.add(new BasicNameValuePair("mode", "add"));
		}

		params.add(new BasicNameValuePair("folder_no", folderId));
		params.add(new BasicNameValuePair("subject", projectName.getText()
				.toString()));
		params.add(new BasicNameValuePair("charge", getLeader()));
		params.add(new BasicNameValuePair("part", getParticipant()));
		params.add(new BasicNameValuePair("read", getCC()));

		// is_term is 1 or 0, and the start and end dates are sent only when the period is checked.
		params.add(new BasicNameValuePair("is_term", cbkPeriod.isChecked() ? String
				.valueOf(1) : String.valueOf(0)));

		if (cbkPeriod.isChecked()) {
			params.add(new BasicNameValuePair("start_date", startDate.getText()
					.toString()));
			params.add(new BasicNameValuePair("end_date", endDate.getText()
					.toString()));
		}

		params.add(new BasicNameValuePair("code_name", codeName.getText()
				.toString()));

		params.add(new BasicNameValuePair("comment", content));
		params.add(new BasicNameValuePair("guest_id", guestId.getText()
				.toString()));
		params.add(new BasicNameValuePair("guest_pass", guestPassword.getText()
				.toString()));

		params.add(new BasicNameValuePair("is_sms", getCheck(cbkSMS)));
		params.add(new BasicNameValuePair("is_mail", getCheck(cbkEmail)));

		HttpPost post = RequestBuilder.build(SAVE_PROJECT_LINK, params,
				getActivity());

		HttpItem item = new HttpItem(post,
				ProjectWriteFragment.INIT_PROJECT_EDIT_COMPLETED);

		item.setDelegate(this);

		sendRequest(item, true);
	}

	/**
	 * Maps a checkbox to the "1"/"0" flags the save request uses.
	 */
	private String getCheck(CheckBox cbk) {
		return cbk.isChecked() ? "1" : "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the layout's root layout parameters are not applied here.
		View root = inflater.inflate(R.layout.project_write_layout, null);

		projectBtn = (Button) root.findViewById(R.id.btn_sel_project);

		cbkPeriod = (CheckBox) root.findViewById(R.id.cbk_period);

		time_layout = (LinearLayout) root.findViewById(R.id.time_layout);

		codeName = (EditText) root.findViewById(R.id.proj_code);

		projectName = (EditText) root.findViewById(R.id.proj_name);

		leaderContainer = (LinearLayout) root.findViewById(R.id.leader_container);

		participantContainer = (LinearLayout) root
				.findViewById(R.id.participant_container);
		ccContainer = (LinearLayout) root.findViewById(R.id.cc_container);

		startDate = (EditText) root.findViewById(R.id.startDate);

		endDate = (EditText) root.findViewById(R.id.endDate);

		webView = (WebView) root.findViewById(R.id.webView);

		scrollView = (ScrollView) root.findViewById(R.id.mainScrollView);

		guestId = (EditText) root.findViewById(R.id.proj_guest_id);

		guestPassword = (EditText) root.findViewById(R.id.proj_guest_password);

		cbkEmail = (CheckBox) root.findViewById(R.id.cbk_email);
		cbkSMS = (CheckBox) root.findViewById(R.id.cbk_sms);

		textViewTitle = (TextView) root.findViewById(R.id.textViewTitle);

		projectBtn.setOnClickListener(this);
		cbkPeriod.setOnCheckedChangeListener(this);
		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);
		leaderContainer.setOnClickListener(this);
		participantContainer.setOnClickListener(this);
		ccContainer.setOnClickListener(this);
		// The editor is registered before the WebView is attached, so content requests reach
		// onGotHtml.
		setHtmlEditor(this);
		setWebView(webView, scrollView);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Without arguments the fragment loads an empty add form and leaves the folder unset.
		if (getArguments() == null) {
			sendEditRequest(false);
			return;
		}

		folderName = getArguments().getString("name");
		folderId = getArguments().getString("id");

		projectId = getArguments().getString("projectId");

		if (projectId != null && !"".equals(projectId)) {
			sendEditRequest(true);
		} else {
			projectBtn.setText(folderName);
			// The checkbox is set to match the row's visibility in the layout. onCheckedChanged
			// fires only if this changes the state.
			if (time_layout.getVisibility() == View.VISIBLE) {
				cbkPeriod.setChecked(true);

			} else {
				cbkPeriod.setChecked(false);
			}

			sendEditRequest(false);
		}
	}

	/**
	 * The second parameter is the project id passed in by sendEditRequest. For example, edit with
	 * "42" gives "/ngw/project/project/write/?pseq=42&mode=edit", while add ignores the id and
	 * gives "/ngw/project/project/write/?mode=add".
	 */
	private String getEditUrl(boolean edit, String folderId) {
		if (edit) {

			return String.format("/ngw/project/project/write/?pseq=%s&mode=%s",
					folderId, "edit");
		}
		return String.format("/ngw/project/project/write/?mode=%s", "add");
	}

	/**
	 * Loads form data, and the request code tells onHandleResponse to run initEditProject or
	 * initAddProject.
	 */
	private void sendEditRequest(boolean edit) {

		HttpGet request = RequestBuilder.build(getEditUrl(edit, projectId),
				getActivity());
		HttpItem item = new HttpItem(request,
				edit ? ProjectWriteFragment.INIT_PROJECT_EDIT
						: ProjectWriteFragment.INIT_PROJECT_ADD);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	@Override
	public WriteModel getModel() {
		// Reads the last load response directly, so a load must have completed first.
		return projectWriteRespond.getRows();
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.project_create_project_menu;
	}

	@Override
	public void onClick(View v) {
		if (v == projectBtn) {
			ProjectSelectDialog selectDialoag = ProjectSelectDialog
					.newInstance();
			selectDialoag.show(getActivity().getSupportFragmentManager(),
					"dialog");
		} else if (v == startDate) {
			final Calendar nowDate = Calendar.getInstance();

			// Starts the picker at the model's start date. Any failure, such as an unparseable
			// date or a null model, is caught and leaves the calendar at the current time.
			try {
				nowDate.setTime(Utilities.getCustomDateFormat(
						model.getDate_format()).parse(model.getStart_date()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			int year = nowDate.get(Calendar.YEAR);
			int month = nowDate.get(Calendar.MONTH);
			int day = nowDate.get(Calendar.DAY_OF_MONTH);

			Intent intent = new Intent(getActivity(), DatePickerActivity.class);

			// The field's view id goes to the picker and returns as data3, so onActivityResult can
			// tell which field to fill.
			DatePickerActivity.addParams(intent, day, month, year,
					startDate.getId(), 1);

			startActivityForResult(intent, C.ID_DATE_PICKER);

		} else if (v == endDate) {
			final Calendar nowDate = Calendar.getInstance();
			try {
				nowDate.setTime(Utilities.getCustomDateFormat(
						model.getDate_format()).parse(model.getEnd_date()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			int year = nowDate.get(Calendar.YEAR);
			int month = nowDate.get(Calendar.MONTH);
			int day = nowDate.get(Calendar.DAY_OF_MONTH);

			Intent intent = new Intent(getActivity(), DatePickerActivity.class);

			DatePickerActivity.addParams(intent, day, month, year,
					endDate.getId(), 1);

			startActivityForResult(intent, C.ID_DATE_PICKER);

		} else if (v == leaderContainer) {

			Intent intent = new Intent(getActivity(),
					ContactSelectionActivity.class);
			// All three roles open the same selection activity with the same extras; only the
			// request code tells the results apart.
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("cake", "c");

			startActivityForResult(intent, LEADER_CONTACTS);

		} else if (v == participantContainer) {

			Intent intent = new Intent(getActivity(),
					ContactSelectionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("cake", "c");
			startActivityForResult(intent, PARTICIPANT_CONTACTS);

		} else if (v == ccContainer) {

			Intent intent = new Intent(getActivity(),
					ContactSelectionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("cake", "c");
			startActivityForResult(intent, CC_CONTACTS);
		}
	}

	// ===========================================================================

	public void setSelectProject(ProjectFolderModel model) {

		folderId = model.getId();
		folderName = model.getText();
		projectBtn.setText(folderName);
	}

	@Override
	public void notifyContentChanged() {
	}

	/**
	 * Rebuilds one role's row views and id text from the list. A null list changes nothing. Each
	 * delete icon removes its item from that same list and calls this method again, so the views
	 * and the ids stay in step.
	 */
	private void initUser(final LinearLayout container,
			final StringBuilder users, final ArrayList<ContactTreeModelItem> c) {
		if (c == null) {
			return;
		}
		Iterator<ContactTreeModelItem> it = c.iterator();

		container.removeAllViews();
		users.setLength(0);

		while (it.hasNext()) {

			final ContactTreeModelItem item = it.next();

			LinearLayout addressItem = (LinearLayout) ((LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.address_book_item, null);

			TextView tempNameTextView = (TextView) addressItem
					.findViewById(R.id.address_item_title);
			ImageView deleteIcon = (ImageView) addressItem
					.findViewById(R.id.address_item_delete);

			tempNameTextView.setText(item.getText());

			deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					c.remove(item);
					initUser(container, users, c);
				}
			});

			// A one-pixel black separator goes after every item except the last.
			if (it.hasNext()) {
				View line = new View(getActivity());
				line.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 1));
				line.setBackgroundColor(Color.BLACK);
				addressItem.addView(line);
			}
			container.addView(addressItem);

			// Items whose value already occurs as a whole entry in the text are not appended again.
			// The check compares complete comma-separated entries.
			String value = item.getAttributes() != null ? item.getAttributes()
					.getCn() + "_" + item.getAttributes().getUserno() : item
					.getId();
			// For example, with users "a_1,b_2," and value "b_2", the text ",a_1,b_2," contains
			// ",b_2,", so nothing is appended. Since every entry ends with a comma, a non-empty
			// result always ends with ",".
			if (!("," + users.toString()).contains("," + value + ",")) {
				users.append(value);

				users.append(",");
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or contact selection changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case C.ID_DATE_PICKER:
			// Picker extras: data is the day, data1 the month (zero-based, the same as
			// Calendar.MONTH), data2 the year, and data3 the id of the target field.
			int day = data.getIntExtra("data", 0);
			int month = data.getIntExtra("data1", 0);
			int year = data.getIntExtra("data2", 0);
			int fieldId = data.getIntExtra("data3", 0);
			Calendar cal = Calendar.getInstance();
			// Only year, month and day are set, so the time of day stays at now; only the date is
			// formatted.
			cal.set(year, month, day);

			if (fieldId == startDate.getId()) {
				startDate.setText(Utilities.getCustomDateFormat(
						model.getDate_format()).format(cal.getTime()));
			} else if (fieldId == endDate.getId()) {
				endDate.setText(Utilities.getCustomDateFormat(
						model.getDate_format()).format(cal.getTime()));
			}
			break;

		case LEADER_CONTACTS:

			// Each contact result replaces the whole list for its role with the "result" list.
			Bundle extra = data.getExtras();
			ArrayList<ContactTreeModelItem> c = extra
					.getParcelableArrayList("result");

			initUser(leaderContainer, leaderUserIds, c);
			break;

		case PARTICIPANT_CONTACTS:

			extra = data.getExtras();
			c = extra.getParcelableArrayList("result");
			initUser(participantContainer, participantUserIds, c);

			break;
		case CC_CONTACTS:
			extra = data.getExtras();
			c = extra.getParcelableArrayList("result");
			initUser(ccContainer, ccUsersIds, c);
			break;
		default:
			break;
		}

	}

	/**
	 * @return false if start date is after end date 
	 */
	private boolean validateTime() {

		// Without a period no dates are sent, so there is nothing to check.
		if (!cbkPeriod.isChecked()) {
			return true;
		}

		try {
			// Fails only when the start date is after the end date, so equal dates pass. For
			// example, start day 5 and end day 3 fail. A parse error falls through to false, which
			// submit reports as an invalid time.
			return !Utilities.getCustomDateFormat(model.getDate_format())
					.parse(startDate.getText().toString().toString()).after(
							Utilities.getCustomDateFormat(model.getDate_format())
									.parse(endDate.getText().toString().toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	private boolean validTitle() {

		// Compared without trimming, so whitespace alone counts as a title; the code name check
		// works the same way.
		return !"".equals(projectName.getText().toString());
	}

	private boolean validCodename() {
		return !"".equals(codeName.getText().toString());
	}

	/**
	 * A blank guest id passes. Otherwise the password must be non-blank after trimming.
	 */
	private boolean validGeustInfo() {
		return "".equals(guestId.getText().toString().trim())
				|| !"".equals(guestPassword.getText().toString().trim());
	}

	/**
	 * Returns the accumulated text unchanged when it ends with a comma, otherwise "". For example,
	 * "a_1," stays "a_1,". The participant and CC getters work the same way.
	 */
	private String getLeader() {
		return leaderUserIds.toString().endsWith(",") ? leaderUserIds
				.toString().substring(0, leaderUserIds.toString().length())
				: "";
	}

	private String getParticipant() {
		return participantUserIds.toString().endsWith(",") ? participantUserIds
				.toString().substring(0, participantUserIds.toString().length())
				: "";
	}

	private String getCC() {
		return ccUsersIds.toString().endsWith(",") ? ccUsersIds.toString()
				.substring(0, ccUsersIds.toString().length()) : "";
	}

	private boolean validUser(String ids) {
		return ids.length() >= 2;
	}

	/**
	 * On a rejected load this shows the server message and leaves model null. Otherwise it copies
	 * the project into the views: the folder, code, subject and guest credentials, then role lists
	 * 1, 2 and 3 for leader, participant and CC, and finally the dates.
	 */
	private void initEditProject(ProjectWriteRespond rp) {

		textViewTitle.setText(R.string.proj_edit_project);

		if (!rp.isSuccess()) {

			showMessageDialog("", rp.getMsg(), TAB);
			return;
		}

		model = rp.getRows();

		folderName = model.getFolder_name();
		folderId = model.getFolder_no();
		projectBtn.setText(folderName);

		codeName.setText(model.getCode_name());

		model.setHtml(rp.getRows().getComment());

		// The period is unchecked when either stored date is empty.
		if ("".equals(model.getStart_date()) || "".equals(model.getEnd_date())) {
			cbkPeriod.setChecked(false);
		}

		// The mail and SMS checkboxes are made visible only when the server flag allows them; they
		// are never hidden here.
		if (model.isIs_mail()) {
			cbkEmail.setVisibility(View.VISIBLE);
		}

		if (model.isIs_sms()) {
			cbkSMS.setVisibility(View.VISIBLE);
		}
		projectName.setText(model.getSubject());

		setWebView(webView, scrollView);

		// init user
		initUser(leaderContainer, leaderUserIds, model.getListUser(1));
		initUser(participantContainer, participantUserIds, model.getListUser(2));

		initUser(ccContainer, ccUsersIds, model.getListUser(3));

		startDate.setText(model.getStart_date());
		endDate.setText(model.getEnd_date());

		guestId.setText(model.getGuest_id());

		guestPassword.setText(model.getGuest_pass());

	}

	/**
	 * On a rejected load this shows the server message, leaving model null. Otherwise it stores
	 * the model, shows the allowed notification checkboxes and clears all three checkboxes.
	 */
	private void initAddProject(ProjectWriteRespond rp) {

		if (!rp.isSuccess()) {
			showMessageDialog("", rp.getMsg(), TAB);
			return;
		}

		model = rp.getRows();

		if (model.isIs_mail()) {
			cbkEmail.setVisibility(View.VISIBLE);
		}

		if (model.isIs_sms()) {
			cbkSMS.setVisibility(View.VISIBLE);
		}

		cbkEmail.setChecked(false);
		cbkSMS.setChecked(false);

		cbkPeriod.setChecked(false);

	}

	@Override
	public void notifyContentchanged() {

	}

}
