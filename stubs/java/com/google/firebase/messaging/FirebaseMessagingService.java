/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging), which needs
 * Google's device services (not here). Written from its caller (GroupwareNativeFCMListenerService):
 * a Service that hands an intent with action com.google.firebase.MESSAGING_EVENT to
 * onMessageReceived, and one with action com.google.firebase.messaging.NEW_TOKEN (extra "token")
 * to onNewToken, each on a worker thread (callers do network work there). Nothing here sends such intents, so no token or message is ever delivered.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
	public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (intent != null) {
					if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
						onMessageReceived(new RemoteMessage(intent.getExtras()));
					} else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
						onNewToken(intent.getStringExtra("token"));
					}
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
