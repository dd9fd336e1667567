/*
 * Receives Firebase push messages and token updates for the groupware app, and turns each message
 * into a stored record and a system notification, sometimes with a popup activity as well. A new
 * token is saved through Prefs and announced by a local broadcast that carries a status and an
 * error text. A message is dropped unless a token is stored and the user is logged in. Otherwise
 * its data map becomes a Bundle and then a ReceivedPushModel, which server requests enrich with
 * the article and, for board pushes, the board before it is shown. The HttpClient is created on
 * first use and shut down in onDestroy, and the notification id counter is kept in shared
 * preferences.
 */
package com.Miraria.GlobalGroupware.push_gcm.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.PushNotifyPopup;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardPushValue;
import com.Miraria.GlobalGroupware.core.http.AppEngineClient;
import com.Miraria.GlobalGroupware.database.NotificationAdapter;
import com.Miraria.GlobalGroupware.push.ArticalItemModel;
import com.Miraria.GlobalGroupware.push.IntentBuilder;
import com.Miraria.GlobalGroupware.push.RequestManager;
import com.Miraria.GlobalGroupware.push_gcm.GroupwareNotification;
import com.Miraria.GlobalGroupware.service.IWorker;
import com.Miraria.GlobalGroupware.service.Request;
import com.Miraria.GlobalGroupware.service.WorkerFactory;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.HttpClient;

import quang.pushnotification.base.model.ReceivedPushModel;

public class GroupwareNativeFCMListenerService extends FirebaseMessagingService {
    /**
     * Action of the local broadcast sent by onRegistrationCompleted; the two status values below
     * go into its FCM_STATUS_EXTRA.
     */
    public static final String FCM_ACTION_REGISTRATION_COMPLETE = "registrationComplete";
    public static final int FCM_REGISTERED_STATUS = 1;
    public static final int FCM_ERROR_STATUS = 2;
    public static final String FCM_MSG_ERROR_EXTRA = "error_msg";
    public static final String FCM_STATUS_EXTRA = "status";

    private final static String TAG = "FCMListenerService";

    private static final String NOTI_KEY = "notificationID";
    public static final String KEY_BOARD = "board";
    public static final String KEY_TEXT = "cTEXT";
    public static final String NOTIFICATION_ID = "noid";
    public final static String START_FROM_SMSRECEIVERSERVICE_KEY = "Service";

    /**
     * Return values of runningStatus; 0 means neither case matched.
     */
    private static final int POPUP_IS_OPENNED = 1;
    private static final int GROUPWARE_IS_OPENNED = 2;
    public static final int KEY_REQUEST_DATA = -1;
    public static final int KEY_REQUEST_ERROR = -2;
    public final static String DEFAULT_RINGSTONE = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

    private static PowerManager.WakeLock mStartingService;
    private static final Object mStartingServiceSync = new Object();

    private RequestManager requestManager;
    private WorkerFactory factory;
    private IWorker iWorker;

    /**
     * Created lazily by the first article lookup and reused by later messages until onDestroy
     * shuts down its connections.
     */
    private HttpClient httpClient;


    @Override
    public void onNewToken(String s) {
        // On success the token is stored and status 1 is broadcast with an empty error. If
        // anything throws, the stored token is cleared, so onMessageReceived will drop messages,
        // and status 2 is broadcast with the exception message.
        super.onNewToken(s);
        try {
            Log.d(TAG, "on token refresh");
            Prefs.setPushToken(this, s);
            onRegistrationCompleted(FCM_ACTION_REGISTRATION_COMPLETE, FCM_REGISTERED_STATUS, "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to complete token refresh" + e);
            Prefs.setPushToken(this, "");
            onRegistrationCompleted(FCM_ACTION_REGISTRATION_COMPLETE, FCM_ERROR_STATUS, e.getMessage());

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestManager != null)
            requestManager = null;
        // Shuts down the connections of the client shared by the handled messages.
        if(httpClient!=null)
            httpClient.getConnectionManager().shutdown();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // An empty stored token means registration has not completed or has failed, so the message
        // is ignored.
        String token = Prefs.getPushToken(this);
        Log.v(TAG, "deviceToken = " + (TextUtils.isEmpty(token) ? "empty" : "set"));
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Bundle data = new Bundle();

        // Every data entry is copied into the Bundle under its own key; showMessage reads only the
        // keys it needs.
        Map<String, String> endcodeData = message.getData();

        for (String key : endcodeData.keySet()) {
            data.putString(key, endcodeData.get(key));
        }

        Log.d(TAG, "From: " + message.getFrom() + "    Message:" + data);

            // The server lookups and the notification all run inside this callback, in call order,
            // before it returns.
            showMessage(GroupwareNativeFCMListenerService.this , data);

        }
        private void onRegistrationCompleted (String actionCallBack,int status,String error) {
            // Sent only inside the app's process through LocalBroadcastManager; the receivers read
            // the status and error extras.
            Intent it = new Intent(actionCallBack);
            it.putExtra(FCM_STATUS_EXTRA, status);
            it.putExtra(FCM_MSG_ERROR_EXTRA, error);
            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        }

        public void showMessage (Context context, Bundle data){

            // Pushes that arrive while the user is logged out are neither stored nor shown.
            if (!AppSetting.getInstance(context).isLogIn()) {
                return;
            }
            if (data == null) {
                return;
            }

            Log.v(TAG, "Push notification==================================" + data.toString());

            // Maps the push keys to the model: "title", "article_no", "datatype" (the type that
            // picks the handling later), "new" and "sender". Missing keys leave the fields null.
            ReceivedPushModel receivedPushModel = new ReceivedPushModel();
            receivedPushModel.set_title(data.getString("title"));
            receivedPushModel.set_article_no(data.getString("article_no"));
            receivedPushModel.set_type(data.getString("datatype"));
            receivedPushModel.set_new(data.getString("new"));
            receivedPushModel.set_sender(data.getString("sender"));

            requestDataFromPushModel(context, receivedPushModel);
        }

        private void requestDataFromPushModel (Context context, ReceivedPushModel model){
            if (model == null) {
                return;
            }

            // A new RequestManager and WorkerFactory are made for each message, while the
            // HttpClient field is kept across messages.
            requestManager = new RequestManager(context);
            factory = new WorkerFactory();
            if (httpClient == null)
                httpClient = new AppEngineClient(context).getNewHttpClient();

            // Without an article number no server call is made, and the push is shown with the
            // fields it carried.
            if (!TextUtils.isEmpty(model.get_article_no())) {
               // load the article details for this push
                Request request= requestManager.getId(model);
                iWorker = factory.getWorker(httpClient, request, context);

                // This runs synchronously. A null or failed result skips the enrichment, and the
                // push is still shown with its own fields.
                ArticalItemModel result = (ArticalItemModel) iWorker.doWork(request);
                if (result != null && result.isSuccess()) {
                    model.setArtical(result);

                    // use the server message as the title when present
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        model.set_title(result.getMessage());
                    }
                    if (!TextUtils.isEmpty(result.getSender())) {
                        model.set_sender(result.getSender());
                    }
                    // The server timestamp is in seconds and is stored in milliseconds, for
                    // example 1500 becomes 1500000.
                    model.set_time(result.getTimestamp() * 1000L);
                    if ("board".equals(model.get_type())) {
                        String docuId = result.getDocuId();
                        String board_docuid;
                        if (!TextUtils.isEmpty(docuId)) {
                            // Drops the last two characters of the document id to get the board's
                            // document id, for example "12345ab" gives "12345".
                            board_docuid = docuId.substring(0, docuId.length() - 2);
                        } else {
                            board_docuid = docuId;
                        }

                       // load the board information for the document

                        request = requestManager.getBoardId(board_docuid);
                        iWorker = factory.getWorker(httpClient, request, context);

                        BoardPushValue obj = (BoardPushValue) iWorker.doWork(request);

                        // A board the server does not know (or no reply) leaves the document id as
                        // it came. The last character of the model's document id marks the board
                        // document; "s" means secure.
                        if (obj != null && obj.isOk()) {
                        // The flag comes from the model's document id, not from the server's, and
                        // the model's id is then replaced with the board value's toValue().
                        final String type = model.getDocuId().substring(model.getDocuId().length() - 1);
                        boolean issec = "s".equals(type);
                        obj.setSecure(issec);
                        model.setDocuId(obj.toValue());
                        }
                    }
                    // Every branch ends here, so the push is always stored and handled whether or
                    // not the lookups worked.
                    showPushNotification(context, model);

                  //request error
                } else {
                    showPushNotification(context, model);
                }

            } else {
                showPushNotification(context, model);
            }
        }

        private void showPushNotification (Context context, ReceivedPushModel model){
            if (model == null) {
                return;
            }
            // Every push is stored, including cRESET, before its type is checked.
            NotificationAdapter dbHelper = new NotificationAdapter(context);
            dbHelper.open();
            dbHelper.insert(model);
            dbHelper.close();

            SharedPreferences pref = Prefs.get(context);
            SharedPreferences.Editor edit = pref.edit();

            // cRESET clears the auto-login key, the push registration id and the device id, and
            // resets app settings. It shows no notification.
            if (model.get_type().equals("cRESET")) {
                edit.remove("AutoLoginKey");
                edit.remove("PushRegistrationID");
                AppSetting.getInstance(context).reset(context);

                edit.remove("DeviceId");
                // commit writes synchronously, so the cleared keys are on disk before the method
                // returns.
                edit.commit();
                return;
            }

            // The user's popup preference applies to all types except cTEXT and cEMER, which
            // always open the popup.
            boolean showPopup = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("popup", false);

            ////////////////////////////////////////////////////////////////
            // cEMER, cTEXT should show pop-up
            ////////////////////////////////////////////////////////////////
            String title = IntentBuilder.getText(this, model.get_type());
            if (model.get_type().equals(KEY_TEXT)) {
                showPopup = true;
            } else if (model.get_type().equals("cEMER")) {
                showPopup = true;
            } else if (model.get_type().equals("SMS")) {
                title = model.get_type() + " (" + model.get_new() + ")";
            }

            // For example, type "SMS" with new "3" and sender "admin" gives the title "[SMS
            // (3)]admin".
            title = "[" + title + "]" + model.get_sender();

            GroupwareNotification.createNotificationChannel(context);

            // The channel created just above is "Miraria_Native_Groupware", and this builder uses
            // it.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"Miraria_Native_Groupware");
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(model.get_title());
            mBuilder.setTicker(model.get_title());
            mBuilder.setSmallIcon(R.drawable.ic_gw_notification);
            mBuilder.setWhen(System.currentTimeMillis());
            // The sound comes from getUriSound, which returns the user's chosen sound or a system
            // default.
            mBuilder.setSound(getUriSound(context), AudioManager.STREAM_NOTIFICATION);

            // create a push notification.
            Notification notification = mBuilder.build();

            // if the call status is idle then notify.
            boolean isTelephoneIdle = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE;

            if (isTelephoneIdle) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                if (AudioManager.RINGER_MODE_VIBRATE == am.getRingerMode()) {
                    // In vibrate mode the defaults are replaced with vibration alone. Otherwise
                    // lights are added to whatever defaults the builder set.
                    notification.defaults = Notification.DEFAULT_VIBRATE;
                } else {
                    notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;
                }
            }
            // The counter starts at 1 and is incremented before use, so the first notification
            // gets id 2. A stored value above 100000000 wraps to 0 and the next id becomes 1.
            int id = pref.getInt(NOTI_KEY, 1);
            id = id > 100000000 ? 0 : id;
            edit.putInt(NOTI_KEY, ++id);
            edit.commit();
            // The notification id is also used as the PendingIntent request code, so each
            // notification gets its own PendingIntent.
            notification.contentIntent = getPendingIntent(context, model, id);
            //set to notification manager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing an id would replace an earlier notification, which the incrementing counter
            // avoids until it wraps.
            notificationManager.notify(id, notification);

            // The "openbtn" extra depends on what is on top. If the app is on top or the popup is
            // open, only SMS and cTEXT types get the button. Otherwise every type except cEMER
            // gets it, and cEMER leaves the extra unset.
            if (showPopup) {
                Log.v("popup true");
                Intent intentPopup = new Intent(context, PushNotifyPopup.class);
                // Only the top task is checked. Status 1 or 2 means the user is already in the app
                // or in its popup.
                int runningStatus = runningStatus(context, model);
                intentPopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intentPopup.putExtra("data", model);
                // Here the open button appears only for SMS and for types containing cTEXT.
                if (runningStatus == 2 || runningStatus == 1) { // running groupware, or its popup open
                    if (model.get_type().equals("SMS") || model.get_type().contains(KEY_TEXT)) {
                        intentPopup.putExtra("openbtn", true);
                    } else {
                        intentPopup.putExtra("openbtn", false);
                    }
                } else {
                    if (!model.get_type().equals("cEMER")) {
                        intentPopup.putExtra("openbtn", true);
                    }
                }
                Log.v(TAG, "notificatonID : " + id);
                // The id is passed along so the popup can refer to the notification it came with.
                intentPopup.putExtra(NOTIFICATION_ID, id);
                context.startActivity(intentPopup);
            }
        }

        private static PendingIntent getPendingIntent (Context context, ReceivedPushModel model,int notificationId){
            // IntentBuilder picks the target activity from the model.
            Intent targetIntent = IntentBuilder.build(context, model);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The "Service" extra marks the activity as started from a push notification.
            targetIntent.putExtra(START_FROM_SMSRECEIVERSERVICE_KEY, true);
            // FLAG_ONE_SHOT lets the intent fire once. FLAG_UPDATE_CURRENT refreshes the extras if
            // a PendingIntent with the same request code still exists, and FLAG_IMMUTABLE prevents
            // later changes by its holder.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    notificationId,
                    targetIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            return contentIntent;
        }

        /**
         * Returns the user's "sound" preference as a Uri. If parsing it throws, it falls back to
         * the system notification sound, then the ringtone, then the alarm sound.
         */
        public final static Uri getUriSound ( Context context){
            Uri defaultRingtoneUri = null;

            final SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context.getApplicationContext());
            try {
                String suri = sharedPreferences.getString("sound", null);
                defaultRingtoneUri = Uri.parse(suri);
            } catch (Exception e) {
                defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (defaultRingtoneUri == null) {
                    defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    if (defaultRingtoneUri == null) {
                        defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    }
                }
            }

            // A last try at the notification default, for when the parse gave null without
            // throwing.
            if (defaultRingtoneUri == null) {
                defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            return defaultRingtoneUri;
        }

        /**
         * Looks at the base activity of the most recent task only: the popup gives 1, and any app
         * activity gives 2 but only for pushes with no article number. Anything else, including an
         * empty task list, gives 0.
         */
        private int runningStatus (Context context, ReceivedPushModel model){
            ActivityManager.RunningTaskInfo mRunningTask;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator<ActivityManager.RunningTaskInfo> itr = activityManager.getRunningTasks(1).iterator();
            if (itr.hasNext()) {
                mRunningTask = itr.next();
                if (mRunningTask != null) {
                    ComponentName componentInfo = mRunningTask.baseActivity;
                    if (PushNotifyPopup.class.getName().equals(componentInfo.getClassName())) {
                        return POPUP_IS_OPENNED; // pop-up is openned
                    } else if ((model.get_article_no() == null || model.get_article_no().length() < 1)
                            && context.getPackageName().equals(componentInfo.getPackageName())) {
                        return GROUPWARE_IS_OPENNED; // groupware is opened. and push is cTEXT, cEMER
                    }
                } else {
                    Log.v("mRunningTask is null");
                }
            }

            return 0;
        }
    }
