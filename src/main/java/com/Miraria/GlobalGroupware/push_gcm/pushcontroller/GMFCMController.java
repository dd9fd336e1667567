/*
 * Reports FCM push registration by listening for two local broadcasts: the UPDATE_UI action and
 * the registration service's completion action. It maps their status to the delegate's success or
 * failure code. registerPushNotification proceeds only when a token is already stored in Prefs and
 * a delegate is set. It then starts GlobalMessengerRegistrationIntentService to send that token to
 * the server. The receiver is registered in the constructor and must be removed with destroy.
 */
package com.Miraria.GlobalGroupware.push_gcm.pushcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.DeviceRegistrar;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.push_gcm.gcm.GlobalMessengerRegistrationIntentService;

public class GMFCMController extends AbstractPushController {

    public final static String TAG = "GMFCMController";

    private final BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.Miraria.GlobalGroupware.UPDATE_UI".equals(action)) {
                // Success here needs exactly DeviceRegistrar.REGISTERED_STATUS; a missing "Status"
                // extra falls back to AUTH_ERROR_STATUS, and any value other than
                // REGISTERED_STATUS reports REGISTER_PUSH_FAIL.
                int status = intent.getIntExtra("Status", DeviceRegistrar.AUTH_ERROR_STATUS);
                if (status == DeviceRegistrar.REGISTERED_STATUS) {//complete
                    if (listener != null)
                        listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_SUCCESS);
                } else {//fail
                    if (listener != null)
                        listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_FAIL);
                }
            } else {
                // With this filter the only other action is "registrationComplete". A missing
                // extra defaults to 2 (FCM_ERROR_STATUS), which is not 1, so it reports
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
            // The delegate is cleared after the first broadcast, so each controller reports one
            // result. After that, methods that check listener, such as
            // registerIgnorePushNotification, do nothing.
            listener = null;
        }
    };

    GMFCMController(Context context, PushControllerDelegate l) {
        super(context, l);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.Miraria.GlobalGroupware.UPDATE_UI");
        intentFilter.addAction(GlobalMessengerRegistrationIntentService.FCM_ACTION_REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(context).registerReceiver(mUpdateUIReceiver, intentFilter);
    }

    @Override
    public void registerPushNotification() {
        String registerId = Prefs.getPushToken(mContext);
        // An empty or null token fails at once without contacting the server.
        if (TextUtils.isEmpty(registerId)) {
            //not register
            if (listener != null)
                listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_FAIL);
        } else {
            //already register push
            if (listener != null) {
                // The service starts only while a delegate is set, so with a null delegate no
                // registration runs.
                Log.d(TAG, "register fcm");
                /*
                Registration runs on the service thread; the result
                arrives through the broadcast receiver above.
                 */
                Intent intent = new Intent(mContext, GlobalMessengerRegistrationIntentService.class);
                mContext.startService(intent);
            }
        }
    }

    @Override
    public void unregisterPushNotification() {

    }

    @Override
    public void registerIgnorePushNotification() {
        // Reports success immediately without registering anything.
        if (listener != null)
            listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_SUCCESS);
    }

    @Override
    public void destroy(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mUpdateUIReceiver);
    }

}
