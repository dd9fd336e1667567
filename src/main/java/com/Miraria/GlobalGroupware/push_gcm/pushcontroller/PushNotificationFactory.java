/*
 * Builds the push controller used by the app from a provider name. Every name, including
 * PROVIDER_C2DM, PROVIDER_GCM, null or an unknown value, yields a GMFCMController.
 */
package com.Miraria.GlobalGroupware.push_gcm.pushcontroller;

import android.content.Context;

final public class PushNotificationFactory {

    public static final String PROVIDER_C2DM = "provider_c2dm";
    public static final String PROVIDER_FCM = "provider_fcm";
    public static final String PROVIDER_GCM = "provider_gcm";

        /**
         * The returned controller has already registered its broadcast receiver, so the caller
         * must call destroy when done with it.
         */
        public static final AbstractPushController createPushNotificationController(String providerName, Context context, AbstractPushController.PushControllerDelegate listener) {


            if (PROVIDER_FCM.equals(providerName)) {
                return new GMFCMController(context, listener);
            } else {
                return new GMFCMController(context, listener);
            }
    }
}
