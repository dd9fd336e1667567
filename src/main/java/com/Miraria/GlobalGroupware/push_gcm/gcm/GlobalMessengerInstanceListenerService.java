/*
 * When the instance ID token is refreshed, starts GlobalMessengerRegistrationIntentService, which
 * reads the stored push token and sends it to the server through DeviceRegistrar.
 */
package com.Miraria.GlobalGroupware.push_gcm.gcm;

import android.content.Intent;

import com.Miraria.GlobalGroupware.Log;
import com.google.android.gms.iid.InstanceIDListenerService;

public class GlobalMessengerInstanceListenerService extends InstanceIDListenerService {

    private static final String TAG = GlobalMessengerInstanceListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        Log.d(TAG, "on token refresh");
        Intent intent = new Intent(this, GlobalMessengerRegistrationIntentService.class);
        startService(intent);
    }
}
