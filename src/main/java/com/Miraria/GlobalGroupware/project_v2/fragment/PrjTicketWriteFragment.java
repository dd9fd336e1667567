/*
 * Screen for creating or editing a project ticket. On start it asks the server for initial data
 * and fills the type field and the person-in-charge spinner; in edit mode it also loads the
 * existing attachments and content and hides the subject, type, priority and assignee inputs.
 * Saving is a chain: the save menu item fetches the editor HTML, onGotHtml copies the form into
 * writeModel and checks new tickets, and then it either uploads attachments first or writes the
 * ticket directly. Every HTTP answer is parsed by request id in onHttpCompleted and acted on, on
 * the UI thread, in onHandleResponse. The hosting activity must implement
 * PrjTicketWriteFragmentDelegate.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjTicketInitUserSpinnerAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketWriteInitResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketWriteModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;

public class PrjTicketWriteFragment extends BaseWriteFragment implements IHtmlEditor,
		View.OnClickListener, IHttpManagerDelegate,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, BaseWriteFragment.DeleteTicketAttachmentDelegate {

	//region VARIABLE
	private static final String KEY_ISEDIT = "key_is_edit";
	/**
	 * Bundle keys written by the public createInstance and read back in onActivityCreated.
	 */
	private static final String KEY_PSEQ = "key_pseq";
	private static final String KEY_TASEQ = "key_taseq";

	private TextView tv_title;
	private EditText edt_subject;
	private EditText edt_type;
	private Spinner sp_priority;
	private Spinner sp_person_incharge;
	private CheckBox cbk_send_mail;
	private CheckBox cbk_sms;
	private RadioGroup rdg_priority;

	private WebView wvEditor;
	private ScrollView scroll_view;
	private LinearLayout lnAttachment;
	private ViewGroup layout_not_edit;

	/**
	 * Copied from the arguments in onActivityCreated. pseq and taseq fall back to empty strings
	 * and are passed into every server request.
	 */
	private boolean isEdit;
	private String pseq;
	private String taseq;

	/**
	 * Starts as an empty model and is replaced by the server's rows when the init response
	 * succeeds. The checkbox, spinner and save code all write into whichever instance is current
	 * at that moment.
	 */
	private PrjTicketWriteModel writeModel;
	private PrjTicketWriteInitResponse responseModel;
	/**
	 * Holds the file being deleted until the delete response arrives, so the success branch knows
	 * which entry to remove from the list.
	 */
	private TicketAttachFile tempTicketAttachFile;
	private PrjTicketInitUserSpinnerAdapter userSpinnerAdapter;

	private PrjTicketWriteFragmentDelegate delegate;

	/**
	 * These ids come back as msg.arg1 and select the parser and handler. Both switches use them
	 * next to C.ID_ATTACH_FILE as case labels, so all four must stay distinct.
	 */
	private static final int ID_REQUEST_INIT_WRITE = 1;
	private static final int ID_REQUEST_WRITE_TICKET = 2;
	private static final int ID_REQUEST_DELETE_ATTACHMENT = 3;
	//endregion

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the model in step as the boxes toggle. prepareDataToSave reads both boxes again
		// before a save.
		switch (buttonView.getId()) {
			case R.id.cbk_send_mail:
				writeModel.setIs_mail(isChecked);
				break;

			case R.id.cbk_sms:
				writeModel.setIs_sms(isChecked);
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the assignee spinner is handled here. Its selected item's index is stored as the
		// person in charge.
		if(parent != null && parent == sp_person_incharge) {
			PrjUserModel userModel = (PrjUserModel) parent.getSelectedItem();
			writeModel.setPersonIncharge(userModel.getIndex());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onDeleteAttachment(TicketAttachFile ticketAttachFile) {
		// The file is kept in tempTicketAttachFile before the request is sent, because the
		// response handler only gets a request id and needs the file to update the list.
		tempTicketAttachFile = ticketAttachFile;
		requestDeleteAttachment(ticketAttachFile.getTaseq());
	}

	//region Instance
	private static PrjTicketWriteFragment createInstance(Bundle args) {
		// With null args no arguments are set, and onActivityCreated then never sends the init
		// request.
		PrjTicketWriteFragment f = new PrjTicketWriteFragment();
		if (args != null) {
			f.setArguments(args);
		}
		return f;
	}

	public static PrjTicketWriteFragment createInstance(boolean isEdit, String pseq, String taseq) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_ISEDIT, isEdit);
		args.putString(KEY_PSEQ, pseq);
		args.putString(KEY_TASEQ, taseq);
		return createInstance(args);
	}
	//endregion

	@Override
	public WriteModel getModel() {
		return writeModel;
	}

	//region OVERRIDE FRAGMENT
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement the delegate interface; otherwise this cast throws
		// ClassCastException. The reference is cleared in onDetach, and the save handler checks it
		// for null.
		delegate = (PrjTicketWriteFragmentDelegate) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_prj_work_write_ticket, container, false);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		edt_subject = (EditText) rootView.findViewById(R.id.edt_subject);
		edt_type = (EditText) rootView.findViewById(R.id.edt_type);
		sp_priority = (Spinner) rootView.findViewById(R.id.sp_priority);
		sp_person_incharge = (Spinner) rootView.findViewById(R.id.sp_person_incharge);
		cbk_send_mail = (CheckBox) rootView.findViewById(R.id.cbk_send_mail);
		cbk_sms = (CheckBox) rootView.findViewById(R.id.cbk_sms);
		rdg_priority = (RadioGroup) rootView.findViewById(R.id.rdg_priority);
		wvEditor = (WebView) rootView.findViewById(R.id.webView);
		scroll_view = (ScrollView) rootView.findViewById(R.id.mainScrollView);
		lnAttachment = (LinearLayout) rootView.findViewById(R.id.lnAttachment);
		layout_not_edit = (ViewGroup) rootView.findViewById(R.id.layout_not_edit);

		// The adapter starts empty. setDataInit fills it with the server's user list, and
		// prepareDataToSave sends that list back.
		userSpinnerAdapter = new PrjTicketInitUserSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item);
		sp_person_incharge.setAdapter(userSpinnerAdapter);

		// Registers this fragment as the HTML editor callback and binds the WebView inside the
		// scroll view. Saving depends on this to reach onGotHtml.
		initWebview();
		rootView.findViewById(R.id.buttonExpand).setOnClickListener(this);
		(rootView.findViewById(R.id.ivAttach)).setOnClickListener(this);
		(rootView.findViewById(R.id.ivImport)).setVisibility(View.GONE);

		initAttachmentPart(rootView);
		initNotePart(rootView);

		cbk_send_mail.setOnCheckedChangeListener(this);
		cbk_sms.setOnCheckedChangeListener(this);
		sp_person_incharge.setOnItemSelectedListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An existing model is kept, so the view is never bound to a null model before the init
		// response replaces it.
		if (writeModel == null) {
			writeModel = new PrjTicketWriteModel();
		}
		// The init request is sent only when arguments exist. Edit mode also swaps the screen
		// title.
		if (getArguments() != null) {
			isEdit = getArguments().getBoolean(KEY_ISEDIT, false);
			pseq = getArguments().getString(KEY_PSEQ, "");
			taseq = getArguments().getString(KEY_TASEQ, "");

			if (isEdit) {
				tv_title.setText(getString(R.string.proj_edit_ticket));
			}
			requestInitWrite();
		}
	}

	@Override
	public void notifyContentChanged() {

	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.menu_core_back_save;
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
			case R.id.menu_back:
				getActivity().onBackPressed();
				break;

			case R.id.menu_save:
				// Only starts reading the editor content. The rest of the save runs in onGotHtml,
				// which receives the HTML.
				getHtmlContent();
				break;
		}
		return super.onOptionsItemSelected(view);
	}
	//endregion

	@Override
	public void onGotHtml(final String html) {
		// The body reads, focuses and toasts views, so it is posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				writeModel.setHtml(html);
				prepareDataToSave();
				// Edit mode skips the subject and type checks because controlViewEdit hides those
				// fields. Both modes upload attachments before writing when there are any.
				if (isEdit) {
					if (writeModel.getAttachments() != null && writeModel.getAttachments().size() > 0) {
						requestSaveAttachment();
					} else {
						requestWriteTicket(ID_REQUEST_WRITE_TICKET);
					}
				} else {
					if(TextUtils.isEmpty(edt_subject.getText().toString())) {
						showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.project_ticket_subject_error_msg));
						edt_subject.requestFocus();
						return;
					}
					if(TextUtils.isEmpty(edt_type.getText().toString())) {
						showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.project_ticket_type_error_msg));
						edt_type.requestFocus();
						return;
					}
					if (writeModel.getAttachments() != null && writeModel.getAttachments().size() > 0) {
						requestSaveAttachment();
					} else {
						requestWriteTicket(ID_REQUEST_WRITE_TICKET);
					}
				}
			}
		});
	}

	public void upDateDeleteAttachmentUI() {
		removeAttachmentList(tempTicketAttachFile);
	}

	//region PRIVATE METHOD
	private int getPriority() {
		// No checked button gives id -1, so no child is found and indexOfChild returns -1. For
		// example, the third button gives index 2 and priority 3, and nothing checked gives
		// priority 0.
		View radioButton = rdg_priority.findViewById(rdg_priority.getCheckedRadioButtonId());
		int index = rdg_priority.indexOfChild(radioButton);
		return index + 1;
	}

	private void prepareDataToSave() {
		writeModel.setSubject(edt_subject.getText().toString());
		// The editor HTML is sent as the ticket content.
		writeModel.setContent(writeModel.getHtml());
		writeModel.setTtype(edt_type.getText().toString());
		writeModel.setUser_list(userSpinnerAdapter.getListData());
		writeModel.setIs_mail(cbk_send_mail.isChecked());
		writeModel.setIs_sms(cbk_sms.isChecked());
		writeModel.setPriority(getPriority());
	}

	//endregion

	//region REQUEST SERVER
	private void requestDeleteAttachment(String fileId) {
		// Addressed by project and ticket ids plus the literal type "ticket".
		HttpItem item = RequestManager.requestDeleteAttachmentTicket(
				getActivity(),
				ID_REQUEST_DELETE_ATTACHMENT,
				pseq,
				taseq,
				"ticket",
				fileId
		);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	private void requestInitWrite() {
		HttpItem item = RequestManager.requestInitWriteTicket(
				getActivity(),
				ID_REQUEST_INIT_WRITE,
				isEdit,
				taseq,
				pseq
		);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	private void requestWriteTicket(int requestId) {
		// The model turns itself into form parameters. isEdit, pseq and taseq go in with them,
		// which lets the same call both create and update.
		List<NameValuePair> params = writeModel.buildPostSaveTicket(isEdit, pseq, taseq);
		HttpItem item = RequestManager.requestWriteTicket(
				getActivity(),
				requestId,
				params
		);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	private void requestSaveAttachment() {
		// 119: attachment upload request
		HttpItem item = RequestManager.saveAttachment(
				getActivity(),
				C.ID_ATTACH_FILE,
				writeModel.getFilesAttachment());
		item.setDelegate(this);
		// Sent through uploadFile rather than sendRequest. Its response arrives under
		// C.ID_ATTACH_FILE and triggers the ticket write.
		uploadFile(item);
	}

	//endregion

	//region METHOD OF WEBVIEW
	private void initWebview() {
		setHtmlEditor(this);
		setWebView(wvEditor, scroll_view);
	}
	//endregion

	//region METHOD HANDLE RESPONSE
	private void onHandleResponse(final Message msg) {
		// The fragment may have been detached while the request ran, and getActivity would then be
		// null.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
					case ID_REQUEST_INIT_WRITE:
						responseModel = (PrjTicketWriteInitResponse) msg.obj;
						if (responseModel != null) {
							if (responseModel.isSuccess()) {
								setDataInit(responseModel);

							}
						}
						break;

					case ID_REQUEST_WRITE_TICKET:
						CommonResponse responseWriteTicket = (CommonResponse) msg.obj;
						if (responseWriteTicket != null) {
							if (responseWriteTicket.isSuccess() || responseWriteTicket.isOk()) {
								if(delegate != null) {
									delegate.onSaveTicketCompleted();
								}
							} else {
								showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, responseWriteTicket.getMsg());
							}
						} else {
							showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.save_error_msg));
						}
						break;
					case ID_REQUEST_DELETE_ATTACHMENT:
						CommonResponse deleteAttachmentResponse = (CommonResponse) msg.obj;
						if (deleteAttachmentResponse != null) {
							if (deleteAttachmentResponse.isSuccess() || deleteAttachmentResponse.isOk()) {
								upDateDeleteAttachmentUI();
							} else {
								showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, deleteAttachmentResponse.getMsg());
							}
						} else {
							showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.delete_error_msg));
						}

						break;
					case C.ID_ATTACH_FILE:
						CommonResponse uploadResponse = (CommonResponse) msg.obj;
						// The ticket is written if no files were queued, or if the upload answered
						// success or ok. Otherwise the server message is shown, or the generic
						// save error when the response is null.
						if (writeModel.getFilesAttachment().isEmpty() || uploadResponse != null && (uploadResponse.isSuccess() || uploadResponse.isOk())) {
							requestWriteTicket(ID_REQUEST_WRITE_TICKET);
						} else {
							showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, uploadResponse != null ? uploadResponse.getMsg() : getString(R.string.save_error_msg));
						}
						break;
				}
				// Runs after every branch, unknown ids included, so each handled response ends the
				// pending-request state.
				onRequestFinish();
			}
		});
	}

	private void controlViewEdit(boolean isEdit) {
		// Edit mode hides the subject, type, priority and assignee inputs. Visibility is set both
		// ways, so a new ticket shows them.
		edt_subject.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		edt_type.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		rdg_priority.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		sp_person_incharge.setVisibility(isEdit ? View.GONE : View.VISIBLE);
	}

	private void setDataInit(PrjTicketWriteInitResponse responseModel) {
		if(responseModel != null) {
			// From here on, every save serialises the server-supplied model with the user's edits
			// applied over it.
			writeModel = responseModel.getRows();
		}
		if(userSpinnerAdapter != null) {
			userSpinnerAdapter.setListData(responseModel.getRows().getUser_list());
		}
		edt_type.setText(responseModel.getRows().getTtype());
		if (isEdit) {//edit

			// Existing files join the attachment list so refreshAttachment can draw them. The
			// content is copied into html.
			writeModel.getAttachments().addAll(writeModel.getFile_list());
			refreshAttachment();
			writeModel.setHtml(writeModel.getContent());

		}
		controlViewEdit(isEdit);
	}
	//endregion

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonExpand:
				lnAttachment.setVisibility(lnAttachment.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;

			case R.id.ivAttach:
				delegate.onTicketAttachClicked();
				break;
		}
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem request, byte[] responseData) {
		if (!isAdded()) {
			return;
		}
		// Decoded with the platform default charset and logged in full before parsing.
		String json = new String(responseData);
		Log.v("VKD", json);
		Gson gson = new Gson();
		// The Message only carries the request id and parsed object into onHandleResponse. It is
		// never posted to a Handler.
		Message msg = Message.obtain();
		msg.arg1 = requestId;

		switch (requestId) {
			case ID_REQUEST_INIT_WRITE:
				msg.obj = gson.fromJson(json, PrjTicketWriteInitResponse.class);
				break;
			case ID_REQUEST_WRITE_TICKET:
				msg.obj = gson.fromJson(json, CommonResponse.class);
				break;
			case ID_REQUEST_DELETE_ATTACHMENT:
				msg.obj = gson.fromJson(json, CommonResponse.class);
				break;
			case C.ID_ATTACH_FILE:
				// attachments uploaded, the ticket is saved once the result is checked
				msg.obj = gson.fromJson(json, CommonResponse.class);
				break;
			// Unknown ids leave msg.obj null, and onHandleResponse falls through to
			// onRequestFinish.
			default:
				break;
		}
		// Every response, the upload one included, ends up here so that onRequestFinish always
		// runs. For request 119 the ticket save is queued there unless an upload of files failed.
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestId, IRequestItem request) {
		if (!isAdded()) {
			return;
		}
		Message msg = Message.obtain();
		// Failures do not pass through onHandleResponse; they are reported as a generic network
		// error, whatever the request id.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void beforeModeChange(int mode) {

	}

	/**
	 * The save callback fires only after a successful write response. The attach callback fires
	 * when the attach icon is tapped.
	 */
	public interface PrjTicketWriteFragmentDelegate{
		void onSaveTicketCompleted();
		void onTicketAttachClicked();
	}
}
