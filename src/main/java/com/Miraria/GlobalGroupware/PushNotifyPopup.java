/*
 * Shows a received push as a popup card with a type icon, type name, sender, decoded message and
 * date, and wakes the screen through ManageWakeLock. The model travels in the data extra: onCreate
 * and onNewIntent pass it to setModel for display, and the click handler reads it again from the
 * current intent. Every click first cancels the notification with the noid id. Tapping the card
 * runs a type-specific action after the keyguard exits, while the other controls open settings or
 * the history screen, copy the text, or close. The exitingKeyguardSecurely and wasVisible flags
 * link the card tap with the cleanup in onPause and onStop.
 */
package com.Miraria.GlobalGroupware;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.push.ClearAllReceiver;
import com.Miraria.GlobalGroupware.push.IntentBuilder;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.util.NotificationUtil;
import quang.pushnotification.view.HistoryPushActivity;

public class PushNotifyPopup extends Activity implements android.view.View.OnClickListener {
	
	public final static String KEY_OPENBUTTON = "openbtn";
	
	private ImageView ivCancel, ivSetting, ivNotice;
	private ImageView ivType;
	private TextView tvType;
	private TextView tvTitle;
	private TextView tvSender;
	private TextView tvTime;
	/**
	 * Copy control, shown only for types containing cTEXT.
	 */
	private View tvCopy;
	
	/**
	 * Set when the window gains focus and cleared on resume; onPause cleans up only when it is
	 * set.
	 */
	private boolean wasVisible = false;
	/**
	 * True only from a card tap until the next resume, so that clearAll then receives false.
	 */
	private boolean exitingKeyguardSecurely = false;

	/*-----------------------------------------------------------------------------------------------
	 *	onCreate
	 *-----------------------------------------------------------------------------------------------*/
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	//don't show title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	Log.v("Popup.onCreate()");
    	
    	ActivityUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_popup_layout);
        ivType = (ImageView)findViewById(R.id.ivType);
        
        ivCancel = (ImageView)findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(this);
        
        ivSetting = (ImageView)findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(this);

        ivNotice = (ImageView)findViewById(R.id.ivNotice);
        ivNotice.setOnClickListener(this);
        
        // Tapping anywhere on the main layout counts as opening the message.
        findViewById(R.id.layout_main).setOnClickListener(this);
        
        tvCopy = findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(this);
        
        // A tap on the type icon reaches onClick, where no case matches its id, so it only cancels
        // the notification.
        findViewById(R.id.ivType).setOnClickListener(this);
        
        tvType = (TextView)findViewById(R.id.tvType);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvSender = (TextView)findViewById(R.id.tvSender);
        tvTime = (TextView)findViewById(R.id.tvTime);
        
        // The model must be present, because setModel dereferences it immediately.
        ReceivedPushModel model = getIntent().getParcelableExtra("data");
        
        setModel(model);
        
		wakeApp();
    }
	
	/*-----------------------------------------------------------------------------------------------
    * setModel
    *-----------------------------------------------------------------------------------------------*/
	private void setModel(ReceivedPushModel model) {

		// Fills every view from the model and chooses the icon and the copy control's visibility
		// from its type; onNewIntent calls this again to reuse this instance.
		final String type = model.get_type();
		
		tvType.setText(type);
		
		final String daytime = getResources().getString(R.string.newmessage) + " " + getDateTime();
		tvTime.setText(daytime);
		tvSender.setText(model.get_sender());
		
		String message = model.get_title();
		
		try {
			// Decodes percent escapes and turns plus signs into spaces, so a%20b+c shows as a b c;
			// on any failure the raw title is shown.
			message = URLDecoder.decode(message, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tvTitle.setText(message);
		
	    // Icon resource chosen by NotificationUtil from the type string.
	    ivType.setBackgroundResource(NotificationUtil.iconPush(model.get_type()));
		if(type.contains("cTEXT")) {
			tvCopy.setVisibility(View.VISIBLE);
		}else {
			tvCopy.setVisibility(View.GONE);
		}
	}
	
	/*-----------------------------------------------------------------------------------------------
    * clearNotification
    *-----------------------------------------------------------------------------------------------*/
	private void clearNotification() {
		  NotificationManager mNotificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		  mNotificationManager.cancel(getIntent().getIntExtra("noid", 0));
	}
	
	/*-----------------------------------------------------------------------------------------------
    * Click
    *-----------------------------------------------------------------------------------------------*/
	@Override
	public void onClick(View v) {
		
		// Runs for every click before the switch, so the cancel in the ivCancel case repeats it.
		clearNotification();
		
		switch (v.getId()) {
		case R.id.ivCancel:
			NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(getIntent().getIntExtra("noid", 0));
			finish();
			break;
			
		case R.id.ivSetting:
			Intent i = new Intent(this, Config.class);
			startActivity(i);
			finish();
			break;
			
		case R.id.ivNotice:
			startActivity(new Intent(this, HistoryPushActivity.class));
			finish();
			break;
		case R.id.layout_main:
			
			// Reads the model again from the current intent, which onNewIntent keeps up to date.
			final ReceivedPushModel model = getIntent().getParcelableExtra("data");
			
			// Set before the keyguard call, so the onPause and onStop that follow finish pass
			// false to clearAll.
			exitingKeyguardSecurely = true;
			ManageKeyguard.exitKeyguardSecurely(new ManageKeyguard.LaunchOnKeyguardExit() {
				public void LaunchOnKeyguardExitSuccess() {
					Log.v("LaunchOnKeyguardExitSuccess()");
					// Same type dispatch as the popup screen: URL opens the title as an address,
					// cTEXT copies it and shows a toast, SMS types longer than three characters
					// open a fixed web page, and anything else goes through IntentBuilder.
					if(model.get_type().equals("URL")){
						String uri = model.get_title();
						Intent i = new Intent(Intent.ACTION_VIEW,android.net.Uri.parse(uri));
						startActivity(i);
					} else if(model.get_type().contains("cTEXT")){//cTEXT , cTEXTcallback 발송시
						Log.v("text:"+model.get_title());
						String uri = model.get_title();
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText(getString(R.string.cTEXT), uri);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(PushNotifyPopup.this, R.string.copied_clipboard, Toast.LENGTH_LONG).show();
					} else {
						if(model.get_type().length()> 3 && model.get_type().substring(0,3).equals("SMS")){
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("http://push.groupware.example"));
							startActivity(i);
						}else{
							IntentBuilder in = new IntentBuilder();
							final Intent i = in.build(PushNotifyPopup.this, model);
							// SINGLE_TOP hands the intent to an instance already at the top;
							// NEW_TASK is set along with it.
							i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				}
			});
			
			// finish is called as soon as the callback has been handed over, not from within it.
			finish();
			break;
			
		case R.id.tvCopy:
			final ReceivedPushModel copyModel = getIntent().getParcelableExtra("data");
			// Copies the title as received, not the decoded text shown in tvTitle.
			String uri = copyModel.get_title();
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(getString(R.string.cTEXT), uri);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(this, R.string.copied_clipboard, Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
    
    /*-----------------------------------------------------------------------------------------------
    * wakeApp
    *-----------------------------------------------------------------------------------------------*/
    private void wakeApp() {
		ManageWakeLock.acquireFull(getApplicationContext());
        ManageWakeLock.releasePartial();
    }
    
    /*-----------------------------------------------------------------------------------------------
    * getDateTime
    *-----------------------------------------------------------------------------------------------*/
    private String getDateTime() {
    	// Date only, in the user's date format from the system settings; no time of day is
    	// included.
    	Date date=new Date();
		return DateFormat.getDateFormat(getApplicationContext()).format(date);
    }
    
    /*-----------------------------------------------------------------------------------------------
    * onStop
    *-----------------------------------------------------------------------------------------------*/
    public void onStop() {
		super.onStop();
		ClearAllReceiver.removeCancel(getApplicationContext()); 
		// Passes true unless the card was tapped since the last resume.
		ClearAllReceiver.clearAll(!exitingKeyguardSecurely);
	}
    
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // Replaces the intent so the clicks' later getIntent calls read the shown push and its "noid".
        setIntent(data);
        
        ReceivedPushModel model = data.getParcelableExtra("data");
        
       
        // Refreshes all views for the new push without recreating the activity.
        setModel(model);
        
        wakeApp();
    }
    
    /*-----------------------------------------------------------------------------------------------
    * onResume
    *-----------------------------------------------------------------------------------------------*/
    public void onResume() {
		super.onResume();
		
		wasVisible = false;
		exitingKeyguardSecurely = false;
	}
    
    /*-----------------------------------------------------------------------------------------------
    * onPause
    *-----------------------------------------------------------------------------------------------*/
    protected void onPause() {
        super.onPause();
        Log.v("Popup.onPause()");
        if(wasVisible) {
        	ClearAllReceiver.removeCancel(getApplicationContext()); 
            ClearAllReceiver.clearAll(!exitingKeyguardSecurely);
    	}
    }
    
    /*-----------------------------------------------------------------------------------------------
    * onWindowFocusChanged
    *-----------------------------------------------------------------------------------------------*/
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.v("Popup.onWindowFocusChanged(" + hasFocus + ")");

        if (hasFocus) {
        	wasVisible = true;
        }
    }
    
}
