/*
 * Stand-in for Play services' GcmListenerService (com.google.android.gms.gcm), which needs
 * Google's device services (not here). Written from its caller (GlobalMessengerGCMListenerService):
 * a Service that hands a GCM message intent (action com.google.android.c2dm.intent.RECEIVE, sender
 * in extra "from") to onMessageReceived(from, extras). Nothing here sends such intents, so no
 * message is ever delivered.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
					Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
					String from = data.getString("from");
					data.remove("from");
					onMessageReceived(from, data);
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
