/*
 * Reports GCM registration through the same two local broadcasts as GMFCMController and maps their
 * status to the delegate's success or failure code. Unlike GMFCMController, it starts
 * GlobalMessengerRegistrationIntentService without checking for a stored token. Below API level 16
 * it first requires a Google account on the device. The receiver is registered in the constructor
 * and must be removed with destroy.
 */
package com.Miraria.GlobalGroupware.push_gcm.pushcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.Miraria.GlobalGroupware.DeviceRegistrar;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.push_gcm.gcm.GlobalMessengerRegistrationIntentService;

public class GMGCMController extends AbstractPushController {

    public final static String TAG = GMGCMController.class.getSimpleName();

    private final BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.Miraria.GlobalGroupware.UPDATE_UI".equals(action)) {
                // Success needs exactly DeviceRegistrar.REGISTERED_STATUS; a missing extra falls
                // back to AUTH_ERROR_STATUS, and every other value reports REGISTER_PUSH_FAIL.
                int status = intent.getIntExtra("Status", DeviceRegistrar.AUTH_ERROR_STATUS);
                if (status == DeviceRegistrar.REGISTERED_STATUS) {//complete
                    if (listener != null)
                        listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_SUCCESS);
                } else {//fail
                    if (listener != null)
                        listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_FAIL);
                }
            } else {
                // Reached for "registrationComplete". For example, the service's error broadcast
                // carries 2, which is not FCM_REGISTERED_STATUS (1), so the delegate gets
                // REGISTER_PUSH_FAIL.
                int status = intent.getIntExtra(GlobalMessengerRegistrationIntentService.FCM_STATUS_EXTRA, GlobalMessengerRegistrationIntentService.FCM_ERROR_STATUS);
                if (status == GlobalMessengerRegistrationIntentService.FCM_REGISTERED_STATUS) {//complete
                    if (listener != null)
                        listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_SUCCESS);
                } else {//fail
                    if (listener != null)
                        listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_FAIL);
                }
            }
            // Only the first result reaches the delegate; after this the controller reports
            // nothing.
            listener = null;
        }
    };

    GMGCMController(Context context, PushControllerDelegate l) {
        super(context, l);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.Miraria.GlobalGroupware.UPDATE_UI");
        intentFilter.addAction(GlobalMessengerRegistrationIntentService.FCM_ACTION_REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(context).registerReceiver(mUpdateUIReceiver, intentFilter);
    }

    @Override
    public void registerPushNotification() {
        // On API levels below 16, a device without a Google account gets REGISTER_PUSH__NO_ACCOUNT
        // and no service is started.
        if (Build.VERSION.SDK_INT < 16) {

            if (getGoogleAccounts(mContext).length == 0) {
                if (listener != null)
                    listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH__NO_ACCOUNT);
            } else {
                Log.d(TAG, "register gcm");
                Intent intent = new Intent(mContext, GlobalMessengerRegistrationIntentService.class);
                mContext.startService(intent);
            }
        } else {
            // From API 16 on, the service starts whether or not a delegate is set or a token is
            // stored.
            Log.d(TAG, "register gcm");
            Intent intent = new Intent(mContext, GlobalMessengerRegistrationIntentService.class);
            mContext.startService(intent);
        }
    }

    @Override
    public void unregisterPushNotification() {

    }

    @Override
    public void registerIgnorePushNotification() {
    }

    @Override
    public void destroy(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mUpdateUIReceiver);
    }

}
