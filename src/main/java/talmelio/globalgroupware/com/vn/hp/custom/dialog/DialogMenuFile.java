/*
 * Shows a menu of file-source actions: taking a photo, video, note or voice recording, picking an
 * existing photo or video, or another source. Each button dismisses the dialog and passes one of
 * seven option codes to the listener. The window background is made transparent, so only the
 * layout's own drawing shows.
 */
package talmelio.globalgroupware.com.vn.hp.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import talmelio.globalgroupware.com.vn.hp.R;

public class DialogMenuFile extends Dialog implements View.OnClickListener {
	/**
	 * Option codes 1 to 7, passed to onDialogMenuFileSelected; Cancel sends no code.
	 */
	public static final int DIALOG_MENU_FILE_TAKE_PHOTO = 1;
	public static final int DIALOG_MENU_FILE_TAKE_VIDEO = 2;
	public static final int DIALOG_MENU_FILE_CHOOSE_PHOTO = 3;
	public static final int DIALOG_MENU_FILE_CHOOSE_VIDEO = 4;
	public static final int DIALOG_MENU_FILE_ETC = 5;
	public static final int DIALOG_MENU_FILE_NOTE = 6;
	public static final int DIALOG_MENU_FILE_VOICE = 7;

	private Button btTakePhoto, btTakeVideo, btNote, btVoice, btChooseExistPhoto, btChooseExistVideo, btEtc, btCancel;

	private IDialogMenuFileListener listener;

	public void setListener(IDialogMenuFileListener listener) {
		this.listener = listener;
	}

	public DialogMenuFile(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_excutions);
		btTakePhoto = (Button) findViewById(R.id.takephoto);
		btChooseExistPhoto = (Button) findViewById(R.id.choosephoto);
		btTakeVideo = (Button) findViewById(R.id.takevideo);
		btChooseExistVideo = (Button) findViewById(R.id.choosevideo);
		btCancel = (Button) findViewById(R.id.cancel);
		btEtc = (Button) findViewById(R.id.etc);
		btNote = (Button) findViewById(R.id.take_note);
		btVoice = (Button) findViewById(R.id.take_voice);

		btTakePhoto.setOnClickListener(this);
		btChooseExistPhoto.setOnClickListener(this);
		btTakeVideo.setOnClickListener(this);
		btChooseExistVideo.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btEtc.setOnClickListener(this);
		btNote.setOnClickListener(this);
		btVoice.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Without a listener, every button does nothing, Cancel included, and the dialog stays
		// open.
		if (listener == null)
			return;
		if (view == btCancel) {
			dismiss();
		} else if (view == btTakePhoto) {
			// Most buttons dismiss before calling back, so the listener can open a new screen or
			// dialog over a closed menu.
			dismiss();
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_TAKE_PHOTO);
		} else if (view == btTakeVideo) {
			dismiss();
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_TAKE_VIDEO);
		} else if (view == btChooseExistPhoto) {
			dismiss();
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_CHOOSE_PHOTO);
		} else if (view == btChooseExistVideo) {
			dismiss();
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_CHOOSE_VIDEO);
		} else if (view == btEtc) {
			dismiss();
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_ETC);
		} else if (view == btNote) {
			// The note button calls back first and dismisses afterwards, so during this callback
			// the menu is still showing.
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_NOTE);
			dismiss();
		} else if (view == btVoice) {
			dismiss();
			listener.onDialogMenuFileSelected(DIALOG_MENU_FILE_VOICE);
		}
	}

	public static interface IDialogMenuFileListener {
		void onDialogMenuFileSelected(int option);
	}

}
