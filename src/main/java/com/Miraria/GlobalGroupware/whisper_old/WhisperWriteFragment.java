/*
 * Compose screen for a short message to one or more contacts: it collects recipients and text,
 * then posts them and reports the result. The hosting activity must implement
 * WhisperWriteDelegate, which supplies the contact picker and is told when a send succeeds. Picked
 * contacts come in through addContacts, go into the WhisperWriteModel's recipient list, and are
 * redrawn as removable rows. The save button checks the model, then save() builds the request
 * through RequestManager and hands it to the base class's uploadFile. HTTP callbacks parse the
 * reply with Gson and move to the UI thread before showing a toast and notifying the delegate.
 */
package com.Miraria.GlobalGroupware.whisper_old;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperReplyModel;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperWriteModel;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class WhisperWriteFragment extends BaseWriteFragment implements View.OnClickListener, IHttpManagerDelegate
{
	/**
	 * Container that is cleared and refilled with one row per recipient each time the list
	 * changes.
	 */
	private ViewGroup lnAddressBook;
	private EditText etContent;

	private RequestManager requestManager;

	public interface WhisperWriteDelegate
	{
		void onAddContactClicked();
		void onWriteSaved();
	}

	private WhisperWriteDelegate delegate;

	private WhisperWriteModel writeModel;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the hosting activity does not implement
		// WhisperWriteDelegate.
		delegate = (WhisperWriteDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.whisper_write_layout, null);
		lnAddressBook = (LinearLayout) v.findViewById(R.id.lnAddressBook);
		etContent = (EditText) v.findViewById(R.id.etContent);
		v.findViewById(R.id.imageViewAdd).setOnClickListener(this);
		// Sets up the attachment and note parts inherited from BaseWriteFragment.
		initAttachmentPart(v, 255);
		initNotePart(v);
		v.findViewById(R.id.ivImport).setVisibility(View.GONE);
		// A fresh model is created whenever the view is built, so recipients and content start
		// empty, and addContacts must not run before this point.
		writeModel = new WhisperWriteModel();
		return v;
	}

	/**
	 * Appends the picked contacts to the model without removing duplicates, then redraws every
	 * row; a null list is ignored.
	 */
	public void addContacts(List<ContactTreeModelItem> list)
	{
		if (list == null) return;
		writeModel.getTo().addAll(list);
		addContactToLayout(writeModel.getTo());
	}
	/**
	 * The list passed in is the model's own recipient list, so a row's delete button changes what
	 * will be sent, not just what is shown.
	 */
	private void addContactToLayout(final List<ContactTreeModelItem> list)
	{
		Iterator<ContactTreeModelItem> it = list.iterator();
		lnAddressBook.removeAllViews();
		LayoutInflater inf = getActivity().getLayoutInflater();
		while (it.hasNext())
		{
			final ContactTreeModelItem current = it.next();
			LinearLayout item_view = (LinearLayout) inf.inflate(R.layout.address_book_item, null);
			TextView textViewTitle = (TextView) item_view.findViewById(R.id.address_item_title);
			ImageView im = (ImageView) item_view.findViewById(R.id.address_item_delete);

			textViewTitle.setText(current.getText());

			im.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Removes the contact from the shared list and then rebuilds all rows, which
					// also moves the separator lines to match the new order.
					list.remove(current);
					addContactToLayout(list);
				}
			});
			// Separator line between entries, not after the last one
			if (it.hasNext())
			{
				View myView = new View(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				myView.setLayoutParams(params);
				myView.setBackgroundColor(Color.BLACK);
				item_view.addView(myView);
			}
			lnAddressBook.addView(item_view);

		}
	}

	/**
	 * getModel copies the current text field into the model before the request is built, so the
	 * request sends what is on screen.
	 */
	public void save()
	{
		HttpItem item = requestManager.writeWhisper(getModel());
		item.setDelegate(this);
		uploadFile(item);
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.board_write_options_menu;
	}

	@Override
	public boolean onOptionsItemSelected(View v)
	{
		switch (v.getId())
		{
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibSave:
			// The message prompt appears only when the content is empty and the attachment list is
			// present and empty. The recipient check runs only after this one passes.
			if (getModel().getContent().equals("") && getModel().getAttachments() != null && getModel().getAttachments().size() < 1)
			{
				Toast.makeText(getActivity(), R.string.please_enter_your_message_message, Toast.LENGTH_LONG).show();
			}
			else
			{
				if (getModel().getTo().size() == 0)
				{
					Toast.makeText(getActivity(), R.string.recipient_is_missing, Toast.LENGTH_LONG).show();
				}
				else
				{
					save();
				}
			}
			break;
		default:
			break;
		}
		// The base class still handles the selection after this switch, including for back and
		// save.
		return super.onOptionsItemSelected(v);
	}

	@Override
	public WhisperWriteModel getModel()
	{
		// The content is refreshed on every call, so each caller of getModel gets the text as it
		// is at that moment.
		writeModel.setContent(etContent.getText().toString());
		return writeModel;
	}

	@Override
	public boolean noteExist()
	{
		// Reads the note flag from the model as it stands, without pulling text from the views.
		return writeModel.hasNote();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imageViewAdd:
			delegate.onAddContactClicked();
			break;
		}
	}

	/**
	 * HTTP callbacks can arrive off the main thread, so the toasts and delegate calls are posted
	 * to the UI thread.
	 */
	private void onHandleResponse(final Message msg)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only request code 148 gets a toast and a success check; replies with any other
				// code just end the request state.
				if (msg.arg1 == 148)
				{
					WhisperReplyModel rs = (WhisperReplyModel) msg.obj;
					// Success needs a parsed reply whose msg is exactly "ok"; a null reply or any
					// other text shows the generic save error instead.
					if (rs != null && "ok".equals(rs.msg))
					{
						Toast.makeText(getActivity(), rs.msg, Toast.LENGTH_LONG).show();
						onRequestFinish();
						delegate.onWriteSaved();
					}
					else
					{
						Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
					}
				}
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int nRequestCode, IRequestItem requestItem, byte[] data)
	{
		// The bytes are decoded with the platform default charset before being parsed as JSON.
		String html = new String(data);
		Message m = Message.obtain();
		m.arg1 = nRequestCode;
		Gson gson = new Gson();
		if (nRequestCode == 148)
		{
			// For any other request code, m.obj stays null and only the code travels on to the
			// handler.
			m.obj = gson.fromJson(html, WhisperReplyModel.class);
		}
		onHandleResponse(m);
	}

	@Override
	public void onHttpError(int nRequestCode, IRequestItem requestItem)
	{
		Message m = Message.obtain();
		// The failed request's code is not forwarded; the error handler always receives 136 in
		// arg1.
		m.arg1 = 136;
		onHandleRequestError(m);
	}
}
