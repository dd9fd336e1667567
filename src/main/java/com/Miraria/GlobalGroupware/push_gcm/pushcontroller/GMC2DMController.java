/*
 * Drives C2DM registration. After checking for a Google account it asks C2DMessaging to register,
 * then waits for a local UPDATE_UI broadcast to tell the delegate whether it worked. The receiver
 * is registered in the constructor and removed in destroy.
 */
package com.Miraria.GlobalGroupware.push_gcm.pushcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.Miraria.GlobalGroupware.DeviceRegistrar;
import com.Miraria.GlobalGroupware.Log;
import com.google.android.c2dm.C2DMessaging;

public class GMC2DMController extends AbstractPushController {

    public final static String TAG = GMC2DMController.class.getSimpleName();

    GMC2DMController(Context context, PushControllerDelegate l) {
        super(context, l);

        LocalBroadcastManager.getInstance(context).registerReceiver(mUpdateUIReceiver, new IntentFilter("com.Miraria.GlobalGroupware.UPDATE_UI"));
    }

    private final BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only AUTH_ERROR_STATUS counts as failure, and it is also the fallback when the extra
            // is missing. Every other status value reports REGISTER_PUSH_SUCCESS.
            int status = intent.getIntExtra("Status", DeviceRegistrar.AUTH_ERROR_STATUS);
            if (status == DeviceRegistrar.AUTH_ERROR_STATUS) {//fail
                if (listener != null) listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_FAIL);
            } else {
                if (listener != null)
                    listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH_SUCCESS);
            }
            // Dropping the delegate means only the first result is reported; later broadcasts
            // reach no one.
            listener = null;
        }
    };

    @Override
    public void registerPushNotification() {

        // With no Google account the attempt ends at once with REGISTER_PUSH__NO_ACCOUNT, and
        // nothing is sent to C2DM.
        if (getGoogleAccounts(mContext).length == 0) {
            if (listener != null) listener.registerPushNotificationResponse(PushControllerDelegate.REGISTER_PUSH__NO_ACCOUNT);
        } else {
            Log.d(TAG, "register c2dm");
            C2DMessaging.register(mContext, "push-sender@mail.example");
        }
    }

    @Override
    public void registerIgnorePushNotification() {

    }

    @Override
    public void destroy(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mUpdateUIReceiver);
    }

    @Override
    public void unregisterPushNotification() {
        C2DMessaging.unregister(mContext);
    }
}
