/*
 * A base activity that gives subclasses shared UI helpers: alerts, confirmations, toasts, a menu
 * dialog and a loading indicator. Most of these have an OnUIThread variant that posts the work
 * through runOnUiThread, so background callbacks can use them. It also ends the session:
 * exitApplication clears the logged-in preference, drops and destroys the shared HTTPController,
 * clears the cache and finishes. cancelRequest only drops pending requests and leaves the
 * controller alive.
 */
package talmelio.globalgroupware.com.vn.hp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import talmelio.globalgroupware.com.vn.hp.custom.dialog.MenuMoreDialog;
import talmelio.globalgroupware.com.vn.hp.custom.dialog.MyProgressDialog;
import talmelio.globalgroupware.com.vn.hp.http.HTTPController;
import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.BaseContact;
import talmelio.globalgroupware.com.vn.hp.util.ActivityUtils;

public class BaseActivity extends Activity{

	protected MyProgressDialog processDlg;
	public static String[] POPUP_MORE_DATA;
	public String token = "";

	/**
	 * Finishes this activity only on the positive button; any other button leaves it open.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				BaseActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The array is static and rebuilt on every onCreate, so it holds labels from the most
		// recently created activity's resources and stays null until the first one.
		POPUP_MORE_DATA = new String[] { getString(R.string.popup_rename),
				getString(R.string.popup_move), getString(R.string.popup_copy),
				getString(R.string.popup_notification),
				getString(R.string.popup_history),
				getString(R.string.popup_share) };
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void exitApplication() {
		Log.e("exit application");
		Prefs.setPreferren(getApplicationContext(),Constant.PREF_LOGINED, false);
		HTTPController.getInstance().removeAllRequests();
		HTTPController.getInstance().destroy();
		ActivityUtils.clearAllCache(this);
		finish();
	}

	public void cancelRequest() {
		HTTPController.getInstance().removeAllRequests();
	}


	public void showSingleChoiceList(String[] values, boolean[] checkedItemsList, MenuMoreDialog.MenuMoreDialogListener menuMoreDlgListener) {
		MenuMoreDialog dialog = new MenuMoreDialog(BaseActivity.this,
				menuMoreDlgListener, values, checkedItemsList);
		dialog.show();
	}

	public void showAlert(String message) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setTitle(getString(R.string.alert_title));
		mAlertDialog.setMessage(message);
		// The empty listener only adds the OK button; AlertDialog dismisses itself when it is
		// pressed.
		mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.alert_button_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		mAlertDialog.show();
	}

	public void showAlert(String msg, DialogInterface.OnClickListener listener) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setTitle(getString(R.string.alert_title));
		mAlertDialog.setMessage(msg);
		mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.alert_button_ok), listener);
		mAlertDialog.show();
	}

	public void showAlertOnUIThread(final String msg,
			final DialogInterface.OnClickListener listener) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAlert(msg, listener);
			}
		});
	}

	public void showAlertOnUIThread(final String msg) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAlert(msg);
			}
		});
	}

	/**
	 * The message is shown as the title, and yes and no share one listener, which must read which
	 * (BUTTON_POSITIVE or BUTTON_NEGATIVE) to tell them apart.
	 */
	public void showAlertConfirm(String message,
			DialogInterface.OnClickListener positiveListener) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setTitle(message);
		mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.alert_yes), positiveListener);
		mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.alert_no), positiveListener);
		mAlertDialog.show();
	}


	public void showProcessDialog() {
		if (processDlg == null) {
			// The first call looks up the loading bar in the current content view and caches it,
			// so the layout must already contain R.id.loadingBar. Later calls reuse the cached bar
			// and skip show while it is already showing.
			processDlg = (MyProgressDialog)findViewById(R.id.loadingBar);
			processDlg.setMessage(getString(R.string.loading));
		}
		if (!processDlg.isShowing()) {
			processDlg.show();
		}
	}

	public void stopProcessDialog() {
		// Does nothing when the indicator was never looked up or is already hidden.
		if ((processDlg != null) && processDlg.isShowing()) {
			processDlg.dismiss();
		}
	}

	public void stopProcessDialogOnUIThread() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopProcessDialog();
			}
		});
	}

	public void showProcessDialogOnUIThread() {
		this.runOnUiThread(new Runnable() {
            @Override
			public void run() {
				showProcessDialog();
			}
		});
	}

	public void showToastOnUIThread(final String msg) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(msg);
			}
		});
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

    public int getScreenWidth() {
		// Width and height come from the default display, in pixels.
		return getWindowManager().getDefaultDisplay().getWidth();
	}

    public int getScreenHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	public void doExitAndShowLoginForUpload(ArrayList<String> listFilePath){

	}

	public void initActivity(ArrayList<BaseContact> listData, String _name,String currentId,int _isShare,ArrayList<BaseContact> listCurrent) {
		
		// Packs the name, share flag, folder id and data list under fixed keys, adding "current"
		// only when listCurrent is not null.
		Bundle extras = new Bundle();
		extras.putString("name", _name);
		extras.putInt("isShare", _isShare);
		extras.putString("folderId", currentId);
		extras.putParcelableArrayList("data", listData);
		if(listCurrent != null)
		{			
			extras.putParcelableArrayList("current", listCurrent);	
		}
	}
}
