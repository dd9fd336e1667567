/*
 * Shows an alert with a title, a centered message and an OK button, and can forward the OK press
 * to another fragment. The factories store either strings or string resource ids, plus an optional
 * tag and hasListener flag. onCreateDialog resolves the text, looks up the fragment with that tag
 * in the activity's support fragment manager as the delegate, and builds the AlertDialog. The show
 * overloads add the dialog through a transaction the caller supplies and commit it.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.TextView;

public class MessageDialog extends DialogFragment {
    public interface MessageDialogDelegate{
        public void OnConfirmButtonClick();
    }

    private static final String FRAGMENT_TAG = "tag";
    private static final String HAS_LISTENER = "hasListener";
    private static final String MSG_KEY         = "msg";
    private static final String TITLE_KEY       = "title";
    private static final String MSG_ID_KEY      = "msgID";
    private static final String TITLE_ID_KEY    = "titleID";

    private MessageDialogDelegate delegate;
    private boolean hasListener = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	public static MessageDialog createInstance(String msgTitle, String msg){
		Bundle args = new Bundle();
		args.putString(MessageDialog.MSG_KEY, msg);
		args.putString(MessageDialog.TITLE_KEY, msgTitle);
		
		MessageDialog dialog = new MessageDialog();
		dialog.setArguments(args);

		return dialog;
	}

    /**
     * tag names the fragment to notify, which must implement MessageDialogDelegate; hasListener
     * must be true for the notification to happen.
     */
    public static MessageDialog createInstance(String msgTitle, String msg, String tag, boolean hasListener){
        Bundle args = new Bundle();
        args.putString(MessageDialog.MSG_KEY, msg);
        args.putString(MessageDialog.TITLE_KEY, msgTitle);
        args.putString(FRAGMENT_TAG, tag);
        args.putBoolean(HAS_LISTENER,hasListener);
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);

        return dialog;
    }

	/**
	 * Both arguments are string resource ids, resolved with getString when the dialog is built.
	 */
	public static MessageDialog createInstance(int msgTitle, int msg){
		Bundle args = new Bundle();
		args.putInt(MessageDialog.MSG_ID_KEY, msg);
		args.putInt(MessageDialog.TITLE_ID_KEY, msgTitle);

		MessageDialog dialog = new MessageDialog();
		dialog.setArguments(args);

		return dialog;
	}

	public int show(FragmentTransaction transaction, String tag) {
	    return show(transaction, tag, true);
	}

    /**
     * When mLive is true, commitAllowingStateLoss is used, which does not throw after the activity
     * has saved its state; when false, commit is used, which throws IllegalStateException in that
     * case.
     */
    public int show(FragmentTransaction transaction, String tag, boolean mLive) {
        transaction.add(this, tag);
        if (mLive) {
            return transaction.commitAllowingStateLoss();
        } else {
            return transaction.commit();
        }
    }

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = this.getArguments();
		String msg = args.getString(MessageDialog.MSG_KEY);
		String title = args.getString(MessageDialog.TITLE_KEY);
        hasListener = args.getBoolean(HAS_LISTENER);
        String tag = args.getString(FRAGMENT_TAG);
        // Without a tag, the lookup uses a fixed placeholder, so a delegate is found only if some
        // fragment carries that tag.
        if(tag == null)
            tag = "xxx";
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment != null && fragment instanceof MessageDialogDelegate)
            delegate = (MessageDialogDelegate)fragment;
        else
            delegate = null;


		// Resource ids are used only when both strings are missing, as happens with the int
		// factory.
		if( msg == null && title == null ){
			int msgId   = args.getInt(MessageDialog.TITLE_ID_KEY);
			msg         = getString(args.getInt(MessageDialog.MSG_ID_KEY));
			title       = getString(msgId);
		}
		
		TextView textView = new TextView(this.getActivity());
		textView.setText(msg);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18);

		// The later setCancelable(true) overrides the earlier false, so the back button can cancel
		// the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
		.setTitle(title)
		.setView(textView)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
                if(delegate != null && hasListener){
                    delegate.OnConfirmButtonClick();
                }
			}
		})
		.setCancelable(true)
		.create();
		return dialog;
	}

}
