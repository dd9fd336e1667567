/*
 * Stand-in for Play services' InstanceIDListenerService (com.google.android.gms.iid), which needs
 * Google's device services (not here). Written from its caller
 * (GlobalMessengerInstanceListenerService): a Service that calls onTokenRefresh() when it is
 * started with action com.google.android.gms.iid.InstanceID. Nothing here sends that intent, so no
 * token is ever delivered.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

	public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
			onTokenRefresh();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
