/*
 * Builds the mail compose screen: recipient, subject and body fields, an attachment list and an
 * optional drawn-note image, all feeding one MailWriteModel. Recipient fields suggest addresses
 * from a whitelist that a loader fills; all three suggestion adapters share one list. save asks
 * for the HTML body, and onGotHtml checks the subject and recipients before handing the filled
 * model to the delegate. setMode switches the body between a plain EditText and a WebView,
 * carrying the text through the model.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.BaseWriteLayout;
import com.Miraria.GlobalGroupware.core.GroupwareActivity;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.mail.WhiteListLoader;
import com.Miraria.GlobalGroupware.mail.models.MailWriteInit;
import com.Miraria.GlobalGroupware.mail.models.MailWriteModel;
import com.Miraria.GlobalGroupware.message.Address;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.EmailValidator;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.android.painting.model.NoteInfor;
import com.Miraria.android.painting.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailWriteLayout extends BaseWriteLayout implements View.OnClickListener, IHtmlEditor {

	/**
	 * Callbacks the host activity must provide; the constructor casts the activity to this type.
	 */
	public interface MailWriteDelegate__ extends BaseWriteLayout.WriteDelegate {
		public void onAddContact(int id, ArrayList<ContactTreeModelItem> selectedItemContacts);
		
		public void onAttachClicked();
		
		public void onFormSelection();
		
		public void onSave(MailWriteModel model);
	}

	private static final int LOADER_WHITELIST_ID = 1;

	private String toEmails = "";
	private String ccEmails = "";
	private String bccEmails = "";
	private LayoutInflater mflayter;
	private MultiAutoCompleteTextView atTo;
	private MultiAutoCompleteTextView atCc;
	private MultiAutoCompleteTextView atBcc;
	private LinearLayout lnAttachment;
	private EditText etContent;
	private EditText editTextSubject;
	private TextView tvAttachInfor;
	
	/**
	 * Holds the radio-button id of the current body mode and starts in plain text; setMode reads
	 * it before replacing it.
	 */
	private int mode__ = R.id.rbText;
	
	private List<String> whiteList;
	
	/**
	 * onLoadFinished appends results to the whiteList shared by all three adapters, so one load
	 * feeds suggestions for To, Cc and Bcc; a reset empties that same list.
	 */
	private LoaderManager.LoaderCallbacks<List<String>> loaderCallback = new LoaderManager.LoaderCallbacks<List<String>>() {
		
		@Override
		public void onLoaderReset(Loader<List<String>> arg0) {
			whiteList.clear();
			
		}
		@Override
		public void onLoadFinished(Loader<List<String>> arg0, List<String> arg1) {
			whiteList.addAll(arg1);
		}
		@Override
		public Loader<List<String>> onCreateLoader(int arg0, Bundle arg1) {
			return new WhiteListLoader(getContext());
		}
	};
	
	private WhiteListAdapter adapterTo;
	private WhiteListAdapter adapterCc;
	private WhiteListAdapter adapterBcc;
	private View notePart;
	private MailWriteDelegate__ delegate;
	private String acl;
	private WebView webView;
	private MailWriteModel writeModel;
	
	
	/**
	 * The activity is cast to MailWriteDelegate__, so passing one that does not implement it fails
	 * here with a ClassCastException.
	 */
	public MailWriteLayout(GroupwareActivity activity,String acl_) {
		super(activity);
		this.acl = acl_;
		delegate = (MailWriteDelegate__) activity;
		
		setId(C.ID_WRITE_LAYOUT);
		
		mflayter = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mflayter.inflate(R.layout.mail_write_layout, this, true);
		
		atTo = (MultiAutoCompleteTextView) findViewById(R.id.atTo);
		atCc = (MultiAutoCompleteTextView) findViewById(R.id.atCc);
		atBcc = (MultiAutoCompleteTextView) findViewById(R.id.atBcc);

		lnAttachment = (LinearLayout) findViewById(R.id.lnAttachment);
		editTextSubject = (EditText) findViewById(R.id.editTextSubject);
		tvAttachInfor = (TextView) findViewById(R.id.tvAttachInfor);
		
		setHtmlEditor(this);
		
		webView = (WebView) findViewById(R.id.webView);
		setWebView(webView, (ScrollView) findViewById(R.id.scrollView));
		notePart = findViewById(R.id.notePart);
		etContent = (EditText) findViewById(R.id.etContent);
		
		findViewById(R.id.buttonExpand).setOnClickListener(this);
		findViewById(R.id.ivAttach).setOnClickListener(this);
		findViewById(R.id.ivWrite).setOnClickListener(this);
		findViewById(R.id.ivImport).setOnClickListener(this);
		findViewById(R.id.buttonToAdd).setOnClickListener(this);
		findViewById(R.id.buttonCcAdd).setOnClickListener(this);
		findViewById(R.id.buttonBccAdd).setOnClickListener(this);
		
		// One list backs all three adapters, so the loader only needs to fill it once.
		whiteList = new ArrayList<String>(20 );
		adapterTo = new WhiteListAdapter(activity, whiteList);
		adapterCc = new WhiteListAdapter(activity, whiteList);
		adapterBcc = new WhiteListAdapter(activity, whiteList);
		atTo.setAdapter(adapterTo);
		// CommaTokenizer lets each field complete one address at a time in a comma-separated list.
		atTo.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		atCc.setAdapter(adapterCc);
		atCc.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		atBcc.setAdapter(adapterBcc);
		atBcc.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		activity.getSupportLoaderManager().initLoader(LOADER_WHITELIST_ID, null, loaderCallback);
		writeModel = new MailWriteModel();
		
	}

	/**
	 * Does nothing on null. The "from" address becomes the To field only when actionMode is
	 * "reply"; Html.fromHtml strips markup from it first. Attachments from the init data are added
	 * to the model, and notifyContentChanged then rebuilds the attachment view.
	 */
	public void setInit(MailWriteInit mailInfor, String actionMode) {
		if(mailInfor != null) {
			editTextSubject.setText(mailInfor.getSubject());
			writeModel.setHtml(mailInfor.getContents());
			if ("reply".equals(actionMode)) {
				if (mailInfor.getFrom() != null) {
					setToEmails(Html.fromHtml(mailInfor.getFrom()).toString());
				}
			}
			
			writeModel.getAttachments().addAll(mailInfor.getFile());
			setContent(mailInfor.getContents());
			notifyContentChanged();
		}
	}
	
	public void setSubjectText(String subjectText) {
		editTextSubject.setText(subjectText);
	}
	
	/**
	 * Keeps the cached toEmails in step with the field, because composeEmail reads the cache
	 * rather than the widget.
	 */
	public void setToEmails(String mail_to) {
		atTo.setText(mail_to);
		toEmails = mail_to;
	}
	
	
	/**
	 * Trims non-null input before parsing; null is passed on unchanged.
	 */
	private Address[] getAddresses(String emails) {
		emails = emails!=null?emails.trim():emails;
		Address [] addresses = Address.parseUnencoded(emails);
		return addresses;
	}

	/**
	 * updateTexts runs first so the cached recipient strings match what the user typed before they
	 * are parsed into addresses.
	 */
	private MailWriteModel composeEmail() {
		updateTexts();
		writeModel.setAcl(acl);
		writeModel.setSubject(editTextSubject.getText().toString().trim());

		writeModel.setTo(getAddresses(toEmails));
		writeModel.setCC(getAddresses(ccEmails));
		writeModel.setBcc(getAddresses(bccEmails));

		writeModel.setText(etContent.getText().toString());
		return writeModel;
	}
	
	public MailWriteModel getModel() {
		return writeModel;
	}
	
	public boolean noteExist() {
		return notePart.getVisibility()==View.VISIBLE;
	}
	
	/**
	 * Does nothing if the note file is missing. The attachment stored in notePart's tag stands for
	 * the current note, so a new note replaces the old one in the model instead of adding a second
	 * entry.
	 */
	public void setNoteImage(NoteInfor note) {
		File file = new File(note.getFilePath());
		if (file.exists()) {
			final ImageView imageViewNote = (ImageView) notePart.findViewById(R.id.imageViewNote);
			
			imageViewNote.setImageBitmap(BitmapUtils.getBitmap(note.getFilePath(), note.getWidth(), note.getHeigth()));
			notePart.setVisibility(View.VISIBLE);
			
			final WriteAttachment attachment = new WriteAttachment();
			attachment.setFilePath(note.getFilePath());
			attachment.setName(file.getName());
			attachment.setType(2);
			if(notePart.getTag()!=null)
			writeModel.getAttachments().remove(notePart.getTag());
			writeModel.getAttachments().add(attachment);
			notePart.setTag(attachment);
			
			// The delete listener captures this call's attachment, then clears the image, hides
			// the part and drops the tag, so the next note starts fresh.
			notePart.findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					writeModel.getAttachments().remove(attachment);
					imageViewNote.setImageBitmap(null);
					notePart.setVisibility(View.GONE);
					notePart.setTag(null);
				}
			});
		}
	}
	
	@Override
	protected void updateAttachInfo() {
		// Shows the model's attachment count in brackets, e.g. three attachments give "(3)".
		String attachInfor = "(" +  writeModel.attachmentCount() + ")";
		tvAttachInfor.setText(attachInfor);
	}
	
	/**
	 * Joins the chosen contacts' addresses with commas and appends them to the field named by the
	 * button id. Contacts that yield no address are skipped. An id matching no field leaves every
	 * field unchanged.
	 */
	public void addViewToAddressBookSelected(
			ArrayList<ContactTreeModelItem> selectedItemContacts, int id) {
		Iterator<ContactTreeModelItem> iterator = selectedItemContacts.iterator();
		StringBuffer buffer = new StringBuffer();
		while(iterator.hasNext()){
			ContactTreeModelItem item = iterator.next();
			ContactTreeAttribute attr = item.getAttributes();
			if(item.getEmail() != null && !"".equals(item.getEmail())) {
				if(buffer.length()>0)
					buffer.append(",");
				buffer.append(attr.getEmail());
			} else {
				if (attr != null && attr.getEmail() != null
						&& !"false".equals(attr.getEmail()) && ! "".equals(attr.getEmail())) {
					if(buffer.length()>0)
						buffer.append(",");
					buffer.append(attr.getEmail());
				}
			}
		}
		// Reads the widgets first so any typed text is kept when the new addresses are appended.
		updateTexts();
		switch (id) {
		case R.id.buttonToAdd:
			// A comma is added only when both sides are non-empty: "a@x" plus "b@y,c@z" gives
			// "a@x,b@y,c@z", and an empty buffer adds nothing.
			if(toEmails.length()>0 && buffer.length()>0)
				toEmails+=",";
			
			toEmails += buffer.toString();
			atTo.setText(toEmails);
			break;
		case R.id.buttonCcAdd:
			if(ccEmails.length()>0 && buffer.length()>0)
				ccEmails+=",";
			ccEmails += buffer.toString();
			atCc.setText(ccEmails);
			break;
		case R.id.buttonBccAdd:
			if(bccEmails.length()>0 && buffer.length()>0)
				bccEmails+=",";
			bccEmails += buffer.toString();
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
			// Each add button passes its own id, which later comes back to
			// addViewToAddressBookSelected to pick the target field; the contact list is null
			// here.
			delegate.onAddContact(v.getId(), null);
			break;			
		case R.id.buttonExpand:
			lnAttachment.setVisibility(lnAttachment.getVisibility() == VISIBLE ? GONE : VISIBLE);
			break;
		case R.id.ivAttach:
			delegate.onAttachClicked();
			break;
			
		case R.id.ivImport:
			delegate.onFormSelection();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Copies the three recipient widgets into the cached strings that composeEmail,
	 * addViewToAddressBookSelected and onGotHtml read.
	 */
	private void updateTexts() {
		toEmails = atTo.getText().toString();
		ccEmails = atCc.getText().toString();
		bccEmails = atBcc.getText().toString();
	}

	public int getMode() {
		return mode__;
	}
	
	public void beforeModeChange(int newMode) {
	}
	
	/**
	 * mode is a radio-button id. Any other id leaves both views as they are, yet is still stored
	 * as the current mode.
	 */
	public void setMode(int mode) {
		// Keep the plain text edits before leaving text mode
		if(mode__ == R.id.rbText){
			writeModel.setText(etContent.getText().toString());
		}
		switch (mode) {
		case R.id.rbHtml:
				webView.setVisibility(VISIBLE);
				etContent.setVisibility(View.INVISIBLE);
				String html = getHtml();
				if (html != null) {
					// HTML mode shows the model's HTML, not the plain text just saved.
					TextAppFormater.setTextForWebView(webView, html);
				}
			break;
		case R.id.rbText:
				webView.setVisibility(GONE);
				etContent.setVisibility(View.VISIBLE);
				String text = this.writeModel.getText();
				if (text != null) {
					etContent.setText(text);
				}
			break;
		default:
			break;
		}
		this.mode__ = mode;
	}
	
	public String getHtml() {
		return writeModel.getHtml();
	}
	
	
	/**
	 * Only requests the HTML content; validation and the save itself happen in onGotHtml, the
	 * IHtmlEditor callback this layout registered with setHtmlEditor(this).
	 */
	public void save() {
		getHtmlContent();
	}
	@Override
	public void onGotHtml(String html) {
		writeModel.setHtml(html);
		
		updateTexts();
		String subject = editTextSubject.getText().toString().trim();
		// With a subject, the check needs some recipient text. Otherwise it needs the subject
		// itself to be non-empty, so an empty subject always stops here.
		String toCC = subject.length() > 0 ? toEmails+ccEmails+bccEmails : subject;
		// With subject "Hi" and all recipient fields empty, the toast is mail_valid_error; with an
		// empty subject it is mail_missing_subject.
		if (toCC.length() < 1) {
			Toast.makeText(getContext(), subject.length() < 1 ? R.string.mail_missing_subject
					: R.string.mail_valid_error,	Toast.LENGTH_LONG).show();
			return;
		}
		EmailValidator emailValidator = new EmailValidator();
		// Every field is validated, including empty Cc and Bcc, so any one bad address list stops
		// the save.
		if (!emailValidator.validateEmails(toEmails)
				|| !emailValidator.validateEmails(ccEmails)
				|| !emailValidator.validateEmails(bccEmails)) {
			Toast.makeText(getContext(), R.string.mail_valid_error,	Toast.LENGTH_LONG).show();
			return;
		}
		
		composeEmail();
		// post runs onSave on a later pass of the UI thread, once this callback has returned with
		// the model already filled.
		post(new Runnable() {

			@Override
			public void run() {
				MailWriteLayout.this.delegate.onSave(writeModel);
			}
		});
	}
	
	@Override
	public void notifyContentChanged() {
		refreshAttachment();
	}
	
	@Override
	protected ViewGroup getAttachView() {
		return lnAttachment;
	}
	

}
