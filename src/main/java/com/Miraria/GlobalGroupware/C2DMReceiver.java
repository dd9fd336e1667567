/*
 * Handles C2DM push callbacks. Registration saves the token in Prefs and reports it through
 * DeviceRegistrar; unregistration clears the token and unregisters from the server. An incoming
 * message is turned into a ReceivedPushModel and handed to SmsReceiverService. Errors are sent as
 * a local broadcast carrying AUTH_ERROR_STATUS.
 */
package com.Miraria.GlobalGroupware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.c2dm.C2DMBaseReceiver;

import quang.pushnotification.base.model.ReceivedPushModel;

public class C2DMReceiver extends C2DMBaseReceiver{

	public static final String TAG = C2DMReceiver.class.getSimpleName();
	public static final String SENDER_ID = "push.sender@mail.example";
	public static final int AUTH_ERROR_STATUS = 2;

	public static final String STATUS_EXTRA = "Status";
	
	public final static int REGISTERED_STATUS = 1;
	
	public C2DMReceiver() {
        super(SENDER_ID);
    }

	@Override
	public void onRegistrered(Context context, Intent intent) {
		Log.v(TAG,"C2DMReceiver.onRegistrered()");
		// The token is read back from Prefs after saving, so the server receives the stored value.
		Prefs.setPushToken(context, intent.getStringExtra("registration_id"));
		DeviceRegistrar.registerWithServer(context, Prefs.getPushToken(context));
	}
	
	@Override
	public void onUnregistered(Context context) {
		Log.v(TAG,"C2DMReceiver.onUnregistered()");
		Prefs.setPushToken(context, "");
		DeviceRegistrar.unregisterWithServer(context);
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		Log.v(TAG,"C2DMReceiver.onMessage()");
		String deviceToken = Prefs.getPushToken(context);
		Log.v(TAG,"deviceToken = " + deviceToken);
		// Messages are dropped when no token is stored, e.g. after onUnregistered set it to "".
		if (TextUtils.isEmpty(deviceToken)) return;
		
		Bundle extra = intent.getExtras();
		boolean isLogIn = AppSetting.getInstance(context).isLogIn();
		if (isLogIn
		&&  extra!=null)
		{
			// Forwarding also requires a stored "PushRegistrationID" preference, in addition to
			// login state and extras.
			if (Prefs.get(getApplicationContext()).getString("PushRegistrationID", null) == null)
				return;
			
			// The incoming intent itself is retargeted, so it keeps its original extras and gains
			// the "data" model.
			intent.setClass(context, SmsReceiverService.class);
			ReceivedPushModel push = new ReceivedPushModel();
			push.set_title(extra.getString("title"));
			push.set_article_no(extra.getString("article_no"));	
			push.set_type(extra.getString("datatype"));
			push.set_new(extra.getString("new"));
			push.set_sender(extra.getString("sender"));
			intent.putExtra("data", push);
			SmsReceiverService.beginStartingService(context, intent);
		}
		return;
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.v(TAG, "C2DMReceiver.onError()");
		// Listeners for this action receive Status = 2.
		Intent updateUIIntent = new Intent("com.Miraria.GlobalGroupware.UPDATE_UI");
		updateUIIntent.putExtra(STATUS_EXTRA, AUTH_ERROR_STATUS);
		
		LocalBroadcastManager.getInstance(context).sendBroadcast(updateUIIntent);
	}
		
}
