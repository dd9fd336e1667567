/*
 * Wraps a ProgressDialog that shows a message from the arguments; newInstance builds it and a
 * caller-supplied transaction shows it. Touching outside the dialog does not cancel it.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

public class MyProgressDialog extends DialogFragment
{
	private final static String MESSAGE_KEY = "msg";
	
	public static MyProgressDialog newInstance(String message) {
		MyProgressDialog dialog = new MyProgressDialog();
		Bundle b = new Bundle();
		b.putString(MESSAGE_KEY, message);
		dialog.setArguments(b);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(this.getActivity());
		dialog.setMessage(this.getArguments().getString(MESSAGE_KEY));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public int show(FragmentTransaction transaction, String tag) {
	    return show(transaction, tag, true);
	}

    /**
     * When mLive is true, commitAllowingStateLoss is used, so showing the dialog after the
     * activity saved its state does not throw; when false, commit is used, which throws
     * IllegalStateException then.
     */
    public int show(FragmentTransaction transaction, String tag, boolean mLive) {
        transaction.add(this, tag);
        if (mLive) {
            return transaction.commitAllowingStateLoss();
        } else {
            return transaction.commit();
        }
    }

}
