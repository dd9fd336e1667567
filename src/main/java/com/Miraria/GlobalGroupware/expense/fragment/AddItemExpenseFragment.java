/*
 * A form screen for adding or editing one expense item inside a larger expense. At creation it
 * reads the mode and models from its arguments and requests the item's option lists, and on return
 * it fills the spinners and form from them. Pressing save first collects the editor HTML;
 * onGotHtml then copies the form into writeItemModel and checks the amount against the budget. In
 * ADD mode the item goes back to the host through the delegate. In the other modes it is posted to
 * the server, after any attachments are uploaded, and responses come back through onHttpCompleted
 * into onHandleResponse on the UI thread.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseExchangeRatioModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseWriteModel;
import com.Miraria.GlobalGroupware.expense.model.ItemExpenseInitModel;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.DateTimeUtil;
import com.Miraria.GlobalGroupware.utils.NumberUtil;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddItemExpenseFragment extends BaseWriteFragment implements IHttpManagerDelegate, AdapterView.OnItemSelectedListener, IHtmlEditor, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Values for modeUse. ADD keeps the item in the parent model held in memory; EDIT and INSERT
	 * save it to the server. EDIT also loads the existing item by idEdit.
	 */
	public static final String MODE_ADD = "ADD";
	public static final String MODE_EDIT = "EDIT";
	public static final String MODE_INSERT = "INSERT";
	public static final String KEY_WRITE_MODEL = "key_write_model";
	public static final String KEY_MAX_AMOUNT = "key_max_amount";
	public static final String KEY_PARENT_MODEL = "key_parent_model";
	public static final String KEY_RATIO_EXCHANGE_MODEL = "key_ratio_exchange_model";

	private Spinner spinner_use_purpose, spinner_currency, spinner_payment_method, spinner_choose_credit_card;
	private EditText edt_amount, edt_title;
	private LinearLayout gv_users, group_user;
	private Button btnStartDate;
	private WebView wvEditor;
	private ScrollView scrollView;
	/**
	 * Id of the view that the next setDate call writes to; only btn_start_date is handled.
	 */
	private int dateInputId;
	private IAddItemExpenseFragmentDelegate delegate;
	/**
	 * Server option lists for the spinners; prepareData and onItemSelected index them by spinner
	 * position.
	 */
	private ItemExpenseInitModel initItem;
	/**
	 * Item being built. prepareData fills it from the form, and setModel may replace it with the
	 * loaded or edited item.
	 */
	private ExpenseDetailItemModel writeItemModel;
	/**
	 * Read from the "data1" and "data2" arguments in initUI; modeUse is one of the MODE_
	 * constants.
	 */
	private String idEdit, modeUse;
	private RequestManager requestManager;
	private LinearLayout layout_credit;
	/**
	 * Parent expense, present only when a write model was passed; ADD mode relies on it for the
	 * item list and the budget flag.
	 */
	private ExpenseWriteModel modelParent;
	/**
	 * Server-side parent detail, used for budget limits and date range when modelParent is null.
	 */
	private ExpenseDetailModel detailModel;
	private ExpenseExchangeRatioModel ratioModel;
	/**
	 * Budget ceiling for ADD mode and, in EDIT mode, the base for the available-amount check; it
	 * defaults to 0 when absent.
	 */
	private double maxAmount;


	/**
	 * initUI reads "data1" and "data2" from the arguments, so callers need to pass a bundle; with
	 * a null bundle no arguments are set.
	 */
	public static AddItemExpenseFragment createInstance(Bundle bundle) {
		AddItemExpenseFragment fragment = new AddItemExpenseFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	/**
	 * Packs all inputs under the keys that onActivityCreated and initUI read. The write model is
	 * put only when it is non-null, so modelParent stays null for server-side modes.
	 */
	public static AddItemExpenseFragment createInstance(double maxAmount, ExpenseExchangeRatioModel ratioModel, WriteModel writeModel, ExpenseDetailModel detailModel, String idEdit, String modeUse) {
		Bundle bundle = new Bundle();
		if (writeModel != null){
			bundle.putParcelable(KEY_WRITE_MODEL, writeModel);
		}
		bundle.putParcelable(KEY_PARENT_MODEL, detailModel);
		bundle.putString("data1", idEdit);
		bundle.putString("data2", modeUse);
		bundle.putDouble(KEY_MAX_AMOUNT, maxAmount);
		bundle.putSerializable(KEY_RATIO_EXCHANGE_MODEL, ratioModel);
		return createInstance(bundle);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView runs before onActivityCreated, so modeUse is already set when
		// requestInitData reads it.
		final View v = inflater.inflate(R.layout.fragment_dialog_add_item_expense, container, false);
		initUI(v);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request goes out before the arguments are read. Its response comes back later
		// through onHandleResponse, by which time modelParent and detailModel are set.
		requestInitData();
		if (writeItemModel == null){
			writeItemModel = new ExpenseDetailItemModel();
		}
		if (getArguments() != null){
			modelParent = (ExpenseWriteModel) getArguments().getParcelable(KEY_WRITE_MODEL);
			detailModel = getArguments().getParcelable(KEY_PARENT_MODEL);
			ratioModel = (ExpenseExchangeRatioModel) getArguments().getSerializable(KEY_RATIO_EXCHANGE_MODEL);
			maxAmount = getArguments().getDouble(KEY_MAX_AMOUNT, 0);
		}
		// initData runs initDate, whose setDate needs the models read just above.
		initData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity has to implement IAddItemExpenseFragmentDelegate, or this cast throws
		// ClassCastException when the fragment is attached.
		requestManager = new RequestManager(activity);
		delegate = (IAddItemExpenseFragmentDelegate) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.menu_write_expense;
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
			case R.id.ibBack:
                // Clearing the edit item means a later add from the parent does not reopen this
                // item in edit mode.
                if (modelParent != null){
                    modelParent.setEditItem(null);
                }
				getActivity().onBackPressed();
				break;
			case R.id.ibSave:
				// Save only asks for the editor HTML here; the save itself carries on in
				// onGotHtml, the IHtmlEditor callback.
				getHtmlContent();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(view);
	}

	@Override
	public WriteModel getModel() {
		return writeItemModel;
	}

	@Override
	public void notifyContentChanged() {

	}

	@Override
	public void beforeModeChange(int mode) {

	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem iRequestItem, byte[] data) {
		// The response bytes are decoded with the platform default charset. The Message here only
		// carries the code and the parsed object into onHandleResponse; it is never sent to a
		// Handler.
		final String modelResult = new String(data);
		final Message msg = Message.obtain();
		msg.arg1 = requestCode;

		Gson gson = new Gson();
		switch (requestCode) {
			// init data of the item
			case 1000:
				ItemExpenseInitModel itemModel = gson.fromJson(modelResult, ItemExpenseInitModel.class);
				msg.obj = itemModel;
				break;
			// item saved
			case C.ID_SAVE:
				msg.obj = gson.fromJson(modelResult, CommonResponse.class);
				break;
			// Other codes, including C.ID_ATTACH_FILE, leave msg.obj null; onHandleResponse looks
			// only at the code for those.
			default:
				break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem iRequestItem) {
		onHandleRequestError(null);
	}

	/**
	 * Returns early when the fragment is no longer added, since getActivity would then be null.
	 * The work runs on the UI thread because each branch touches views or shows toasts.
	 */
	private void onHandleResponse(final Message msg) {
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
					case 1000:
						initItem = (ItemExpenseInitModel) msg.obj;
						if (initItem != null && initItem.isSuccess()) {
							// The options menu is rebuilt once the init data has loaded, and then
							// the form is filled by setModel.
							getBaseActivity().invalidateMyOptionsMenu();
							setModel(initItem);
						} else {
							Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
						}
						break;
					case C.ID_SAVE:
						CommonResponse responseSave = (CommonResponse) msg.obj;
						if (responseSave.isSuccess()){
							delegate.IAddItemExpenseFragmentDelegate_OnEditOrInsert();
						} else {
							Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
						}
						break;
					// attachments uploaded, now save the item
					case C.ID_ATTACH_FILE:
						saveItemExpense();
						break;
					default:
						break;
				}
				// The request-finished notice is sent for every code, including unknown ones.
				getSendRequestable().onRequestFinish();
			}
		});
	}

	/**
	 * Spinner positions index straight into initItem's lists, because each adapter is built from
	 * the same list. The currency spinner also uses this listener but has no case here, so its
	 * choice is read only at save time.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		ItemExpenseInitModel.DatumUsePurpose purpose;
		ItemExpenseInitModel.DatumPaymentMethod paymentMethod;
		switch (adapterView.getId()) {
			case R.id.spinner_use_purpose:
				purpose = initItem.getRows().getUsePurpose().getData().get(position);
				writeItemModel.setUse_purpose_name(purpose.getTitle());
				writeItemModel.setUser_purpose_code(purpose.getId());
				break;
			case R.id.spinner_payment_method:
				paymentMethod = initItem.getRows().getPaymentsMethod().getData().get(position);
				writeItemModel.setPayment_method_name(paymentMethod.getName());
				// A cash payment hides the credit card section; any other method shows it.
				layout_credit.setVisibility(paymentMethod.isCash() ? View.GONE : View.VISIBLE);
				break;
			case R.id.spinner_choose_credit_card:
				ItemExpenseInitModel.DatumCreditCard creditCard = initItem.getRows().getCreditCard().getData().get(position);
				writeItemModel.setCredit_card_name(creditCard.getTitle());
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onGotHtml(final String html) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				writeItemModel.setHtml(html);
				prepareData();
				// canBeSaved is checked only after prepareData has copied the form into the model.
				if (writeItemModel.canBeSaved()) {
					// The currency adapter shows currency ids as labels, so the selected view's
					// text is the id itself.
					String strCurrency = ((TextView) spinner_currency.getSelectedView()).getText().toString();
					// Amount in the budget's currency: the typed value times the rate stored under
					// the selected currency id. For example, 100 at a rate of "1,200" becomes
					// 120000 on any device locale. With no ratio model the rate
					// is 1, and an empty field counts as 0.
					double amount = (TextUtils.isEmpty(edt_amount.getText().toString())) ? 0 : (Double.parseDouble(edt_amount.getText().toString())) *
							(ratioModel == null ? 1.0f : ratioModel.getRatioByKey(strCurrency));

					if(modeUse.equals(MODE_ADD)) {

						// An unlimited parent budget skips the check. Otherwise, with maxAmount
						// 500, an amount of 500 passes and 500.01 is rejected.
						if (modelParent.is_unlimited() || (maxAmount >= amount)) {
							if (delegate != null) {
								if (modelParent.getEditItem() != null) {
									// The edited item is swapped in at the edit item's own index,
									// which keeps the list order; the edit marker is then cleared.
									modelParent.getListExpenseItem().set(modelParent.getListExpenseItem().indexOf(modelParent.getEditItem()), writeItemModel);
									modelParent.setEditItem(null);
								} else {
									modelParent.getListExpenseItem().add(writeItemModel);
								}
								delegate.IAddItemExpenseFragmentDelegate_OnSave(modelParent);
								// The parent list is changed and handed back only when a delegate
								// is attached; otherwise nothing is saved and the screen stays
								// open.
								getActivity().onBackPressed();
							}
						} else {
							showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, String.format(Locale.ENGLISH, "%s", getString(R.string.alert_greater_than_budget_warning)));
							edt_amount.requestFocus();
						}
					} else {
						ExpenseDetailModel.Attr objAtt = detailModel.getRows();
						ExpenseExchangeRatioModel rateModel = ratioModel;
						// In EDIT mode the ceiling passed in is maxAmount. In INSERT mode it is
						// the detail row's max amount parsed by NumberUtil, or 0 when that is
						// null.
						double availableAmount = objAtt.getAmountAvalable(rateModel, modeUse.equals(MODE_EDIT) ? maxAmount : detailModel.getRows().getMax_amount() != null ? NumberUtil.getDoubleNumberFormat(detailModel.getRows().getMax_amount()) : 0);
						// Only limited budgets block an amount above the available figure.
						if (detailModel.getRows().getIs_limited() && amount > availableAmount) {
							showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.alert_greater_than_budget_warning));
						} else {
							// With attachments, the upload goes first, and its C.ID_ATTACH_FILE
							// response triggers saveItemExpense; without them the item is posted
							// right away.
							if (writeItemModel.getFilesAttachment().size() > 0) {
								requestSaveAttachnent();
							} else {
                                saveItemExpense();
							}
						}
					}
				} else {
					showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.alert_not_empty_input));
					edt_amount.requestFocus();
				}
			}
		});
	}

	private void requestSaveAttachnent() {
		// C.ID_ATTACH_FILE routes the upload response back to onHandleResponse, which then saves
		// the item.
		HttpItem item = requestManager.saveAttachment(writeItemModel.getFilesAttachment(), C.ID_ATTACH_FILE);
		item.setDelegate(this);
		uploadFile(item);
	}

    private void saveItemExpense() {
        // The expense id comes from the fragment tagged "view". When that fragment is absent,
        // iItemValueList stays null and is passed to the request as is.
        ExpenseViewFragment fragment1 = (ExpenseViewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("view");
        List iItemValueList = null;
        if (fragment1 != null) {
            iItemValueList = writeItemModel.buildItemExpense(idEdit, fragment1.getIdViewExpense(), getActivity());
        }

        HttpItem httpItem = requestManager.saveItemExpense(iItemValueList);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_start_date:
				// Recording the target first lets setDate, called back after the picker, know
				// which field to update.
				dateInputId = R.id.btn_start_date;
				if (delegate != null) {
					// The picker is seeded with the item's current start date string.
					delegate.IAddItemExpenseFragmentDelegate_OnOpenDatePicker(writeItemModel.getStart_use());
				}
				break;
			case R.id.gv_users:
				Intent contactIntent = new Intent(getActivity(), ContactSelectionActivity.class);
				contactIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// These extras are passed to the contact picker as they stand. "data" carries the
				// clicked view id, which returns in the result bundle and routes the contacts in
				// addNewContact.
				contactIntent.putExtra("cake", "o^s^c^p");
				contactIntent.putExtra("data", v.getId());
				contactIntent.putExtra("data1", 5);
				startActivityForResult(contactIntent, C.ACTIVITY_ADD_CONTACT);
				break;
			case R.id.img_add:
				delegate.IAddItemExpenseFragmentDelegate_OnAddCreditCard();
				break;
			case R.id.img_add_purpose:
				delegate.IAddItemExpenseFragmentDelegate_OnAddUsePurpose();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful contact pick is handled; the contacts come back under "result" and the
		// originating view id under "data".
		if (resultCode == Activity.RESULT_OK && requestCode == C.ACTIVITY_ADD_CONTACT) {
			Bundle bundle = data.getExtras();
			ArrayList<ContactTreeModelItem> arrayList = bundle.getParcelableArrayList("result");
			if (arrayList != null) {
				addNewContact(bundle.getInt("data"), arrayList);
			}
		}
	}

	/**
	 * Shows just the first contact in the container, after clearing whatever was there. With an
	 * empty or null list the container is left empty.
	 */
	private void addViewToAddressBook(final LinearLayout container, final List<ContactTreeModelItem> list) {
		container.removeAllViews();
		if (list != null && list.size() > 0) {
			final ContactTreeModelItem model = list.get(0);
			LinearLayout addressItem = (LinearLayout) ((LayoutInflater) getActivity().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.address_book_item, null);
			TextView addressItemTitle = (TextView) addressItem.findViewById(R.id.address_item_title);
			ImageView addressItemDelete = (ImageView) addressItem.findViewById(R.id.address_item_delete);
			addressItemTitle.setText(model.getText());
			addressItemDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting clears the shared list and the user fields, then redraws with the
					// now-empty list, which just empties the container. who_use_msg is not cleared
					// here.
					list.clear();
					writeItemModel.setWho_use(null);
					writeItemModel.setUcn(null);
					writeItemModel.setUserno(null);
					addViewToAddressBook(container, list);
				}
			});
			container.addView(addressItem);
		}
	}

	/**
	 * Only the users group is handled, and only its first contact is used.
	 */
	private void addNewContact(int viewId, List<ContactTreeModelItem> list) {
		if (viewId == R.id.gv_users) {
			if (list == null || list.size() == 0) {
				return;
			}
			writeItemModel.setWho_use(list.get(0).getText());
			writeItemModel.setWho_use_msg(list.get(0).getText());

			// An id split on "_" into exactly three parts sets ucn from the first and userno from
			// the third. For example, "a_b_c" gives ucn "a" and userno "c". Any other part count
			// leaves both unchanged.
			if (!TextUtils.isEmpty(list.get(0).getId())) {
				String idPart[] = list.get(0).getId().split("_");
				if (idPart.length == 3) {
					writeItemModel.setUcn(idPart[0]);
					writeItemModel.setUserno(idPart[2]);
				}
			}
			addViewToAddressBook(group_user, list);

		}
	}

	/**
	 * setDate rebuilds its own calendar at midnight, so the time fields set here do not change the
	 * result.
	 */
	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		dateInputId = R.id.btn_start_date;
		// Arguments are passed as year, day, month to match setDate's order; the month is
		// Calendar's 0-based value.
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH));
	}

	/**
	 * month is 0-based, as Calendar.set expects. The date is accepted only if it falls within the
	 * parent's start and end dates, with both bounds included.
	 */
	public void setDate(int year, int day, int month) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, 0, 0, 0);
		String date = TextAppFormater.formatDate(year, month, day, getActivity());

		if (dateInputId == R.id.btn_start_date) {

			// Without either parent model there is no range to check against, so the date is left
			// unset.
			if (modelParent == null && detailModel == null) {
                Log.i("VKD", "setDate : recheck model null");
				return;
			}
			// The range comes from modelParent when present, otherwise from the detail model's
			// rows. The end bound uses getEndDayCalendarFromString, while the start bound uses
			// parseCalendarFromString.
			long dateStart = DateTimeUtil.parseCalendarFromString(getActivity(), (modelParent == null) ? detailModel.getRows().getStart_date() : modelParent.getStart_date()).getTimeInMillis();
			long dateEnd = DateTimeUtil.getEndDayCalendarFromString(getActivity(), (modelParent == null) ? detailModel.getRows().getEnd_date() : modelParent.getEnd_date()).getTimeInMillis();

			if (dateStart <= c.getTimeInMillis() && c.getTimeInMillis() <= dateEnd) {
				writeItemModel.setStart_use(date);
				btnStartDate.setText(date);
			} else {
				// if date invalid then go back in range date
				String dateInRange = (modelParent == null) ? detailModel.getRows().getStart_date() : modelParent.getStart_date();
				writeItemModel.setStart_use(dateInRange);
				btnStartDate.setText(dateInRange);
				showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.date_invalid));
			}

		}
	}

	/**
	 * Copies the form into writeItemModel. is_admin is always set to true and the amount is stored
	 * as the raw text. Without init data, the spinner-based fields are skipped.
	 */
	private void prepareData() {
		writeItemModel.setTitle(edt_title.getText().toString());
		writeItemModel.setIs_admin(true);
		writeItemModel.setStart_use(btnStartDate.getText().toString());
		writeItemModel.setAmount(edt_amount.getText().toString());
		writeItemModel.setCreator(AppSetting.getInstance(getActivity()).getUserId());
		writeItemModel.setMemo(writeItemModel.getHtml());

		if (initItem == null) {
			return;
		}

		// Selected positions are used as indexes into initItem's lists; this holds because the
		// adapters list the same data in the same order.
		ItemExpenseInitModel.DatumUsePurpose datumUsePurpose = initItem.getRows().getUsePurpose().getData().get(spinner_use_purpose.getSelectedItemPosition());
		writeItemModel.setUse_purpose_id(datumUsePurpose.getId());

		ItemExpenseInitModel.DatumPaymentMethod datumPaymentMethod = initItem.getRows().getPaymentsMethod().getData().get(spinner_payment_method.getSelectedItemPosition());
		writeItemModel.setPayment_method_id(datumPaymentMethod.getId());

		// The currency id is the selected label text, since the currency adapter shows ids.
		writeItemModel.setCurrency_id(((TextView) spinner_currency.getSelectedView()).getText().toString());

		ItemExpenseInitModel.DatumPaymentMethod payment = initItem.getRows().getPaymentsMethod().getData().get(spinner_payment_method.getSelectedItemPosition());
		// Only a non-cash payment stores the selected card id. Cash sets the flag to false and
		// leaves id_e_payment as it was.
		if (!payment.isCash()) {
			writeItemModel.setIs_credit_card(true);
			writeItemModel.setId_e_payment(initItem.getRows().getCreditCard().getData().get(spinner_choose_credit_card.getSelectedItemPosition()).getId());
		} else {
			writeItemModel.setIs_credit_card(false);
		}
	}

	private void initUI(View view) {
		btnStartDate = (Button) view.findViewById(R.id.btn_start_date);
		edt_title = (EditText) view.findViewById(R.id.edt_title);
		gv_users = (LinearLayout) view.findViewById(R.id.gv_users);
		group_user = (LinearLayout) view.findViewById(R.id.group_user);
		spinner_use_purpose = (Spinner) view.findViewById(R.id.spinner_use_purpose);
		spinner_payment_method = (Spinner) view.findViewById(R.id.spinner_payment_method);
		edt_amount = (EditText) view.findViewById(R.id.edt_amount);
		spinner_currency = (Spinner) view.findViewById(R.id.spinner_currency);
		spinner_choose_credit_card = (Spinner) view.findViewById(R.id.spinner_choose_credit_card);
		wvEditor = (WebView) view.findViewById(R.id.webView);
		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		layout_credit = (LinearLayout) view.findViewById(R.id.layout_credit);
		// The mode and edit id are read here, so requestInitData, called later from
		// onActivityCreated, can use them.
		idEdit = getArguments().getString("data1");
		modeUse = getArguments().getString("data2");
		view.findViewById(R.id.ivImport).setVisibility(View.GONE);
		initAttachmentPart(view);
		initNotePart(view);
		// Registers this fragment as the click handler; onClick routes the four views.
		setViewListener(view);
	}

	private void setViewListener(View view) {
		btnStartDate.setOnClickListener(this);
		gv_users.setOnClickListener(this);
		view.findViewById(R.id.img_add).setOnClickListener(this);
		view.findViewById(R.id.img_add_purpose).setOnClickListener(this);

	}

	private void initData() {
		setHtmlEditor(this);
		// The HTML editor is wired before initDate sets the default start date.
		setWebView(wvEditor, scrollView);
		initDate();
	}

	public void requestInitData() {
		// ADD and INSERT load blank option lists; EDIT loads the existing item by idEdit. Both use
		// code 1000, so onHandleResponse treats them the same way.
		HttpItem item = (!modeUse.equals(MODE_EDIT) ? requestManager.loadInitExpenseItem("data", 1000) :
				requestManager.getLinkInfoDetailItem(idEdit, "data", 1000));
		item.setDelegate(this);
		sendRequest(item, true);
	}

	private void setModel(ItemExpenseInitModel model) {
		if (model.getRows() == null) {
			return;
		}

		// Adapters are set before any setSelection call below, so the selections have items to
		// point at.
		setDataUsePurpose(model.getRows().getUsePurpose());
		setPaymentMethod(model.getRows().getPaymentsMethod());
		setCurrencyMethod(model.getRows().getCurrency());
		setCreditCard(model.getRows().getCreditCard());

		// When editing a local item in ADD mode, the parent's edit item takes the place of any
		// item from the server, so the form shows the in-memory values.
		if (modeUse.equals(MODE_ADD) && modelParent.getEditItem() != null) {
			model.getRows().setItem(modelParent.getEditItem());
		}
		if (model.getRows().getItem() != null) {
			writeItemModel = model.getRows().getItem();
			edt_title.setText(writeItemModel.getTitle());
			edt_amount.setText(writeItemModel.getAmount());
			writeItemModel = model.getRows().getItem();
			writeItemModel.setHtml(writeItemModel.getMemo());
			spinner_use_purpose.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getUsePurpose().getData(), writeItemModel.getUse_purpose_id()));
			spinner_payment_method.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getPaymentsMethod().getData(), writeItemModel.getPayment_method_id()));
			spinner_currency.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getCurrency().getData(), writeItemModel.getCurrency_id()));
			// The stored card is selected only when the card spinner is currently visible.
			if (spinner_choose_credit_card.getVisibility() == View.VISIBLE) {
				spinner_choose_credit_card.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getCreditCard().getData(), writeItemModel.getId_e_payment()));
			}
			btnStartDate.setText(writeItemModel.getStart_use());
			if (writeItemModel.getFile_info() != null) {
				// Files already saved on the server are added to the attachment list before it is
				// redrawn.
				writeItemModel.getAttachments().addAll(writeItemModel.getFile_info().getFiles());
			}
			refreshAttachment();
			// The contact is rebuilt from the stored display text only. It has no id, so
			// addNewContact keeps the existing ucn and userno.
			if (!TextUtils.isEmpty(writeItemModel.getWho_use_msg())) {
				List<ContactTreeModelItem> list = new ArrayList<ContactTreeModelItem>();
				ContactTreeModelItem modelItem = new ContactTreeModelItem();
				modelItem.setText(writeItemModel.getWho_use_msg());
				list.add(modelItem);
				addNewContact(R.id.gv_users, list);
			}
			// Reloading the editor lets it pick up the memo just copied into the HTML.
			wvEditor.reload();
		} else {
			// A new item starts from the server defaults. The currency follows the parent's
			// currency when a parent model exists.
			spinner_use_purpose.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getUsePurpose().getData(), model.getRows().getUsePurpose().getDefault_value()));
			spinner_payment_method.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getPaymentsMethod().getData(), model.getRows().getPaymentsMethod().getDefault_value()));
			if (modelParent != null) {
				spinner_currency.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getCurrency().getData(), modelParent.getCurrency_id()));
			} else {
				spinner_currency.setSelection(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getCurrency().getData(), model.getRows().getCurrency().getDefault_value()));
			}
			int creditId = ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getCreditCard().getData(), model.getRows().getCreditCard().getDefault_value());
			// The default card is selected only when the default payment method is not cash.
			if (!model.getRows().getPaymentsMethod().getData().get(ItemExpenseInitModel.Rows.getIndexItemMethod(model.getRows().getPaymentsMethod().getData(), model.getRows().getPaymentsMethod().getDefault_value())).isCash()) {
				spinner_choose_credit_card.setSelection(creditId);
			}
		}
	}


	private void setDataUsePurpose(ItemExpenseInitModel.UsePurpose usePurpose) {
		if (usePurpose != null) {
			DataUsePurposeAdapterSpinner adapterProducts = new DataUsePurposeAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item, usePurpose);
			adapterProducts.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			spinner_use_purpose.setAdapter(adapterProducts);
			spinner_use_purpose.setOnItemSelectedListener(this);
		}
	}


	private void setPaymentMethod(ItemExpenseInitModel.PaymentMethod paymentsMethod) {

		if (paymentsMethod != null) {
			PaymentMethodAdapterSpinner adapterProducts = new PaymentMethodAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item, paymentsMethod);
			adapterProducts.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			spinner_payment_method.setAdapter(adapterProducts);
			spinner_payment_method.setOnItemSelectedListener(this);
		}
	}

	private void setCurrencyMethod(ItemExpenseInitModel.Currency currency) {
		if (currency != null) {
			CurrencyAdapterSpinner adapterProducts = new CurrencyAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item, currency);
			adapterProducts.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			spinner_currency.setAdapter(adapterProducts);
			spinner_currency.setOnItemSelectedListener(this);
		}
	}

	public void setCreditCard(ItemExpenseInitModel.CreditCard creditCard) {
		if (creditCard != null) {
			CreditCardAdapterSpinner adapterProducts = new CreditCardAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item, creditCard);
			adapterProducts.setDropDownViewResource(R.layout.tai_simple_spinner_item);
			spinner_choose_credit_card.setAdapter(adapterProducts);
			spinner_choose_credit_card.setOnItemSelectedListener(this);
		}
	}


	// Data Adapter use Spinner use purpose
	public static class DataUsePurposeAdapterSpinner extends ArrayAdapter<ItemExpenseInitModel.DatumUsePurpose> {
		private Context mContext;
		private ItemExpenseInitModel.UsePurpose modelData;
		LayoutInflater inflater;

		public DataUsePurposeAdapterSpinner(Context context, int textViewResourceId, ItemExpenseInitModel.UsePurpose modelData) {
			// The base adapter gets no list, so getCount and the view methods read modelData
			// directly.
			super(context, textViewResourceId);
			this.mContext = context;
			this.modelData = modelData;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null model gives an empty spinner.
			return (modelData == null) ? 0 : modelData.getData().size();
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			final TextView values = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
			values.setText(this.modelData.getData().get(position).getTitle());
			return values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a new view is inflated on every call.
			final TextView values = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			values.setText(this.modelData.getData().get(position).getTitle());
			return values;
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, matching the position indexing used in onItemSelected and
			// prepareData.
			return position;
		}


	}


	// Data Adapter use Spinner Payment method

	public static class PaymentMethodAdapterSpinner extends ArrayAdapter<ItemExpenseInitModel.PaymentMethod> {
		private Context mContext;
		private ItemExpenseInitModel.PaymentMethod modelData;
		LayoutInflater inflater;

		public PaymentMethodAdapterSpinner(Context context, int textViewResourceId, ItemExpenseInitModel.PaymentMethod modelData) {
			super(context, textViewResourceId);
			this.mContext = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.modelData = modelData;
		}

		@Override
		public int getCount() {
			// A null model gives an empty spinner.
			return (modelData == null) ? 0 : modelData.getData().size();
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			final TextView values = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
			values.setText(this.modelData.getData().get(position).getName());
			return values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView values = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			values.setText(this.modelData.getData().get(position).getName());
			return values;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


	}

	// Data Adapter use Spinner Currency

	public static class CurrencyAdapterSpinner extends ArrayAdapter<ItemExpenseInitModel.Currency> {
		private Context mContext;
		private ItemExpenseInitModel.Currency modelData;
		LayoutInflater inflater;

		public CurrencyAdapterSpinner(Context context, int textViewResourceId, ItemExpenseInitModel.Currency modelData) {
			super(context, textViewResourceId);
			this.mContext = context;
			this.modelData = modelData;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return (modelData == null) ? 0 : modelData.getData().size();
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			final TextView values = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
			// Shows the currency id as the label; prepareData and onGotHtml read this text back as
			// the currency id.
			values.setText(this.modelData.getData().get(position).getId());
			return values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView values = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			values.setText(this.modelData.getData().get(position).getId());
			return values;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Gives access to the currency list this adapter was built from.
		 */
		public ItemExpenseInitModel.Currency getModelData() {
			return modelData;
		}
	}

	// Data adapter use spinner credit card
	public static class CreditCardAdapterSpinner extends ArrayAdapter<ItemExpenseInitModel.CreditCard> {
		private Context mContext;
		private ItemExpenseInitModel.CreditCard modelData;
		LayoutInflater inflater;

		public CreditCardAdapterSpinner(Context context, int textViewResourceId, ItemExpenseInitModel.CreditCard modelData) {
			super(context, textViewResourceId);
			this.mContext = context;
			this.modelData = modelData;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null model gives an empty spinner.
			return (modelData == null) ? 0 : modelData.getData().size();
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			final TextView values = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
			values.setText(this.modelData.getData().get(position).getTitle());
			return values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView values = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			values.setText(this.modelData.getData().get(position).getTitle());
			return values;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * The host activity implements these callbacks; onAttach casts the activity to this type.
	 */
	public interface IAddItemExpenseFragmentDelegate extends BaseWriteFragment.WriteFragmentDelegate {
		public void IAddItemExpenseFragmentDelegate_OnOpenDatePicker(String str);

		/**
		 * Receives the parent model with the added or replaced item in ADD mode.
		 */
		void IAddItemExpenseFragmentDelegate_OnSave(ExpenseWriteModel expenseDetailModel);

		/**
		 * Called once the server reports a successful save in EDIT or INSERT mode.
		 */
		void IAddItemExpenseFragmentDelegate_OnEditOrInsert();

		void IAddItemExpenseFragmentDelegate_OnAddCreditCard();

		void IAddItemExpenseFragmentDelegate_OnAddUsePurpose();
	}


}
