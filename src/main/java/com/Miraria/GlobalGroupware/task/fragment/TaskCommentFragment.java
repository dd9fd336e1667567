/*
 * Dialog with one text field for entering a comment. OK passes the text to the hosting activity
 * through TaskCommentDelegate, which onAttach requires the activity to implement.
 */
package com.Miraria.GlobalGroupware.task.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;

public class TaskCommentFragment extends DialogFragment implements View.OnClickListener {

    private EditText etContent;
    private TaskCommentDelegate delegate;
    public TaskCommentFragment() {
        // Required empty public constructor
    }

    public static TaskCommentFragment createInstance(){
        return new TaskCommentFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate = (TaskCommentDelegate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.diary_commnent, null);
        etContent= (EditText)v.findViewById(R.id.diary_writecm_edtConent);
        v.findViewById(R.id.tvClose).setOnClickListener(this);
        v.findViewById(R.id.tvOk).setOnClickListener(this);
        return v;
    }

    /**
     * Shows a missing-input toast and returns false when the field is empty; whitespace-only text
     * counts as filled, since the length is not trimmed.
     */
    public boolean canSave() {
        if (etContent.getText().length() < 1) {
            Toast.makeText(getActivity(), R.string.missing_itput_field, Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;
    }

    @Override
    public void onClick(View view) {
        // Only OK has a case; any other click, such as Close, falls through to dismiss.
        switch (view.getId()){
            case R.id.tvOk:
                // Returning before dismiss keeps the dialog open so the user can type the missing
                // text.
                if(!canSave())
                    return;
                String content = etContent.getText().toString();
                // The delegate gets the text before the dialog is dismissed.
                delegate.onSaveCommentClicked(content);
                break;
        }
        dismiss();
    }

    public interface TaskCommentDelegate {
        void onSaveCommentClicked(String content);
    }

}
