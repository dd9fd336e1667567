/*
 * Dialog that takes a line of mail address text and passes it to the hosting activity through
 * AddMailDelegate. Save passes the text on only when it is non-empty and then closes the dialog;
 * Close just closes it.
 */
package com.Miraria.GlobalGroupware.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;

public class SettingAddMailFragment extends DialogFragment implements View.OnClickListener{
	
	private EditText editTextAddMail;
	
	AddMailDelegate delegate;
	
	
	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity has to implement AddMailDelegate, or this cast throws
		// ClassCastException as soon as the dialog attaches.
		delegate = (AddMailDelegate) activity;
	}


	public interface AddMailDelegate{
    	public void onAddMailOk(String mail);
    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
   			Bundle savedInstanceState) {
       
        View v = inflater.inflate(R.layout.setting_add_mail_dialog_layout, null);
     
        editTextAddMail = (EditText) v.findViewById(R.id.editTextAddMail);
        v.findViewById(R.id.buttonClose).setOnClickListener(this);
        v.findViewById(R.id.buttonSave).setOnClickListener(this);
        
        
        return v;
    }
	
	/**
	 * Checks only that some text is present, so a single space passes and the address format is
	 * not checked here. On empty input it shows a toast and returns false.
	 */
	public boolean canSave(){
		int keyLen = editTextAddMail.getText().length();
		if (keyLen < 1) {
			Toast.makeText(getActivity(), R.string.missing_itput_field, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.buttonClose:
			break;
		case R.id.buttonSave:
			
			// Returning here skips dismiss(), so the dialog stays open with its text still in it.
			if(canSave() == false){
				return;
			}
			// The text goes out exactly as typed, spaces and commas included.
			delegate.onAddMailOk(editTextAddMail.getText().toString());
			break;
		}
		dismiss();
	}

}
