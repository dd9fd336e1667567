/*
 * Shows a received push message in a popup screen, with a close button and, when the extras' open
 * flag is set, a start button whose label and action depend on the message type. The extras bundle
 * (the intent extras on first start, the saved state after recreation, the new intent's extras on
 * reuse) goes through populateViews. populateViews also keeps it in a field so that
 * onSaveInstanceState can hand the same keys back. The exitingKeyguardSecurely and wasVisible
 * flags are shared between the click handler and the lifecycle callbacks: onResume resets them,
 * and onPause and onStop read them when calling ClearAllReceiver.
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
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.push.ClearAllReceiver;
import com.Miraria.GlobalGroupware.push.IntentBuilder;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;

import java.util.Calendar;
import java.util.Date;

import quang.pushnotification.base.model.ReceivedPushModel;

public class Popup
		extends Activity {
	/*-----------------------------------------------------------------------------------------------
	 *	Constants
	 *-----------------------------------------------------------------------------------------------*/
	private final static double WIDTH = 0.9;
	/**
	 * Upper bound in pixels for the dialog's minimum width; displays no wider than this use WIDTH
	 * of their own width instead, see resizeLayout.
	 */
	private final static int MAX_WIDTH = 640;
	/**
	 * Extras key of the boolean that selects the layout with a start button; a missing key reads
	 * as false and gives the close-only layout.
	 */
	public final static String KEY_OPENBUTTON = "openbtn";
	
	/*-----------------------------------------------------------------------------------------------
	 *	Variables
	 *-----------------------------------------------------------------------------------------------*/
	private LinearLayout mainLL = null;
	/**
	 * Set once the window gains focus after onResume cleared it, so onPause runs its cleanup only
	 * if the popup was actually focused.
	 */
	private boolean wasVisible = false;
	/**
	 * True from a start-button click until the next onResume; ClearAllReceiver.clearAll receives
	 * its negation.
	 */
	private boolean exitingKeyguardSecurely = false;
	/**
	 * Last bundle passed to populateViews, copied into the saved state so that recreation reads
	 * the same data and openbtn keys.
	 */
	private Bundle bundle = null;

	/*-----------------------------------------------------------------------------------------------
	 *	onCreate
	 *-----------------------------------------------------------------------------------------------*/
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	//don't show title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Runs before super.onCreate and before any layout is inflated.
    	ActivityUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

		// A fresh start reads the launching intent's extras; after recreation the saved state
		// holds the copy made in onSaveInstanceState.
		if(savedInstanceState == null) {
		    populateViews(getIntent().getExtras());
		} else {
		    populateViews(savedInstanceState);
		}        
		wakeApp();
    }
    
    private void wakeApp() {
		// Takes the full lock first and drops the partial one afterwards, so the release never
		// comes before the acquire.
		ManageWakeLock.acquireFull(getApplicationContext());
        ManageWakeLock.releasePartial();
    }
    /**
     * Builds the receive time as the am/pm string, the hour and a two-digit minute, for example at
     * 15:07 the hour 15 becomes 3 and gives the pm string, then 3:07; at 12:30 the hour stays 12,
     * because only hours above 12 are reduced.
     */
    private String getDateTime() {
    	Calendar cal = Calendar.getInstance();
    	Date date=new Date();
        cal.setTime(date);
        
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        String ampm = "";
        
        int amPm = cal.get(Calendar.AM_PM);
        if(amPm == Calendar.AM)
        {
        	ampm = getResources().getString(R.string.am);
        }
        else
        {
        	ampm = getResources().getString(R.string.pm);
        	if(hour > 12) {
        		hour -= 12;
        	}
        }
        // Pads single-digit minutes, so 5 becomes 05.
        String sMin = (min < 10) ? "0" + min : Integer.toString(min);
    	
        return ampm + " " + hour + ":" + sMin;
    }
    
    private void populateViews(Bundle b) {
    	this.bundle = b;
    	// The message comes from the data parcelable, and every later step dereferences it, so the
    	// bundle must carry it.
    	final ReceivedPushModel model = b.getParcelable("data");

		if(b.getBoolean(KEY_OPENBUTTON)) {
			setContentView(R.layout.popup);
			Button startButton = (Button)findViewById(R.id.popup_start_button);
			Log.v("->"+model.get_type());
			// The button label follows the type: URL and any type containing cTEXT get their own
			// labels. A type longer than three characters that starts with SMS is checked
			// afterwards and overrides an earlier choice, as for SMScTEXT.
			if(model.get_type().equals("URL")){
				//URL 일경우 URL 열기 버튼으로.
				startButton.setText(R.string.url_start_button);
			}else if(model.get_type().contains("cTEXT")){ //cTEXTcallback
				startButton.setText(R.string.text_copy);
			}
			//SMS Push
			if(model.get_type().length()> 3 && model.get_type().substring(0,3).equals("SMS")){
				startButton.setText("로그보기");
			}

			startButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Log.v("onClick()");
					// Marks the exit as intended, so the following onPause and onStop pass false
					// to clearAll.
					exitingKeyguardSecurely = true;
					NotificationManager mNotificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					// Cancels the notification whose id came in the noid extra, or id 0 when that
					// extra is absent.
					mNotificationManager.cancel(getIntent().getIntExtra("noid", 0));
					
					// The type-based action runs only in the success callback after the keyguard
					// is dismissed, and the same type checks as for the label pick the branch.
					ManageKeyguard.exitKeyguardSecurely(new ManageKeyguard.LaunchOnKeyguardExit() {
					public void LaunchOnKeyguardExitSuccess() {
						Log.v("LaunchOnKeyguardExitSuccess()");
						if(model.get_type().equals("URL")){
							String uri = model.get_title();
							// The message title doubles as the address to open.
							Intent i = new Intent(Intent.ACTION_VIEW,android.net.Uri.parse(uri));
							
							startActivity(i);
						} else if(model.get_type().contains("cTEXT")){//cTEXT , cTEXTcallback 발송시
							Log.v("text:"+model.get_title());
							String uri = model.get_title();
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(getString(R.string.cTEXT), uri);
							clipboard.setPrimaryClip(clip);
							finish();
						} else {
							if(model.get_type().length()> 3 && model.get_type().substring(0,3).equals("SMS")){
								// SMS types open a fixed web address instead of the message
								// content.
								Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://push.groupware.example"));
                                startActivity(i);
                                finish();
							}else{
								IntentBuilder in = new IntentBuilder();
								final Intent i = in.build(Popup.this, model);
								// SINGLE_TOP hands the intent to an instance already at the top
								// instead of creating another; NEW_TASK is set together with it.
								i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								finish();
							}
						}
					}
				});	
				Log.v("finish()");
			}          
			});
		} else {
			setContentView(R.layout.popup_no);
		}
		
		// Both layouts provide the close button, so this runs for either choice.
		Button closeButton = (Button)findViewById(R.id.popup_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NotificationManager mNotificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(getIntent().getIntExtra("noid", 0));
				finish();
			}
		});
		
		TextView title = (TextView)findViewById(R.id.popup_title);
		title.setText(model.get_type());
		
		final String daytime = getResources().getString(R.string.newmessage) + " " + getDateTime();
		final TextView time = (TextView)findViewById(R.id.popup_recv_time);
		time.setText(daytime);
		
		TextView sender = (TextView)findViewById(R.id.sender);
	    sender.setText(model.get_sender());
				
		TextView message = (TextView)findViewById(R.id.MessageTextView);
		message.setText(model.get_title());
		
		// Must follow setContentView, since it looks up MainLinearLayout in the current layout.
		resizeLayout();
    }
	
	private void resizeLayout() {
		Log.v("Popup.resizeLayout()");
		
		mainLL = (LinearLayout) findViewById(R.id.MainLinearLayout);
		
		Display display = getWindowManager().getDefaultDisplay();
		int minWidth = MAX_WIDTH;
		// Displays up to 640 wide get 90% of their width, for example 600 gives 540; wider ones
		// keep 640, for example 1080 gives 640.
		if(display.getWidth() <= MAX_WIDTH) {
			minWidth = (int)(display.getWidth()*WIDTH);
		}
		
		mainLL.setMinimumWidth(minWidth);
		mainLL.invalidate();
	}
	
	public void onStop() {
		super.onStop();
		
		Log.v("Popup.onStop()");
		
		ClearAllReceiver.removeCancel(getApplicationContext()); 
		// Passes true unless the start button was used since the last resume.
		ClearAllReceiver.clearAll(!exitingKeyguardSecurely);
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		Log.v("Popup.onDestroy()");
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		Log.v("Popup.onRestoreInstanceState()");
	}
	
	public void onRestart() {
		super.onRestart();
		
		Log.v("Popup.onRestart()");
	}
	
	public void onStart() {
		super.onStart();
		
		Log.v("Popup.onStart()");
	}
	
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        
        Log.v("Popup.onNewIntent()");
        // Replaces the stored intent so that the click handlers' getIntent reads the new noid,
        // then rebuilds the views from the new extras.
        setIntent(data);
        populateViews(data.getExtras());
        wakeApp();
    }
	
	public void onResume() {
		super.onResume();
		
		Log.v("Popup.onResume()");
		
		// Both flags start over on every resume.
		wasVisible = false;
		exitingKeyguardSecurely = false;
	}
	
    protected void onPause() {
        super.onPause();
        
        Log.v("Popup.onPause()");
        
        if(wasVisible) {
        	ClearAllReceiver.removeCancel(getApplicationContext()); 
            ClearAllReceiver.clearAll(!exitingKeyguardSecurely);
    	}
    }
    
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	Log.v("Popup.onSaveInstanceState()");
    	
    	// Copies every key of the shown bundle, so onCreate can call populateViews on the saved
    	// state directly.
    	outState.putAll(this.bundle);
    }
	
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);

        Log.v("Popup.onWindowFocusChanged(" + hasFocus + ")");

        if (hasFocus) {
        	wasVisible = true;
        }
    }
}
