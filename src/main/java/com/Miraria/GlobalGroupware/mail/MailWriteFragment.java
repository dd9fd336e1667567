/*
 * Runs the mail compose screen: recipient fields, subject, an HTML body and attachments. When the
 * arguments carry a message id, a write-init request prefills the form and is then followed by a
 * signature request; without an id only the signature is requested. Saving asks the editor for its
 * HTML, and gotHtml validates the form. Any attachments are uploaded before the mail itself is
 * sent. onHttpCompleted parses each reply by its request id, and onHandleResponse applies it on
 * the UI thread and chains the next request. All three address fields suggest from one whitelist
 * filled by a loader.
 */
package com.Miraria.GlobalGroupware.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.board.model.BoardViewAttachment;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.models.MailUploadFileModel;
import com.Miraria.GlobalGroupware.mail.models.MailViewWrapper;
import com.Miraria.GlobalGroupware.mail.models.MailWriteInit;
import com.Miraria.GlobalGroupware.mail.models.MailWriteModel;
import com.Miraria.GlobalGroupware.mail.models.SignatureResponse;
import com.Miraria.GlobalGroupware.mail.views.WhiteListAdapter;
import com.Miraria.GlobalGroupware.message.Address;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.utils.EmailValidator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailWriteFragment extends BaseWriteFragment implements
		View.OnClickListener, IHtmlEditor, IHttpManagerDelegate {

	/**
	 * Argument key for the String[] of recipients given to the first factory; onActivityCreated
	 * joins it into the To field.
	 */
	private static final String KEY_TO_EMAILS = "email";
	private static final String TAG = "MailWriteFragment";
	/**
	 * Loader id for the whitelist, registered with the activity's loader manager rather than the
	 * fragment's.
	 */
	private static final int LOADER_WHITELIST_ID = 1;
	/**
	 * Request id of the write-init call, matched again in onHttpCompleted and onHandleResponse.
	 */
	private static final int ID_WRITE_INIT = 2;

	/**
	 * Last known text of each address field; updateTexts refreshes these from the views before
	 * they are read.
	 */
	private String toEmails = "";
	private String ccEmails = "";
	private String bccEmails = "";

	private MultiAutoCompleteTextView atTo;
	private MultiAutoCompleteTextView atCc;
	private MultiAutoCompleteTextView atBcc;
	private EditText editTextSubject;
	private WebView webView;
	
	
	private LayoutInflater mflayter;
	private MailWriteModel model;
	private MailWriteInit writeInit;

	private RequestManager requestManager;

	private WhiteListAdapter adapterTo;

	private WhiteListAdapter adapterCc;

	private WhiteListAdapter adapterBcc;
	
	/**
	 * One list shared by all three adapters, so a single loader result feeds suggestions for To,
	 * Cc and Bcc.
	 */
	private List<String> whiteList;

	private String mid, acl,options;
	private MailWriteDelegate__ delegate;
	/**
	 * Editor mode reported by getMode; it is initialised here and never changed in this class.
	 */
	private int mode = R.id.rbText;

	/**
	 * Builds a blank compose screen with the To field preset from emails; mid stays unset, so only
	 * the signature is fetched.
	 */
	public static MailWriteFragment createInstance(String[] emails) {
		MailWriteFragment frag = new MailWriteFragment();

		Bundle args = new Bundle();
		args.putSerializable(KEY_TO_EMAILS, emails);
		frag.setArguments(args);

		return frag;
	}
	
	/**
	 * Builds a compose screen tied to an existing message; "data", "data1" and "data2" are read
	 * back in onActivityCreated and again when sending.
	 */
	public static MailWriteFragment createInstance(String mid,String acl,String options){
		MailWriteFragment frag = new MailWriteFragment();

		Bundle args = new Bundle();
		args.putString("data", mid);
		args.putString("data1", acl);
		args.putString("data2", options);
		frag.setArguments(args);

		return frag;
		
	}

	private LoaderManager.LoaderCallbacks<List<String>> loaderCallback = new LoaderManager.LoaderCallbacks<List<String>>() {

		@Override
		public Loader<List<String>> onCreateLoader(int id, Bundle args) {
			return new WhiteListLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<List<String>> loader,
				List<String> data) {
			// Appends rather than replaces, so the adapters, which hold this same list, see the
			// loaded addresses.
			whiteList.addAll(data);
		}

		@Override
		public void onLoaderReset(Loader<List<String>> loader) {
          whiteList.clear();
		}

	};

	/**
	 * Creates the views, the whitelist and its adapters; onActivityCreated runs after this and
	 * relies on these fields being set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mflayter = inflater;
		View v = mflayter.inflate(R.layout.mail_write_layout, null, true);
		atTo = (MultiAutoCompleteTextView) v.findViewById(R.id.atTo);
		atCc = (MultiAutoCompleteTextView) v.findViewById(R.id.atCc);
		atBcc = (MultiAutoCompleteTextView) v.findViewById(R.id.atBcc);
		editTextSubject = (EditText) v.findViewById(R.id.editTextSubject);
		setHtmlEditor(this);

		webView = (WebView) v.findViewById(R.id.webView);
		ScrollView sv = (ScrollView) v.findViewById(R.id.scrollView);
		setWebView(webView, sv);

		initAttachmentPart(v);
		initNotePart(v);

		v.findViewById(R.id.buttonToAdd).setOnClickListener(this);
		v.findViewById(R.id.buttonCcAdd).setOnClickListener(this);
		v.findViewById(R.id.buttonBccAdd).setOnClickListener(this);

		// Created here, before initLoader, so that onLoadFinished has a list to fill.
		whiteList = new ArrayList<String>(20);
		adapterTo = new WhiteListAdapter(getActivity(), whiteList);
		adapterCc = new WhiteListAdapter(getActivity(), whiteList);
		adapterBcc = new WhiteListAdapter(getActivity(), whiteList);
		atTo.setAdapter(adapterTo);
		// The comma tokenizer lets each field hold several addresses, matching the comma-joined
		// strings built elsewhere.
		atTo.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		atCc.setAdapter(adapterCc);
		atCc.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		atBcc.setAdapter(adapterBcc);
		atBcc.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		getActivity().getSupportLoaderManager().initLoader(LOADER_WHITELIST_ID, null, loaderCallback);

		// Replaces the model made in onAttach, which runs first, so each new view starts with an
		// empty model.
		model = new MailWriteModel();

		return v;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// The host activity must implement MailWriteDelegate__, otherwise the cast throws
		// ClassCastException; delegate is cleared again in onDetach.
		delegate = (MailWriteDelegate__) activity;
		model = new MailWriteModel();
		// The request manager comes from onAttach, so it exists before onActivityCreated sends any
		// request.
		requestManager = new RequestManager(activity);
		
	
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Copies the message id, acl and reply option; the two factories set different keys, so
		// for the email-only factory these stay null.
		if(getArguments()!=null)
		{
			acl=getArguments().getString("data1");
			mid=getArguments().getString("data");
			options=getArguments().getString("data2");
		}
		

		if (!TextUtils.isEmpty(mid)) {
			
			if (writeInit == null) { // check to load init
				// For reply-all, MailActivity.MODE_REPLY_ALL is mapped to
				// RequestManager.VIEW_MODE_REPLYALL; other options go to the request unchanged.
				// The signature is requested only after this reply arrives.
				HttpItem item = requestManager.writeInit(mid, acl, MailActivity.MODE_REPLY_ALL.equals(options) ? RequestManager.VIEW_MODE_REPLYALL : options, ID_WRITE_INIT);
				item.setDelegate(this);
				sendRequest(item);
			} else { // reuse the already loaded init
				// writeInit survives while the fragment instance is kept, so a re-created view is
				// prefilled without a second request.
				setInit(writeInit, options);
			}
		}
		else
		{
			// 134 is the request id that both response handlers treat as the signature reply.
			getSignature(134);
		}

		if (getArguments().getSerializable(KEY_TO_EMAILS) != null) {
			String emails[] = (String[]) getArguments().getSerializable(
					KEY_TO_EMAILS);

			// Joins the addresses with commas, e.g. {"a@x", "b@y"} gives "a@x,b@y,", and the
			// trailing comma is then removed. An empty array yields "" and nothing is deleted.
			StringBuilder sb = new StringBuilder();
			for (String email : emails) {
				sb.append(email + ",");
			}

			if (emails.length > 0)
				sb.deleteCharAt(sb.length() - 1);

			setToEmails(sb.toString());
		}
	}

	/**
	 * Copies subject and body from the loaded message. A "reply" fills To from the sender, a
	 * "reply_all" fills To and Cc, and any other style keeps the original files as attachments.
	 */
	public void setInit(MailWriteInit mailWriteInit, String style) {
		if (mailWriteInit != null) {
			editTextSubject.setText(mailWriteInit.getSubject());
			model.setHtml(mailWriteInit.getContents());

			if ("reply".equals(style)) {

				if (mailWriteInit.getFrom() != null) {
					// Html.fromHtml turns entities back into plain text, e.g. "&lt;a@x&gt;"
					// becomes "<a@x>", before the address is parsed.
					setToEmails(Html.fromHtml(mailWriteInit.getFrom()).toString());
				}
			}

			else if ("reply_all".equals(style)) {

				if (mailWriteInit.getFrom() != null) {
					setToEmails(Html.fromHtml(mailWriteInit.getFrom()).toString());
				}

				if (mailWriteInit.getCc() != null) {
					setCcEmails(Html.fromHtml(mailWriteInit.getCc()).toString());
				}
			} else {
				// Only this branch copies the original files, so replies start without the earlier
				// attachments.
				model.getAttachments().addAll(mailWriteInit.getFile());
			}
		}
	}

	/**
	 * Sends the signature request; its reply is merged into the body in onHandleResponse.
	 */
	private void getSignature(int requestId) {

		HttpItem item = requestManager.getSignature(requestId);
		item.setDelegate(this);
		sendRequest(item);
	}

	/**
	 * Sets the view and the cached string together, so both agree until the user types again.
	 */
	private void setToEmails(String emails) {
		atTo.setText(emails);
		toEmails = emails;
	}

	private void setCcEmails(String emails) {
		atCc.setText(emails);
		ccEmails = emails;
	}

	/**
	 * Trims surrounding space before parsing; a null string is passed to the parser untrimmed.
	 */
	private Address[] getAddresses(String email) {
		if (email != null) {
			email = email.trim();
		}
		
		Address adds[] = Address.parseUnencoded(email);
		return adds;
	}

	
		/**
		 * Collects the current field text into the model right before sending. updateTexts runs
		 * first, so text the user typed after the last sync is included.
		 */
		private MailWriteModel composeEmail() {
		updateTexts();
		model.setAcl(acl);
		model.setSubject(editTextSubject.getText().toString().trim());
		model.setTo(getAddresses(toEmails));
		model.setCC(getAddresses(ccEmails));
		model.setBcc(getAddresses(bccEmails));
		model.setOption(options);
		Log.v(TAG, "OPTION : "+model.getOption());
		return model;
	}

	/**
	 * Beyond the base delegate, the host is told through mailSaved once the send reply comes back.
	 */
	public interface MailWriteDelegate__ extends WriteFragmentDelegate {
		
		void mailSaved();
	}

	@Override
	public MailWriteModel getModel() {
		return model;
	}

	/**
	 * Turns the selected contacts into "name<email>" entries joined by ", " and appends them to
	 * the field chosen by btnId.
	 */
	public void addViewToAddressBookSelected(
			ArrayList<ContactTreeModelItem> ee, int btnId) {
		Iterator<ContactTreeModelItem> iter = ee.iterator();
		StringBuffer desText = new StringBuffer();

		while (iter.hasNext()) {
			ContactTreeModelItem nextNode = iter.next();
			ContactTreeAttribute nextAttrib = nextNode.getAttributes();

			// With the item's own email set, the entry uses its text and the attribute's email.
			if (nextNode.getEmail() != null
					&& !"".equals(nextNode.getEmail())) {

				if (desText.length() > 0) {
					desText.append(", ");
				}
				desText.append(nextNode.getText() + "<" + nextAttrib.getEmail()
						+ ">");
			} else {
				// Otherwise the attribute email is used, and the item is skipped when the
				// attribute is null or its email is null, the string "false" or empty.
				if (nextAttrib == null) {

				} else {
					if (nextAttrib.getEmail() == null
							|| Boolean.FALSE.toString().equals(
									nextAttrib.getEmail())) {

					} else if ("".equals(nextAttrib.getEmail())) {

					} else {

						if (desText.length() > 0) {
							desText.append(", ");
						}

						desText.append(nextNode.getText() + "<"
								+ nextAttrib.getEmail() + ">");
					}

				}

			}

		}
		// Reads the views first so that edits made before the contact picker opened are kept when
		// appending.
		updateTexts();
		switch (btnId) {
		case R.id.buttonToAdd:
			// A comma is added only when both sides are non-empty, e.g. "a@x" plus "Team<t@y>"
			// gives "a@x,Team<t@y>", while an empty field just takes "Team<t@y>".
			if ((toEmails.length() > 0) && (desText.length() > 0)) {
				toEmails += "," + desText.toString();
			} else {
				toEmails += desText.toString();
			}
			atTo.setText(toEmails);
			break;
		case R.id.buttonCcAdd:
			if ((ccEmails.length() > 0) && (desText.length() > 0)) {
				ccEmails += "," + desText.toString();
			} else {
				ccEmails += desText.toString();
			}
			atCc.setText(ccEmails);
			break;
		case R.id.buttonBccAdd:
			if ((bccEmails.length() > 0) && (desText.length() > 0)) {
				bccEmails += "," + desText.toString();
			} else {
				bccEmails += desText.toString();
			}
			atBcc.setText(bccEmails);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonToAdd:
		case R.id.buttonCcAdd:
		case R.id.buttonBccAdd:
			Intent toSelectContactsIntent = new Intent(getActivity(),
					ContactSelectionActivity.class);
			toSelectContactsIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			toSelectContactsIntent.putExtra("cake", "o^s^c^p");
			// The button id travels with the request under "data" and comes back in the result,
			// telling onActivityResult which field to fill.
			toSelectContactsIntent.putExtra("data", v.getId());
			startActivityForResult(toSelectContactsIntent,
					C.ACTIVITY_ADD_CONTACT);
			break;
		}

	}

	/**
	 * Only a successful contact pick is handled; "result" holds the chosen items and "data" the
	 * original button id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == C.ACTIVITY_ADD_CONTACT) {
				Bundle b = data.getExtras();
				ArrayList<ContactTreeModelItem> result = b
						.getParcelableArrayList("result");
				if (result != null) {
					addViewToAddressBookSelected(result, b.getInt("data"));
				}
			}

		}

	}

	/**
	 * Copies view text into the cached strings; every read of those strings for validation or
	 * sending is preceded by this call.
	 */
	private void updateTexts() {
		toEmails = atTo.getText().toString();
		ccEmails = atCc.getText().toString();
		bccEmails = atBcc.getText().toString();
	}

	public int getMode() {
		return mode;
	}

	@Override
	public void beforeModeChange(int newMode) {
		
	}

	public String getHtml() {
		return model.getHtml();
	}

	/**
	 * The editor page hands its HTML over on the WebView's bridge thread; the form is checked and
	 * sent on the main thread.
	 */
	@Override
	public void onGotHtml(final String html) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gotHtml(html);
			}
		});
	}

	/**
	 * Validates the form and starts sending. The body is stored in the model first, so it is kept
	 * even when validation stops here.
	 */
	private void gotHtml(String html) {

		this.model.setHtml(html);

		updateTexts();

		String subj = editTextSubject.getText().toString().trim();

		// An empty subject makes all empty, which shows the missing-subject message. With a
		// subject but no recipients, all is also empty and the general validation message is
		// shown.
		String all = subj.length() > 0 ? toEmails + ccEmails + bccEmails
				: subj;
		
		if (all.length() < 1) {
			Toast.makeText(getActivity(), subj.length() < 1 ? R.string.mail_missing_subject
					: R.string.mail_valid_error,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Each field is checked on its own, and all three must pass before anything is sent.
		EmailValidator emv = new EmailValidator();
		boolean b1 = emv.validateEmails(toEmails);
		boolean b2 = emv.validateEmails(ccEmails);
		boolean b3 = emv.validateEmails(bccEmails);
		if (b1 && b2 && b3) {
			composeEmail();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// upload attachments first; the mail is sent once the upload succeeds
					if (model.getFilesAttachment() != null
							&& model.getFilesAttachment().size() > 0) {

						HttpItem item = requestManager.sendAttactments(model.getFilesAttachment(),C.ID_ATTACH_FILE);
						item.setDelegate(MailWriteFragment.this);
						uploadFile(item);
					} else {
						HttpItem item = requestManager.sendMail(model,
								getArguments().getString("data"),148);
						item.setDelegate(MailWriteFragment.this);
						sendRequest(item);
					}
				}
			});

		} else {
			Toast.makeText(getActivity(), R.string.mail_valid_error,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_write_options_menu;

	}
	
	/** handles the save and back buttons */
		@Override
		public boolean onOptionsItemSelected(View v) {
			boolean handled = false;
			
			switch (v.getId()) {
	
			case R.id.ibSave:
				getHtmlContent();
				break;
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			
			}
			return handled || super.onOptionsItemSelected(v);
		}
	
	/**
	 * Refreshes the attachment list in addition to the base content refresh, e.g. after the
	 * signature changes the body.
	 */
	@Override
	public void notifyContentChanged() {
		
		super.notifyContentchanged();
		refreshAttachment();
	}

	/**
	 * Applies a parsed reply on the UI thread, matched by msg.arg1. It returns early once the
	 * fragment is detached, because getActivity would no longer be usable.
	 */
	private void onHandleResponse(final Message msg)
	{
		if(!isAdded())
		{
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (msg.arg1) {
				case 134: // signature
					SignatureResponse sigresponse = (SignatureResponse) msg.obj;
					if (sigresponse != null) {
						// The new body is two line breaks, then the signature, then the existing
						// content.
						String newData = "</br></br>"
								+ sigresponse.getData() + model.getContent();
						model.setHtml(newData);
						notifyContentChanged();

					}
					onRequestFinish();
					break;
				case ID_WRITE_INIT:
					// Stores the loaded message so that a later onActivityCreated can reuse it,
					// then prefills the form and chains the signature request.
					writeInit = (MailWriteInit) msg.obj;
					setInit(writeInit,getArguments().getString("data2"));
					getSignature(134);
					break;
				// "1" in getSuccess marks a finished upload; its upload directory is stored in the
				// model before the mail is sent.
				case C.ID_ATTACH_FILE: // attachment upload
					MailUploadFileModel fileResponse = (MailUploadFileModel) msg.obj;
					if (fileResponse != null && "1".equals(fileResponse.getSuccess())) {
						model.setUpload_id2(fileResponse.getUpdir());
						HttpItem item = requestManager.sendMail(model,
								getArguments().getString("data"),148);
						item.setDelegate(MailWriteFragment.this);
						sendRequest(item);
					} else {
						Toast.makeText(getActivity(), R.string.mail_move_error,Toast.LENGTH_LONG).show();
						onRequestFinish();
					}
					break;
				// The send is done; the busy state ends and the host activity is told the mail was
				// saved.
				case C.REQUEST_ID_WRITE: // send mail
					onRequestFinish();
					if (delegate != null) {
						delegate.mailSaved();
					}
					break;
				// The removed item is the holder that onHttpCompleted copied from the request's
				// extra data, so removal depends on that object's equality.
				case C.ID_DELETE_ATTACHMENT: // delete attachment
					CommonResponse deleteResponse = (CommonResponse) msg.obj;
					if (deleteResponse.isOk()) {
						BoardViewAttachment deltedAttachment = (BoardViewAttachment) deleteResponse.holder;
						model.getAttachments().remove(deltedAttachment);
						refreshAttachment();
					}
					onRequestFinish();
					break;
				}
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestId,IRequestItem item, byte[] data) {
		// Decodes with the platform default charset. The body of the send reply is not parsed, so
		// msg.obj stays null for it.
		String json = new String(data);
		Message msg=Message.obtain();
		msg.arg1=requestId;
		Gson gson=new Gson();
		Log.v("VKD RESPONSE "+TAG, json);
		
		// Each id is parsed into its own response type. For write-init only the inner mail view is
		// kept, and for the send reply msg.obj stays null.
		switch (requestId) {
		case ID_WRITE_INIT:
			msg.obj=gson.fromJson(json, MailViewWrapper.class).getMailview();
			break;
		case C.ID_ATTACH_FILE:
			MailUploadFileModel files=gson.fromJson(json, MailUploadFileModel.class);
			msg.obj=files;
			break;

		case 134:
			SignatureResponse response = gson.fromJson(json,	SignatureResponse.class);
			msg.obj=response;
			break;
		case C.REQUEST_ID_WRITE:
			Log.v("VKD", "REQUEST_ID_WRITE response");
			
			break;
		case C.ID_DELETE_ATTACHMENT:
			CommonResponse commonResponse = gson.fromJson(json, CommonResponse.class);
			msg.obj=commonResponse;
			// Copies the request's extra data into the response so the delete handler knows which
			// attachment to remove.
			commonResponse.holder=item.getExtraData();
			break;
		}
		onHandleResponse(msg);
	}

	/**
	 * Every failed request is reported as C.NETWORK_ERROR, whatever its request id, and the base
	 * class handles it.
	 */
	@Override
	public void onHttpError(int requestId, IRequestItem item) {
		Message msg=Message.obtain();
		msg.arg1=C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
}
