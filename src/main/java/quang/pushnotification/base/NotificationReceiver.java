/*
 * Handles the SHOW_NOTIFICATION broadcast by copying its five notification extras into new
 * intents. When the "popup" setting allows it, the data first opens PopupNotice as an activity;
 * afterwards it is handed to NotificationPushService whatever that setting says. Broadcasts with
 * any other action are ignored, and extras missing from the broadcast are passed on as null.
 */
package quang.pushnotification.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import quang.pushnotification.service.NotificationPushService;
import quang.pushnotification.util.Log;
import quang.pushnotification.view.PopupNotice;

public class NotificationReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Putting the constant first means a null action fails the test instead of throwing.
        if ("org.androidpn.client.SHOW_NOTIFICATION".equals(action)) {
            String notificationId = intent
                    .getStringExtra("NOTIFICATION_ID");
            String notificationApiKey = intent
                    .getStringExtra("NOTIFICATION_API_KEY");
            String notificationTitle = intent
                    .getStringExtra("NOTIFICATION_TITLE");
            String notificationMessage = intent
                    .getStringExtra("NOTIFICATION_MESSAGE");
            String notificationUri = intent
                    .getStringExtra("NOTIFICATION_URI");

            // Missing extras are null here and appear in the log as "null".
            Log.v("NOTIFICATION_ID:" + notificationId);
            Log.v("NOTIFICATION_API_KEY:" + notificationApiKey);
            Log.v("NOTIFICATION_TITLE:" + notificationTitle);
            Log.v("NOTIFICATION_MESSAGE:" + notificationMessage);
            Log.v("NOTIFICATION_URI:" + notificationUri);

            if (isNotificationEnabled(context)) {
                Intent i = new Intent(context, PopupNotice.class);
                // A receiver's context is not an activity, and starting an activity from such a
                // context without FLAG_ACTIVITY_NEW_TASK throws.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("NOTIFICATION_ID", notificationId);
                i.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
                i.putExtra("NOTIFICATION_TITLE", notificationTitle);
                i.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
                i.putExtra("NOTIFICATION_URI", notificationUri);
                context.startActivity(i);
            }


            // This runs outside the popup check, so the service receives every notification even
            // when popups are turned off.
            Intent svc = new Intent(context, NotificationPushService.class);
            svc.putExtra("NOTIFICATION_ID", notificationId);
            svc.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
            svc.putExtra("NOTIFICATION_TITLE", notificationTitle);
            svc.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
            svc.putExtra("NOTIFICATION_URI", notificationUri);
            context.startService(svc);


        }
    }

    /** Check if the context is enabled to receive notifications. */
    private boolean isNotificationEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Reads the app's default preferences file, not the file used by Pref; a missing "popup"
        // key counts as enabled.
        return prefs.getBoolean("popup", true);
    }
}
