/*
 * Registers the channel that push notifications are posted to, identified by CHANNEL_ID and named
 * from a string resource.
 */
package com.Miraria.GlobalGroupware.push_gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.Miraria.GlobalGroupware.R;

/**
 * The notification channel of the push notifications, "Miraria_Native_Groupware" (Android 8 and
 * later; creating it again changes nothing).
 */
public class GroupwareNotification {

	/**
	 * Notifications must be built with this same id to be posted on the channel created below.
	 */
	public static final String CHANNEL_ID = "Miraria_Native_Groupware";

	public static void createNotificationChannel(Context context) {
		// NotificationChannel exists only from API 26 (O); older devices skip this and need no
		// channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// High importance lets these notifications make sound and appear as heads-up.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
	}
}
