/*
 * Builds the form for writing or editing an expense budget: subject, creator, a budget amount or
 * the unlimited option, a date range, a currency, participant and cc contacts, an HTML memo and a
 * list of expense items. The edit id in the arguments decides between loading the write-init data
 * and loading the existing record; either response fills the form and the currency spinner.
 * Picking a currency fetches its exchange ratios, which the budget checks use to convert item
 * amounts. Saving first reads the editor HTML, then validates, uploads any item attachments, and
 * only after that upload succeeds posts the expense.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.expense.ExpenseActivity;
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseViewAdapter;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseEditModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseExchangeRatioModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseViewModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseWriteModel;
import com.Miraria.GlobalGroupware.expense.model.ItemExpenseInitModel;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

/**
 * The host activity must implement ExpenseWriteFragmentDelegate; it opens the date picker and the
 * add-item screen, and it receives the final save response.
 */
public class ExpenseWriteFragment extends BaseWriteFragment implements IHttpManagerDelegate, IHtmlEditor, View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Request id that onHttpCompleted and handleResponse use to tell exchange-ratio responses
	 * apart from init and attachment responses.
	 */
	public static final int ID_REQUEST_RATIO = 111;
	public static final String KEY_MODEL_VIEW = "expense_view";
	public static final String KEY_FOLDER_ID = "key_folder_id";
	public static final String TAG = "ExpenseWriteFragment";
	public static final String TAG_WRITE_FRAGMENT = "expense_write_fragment";

	private EditText edtSubject;
	private EditText edtCreator;
	private EditText edtAmount;
	private ExpenseWriteFragmentDelegate delegate;
	private WebView wvEditor;
	ScrollView scrollView;
	private ViewGroup gv_cc;
	private TextView tv_title;
	private ViewGroup layoutUser;
	private ViewGroup gv_parent;
	private Button btnStartDate;
	private Button btnEndDate;
	private Spinner spinner_currency;


	private RequestManager requestManager;
	private CheckBox cbxShareUser;
	private ViewGroup gvContenerUser;
	private CheckBox cbxUnlimit;
	private ViewGroup group_cc;
	/**
	 * Which date button the next setDate call writes to; onClick and initDate set it before the
	 * date is chosen.
	 */
	private int dateInputId;
	private ImageView btn_add_expense_item;
	private ExpandableListView lv_detail;
	private TextView tv_count_expense;
	private ExpenseViewAdapter adapter;
	private AddItemExpenseFragment.CurrencyAdapterSpinner adapterCurrency;
	/**
	 * Record id read from the "data1" argument; when it is empty the form writes a new expense,
	 * otherwise it edits this record.
	 */
	private String idEdit;
	private CheckBox btn_expand;
	/**
	 * Last init or edit response, kept so that the edit-mode budget check can read the amounts
	 * already spent.
	 */
	private ExpenseEditModel editModel;
	/**
	 * Latest exchange ratios; it stays null until the first ratio response arrives, and adding an
	 * item does nothing until then.
	 */
	private ExpenseExchangeRatioModel modelExchange;
	/**
	 * Shared model that the form reads and writes; the contact lists shown on screen are this
	 * model's own lists, so removing a row also changes the model.
	 */
	private ExpenseWriteModel writeModel;


	public static ExpenseWriteFragment createInstance(Bundle args) {
		ExpenseWriteFragment fm = new ExpenseWriteFragment();
		if (args != null) {
			fm.setArguments(args);
		}
		return fm;
	}

	/**
	 * Puts the view model into the arguments under KEY_MODEL_VIEW; adapterPosition is not stored.
	 */
	public static ExpenseWriteFragment createInstance(ExpenseViewModel model, int adapterPosition) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_MODEL_VIEW, model);
		return createInstance(bundle);
	}

	/**
	 * The folder id triggers a server load in onActivityCreated, and the id under "data1" switches
	 * the form to edit mode.
	 */
	public static ExpenseWriteFragment createInstance(String folderId, String id) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_FOLDER_ID, folderId);
		bundle.putString("data1", id);
		return createInstance(bundle);
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem item, byte[] response) {
		String result = new String(response);
		Log.v("VKD", result);
		final Message msg = Message.obtain();
		msg.arg1 = id;
		Gson gson = new Gson();
		switch (id) {
			case ID_REQUEST_RATIO:
				Log.v("VKD", result);
				msg.obj = gson.fromJson(result, ExpenseExchangeRatioModel.class);
				break;
			case C.ID_ATTACH_FILE:
				CommonResponse res = gson.fromJson(result, CommonResponse.class);
				if (res.isSuccess()) {
					requestMenuSave();
				}
				break;
			case C.ID_EDIT_INIT:
				msg.obj = gson.fromJson(result, ExpenseEditModel.class);
				break;
		}
		handleResponse(msg);
	}

	@Override
	public void onHttpError(int id, IRequestItem item) {
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (adapterCurrency != null) {
			requestExchangeRatio(adapterCurrency.getModelData().getData().get(position).getId());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public interface ExpenseWriteFragmentDelegate {
		void ExpenseWriteFragmentDelegate_OnOpenDatePicker(String str);

		void ExpenseWriteFragmentDelegate_OnAddExpenseItem(ExpenseWriteModel writeModel, ExpenseExchangeRatioModel modelExchange, double inputAmount);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (ExpenseWriteFragmentDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_write_expense, container, false);
		findView(v);
		initData();
		return v;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (writeModel == null) {
			writeModel = new ExpenseWriteModel();
		}
		writeModel.setIs_unlimited(cbxUnlimit.isChecked());
		if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KEY_FOLDER_ID))) {
			if (TextUtils.isEmpty(idEdit)) {
				requestInitData();
			} else {
				sendRequestEditData();
			}
		}
		initDate();
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
			case R.id.ibSave: {
				getHtmlContent();
				break;
			}
			case R.id.ibBack: {
				getActi().onBackPressed();
				break;
			}
		}
		return false;
	}

	@Override
	public void beforeModeChange(int mode) {

	}

	@Override
	public void notifyContentChanged() {

	}

	private void findView(View v) {
		edtCreator = (EditText) v.findViewById(R.id.edt_creator);
		cbxShareUser = (CheckBox) v.findViewById(R.id.cbx_share_user);
		gvContenerUser = (LinearLayout) v.findViewById(R.id.gv_users);
		layoutUser = (LinearLayout) v.findViewById(R.id.group_user);
		gv_parent = (ViewGroup) v.findViewById(R.id.gv_parent);
		cbxUnlimit = (CheckBox) v.findViewById(R.id.cbx_unlimited);
		edtAmount = (EditText) v.findViewById(R.id.edt_amount);
		btnStartDate = (Button) v.findViewById(R.id.btn_start_date);
		btnEndDate = (Button) v.findViewById(R.id.btn_end_date);
		spinner_currency = (Spinner) v.findViewById(R.id.spinner_currency);

		gv_cc = (LinearLayout) v.findViewById(R.id.gv_cc);
		group_cc = (LinearLayout) v.findViewById(R.id.group_cc);
		edtSubject = (EditText) v.findViewById(R.id.edt_subject);
		wvEditor = (WebView) v.findViewById(R.id.webView);
		scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		btn_expand = (CheckBox) v.findViewById(R.id.btn_expand);
		lv_detail = (ExpandableListView) v.findViewById(R.id.lv_detail);
		// While a finger is down the parent is told not to intercept touches, so the nested list
		// scrolls instead of the outer ScrollView. The event is still handed to the list, and true
		// marks it consumed.
		lv_detail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				v.onTouchEvent(event);
				return true;
			}
		});
		btn_add_expense_item = (ImageView) v.findViewById(R.id.btn_add_expense_item);
		tv_count_expense = (TextView) v.findViewById(R.id.tv_count_expense);
		setListener(v);
	}

	/**
	 * Fills the creator field with the signed-in user id. In edit mode the gv_parent section is
	 * hidden and the edit title is shown.
	 */
	private void initData() {
		setHtmlEditor(this);
		setWebView(wvEditor, scrollView);
		AppSetting setting = AppSetting.getInstance(getActi());
		edtCreator.setText(setting.getUserId());

		adapter = new ExpenseViewAdapter(getActivity(), ExpenseViewAdapter.MODE_ADD);

		lv_detail.setAdapter(adapter);
		if (writeModel != null) {
			adapter.setData(writeModel.getListExpenseItem());
			tv_count_expense.setText(String.format(Locale.ENGLISH, "(%s)", writeModel.getListExpenseItem().size()));
		}
		idEdit = getArguments().getString("data1");
		if (!TextUtils.isEmpty(idEdit)) {
			gv_parent.setVisibility(View.GONE);
			tv_title.setText(getResources().getString(R.string.edit_expense_title));
		} else {
			tv_title.setText(getResources().getString(R.string.write_expense_title));
		}
	}

	/**
	 * Sets the start date to today and the end date to seven days later, through setDate so that
	 * the start/end ordering rules apply.
	 */
	private void initDate() {
		Calendar today = Calendar.getInstance();
		//trunc time
		today.set(Calendar.HOUR, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);

		// dateInputId must be set before each setDate call, because setDate chooses its target
		// button from it.
		dateInputId = R.id.btn_start_date;
		setDate(today.get(Calendar.YEAR), today.get(Calendar.DATE), today.get(Calendar.MONTH));

		// end date defaults to one week later
		today.add(Calendar.DATE, 7);
		dateInputId = R.id.btn_end_date;
		setDate(today.get(Calendar.YEAR), today.get(Calendar.DATE), today.get(Calendar.MONTH));
	}

	/**
	 * Parses a displayed date string back to a Calendar and cuts off the time, so comparisons are
	 * by day.
	 */
	private Calendar getDateUse(String stringDate) {
		Date date = TextAppFormater.parseDate(stringDate, getActivity());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return DateUtils.truncate(calendar, Calendar.DATE);
	}

	/**
	 * Arguments are in the order year, day, month, and month is zero-based as in Calendar; callers
	 * pass YEAR, DATE, MONTH to match.
	 */
	public void setDate(int year, int day, int month) {
		Calendar lCalendar = Calendar.getInstance();
		lCalendar.set(year, month, day, 0, 0 , 0);
		String output = TextAppFormater.formatDate(year, month, day, getActivity());
		switch (dateInputId) {
			case R.id.btn_end_date:
				// An end date before the start is rejected with a toast and the old end date
				// stays. Example: start 10 May, picked end 8 May, so nothing changes.
				if (writeModel != null) {
					if (lCalendar.getTimeInMillis() < getDateUse(writeModel.getStart_date()).getTimeInMillis()) {

						Toast.makeText(getActivity(), R.string.date_time_valid_error, Toast.LENGTH_LONG).show();
					} else {
						writeModel.setEnd_date(output);
						btnEndDate.setText(output);
					}
				}
				break;
			case R.id.btn_start_date:
				// A start date after the current end moves the end to the same day. Example: start
				// 20 May with end 15 May gives both as 20 May.
				if (writeModel != null) {
					writeModel.setStart_date(output);
					btnStartDate.setText(output);
					if (lCalendar.getTimeInMillis() > getDateUse(writeModel.getEnd_date()).getTimeInMillis()) {
						writeModel.setEnd_date(output);
						btnEndDate.setText(output);
					}
				}
				break;
		}
	}



	/**
	 * The "write" init request returns the currency list and defaults; its response is routed as
	 * C.ID_EDIT_INIT, the same as an edit load.
	 */
	public void requestInitData() {
		HttpItem item = requestManager.loadInitExpenseItem("write", C.ID_EDIT_INIT);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	public void requestExchangeRatio(String currencyId) {
		HttpItem item = requestManager.loadExchangeRatio(currencyId, ID_REQUEST_RATIO);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	/**
	 * Loads the existing record for idEdit; handleResponse treats it just like the init response.
	 */
	private void sendRequestEditData() {
		HttpItem item = requestManager.getLinkInfoDetailItem(idEdit, "write", C.ID_EDIT_INIT);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	private void setListener(View v) {
		// Disabling the amount field follows the unlimited box both at start and on every change,
		// and the change also updates the model flag.
		edtAmount.setEnabled(!cbxUnlimit.isChecked());
		CheckBox cbxShareUser = (CheckBox) v.findViewById(R.id.cbx_share_user);
		cbxShareUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				gvContenerUser.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		CheckBox cbxUnlimit = (CheckBox) v.findViewById(R.id.cbx_unlimited);
		cbxUnlimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edtAmount.setEnabled(!isChecked);
				if (writeModel != null) {
					writeModel.setIs_unlimited(isChecked);
				}

			}
		});
		gvContenerUser.setOnClickListener(this);
		gv_cc.setOnClickListener(this);
		gv_parent.setOnClickListener(this);
		btn_expand.setOnClickListener(this);
		btn_add_expense_item.setOnClickListener(this);
		btnStartDate.setOnClickListener(this);
		btnEndDate.setOnClickListener(this);

		spinner_currency.setOnItemSelectedListener(this);
	}
	
	/**
	 * A null currency model leaves the spinner without an adapter, so onItemSelected then requests
	 * nothing.
	 */
	private void setCurrencyMethod(ItemExpenseInitModel.Currency currencyModel) {
		if (currencyModel != null) {
			adapterCurrency = new AddItemExpenseFragment.CurrencyAdapterSpinner(getActivity(),
					android.R.layout.simple_spinner_item, currencyModel);
			adapterCurrency.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			spinner_currency.setAdapter(adapterCurrency);
		}
	}

	/**
	 * Server rows replace the whole write model when present. In edit mode the form is then filled
	 * from it, and an empty max amount is shown as unlimited.
	 */
	private void setModel(ExpenseEditModel model) {
		if (model.getRows() != null) {
			writeModel = model.getRows();
		}
		if (!TextUtils.isEmpty(idEdit)) {
			addViewToAddressBook(layoutUser, writeModel.getParticipantList());
			addViewToAddressBook(group_cc, writeModel.getCcUsers());
			if (TextUtils.isEmpty(writeModel.getMaxAmount())) {
				cbxUnlimit.setChecked(true);
			} else {
				cbxUnlimit.setChecked(false);
				edtAmount.setText(writeModel.getMaxAmount());
			}

			edtSubject.setText(writeModel.getSubject());
			// for initHtml
			writeModel.setHtml(writeModel.getMemo());
			cbxShareUser.setChecked(writeModel.is_share_user());
			gvContenerUser.setVisibility(writeModel.is_share_user() ? View.VISIBLE : View.GONE);
			wvEditor.reload();
			btnStartDate.setText(writeModel.getStart_date());
			btnEndDate.setText(writeModel.getEnd_date());
		}
		// The spinner shows the record's own currency when it has one, otherwise the server's
		// default currency.
		ItemExpenseInitModel.Currency currencyObj = model.getAttr() != null ? model.getAttr().getCurrency() : null;


		if (model.getAttr() != null && currencyObj != null) {
			setCurrencyMethod(model.getAttr().getCurrency());
			if (!TextUtils.isEmpty(writeModel.getCurrency_id())) {
				spinner_currency.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(currencyObj.getData(), writeModel.getCurrency_id()));
			} else {

				spinner_currency.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(currencyObj.getData(), currencyObj.getDefault_value()));
			}
		}
	}

	/**
	 * Does nothing once the fragment is detached. Responses are applied on the UI thread, and
	 * onRequestFinish runs after every id, including the attachment id, which has no case here.
	 */
	private void handleResponse(final Message msg) {
		if (!isAdded()) return;
		((Activity) getActivity()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
					case C.ID_EDIT_INIT:
						editModel = (ExpenseEditModel) msg.obj;
						if (editModel.isSuccess()) {
							setModel(editModel);
							if (editModel.getAttr() != null && editModel.getAttr().getCurrency() != null) {
								// After init, ratios are always fetched for the default currency,
								// not for the record's saved currency.
								requestExchangeRatio(editModel.getAttr().getCurrency().getDefault_value());
							}
						}

						break;
					case ID_REQUEST_RATIO:
						modelExchange = (ExpenseExchangeRatioModel) msg.obj;
						if (modelExchange != null && modelExchange.isSuccess()) {
							if (!cbxUnlimit.isChecked()) {
								// An empty amount counts as 0.0; the value is stored as a Double
								// string, so "1500" becomes "1500.0".
								Double budget = TextUtils.isEmpty(edtAmount.getText().toString().trim()) ? (Double) 0.0 : Double.parseDouble(edtAmount.getText().toString().trim());
								writeModel.setMaxAmount(budget.toString());
								Log.v("VKD", "Max amount: " + budget);
							}
						}
						break;
				}
				onRequestFinish();
			}
		});

	}

	private ExpenseActivity getActi() {
		return (ExpenseActivity) getActivity();
	}

	/**
	 * Rebuilds the container from the list on each call. Each row's delete button removes that
	 * contact from the same list and redraws, and a 1px gray line separates rows except after the
	 * last.
	 */
	private void addViewToAddressBook(final ViewGroup vContainer, final List<ContactTreeModelItem> lists) {
		Iterator<ContactTreeModelItem> iterator = lists.iterator();
		vContainer.removeAllViews();
		while (iterator.hasNext()) {
			final ContactTreeModelItem contact = iterator.next();

			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout lAddressItem = (LinearLayout) inflater.inflate(R.layout.address_book_item, null);

			TextView tvContactName = (TextView) lAddressItem.findViewById(R.id.address_item_title);
			ImageView ivDel = (ImageView) lAddressItem.findViewById(R.id.address_item_delete);

			tvContactName.setText(contact.getText());
			/**
			 * when click on delete button, this contact will remove from contact list and delete layout from list view.
			 */
			ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lists.remove(contact);
					addViewToAddressBook(vContainer, lists);
				}
			});
			if (iterator.hasNext()) {
				View line = new View(getActivity());
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				line.setBackgroundColor(Color.GRAY);
				lAddressItem.addView(line);
			}
			vContainer.addView(lAddressItem);
		}
	}

	/**
	 * The id is the clicked view id that round-trips through ContactSelectionActivity. Contacts
	 * are appended as returned, with no check for duplicates.
	 */
	private void addNewContact(int id, List<ContactTreeModelItem> result) {
		switch (id) {
			case R.id.gv_users:
				if (result != null) {

					writeModel.getParticipantList().addAll(result);
				}
				addViewToAddressBook(layoutUser, writeModel.getParticipantList());
				break;
			case R.id.gv_cc:
				if (result != null) {
					writeModel.getCcUsers().addAll(result);

				}
				addViewToAddressBook(group_cc, writeModel.getCcUsers());
				break;
		}

	}

	/**
	 * Copies the form into writeModel before validation and save. The currency is taken from the
	 * text of the selected spinner view. Max amount becomes null when unlimited, and participants
	 * are cleared when sharing is off.
	 */
	public void prepare() {
		writeModel.setCategoryId(getArguments().getString(KEY_FOLDER_ID));
		writeModel.setIs_share_user(cbxShareUser.isChecked());
		writeModel.setSubject(edtSubject.getText().toString());
		if (spinner_currency != null && spinner_currency.getSelectedView() != null) {
			String content = ((TextView) spinner_currency.getSelectedView()).getText().toString();
			writeModel.setCurrency_id(content);

		}
		writeModel.setStart_date(btnStartDate.getText().toString());
		writeModel.setEnd_date(btnEndDate.getText().toString());
		if (!cbxUnlimit.isChecked()) {
			writeModel.setMaxAmount(edtAmount.getText().toString());
		} else {
			writeModel.setMaxAmount(null);
		}

		writeModel.setIs_unlimited(cbxUnlimit.isChecked());

		if (!cbxShareUser.isChecked() && writeModel.getParticipantList() != null) {
			writeModel.getParticipantList().clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gv_users:
			case R.id.gv_cc:
				Intent intent = new Intent(getActivity(), ContactSelectionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("cake", "o^s^c^p");
				// The clicked view id travels with the request so that onActivityResult knows
				// whether to fill participants or cc.
				intent.putExtra("data", v.getId());
				startActivityForResult(intent, C.ACTIVITY_ADD_CONTACT);
				break;

			case R.id.btn_start_date:
				dateInputId = R.id.btn_start_date;
				if (delegate != null) {
					delegate.ExpenseWriteFragmentDelegate_OnOpenDatePicker(writeModel.getStart_date());
				}
				break;

			case R.id.btn_end_date:
				dateInputId = R.id.btn_end_date;
				if (delegate != null) {
					delegate.ExpenseWriteFragmentDelegate_OnOpenDatePicker(writeModel.getEnd_date());
				}
				break;

			case R.id.btn_expand:
				lv_detail.setVisibility(lv_detail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;

			case R.id.btn_add_expense_item:
				// A budget is required before adding items unless unlimited is checked.
				if (!cbxUnlimit.isChecked() && TextUtils.isEmpty(edtAmount.getText().toString())) {
					showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.alert_input_budget));
					edtAmount.requestFocus();
					break;
				}


				if (delegate != null && modelExchange != null) {
					writeModel.setCurrency_id(((TextView) spinner_currency.getSelectedView()).getText().toString());
					// The remaining budget passed on is input minus the converted sum of existing
					// items. Example: budget 1000 with one item of 200 at ratio 1.5 gives 1000 −
					// 300 = 700.
					double inputAmount = TextUtils.isEmpty(edtAmount.getText().toString()) ? 0 : Double.parseDouble(edtAmount.getText().toString());
					double currentAmount = getSumAmountofAllItem(modelExchange.getListCu(), writeModel) != null ? getSumAmountofAllItem(modelExchange.getListCu(), writeModel) : 0;
					double maxAmount = inputAmount - currentAmount;
					Log.v("VKD", " inputAmount:" + inputAmount + "   maxAmount:" + maxAmount);
					delegate.ExpenseWriteFragmentDelegate_OnAddExpenseItem(writeModel, modelExchange, maxAmount);
				}
				break;
		}

	}

	/**
	 * Replaces the model with the one handed back, such as after an item is added, and refreshes
	 * the list and the count shown as "(n)".
	 */
	public void updateDataList(ExpenseWriteModel writeModel) {
		ExpenseWriteFragment.this.writeModel = writeModel;
		adapter.setData(this.writeModel.getListExpenseItem());

		tv_count_expense.setText(String.format(Locale.ENGLISH, "(%s)", this.writeModel.getListExpenseItem().size()));
	}

	/**
	 * The count comes from the adapter's items after the deletion.
	 */
	public void removeItemData(ExpenseDetailItemModel itemModel) {
		adapter.deleteItemList(itemModel);
		tv_count_expense.setText(String.format(Locale.ENGLISH, "(%s)", adapter.getItems().size()));
	}

	@Override
	public WriteModel getModel() {
		return writeModel;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case C.ACTIVITY_ADD_CONTACT:
					Bundle result = data.getExtras();
					ArrayList<ContactTreeModelItem> itemContacts = result.getParcelableArrayList("result");
					if (itemContacts != null) {
						addNewContact(result.getInt("data"), itemContacts);
					}
					break;

				default:
					break;
			}
		}
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.menu_write_expense;
	}

	@Override
	public void onGotHtml(final String html) {

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				writeModel.setHtml(html);
				prepare();
				if (TextUtils.isEmpty(edtSubject.getText().toString())) {
					showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.alert_missing_subject_input));
				} else if (cbxShareUser.isChecked() && (writeModel.getParticipantList() == null || writeModel.getParticipantList().size() < 1)) {
					showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.alert_missing_share_user));
				} else
				{
					if (!cbxUnlimit.isChecked()) {
						if (TextUtils.isEmpty(edtAmount.getText().toString())) {
							showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.alert_input_budget));
						} else {
							/***** check budget advance ******/
							if (TextUtils.isEmpty(idEdit)) {
								// For a new expense the budget must be at least the converted sum
								// of the items; an equal sum passes.
								if (!checkValidBudget(Double.parseDouble(edtAmount.getText().toString()), modelExchange.getListCu(), writeModel)) {
									showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert,
											getString(R.string.alert_expense_max_amount_limitation_wrong_msg));
									return;
								}

							} else {
								// edit case: the limit must not be below the amount already spent
								if (Double.parseDouble(edtAmount.getText().toString()) < getSumAmountInitEdit(modelExchange.getListCu(), editModel)) {
									// When editing, the budget must not fall below what the server
									// reports as already spent, and that sum is appended to the
									// message.
									showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert,
											String.format(Locale.ENGLISH, "%s %s", getString(R.string.alert_expense_max_amount_limitation_wrong_msg), " " + String.valueOf(getSumAmountInitEdit(modelExchange.getListCu(), editModel))));
									return;
								}
							}
							// When attachments are being uploaded, the save is sent later from
							// onHttpCompleted once the upload reports success.
							if (saveAttachment() <= 0)
								requestMenuSave();
						}
					} else {

						if (saveAttachment() <= 0)
							requestMenuSave();
					}
				}
			}
		});

	}

	/**
	 * Each expense item that has files gets one fresh UUID as its upload id, and each of its file
	 * names is prefixed with "uuid_". Returns the number of files queued, and 0 means no upload
	 * was started.
	 */
	private int saveAttachment() {
		List<WriteAttachment> fileList = new ArrayList<>();
		for (ExpenseDetailItemModel itemModel : writeModel.getListExpenseItem()) {
			String uploadId = Helper.generateUUID().toString();
			for (WriteAttachment attachment : itemModel.getFilesAttachment()) {
				itemModel.setUpload_id(uploadId);
				attachment.setName(uploadId + "_" + attachment.getName());
				fileList.add(attachment);
			}

		}

		if (fileList.size() > 0) {
			HttpItem item = requestManager.saveMultiAttachment(fileList, C.ID_ATTACH_FILE);
			item.setDelegate(this);
			uploadFile(item);
		}
		return fileList.size();
	}

	private void requestMenuSave() {
		// The response goes to the activity, not to this fragment; idEdit tells the request
		// manager whether this is a new expense or an edit.
		HttpItem item = requestManager.requestWriteExpense(writeModel, idEdit);
		item.setDelegate(getActi());
		sendRequest(item, true);
	}


	/**
	 * Converts each item amount with its currency's ratio and adds them up. An item whose currency
	 * has no ratio adds 0.
	 */
	private Double getSumAmountofAllItem(Map<String, String> ratio, ExpenseWriteModel writeModel) {
		Double totalAmount = 0.0;

		if (writeModel.getListExpenseItem() != null) {
			for (ExpenseDetailItemModel item : writeModel.getListExpenseItem()) {
				totalAmount += (Double.parseDouble(item.getAmount()) * getRatioByKey(ratio, item.getCurrency_id()));
			}
		}
		Log.v("VKD", " Sum total amount item : " + totalAmount);
		return totalAmount;
	}

	private boolean checkValidBudget(double budget, Map<String, String> ratio, ExpenseWriteModel writeModel) {
		if (budget >= getSumAmountofAllItem(ratio, writeModel))
			return true;
		else return false;
	}


	/**
	 * Sums the amounts already spent, converted with the exchange ratios.
	 */
	private Double getSumAmountInitEdit(Map<String, String> ratio, ExpenseEditModel editModel) {
		Double sum = 0.0;
		// Returns 0 when editModel is null or the server sent no spent sums.
		if (editModel != null && editModel.getAttr().getSumAmount() != null) {
			for (ExpenseEditModel.SumAmount item : editModel.getAttr().getSumAmount()) {
				sum += (Double.parseDouble(item.getSumAmount()) * getRatioByKey(ratio, item.getCurrencyId()));
			}
		}
		return sum;
	}

	/**
	 * Ratios are strings parsed with a US English NumberFormat, so the decimal separator is a dot
	 * on any device locale. A missing id gives 0.
	 */
	private double getRatioByKey(Map<String, String> ratio, String id) {
		// A parse failure is printed and also gives 0.
		Double exRatio = 0.0;
		try {
			if (ratio.get(id) != null)
				exRatio = NumberFormat.getNumberInstance(Locale.US).parse(ratio.get(id)).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return exRatio;
	}

}
