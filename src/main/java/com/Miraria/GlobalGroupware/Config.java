/*
 * Settings screen built from the XML preference resource under a custom title bar. Clicks on the
 * push history, storage path, file manager and version entries open other activities or start a
 * background version check. The storage path comes from the file-explorer preferences and is
 * created if missing. It is read again on every resume, so the summary shows a folder picked in
 * the chooser. ConnectHtmlThread fetches the server's version string, and its handler compares it
 * with the installed versionName to show an update dialog or a toast. unRegister shows a progress
 * dialog that mAccountResetReceiver dismisses; on success the receiver returns the user to the
 * login screen.
 */
package com.Miraria.GlobalGroupware;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.login.LoginActivity;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.google.android.c2dm.C2DMessaging;

import java.io.File;
import java.lang.reflect.Field;

import quang.fileexplorer.activity.ChooserPathActivity;
import quang.fileexplorer.activity.FileExplorerActivity;
import quang.fileexplorer.util.Util;
import quang.groupwarewidget.storage.Pref;
import quang.pushnotification.view.HistoryPushActivity;

public class Config extends PreferenceActivity {

	SharedPreferences prefs;
	public static final String ACCOUNT_RESET_ACTION = "com.Miraria.GlobalGroupware.Config.ACCOUNT_RESET";
	ProgressDialog mProgress = null;
	/**
	 * Installed versionName, or "0" if the package lookup fails; the version handler compares it
	 * with the server reply.
	 */
	String m_strVersion = "";
	/**
	 * Replaced on every click of the version entry, so it refers only to the most recent check.
	 */
	ConnectHtmlThread mVersionThread; 
	private Handler mHandler;
    /**
     * All three launched activities share this code, and onActivityResult does not tell them
     * apart.
     */
    private final int REQUEST_CODE = 111;
    /**
     * Current storage folder, used as the path summary and passed to the explorer activities as
     * KEY_PATH.
     */
    private String strPath="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// super.onCreate and addPreferencesFromResource.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		ActivityUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
		mHandler = new Handler();
		AppSetting setting = AppSetting.getInstance(this);
		String strTitle = setting.getStrAppTitle();
		
		// Looks up the platform's internal title container id by reflection and empties it so only
		// the custom layout shows. Any failure, such as a missing field or a null view, is
		// swallowed and leaves the default container as it was.
		try {
			Class<?> requiredClass = Class.forName("com.android.internal.R$id");
			Field field = requiredClass.getField("title_container");
	        int id = field.getInt(null);
	        ViewGroup title = (ViewGroup)getWindow().findViewById(id);
	        title.removeAllViews();
	     } catch (Exception e) {}
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        
		ImageButton btnHome = (ImageButton) findViewById(R.id.home);
		btnHome.setVisibility(View.GONE);
		
        TextView titletext = (TextView)findViewById(R.id.titletext);
        // Fallback title when AppSetting has none.
        if( strTitle == null ) strTitle = "Global Groupware";
        titletext.setText(strTitle);
        
        // Registered once per onCreate and unregistered in onDestroy. Keep the two calls paired.
        // DeviceRegistrar sends the result through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAccountResetReceiver, new IntentFilter(ACCOUNT_RESET_ACTION));

        addPreferencesFromResource(R.xml.config);
        // Without saved state, the launch extras are used instead, so the "nologin" flag can
        // arrive with the starting intent.
        if( savedInstanceState == null )
			savedInstanceState = getIntent().getExtras();
        
        // With "nologin" equal to "1", autologin, popup and sound are disabled. Only "popup" is
        // null-checked; the other two are expected to exist in the XML.
        if( savedInstanceState != null && savedInstanceState.getString("nologin") != null &&  savedInstanceState.getString("nologin").equals("1") )  { // No login
    		CheckBoxPreference chkLogin = (CheckBoxPreference) findPreference("autologin");
    		chkLogin.setEnabled(false);
    		CheckBoxPreference chkPopup = (CheckBoxPreference) findPreference("popup");
    		if( chkPopup != null ) chkPopup.setEnabled(false);
    		RingtonePreference chkSound = (RingtonePreference) findPreference("sound");
    		chkSound.setEnabled(false);
    	}
        
        
		   PreferenceScreen historyPush = (PreferenceScreen) findPreference("history_push");
	        historyPush.setOnPreferenceClickListener(new OnPreferenceClickListener() {

	  		    @Override
	  		    public boolean onPreferenceClick(Preference preference) {
	  		    	openHistoryPush();
	  		    	return true;
	  			}
	  		});
	        
	       PreferenceScreen btnPath = (PreferenceScreen) findPreference("choosed_path");
	       // The default is the external storage root plus "/GlobalGroupware". Util.mkDir creates
	       // the folder when it does not exist yet.
	       strPath = Pref.getPrefFileExplorer(this,"path_storage",Environment.getExternalStorageDirectory().getAbsolutePath()+"/GlobalGroupware");
			File file = new File(strPath);
			
			if (!file.exists()) {
				Util.mkDir(strPath);
			}
	        btnPath.setSummary(strPath);
	        
	        btnPath.setOnPreferenceClickListener(new OnPreferenceClickListener() {

	  		    @Override
	  		    public boolean onPreferenceClick(Preference preference) {
	  		    	openChooserPath();
	  		    	return true;
	  			}
	  		});
	        PreferenceScreen btnFileMana = (PreferenceScreen) findPreference("file_management");

	        btnFileMana.setOnPreferenceClickListener(new OnPreferenceClickListener() {

	  		    @Override
	  		    public boolean onPreferenceClick(Preference preference) {
	  		    	openFolderExplorer();
	  		    	return true;
	  			}
	  		});
	        
	        PreferenceScreen version = (PreferenceScreen) findPreference("version");
		
			try {
				m_strVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
				m_strVersion = "0";
			}
			// Appends the version, or "0" after a failed lookup, to the title defined in the XML.
			version.setTitle(version.getTitle()+" "+m_strVersion);
			
			version.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	  		    @Override
	  		    public boolean onPreferenceClick(Preference preference) {
	  		    	Log.v("ok");
	  		    	// The version request runs on its own thread to keep network I/O off the UI
	  		    	// thread.
	  		    	// The default preference "version_url" may point it at another host.
	  		    	mVersionThread = new ConnectHtmlThread(PreferenceManager.getDefaultSharedPreferences(Config.this).getString("version_url", "https://version.example/android_version.php"),"");
	  		    	mVersionThread.start();
	  		    	return true;
	  			}
	  		});
    	
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the path summary picks up a folder chosen in
		// ChooserPathActivity.
		onContentChanged();
	}
	private void openFolderExplorer() { 
		Intent intent = new Intent(this,FileExplorerActivity.class);
		intent.putExtra("KEY_PATH", strPath);
        startActivityForResult(intent, REQUEST_CODE);
	}
	
	
	private void openChooserPath() { 
		Intent intent = new Intent(this,ChooserPathActivity.class);
		intent.putExtra("KEY_PATH", strPath);
        startActivityForResult(intent, REQUEST_CODE);
	}
	
	private void openHistoryPush() { 
		Intent intent = new Intent(this,HistoryPushActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass; the path refresh relies on onResume rather than on the
		// returned data.
		super.onActivityResult(requestCode, resultCode, data);
	}
	 @Override
	   public void onContentChanged(){
			super.onContentChanged();
			// An empty stored value falls back to the same default folder as in onCreate.
			strPath = Pref.getPrefFileExplorer(this,"path_storage",Environment.getExternalStorageDirectory()+"/GlobalGroupware");
			if(TextUtils.isEmpty(strPath)){
				strPath = Environment.getExternalStorageDirectory()+"/GlobalGroupware";
			}
		    final PreferenceScreen btnPath = (PreferenceScreen) findPreference("choosed_path");

	    	// onContentChanged also fires when super.onCreate sets the content view, before
	    	// addPreferencesFromResource has run, so the preference can be absent at that point.
	    	if( btnPath != null ) btnPath.setSummary(strPath);
	   }
	//C2DM
	void unRegister() {
		// Shown until the result of the unregistration arrives (mAccountResetReceiver).
		mProgress = ProgressDialog.show(this, null, getString(R.string.loading_text), true);
		C2DMessaging.unregister(this);
	}
	

	/**
	 * Worker that stores the reply of one version request in mResult and then signals
	 * mVersionResult.
	 */
	class ConnectHtmlThread extends Thread {
		String m_strUrl, m_strParameter;
		String mResult;
		
		ConnectHtmlThread(String strUrl, String strParameter) {
			m_strUrl = strUrl;
			m_strParameter = strParameter;
			// Starts empty, so a failed request leaves it empty and the handler shows nothing.
			mResult = "";
		}
		public void run() {
			try {
				Log.v("url:" + m_strUrl);
				Log.v("url:" + m_strParameter);
				com.Miraria.GlobalGroupware.core.http.AppEngineClient appClient = new com.Miraria.GlobalGroupware.core.http.AppEngineClient( m_strUrl, m_strParameter );
				mResult = appClient.makeRequest();
				Log.v("mResult:"+mResult);
			} catch (Exception e) {
				Log.v(e.getMessage());
			}
			// Sent after success and after an exception alike, so the handler runs once per
			// request.
			mVersionResult.sendEmptyMessage(0);
		}

		/**
		 * Field initialisers run in the constructor, so this Handler binds to the looper of the
		 * thread that creates the ConnectHtmlThread. The click listener creates it on the UI
		 * thread, so handleMessage runs there and not on the worker.
		 */
		Handler mVersionResult = new Handler() {
			public void handleMessage(Message msg) {
				Log.v(mResult);
				// This is a plain string comparison, not a numeric one. For example, a server
				// reply of "1.2" against an installed "1.1" shows the update dialog; an equal or
				// lower non-empty string shows the toast. An empty reply shows nothing.
				if (TextUtils.isEmpty(mResult)) return;
				if(m_strVersion.compareTo(mResult) < 0){
					// Posted through the activity's mHandler, which was created on the UI thread
					// in onCreate.
					mHandler.post(showUpdate);
					
				}else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.newversion), Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	private Runnable showUpdate = new Runnable() {
		public void run() {
			new AlertDialog.Builder(Config.this).setTitle(getResources().getString(R.string.update_title)).setMessage(
					getResources().getString(R.string.update_go)).setPositiveButton(getResources().getString(R.string.app_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Opens a market search for the app's package name.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.Miraria.GlobalGroupware"));
					startActivity(marketIntent);
				}
			}

			).setNegativeButton(getResources().getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAccountResetReceiver);
		Log.v("Popup.onDestroy()");
	}
	private final BroadcastReceiver mAccountResetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.v("GlobalGroupware.mAccountResetReceiver()");

			// A missing status extra reads as ERROR_STATUS and takes the failure branch.
			int status = intent.getIntExtra( DeviceRegistrar.STATUS_EXTRA, DeviceRegistrar.ERROR_STATUS );

			if (status == DeviceRegistrar.UNREGISTERED_STATUS) {
				mProgress.dismiss();
				Log.v("success");

				String lang = getResources().getString(R.string.disconnect_text);
				Toast.makeText(getApplicationContext(), lang, Toast.LENGTH_LONG).show();
				Intent i = new Intent(Config.this, LoginActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity and removes the
				// activities above it. finish() then also closes this screen.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			} else {
				Log.v("fail");
				// On failure only the dialog closes, and the user stays on the settings screen.
				mProgress.dismiss();
            }
		}
	};
	
	
}
