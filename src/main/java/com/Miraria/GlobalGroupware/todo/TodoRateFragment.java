package com.Miraria.GlobalGroupware.todo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;

public class TodoRateFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{


    public interface TodoRateDelegate {

        void onSaveClicked(String rate, String memo, TodoViewTargetData data);

    }

    private static final String DATA_KEY = "dt";

    private static final String TAG = "TodoRateFragment";

    private TodoRateDelegate delegate = null;

    private EditText etContent = null;

    private TodoViewTargetData data = null;

    private RadioGroup rateGroup1 = null;
    private RadioGroup rateGroup2 = null;


    /**
     * The button checked most recently in either group; its label is the rate string sent on OK.
     */
    private RadioButton lastChecked = null;



    public static TodoRateFragment createInstance(TodoViewTargetData data) {

        TodoRateFragment frm = new TodoRateFragment();

        Bundle bn = new Bundle();

        bn.putParcelable(DATA_KEY, data);

        frm.setArguments(bn);

        return frm;

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        delegate = (TodoRateDelegate) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.todo_rate_layout, null);

        etContent = (EditText) view.findViewById(R.id.etContent);

        if(getArguments() != null) {
            data = getArguments().getParcelable(DATA_KEY);
            // The memo field starts with the target's existing memo, so the user edits it rather
            // than starting blank.
            etContent.setText(data.getMemo());
        }

        view.findViewById(R.id.tvClose).setOnClickListener(this);
        view.findViewById(R.id.tvOk).setOnClickListener(this);


        rateGroup1 = (RadioGroup) view.findViewById(R.id.rateGroup1);
        rateGroup2 = (RadioGroup) view.findViewById(R.id.rateGroup2);

        rateGroup1.setOnCheckedChangeListener(this);
        rateGroup2.setOnCheckedChangeListener(this);

        Log.v(TAG, "Checked ID : " + rateGroup1.getCheckedRadioButtonId());



        return view;

    }


    /**
     * For example, checking A in group 1 and then B in group 2 unchecks A and leaves lastChecked
     * pointing at B.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // the two groups act as one: only the last checked button stays checked
        if(lastChecked != null)
            lastChecked.setChecked(false);



        lastChecked = (RadioButton) radioGroup.findViewById(i);

    }

    /**
     * Group 1 is checked first and group 2 only if group 1 reports no selection (-1); if both
     * report -1, a toast is shown and saving is refused.
     */
    public boolean canSave() {

        int id = -1;

        if((id = rateGroup1.getCheckedRadioButtonId()) < 0)
            id = rateGroup2.getCheckedRadioButtonId();

        if(id < 0) {

            Toast.makeText(getActivity(), R.string.todo_rate_missing_rate, Toast.LENGTH_LONG).show();

            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tvClose:
                // Close falls through to dismiss without calling the delegate.
                break;

            case R.id.tvOk:

                if(!canSave())
                    return;

                String content = etContent.getText().toString();

                // The rate sent is the button's visible label text, so the value depends on the
                // label strings.
                String rate = lastChecked.getText().toString();

                delegate.onSaveClicked(rate, content, data);

                break;

        }

        dismiss();

    }


    public TodoRateDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(TodoRateDelegate delegate) {
        this.delegate = delegate;
    }
}
