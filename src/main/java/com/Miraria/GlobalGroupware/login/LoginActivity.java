package com.Miraria.GlobalGroupware.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.UniqueId;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.database.AccountAdapter;
import com.Miraria.GlobalGroupware.login.model.IconMap;
import com.Miraria.GlobalGroupware.login.model.LoginModel;
import com.Miraria.GlobalGroupware.login.model.MenuItemModel;
import com.Miraria.GlobalGroupware.push_gcm.pushcontroller.AbstractPushController;
import com.Miraria.GlobalGroupware.push_gcm.pushcontroller.PushNotificationFactory;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Login screen: domain, id, password and auto-login. A successful login fills AppSetting, the
 * ACCOUNT row, the menus and the device preferences, then opens the home screen. When auto-login
 * was ticked and the session was not logged out, a later launch signs in with the stored
 * auto-login key.
 */
public class LoginActivity extends Activity implements IHttpManagerDelegate, View.OnClickListener {

	private static final String TAG = "LoginActivity";
	public static final String LOGIN_LINK = "/gw/m.php?do=login";
	private static final int ID_LOGIN = 1;
	/** Auto-login check box of the settings screen (default preferences). */
	private static final String PREF_AUTO_LOGIN = "autologin";

	private EditText tvDomain;
	private EditText tvId;
	private EditText tvPassword;
	private CheckBox chkAutoLogin;
	private HttpManager httpManager;
	private ProgressDialog mProgress;

	private String domain;
	private String loginId;
	private String password;
	private boolean autoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		tvDomain = (EditText) findViewById(R.id.domain);
		tvId = (EditText) findViewById(R.id.id);
		tvPassword = (EditText) findViewById(R.id.password);
		chkAutoLogin = (CheckBox) findViewById(R.id.chkAutoLogin);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		httpManager = HttpManager.createInstance(getApplicationContext());

		AppSetting appSetting = AppSetting.getInstance(this);
		String lastDomain = appSetting.getDomain();
		String lastId = appSetting.getUserId();
		if (lastDomain != null)
			tvDomain.setText(lastDomain);
		if (lastId != null)
			tvId.setText(lastId);
		boolean autoLoginChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_AUTO_LOGIN, false);
		chkAutoLogin.setChecked(autoLoginChecked);

		String autoLoginKey = Prefs.get(this).getString("AutoLoginKey", "");
		if (autoLoginChecked && autoLoginKey.length() > 0 && appSetting.isLogIn() && lastDomain != null && lastDomain.length() > 0 && lastId != null
				&& lastId.length() > 0) {
			// the session was left logged in: sign in again with the auto-login key
			sendLoginRequest(lastDomain, lastId, appSetting.getPassword(), autoLoginKey, true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLogin)
			startLogin();
	}

	/**
	 * Domain without spaces and scheme; an id "user@x" is sent as "user".
	 */
	private void startLogin() {
		String strDomain = tvDomain.getText().toString().trim().replace(" ", "");
		String id = tvId.getText().toString().trim();
		String ps = tvPassword.getText().toString();
		strDomain = strDomain.replace("https://", "");
		strDomain = strDomain.replace("http://", "");
		id = id.indexOf("@") != -1 ? id.split("@")[0] : id;
		sendLoginRequest(strDomain, id, ps, null, chkAutoLogin.isChecked());
	}

	private void sendLoginRequest(String domain, String id, String pwd, String autoLoginKey, boolean autoLogin) {
		this.domain = domain;
		this.loginId = id;
		this.password = pwd;
		this.autoLogin = autoLogin;
		String deviceId = UniqueId.GetUniqueId(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		if (autoLoginKey != null)
			params.add(new BasicNameValuePair("autologin_key", autoLoginKey));
		else
			params.add(new BasicNameValuePair("passwd", pwd));
		params.add(new BasicNameValuePair("device", "android"));
		params.add(new BasicNameValuePair("deviceid", deviceId));
		params.add(new BasicNameValuePair("model", Build.MODEL + "_" + Build.PRODUCT + "_" + Build.BRAND));
		if (autoLoginKey == null)
			params.add(new BasicNameValuePair("autologin", autoLogin ? "1" : "0"));
		// RequestBuilder builds the link from the domain kept in AppSetting
		AppSetting.getInstance(this).setDomain(domain);
		HttpPost post = RequestBuilder.build(LOGIN_LINK, params, this);
		HttpItem httpItem = new HttpItem(post, ID_LOGIN);
		httpItem.setDelegate(this);
		showLoadingProDialog();
		httpManager.addHttpRequest(httpItem);
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem item, byte[] data) {
		LoginModel model = null;
		try {
			model = new Gson().fromJson(new String(data, "UTF-8"), LoginModel.class);
		} catch (Exception e) {
			Log.v(TAG, "login reply: " + e.getMessage());
		}
		final LoginModel result = model;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProDialog();
				if (result == null) {
					showMessage(getString(R.string.login_failed_message));
				} else if (!result.isSuccess()) {
					showMessage(result.getMsg());
				} else {
					onLoggedIn(result);
				}
			}
		});
	}

	@Override
	public void onHttpError(int id, IRequestItem item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProDialog();
				showMessage(getString(R.string.login_network_error_message));
			}
		});
	}

	private void onLoggedIn(LoginModel model) {
		// tab icons are chosen locally by menu name
		IconMap iconMap = new IconMap();
		if (model.getMenu() != null) {
			for (MenuItemModel menu : model.getMenu()) {
				int[] icons = iconMap.getIcon(menu.getName());
				if (icons != null) {
					menu.setOffIcon(icons[0]);
					menu.setOnIcon(icons[1]);
				}
			}
		}
		AppSetting appSetting = AppSetting.getInstance(this);
		appSetting.init(model);
		appSetting.setDomain(domain);
		appSetting.setUserId(loginId);
		appSetting.setPassWord(password);
		appSetting.setLogIn(true);
		appSetting.perSistenceData(this);

		AccountAdapter.getInstance().insertAnAccount(this, AccountAdapter.createValue(loginId, domain));

		SharedPreferences.Editor editor = Prefs.get(this).edit();
		editor.putString("DeviceId", UniqueId.GetUniqueId(this));
		editor.putString("LoginIdLast", loginId);
		String key = model.getAutologin_key();
		if (autoLogin && key != null && key.length() > 0)
			editor.putString("AutoLoginKey", key);
		else if (!autoLogin)
			editor.remove("AutoLoginKey");
		editor.commit();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_AUTO_LOGIN, autoLogin).commit();
		registerPush();

		startActivity(new Intent(this, GlobalGroupware.class));
		finish();
	}

	/**
	 * Registers the device's push token (when the push service has given one) with the server for
	 * the signed-in user; the controller reports once and is let go.
	 */
	private void registerPush() {
		final AbstractPushController[] push = new AbstractPushController[1];
		push[0] = PushNotificationFactory.createPushNotificationController(PushNotificationFactory.PROVIDER_FCM,
				getApplicationContext(), new AbstractPushController.PushControllerDelegate() {
					@Override
					public void registerPushNotificationResponse(int status) {
						Log.v(TAG, "push registration: " + status);
						push[0].destroy(getApplicationContext());
					}
				});
		push[0].registerPushNotification();
	}

	private void showMessage(String msg) {
		new AlertDialog.Builder(this).setTitle(R.string.login_title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
	}

	private void showLoadingProDialog() {
		if (mProgress == null || !mProgress.isShowing())
			mProgress = ProgressDialog.show(this, "", getString(R.string.login_connecting));
	}

	private void dismissProDialog() {
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProDialog();
		httpManager.stop();
	}
}
