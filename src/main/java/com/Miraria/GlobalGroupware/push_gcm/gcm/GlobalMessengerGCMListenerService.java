/*
 * Handles an incoming push message. It acts only when a push token is stored and the user is
 * logged in, and then copies five string fields from the message bundle into a ReceivedPushModel.
 * That model is handed to SmsReceiverService as the "data" extra.
 */
package com.Miraria.GlobalGroupware.push_gcm.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.SmsReceiverService;
import com.google.android.gms.gcm.GcmListenerService;

import quang.pushnotification.base.model.ReceivedPushModel;

public class GlobalMessengerGCMListenerService extends GcmListenerService {
    private static final String TAG = GlobalMessengerGCMListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {

        String reggisterId = Prefs.getPushToken(this);
        Log.v(TAG, "deviceToken = " + reggisterId);
        // Messages are dropped while no token is stored, for example after the registration
        // service has cleared it on failure.
        if (TextUtils.isEmpty(reggisterId)) return;

        if (AppSetting.getInstance(this).isLogIn() && data != null) {
            Intent i = new Intent();
            i.setClass(this, SmsReceiverService.class);

            ReceivedPushModel message = new ReceivedPushModel();
            // Bundle.getString returns null for a missing key, so absent fields stay null in the
            // model; the "datatype" key feeds the type field.
            message.set_title(data.getString("title"));
            message.set_article_no(data.getString("article_no"));
            message.set_type(data.getString("datatype"));
            message.set_new(data.getString("new"));
            message.set_sender(data.getString("sender"));
            i.putExtra("data", message);
            SmsReceiverService.beginStartingService(this, i);
        }
    }

}
