/*
 * Lets the user pick an approval form in two steps and load its detail. On first activity creation
 * it requests the section list and fills the section spinner. Each section choice requests that
 * section's forms into the form spinner. Choosing a form shows its description, and OK requests
 * that form's detail. Every request is built by RequestManager with a request id, and
 * onHttpCompleted parses the JSON body into the model class for that id. onHandleResponse then
 * updates the spinners on the UI thread or, for the detail, stores the form, sets RESULT_OK and
 * finishes the host activity.
 */
package com.Miraria.GlobalGroupware.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.common.model.FormDetailModel;
import com.Miraria.GlobalGroupware.common.model.FormListItem;
import com.Miraria.GlobalGroupware.common.model.FormListModel;
import com.Miraria.GlobalGroupware.common.model.SessionListItem;
import com.Miraria.GlobalGroupware.common.model.SessionListModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class FormFragment extends BaseFragment implements
		IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * These ids travel in Message.arg1 and choose both the Gson target class and the UI branch; a
	 * clash with C.ID_REQUEST_VIEW would not compile, because the switches would have duplicate
	 * case labels.
	 */
	public static final int ID_REQUEST_SESSION = 1;
	public static final int ID_REQUEST_FORM = 2;
	private static final String TAG = "FormFragment";
	private Spinner spForm;
	private Spinner spSection;
	/**
	 * Holds the form item last chosen in spForm; it stays null until a form is picked, which keeps
	 * OK from sending a request.
	 */
	private FormListItem sessionItem;
	/**
	 * Set only after a successful section response; onActivityCreated checks it so an instance
	 * that already has sections does not request them again.
	 */
	private SessionListModel sessionListModel;
	private FormListModel formListModel;
	private RequestManager requestManager;
	private SelectionFormDelegate delegate;
	private TextView tvForm;
    public static FormFragment createInstance(){
    	FormFragment fragment = new FormFragment();
    	fragment.setArguments(new Bundle());
    	return fragment;
    }

    public FormFragment() {
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SelectionFormDelegate, or this cast throws
		// ClassCastException at attach time.
		delegate = (SelectionFormDelegate) activity;
		// Created here so the manager exists before onActivityCreated sends the first request.
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.form_selection_fragment,
				container, false);
		spForm = (Spinner) view.findViewById(R.id.spForm);
		spSection = (Spinner) view.findViewById(R.id.spSection);
		tvForm = (TextView) view.findViewById(R.id.tvForm);
		view.findViewById(R.id.tvOk).setOnClickListener(this);
		view.findViewById(R.id.tvCancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both spinners, so the spinner's id tells them apart; a section
		// choice cascades into a form-list request, which replaces the form spinner's adapter.
		if (parent.getId() == R.id.spSection) {
			SessionListItem item = (SessionListItem) parent
					.getItemAtPosition(position);
			getFormList(item.getId());
		} else if (parent.getId() == R.id.spForm) {
			// Each new form selection replaces the previous item and its shown description.
			sessionItem = (FormListItem) parent.getItemAtPosition(position);
			tvForm.setText(sessionItem.getDesc());
		}
	};

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	};

	private void getSessionList() {
		HttpItem item = requestManager.sessionList(ID_REQUEST_SESSION);
		item.setDelegate(this);
		sendRequest(item);
	}

	private void getFormList(String no) {
		HttpItem item = requestManager.formList(no, ID_REQUEST_FORM);
		item.setDelegate(this);
		sendRequest(item);
	}

	private void getFormDetail(String no) {
		// The id has to match the case in onHttpCompleted and onHandleResponse, or the detail
		// response is left unparsed and ignored.
		HttpItem item = requestManager.formDetail(no, C.ID_REQUEST_VIEW);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Skipped when a section list is already cached in this instance.
		if (sessionListModel == null)
			getSessionList();
	}

	private void setForms(final FormListModel model) {
		// On an unsuccessful response the spinner keeps its previous adapter and listener.
		if (model.isSuccess()) {
			ArrayAdapter<FormListItem> adapter = new ArrayAdapter<FormListItem>(
					getActivity(), android.R.layout.simple_spinner_item,
					model.getRows());
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spForm.setAdapter(adapter);
			// The listener is attached after the adapter, so selections are read from the adapter
			// just set.
			spForm.setOnItemSelectedListener(this);
		}
	}

	private void setSession(final SessionListModel sessionListModel) {
		if (sessionListModel.isSuccess()) {
			ArrayAdapter<SessionListItem> adapter = new ArrayAdapter<SessionListItem>(
					getActivity(), android.R.layout.simple_spinner_item,
					sessionListModel.getRows());
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spSection.setAdapter(adapter);
			spSection.setOnItemSelectedListener(this);
			// Cached only on success, so a failed load is requested again on the next
			// onActivityCreated.
			this.sessionListModel = sessionListModel;
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		return super.onOptionsItemSelected(view);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_approval_form;
	}

	public void refresh() {
		// ArrayAdapter.clear also notifies the spinner, so both lists empty at once; the cached
		// sessionListModel is kept.
		if (spForm.getAdapter() != null)
			((ArrayAdapter) spForm.getAdapter()).clear();
		if (spSection.getAdapter() != null)
			((ArrayAdapter) spSection.getAdapter()).clear();
		notifyDataChanged();
	}

	private void notifyDataChanged() {
	}

	private void onHandleResponse(final Message msg) {
		// The response can arrive after the fragment has left its activity, when getActivity()
		// would return null.
		if (!isAdded())
			return;
		// Spinner and activity updates are posted to the UI thread, because the HTTP callback is
		// not assumed to run there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				case C.ID_REQUEST_VIEW:
					FormDetailModel mDetailModel = (FormDetailModel) msg.obj;
					if (mDetailModel != null && mDetailModel.isSuccess()) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The form is handed over through the static BaseWriteFragment.dataForm;
						// the result intent carries no extras.
						BaseWriteFragment.dataForm = mDetailModel.getRows()
								.getForm();
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
					break;
				case ID_REQUEST_FORM:
					FormListModel formListModel = (FormListModel) msg.obj;
					setForms(formListModel);
					break;
				case ID_REQUEST_SESSION:
					SessionListModel sessionListModel = (SessionListModel) msg.obj;
					setSession(sessionListModel);
					break;

				default:
					break;
				}
				// Runs for every id, including unsuccessful and unknown responses.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int iRequestId, IRequestItem item, byte[] data) {
		// The bytes are decoded with the platform default charset.
		String response = new String(data);
		Message message = Message.obtain();
		message.arg1 = iRequestId;
		Log.i("VKD", response);
		Gson gson = new Gson();
		// An unknown id leaves message.obj null; onHandleResponse's default branch then ignores
		// it.
		switch (iRequestId) {
		case C.ID_REQUEST_VIEW:
			message.obj = gson.fromJson(response, FormDetailModel.class);
			break;
		case ID_REQUEST_FORM:
			message.obj = gson.fromJson(response, FormListModel.class);
			break;
		case ID_REQUEST_SESSION:
			message.obj = gson.fromJson(response, SessionListModel.class);
			break;

		default:
			break;
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int iRequestId, IRequestItem item) {
		// Every failure is reported with the same arg1, whichever request failed.
		Message message = Message.obtain();
		message.arg1 = 136;
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			// Finishing without setResult leaves the activity's result at the default
			// RESULT_CANCELED.
			getActivity().finish();
			break;
		case R.id.tvOk:
			// Nothing to load until a form has been picked
			if (sessionItem != null)
				getFormDetail(sessionItem.getNo());
			break;
		default:
			break;
		}
	}

	/**
	 * The host activity must implement this; the fragment only casts its activity to it.
	 */
	public static interface SelectionFormDelegate {
		void onFormSelected(ApprovalFormModel form);
	}

	private static enum DataHolder {
	}
}
