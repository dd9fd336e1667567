/*
 * Records a user's decision on an approval: approve, reject, hold, or optionally arbitrary. The
 * user can add a memo and a single signature or note image. The radio buttons write a result code
 * into the model, which starts as "aprv". Save requires a comment when rejecting, then sends the
 * model and the box id through uploadNote. Only replies with request code 1004 are parsed and
 * acted on, on the UI thread.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApproveModel;
import com.Miraria.GlobalGroupware.approval.model.ApproveResult;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.android.painting.model.NoteInfor;
import com.Miraria.android.painting.utils.BitmapUtils;
import com.google.gson.Gson;

import java.io.File;

public class ApproveFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, IHttpManagerDelegate,
		View.OnClickListener
{
	private ApproveModel model;
	private CheckBox cbxSendMail;
	private View notePart;
	private EditText etMemo;

	/**
	 * boxId is sent with the approve request. showArbitrary decides whether the arbitrary option
	 * is visible.
	 */
	public static ApproveFragment createInstance(String boxId,
			boolean showArbitrary)
	{
		ApproveFragment signFragment = new ApproveFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", boxId);
		bundle.putBoolean("data1", showArbitrary);
		signFragment.setArguments(bundle);
		return signFragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// With a null root, layout parameters on the XML root are not applied.
		View v = inflater.inflate(R.layout.approval_sign_layout, null);
		// The model is rebuilt on every view creation, so a recreated view starts again from
		// "aprv" with no attachments.
		model = new ApproveModel();
		notePart = v.findViewById(R.id.notePart);
		etMemo = (EditText) v.findViewById(R.id.etMemo);
		cbxSendMail = (CheckBox) v.findViewById(R.id.cbx_send_mail);
		cbxSendMail.setOnCheckedChangeListener(this);
		RadioButton rbArbitrary = (RadioButton) v
				.findViewById(R.id.rbArbitrary);
		if (getArguments().getBoolean("data1"))
			rbArbitrary.setVisibility(View.VISIBLE);
		else
			rbArbitrary.setVisibility(View.GONE);
		v.findViewById(R.id.buttonNote).setOnClickListener(this);
		((RadioButton) v.findViewById(R.id.approval_sign_radio_group1))
				.setOnCheckedChangeListener(this);
		((RadioButton) v.findViewById(R.id.approval_sign_radio_group2))
				.setOnCheckedChangeListener(this);
		((RadioButton) v.findViewById(R.id.approval_sign_radio_group3))
				.setOnCheckedChangeListener(this);
		rbArbitrary.setOnCheckedChangeListener(this);
		model.setResult("aprv");
		return v;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Unchecks are ignored, so only the newly selected button sets the result. The mail
		// checkbox shows a toast and does not change the model.
		if (!isChecked)
			return;
		switch (buttonView.getId()) {
        case R.id.cbx_send_mail:
            Toast.makeText(getActivity(), "Send mail check : " + isChecked,
                    Toast.LENGTH_SHORT).show();
            break;
        case R.id.approval_sign_radio_group1:
            model.setResult("aprv");
            break;
        case R.id.approval_sign_radio_group2:
            model.setResult("reject");
            break;
        case R.id.approval_sign_radio_group3:
            model.setResult("hold");
            break;
        case R.id.rbArbitrary:
            model.setResult("arbitrary");
            break;
        }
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
			RequestManager requestManager = new RequestManager(getActivity());
			// The memo is trimmed, so a memo of only spaces counts as empty in the reject check.
			model.setComment(etMemo.getText().toString().trim());
			// A rejection without a comment shows a dialog and breaks out before any request is
			// built.
			if("reject".equals(model.getResult()) && model.getComment().length() < 1)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.approval_reject_warning_title))
				       .setMessage(getString(R.string.approval_reject_warning_msg))
				       .setPositiveButton(android.R.string.ok, null);
				builder.create().show();
				break;
			}
			HttpItem item = requestManager.approve(model,
					getArguments().getString("data"));
			item.setDelegate(this);
			uploadNote(item);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v)
	{
		// The note button is the only view that registers this listener. It starts the signing
		// screen under C.ADD_SIGN.
		ActivityUtils.startSign(this, C.ADD_SIGN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode)
		{
		case C.ADD_SIGN:
			// The signing screen returns the image path in the "data" extra.
			addSign(data.getStringExtra("data"));
			break;
		default:
			break;
		}
	}

	/**
	 * A missing file is ignored. Otherwise the image replaces any earlier attachment, so at most
	 * one type-2 attachment exists, and the delete button removes exactly that one.
	 */
	public void addSign(String filePath)
	{
		File f = new File(filePath);
		if (f.exists())
		{
			final ImageView imageViewNote = (ImageView) notePart
					.findViewById(R.id.imageViewNote);
			imageViewNote.setImageURI(Uri.fromFile(f));
			notePart.setVisibility(View.VISIBLE);
			final WriteAttachment attachment = new WriteAttachment();
			attachment.setFilePath(filePath);
			attachment.setName(f.getName());
			attachment.setType(2);
			model.getAttachments().clear();
			model.getAttachments().add(attachment);
			notePart.findViewById(R.id.buttonDelete).setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							model.getAttachments().remove(attachment);
							imageViewNote.setImageBitmap(null);
							notePart.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Same as addSign, except the preview bitmap is loaded at the note's stored width and height.
	 */
	public void setNoteImage(final NoteInfor noteInfor)
	{
		File f = new File(noteInfor.getFilePath());
		if (f.exists())
		{
			final ImageView imageViewNote = (ImageView) notePart
					.findViewById(R.id.imageViewNote);
			imageViewNote.setImageBitmap(BitmapUtils.getBitmap(
					noteInfor.getFilePath(), noteInfor.getWidth(),
					noteInfor.getHeigth()));
			notePart.setVisibility(View.VISIBLE);
			final WriteAttachment attachment = new WriteAttachment();
			attachment.setFilePath(noteInfor.getFilePath());
			attachment.setName(f.getName());
			attachment.setType(2);
			model.getAttachments().clear();
			model.getAttachments().add(attachment);
			notePart.findViewById(R.id.buttonDelete).setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							model.getAttachments().remove(attachment);
							imageViewNote.setImageBitmap(null);
							notePart.setVisibility(View.GONE);
						}
					});
		}
	}

	private void onHandleResponse(final Message msg)
	{
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Replies with any other request code are dropped without ending the request.
				if (msg.arg1 == 1004)
				{
					getActivity().onBackPressed();
					ApproveResult response = (ApproveResult) msg.obj;
					if (response.success)
					{
						getSendRequestable().onRequestFinish();
						getActivity().onBackPressed();
					} else {
						Toast.makeText(getActivity(), R.string.save_error_msg,
								Toast.LENGTH_LONG).show();
						getSendRequestable().onRequestFinish();
					}
				}
			}
		});
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.options_menu_approve;
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem,
			byte[] result)
	{
		String json = new String(result);
		final Message msg = Message.obtain();
		msg.arg1 = requestCode;
		// Only code 1004 is parsed; for any other code, msg.obj stays null.
		if (requestCode == 1004)
		{
			ApproveResult response = new Gson().fromJson(json,
					ApproveResult.class);
			msg.obj = response;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem requestItem)
	{
		// Errors go to the base handler with a null message, whatever the request code.
		onHandleRequestError(null);
	}
}
