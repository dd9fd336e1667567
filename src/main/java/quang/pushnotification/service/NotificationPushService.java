/*
 * A started service that turns the message in its start intent into a status-bar notification and
 * a stored history record. onStartCommand parses the JSON message with Util.parserJson. A "cRESET"
 * type wipes the stored data instead; any other type gets its URL-decoded title and the current
 * time, is posted as a notification, and is then inserted through NotificationAdapter. What a tap
 * does depends on the type: "sms" opens the history screen, "cTEXT" sends a copy-to-clipboard
 * broadcast checked against a per-instance token, and any other type opens the activity
 * NotificationUtil.activityChooser picks.
 */
package quang.pushnotification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.Miraria.GlobalGroupware.ManageWakeLock;
import com.Miraria.GlobalGroupware.database.NotificationAdapter;
import com.Miraria.GlobalGroupware.push_gcm.GroupwareNotification;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.util.NotificationUtil;
import quang.pushnotification.util.Util;
import quang.pushnotification.view.HistoryPushActivity;

public class NotificationPushService extends Service {

    /**
     * Every notify call uses this one id, so each new push replaces the previous notification
     * instead of stacking.
     */
    public static int notificationID = 100;
    /**
     * All pending intents share this request code, so with FLAG_UPDATE_CURRENT a matching earlier
     * pending intent gets the new extras, and with FLAG_CANCEL_CURRENT it is cancelled and
     * rebuilt.
     */
    private static int NOTI_REQUEST_CODE = 28;
    /**
     * Random for each service instance; brCopy ignores any broadcast whose token differs, so only
     * pending intents built by this instance trigger a copy.
     */
    private final String copyToken = UUID.randomUUID().toString();
    private ReceivedPushModel modelPush;
    private SharedPreferences sharedPrefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // sharedPrefs is first set here, and getUriSound reads it, so notificationPush must
            // not run before this assignment.
            sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            Bundle myExtras = intent.getExtras();
            String message = "";
            if (myExtras != null) {
                message = myExtras.getString("NOTIFICATION_MESSAGE");
            }
            // A null or empty message does nothing, but the service still returns START_STICKY.
            if (message != null && !message.equals("")) {
                modelPush = new ReceivedPushModel();
                // parserJson always returns a model, with fields left unset when the JSON fails to
                // parse; the instance created on the line above is discarded.
                modelPush = Util.parserJson(myExtras.getString("NOTIFICATION_MESSAGE"));
                // A reset posts no notification and stores no record; it clears the history table
                // and the preference stores.
                if (modelPush.get_type().equalsIgnoreCase("cRESET")) {
                    NotificationUtil.resetFromServer(this);
                } else {
                    String title = myExtras.getString("NOTIFICATION_TITLE");
                    try {
                        // URL decoding turns "%20" and "+" into spaces, e.g. "New%20item" becomes
                        // "New item"; if decoding fails, only a stack trace is printed and the raw
                        // title is kept.
                        title = URLDecoder.decode(title.toString(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    modelPush.set_title(title.trim());
                    // INSERT TIME CURRENT PUSH RECEIVE
                    modelPush.set_time(System.currentTimeMillis());
                    // The notification is posted before the record is written to the database.
                    notificationPush(modelPush);
                    NotificationAdapter notificationAdapter = new NotificationAdapter(this);
                    notificationAdapter.open();
                    notificationAdapter.insert(modelPush);
                    notificationAdapter.close();
                }
            }
        }
        return START_STICKY;
    }

    private void notificationPush(ReceivedPushModel item) {
        notificationPush(item, this);
    }

    /**
     * Copies the key_clipboard text only when it is non-empty and the token matches this
     * instance's copyToken.
     */
    BroadcastReceiver brCopy = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!copyToken.equals(intent.getStringExtra("key_copy_token"))) {
                return;
            }
            if (intent.getStringExtra("key_clipboard") != null
                    && !"".equals(intent.getStringExtra("key_clipboard"))) {
                NotificationUtil.copyToClipboard(context, intent.getStringExtra("key_clipboard"));
            }
        }
    };

    /**
     * Builds the tap action for a notification: an activity pending intent for "sms" and ordinary
     * types, or a broadcast for "cTEXT".
     */
    private PendingIntent getPendingIntentNoti(Context context, ReceivedPushModel item) {
        Intent intentNoti = null;
        PendingIntent pending = null;
        if (item.get_type().equalsIgnoreCase("sms")) {
            intentNoti = new Intent(context, HistoryPushActivity.class);
            intentNoti.putExtra("key_sms", item.get_type());
            pending = PendingIntent.getActivity(context, NOTI_REQUEST_CODE, intentNoti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else if (item.get_type().equalsIgnoreCase("cTEXT")) {
            IntentFilter filter = new IntentFilter("com.Miraria.GlobalGroupware.ACTION_COPY");
            // brCopy is registered on the given context for the copy action each time a "cTEXT"
            // notification is built.
            context.registerReceiver(brCopy, filter);
            intentNoti = new Intent("com.Miraria.GlobalGroupware.ACTION_COPY");
            // setPackage limits delivery of the copy broadcast to this app's own package.
            intentNoti.setPackage(context.getPackageName());
            intentNoti.putExtra("key_clipboard", item.get_title());
            intentNoti.putExtra("key_copy_token", copyToken);
            // FLAG_ONE_SHOT lets the broadcast fire once, and FLAG_IMMUTABLE stops the sender from
            // changing the title and token put in above.
            pending = PendingIntent.getBroadcast(context, NOTI_REQUEST_CODE, intentNoti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            intentNoti = new Intent(this,
                    NotificationUtil.activityChooser(item.get_type()));
            pending = PendingIntent.getActivity(context, NOTI_REQUEST_CODE, intentNoti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        intentNoti.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return pending;
    }

    /**
     * Making notification
     *
     * @param item
     * @param context
     */
    @SuppressWarnings("deprecation")
    private void notificationPush(ReceivedPushModel item, Context context) {
        // From Android 8 a notification shows only on a channel: the FCM path's one.
        GroupwareNotification.createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, GroupwareNotification.CHANNEL_ID);
        // For type "mail" and sender S, the title reads "[" + the mail label + "] S".
        builder.setContentTitle("[" + NotificationUtil.stylePush(context, item.get_type()) + "] " + item.get_sender());
        builder.setTicker(item.get_title());
        builder.setContentText(item.get_title());
        builder.setSmallIcon(NotificationUtil.iconNotificationPush(item.get_type()));
        builder.setWhen(System.currentTimeMillis());
        Uri uriNoti = getUriSound();
        builder.setSound(uriNoti, AudioManager.STREAM_NOTIFICATION);
        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification from the status bar once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = getPendingIntentNoti(context, item);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationID, notification);
        ManageWakeLock.acquirePartial(context);
        ManageWakeLock.releaseAll();
    }

    private boolean isNotificationSoundEnabled() {
        return sharedPrefs.getBoolean("enable_sound", true);
    }

    /**
     * Reads the "sound" preference as a URI. If reading or parsing throws, it falls back to the
     * default notification sound, then the ringtone, then the alarm.
     */
    private Uri getUriSound() {
        Uri uriSound = null;
        try {
            String strRingtonePreference = sharedPrefs.getString("sound", null);
            uriSound = Uri.parse(strRingtonePreference);
        } catch (Exception ex) {
            uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (uriSound == null) {
                uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (uriSound == null) {
                    uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }
            }
        }
        // This is the last chance to fill in a sound; getDefaultUri can still return null, and
        // that null is then passed to setSound.
        if (uriSound == null) {
            uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return uriSound;
    }
}
