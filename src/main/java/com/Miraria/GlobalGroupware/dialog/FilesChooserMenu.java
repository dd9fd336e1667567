/*
 * Shows a title-less menu of file-source buttons and reports the chosen one as an int code to a
 * FilesChooserMenuDelegate. onAttach binds the host activity as that delegate, and onCreateView
 * inflates the layout and sends every button's clicks to onClick. onClick maps the clicked view to
 * one of the DIALOG_MENU_FILE_ constants, notifies the delegate and dismisses the dialog.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Miraria.GlobalGroupware.R;

public class FilesChooserMenu extends DialogFragment implements View.OnClickListener 
{
	/**
	 * Codes passed to onDialogMenuFileSelected; each non-cancel button maps to exactly one of
	 * them, and cancel maps to none.
	 */
	public static final int DIALOG_MENU_FILE_TAKE_PHOTO       = 1;
	public static final int DIALOG_MENU_FILE_TAKE_VIDEO       = 2;
	public static final int DIALOG_MENU_FILE_CHOOSE_PHOTO     = 3;
	public static final int DIALOG_MENU_FILE_CHOOSE_VIDEO     = 4;
	public static final int DIALOG_MENU_FILE_ETC              = 5;
	public static final int DIALOG_MENU_FILE_RECORD_AUDIO     = 6;
	

	private Button btTakePhoto;
	private Button btChooseExistPhoto;
	private Button btTakeVideo;
	private Button btChooseExistVideo;
	private Button btCancel;
	private Button btEtc;
	
	public interface FilesChooserMenuDelegate 
	{
		public void onDialogMenuFileSelected(int type);
	}
	
	private FilesChooserMenuDelegate listener;
	public void setListener(FilesChooserMenuDelegate listener) {
		this.listener = listener;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement FilesChooserMenuDelegate or this cast throws
		// ClassCastException; it also replaces any listener given earlier through setListener.
		listener = (FilesChooserMenuDelegate) activity;
		super.onAttach(activity);
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root_view = inflater.inflate(R.layout.dialog_excutions, null);
		btTakePhoto         = (Button)root_view.findViewById(R.id.takephoto);
		btChooseExistPhoto  = (Button)root_view.findViewById(R.id.choosephoto);
		btTakeVideo         = (Button)root_view.findViewById(R.id.takevideo);
		btChooseExistVideo  = (Button)root_view.findViewById(R.id.choosevideo);
		btCancel            = (Button)root_view.findViewById(R.id.cancel);
		btEtc               = (Button)root_view.findViewById(R.id.etc);
		
		
		// The audio button has no field, so onClick recognises it by view id rather than by
		// reference.
		root_view.findViewById(R.id.recordAudio).setOnClickListener(this);
		
		btTakePhoto.setOnClickListener(this);
		btChooseExistPhoto.setOnClickListener(this);
		btTakeVideo.setOnClickListener(this);
		btChooseExistVideo.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btEtc.setOnClickListener(this);
		return root_view;
	}

	@Override
	public void onClick(View v) 
	{
		// With no listener, the click returns before dismiss and the dialog stays open.
		if( listener == null )
			return;
		if( v == btTakePhoto ){
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_TAKE_PHOTO);			
		}
		else if( v == btTakeVideo ){
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_TAKE_VIDEO);			
		}
		else if( v == btChooseExistPhoto ){
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_CHOOSE_PHOTO);			
		}
		else if( v == btChooseExistVideo ){
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_CHOOSE_VIDEO);			
		}
		else if(v == btEtc){
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_ETC);	
		}
		else if(v.getId() == R.id.recordAudio){
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_RECORD_AUDIO);	
		}
		this.dismiss();
	}
}
