/*
 * Lets the user write a new reply to a project ticket or edit an existing one. onActivityCreated
 * reads the ids and mode from the arguments and sends an init request. The JSON response is parsed
 * with Gson in onHttpCompleted and handled on the UI thread in onHandleResponse, where setDataInit
 * fills the write model, spinners and fields. Spinner and checkbox listeners keep writeModel in
 * sync with the UI. Save runs onSubmit, then onGotHtml stores the editor HTML and queues the
 * upload in writeReplyTicket. Attachment deletion remembers the chosen file, sends a delete
 * request, and removes the file from the list when the server reports success.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.core.http.UploadFileManager;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjTicketInitUserSpinnerAdapter;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjTicketReplySpinnerSttAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketReplyInitResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketReplySpinnerSttModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketReplyWriteModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * The hosting activity must implement PrjTicketReplyFragmentDelegate, because onAttach casts it to
 * that type; the other interfaces route editor, HTTP, spinner, checkbox and attachment callbacks
 * back to this fragment.
 */
public class PrjTicketReplyFragment extends BaseWriteFragment implements IHtmlEditor, View.OnClickListener, IHttpManagerDelegate, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, BaseWriteFragment.DeleteTicketAttachmentDelegate{
	/**
	 * pseq of project
	 */
	private static final String KEY_PSEQ = "key_pseq";
	/**
	 * tseq of ticket
	 */
	private static final String KEY_TSEQ = "key_tseq";
	/**
	 * reply id
	 */
	private static final String KEY_REPLY_ID = "key_reply_id";
	/**
	 * key to input mode
	 * <br>edit or add
	 */
	private final static String KEY_MODE = "key_mode";
	
	/**
	 * id request init data
	 */
	private static final int ID_REQUEST_INIT_REPLY = 1;
	/**
	 * id request save
	 */
	private static final int ID_REQUEST_TICKET_SAVE = 2;
	/**
	 * id request delete attachment
	 */
	private static final int ID_REQUEST_DELETE_TICKEY_REPLY_ATTACHMENT = 3;
	
	/**
	 * subject <b>EditText</b>
	 */
	private EditText edt_subject;
	/**
	 * type of ticket <b>EditText</b>
	 */
	private EditText edt_type;
	/**
	 * close by <b>EditText</b>
	 */
	private EditText edt_close_by;
	/**
	 * priority <b>RadioGroup</b>
	 */
	private RadioGroup rdg_priority;
	/**
	 * <b>CheckBox</b> for send mail
	 */
	private CheckBox cbk_send_mail;
	/**
	 * <b>CheckBox</b> for send SMS
	 */
	private CheckBox cbk_sms;
	/**
	 * status <b>Spinner</b>
	 */
	private Spinner sp_status;
	/**
	 * assign to <b>Spinner</b>
	 */
	private Spinner sp_person_incharge;
	/**
	 * webview content
	 */
	private WebView wvEditor;
	/**
	 * part hidden in edit mode
	 */
	private ViewGroup layout_not_edit;
	/**
	 * tab status
	 */
	private ViewGroup layout_status;
	/**
	 * attachmentPart
	 */
	private ViewGroup lnAttachment;
	/**
	 * attachment whose deletion was requested
	 */
	private TicketAttachFile tempTicketAttachFile;
	/**
	 * {@link ScrollView} passed to the web editor
	 */
	private ScrollView scroll_view;
	/**
	 * pseq of project
	 */
	private String pseq;
	/**
	 * tseq of ticket
	 */
	private String tseq;
	/**
	 * reply id
	 */
	private String replyId;
	/**
	 * mode add/edit
	 */
	private String mode;
	/**
	 * {@link WriteModel} of activity
	 */
	private PrjTicketReplyWriteModel writeModel;
	/**
	 * {@link PrjTicketInitUserSpinnerAdapter} for {@link Spinner}
	 */
	private PrjTicketInitUserSpinnerAdapter userSpinnerAdapter;
	/**
	 * {@link PrjTicketReplySpinnerSttAdapter} for {@link Spinner}
	 */
	private PrjTicketReplySpinnerSttAdapter sttSpinnerAdapter;
	/**
	 * {@link PrjTicketReplyInitResponse} model save {@link PrjTicketReplyInitResponse}
	 */
	private PrjTicketReplyInitResponse responseModel;
	/**
	 * {@link PrjTicketReplyFragmentDelegate} callback
	 * <br>Update UI when request save complete*/
	private PrjTicketReplyFragmentDelegate delegate;
	
	@Override
	public void onDeleteAttachment(TicketAttachFile ticketAttachFile) {
		// Only the latest file is kept, because the delete response carries only the request id;
		// upDateDeleteAttachmentUI later removes this stored file from the list.
		tempTicketAttachFile = ticketAttachFile;
		requestDeleteAttachment(ticketAttachFile.getTaseq());
	}
	
	/**
	 * factory method for fragment
	 * @param args Params data for sent data
	 * @return {@link PrjTicketReplyFragment}
	 * */
	public static PrjTicketReplyFragment createInstance(Bundle args){
		// With null args the fragment has no arguments, so onActivityCreated sends no init request
		// and the form stays empty.
		PrjTicketReplyFragment fragment = new PrjTicketReplyFragment();
		//pass data to fragment so it survives activity recreation
		if(args != null)
			fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * factory method for {@link PrjTicketReplyFragment}
	 * @param tseq tseq of ticket
	 * @param pseq pseq of project
	 * @param replyId reply id
	 * @param mode add/edit
	 * @return {@link PrjTicketReplyFragment}
	 * */
	public static PrjTicketReplyFragment createInstance(String tseq,String pseq,String replyId,String mode){
		// Null values are stored as null; Bundle.getString(key, default) returns the default for
		// them, so a null mode is read back as "add" and a null id as "".
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PSEQ, pseq);
		bundle.putString(KEY_TSEQ, tseq);
		bundle.putString(KEY_REPLY_ID, replyId);
		bundle.putString(KEY_MODE, mode);
		return createInstance(bundle);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the delegate makes this cast throw
		// ClassCastException on attach.
		delegate = (PrjTicketReplyFragmentDelegate) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a save response arriving after detach does not call the old activity;
		// the save branch checks for null first.
		delegate = null;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_prj_ticket_reply, container,false);
		// Views and spinner adapters must exist before onActivityCreated sends the init request,
		// because setDataInit writes into them.
		findView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//init model
		if(writeModel == null)
			writeModel = new PrjTicketReplyWriteModel();
		// writeModel gets an empty placeholder first, so listeners have a model before the init
		// response replaces it. Any mode other than "edit" is handled as add by onSubmit and
		// setDataInit.
		if(getArguments()!=null){
			pseq = getArguments().getString(KEY_PSEQ,"");
			tseq = getArguments().getString(KEY_TSEQ, "");
			replyId = getArguments().getString(KEY_REPLY_ID, "");
			mode = getArguments().getString(KEY_MODE,"add");
			requestInitReplyTicket();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		// Both actions are handled here, and super.onOptionsItemSelected still runs afterwards and
		// supplies the return value.
		case R.id.menu_back:
			getActivity().onBackPressed();
			break;
		case R.id.menu_save:
			onSubmit();
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	
	public void upDateDeleteAttachmentUI(){
		// Uses the attachment stored by onDeleteAttachment, since the delete response does not say
		// which file it was for.
		removeAttachmentList(tempTicketAttachFile);
	}
	
	/**
	 * Request delete attachment
	 * @param taseq id of the attachment to delete
	 */
	private void requestDeleteAttachment(String taseq){
		// The literal "reply" is sent with the project, ticket, reply and attachment ids. The
		// answer arrives in onHttpCompleted under ID_REQUEST_DELETE_TICKEY_REPLY_ATTACHMENT.
		HttpItem httpItem = RequestManager.requestDeleteAttachmentTicketReply(getActivity(), ID_REQUEST_DELETE_TICKEY_REPLY_ATTACHMENT, pseq, tseq, replyId, "reply", taseq);
		httpItem.setDelegate(this);
		sendRequest(httpItem,true);
	}
	
	/**
	 * validate input title
	 * @return true if input data correct
	 * <br>   false if input data wrong
	 */
	private boolean validateTitle(){
		// Only the empty string fails, so a title of a single space passes.
		return !"".equals(edt_subject.getText().toString());
	}
	
	/**
	 * validate input type of ticket
	 * @return true if input data correct
	 * <br>   false if input data wrong
	 */
	private boolean validateTicketType(){
		return !"".equals(edt_type.getText().toString());
	}
	
	/**
	 * validate resolve
	 * @return true if input data correct
	 * <br>   false if input data wrong
	 */
	private boolean validCloseBy(){
		// Close-by text is required only while the field is VISIBLE, which onItemSelected sets
		// only for status option 3. GONE or INVISIBLE both count as valid.
		if(edt_close_by.getVisibility() == View.GONE) return true;
		else if(edt_close_by.getVisibility() == View.VISIBLE){
			if("".equals(edt_close_by.getText().toString())){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * validate input user assign
	 * @return true if input data correct
	 * <br> false if input data wrong
	 */
	private boolean validUserAssign(){
		// The assignee spinner is visible only for status option 4. While it is visible, a workno
		// of "" or "0" means no user was picked.
		if(sp_person_incharge.getVisibility() == View.GONE) return true;
		else if(sp_person_incharge.getVisibility() == View.VISIBLE){
			if("".equals(writeModel.getWorkno()) || "0".equals(writeModel.getWorkno())){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * Request write reply
	 * @param model data write
	 */
	private void writeReplyTicket(PrjTicketReplyWriteModel model){
		// buildData builds the base form fields from the model plus the project, ticket and reply
		// ids and the mode.
		List<NameValuePair> data = model.buildData(pseq, tseq, replyId,mode);
		int index = 0;
		// Cloud files are added as talmelio0, talmelio1 and so on in list order, each valued
		// "path|name".
		for(CloudAttachment cloudAttachment : model.getCloudAttachments()){
			// Example: two cloud files give talmelio0 = "path|name" for the first and talmelio1
			// for the second.
			data.add(new BasicNameValuePair("talmelio"+index, cloudAttachment.getPath()+"|"+cloudAttachment.getName()));
			index++;
		}
		// Locale.ENGLISH keeps the format independent of the device locale; the result is
		// "/ngw/project/ticket/rsave/".
		HttpPost httpPost = RequestBuilder.buildUploadNote(String.format(Locale.ENGLISH,"/%s/project/ticket/rsave/"
				, "ngw"), getActivity());
		HttpItem httpItem = new HttpItem(httpPost, ID_REQUEST_TICKET_SAVE);
		httpItem.setData(data);
		// Local files travel as extra data on the item, and only when the list is not null; the
		// form fields go in setData.
		List<WriteAttachment> attachments = model.getFilesAttachment();
		if(attachments != null)
			httpItem.setExtraData(attachments);
		Log.showRequestData(data);
		httpItem.setDelegate(this);
		// The save goes through the UploadFileManager queue instead of sendRequest. onGotHtml
		// shows the progress dialog before this call.
		UploadFileManager.getInstance().addHttpRequest(httpItem);
	}
	
	private void onSubmit(){
		// Edit mode skips all validation and field copying, so only the HTML content changes. In
		// add mode the checks run in order: title, type, close-by, assignee. The first failure
		// shows a toast and, except for the assignee, focuses its field.
		if(!"edit".equals(mode)){
			if(!validateTitle()){
				showAlertToast(getActivity(), getString(R.string.proj_valid_ticket_missing_tile));
				edt_subject.requestFocus();
			}else if(!validateTicketType()){
				showAlertToast(getActivity(), getString(R.string.project_ticket_type_error_msg));
				edt_type.requestFocus();
			}else if(!validCloseBy()){
				showAlertToast(getActivity(), getString(R.string.proj_valid_missing_close_by));
				edt_close_by.requestFocus();
			}else if(!validUserAssign()){
				showAlertToast(getActivity(), getString(R.string.proj_valid_missing_user_assign));
			}else{
				// Fields are copied into the model before the HTML is read, so the save request
				// sent from onGotHtml includes them.
				writeModel.setSubject(edt_subject.getText().toString());
				writeModel.setTtype(edt_type.getText().toString());
				writeModel.setResolve(edt_close_by.getText().toString());
				writeModel.setPrior(getPriority());
				getHtmlContent();
			}
		}else{
			getHtmlContent();
		}
	}
	
	private int getPriority(){
		// Priority is the checked button's index among the group's children plus one, e.g. the
		// third child gives 2 + 1 = 3. With nothing checked the id is -1, findViewById returns
		// null, indexOfChild gives -1, and priority becomes 0.
		int radioButtonID = rdg_priority.getCheckedRadioButtonId();
		View radioButton = rdg_priority.findViewById(radioButtonID);
		int idx = rdg_priority.indexOfChild(radioButton);
		return idx + 1;
	}
	
	/**
	 * Set data init incase response init success
	 * @param model init response holding the reply data
	 */
	private void setDataInit(PrjTicketReplyInitResponse model){
		// A null model keeps the placeholder writeModel; onHandleResponse only calls this with a
		// successful, non-null response.
		if(model != null)
			writeModel = model.getRows();
		// Edit mode hides the add-only fields, loads the stored content into the editor HTML,
		// appends the server file list to the attachments and redraws them.
		if("edit".equals(mode)){
			layout_not_edit.setVisibility(View.GONE);
			writeModel.setHtml(writeModel.getContent());
			writeModel.getAttachments().addAll(writeModel.getFile_list());
			refreshAttachment();
		}else{
			layout_not_edit.setVisibility(View.VISIBLE);
			// The mail and SMS checkboxes are only ever made visible here, never hidden.
			if(writeModel.is_mail())
				cbk_send_mail.setVisibility(View.VISIBLE);
			if(writeModel.is_sms())
				cbk_sms.setVisibility(View.VISIBLE);
			if(userSpinnerAdapter!=null)
				userSpinnerAdapter.setListData(model.getRows().getUser_list());
			edt_subject.setText(writeModel.getSubject().toString());
			edt_type.setText(writeModel.getTtype().toString());
			writeModel.setHtml(writeModel.getContent());
			// The status options depend on the current status: 1 gives options 1, 2, 3 and 4; 2
			// gives 6, 3 and 4; 3 gives 5 and 7; any other value gives only 3 and 4. These are
			// spinner option ids, which onItemSelected maps to status codes.
			int status = writeModel.getStatus();
			//status options offered depend on the current status
			ArrayList<PrjTicketReplySpinnerSttModel> statusData = new ArrayList<PrjTicketReplySpinnerSttModel>();
			if(status == 1){
				statusData.add(new PrjTicketReplySpinnerSttModel(1, getString(R.string.proj_ticket_keep_status_new)));
				statusData.add(new PrjTicketReplySpinnerSttModel(2, getString(R.string.proj_ticket_accept_ticket)));
			}
			if(status == 2){
				statusData.add(new PrjTicketReplySpinnerSttModel(6, getString(R.string.proj_ticket_status_assign)));
			}
			if(status == 3){
				statusData.add(new PrjTicketReplySpinnerSttModel(5, getString(R.string.proj_ticket_reopen)));
				statusData.add(new PrjTicketReplySpinnerSttModel(7, getString(R.string.proj_ticket_status_close)));
			}
			if(status != 3){
				statusData.add(new PrjTicketReplySpinnerSttModel(3, getString(R.string.proj_ticket_close_by)));
				statusData.add(new PrjTicketReplySpinnerSttModel(4, getString(R.string.proj_ticket_assign_to)));
			}	
			if(sttSpinnerAdapter!=null)
				sttSpinnerAdapter.setListData(statusData);
		}
		
	}
	
	private void requestInitReplyTicket(){
		// The mode is sent with the ids, and setDataInit treats the response differently for edit
		// and add.
		HttpItem httpItem = RequestManager.requestInitReplyTicket(getActivity(), ID_REQUEST_INIT_REPLY, pseq, tseq, replyId, mode);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}
	
	private void findView(View v){
		edt_subject = (EditText) v.findViewById(R.id.edt_subject);
		edt_type = (EditText) v.findViewById(R.id.edt_type);
		edt_close_by = (EditText) v.findViewById(R.id.edt_close_by);
		rdg_priority = (RadioGroup) v.findViewById(R.id.rdg_priority);
		cbk_send_mail  = (CheckBox) v.findViewById(R.id.cbk_send_mail);
		cbk_sms  = (CheckBox) v.findViewById(R.id.cbk_sms);
		sp_status =(Spinner)v.findViewById(R.id.sp_status);
		sp_person_incharge =(Spinner)v.findViewById(R.id.sp_person_incharge);
		wvEditor = (WebView) v.findViewById(R.id.webView);
		scroll_view = (ScrollView) v.findViewById(R.id.scroll_view);
		layout_status = (ViewGroup) v.findViewById(R.id.layout_status);
		lnAttachment = (ViewGroup)v.findViewById(R.id.lnAttachment);
		layout_not_edit = (ViewGroup) v.findViewById(R.id.layout_not_edit);
		
		// Registers this fragment as the HTML editor callback and binds the WebView to the scroll
		// view through the base class.
		setHtmlEditor(this);
		setWebView(wvEditor, scroll_view);
		
		// onClick acts only on buttonExpand, which toggles the attachment panel.
		v.findViewById(R.id.buttonExpand).setOnClickListener(this);
		//attachment
		v.findViewById(R.id.ivAttach).setOnClickListener(this);
		v.findViewById(R.id.ivWrite).setOnClickListener(this);
		initAttachmentPart(v);
		initNotePart(v);
		//spinner adapters
		sttSpinnerAdapter = new PrjTicketReplySpinnerSttAdapter(getActivity(), android.R.layout.simple_spinner_item);
		sp_status.setAdapter(sttSpinnerAdapter);
		userSpinnerAdapter = new PrjTicketInitUserSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item);
		sp_person_incharge.setAdapter(userSpinnerAdapter);
		sp_status.setOnItemSelectedListener(this);
		cbk_send_mail.setOnCheckedChangeListener(this);
		cbk_sms.setOnCheckedChangeListener(this);
		sp_person_incharge.setOnItemSelectedListener(this);
	}
	
	private void onHandleResponse(final Message msg){
		// The added check stops work on a detached fragment. runOnUiThread then moves all view
		// updates to the main thread, whichever thread delivered the response.
		if(!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				case ID_REQUEST_INIT_REPLY:
					// The parsed response is kept in responseModel; a null or unsuccessful init
					// response leaves the form unchanged.
					responseModel = (PrjTicketReplyInitResponse) msg.obj;
					if(responseModel != null){
						if(responseModel.isSuccess()){
							setDataInit(responseModel);
						}
					}
					break;
				case ID_REQUEST_TICKET_SAVE:
					CommonResponse response = (CommonResponse)msg.obj;
					if(response!=null){
						// A save counts as successful when either isOk or isSuccess is true.
						// Otherwise the server message is shown, and a null parse result shows the
						// generic save error.
						if(response.isOk() || response.isSuccess()){
							if(delegate != null)
								delegate.PrjTicketReplyFragmentDelegate_OnSaveCompleted();
						}
						else showAlertToast(getActivity(), response.getMsg());
					}else{
						showAlertToast(getActivity(), getString(R.string.save_error_msg));
					}
					break;
				case ID_REQUEST_DELETE_TICKEY_REPLY_ATTACHMENT:
					CommonResponse deleteAttachmentResonse = (CommonResponse) msg.obj;
					if(deleteAttachmentResonse != null){
						// Only a successful delete removes the stored attachment from the list;
						// failures leave the list as it is.
						if(deleteAttachmentResonse.isSuccess() || deleteAttachmentResonse.isOk()){
							upDateDeleteAttachmentUI();
						}else{
							showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, deleteAttachmentResonse.getMsg());
						}
					}else{
						showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.delete_error_msg));
					}
					break;
				}
				// Runs after every branch, including failures and unknown request ids, so the
				// request is always marked finished.
				onRequestFinish();
			}
		});
	}
	
	@Override
	public WriteModel getModel() {
		return writeModel;
	}
	
	@Override
	public void onGotHtml(final String html) {
		// Runs on the UI thread because it touches the progress dialog. It stores the HTML, then
		// sends the save with everything onSubmit copied into the model.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				writeModel.setHtml(html);
				getBaseActivity().showProgressDialog();
				writeReplyTicket(writeModel);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonExpand:
			// Toggles between VISIBLE and GONE; any other visibility state becomes VISIBLE.
			lnAttachment.setVisibility(lnAttachment.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == sp_status){
			// Both conditional fields are hidden first and at most one is shown again below. This
			// keeps validCloseBy and validUserAssign in step with the chosen option.
			edt_close_by.setVisibility(View.GONE);
			sp_person_incharge.setVisibility(View.GONE);
			PrjTicketReplySpinnerSttModel sttModel = (PrjTicketReplySpinnerSttModel) parent.getItemAtPosition(position);
			//map the spinner option id to the status sent to the server
			switch (sttModel.getId()) {
			case 1:
				writeModel.setStatus(1);
				break;
			case 2:
				writeModel.setStatus(2);
				break;
			case 3:
				writeModel.setStatus(3);
				edt_close_by.setVisibility(View.VISIBLE);
				break;
			case 4:
				writeModel.setStatus(5);
				sp_person_incharge.setVisibility(View.VISIBLE);
				break;
			case 5:
				writeModel.setStatus(4);
				break;
			case 6:
				writeModel.setStatus(6);
				break;
			case 7:
				writeModel.setStatus(7);
				break;
			case 8:
				writeModel.setStatus(8);
				break;
			}
		}else if(parent == sp_person_incharge){
			// The selected user's index becomes the workno that validUserAssign checks and that
			// the save request sends.
			PrjUserModel userModel = (PrjUserModel) parent.getSelectedItem();
			writeModel.setWorkno(userModel.getIndex());
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] result) {
		//skip when the fragment is no longer added
		if(!isAdded()) return;
		// The bytes are decoded with the platform default charset, then parsed into the class that
		// matches the request id. An unknown id leaves msg.obj null.
		String resultData = new String(result);
		Log.v("VKD", resultData);
		Gson gson = new Gson();
		// The Message is only a carrier: arg1 holds the request id and obj holds the parsed
		// response for onHandleResponse.
		Message msg = Message.obtain();
		msg.arg1 = requestId;
		switch (requestId) {
		case ID_REQUEST_INIT_REPLY:
			msg.obj = gson.fromJson(resultData, PrjTicketReplyInitResponse.class);
			break;
		case ID_REQUEST_TICKET_SAVE:
			msg.obj = gson.fromJson(resultData, CommonResponse.class);
			break;
		case ID_REQUEST_DELETE_TICKEY_REPLY_ATTACHMENT:
			msg.obj = gson.fromJson(resultData, CommonResponse.class);
			break;
		}
		onHandleResponse(msg);
	}
	
	@Override
	public void onHttpError(int requestId, IRequestItem item) {
		//skip when the fragment is no longer added
		if(!isAdded()) return;
		Message msg = Message.obtain();
		// The request id is not passed on; every HTTP error reaches the base class's
		// onHandleRequestError as C.NETWORK_ERROR.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mirrors the two checkboxes into the model flags that the save request sends.
		if(buttonView == cbk_send_mail)
			writeModel.setIs_mail(isChecked);
		else if(buttonView == cbk_sms)
			writeModel.setIs_sms(isChecked);
	}
	
	@Override
	public void notifyContentChanged() {
		
	}
	
	@Override
	public void beforeModeChange(int mode) {
		
	}
	
	@Override
	public int getMyOptionMenuId() {
	// Supplies the back/save options layout whose items are handled in onOptionsItemSelected.
	return R.layout.menu_core_back_save;
	}
	
	/**
	 * Implemented by the hosting activity; the fragment calls it once, after a successful save
	 * response.
	 */
	public interface PrjTicketReplyFragmentDelegate{
		void PrjTicketReplyFragmentDelegate_OnSaveCompleted();
	}
}
