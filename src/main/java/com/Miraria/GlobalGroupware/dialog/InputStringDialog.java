/*
 * Prompts for one line of text in a dialog and hands it back to the host activity. The
 * createInstance factories pack the message, title, input type, optional button labels and caller
 * data into the argument bundle. onCreateView reads these back to set up the field, labels and
 * title. When OK is pressed, onClick returns the text together with the caller data through
 * InputDialogListener. Either button dismisses the dialog.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class InputStringDialog extends DialogFragment implements View.OnClickListener
{
	/**
	 * Argument keys shared by the factories and onCreateView; caller data uses the literal keys
	 * data, data1 and data2 instead.
	 */
	private static final String MSG_KEY   = "msg";
	private static final String MSG_TITLE = "title";
	private static final String TYPE_KEY  = "type";
	private static final String CANCEL_LABEL_KEY = "cancel";
	private static final String OK_LABEL_KEY     = "ok";

	
	/**
	 * Values for the type argument; any other value leaves the field as laid out, the same as the
	 * normal type.
	 */
	public static final int INPUT_PASSWORD_TYPE = 1;
	public static final int INPUT_NORMAL_TYPE   = 2;
	public static final int INPUT_EMAIL_TYPE = 3;

	public interface InputDialogListener{
		/**
		 * This user interface listener is called when OK button clicked.
		 * @param buttonClicked always return true in this implementation.
		 * @param inputText input string result.
		 * @param extra data pass to the dialog intance. default is null.
		 * */
		public void onInputText(boolean buttonClicked, String inputText, Parcelable extra, int extra_int);
	}

	private int type = INPUT_NORMAL_TYPE;
	private EditText mEditText;
	private int taskId;

	/**
	 * Without extra, data1 is absent, so onClick reports 0 (the Bundle default) as extra_int and
	 * null for the Parcelable.
	 */
	public static InputStringDialog createInstance(String msg, String msgTitle, int type){
		InputStringDialog dialog = new InputStringDialog();
		Bundle args = new Bundle();
		args.putString(InputStringDialog.MSG_KEY, msg);
		args.putString(InputStringDialog.MSG_TITLE, msgTitle);
		args.putInt(InputStringDialog.TYPE_KEY,   type);
		dialog.setArguments(args);
		return dialog;
	}
	
	public static InputStringDialog createInstance(String msg, String msgTitle, int type, int extra){
		InputStringDialog dialog = new InputStringDialog();
		Bundle args = new Bundle();
		args.putString(InputStringDialog.MSG_KEY, msg);
		args.putString(InputStringDialog.MSG_TITLE, msgTitle);
		args.putInt(InputStringDialog.TYPE_KEY,   type);
		args.putInt("data1", extra);
		dialog.setArguments(args);
		return dialog;
	}
	
	public static InputStringDialog createInstance(String msg, String msgTitle, int type, int extra,Parcelable parcel){
		InputStringDialog dialog = new InputStringDialog();
		Bundle args = new Bundle();
		args.putString(InputStringDialog.MSG_KEY, msg);
		args.putString(InputStringDialog.MSG_TITLE, msgTitle);
		args.putInt(InputStringDialog.TYPE_KEY,   type);
		args.putParcelable("data", parcel);
		args.putInt("data1", extra);
		dialog.setArguments(args);
		
		return dialog;
	}
	/**
	 * data2 becomes the field's initial text when it is not null.
	 */
	public static InputStringDialog createInstance(String msg, String msgTitle, String data2,int type, int extra,Parcelable parcel){
		InputStringDialog dialog = new InputStringDialog();
		Bundle args = new Bundle();
		args.putString(InputStringDialog.MSG_KEY, msg);
		args.putString(InputStringDialog.MSG_TITLE, msgTitle);
		args.putInt(InputStringDialog.TYPE_KEY,   type);
		args.putParcelable("data", parcel);
		args.putInt("data1", extra);
		args.putString("data2", data2);
		dialog.setArguments(args);
		
		return dialog;
	}

	/**
	 * The left label goes to the OK view and the right label to the cancel view; a null label
	 * keeps the layout's text.
	 */
	public static InputStringDialog createInstance(String msg, String msgTitle, String leftButtonLabel, String rightButtonLabel, int type) {
		InputStringDialog dialog = new InputStringDialog();
		Bundle args = new Bundle();
		args.putString(InputStringDialog.MSG_KEY, msg);
		args.putString(InputStringDialog.MSG_TITLE, msgTitle);
		args.putInt(InputStringDialog.TYPE_KEY,   type);
		args.putString(InputStringDialog.OK_LABEL_KEY, leftButtonLabel);
		args.putString(InputStringDialog.CANCEL_LABEL_KEY, rightButtonLabel);
		dialog.setArguments(args);
		return dialog;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MyDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.input_string_dialog_layout,container);
		
		mEditText = (EditText) rootView.findViewById(R.id.editTextString);
		
		if(getArguments().getString("data2") != null)
			mEditText.setText(getArguments().getString("data2"));


		// Example: type 1 masks the characters as a password, type 3 switches the keyboard to
		// email input, and type 2 or a missing type changes nothing.
		type = getArguments().getInt(InputStringDialog.TYPE_KEY, INPUT_NORMAL_TYPE);
		if(type == INPUT_PASSWORD_TYPE){
			mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		if (type == INPUT_EMAIL_TYPE) {
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}

		// A null message hides the message view instead of showing empty text.
		String msgStr   = getArguments().getString(InputStringDialog.MSG_KEY);
		if (msgStr == null)
			rootView.findViewById(R.id.textViewMsg).setVisibility(View.GONE);
		else
			((TextView)rootView.findViewById(R.id.textViewMsg)).setText(msgStr);

		msgStr = getArguments().getString(InputStringDialog.MSG_TITLE);
		if( msgStr == null )
			this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_MyDialogTheme);
		else
			this.getDialog().setTitle(msgStr);

		TextView tvOk = (TextView)rootView.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView)rootView.findViewById(R.id.tvCancel);
		tvOk.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

		String okTitle = getArguments().getString(InputStringDialog.OK_LABEL_KEY);
		String cancelTitle = getArguments().getString(InputStringDialog.CANCEL_LABEL_KEY);
		if( okTitle != null ) tvOk.setText(okTitle);
		if( cancelTitle != null ) tvCancel.setText(cancelTitle);

		// Focusing the field and asking the window for a visible soft input state opens the
		// keyboard as soon as the dialog appears.
		mEditText.requestFocus();
		//force keyboard pop up again
		this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return rootView;
	}

	@Override
	public void onClick(View v) 
	{
		// The host activity must implement InputDialogListener or this cast throws
		// ClassCastException; a detached fragment yields null and skips the callback.
		InputDialogListener activity =  (InputDialogListener) getActivity();
		if( activity != null )
		{
			switch (v.getId())
			{
			
			// Cancel sends nothing to the activity and only falls through to dismiss.
			case R.id.tvCancel:
				break;

			case R.id.tvOk:
				// buttonClicked is always true here; the Parcelable and int are read back from the
				// argument bundle under data and data1, as set by the chosen factory.
				activity.onInputText(true, mEditText.getText().toString(),
						getArguments().getParcelable("data"),getArguments().getInt("data1"));
				break;
			}
		}
		this.dismiss();
	}

	/**
	 * taskId is only held for callers; nothing else in this class reads it.
	 */
	public int getTaskId() {
		return taskId;
	}
	
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

}
