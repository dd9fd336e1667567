/*
 * Lets the user write a new approval document or edit an existing one. The mode depends on whether
 * a document number was passed in. A new document takes its form, route, referrers and CC from the
 * passed form model, then fetches the form HTML with an init request. An edit loads the whole
 * model from an edit-init response. Each HTTP reply is parsed by request code into a Message and
 * handled on the UI thread. Saving asks the editor for its HTML, checks the route and content in
 * onGotHtml, and then hands off to the host delegate. For an existing document it asks for a
 * reason, uploads any attachments, and finally sends the edit request.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowItem;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalWriteInit;
import com.Miraria.GlobalGroupware.approval.model.ApprovalWriteModel;
import com.Miraria.GlobalGroupware.approval.model.InforModel;
import com.Miraria.GlobalGroupware.approval.model.WriteInitForm;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ApprovalWriteFragment extends BaseWriteFragment implements
		IHttpManagerDelegate, View.OnClickListener, IHtmlEditor
{
	/**
	 * Request code for referrer selection. It goes to both the contacts activity and
	 * delegate.onCC, and is matched in onActivityResult and setContacts.
	 */
	private static final int ID_REFERER = 1000;
	private static final String TAG = "ApprovalWriteFragment";
	private TextView tvRoute, tvCc, tvReferer;
	private TextView tvTitle;
	private EditText etTitle;
	private WebView webView;
	private ScrollView scrollView;
	/**
	 * An edit-init response swaps in a new instance, so getModel returns whichever model is
	 * current at the time.
	 */
	private ApprovalWriteModel model;
	private ApprovalWriteDelegate delegate;
	private RequestManager requestManager;
	private ApprovalWriteInit writeInit;

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.options_menu_approval_write;
	}

	/**
	 * A null docNumber puts the fragment in new-document mode. boxId is only read when an existing
	 * document is loaded for editing.
	 */
	public static ApprovalWriteFragment createInstance(ApprovalFormModel data,
			String docNumber, String boxId)
	{
		ApprovalWriteFragment aWriteFragment = new ApprovalWriteFragment();
		Bundle arg = new Bundle();
		arg.putSerializable("data", data);
		arg.putString("data1", docNumber);
		arg.putString("data2", boxId);
		aWriteFragment.setArguments(arg);
		return aWriteFragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host activity must implement ApprovalWriteDelegate, otherwise this cast throws
		// ClassCastException on attach.
		delegate = (ApprovalWriteDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The model is created before onCreateView, so the title watcher always has a model to
		// write into.
		model = new ApprovalWriteModel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.approval_write_layout, container,
				false);
		etTitle = (EditText) v.findViewById(R.id.etTitle);
		etTitle.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// The subject is updated on every keystroke. The watcher also fires when
				// notifyDataChanged sets the title, which just writes back the same value.
				model.setSubject(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		webView = (WebView) v.findViewById(R.id.webView);
		tvRoute = (TextView) v.findViewById(R.id.tvRoute);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		v.findViewById(R.id.trRoute).setOnClickListener(this);
		tvReferer = (TextView) v.findViewById(R.id.tvReferer);
		v.findViewById(R.id.trReferrer).setOnClickListener(this);
		tvCc = (TextView) v.findViewById(R.id.tvCc);
		v.findViewById(R.id.trCc).setOnClickListener(this);
		v.findViewById(R.id.ivAttach).setVisibility(View.VISIBLE);
		v.findViewById(R.id.buttonsPart).setVisibility(View.VISIBLE);
		setAttachmentTypes(127);
		initAttachmentPart(v);
		initNotePart(v);
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The "data1" argument decides the mode here, and onClick, onGotHtml and the refresh
		// button check it in the same way.
		String docNumber = getArguments().getString("data1");
		if (docNumber == null)
		{
			ApprovalFormModel newModel = (ApprovalFormModel) getArguments()
					.getSerializable("data");
			model.setFormModel(newModel);
			// Without a form detail, the route, referrers and CC keep the model's defaults. A null
			// referrer or viewer list likewise leaves that field untouched.
			if (newModel != null && newModel.getFormDetail() != null)
			{
				ArrayList<ApprovalFlowItem> route = newModel.getFormDetail()
						.toFlowItems();
				ArrayList<ContactTreeModelItem> reff = (ArrayList<ContactTreeModelItem>) newModel
						.getFormDetail().getRefererConvert();
				ArrayList<ContactTreeModelItem> cc = (ArrayList<ContactTreeModelItem>) newModel
						.getFormDetail().getViewerConvert();
				model.setLine(route);
				if (reff != null)
					model.setPreferrer(reff);
				if (cc != null)
					model.setCc(cc);
			}
			// The init request dereferences the form item and form detail without checks, so it
			// needs a non-null form model with both set.
			refresh();
		} else
		{
			// In edit mode the views stay empty until the ID_EDIT_INIT response arrives and
			// replaces the model.
			tvTitle.setText(R.string.edit_text);
			HttpItem item = requestManager.editInit(docNumber,
					getArguments().getString("data2"));
			item.setDelegate(this);
			sendRequest(item);
		}
	}

	/**
	 * Replaces the route with the lines returned from the route-sorting screen and redraws the
	 * summary rows.
	 */
	public void setRoute(ApprovalFlowModel data)
	{
		model.setLine(data.getData());
		notifyDataChanged();
	}

	private void sendInitRequest()
	{
		ApprovalFormModel newModel = model.getFormModel();
		String documentType = newModel.getFormItem().getFormcode();
		// setPosNo runs before serialisation, so the JSON line list carries whatever it sets on
		// each line item.
		newModel.getFormDetail().setPosNo();
		String flowItems = new Gson().toJson(newModel.getFormDetail().getLine());
		HttpItem item = requestManager.initWrite(flowItems, documentType, null);
		item.setDelegate(this);
		sendRequest(item);
	}

	private void setInit(ApprovalWriteInit data)
	{
		// A response without attr is ignored, so the model's HTML and text stay as they were.
		if (data == null || data.getAttr() == null)
			return;
		WriteInitForm initForm = data.getAttr().getForm();
		// The same form string is stored as both the HTML and the text of the document.
		model.setHtml(initForm.getForm());
		model.setText(initForm.getForm());
		notifyDataChanged();
	}

	public void refresh()
	{
		sendInitRequest();
	}

	/**
	 * Pushes the model's route, CC, referrers and subject into the views, then refreshes the
	 * attachment list and content state.
	 */
	private void notifyDataChanged()
	{
		tvRoute.setText(model.getStrLine());
		tvCc.setText(model.getStrCc());
		tvReferer.setText(model.getStrPreferrer());
		etTitle.setText(model.getSubject());
		refreshAttachment();
		notifyContentchanged();
	}

	/**
	 * Copies the title field into the model right before saving, independent of the text watcher.
	 */
	private void prepare()
	{
		model.setSubject(etTitle.getText().toString());
	}

	public void notifyContentchanged()
	{
		super.notifyContentchanged();
	}

	public boolean onOptionsItemSelected(View v)
	{
		switch (v.getId())
		{
		case R.id.ibSave:
			// getHtmlContent only requests the editor content. Validation and saving continue in
			// onGotHtml.
			prepare();
			getHtmlContent();
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			// Reloading the form template applies only to new documents, because only they were
			// built from a form model.
			if (getArguments().getString("data1") == null)
				refresh();
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the model unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		ArrayList<ContactTreeModelItem> arrlistContact;
		switch (requestCode)
		{
		case C.ID_TO_LIST:
			// Every picker returns its selection as a parcelable list under "result". C.ID_TO_LIST
			// replaces the route through setLineContacts.
			arrlistContact = data.getExtras().getParcelableArrayList("result");
			model.setLineContacts(arrlistContact);
			notifyDataChanged();
			break;
		case ID_REFERER:
			arrlistContact = data.getExtras().getParcelableArrayList("result");
			model.setPreferrer(arrlistContact);
			notifyDataChanged();
			break;
		case C.ID_CC_LIST:
			arrlistContact = data.getExtras().getParcelableArrayList("result");
			model.setCc(arrlistContact);
			notifyDataChanged();
		default:
			break;
		}
	}

	/**
	 * Delivers contacts the host collected after delegate.onCC. Only referrer and CC codes are
	 * applied here; the route is not handled.
	 */
	public void setContacts(ArrayList<ContactTreeModelItem> data, int requestCode)
	{
		switch (requestCode)
		{
		case ID_REFERER:
			model.setPreferrer(data);
			notifyDataChanged();
			break;
		case C.ID_CC_LIST:
			model.setCc(data);
			notifyDataChanged();
			break;
		default:
			break;
		}
	}

	private void onHandleResponse(final Message msg)
	{
		// A response can arrive after the fragment is detached. Without this guard, getActivity
		// would be null.
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (msg.arg1)
				{
				case C.ID_SAVE:
					// On a successful save the request is finished, the host is told through
					// onSaved, and the request is finished again after the switch.
					onRequestFinish();
					CommonResponse response = (CommonResponse) msg.obj;
					if (response.isSuccess())
					{
						Toast.makeText(getActivity(), response.getMsg(),
								Toast.LENGTH_LONG).show();
						onRequestFinish();
						delegate.onSaved();
					} else
					{
						Toast.makeText(getActivity(), response.getMsg(),
								Toast.LENGTH_LONG).show();
					}
					break;

				case C.ID_EDIT_INIT:
					InforModel inforModel = (InforModel) msg.obj;
					if (inforModel != null && inforModel.isSuccess())
					{
						// convert builds a completely new model from the response, using the
						// document number passed in the arguments.
						model = inforModel.convert(getArguments().getString(
								"data1"));
						notifyDataChanged();
						// The editor is attached only after the model holds the loaded content.
						// The init branch follows the same order.
						setWebView(webView, scrollView);
						setHtmlEditor(ApprovalWriteFragment.this);
					} else if (inforModel != null)
						Toast.makeText(getActivity(), inforModel.getMessage(),
								Toast.LENGTH_LONG).show();
					break;
				case C.ID_INIT_DATA:
					writeInit = (ApprovalWriteInit) msg.obj;
					setInit(writeInit);
					setWebView(webView, scrollView);
					setHtmlEditor(ApprovalWriteFragment.this);
					break;
				case C.ID_ATTACH_FILE:
					CommonResponse res = (CommonResponse) msg.obj;
					if (res.isSuccess())
					{
						// A successful upload goes straight on to the edit request. The early
						// return skips the onRequestFinish below, so the request stays in progress
						// until the save response arrives.
						saveApproval();
						return;
					} else
					{
						Toast.makeText(getActivity(), res.getError(),
								Toast.LENGTH_LONG).show();
						onRequestFinish();
					}
					break;
				default:
					break;
				}
				// Every other code, including unknown ones, ends the request state here.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem,
			byte[] result)
	{
		// The body is decoded with the platform default charset before Gson parses it. An unknown
		// code leaves msg.obj null.
		String json = new String(result);
		final Message msg = Message.obtain();
		msg.arg1 = requestCode;
		Gson gson = new Gson();
		Log.v("VKD", "Response: " + json);
		switch (requestCode)
		{
		case C.ID_SAVE:
			msg.obj = gson.fromJson(json, CommonResponse.class);
			break;
		case C.ID_EDIT_INIT:
			msg.obj = gson.fromJson(json, InforModel.class);
			break;
		case C.ID_INIT_DATA:
			msg.obj = gson.fromJson(json, ApprovalWriteInit.class);
			break;
		case C.ID_ATTACH_FILE:
			msg.obj = gson.fromJson(json, CommonResponse.class);
		default:
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem requestItem)
	{
		Message msg = Message.obtain();
		// Every failure is reported as C.NETWORK_ERROR, whatever request produced it.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void onClick(View v)
	{
		// In edit mode the route, referrer and CC rows ignore taps.
		if (getArguments().getString("data1") != null)
			return;
		switch (v.getId())
		{
		case R.id.trRoute:
			boolean isRcpt = false;
			// isRcpt is true only when the form type is exactly "rcpt". Without a form model it
			// stays false.
			if(model.getFormModel() != null)
				isRcpt = "rcpt".equals(model.getFormModel().getType());
			delegate.onSortRoute(model.getLine(), isRcpt);
			break;
		case R.id.trReferrer:
			// With no referrers yet, the contacts picker opens directly and replies through
			// onActivityResult. Otherwise the host edits the existing list and replies through
			// setContacts. The CC branch below works the same way.
			if (model.getPreferrer() == null
					|| model.getPreferrer().size() < 1)
				ActivityUtils.startContacts(this, ID_REFERER, ID_REFERER,
						model.getPreferrer(), false);
			else
				delegate.onCC(model.getPreferrer(), ID_REFERER);
			break;
		case R.id.trCc:
			if (model.getCc() == null || model.getCc().size() < 1)
				ActivityUtils.startContacts(this,
						C.ID_CC_LIST,
						C.ID_CC_LIST, model.getCc(), false);
			else
				delegate.onCC(model.getCc(), C.ID_CC_LIST);
			break;
		default:
			break;
		}
	}

	@Override
	public WriteModel getModel()
	{
		return model;
	}

	@Override
	public void onGotHtml(String html)
	{
		// The save flag is raised only for the duration of setHtml.
		model.setbSave(true);
		model.setHtml(html);
		model.setbSave(false);
		// The route check runs only for new documents.
		if (getArguments().getString("data1") == null && !model.routeIsValid(getActivity()))
		{
			Toast.makeText(getActivity(), R.string.approval_write_missing_route,
					Toast.LENGTH_LONG).show();
			return;
		}
		if (model.canBeSaved())
		{
			// A document number on the model means an existing document. Saving then waits for a
			// reason, and setReason continues the flow.
			if (model.getsDocNo() != null)
			{
				delegate.onInsertReason();
				return;
			}
			delegate.onSave(model);
		} else
		{
			// When the model cannot be saved, a present route points to missing subject or
			// content, and an absent route gets the missing-route message.
			if(model.haveLine())
				Toast.makeText(
					getActivity(),
					R.string.warning_missing_sub_content,
					Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getActivity(), R.string.approval_write_missing_route,
						Toast.LENGTH_LONG).show();
		}
	}

	private void saveApproval()
	{
		// The whole model is serialised with toJsoner for the edit request.
		HttpItem item = requestManager.editApproval(model.toJsoner());
		item.setDelegate(this);
		sendRequest(item);
	}

	public void setReason(String res)
	{
		model.setComment(res);
		// Attachments are uploaded first under a fresh UUID. The ID_ATTACH_FILE reply then
		// triggers saveApproval, or ends the request with an error toast.
		if (model.getFilesAttachment().size() > 0)
		{
			model.generateUUID();
			HttpItem item = requestManager.saveAttachment(
					model.getFilesAttachment(), model.getUuid(),
					C.ID_ATTACH_FILE, getActivity());
			item.setDelegate(this);
			uploadFile(item);
		} else
			saveApproval();
	}

	@Override
	public void beforeModeChange(int mode)
	{
		
	}

	@Override
	public void notifyContentChanged()
	{
	}

	/**
	 * Implemented by the host activity. It opens contact and route editors, saves new documents,
	 * asks for an edit reason, and is told when a save succeeds.
	 */
	public interface ApprovalWriteDelegate
	{
		void onCC(ArrayList<ContactTreeModelItem> data, int requestCode);

		void onSortRoute(ArrayList<ApprovalFlowItem> item, boolean isRCPT);

		void onSave(ApprovalWriteModel model);

		void onSaved();

		void onInsertReason();
	}
}
