/*
 * Sends the push token already saved in Prefs to the groupware server, running on an IntentService
 * worker thread. On any exception it clears the stored token and broadcasts
 * FCM_ACTION_REGISTRATION_COMPLETE with FCM_ERROR_STATUS through LocalBroadcastManager. The FCM
 * and GCM controllers listen for that broadcast.
 */
package com.Miraria.GlobalGroupware.push_gcm.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.Miraria.GlobalGroupware.DeviceRegistrar;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;

public class GlobalMessengerRegistrationIntentService extends IntentService {

    private static final String TAG = GlobalMessengerRegistrationIntentService.class.getSimpleName();
    /**
     * These action and extra names are the contract with the controllers' receivers; status 1
     * means registered and 2 means error.
     */
    public static final String FCM_ACTION_REGISTRATION_COMPLETE = "registrationComplete";
    public static final String FCM_STATUS_EXTRA = "status";
    public static final int FCM_REGISTERED_STATUS = 1;
    public static final int FCM_ERROR_STATUS = 2;

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GlobalMessengerRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // Locks on the shared static TAG object, so overlapping reads and sends within the
            // process run one at a time.
            synchronized (TAG) {
                String token = Prefs.getPushToken(this);

                Log.i(TAG, "FCM Registration Token: " + token);

                sendTokenToServer(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG + "Failed to complete token refresh");
            // Clearing the token makes GlobalMessengerGCMListenerService drop incoming messages
            // until a token is stored again. Until then, GMFCMController also reports failure
            // without starting this service.
            Prefs.setPushToken(this, "");
            onRegistrationCompleted(FCM_ACTION_REGISTRATION_COMPLETE, FCM_ERROR_STATUS);
        }
    }

    private void onRegistrationCompleted(String action, int status) {
        Intent registrationComplete = new Intent(action);
        registrationComplete.putExtra(FCM_STATUS_EXTRA, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Registers the push token with the groupware server.
     *
     * @param token The push token.
     */
    private void sendTokenToServer(String token) {
        DeviceRegistrar.registerWithServer(this, token);
    }

}
