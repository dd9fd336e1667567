/*
 * Shows a dialog for entering a memo on a circular's receipt target. The OK button passes the
 * text, the checkbox state and the target from the arguments to the host's CirMemoDelegate. Both
 * buttons close the dialog. The checkbox reads as an agreement or as a receipt, depending on the
 * boolean argument.
 */
package com.Miraria.GlobalGroupware.circular;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.circular.model.CircularViewTargetData;

public class CirMemoFragment extends DialogFragment implements View.OnClickListener
{

    /**
     * Argument keys that createInstance writes and onCreateView reads.
     */
    private static final String DATA_KEY = "dt";
    private static final String KEY_IS_AGREE = "gr";
    private EditText etContent;
    private CheckBox cbReceipt;
    private CirMemoDelegate delegate;
    /**
     * This target is returned unchanged to the delegate; it stays null if no arguments were set.
     */
    private CircularViewTargetData data;

    public static CirMemoFragment createInstance(CircularViewTargetData data, boolean isAgree)
    {
        CirMemoFragment f = new CirMemoFragment();
        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, data);
        args.putBoolean(KEY_IS_AGREE, isAgree);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // CirMemoDelegate.
        delegate = (CirMemoDelegate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.cir_memo_layout, null);
        etContent = (EditText) view.findViewById(R.id.etContent);
        cbReceipt = (CheckBox) view.findViewById(R.id.cbReceipt);
        if (getArguments() != null)
        {
            data = getArguments().getParcelable(DATA_KEY);
            // True selects the agreement label and false the receipt label; CircularActivity
            // passes true when the circular's ctype is 2.
            cbReceipt.setText(getArguments().getBoolean(KEY_IS_AGREE) ? R.string.circular_write_agree_label : R.string.receipt_label);
        }
        view.findViewById(R.id.tvClose).setOnClickListener(this);
        view.findViewById(R.id.tvOk).setOnClickListener(this);
        return view;
    }

    public boolean canSave()
    {
        // Only the length is checked, so whitespace-only text passes; empty text shows a long
        // toast and returns false.
        if (etContent.getText().length() < 1)
        {

            Toast.makeText(getActivity(), R.string.todo_rate_missing_memo, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvOk:
                String des = etContent.getText().toString();
                // The text and checkbox are read at click time, and isChecked becomes the
                // delegate's isAgree argument.
                delegate.onSaveMemoClicked(des, cbReceipt.isChecked(), data);
                // falls through: the dialog is closed after saving
            case R.id.tvClose:
                dismiss();
                break;
        }
    }

    public interface CirMemoDelegate
    {
        void onSaveMemoClicked(String content, boolean isAgree, CircularViewTargetData data);
    }
}
