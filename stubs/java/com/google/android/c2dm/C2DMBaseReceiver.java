/*
 * Stand-in for C2DMBaseReceiver (com.google.android.c2dm), Google's old C2DM client helper, which
 * no Maven registry serves; the C2DM service itself is gone and Google's device services are not
 * here, so nothing ever sends it a registration or a message. Written from its caller
 * (C2DMReceiver): an IntentService that sorts the C2DM intents it is handed into
 * onRegistrered / onUnregistered / onError (action com.google.android.c2dm.intent.REGISTRATION)
 * and onMessage (action com.google.android.c2dm.intent.RECEIVE).
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	protected final String senderId;

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
		this.senderId = senderId;
	}

	public abstract void onRegistrered(Context context, Intent intent);

	public abstract void onUnregistered(Context context);

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(context, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context);
			} else if (intent.getStringExtra("registration_id") != null) {
				onRegistrered(context, intent);
			}
		} else if (C2DM_INTENT.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
