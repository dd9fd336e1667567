package com.Miraria.GlobalGroupware.todo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;

public class TodoMemoFragment extends DialogFragment implements View.OnClickListener{

    private static final String DATA_KEY = "dt";

    public interface TodoMemoDelegate {

        void onSaveMemoClicked(String memo, TodoViewTargetData model);

    }

    private TodoMemoDelegate delegate = null;

    private TodoViewTargetData data = null;

    private EditText etContent = null;


    public static TodoMemoFragment createInstance(TodoViewTargetData data) {

        TodoMemoFragment fm = new TodoMemoFragment();

        Bundle bn = new Bundle();

        bn.putParcelable(DATA_KEY, data);

        fm.setArguments(bn);

        return fm;

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        delegate = (TodoMemoDelegate) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.todo_memo_layout, null);

        etContent = (EditText) v.findViewById(R.id.etContent);

        // Without arguments, data stays null and is passed to the delegate as null.
        if(getArguments() != null)
            data = getArguments().getParcelable(DATA_KEY);

        v.findViewById(R.id.tvClose).setOnClickListener(this);
        v.findViewById(R.id.tvOk).setOnClickListener(this);

        return v;
    }

    /**
     * An empty field shows a toast and returns false; any single character, a space included, is
     * enough to pass.
     */
    public boolean canSave() {

        if(etContent.getText().length() < 1) {

            Toast.makeText(getActivity(), R.string.todo_rate_missing_memo, Toast.LENGTH_LONG).show();

            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Close falls through to dismiss without calling the delegate.
            case R.id.tvClose:
                break;

            case R.id.tvOk:

                // Returning before dismiss keeps the dialog open so the user can enter a memo.
                if(!canSave())
                    return;

                String content = etContent.getText().toString();

                delegate.onSaveMemoClicked(content, data);

                break;

        }

        dismiss();

    }


    public TodoMemoDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(TodoMemoDelegate delegate) {
        this.delegate = delegate;
    }
}
