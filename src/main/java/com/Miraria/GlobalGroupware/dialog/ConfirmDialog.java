/*
 * Shows an OK/Cancel alert whose title and message come from the fragment arguments, given either
 * as strings or as string resource ids. An optional int ID and Parcelable holder are stored
 * alongside them and passed back with the user's answer to the host activity through OnConfirmed.
 * Because all inputs live in the arguments, the dialog can rebuild itself after the fragment is
 * recreated.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.Miraria.GlobalGroupware.R;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnConfirmed {
        void onConfirmed(boolean accept, int ID, Object holder);
    }

    private static final String MSG_KEY = "msg";
    private static final String MSG_ID_KEY = "msgID";
    private static final String TITLE_KEY = "title";
    private static final String TITLE_ID_KEY = "titleID";
    private static final String ID_KEY = "ID";
    private static final String HOLDER_KEY = "holder";

    /**
     * Filled from the arguments in onCreateDialog, so the value passed to onClick survives the
     * fragment being recreated.
     */
    private Parcelable holder;

    private OnConfirmed onConfirmed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnConfirmed, or this cast throws ClassCastException.
        onConfirmed = (OnConfirmed) activity;
    }

    public static ConfirmDialog createInstance(final String title, final String cMsg, final int ID) {
        Bundle bundle = new Bundle();
        bundle.putString(MSG_KEY, cMsg);
        bundle.putString(TITLE_KEY, title);
        bundle.putInt(ID_KEY, ID);
        ConfirmDialog cdialog = new ConfirmDialog();
        cdialog.setArguments(bundle);
        return cdialog;
    }

    /**
     * This variant stores no ID, so onClick reports -1 as the id.
     */
    public static ConfirmDialog createInstance(final String title, final String cMsg) {
        Bundle bundle = new Bundle();
        bundle.putString(MSG_KEY, cMsg);
        bundle.putString(TITLE_KEY, title);
        ConfirmDialog cdialog = new ConfirmDialog();
        cdialog.setArguments(bundle);
        return cdialog;
    }

    /**
     * No strings are stored here, which is what makes onCreateDialog fall back to these resource
     * ids.
     */
    public static ConfirmDialog createInstance(final int titleID, final int msgID, final int ID, Parcelable holder) {
        Bundle bundle = new Bundle();
        bundle.putInt(MSG_ID_KEY, msgID);
        bundle.putInt(TITLE_ID_KEY, titleID);
        bundle.putInt(ID_KEY, ID);
        bundle.putParcelable(HOLDER_KEY, holder);
        ConfirmDialog cdialog = new ConfirmDialog();
        cdialog.setArguments(bundle);
        return cdialog;
    }

    public static ConfirmDialog createInstance(final String title, final String cMsg, final int ID, Parcelable holder) {
        Bundle bundle = new Bundle();
        bundle.putString(MSG_KEY, cMsg);
        bundle.putString(TITLE_KEY, title);
        bundle.putInt(ID_KEY, ID);
        bundle.putParcelable(HOLDER_KEY, holder);
        ConfirmDialog cdialog = new ConfirmDialog();
        cdialog.setArguments(bundle);
        return cdialog;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The plain show() always allows state loss.
        return show(transaction, tag, true);
    }

    /**
     * commitAllowingStateLoss still shows the dialog after the activity has saved its state, but
     * the addition can be lost on restore; commit() throws IllegalStateException in that
     * situation.
     */
    public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
        transaction.add(this, tag);
        if (allowStateLoss) {
            return transaction.commitAllowingStateLoss();
        } else {
            return transaction.commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bun = getArguments();
        String cDialogMsg = bun.getString(MSG_KEY);
        String cDialogTitle = bun.getString(TITLE_KEY);

        // Resource ids are used only when both strings are null; -1 marks an absent id, so that
        // part of the dialog stays empty.
        if (cDialogMsg == null && cDialogTitle == null) {
            int idTitle = bun.getInt(TITLE_ID_KEY, -1);
            int idMsg = bun.getInt(MSG_ID_KEY, -1);
            if (idMsg != -1) {
                cDialogMsg = getString(idMsg);
            }
            if (idTitle != -1) {
                cDialogTitle = getString(idTitle);
            }
        }
        holder = bun.getParcelable(HOLDER_KEY);
        return new AlertDialog.Builder(getActivity())
                .setTitle(cDialogTitle)
                .setMessage(cDialogMsg)
                .setPositiveButton(R.string.dialog_ok_label, this)
                .setNegativeButton(R.string.dialog_cancel_label, this)
                .setCancelable(true).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Falls back to -1 when the dialog was created without an ID.
        final int id = getArguments().getInt(ID_KEY, -1);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                if (onConfirmed != null) {
                    onConfirmed.onConfirmed(true, id, holder);
                }
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                if (onConfirmed != null) {
                    onConfirmed.onConfirmed(false, id, holder);
                }
                break;
            }
            // Other buttons are ignored. Cancelling with back or by touching outside does not call
            // onClick, so OnConfirmed gets no callback in that case.
            default:
                break;
        }
    }
}
