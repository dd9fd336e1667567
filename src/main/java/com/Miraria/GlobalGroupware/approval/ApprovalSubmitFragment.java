/*
 * Collects the submission options for an approval draft (referrer contacts, public or private,
 * optional due date, priority, email and secure flags, opinion text) into an ApprovalSubmitModel
 * that wraps the ApprovalWriteModel handed in through the arguments, and then sends it. Once the
 * activity exists, a default-config request is sent. Its response fills the model through
 * setConfig or setFixConfig, and notifyDataChanged copies the model into the widgets, while the
 * widget listeners write user changes back. Saving first uploads any attachments and only submits
 * the approval when the upload succeeds. HTTP callbacks parse JSON into a Message, and
 * onHandleResponse applies it on the UI thread.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalDefaultConfig;
import com.Miraria.GlobalGroupware.approval.model.ApprovalSubmitModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalWriteModel;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class ApprovalSubmitFragment extends BaseWriteFragment implements IHttpManagerDelegate,View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "ApprovalSubmitFragment";
	/**
	 * Request id for the default-config call. onHttpCompleted and onHandleResponse switch on it
	 * next to C.ID_ATTACH_FILE and C.ID_SAVE, so it must differ from both.
	 */
	public static final int ID_REQUEST_GET_CONFIG = 1;
	private RequestManager requestManager;
	private ApprovalSubmitDelegate delegate;

	private TextView tvReferrer;
	private CheckBox cbUse, cbSecure, cbEmail;
	private TextView tvDueDate;
	private RadioGroup rgPubPri;
	private Spinner spPriority;
	private EditText etOpinion;
	/**
	 * Holds all form state. Widgets are refreshed from it, and listeners write user edits back
	 * into it.
	 */
	private ApprovalSubmitModel model;
	/**
	 * Serves both as the request code for the contact picker and as the id that setContacts routes
	 * on.
	 */
	private final static int ID_REFERER = 1000;
	/**
	 * Stores the write model under "data", the key onCreate reads back, so the fragment must be
	 * built through this method.
	 */
	public static ApprovalSubmitFragment createInstance(
			ApprovalWriteModel model) {
		ApprovalSubmitFragment fragment = new ApprovalSubmitFragment();

		Bundle b = new Bundle();

		b.putSerializable("data", model);
		fragment.setArguments(b);

		return fragment;
	}
	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_approval_form;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ApprovalSubmitDelegate, or this cast throws
		// ClassCastException on attach.
		this.delegate = (ApprovalSubmitDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh model is built on every onCreate, so values set by earlier listeners or config
		// are not kept across recreation.
		model = new ApprovalSubmitModel();

		ApprovalWriteModel writeModel = (ApprovalWriteModel) getArguments()
				.getSerializable("data");
		model.setWriteModel(writeModel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.approval_submit_layout, container,
				false);

		etOpinion = (EditText) view.findViewById(R.id.etOpinion);
		view.findViewById(R.id.trRoute).setOnClickListener(this);
		tvReferrer = (TextView) view.findViewById(R.id.tvReferrer);
		cbSecure = (CheckBox) view.findViewById(R.id.cbSecure);
		cbSecure.setOnCheckedChangeListener(this);
		cbEmail = (CheckBox) view.findViewById(R.id.cbEmail);
		cbEmail.setOnCheckedChangeListener(this);
		tvReferrer.setOnClickListener(this);
		cbUse = (CheckBox) view.findViewById(R.id.cbUse);
		cbUse.setOnCheckedChangeListener(this);
		tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
		tvDueDate.setOnClickListener(this);
		rgPubPri = (RadioGroup) view.findViewById(R.id.rgPubPri);

		// Selecting rbPrivate sets private1 true, and any other button sets it false. The check()
		// call in notifyDataChanged also fires this listener, which writes the same value back.
		rgPubPri.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				model.setPrivate1(checkedId == R.id.rbPrivate);
			}

		});
		spPriority = (Spinner) view.findViewById(R.id.spPriority);
		String[] choices = getResources().getStringArray(
				R.array.approval_submit_priority);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, choices);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spPriority.setAdapter(adapter);
		spPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// priorities are 1-based
				model.setPriority(position+1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		// Selects the third entry, which the listener turns into priority 3 (position 2 + 1).
		spPriority.setSelection(2);
		return view;
	}

	/**
	 * setChecked calls here fire onCheckedChanged, so cbUse also enables or disables tvDueDate.
	 * Calendar.setTime needs a non-null due date from the model.
	 */
	private void notifyDataChanged(){
		cbUse.setChecked(model.isUse());
		tvReferrer.setText(model.getWriteModel().getStrPreferrer());
		rgPubPri.check(model.isPrivate1()?R.id.rbPrivate:R.id.rbPublic);
		cbEmail.setChecked(model.isEmail());
		cbSecure.setChecked(model.isSecure());

		Calendar c = Calendar.getInstance();
		c.setTime(model.getDueDate());
		String dueDate = TextAppFormater.formatDate(c, getActivity());
		tvDueDate.setText(dueDate);

		notifyContentchanged();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Sent only after the view exists, because the response calls notifyDataChanged, which
		// touches the widgets.
		requestInitDefaultConfig();
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibSave:
			// prepare must run first so the opinion text is in the model before save serializes it
			// through toJsoner.
			prepare();
			save();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * With attachments, a UUID is generated and passed with the upload, and saveApproval is
	 * deferred until the C.ID_ATTACH_FILE response reports success. Without attachments, the
	 * approval is submitted directly. getFilesAttachment must not be null.
	 */
	private void save() {
		if (model.getWriteModel().getFilesAttachment().size() > 0) {
			model.getWriteModel().generateUUID();
			// 119: attachment upload request
			HttpItem item = requestManager.saveAttachment(model.getWriteModel()
					.getFilesAttachment(), model.getWriteModel().getUuid(),
					C.ID_ATTACH_FILE, getActivity());
			item.setDelegate(this);
			uploadFile(item);
		} else
			saveApproval();
	}

	private void requestInitDefaultConfig(){
		HttpItem item = requestManager.getDefaultValueConfig(ID_REQUEST_GET_CONFIG);
		item.setDelegate(this);
		sendRequest(item);
	}
	/**
	 * Fallback used when the config is missing or unsuccessful: private, no due date, email on.
	 * The secure flag is left as it was.
	 */
	private void setFixConfig(){
		model.setPrivate1(true);
		model.setUse(false);
		model.setEmail(true);
	}
	/**
	 * A flag equal to 1 turns the option on, and usePublic is inverted. For example, usePublic=0,
	 * useCloseDay=1, useEmail=0 gives private, due date enabled, email off.
	 */
	private void setConfig(ApprovalDefaultConfig approvalDefaultConfig){
		model.setPrivate1(approvalDefaultConfig.getRows().getUsePublic()!=1);
		model.setUse(approvalDefaultConfig.getRows().getUseCloseDay()==1);
		model.setEmail(approvalDefaultConfig.getRows().getUseEmail()==1);
	}
	private void saveApproval() {
		HttpItem item = requestManager.saveApproval(model.toJsoner());
		item.setDelegate(this);

		sendRequest(item);
	}

	private void refresh() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed pickers leave the model unchanged. A result of RESULT_OK assumes
		// data is non-null.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ID_REFERER:
				Bundle bundle = data.getExtras();
				ArrayList<ContactTreeModelItem> arrayList = bundle
						.getParcelableArrayList("result");

				model.getWriteModel().setPreferrer(arrayList);
				notifyDataChanged();
				break;
			case C.ID_DATE_PICKER:
				// result of the due date picker
				int day = data.getIntExtra("data", 0);
				int month = data.getIntExtra("data1", 0);
				int year = data.getIntExtra("data2", 0);
				// Starting from now keeps the current time of day. The month is 0-based like
				// Calendar.MONTH, matching what onClick passes to the picker, and a day past the
				// month's end rolls into the next month under the lenient default Calendar.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DATE, day);
				c.set(Calendar.MONTH, month);
				c.set(Calendar.YEAR, year);
				model.setDueDate(c.getTime());
				notifyDataChanged();
				break;
			}
		}
	}

	/**
	 * Entry point for contacts delivered by the host, for example after onCC. Only ID_REFERER is
	 * handled, and other ids are ignored.
	 */
	public void setContacts(ArrayList<ContactTreeModelItem> contact, int requestId){
		switch (requestId) {
		case ID_REFERER:
			model.getWriteModel().setPreferrer(contact);
			notifyDataChanged();
			break;
		}
	}

	@Override
	public WriteModel getModel() {
		return null;
	}


	/**
	 * onSaved fires only after a successful save. onCC receives the current non-empty referrer
	 * list when the referrer field is tapped.
	 */
	public interface ApprovalSubmitDelegate {
		void onSaved();

		void onCC(ArrayList<ContactTreeModelItem> contact, int requestid);
	}



	private void prepare() {
		model.setComment(etOpinion.getText().toString());
	}

	/**
	 * Late responses that arrive after the fragment is detached are dropped, since getActivity
	 * would then be null. The work is posted to the UI thread because it updates widgets.
	 */
	private void onHandleResponse(final Message msg) {
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				case ID_REQUEST_GET_CONFIG:
					ApprovalDefaultConfig approvalDefaultConfig = (ApprovalDefaultConfig) msg.obj;
					// A null, unsuccessful or row-less config falls back to the fixed defaults
					// instead of failing.
					if(approvalDefaultConfig!=null && approvalDefaultConfig.isSuccess() && approvalDefaultConfig.getRows()!=null)
						setConfig(approvalDefaultConfig);
					else setFixConfig();
					notifyDataChanged();
					onRequestFinish();
					break;
				case C.ID_ATTACH_FILE:
					CommonResponse response = (CommonResponse) msg.obj;

					// On upload success the request is not finished yet, because saveApproval
					// chains a second request whose response calls onRequestFinish.
					if (response.isSuccess()) {
						saveApproval();
					} else {
						Toast.makeText(getActivity(), response.getError(),
								Toast.LENGTH_LONG).show();

						onRequestFinish();
					}
					break;

				case C.ID_SAVE:
					// The request is finished before the result is inspected, and the server
					// message is shown either way. Only success notifies the delegate.
					onRequestFinish();

					CommonResponse response1 = (CommonResponse) msg.obj;
					if (response1.isSuccess()) {

						Toast.makeText(getActivity(), response1.getMsg(),
								Toast.LENGTH_LONG).show();
						delegate.onSaved();
					} else
						Toast.makeText(getActivity(), response1.getMsg(),
								Toast.LENGTH_LONG).show();
					break;
				}

			}
		});

	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] data) {
		// Decodes with the platform default charset.
		String json = new String(data);
		Log.v("VKD", "Response : " + json);

		Message msg = android.os.Message.obtain();
		msg.arg1 = requestId;
		Gson gson = new Gson();
		// Other request ids leave msg.obj null and match no case in onHandleResponse.
		switch (requestId) {
		case ID_REQUEST_GET_CONFIG:
			// Gson returns null for empty input, which the null check in onHandleResponse turns
			// into setFixConfig.
			ApprovalDefaultConfig approvalDefaultConfig = gson.fromJson(json, ApprovalDefaultConfig.class);
			msg.obj = approvalDefaultConfig;
			break;
		case C.ID_ATTACH_FILE:
			CommonResponse result = gson.fromJson(json, CommonResponse.class);
			msg.obj = result;
			break;
		case C.ID_SAVE:
			CommonResponse result1 = gson.fromJson(json, CommonResponse.class);
			msg.obj = result1;
			break;
		}

		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestId, IRequestItem item) {
		// The request id is discarded, and the base class handles every failure as
		// C.NETWORK_ERROR.
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReferrer:
			// A non-empty referrer list goes to the host through onCC. A null or empty list opens
			// the contact picker, whose result returns through onActivityResult under ID_REFERER.
			if(model.getWriteModel().getPreferrer()!=null && model.getWriteModel().getPreferrer().size()>=1){
				delegate.onCC(model.getWriteModel().getPreferrer(),
						ID_REFERER);
			}else ActivityUtils.startContacts(this, 
						ID_REFERER, ID_REFERER, model.getWriteModel().getPreferrer(), false);
			
			break;
		case R.id.tvDueDate:
			Intent dateTimePicker_intent = new Intent(this.getActivity(),
					DatePickerActivity.class);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(model.getDueDate());
			DatePickerActivity.addParams(dateTimePicker_intent, calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 0, 1);
			startActivityForResult(dateTimePicker_intent, C.ID_DATE_PICKER);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbUse:
			// The due date can only be picked while cbUse is checked.
			tvDueDate.setEnabled(isChecked);
			model.setUse(isChecked);
			break;
		case R.id.cbEmail:
			model.setEmail(isChecked);
			break;
		case R.id.cbSecure:
			model.setSecure(isChecked);
			break;
		}
	}

}
