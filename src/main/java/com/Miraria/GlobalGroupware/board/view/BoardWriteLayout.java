/*
 * Builds the board post editor: it inflates the layout, wires the category spinner, subject,
 * plain-text editor, HTML web view, secret/secure check boxes, attachment strip and note image,
 * and reports user actions to the hosting activity, which must implement BoardWriteDelegate. All
 * state lives in one BoardWriteModel, which the public constructor pushes into the widgets through
 * notifyDataChanged. Saving runs save, then prepare (copies widget values into the model), then
 * the inherited getHtmlContent. The HTML then arrives in onGotHtml, which hands the model to
 * delegate.onSave. setMode and setContent keep the text and HTML copies of the body in step when
 * the editor mode changes.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardWriteModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.BaseWriteLayout;
import com.Miraria.GlobalGroupware.core.GroupwareActivity;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.android.painting.model.NoteInfor;
import com.Miraria.android.painting.utils.BitmapUtils;

import java.io.File;
import java.util.List;

public class BoardWriteLayout extends BaseWriteLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IHtmlEditor {
	private LayoutInflater mflayter;
	private Spinner spCategory;
	private EditText etSubject, etContent;
	private WebView webView;
	private CheckBox cbSecret, cbSecure;
	private EditText etSecretPass;
	private TextView tvTitle, tvAttachInfo;
	private LinearLayout lnAttachment;
	private BoardWriteModel writeModel;
	private View notePart;
	private BoardWriteDelegate delegate;

	private BoardWriteLayout(GroupwareActivity activity) {
		super(activity);
		// The cast throws ClassCastException if the activity does not implement
		// BoardWriteDelegate, so every host activity must implement it.
		delegate = (BoardWriteDelegate) activity;
		setId(C.ID_WRITE_LAYOUT);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		writeModel = new BoardWriteModel();
		mflayter = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mflayter.inflate(R.layout.board_write_layout, this, true);
		spCategory = (Spinner) findViewById(R.id.spCategory);
		etSubject = (EditText) findViewById(R.id.etSubject);
		etContent = (EditText) findViewById(R.id.etContent);
		tvAttachInfo = (TextView) findViewById(R.id.tvAttachInfor);
		lnAttachment = (LinearLayout) findViewById(R.id.lnAttachment);
		// Registers this layout as the IHtmlEditor for the base class before setWebView passes it
		// the web view and scroll view.
		setHtmlEditor(this);
		webView = (WebView) findViewById(R.id.webView);
		setWebView(webView, (ScrollView) findViewById(R.id.scrollView));
		notePart = findViewById(R.id.notePart);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		etSecretPass = (EditText) findViewById(R.id.etSecretPass);
		writeModel = new BoardWriteModel();
		findViewById(R.id.buttonExpand).setOnClickListener(this);
		findViewById(R.id.ivAttach).setOnClickListener(this);
		findViewById(R.id.ivWrite).setOnClickListener(this);
		cbSecret = (CheckBox) findViewById(R.id.cbSecret);
		cbSecret.setOnCheckedChangeListener(this);
		cbSecure = (CheckBox) findViewById(R.id.cbSecure);
		cbSecure.setOnCheckedChangeListener(this);
	}

	/**
	 * @param activity
	 * @param model
	 *            Data for write
	 */
	public BoardWriteLayout(GroupwareActivity activity, BoardWriteModel model) {
		this(activity);
		// Replaces the model built by the private constructor, so save, setMode and the checkbox
		// listeners all act on the caller's model from here on.
		writeModel = model;
		// With no categories the spinner gets no adapter and stays empty.
		if (writeModel.getCategories() != null) {
			ArrayAdapter adapter = new ArrayAdapter(activity,
					android.R.layout.simple_spinner_item, writeModel
							.getCategories().getData());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCategory.setAdapter(adapter);
		}
		notifyDataChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Secret and secure exclude each other. If secure is on and the user ticks secret,
		// cbSecure.setChecked(false) re-enters this method for cbSecure with false, which clears
		// secure in the model. Secret is then set and the password field is shown.
		final int viewId = buttonView.getId();
		switch (viewId) {
		case R.id.cbSecret:
			if (cbSecure.isChecked() && isChecked) {
				cbSecure.setChecked(false);
			}
			writeModel.setSecret(isChecked);
			etSecretPass.setVisibility(isChecked ? VISIBLE : GONE);
			break;
		case R.id.cbSecure:
			if (cbSecret.isChecked() && isChecked) {
				cbSecret.setChecked(false);
			}
			writeModel.setSecure(isChecked);
			break;
		default:
			break;
		}
	}

	private void prepare() {
		// Stores the spinner position, not a category key; Spinner returns -1 when nothing is
		// selected.
		writeModel.setCateno(spCategory.getSelectedItemPosition());
		writeModel.setText(etContent.getText().toString());
		writeModel.setSubject(etSubject.getText().toString());
		writeModel.setPassword(etSecretPass.getText().toString());
	}

	@Override
	public boolean noteExist() {
		return notePart.getVisibility() == VISIBLE;
	}

	public BoardWriteModel writeModel() {
		return writeModel;
	}

	/**
	 * A secret post with a null or empty password only shows a toast; nothing reaches the delegate
	 * until a password is typed and save is called again.
	 */
	public void save() {
		prepare();
		if (writeModel.isSecret()
				&& (writeModel.getPassword() == null || writeModel
						.getPassword().length() < 1)) {
			Toast.makeText(getContext(), R.string.board_pass_msg,
					Toast.LENGTH_LONG).show();
		} else {
			getHtmlContent();
		}
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public interface BoardWriteDelegate extends WriteDelegate {
		void onAttachClicked();

		void onWriteClicked();

		void onSave(BoardWriteModel writeModel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivWrite:
			delegate.onWriteClicked();
			break;
		case R.id.buttonExpand:
			// Toggles the attachment list between shown and gone on each tap.
			lnAttachment.setVisibility(lnAttachment.getVisibility() == VISIBLE ? GONE
					: VISIBLE);
			break;
		case R.id.ivAttach:
			delegate.onAttachClicked();
			break;
		}
	}

	@Override
	protected ViewGroup getAttachView() {
		return lnAttachment;
	}

	/**
	 * Does nothing if the file is missing. Otherwise it shows the scaled bitmap and keeps exactly
	 * one note attachment from this view: the attachment currently shown is kept in notePart's
	 * tag, so the previous one is removed before the new one is added. The delete button undoes
	 * all four steps.
	 */
	public void setNoteImage(NoteInfor image) {
		File file = new File(image.getFilePath());
		final List attachments = writeModel
				.getAttachments();
		if (file.exists()) {
			final ImageView imageViewNote = (ImageView) notePart
					.findViewById(R.id.imageViewNote);
			Bitmap bm = BitmapUtils.getBitmap(image.getFilePath(),
					image.getWidth(), image.getHeigth());
			imageViewNote.setImageBitmap(bm);
			notePart.setVisibility(VISIBLE);
			final WriteAttachment attachment = new WriteAttachment();
			attachment.setFilePath(image.getFilePath());
			attachment.setName(file.getName());
			// type 2 marks a note drawing
			attachment.setType(2);
			if (notePart.getTag() != null) {
				attachments.remove(notePart.getTag());
			}
			attachments.add(attachment);
			notePart.setTag(attachment);
			notePart.findViewById(R.id.buttonDelete).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							attachments.remove(attachment);
							imageViewNote.setImageBitmap(null);
							notePart.setVisibility(GONE);
							notePart.setTag(null);
						}
					});
		}
	}

	@Override
	public void beforeModeChange(int mode) {

	}

	@Override
	public void notifyContentChanged() {

	}

	@Override
	protected void updateAttachInfo() {
		// For example, three attachments show as "(3)".
		final String attachInfo = "(" + writeModel.attachmentCount() + ")";
		tvAttachInfo.setText(attachInfo);
	}

	public int getMode() {
		return writeModel.getMode();
	}

	/**
	 * Modes are the radio button ids rbText and rbHtml. The old mode is read before the model is
	 * updated, so leaving text mode first saves what was typed. HTML mode shows the stored HTML
	 * and does not convert the text. Text mode renders the stored text through Html.fromHtml, so
	 * any markup in it shows as formatting.
	 */
	public void setMode(int mode) {
		final int oldMode = writeModel.getMode();
		if (oldMode == R.id.rbText) {
			writeModel.setText(etContent.getText().toString());
		}
		switch (mode) {
		case R.id.rbHtml:
			webView.setVisibility(VISIBLE);
			etContent.setVisibility(INVISIBLE);
			String html = getHtml();
			if (html != null) {
				TextAppFormater.setTextForWebView(webView, html);
			}
			break;
		case R.id.rbText:
			webView.setVisibility(GONE);
			etContent.setVisibility(VISIBLE);
			String content = writeModel.getText();
			if (content != null) {
				etContent.setText(Html.fromHtml(content));
			}
			break;
		default:
			break;
		}
		writeModel.setMode(mode);
	}

	@Override
	public void setContent(String content) {
		if (content == null) {
			return;
		}
		content = content.trim();
		int mode = writeModel.getMode();
		switch (mode) {
		case R.id.rbHtml:
			TextAppFormater.setTextForWebView(webView, content);
			writeModel.setHtml(content);
			break;
		case R.id.rbText:
			writeModel.setText(content);
			etContent.setText(Html.fromHtml(content));
			break;
		default:
			break;
		}
	}

	private String getHtml() {
		return writeModel.getHtml();
	}

	@Override
	public WriteModel getModel() {
		return writeModel;
	}

	@Override
	public void onGotHtml(final String html) {
		// Posting to the view's message queue runs the model update and onSave on the UI thread,
		// whichever thread delivers the HTML.
		post(new Runnable() {

			@Override
			public void run() {
				writeModel.setHtml(html);
				delegate.onSave(writeModel);
			}

		});

	}

	/**
	 * Changing the check boxes fires onCheckedChanged, which writes the values back into the model
	 * and shows or hides the password field. The body text is not filled here.
	 */
	private void notifyDataChanged() {
		etSubject.setText(writeModel.getSubject());
		spCategory.setSelection(writeModel.getCateno());
		cbSecret.setChecked(writeModel.isSecret());
		cbSecure.setChecked(writeModel.isSecure());
		this.refreshAttachment();
	}
}
