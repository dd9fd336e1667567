/*
 * Base screen for the logged-in groupware activities: it installs the custom title bar and the
 * bottom tab bar, and hides that tab bar while the soft keyboard is open. It also runs shake
 * detection from the accelerometer, the logout flow, screen capture to a JPEG file and attachment
 * pickers. onCreate builds the window and the HttpManager. onResume rebuilds the tab bar, scrolls
 * to the selected tab and registers the sensor, which onStop unregisters. Requests go through the
 * shared httpManager, with a loading overlay shown in the subclass's getMainView() or, when that
 * is null, a ProgressDialog; onDestroy clears the delegate and stops the manager.
 */
package com.Miraria.GlobalGroupware.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.MirariaTabbarHelper;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SplashActivity;
import com.Miraria.GlobalGroupware.base.BaseActivityVer2;
import com.Miraria.GlobalGroupware.base.ISendRequestable;
import com.Miraria.GlobalGroupware.base.LogOutAsyncTask;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.dialog.AttachmentTypePicker;
import com.Miraria.GlobalGroupware.dialog.FilesChooserMenu;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.GlobalGroupware.listener.HomeButtonListener;
import com.Miraria.GlobalGroupware.listener.OnShakedListener;
import com.Miraria.GlobalGroupware.listener.PhoneShakedListener;
import com.Miraria.GlobalGroupware.login.model.HomeItemModel;
import com.Miraria.GlobalGroupware.providers.GroupwareProvider;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.SoftKeyboardStateHelper;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.ProgressDialogView;
import com.dalvador.websocket.newcount.WebSocketService;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import quang.pushnotification.base.ServiceManager;

public abstract class GroupwareActivity extends BaseActivityVer2 implements SensorEventListener, FilesChooserMenu.FilesChooserMenuDelegate,
		ISendRequestable, SliderFragment.SliderFragmentDelegate, AttachmentTypePicker.OnAttachTypePicked {

	protected final static int NETWORK_ERROR = 1002;
	public static final int DIALOG_ID_NETWORK_ERROR = 1001;
	private static final int DIALOG_ID_LOGOUT_ERROR = 1003;
	private static final int DIALOG_ID_LOGOUT_CONFIRM = 1004;
	static final String TAG = GroupwareActivity.class.getSimpleName();
	private OnShakedListener onShakedListener;
	protected SensorManager mSensorManager;
	private long lastUpdate = -1;
	/**
	 * Previous accelerometer readings; they start at 0 and are compared with each new sample in
	 * onSensorChanged.
	 */
	private float lastX, lastY, lastZ;
	private static final int SHAKE_THRESHOLD = 1500;
	protected ProgressDialogView progressDialogView;
	public static final String DIALOG_TAG = "dl";
	public final static int LOGGED_OUT_REQUEST_ID = 5;
	/**
	 * Static, so the value is shared by every instance of every subclass.
	 */
	protected static String registerSensorTab = null;
	private RadioGroup bottomRadioGroup;
	/**
	 * Position of the current tab, returned by createButtonBarMenu and used by onResume to scroll
	 * the bar to it.
	 */
	private int tabIndex;

	private HorizontalScrollView bottomBar;

	protected HttpManager httpManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView add content,
		// or Android rejects the request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		ActivityUtils.setLanguage(this);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		setContentView(R.layout.main_layout__);
		try {
			// clear the platform title container before installing the custom title
			Class<?> wrapperClass = Class.forName("com.android.internal.R$id");
			// If this fails, for example the internal id not existing, custom_title is still
			// installed below.
			Field field = wrapperClass.getField("title_container");
			int value = (Integer) field.get(null);
			ViewGroup layout = (ViewGroup) this.getWindow().findViewById(value);
			layout.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The custom title layout can only be set after the content view exists, so this comes
		// after setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		final View root = findViewById(R.id.root);
		TextView tvTitle = (TextView) findViewById(R.id.titletext);
		tvTitle.setText(AppSetting.getInstance(this).getStrAppTitle());
		progressDialogView = new ProgressDialogView(this);
		httpManager = HttpManager.createInstance(getApplicationContext());
		findViewById(R.id.home).setOnClickListener(new HomeButtonListener());
		// Builds the tab bar only when logged in; otherwise bottomBar stays null, and the keyboard
		// listener and onResume skip it.
		setButtonBarMenu();
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(root);
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				if (bottomBar != null)
					bottomBar.setVisibility(View.GONE);
			}

			@Override
			public void onSoftKeyboardClosed() {
				if (bottomBar != null)
					bottomBar.setVisibility(View.VISIBLE);
			}
		});
	}

	protected abstract String getTab();

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent carrying data 1000 has its flags cleared and is started again as a fresh
		// activity; any other value is ignored.
		int data = intent.getIntExtra("data", 0);
		switch (data) {
		case 1000:
			intent.setFlags(0);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void setButtonBarMenu() {
		if (AppSetting.getInstance(this).isLogIn()) {
			bottomBar = (HorizontalScrollView) findViewById(R.id.bottomBar_contactmain);
			bottomRadioGroup = (RadioGroup) findViewById(R.id.bottomMenu_contactmain);
			GlobalGroupwareTabBarListener tabbarListener = new GlobalGroupwareTabBarListener(this);
			bottomRadioGroup.setOnCheckedChangeListener(tabbarListener);
			// Existing buttons are removed first, so repeated calls (onCreate, then every onResume
			// via onUpdateCountNumberWebSocket) do not stack duplicates.
			bottomRadioGroup.removeAllViews();
			MirariaTabbarHelper utils = new MirariaTabbarHelper();
			utils.setActivity(this);
			tabIndex = utils.createButtonBarMenu(bottomRadioGroup, getTab());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(0, 0);
		if (bottomBar != null) {
			MirariaTabbarHelper utils = new MirariaTabbarHelper();
			utils.setActivity(this);
			utils.scrollToTabbarSelected(bottomBar, tabIndex);
		}
		// A missing "TAB" preference gives null, which is not "None", so shake detection is turned
		// on unless the preference is exactly "None".
		String tab = PreferenceManager.getDefaultSharedPreferences(this).getString("TAB", null);
		if (!"None".equals(tab)) {
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			// A new PhoneShakedListener replaces the previous one on every resume.
			setOnShakedListener(new PhoneShakedListener());

		}
		// The model is reloaded from file before the tab bar is rebuilt in
		// onUpdateCountNumberWebSocket.
		GWControlFileUpdateModel.getInstance(this).loadFromFile();
		onUpdateCountNumberWebSocket();
		if (bottomBar != null) {
			Log.v("DKM", "visible" + bottomBar.getVisibility());
			Log.v("DKM", bottomBar.getX() + ":" + bottomBar.getY() + ":" + bottomBar.getHeight() + ":" + bottomBar.getWidth());
		}
	}

	protected boolean canGoBack() {
		// Back is allowed only when the progress overlay is not attached to any view, meaning no
		// overlay request is in progress.
		return progressDialogView != null && progressDialogView.getParent() == null;
	}

	public void sendHttpRequest(HttpItem httpItem, IHttpManagerDelegate delegate) {
		// The manager holds one delegate, so this also becomes the delegate for later requests
		// sent through the overload without a delegate.
		httpManager.setDelegate(delegate);
		httpManager.addHttpRequest(httpItem);
	}

	public void sendHttpRequest(HttpItem httpItem) {
		// Leaves the current delegate unchanged, so results go to whichever delegate was set last.
		httpManager.addHttpRequest(httpItem);
	}

	/**
	 * @param onShakedListener
	 *            the onShakedListener to set
	 */
	public void setOnShakedListener(OnShakedListener onShakedListener) {
		this.onShakedListener = onShakedListener;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("GroupwareSuperActivity");
		// Pairs with the registration in onResume, so no sensor updates arrive while the screen is
		// stopped.
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_ID_NETWORK_ERROR:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.alert_network_error_message).setTitle(R.string.alert_network_error_title).setCancelable(false)
					.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int v) {
							dialog.cancel();
						}
					});
			return builder.create();
		case DIALOG_ID_LOGOUT_ERROR:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.log_out_error_title).setMessage(R.string.logout_error_message).setCancelable(false)
					.setPositiveButton(android.R.string.ok, null);
			return builder.create();
		case DIALOG_ID_LOGOUT_CONFIRM:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.logout_confirm_title).setMessage(R.string.logout_confirm_message).setNegativeButton(R.string.no_word_text, null)
					.setPositiveButton(R.string.yes_word_text, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Order of logout: start the logout task, broadcast the logout action,
							// delete all accounts through the provider, close every activity
							// through the splash screen, then stop the websocket service.
							new LogOutAsyncTask(GroupwareActivity.this).execute();
							sendLogoutBroadCast();
							getContentResolver().delete(GroupwareProvider.CONTENT_URI.buildUpon()
									.appendQueryParameter(GroupwareProvider.DELETE_ALL_ACCOUNT, "true").build(), null, null);
							SplashActivity.startCloseAllActivities(GroupwareActivity.this);
							WebSocketService.stopWebSocketService(GroupwareActivity.this);
						}
					});
			return builder.create();
		default:
			break;
		}
		return super.onCreateDialog(id, args);
	}

	private void sendLogoutBroadCast() {
		Intent intent = new Intent();
		// Receivers registered for this action get the extra key_value set to "out".
		intent.setAction("com.Miraria.GlobalGroupware.logout");
		intent.putExtra("key_value", "out");
		sendBroadcast(intent);

	}

	protected String getCurrentTabTitle(String tab) {
		return AppSetting.getInstance(this).getTabTitle(tab);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.groupware_options_menu, menu);
		// The groupware menu is inflated first, so the super call can add to it, and its return
		// value decides whether the menu shows.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the delegate before stopping keeps results from reaching this destroyed
		// activity.
		httpManager.setDelegate(null);
		httpManager.stop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true except the capture paths that stop early with false.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.menuCapture:
			final View root = findViewById(R.id.root);
			if (root == null)
				return false;
			// The storage state is refreshed first, so the writeability check uses current values.
			StorageHelper.updateExternalStorageState();
			if (!StorageHelper.isExternalStorageWriteable()) {
				Toast.makeText(getApplicationContext(), R.string.download_sdcard_none, Toast.LENGTH_LONG).show();
				return false;
			}
			String title = getResources().getString(R.string.inputfilename);
			String positive = getResources().getString(R.string.app_ok);
			String negative = getResources().getString(R.string.app_cancel);
			final LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.inputfilename, null);
			((TextView) linear.findViewById(R.id.basepath)).setText(getResources().getString(R.string.basepath) + ": " + StorageHelper.getDefaultDirectory(this));
			final EditText input = (EditText) linear.findViewById(R.id.filename);
			Date date = new Date();
			SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat STF = new SimpleDateFormat("HHmmss");
			// The default name has the form yyyyMMdd_HHmmss.JPG, which is 19 characters.
			String filename = SDF.format(date) + "_" + STF.format(date) + ".JPG";
			Log.v(filename);
			input.setText(filename);
			// The selection is at length − 4, which is 15 for the 19-character default, so the
			// cursor sits just before ".JPG".
			input.setSelection(filename.length() - 4);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setView(linear)
					.setPositiveButton(positive, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText input = (EditText) linear.findViewById(R.id.filename);
							Log.v("filename:" + input.getText());
							File directory = new File(StorageHelper.getDefaultDirectory(GroupwareActivity.this));
							if (!directory.isDirectory()) {
								// Creates only the last directory level when the default directory
								// is missing.
								directory.mkdir();
							}
							// The directory string and the typed name are joined with no separator
							// added here.
							String filenamewithpath = StorageHelper.getDefaultDirectory(GroupwareActivity.this) + input.getText();
							root.setDrawingCacheEnabled(true);
							// The drawing cache turned on just above gives a Bitmap of the whole
							// root view; it is turned off again after saving.
							Bitmap b = root.getDrawingCache();
							// save as file
							try {
								FileOutputStream fout = new FileOutputStream(filenamewithpath);
								try {
									// JPEG at quality 100; the stream is closed in finally even if
									// compress throws.
									b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
								} finally {
									fout.close();
								}
								// The toast shows only on success; an IOException is printed and
								// no message is shown.
								Toast.makeText(getApplicationContext(), R.string.capture_completed, Toast.LENGTH_LONG).show();
							} catch (IOException e) {
								e.printStackTrace();
							}

							root.setDrawingCacheEnabled(false);
						}
					}).setNegativeButton(negative, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			builder.show();
			break;
		default:
			break;
		}
		return true;
	}

	public void setLogoutAction() {
		// Shows the confirm dialog built in onCreateDialog; logout starts only when the positive
		// button is pressed.
		showDialog(DIALOG_ID_LOGOUT_CONFIRM);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
		// only allow one update every 100ms.
		if ((curTime - lastUpdate) > 100) {
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;

			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];

			// Change in the summed axes per millisecond, scaled by 10000. Example: the sum changes
			// by 20 over 110 ms, giving 20 / 110 × 10000 ≈ 1818, which is above 1500, so it counts
			// as a shake.
			float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;

			if (speed > SHAKE_THRESHOLD) {
				// The shake listener gets the current "TAB" preference, or "" if it is unset.
				String tab = PreferenceManager.getDefaultSharedPreferences(this).getString("TAB", "");
				if (onShakedListener != null)
					onShakedListener.onShake(tab, this);
			}
			// The readings are stored only for samples that pass the 100 ms gate, so the next
			// comparison spans at least 100 ms.
			lastX = x;
			lastY = y;
			lastZ = z;
		}
	}

	protected abstract ViewGroup getMainView();

	protected ProgressDialog mProgress;

	public void showLoadingDialog() {
		// A new ProgressDialog is created only when none is showing, so repeated calls do not
		// stack dialogs.
		if (mProgress == null || !mProgress.isShowing())
			mProgress = ProgressDialog.show(this, "", getResources().getString(R.string.loading_text));
	}

	public View getProgressDialog() {
		return progressDialogView;
	}

	public void showLoadingProDialog() {
		// Subclasses with a main view get the inline overlay, added only if it is not already
		// attached; the rest fall back to the modal dialog.
		if (getMainView() != null) {
			if (progressDialogView.getParent() == null)
				getMainView().addView(progressDialogView);
		} else
			showLoadingDialog();
	}

	public void dismissProDialog() {
		// Removes both kinds of indicator, because either may have been shown.
		if (getMainView() != null)
			getMainView().removeView(progressDialogView);
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/* attachment */

	protected void openDialogAttach() {
		FilesChooserMenu chooserMenu = new FilesChooserMenu();
		chooserMenu.show(getSupportFragmentManager(), DIALOG_TAG);
	}

	@Override
	public void onAttachmentTypePicked(int resId) {
		switch (resId) {
		// Each attachment type starts its own screen with a fixed request code: camera 1, video 2,
		// image gallery 4, video gallery 6, drawing 15, other 5, cloud 144, record 150. These
		// codes come back in the result callbacks.
		case R.id.rbCamera:
			ActivityUtils.startCapturePhoto(GroupwareActivity.this, 1);
			break;
		case R.id.rbVideo:
			ActivityUtils.startCaptureVideo(GroupwareActivity.this, 2);
			break;
		case R.id.rbImgGalery:
			ActivityUtils.startTakePhoto(GroupwareActivity.this, 4);
			break;
		case R.id.rbVideoGalery:
			ActivityUtils.startTakeVideo(GroupwareActivity.this, 6);
			break;
		case R.id.rbDrawing: {
			// The write layout is looked up by its fixed id. If it is absent, hasAttach stays
			// false.
			BaseWriteLayout writeLayout = (BaseWriteLayout) findViewById(C.ID_WRITE_LAYOUT);
			boolean hasAttach = false;
			if (writeLayout != null)
				hasAttach = writeLayout.noteExist();
			ActivityUtils.startWriteNote(GroupwareActivity.this, hasAttach, 15);
		}
			break;
		case R.id.rbOther:
			ActivityUtils.startEtc(GroupwareActivity.this, 5);
			break;
		case R.id.rbCloud:
			ActivityUtils.startCloudDisk(GroupwareActivity.this, 144);
			break;
		case R.id.rbRecord:
			ActivityUtils.startRecordAudio(GroupwareActivity.this, 150);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMenuSelected(HomeItemModel model) {
	}

	@Override
	public void onDialogMenuFileSelected(int pos) {
		// Positions 1–6 start the same screens with the same request codes as
		// onAttachmentTypePicked; any other position does nothing.
		switch (pos) {
		case 1:
			ActivityUtils.startCapturePhoto(GroupwareActivity.this, 1);
			break;
		case 2:
			ActivityUtils.startCaptureVideo(GroupwareActivity.this, 2);
			break;
		case 3:
			ActivityUtils.startTakePhoto(GroupwareActivity.this, 4);
			break;
		case 4:
			ActivityUtils.startTakeVideo(GroupwareActivity.this, 6);
			break;
		case 5:
			ActivityUtils.startEtc(GroupwareActivity.this, 5);
			break;
		case 6:
			ActivityUtils.startRecordAudio(GroupwareActivity.this, 150);
		default:
			break;
		}
	}

	private void stopServicePN() {
		ServiceManager servicePN = new ServiceManager(GroupwareActivity.this);
		servicePN.stopServiceNoti();
		servicePN.clearAccount();
		// Removes the last login id and writes it synchronously with commit.
		SharedPreferences.Editor editor = Prefs.get(getApplicationContext()).edit();
		editor.remove("LoginIdLast");
		editor.commit();
	}

	private void requestDeleteUserPush() {
		String userID = AppSetting.getInstance(GroupwareActivity.this).getUserId();
		String domain = AppSetting.getInstance(GroupwareActivity.this).getDomain();
		String password = AppSetting.getInstance(GroupwareActivity.this).getPassword();
		SharedPreferences prefs = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		// An empty string is used when no device id is stored.
		String deviceid = prefs.getString("XMPP_USERNAME", "");

		// The fields are sent as a UTF-8 form body in a POST to the push registration path on the
		// user's domain.
		HttpPost httpPost = new HttpPost("https://" + domain + "/eapproval/?mod=push_reg");

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", userID));
		nameValuePairs.add(new BasicNameValuePair("passwd", password));
		nameValuePairs.add(new BasicNameValuePair("device", "android"));
		nameValuePairs.add(new BasicNameValuePair("token", ""));
		nameValuePairs.add(new BasicNameValuePair("deviceid", deviceid));
		nameValuePairs.add(new BasicNameValuePair("model", android.os.Build.MODEL + "_" + android.os.Build.PRODUCT + "_" + android.os.Build.BRAND));
		nameValuePairs.add(new BasicNameValuePair("type", "groupware"));
		// The logged URL shows the password as ***, so the real value is not written to the log.
		String url = "https://" + domain + "/eapproval/?mod=push_reg&userId=" + userID + "&passwd=***" + "&device=android&token=&deviceid=" + deviceid + "&model=" + android.os.Build.MODEL + "_" + android.os.Build.PRODUCT + "_" + android.os.Build.BRAND + "&type=groupware";
		quang.pushnotification.util.Log.v("LINK MOVE USER PUSH : " + url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}

		// Queued with request id 444 on the manager returned by createInstance, not on this
		// activity's httpManager field.
		HttpItem httpItem = new HttpItem(httpPost, 444);
		HttpManager.createInstance(getApplicationContext()).addHttpRequest(httpItem);

	}

	@Override
	public void sendRequest(HttpItem httpItem, boolean showLoadingDialog) {
		if (showLoadingDialog)
			showLoadingProDialog();
		httpManager.addHttpRequest(httpItem);
	}

	@Override
	public void onRequestFinish() {
		dismissProDialog();
	}

	@Override
	protected void onUpdateCountNumberWebSocket() {
		Log.v(TAG, "onUpdateCountNumberWebSocket");
		// Rebuilds the whole tab bar rather than updating single buttons.
		setButtonBarMenu();
	}

	@Override
	public boolean canInteract() {
		// Always returns false for this base class.
		return false;
	}

	@Override
	public void onRequestError(String errorType) {

	}

	@Override
	public void onStartRequest() {

	}

	@Override
	public void uploadFile(HttpItem httpItem, boolean isMustNotify) {
	}

	@Override
	public void uploadNote(HttpItem httpItem, boolean isMustNotify) {
	}

}
