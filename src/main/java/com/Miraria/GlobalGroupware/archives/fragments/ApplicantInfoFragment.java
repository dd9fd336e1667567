/*
 * Loads an archive access request for a set of archive ids, shows it as an editable form, and
 * posts the edited request back to the server. After the fragment is created, the ids and ct_idx
 * arguments are posted, and the JSON reply is parsed into applicantInfoRespond. That response goes
 * through onHandleResponse on the UI thread to initEdit, which fills the spinners and panels. From
 * then on, that response's row data is the shared state: spinner choices write one-based codes
 * into it, the folder dialog sets its folder, and the contacts and date picker results fill
 * userIds and the date fields. The save button runs submitSave, which checks the dates, posts the
 * form and leaves the screen on success.
 */
package com.Miraria.GlobalGroupware.archives.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.dialogs.ArchiveSelectDialog;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditAttr;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditDelegate;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditRespond;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditRow;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.Folder;
import com.Miraria.GlobalGroupware.archives.model.ApplicantInfoRespond;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.model.BaseModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import tai.resource.utilities.Utilities;

public class ApplicantInfoFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, ArchiveSelectDialog.ArchiveSelectDialogDelegate, AdapterView.OnItemSelectedListener {

	public static final String			TAG				= "applicantInfo";
	/**
	 * Request code for the contacts picker, so onActivityResult can tell its result apart from the
	 * date picker's.
	 */
	private static final int			LEADER_CONTACTS	= 111;

	/**
	 * Request tags passed to HttpItem; onHttpCompleted and onHandleResponse branch on them to
	 * choose how to parse and apply a reply.
	 */
	private static final int			INIT_DATA		= 11;
	private static final int			INIT_SAVE		= 12;
	private static final int			INIT_INFO		= 13;

	/**
	 * Parsed reply of the info request, or null until that reply arrives; its row data is what the
	 * form edits and what submitSave posts.
	 */
	private ApplicantInfoRespond		applicantInfoRespond;
	private String						viewResponse;
	/**
	 * Comma-terminated list of the picked contacts, rebuilt by initUser and posted as targetItem.
	 */
	private StringBuilder				userIds			= new StringBuilder();

	private TextView					tv_applicants;

	private Spinner						sp_area_to_read;
	private Spinner						sp_user_to_read;
	private Spinner						sp_period_to_read;
	private LinearLayout				user_layout;
	private Button						grantBtn;
	private View						grantLayout;
	private View						user_to_read_layout;
	private EditText					tv_memo;

	private Spinner						sp_term;
	private View						term_layout;
	private View						date_layout;
	private EditText					startDate;
	private EditText					endDate;

	public static final String			FID				= "fid";
	public static final String			ARIDX			= "aridx";
	public static final String			IDs				= "IDs";
	public static final String			CT_IDX			= "ct_idx";

	private String						ids;
	private String						ct_idx;

	public ApplicantEditDelegate		appicantEditDelegate;



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ApplicantEditDelegate, or this cast throws
		// ClassCastException while the fragment attaches.
		appicantEditDelegate = (ApplicantEditDelegate) activity;
	}





	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Spinners report a zero-based index, while the row stores one-based codes, so picking the
		// first entry stores "1".
		position = position + 1;

		// Selections made before the info reply arrives have no row to write to and are ignored.
		if (applicantInfoRespond == null) {
			return;
		}

		ApplicantEditRow rowData = applicantInfoRespond.getRowData();

		if (sp_area_to_read == parent) {
			rowData.getArea_to_read().setSelected(String.valueOf(position));

			// The row decides whether a grant folder applies after the area code changes.
			// Switching area shows the folder the row already has, or the prompt text when there
			// is none.
			if (rowData.isShowGrantFolder() == false) {
				grantLayout.setVisibility(View.GONE);
			}
			else {
				grantLayout.setVisibility(View.VISIBLE);
				if (rowData.getFolder() == null) {
					grantBtn.setText(R.string.project_folder_select_msg);
				}
				else {
					grantBtn.setText(rowData.getFolder().getName(getActivity().getApplicationContext()));
				}
			}

		}
		else if (sp_user_to_read == parent) {
			// Code "2" is the only value that opens the panel for picking readers.
			rowData.setUser_to_read(String.valueOf(position));

			if (rowData.getUser_to_read().equals("2")) {
				user_to_read_layout.setVisibility(View.VISIBLE);
			}
			else {
				user_to_read_layout.setVisibility(View.GONE);
			}

		}
		else if (sp_period_to_read == parent) {
			rowData.setPeriod(String.valueOf(position));

			if (rowData.getPeriod().equals("1")) {
				// for kind = 1, as initEdit reads it
				term_layout.setVisibility(View.VISIBLE);
				date_layout.setVisibility(View.GONE);
				// The due-date adapter is built only when the term spinner has none yet, so an
				// existing term selection is kept.
				if (sp_term.getAdapter() == null) {
					ArrayAdapter<String> dueDate = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, rowData.dueDate(getActivity().getApplicationContext()));
					sp_term.setAdapter(dueDate);
				}

			}
			else if (rowData.getPeriod().equals("2")) {
				// for kind = 2
				term_layout.setVisibility(View.GONE);
				date_layout.setVisibility(View.VISIBLE);
			}
		}
		else if (sp_term == parent) {
			// Stores the one-based term index, which submitSave posts as ar_pre_day.
			rowData.setDue_date(String.valueOf(position));
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Both values are stored as arguments and read back in onActivityCreated; if either is missing
	 * there, no request is sent and the form stays empty.
	 */
	public static ApplicantInfoFragment newRequestInfoInstance(String ids, String ct_idx) {

		Bundle bundle = new Bundle();
		bundle.putString(IDs, ids);
		bundle.putString(CT_IDX, ct_idx);

		ApplicantInfoFragment fragment = new ApplicantInfoFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ids = getArguments().getString(IDs);
		ct_idx = getArguments().getString(CT_IDX);

		// Without both arguments the request cannot be built, so the form is left unfilled.
		if (ids == null || ct_idx == null) {
			return;
		}

		initRequestInfo();
	}





	private void initRequestInfo() {
		List<NameValuePair> item = new ArrayList<NameValuePair>();

		// Each comma-separated id becomes an indexed field, so "5,9" posts require_sel[0]=5 and
		// require_sel[1]=9.
		String[] aridxs = ids.split(",");
		int i = 0;
		for (String aridx : aridxs) {
			item.add(new BasicNameValuePair("require_sel[" + i + "]", aridx));
			i++;
		}

		item.add(new BasicNameValuePair("ct_idx", ct_idx));

		// The reply arrives in onHttpCompleted with tag INIT_INFO.
		HttpPost httpPost = RequestBuilder.build("/ngw/archive/archive/require_pop", item, getActivity());
		HttpItem httItem = new HttpItem(httpPost, INIT_INFO);
		httItem.setDelegate(this);
		sendRequest(httItem, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.archive_applicant_edit_layout, container, false);

		tv_applicants = view.findViewById(R.id.tv_applicants);
		sp_area_to_read = view.findViewById(R.id.sp_area_to_read);
		sp_user_to_read = view.findViewById(R.id.sp_user_to_read);
		sp_period_to_read = view.findViewById(R.id.sp_period_to_read);
		tv_memo = view.findViewById(R.id.tv_memo);

		sp_term = view.findViewById(R.id.sp_term);

		grantLayout = view.findViewById(R.id.grant_layout);
		user_to_read_layout = view.findViewById(R.id.user_to_read_layout);
		grantBtn = view.findViewById(R.id.grant_btn);
		user_layout = view.findViewById(R.id.user_container);

		term_layout = view.findViewById(R.id.term_layout);
		date_layout = view.findViewById(R.id.date_layout);
		startDate = view.findViewById(R.id.startDate);
		endDate = view.findViewById(R.id.endDate);

		// One click listener serves the folder button, the contacts area and both date fields;
		// onClick tells them apart by comparing the view.
		grantBtn.setOnClickListener(this);
		user_layout.setOnClickListener(this);

		sp_area_to_read.setOnItemSelectedListener(this);
		sp_user_to_read.setOnItemSelectedListener(this);
		sp_period_to_read.setOnItemSelectedListener(this);
		sp_term.setOnItemSelectedListener(this);
		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);

		return view;
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.project_create_project_menu;
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup rootView) {}

	/**
	 * ibBack leaves the screen, and ibSave posts the form through submitSave.
	 */
	@Override
	public boolean onOptionsItemSelected(View v) {

		switch (v.getId()) {
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibSave:
				submitSave();
				break;
		}

		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onHttpCompleted(int tag, IRequestItem item, byte[] data) {

		// The raw reply is decoded to a String with the platform default charset before Gson
		// parses it.
		viewResponse = new String(data);
		final Message message = Message.obtain();
		message.arg1 = tag;
		Gson gson;
		switch (tag) {
			case INIT_INFO:
				gson = new Gson();
				// The field is set here, before the UI-thread handoff, so initEdit and every later
				// handler see the loaded response.
				applicantInfoRespond = gson.fromJson(viewResponse, ApplicantInfoRespond.class);
				message.obj = applicantInfoRespond;
				break;

			case INIT_SAVE:
				gson = new Gson();
				BaseModel baseModel = gson.fromJson(viewResponse, BaseModel.class);
				message.obj = baseModel;
				break;
		}

		// Parsed objects travel in the Message: the tag goes in arg1 and the model in obj.
		onHandleResponse(message);
	}

	private void onHandleResponse(final Message msg) {

		// A detached fragment has no activity, so a late reply is dropped instead of calling
		// getActivity() on null.
		if (isAdded() == false) return;

		// The widgets touched below must be updated on the main thread, so the work is posted
		// there.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				int tag = msg.arg1;

				onRequestFinish();
				switch (tag) {
					case INIT_DATA:
						ApplicantEditRespond applicantInfoRespond = (ApplicantEditRespond) msg.obj;
						initEdit(applicantInfoRespond.getRows());
						getBaseActivity().invalidateMyOptionsMenu();
						break;

					case INIT_SAVE:
						BaseModel baseModel = (BaseModel) msg.obj;
						// On success the screen closes; on failure the server's message is shown
						// in a dialog.
						if (baseModel.isSuccess() == true) {
							Toast.makeText(getActivity().getApplicationContext(), R.string.alert_success_title, Toast.LENGTH_SHORT).show();
							getActivity().onBackPressed();
						}
						else {
							showMessageDialog(getString(R.string.alert_network_error_title), baseModel.getMsg(), "dialog");
						}
						break;

					case INIT_INFO:
						initInfo((ApplicantInfoRespond) msg.obj);
						break;
				}
			}
		});
	}

	private void initInfo(ApplicantInfoRespond applicantInfoRespond) {
		// Only the row data is needed to fill the form; the attributes are read later from the
		// field.
		this.initEdit(applicantInfoRespond.getRowData());
	}

	/**
	 * Every stored code is parsed with Integer.parseInt and shifted by one to get a spinner index,
	 * so a non-numeric code throws NumberFormatException.
	 */
	private void initEdit(ApplicantEditRow rowData) throws NumberFormatException {

		tv_applicants.setText(rowData.getApplicant_name());
		// area to read

		ArrayAdapter<String> area = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, rowData.AreaToRead(getActivity().getApplicationContext()));
		sp_area_to_read.setAdapter(area);

		// The stored code "1" selects index 0, the reverse of the shift in onItemSelected.
		sp_area_to_read.setSelection(Integer.parseInt(rowData.getArea_to_read().getSelected()) - 1);

		ArrayAdapter<String> user = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, rowData.UserToRead(getActivity().getApplicationContext()));
		sp_user_to_read.setAdapter(user);
		sp_user_to_read.setSelection(Integer.parseInt(rowData.getUser_to_read()) - 1);

		ArrayAdapter<String> period = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, rowData.periodToRead(getActivity().getApplicationContext()));
		sp_period_to_read.setAdapter(period);
		sp_period_to_read.setSelection(Integer.parseInt(rowData.getPeriod()) - 1);

		// The term panel is filled only when a due date is present; otherwise it keeps its layout
		// default until onItemSelected picks period 1.
		if (rowData.getPeriod().equals("1") && rowData.getDue_date() != null) {
			term_layout.setVisibility(View.VISIBLE);
			date_layout.setVisibility(View.GONE);
			ArrayAdapter<String> dueDate = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, rowData.dueDate(getActivity().getApplicationContext()));
			sp_term.setAdapter(dueDate);
			sp_term.setSelection(Integer.parseInt(rowData.getDue_date()) - 1);

		}
		else if (rowData.getPeriod().equals("2") && rowData.getDirect_input() != null) {
			term_layout.setVisibility(View.GONE);
			date_layout.setVisibility(View.VISIBLE);
		}

		if (rowData.isShowGrantFolder() == false) {
			grantLayout.setVisibility(View.GONE);
		}
		else {
			grantLayout.setVisibility(View.VISIBLE);
			if (rowData.getFolder() == null) {
				grantBtn.setText(R.string.project_folder_select_msg);
			}
			else {
				grantBtn.setText(rowData.getFolder().getName(getActivity().getApplicationContext()));
			}
		}

		if (rowData.getUser_to_read().equals("2")) {
			user_to_read_layout.setVisibility(View.VISIBLE);
		}
		else {
			user_to_read_layout.setVisibility(View.GONE);
		}

		// Contacts already on the request are drawn, and userIds is filled, only when the select
		// list is non-empty.
		if (rowData.getSelect_list() != null && rowData.getSelect_list().size() > 0) {
			initUser(user_layout, userIds, rowData.getContactTreeModelItems());
		}

		// Date fields are filled only while they are still empty, so dates the user already picked
		// are kept.
		if (applicantInfoRespond != null) initTimePicker(applicantInfoRespond.getAttr());

	}

	/**
	 * True only when the start date is not after the end date, both parsed with the server's date
	 * format; equal dates pass.
	 */
	private boolean validateTime() {
		boolean isvalid = false;

		try {
			isvalid = !Utilities.getCustomDateFormat(applicantInfoRespond.getAttr().getDate_format()).parse(startDate.getText().toString().toString())
				.after(Utilities.getCustomDateFormat(applicantInfoRespond.getAttr().getDate_format()).parse(endDate.getText().toString().toString()));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return isvalid;
	}

	private void submitSave() {

		// Dates are checked before the null check on the response, so with no info loaded the
		// error dialog shows rather than a silent return.
		if (validateTime() == false) {
			MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), getString(R.string.valid_time));
			((BaseActivity) getActivity()).showDiaLog(dialog);
			return;
		}

		if (applicantInfoRespond == null) {
			return;
		}
		ApplicantEditRow row = applicantInfoRespond.getRowData();

		List<NameValuePair> item = new ArrayList<NameValuePair>();

		// The applicant name is sent both as ar_inq_name and as searchPath.
		item.add(new BasicNameValuePair("ar_inq_name", tv_applicants.getText().toString()));
		item.add(new BasicNameValuePair("ar_type", row.getArea_to_read().getSelected()));
		item.add(new BasicNameValuePair("ar_limit", row.getUser_to_read()));
		item.add(new BasicNameValuePair("ar_kind", row.getPeriod()));
		// The folder id is sent only after a folder has been picked through the archive dialog.
		if (row.getFolder() != null) item.add(new BasicNameValuePair("ar_cl_ct_idx", row.getFolder().getId()));
		item.add(new BasicNameValuePair("ar_ct_idxs", applicantInfoRespond.getAttr().getAr_ct_idxs()));
		item.add(new BasicNameValuePair("ar_inq_user", applicantInfoRespond.getAttr().getAr_inq_use()));
		item.add(new BasicNameValuePair("ar_cns", applicantInfoRespond.getAttr().getAr_cns()));
		item.add(new BasicNameValuePair("searchPath", tv_applicants.getText().toString()));
		item.add(new BasicNameValuePair("ar_ment", tv_memo.getText().toString()));
		item.add(new BasicNameValuePair("targetItem", userIds.toString()));
		item.add(new BasicNameValuePair("ar_pre_day", row.getDue_date()));
		item.add(new BasicNameValuePair("startDate", startDate.getText().toString()));
		item.add(new BasicNameValuePair("endDate", endDate.getText().toString()));

		// The reply returns with tag INIT_SAVE, and on success the screen closes.
		HttpPost httpPost = RequestBuilder.build("/ngw/archive/archive/require_paper", item, getActivity());
		HttpItem httItem = new HttpItem(httpPost, INIT_SAVE);
		httItem.setDelegate(this);
		sendRequest(httItem, true);

	}

	/**
	 * Empty fields default to a one-week window: the start is today and the end is today plus 7
	 * days. Calendar.add carries over a month or year end, so the last day of a month gives an end
	 * date 7 days later in the next month.
	 */
	private void initTimePicker(ApplicantEditAttr attr) {
		Calendar sCalendar = Calendar.getInstance();

		if (startDate.getText().toString().equals("")) {
			startDate.setText(Utilities.getCustomDateFormat(attr.getDate_format()).format(sCalendar.getTime()));
		}

		if (endDate.getText().toString().equals("")) {
			sCalendar.add(Calendar.DAY_OF_YEAR, 7);
			endDate.setText(Utilities.getCustomDateFormat(attr.getDate_format()).format(sCalendar.getTime()));
		}

	}

	@Override
	public void onHttpError(int tag, IRequestItem item) {
		// Every failure is reported as C.NETWORK_ERROR, whatever the request tag was.
		Message message = Message.obtain();
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		if (v == grantBtn) {

			// The folder picker is opened by the host activity; the chosen folder returns through
			// onArchiveSelectDialogListener.
			appicantEditDelegate.GrantFolderListener(7, TAG);

		}
		else if (v == user_layout) {

			// The picked contacts return to onActivityResult under LEADER_CONTACTS.
			ActivityUtils.startContacts(this, LEADER_CONTACTS, 0, null, 1);

		}
		else if (v == startDate) {
			// The picker opens at the response's start date; if that fails to parse, cal2 keeps
			// the current date.
			Calendar cal2 = Calendar.getInstance();

			try {
				cal2.setTime(Utilities.getCustomDateFormat(applicantInfoRespond.getAttr().getDate_format()).parse(applicantInfoRespond.getAttr().getStart_date()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			int sYear = cal2.get(Calendar.YEAR);
			int sMonth = cal2.get(Calendar.MONTH);
			int sDay = cal2.get(Calendar.DAY_OF_MONTH);

			Intent intent2 = new Intent(getActivity(), DatePickerActivity.class);
			// The field's view id is sent along, and the picker returns it, so onActivityResult
			// can tell which field to fill.
			DatePickerActivity.addParams(intent2, sDay, sMonth, sYear, startDate.getId(), 1);

			startActivityForResult(intent2, C.ID_DATE_PICKER);

		}
		else if (v == endDate) {
			Calendar cal3 = Calendar.getInstance();

			try {
				// As with the start field, a parse failure leaves cal3 at the current date.
				cal3.setTime(Utilities.getCustomDateFormat(applicantInfoRespond.getAttr().getDate_format()).parse(applicantInfoRespond.getAttr().getEnd_date()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			int eYear = cal3.get(Calendar.YEAR);
			int eMonth = cal3.get(Calendar.MONTH);
			int eDay = cal3.get(Calendar.DAY_OF_MONTH);

			Intent intent3 = new Intent(getActivity(), DatePickerActivity.class);
			DatePickerActivity.addParams(intent3, eDay, eMonth, eYear, endDate.getId(), 1);

			startActivityForResult(intent3, C.ID_DATE_PICKER);

		}

	}

	@Override
	public void onArchiveSelectDialogListener(TreeModel model, String tag) {
		// The chosen tree node becomes the row's folder, so submitSave can post its id as
		// ar_cl_ct_idx.
		Folder folder = new Folder();
		folder.setId(model.getId());
		folder.setName(model.getName());
		applicantInfoRespond.getRowData().setFolder(folder);
		applicantInfoRespond.getAttr().setSearchPath(model.getName());
		grantBtn.setText(model.getName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing.
		if (resultCode != Activity.RESULT_OK) return;



		switch (requestCode) {

			case LEADER_CONTACTS:
					ArrayList<ContactTreeModelItem> contactTreeModelItems = data.getExtras().getParcelableArrayList("result");

					// The new contact list replaces the shown list, and userIds is rebuilt from
					// it.
					initUser(user_layout, userIds, contactTreeModelItems);

					break;

			// date picker result
			case C.ID_DATE_PICKER:

				// The picker returns day, month, year and the view id under these keys; a missing
				// key reads as 0.
				int day = data.getIntExtra("data", 0);
				int month = data.getIntExtra("data1", 0);
				int year = data.getIntExtra("data2", 0);
				int viewid = data.getIntExtra("data3", 0);

				Calendar cal = Calendar.getInstance();

				// Month is zero-based as Calendar expects, matching the value sent from onClick;
				// the time of day stays the current one.
				cal.set(year, month, day);

				// The returned view id picks which field gets the date, formatted with the
				// server's date format.
				if (viewid == startDate.getId()) {
					startDate.setText(Utilities.getCustomDateFormat(applicantInfoRespond.getAttr().getDate_format()).format(cal.getTime()));

				}
				else if (viewid == endDate.getId()) {

					endDate.setText(Utilities.getCustomDateFormat(applicantInfoRespond.getAttr().getDate_format()).format(cal.getTime()));

				}

				break;

		}
	}

	/**
	 * The container and the builder are cleared and rebuilt from the whole list on every call, so
	 * the view rows and the posted ids always match items.
	 */
	private void initUser(final LinearLayout container, final StringBuilder buidler, final ArrayList<ContactTreeModelItem> items) {

		// A null list leaves both the shown contacts and userIds as they were.
		if (items == null) return;

		Iterator<ContactTreeModelItem> iterator = items.iterator();
		container.removeAllViews();
		buidler.setLength(0);
		Set<String> added = new HashSet<String>();

		while (iterator.hasNext()) {
			final ContactTreeModelItem contactItem = iterator.next();

			LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.address_book_item, null);

			TextView main_user = layout.findViewById(R.id.address_item_title);
			ImageView delete = layout.findViewById(R.id.address_item_delete);
			main_user.setText(contactItem.getText());

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deleting removes the contact from the shared list and redraws everything,
					// which also rebuilds userIds without it.
					items.remove(contactItem);
					initUser(container, buidler, items);
				}
			});

			// separator between entries, not after the last one
			if (iterator.hasNext() == true) {
				View view = new View(getActivity());
				// A full-width black line one pixel high.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
				view.setLayoutParams(params);
				view.setBackgroundColor(Color.BLACK);
				layout.addView(view);

			}

			container.addView(layout);
			// An entry is appended only when the same entry has not been appended before. Each entry
			// ends with a comma, so two contacts give "a_1,b_2,".
			String entry;
			if (contactItem.getAttributes() != null)
				entry = contactItem.getAttributes().getCn() + "_" + contactItem.getAttributes().getUserno();
			else
				entry = contactItem.getId();
			if (added.add(entry)) {
				buidler.append(entry);
				buidler.append(",");
			}
		}

	}

}
