/*
 * Yes/no confirmation dialog fragment that reports the chosen button to its host activity. A
 * static factory stores either literal title and message strings or their resource IDs in the
 * argument bundle, plus an optional caller-chosen id. onCreateDialog reads these back to build an
 * AlertDialog whose OK and Cancel buttons are wired to this fragment. onAttach casts the host
 * activity to OnConfirmed, so the host must implement it, and onClick forwards the button choice
 * together with the stored id. By default, show commits with state loss allowed.
 */
package com.Miraria.android.painting.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.Miraria.GlobalGroupware.R;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String ID_KEY = "ID";
    private static final String MSG_KEY = "msg";
    private static final String TITLE_KEY = "title";
    private static final String TITLE_ID_KEY = "titleID";
    private static final String MSG_ID_KEY = "msgID";

    /**
     * Host activity captured in onAttach; null until the fragment is attached, so onClick checks
     * it before calling.
     */
    private OnConfirmed onConfirmed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onConfirmed = (OnConfirmed) activity;
    }

    /**
     * Literal-text variant; the id is handed back unchanged in each onConfirmed call, so one host
     * can tell several dialogs apart.
     */
    public static ConfirmDialog createInstance(String title, String message, int id) {
        Bundle bundle = new Bundle();
        bundle.putString(MSG_KEY, message);
        bundle.putString(TITLE_KEY, title);
        bundle.putInt(ID_KEY, id);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Without an id, onClick reports -1.
     */
    public static ConfirmDialog createInstance(String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(MSG_KEY, message);
        bundle.putString(TITLE_KEY, title);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Resource-ID variant; the strings are resolved only in onCreateDialog, where the fragment has
     * a context.
     */
    public static ConfirmDialog createInstance(int titleID, int messageID, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(MSG_ID_KEY, messageID);
        bundle.putInt(TITLE_ID_KEY, titleID);
        bundle.putInt(ID_KEY, id);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ConfirmDialog createInstance(int titleID, int messageID) {
        Bundle bundle = new Bundle();
        bundle.putInt(MSG_ID_KEY, messageID);
        bundle.putInt(TITLE_ID_KEY, titleID);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return show(transaction, tag, true);
    }

    /**
     * Adds this fragment to the caller's transaction, commits it and returns the commit
     * identifier. With allowStateLoss true, the commit goes through even after the activity has
     * saved its state, at the cost of losing that commit if the state is later restored.
     */
    public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
        transaction.add(this, tag);
        int commitId;
        if (allowStateLoss)
            commitId =  transaction.commitAllowingStateLoss();
        else
            commitId =  transaction.commit();
        return commitId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String strMessage = bundle.getString(MSG_KEY);
        String strTitle = bundle.getString(TITLE_KEY);
        // Resource IDs are consulted only when neither literal string was given; -1 marks an
        // absent ID and leaves that text null.
        if (strMessage == null && strTitle == null) {
            int displayTitleID = bundle.getInt(TITLE_ID_KEY, -1);
            int displayMsgID = bundle.getInt(MSG_ID_KEY, -1);
            if (displayMsgID != -1)
                strMessage = getString(displayMsgID);
            if (displayTitleID != -1)
                strTitle = getString(displayTitleID);
        }
        // Both buttons route to onClick on this fragment. Cancelling by back press or an outside
        // touch goes through no button, so onConfirmed is not called in that case.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(strTitle)
                .setMessage(strMessage)
                .setPositiveButton(R.string.dialog_ok_label, this)
                .setNegativeButton(R.string.dialog_cancel_label, this)
                .setCancelable(true)
                .create();
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = getArguments();
        // Factories that take no id leave the key absent, so this defaults to -1.
        int id = bundle.getInt(ID_KEY, -1);
        // Positive maps to onConfirmed(true, id) and negative to onConfirmed(false, id); any other
        // button value does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (onConfirmed != null)
                    onConfirmed.onConfirmed(true, id);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (onConfirmed != null)
                    onConfirmed.onConfirmed(false, id);
                break;
            default:
                break;
        }
    }

}
