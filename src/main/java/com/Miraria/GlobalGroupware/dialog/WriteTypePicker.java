/*
 * Lets the user pick a write type from radio buttons in a title-less dialog; the host activity
 * receives the clicked button's view id, and the dialog then closes.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.Miraria.GlobalGroupware.R;

public class WriteTypePicker extends DialogFragment implements View.OnClickListener{

    public interface OnWriteTypePicked{
        public void onWriteTypePicked(int resId);
    }

    private OnWriteTypePicked delegate;

    private static final String ID_TYPE  = "type";
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, this.getTheme());
        // The host activity must implement OnWriteTypePicked or this cast throws
        // ClassCastException.
        delegate = (OnWriteTypePicked)activity;
    }

    public static WriteTypePicker createInstance(int type){
        Bundle bundle = new Bundle();
        bundle.putInt(ID_TYPE, type);
        WriteTypePicker f = new WriteTypePicker();
        f.setArguments(bundle);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.write_type_picker_layout, null);
        // type is a view id, not a code: it must be the id of a RadioButton in this layout, such
        // as R.id.rbText, or rb is null and setChecked throws.
        int type = getArguments().getInt(ID_TYPE);
        RadioButton rb = (RadioButton)view.findViewById(type);
        rb.setChecked(true);

        view.findViewById(R.id.rbText).setOnClickListener(this);
        view.findViewById(R.id.rbHtml).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only rbText and rbHtml have this listener, so id is one of those two, the same kind of
        // value that createInstance expects.
        int id = view.getId();
        delegate.onWriteTypePicked(id);
        dismiss();
    }
}
