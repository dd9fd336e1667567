/*
 * Stand-in for C2DMessaging (com.google.android.c2dm), Google's old C2DM client helper, which no
 * Maven registry serves. Written from its callers (Config.unRegister, GMC2DMController): register
 * and unregister send the C2DM request intents to the device's C2DM service when one is installed.
 * None is here (Google's device services are absent), so no token is ever delivered.
 */
package com.google.android.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class C2DMessaging {

	private static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	private static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	public static void register(Context context, String senderId) {
		Intent intent = new Intent(REQUEST_REGISTRATION_INTENT);
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", senderId);
		send(context, intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent(REQUEST_UNREGISTRATION_INTENT);
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		send(context, intent);
	}

	private static void send(Context context, Intent intent) {
		if (context.getPackageManager().resolveService(intent, 0) != null) {
			context.startService(intent);
		}
	}
}
