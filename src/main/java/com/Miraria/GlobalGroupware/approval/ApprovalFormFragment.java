/*
 * Leads the user through choosing an approval type, then a group (session), then a form, loading
 * each list from the server in turn, and finally fetches the route lines for the chosen form.
 * onActivityCreated makes a fresh ApprovalFormModel and requests the saved line number. Choosing a
 * type requests sessions, choosing a session requests forms, and choosing a form requests lines
 * using that saved number. Each reply is parsed from JSON in onHttpCompleted according to its
 * request code and handed to the UI thread in onHandleResponse, which fills a spinner or the
 * model. Save checks the route before passing the model to the hosting ApprovalFormDelegate
 * activity.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowItem;
import com.Miraria.GlobalGroupware.approval.model.ApprovalForm;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormItem;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormLines;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalSavedLineModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalSession;
import com.Miraria.GlobalGroupware.approval.model.ApprovalSessionItem;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ApprovalFormFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * These are positions in the approval_type spinner. Position 0 is treated as no type and
	 * resets the whole selection through refresh.
	 */
	private static final int TYPE_INTERNAL = 1;
	private static final int TYPE_EXECUTED = 2;
	/**
	 * These request codes also become msg.arg1, so onHttpCompleted and onHandleResponse must
	 * switch on the same values.
	 */
	public static final int ID_REQUEST_SESSION = 1;
	public static final int ID_REQUEST_FORM = 2;
	public static final int ID_REQUEST_LINE_FORM = 3;
	public static final int ID_REQUEST_SAVED_LINE = 5;
	private static final String TAG = "ApprovalFormFragment";

	private RequestManager requestManager;
	private ApprovalFormModel model;
	private Spinner spForm;
	private Spinner spGroup;
	private Spinner spType;
	private TextView tvRoute;
	private TextView tvForm;
	private View tvRouteButton;

	public interface ApprovalFormDelegate {
		public void onFormSelected(ApprovalFormModel m);

		public void onSortRoute(ArrayList<ApprovalFlowItem> it, boolean isExecuted);
	}

	private ApprovalFormDelegate delegate;

	public static ApprovalFormFragment createInstance() {
		ApprovalFormFragment f = new ApprovalFormFragment();
		f.setArguments(new Bundle());
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (ApprovalFormDelegate) activity;
		// The RequestManager is built from the attached activity, so no request can be made before
		// onAttach.
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.approval_form_selection, container, false);
		spForm = (Spinner) v.findViewById(R.id.spForm);
		spGroup = (Spinner) v.findViewById(R.id.spGroup);
		spType = (Spinner) v.findViewById(R.id.spType);
		tvRoute = (TextView) v.findViewById(R.id.tvRoute);
		tvForm = (TextView) v.findViewById(R.id.tvForm);
		// Only the type spinner gets its adapter and listener here. The group and form spinners
		// get theirs when the server lists arrive.
		String[] array = getResources().getStringArray(R.array.approval_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				array);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spType.setAdapter(adapter);
		spType.setOnItemSelectedListener(this);
		tvRouteButton = v.findViewById(R.id.tvRouteButton);
		tvRouteButton.setOnClickListener(this);
		return v;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.spType) {
			// Clearing the old group and form lists and hiding the route button first keeps stale
			// choices from the previous type out of view while the new session list loads.
			onTypeChange();
			switch (position) {
			case TYPE_INTERNAL:
				model.setType("inner");
				getSessionList(model.getType());
				break;
			case TYPE_EXECUTED:
				model.setType("rcpt");
				getSessionList(model.getType());
				break;
			default:
				refresh();
				break;
			}
		} else if (parent.getId() == R.id.spGroup) {
			ApprovalSessionItem item = (ApprovalSessionItem) parent.getItemAtPosition(position);
			model.setSessionItem(item);
			getFormList(item);
		} else if (parent.getId() == R.id.spForm) {
			ApprovalFormItem d = (ApprovalFormItem) parent.getItemAtPosition(position);
			model.setFormItem(d);
			getLines(d);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	private void getLines(ApprovalFormItem d) {
		// This sends the line number stored from the ID_REQUEST_SAVED_LINE reply. If that reply
		// has not arrived or held no data, the model's default value is sent instead.
		HttpItem item = requestManager.savedLineForm(d, model.getSavedline_no());
		item.setDelegate(this);
		sendRequest(item);
	}

	private void getSessionList(String type) {
		HttpItem item = requestManager.sessionList(type);
		item.setDelegate(this);
		sendRequest(item);
	}

	private void getSavedLineNo() {
		HttpItem item = requestManager.savedLine(ID_REQUEST_SAVED_LINE);
		item.setDelegate(this);
		sendRequest(item);
	}

	private void getFormList(ApprovalSessionItem item) {
		HttpItem listForm = requestManager.formList(item);
		listForm.setDelegate(this);
		sendRequest(listForm);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The model is created here, so every selection handler and refresh depends on
		// onActivityCreated having run.
		model = new ApprovalFormModel();
		getSavedLineNo();
	}

	private void setForms(ApprovalForm data) {
		if (data.isSuccess()) {
			ArrayAdapter<ApprovalFormItem> adapter = new ArrayAdapter<ApprovalFormItem>(getActivity(),
					android.R.layout.simple_spinner_item, data.getData());
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spForm.setAdapter(adapter);
			// The listener is attached only after the adapter is set, so the spinner's first
			// selection reaches onItemSelected and requests lines for that form.
			spForm.setOnItemSelectedListener(this);
		}
	}

	private void setSession(ApprovalSession session) {
		if (session.isSuccess()) {
			// The localized common label is set on the session before its items are placed in the
			// adapter.
			session.setCommon(getString(R.string.approval_common_label));
			ArrayAdapter<ApprovalSessionItem> adapter = new ArrayAdapter<ApprovalSessionItem>(getActivity(),
					android.R.layout.simple_spinner_item, session.getData());
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spGroup.setAdapter(adapter);
			spGroup.setOnItemSelectedListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibSave:
			// Saving passes three checks in order. If the line detail is not loaded, a toast is
			// shown. If routeIsValid fails, a missing-route alert is shown. Finally,
			// checkValidRoute applies the last-user rule for the type.
			if (model.getFormDetail() != null) {
				if (model.routeIsValid(getActivity())) {
					// checking last user based on form type check
					if (checkValidRoute(model)) {
						if (delegate != null) {
							delegate.onFormSelected(model);
						}
					}
				} else {
					showAlertDialog(getString(R.string.approval_write_missing_route));
				}
			} else {
				Toast.makeText(getActivity(), R.string.missing_itput_field, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		}
		return super.onOptionsItemSelected(view);
	}

	/**
	 * Type "inner" requires the last recipient to be rbInternal, and type "rcpt" requires
	 * rbReceived. Any other type passes unchecked.
	 */
	private boolean checkValidRoute(ApprovalFormModel m) {
		if (m.getType().equals("inner") && !checkInnerLastItem(m.getFormDetail())) {
			showAlertDialog(getString(R.string.msg_alert_approval_condition_lastuser_inner));
			return false;
		}
		if (m.getType().equals("rcpt") && !checkRcptLastItem(m.getFormDetail())) {
			showAlertDialog(getString(R.string.msg_alert_approval_condition_lastuser_rcpt));
			return false;
		}
		return true;
	}

	private boolean checkInnerLastItem(ApprovalFormLines approvalLine) {
		// Both helpers read the last element of getTo(), so the list must hold at least one entry.
		return approvalLine.getTo().get(approvalLine.getTo().size() - 1).getDepartment() == R.id.rbInternal;
	}

	private boolean checkRcptLastItem(ApprovalFormLines approvalLine) {
		return approvalLine.getTo().get(approvalLine.getTo().size() - 1).getDepartment() == R.id.rbReceived;
	}

	private void onTypeChange() {
		model.typeChange();
		if (spForm.getAdapter() != null) {
			((ArrayAdapter<?>) spForm.getAdapter()).clear();
		}
		if (spGroup.getAdapter() != null) {
			@SuppressWarnings("unchecked")
			ArrayAdapter<ApprovalSessionItem> adapter = (ArrayAdapter<ApprovalSessionItem>) spGroup.getAdapter();
			adapter.clear();
		}
		tvRouteButton.setVisibility(View.INVISIBLE);
		notifyDataChanged();
	}

	public void refresh() {
		model.refresh();
		if (spForm.getAdapter() != null) {
			((ArrayAdapter<?>) spForm.getAdapter()).clear();
		}
		if (spGroup.getAdapter() != null) {
			((ArrayAdapter<?>) spGroup.getAdapter()).clear();
		}
		// This resets the type spinner to position 0, the no-type entry.
		spType.setSelection(0);
		tvRouteButton.setVisibility(View.INVISIBLE);
		notifyDataChanged();
	}

	private void notifyDataChanged() {
		// The route text and route button appear only once the line detail for a form has been
		// loaded.
		if (model.getFormDetail() != null) {
			tvRoute.setText(model.getPath());
			tvRouteButton.setVisibility(View.VISIBLE);
		} else {
			tvRoute.setText("");
			tvRouteButton.setVisibility(View.INVISIBLE);
		}
		if (model.getFormItem() != null) {
			tvForm.setText(model.getFormItem().getFormdesc());
		} else {
			tvForm.setText("");
		}
	}

	/**
	 * The route returned from the sorting screen replaces the model's recipients, and the labels
	 * are redrawn.
	 */
	public void setRoute(ArrayList<ApprovalFlowItem> to) {
		model.setTo(to);
		notifyDataChanged();
	}

	private void onHandleResponse(final Message msg) {
		// The reply is posted to the UI thread because views and spinners are changed. The isAdded
		// check drops replies that arrive after the fragment has left its activity.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				switch (msg.arg1) {
				case ID_REQUEST_FORM:
					ApprovalForm form = (ApprovalForm) msg.obj;
					setForms(form);
					break;
				case ID_REQUEST_SESSION:
					ApprovalSession session = (ApprovalSession) msg.obj;
					setSession(session);
					break;
				case ID_REQUEST_SAVED_LINE:
					ApprovalSavedLineModel savedLineModel = (ApprovalSavedLineModel) msg.obj;
					if (savedLineModel.isSuccess()) {
						if (savedLineModel.getData() != null && savedLineModel.getData().size() > 0) {
							model.setSavedline_no(savedLineModel.getLineNo());
						}
					}
					break;
				case ID_REQUEST_LINE_FORM:
					ApprovalFormLines lines = (ApprovalFormLines) msg.obj;
					model.setFormDetail(lines);
					notifyDataChanged();
					break;
				}
				// This runs for every reply that gets past the isAdded check, including codes with
				// no case above.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
		// The body is decoded with the platform default charset and logged raw before parsing.
		String res = new String(data);
		Log.v("VKD", res);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		Gson gson = new Gson();
		switch (requestCode) {
		case ID_REQUEST_LINE_FORM:
			msg.obj = gson.fromJson(res, ApprovalFormLines.class);
			break;
		case ID_REQUEST_SAVED_LINE:
			msg.obj = gson.fromJson(res, ApprovalSavedLineModel.class);
			break;
		case ID_REQUEST_SESSION:
			msg.obj = gson.fromJson(res, ApprovalSession.class);
			break;
		case ID_REQUEST_FORM:
			msg.obj = gson.fromJson(res, ApprovalForm.class);
			break;
		// C.ID_LIST_REQUEST leaves msg.obj null, so onHandleResponse only calls onRequestFinish
		// for it.
		case C.ID_LIST_REQUEST:
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		Message msg = Message.obtain();
		// The request code is not passed on; every failure is reported as C.NETWORK_ERROR.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRouteButton:
			if (delegate != null) {
				// isExecuted is true exactly when the chosen type is "rcpt".
				delegate.onSortRoute(model.getTo(), "rcpt".equals(model.getType()));
			}
			break;
		}
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_approval_form;
	}
}
