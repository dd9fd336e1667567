/*
 * Shows a title-less dialog where the user writes a new memo or edits an existing one, then hands
 * the text back to a delegate. createInstance packs edit mode, mseq and the current text into the
 * arguments. onCreateView inflates the layout and wires both buttons, and onActivityCreated reads
 * the arguments back. The delegate is held only in a field set through setDelegate, so a recreated
 * fragment has no delegate until setDelegate is called again.
 */
package com.Miraria.GlobalGroupware.project_v2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class PrjActMemoDialogFragment extends DialogFragment implements View.OnClickListener{
    private TextView tv_close;
    private TextView tv_ok;
    private EditText edt_editor;

    /*CONSTANT*/
    private static final String KEY_EDIT_MODE                   = "key_edit_mode";      // true: Edit mode, false: normal mode
    private static final String KEY_MSEQ                        = "key_mseq";           // mseq of memo
    private static final String KEY_MEMO_TEXT                   = "key_memo_text";      // Memo text

    /*SAVE DATA*/
    private boolean isEdit;
    private String mseq, textMemo;
    private PrjActMemoDialogFragmentDelegate delegate;

    public void setDelegate(PrjActMemoDialogFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Setting the style in onAttach happens before the dialog is built, so the no-title style
        // takes effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_act_write_memo, container, false);
        edt_editor = (EditText) root.findViewById(R.id.edt_editor);
        tv_close = (TextView) root.findViewById(R.id.tv_close);
        tv_ok = (TextView) root.findViewById(R.id.tv_ok);
        tv_close.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            isEdit          = getArguments().getBoolean(KEY_EDIT_MODE, false);
            // Bundle.getString with a default returns "" both for a missing key and for a stored
            // null, so textMemo and mseq are never null after this block.
            textMemo        = getArguments().getString(KEY_MEMO_TEXT, "");
            mseq            = getArguments().getString(KEY_MSEQ, "");
        }
        // isEdit stays false when there are no arguments, so the editor then starts empty.
        if (isEdit) {
            edt_editor.setText(textMemo);
        }
    }

    public static PrjActMemoDialogFragment createInstance(boolean isEdit, String mseq, String textMemo) {
        PrjActMemoDialogFragment prjActMemoDialogFragment = new PrjActMemoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_EDIT_MODE, isEdit);
        bundle.putString(KEY_MSEQ, mseq);
        bundle.putString(KEY_MEMO_TEXT, textMemo);
        prjActMemoDialogFragment.setArguments(bundle);
        return prjActMemoDialogFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (delegate != null) {
                // The text is sent exactly as typed, including an empty string, because there is
                // no validation.
                delegate.PrjActMemoDialogFragmentDelegate_OnCompletedActMemo(isEdit, mseq, edt_editor.getText().toString());
            }
        }
        // Any click reaches here, so both OK and close always dismiss, with OK reporting first.
        dismiss();
    }

    public interface PrjActMemoDialogFragmentDelegate {
        void PrjActMemoDialogFragmentDelegate_OnCompletedActMemo(boolean isEdit, String mseq, String memo);
    }
}
