/*
 * Edits or creates a work memo in a titleless dialog and reports the text to the fragment tagged
 * "project_ticket_detail", or failing that "applicantView". When the argument parcelable is a
 * BoardMemoInitEdit, onCreateView fills the fields and switches to edit mode with that memo's
 * seqno. Any other parcelable leaves a blank new memo with a null id. The OK button saves only
 * non-empty text, and both buttons otherwise close the dialog.
 */
package com.Miraria.GlobalGroupware.project.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;

public class WorkMemoFragment extends DialogFragment implements View.OnClickListener {
    private CheckBox cbSecret;
    private EditText etContent;
    private WorkMemoDelegate delegate;
    private boolean isEdit = false;
    private String memoId;
    public static final String TAB = "dialog";
    private static final  String DATA_KEY = "dt";
    /**
     * Keeps the argument parcelable as read in onCreateView.
     */
    private Parcelable data;

    public static WorkMemoFragment createInstance(Parcelable work) {
        WorkMemoFragment fragment = new WorkMemoFragment();
        Bundle dt = new Bundle();
        dt.putParcelable(DATA_KEY, work);
        fragment.setArguments(dt);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null result casts without error, but a found fragment that does not implement
        // WorkMemoDelegate throws ClassCastException. If neither tag is found, delegate stays null
        // and OK saves nothing.
        delegate = (WorkMemoDelegate) getActivity().getSupportFragmentManager().findFragmentByTag("project_ticket_detail");
        if (delegate == null)
        {
            delegate = (WorkMemoDelegate) getActivity().getSupportFragmentManager().findFragmentByTag("applicantView");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters on the layout's own root view are not applied.
        View view = inflater.inflate(R.layout.project_write_comment, null);
        etContent = (EditText) view.findViewById(R.id.etContent);
        cbSecret = (CheckBox) view.findViewById(R.id.cbSecret);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Parcelable dtt = arguments.getParcelable(DATA_KEY);
            this.data = dtt;
            if (dtt != null) {
                if (dtt instanceof BoardMemoInitEdit) {
                    isEdit = true;
                    BoardMemoInitEdit workMemo = (BoardMemoInitEdit) dtt;
                    memoId = workMemo.getData().getSeqno();
                    etContent.setText(workMemo.getData().getContent());
                    cbSecret.setChecked(workMemo.getData().isIssecret());

                }
            }
        }
        view.findViewById(R.id.tvClose).setOnClickListener(this);
        view.findViewById(R.id.tvOk).setOnClickListener(this);
        return view;
    }



    public interface WorkMemoDelegate {
        void onSaveMemoClicked(boolean isEdit, String content, String seqno);
    }

    /**
     * Only an empty field is rejected, so a single space has length 1 and passes. On rejection a
     * toast is shown and false is returned.
     */
    public boolean canSave() {
        if (etContent.getText().length() < 1) {
            Toast.makeText(getActivity(), R.string.todo_rate_missing_memo, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                break;
            case R.id.tvOk:
                // Returning here skips dismiss, so the dialog stays open for the user to enter
                // text.
                if (!canSave()) {
                    return;
                }
                String content = etContent.getText().toString();
                if (delegate != null) {
                    delegate.onSaveMemoClicked(isEdit, content, memoId);
                }

                break;
        }
        // Reached after a save or a cancel. Clicks on views with any other id also end here and
        // close the dialog.
        dismiss();
    }
}
