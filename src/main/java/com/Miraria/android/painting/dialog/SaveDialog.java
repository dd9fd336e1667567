/*
 * Titleless dialog fragment that asks for a file name and reports it to the host activity through
 * SaveDialogListener. onAttach casts the host to that listener, and onCreateDialog inflates the
 * save_dialog layout and binds its two buttons to onClick. A non-empty, trimmed name entered
 * before Save is passed to onFileNameInserted. Cancel, a blank name or cancelling the dialog all
 * end in onCancel.
 */
package com.Miraria.android.painting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class SaveDialog extends DialogFragment implements View.OnClickListener {

    Button btCancel;
    Button btSave;
    EditText edFileName;
    TextView tvTitle;
    /**
     * Host activity, set in onAttach; the host must implement SaveDialogListener or the cast
     * fails.
     */
    private SaveDialogListener listener;

    public static SaveDialog createInstance() {
        SaveDialog dialog = new SaveDialog();
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null)
            listener.onCancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SaveDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_dialog);
        btCancel = (Button) dialog.findViewById(R.id.btCancel);
        btSave = (Button) dialog.findViewById(R.id.btSave);
        edFileName = (EditText) dialog.findViewById(R.id.edFileName);
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        btCancel.setOnClickListener(this);
        btSave.setOnClickListener(this);
        return dialog;
    }

    /**
     * tvTitle is assigned only in onCreateDialog, so call this after the dialog has been created.
     */
    public void setTextTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        String fileName = edFileName.getText().toString().trim();

        // A name that is empty after trimming, e.g. three spaces, is handled like Cancel: the
        // dialog closes and onCancel is reported.
        if (v == btCancel || fileName == null ||"".equals(fileName)) {
            dismiss();
            if (listener != null)
                listener.onCancel();
        } else if (v == btSave) {
            dismiss();
            if (listener != null)
                listener.onFileNameInserted(fileName);
        }
    }

}
