/*
 * Takes push messages on a background handler thread, adds article details fetched over HTTP when
 * the push names an article, stores each one, and posts a notification and possibly a popup.
 * Callers go through beginStartingService, which takes a shared partial wake lock and starts the
 * service. onStartCommand queues each intent with its start id on ServiceHandler, which calls
 * handleDefault and then handlePush. finishStartingService stops that start id and releases the
 * lock only when stopSelfResult reports the start id was the latest one.
 */
package com.Miraria.GlobalGroupware;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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

import java.util.List;

import org.apache.http.client.HttpClient;

import quang.pushnotification.base.model.ReceivedPushModel;

public class SmsReceiverService extends Service {
	public static final String TAG = "SmsReceiverService";
	public static final String NOTIFICATION_ID = "noid";
	private static final String NOTI_KEY = "notificationID";
	public static final String START_FROM_SMSRECEIVERSERVICE_KEY = "Service";
	// request flag
	public static final int KEY_REQUEST_DATA = -1;
	public static final int KEY_REQUEST_ERROR = -2;
	public static final String KEY_TEXT = "cTEXT", KEY_BOARD = "board";
	public static final String DEFAULT_RINGSTONE = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	/**
	 * One wake lock for the whole process, created on first use. It is not reference counted, so a
	 * single release undoes any number of acquires.
	 */
	static private PowerManager.WakeLock mStartingService;
	static final private Object mStartingServiceSync = new Object();
	// open status
	private static final int POPUP_IS_OPENNED = 1;
	private static final int GROUPWARE_IS_OPENNED = 2;
	private RequestManager requestManager;
	private WorkerFactory factory = new WorkerFactory();
	private IWorker iWorker;
	/**
	 * One client is built with the service and reused for every worker request in handleDefault.
	 */
	private HttpClient httpClient = new AppEngineClient(this).getNewHttpClient();
	private Context context;

	/**
	 * Runs on the handler thread. A push without an article number is stored and notified as it
	 * is. Otherwise the article is fetched, and on success its message, sender and time replace
	 * the push's own. Every branch ends with handlePush followed by finishStartingService for the
	 * same id.
	 */
	private void handleDefault(ReceivedPushModel model, int serviceId) {
		if (model == null || TextUtils.isEmpty(model.get_article_no())) {
			handlePush(model, context);
			finishStartingService(this, serviceId);
		} else {
			Request request = requestManager.getId(model);
			iWorker = factory.getWorker(httpClient, request, context);
			ArticalItemModel item = (ArticalItemModel) iWorker.doWork(request);

			if (item != null && item.isSuccess()) {
				model.setArtical(item);
				if (!TextUtils.isEmpty(item.getMessage())) model.set_title(item.getMessage());
				if (!TextUtils.isEmpty(item.getSender())) model.set_sender(item.getSender());
				// The article timestamp is in seconds and the model keeps milliseconds, so 90
				// becomes 90000.
				model.set_time(item.getTimestamp() * 1000L);
				if (model != null && KEY_BOARD.equals(model.get_type())) {
					String value = item.getDocuId();
					// Drops the last two characters before the board lookup, so "1001xs" becomes
					// "1001". An empty id is passed on unchanged.
					if (!TextUtils.isEmpty(value)) value = value.substring(0, value.length() - 2);
					request = requestManager.getBoardId(value);
					iWorker = factory.getWorker(httpClient, request, context);
					BoardPushValue temp = (BoardPushValue) iWorker.doWork(request);
					// A board the server does not know (or no reply) leaves the docu id as it came.
					// The secure flag comes from the last character of the push's own docu id, not
					// the article's. Only "s" counts as secure.
					if (temp != null && temp.isOk()) {
					value = model.getDocuId();
					// Takes only the final character, so "1001xs" yields "s".
					value = value.substring(value.length() - 1, value.length());
					temp.setSecure("s".equals(value) ? true : false);
					model.setDocuId(temp.toValue());
					}
				}
				handlePush(model, context);
				finishStartingService(this, serviceId);
			} else {
				handlePush(model, context);
				finishStartingService(this, serviceId);
			}
		}
	}

	@Override
	public void onCreate() {
		Log.v("SmsReceiverService.onCreate()");
		// Runs at background priority so the network and database work in handleDefault and
		// handlePush stays off the main thread. Messages are handled one at a time, in the order
		// they were sent.
		final HandlerThread thread = new HandlerThread("MIRARIA_GROUPWARE", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		context = getApplicationContext();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		// Must be set up before the first message arrives, because handleDefault uses it for every
		// push that has an article number.
		requestManager = new RequestManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("SmsReceiverService.onStart()");
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		// With START_STICKY the system may restart the service with a null intent. The default
		// branch of the handler skips such an intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	/**
	 * Dispatches on msg.arg1. The two negative flags are handled directly, and any other value is
	 * treated as a start id whose intent carries the push under "data".
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			if (msg == null) return;
			final int serviceId = msg.arg1;
			Log.v("DKM", "serviceId" + serviceId);
			switch (serviceId) {
			case KEY_REQUEST_ERROR:
				finishStartingService(SmsReceiverService.this, serviceId);
				break;
			case KEY_REQUEST_DATA:
				// Message carries a push model directly
				ReceivedPushModel model = (ReceivedPushModel) msg.obj;
				handlePush(model, context);
				finishStartingService(SmsReceiverService.this, serviceId);
				break;
			default:
				intent = (Intent) msg.obj;
				if (intent != null) {
					final ReceivedPushModel pushItem = (ReceivedPushModel) intent.getParcelableExtra("data");
					handleDefault(pushItem, serviceId);
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.v("SMSReceiverService: onDestroy()");
		// Quitting the looper ends the handler thread. Messages still queued are discarded without
		// being handled.
		mServiceLooper.quit();
	}

	/**
	 * Every push is stored first, cRESET included. cRESET then clears login, registration and device
	 * keys and returns without a notification. cTEXT and cEMER force a popup whatever the
	 * "popup" preference says.
	 */
	private void handlePush(ReceivedPushModel model, Context context) {
		int openStatus = 0;
		NotificationAdapter notiData = new NotificationAdapter(context);
		notiData.open();
		notiData.insert(model);
		notiData.close();
		SharedPreferences prefs = Prefs.get(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (model.get_type().equals("cRESET")) {
			editor.remove("AutoLoginKey");
			editor.remove("PushRegistrationID");
			AppSetting.getInstance(context).reset(context);
			editor.remove("DeviceId");
			editor.commit();
			return;
		}
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// The popup is off unless the user turned the "popup" preference on.
		boolean isPopup = sharedPref.getBoolean("popup", false);
		String type = IntentBuilder.getText(this, model.get_type());
		if (model.get_type().equals(KEY_TEXT) || model.get_type().equals("cEMER")) {
			isPopup = true;
		} else if (model.get_type().equals("SMS")) {
			// For example, an SMS whose new count is "3" gets the type "SMS (3)".
			type = model.get_type() + " (" + model.get_new() + ")";
		}
		// For example, type "SMS (3)" with sender "admin" gives the title "[SMS (3)]admin".
		type = "[" + type + "]" + model.get_sender();
		// From Android 8 a notification shows only on a channel: the FCM path's one.
		GroupwareNotification.createNotificationChannel(context);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, GroupwareNotification.CHANNEL_ID);
		// setting notification
		builder.setAutoCancel(true);
		builder.setContentTitle(type);
		builder.setContentText(model.get_title());
		builder.setTicker(model.get_title());
		builder.setSmallIcon(R.drawable.ic_gw_notification);
		builder.setWhen(System.currentTimeMillis());
		builder.setSound(getUriSound(context), AudioManager.STREAM_NOTIFICATION);
		final Notification notification = builder.build();
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Sound and light defaults are adjusted only when no call is ringing or in progress.
		boolean shouldAlert = (phone.getCallState() == TelephonyManager.CALL_STATE_IDLE) ? true : false;
		// check default setting
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (shouldAlert)
			if (1 == audio.getRingerMode()) {
				notification.defaults = Notification.DEFAULT_VIBRATE;
			} else {
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			}
		// The notification id is a counter kept in preferences. A stored 5 gives 6, and a stored
		// 100000001 wraps to 0 and then gives 1. Distinct ids keep earlier notifications from
		// being replaced and give each PendingIntent its own request code.
		int notificationID = prefs.getInt(NOTI_KEY, 1);
		if (notificationID > 100000000) notificationID = 0;
		notificationID++;
		editor.putInt(NOTI_KEY, notificationID);
		editor.commit();
		// The notification id doubles as the request code, so each notification's PendingIntent
		// keeps its own extras.
		notification.contentIntent = getPendingIntent(context, model, notificationID);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationID, notification);
		if (isPopup) {
			Log.v("popup true");
			Intent i = new Intent(context, PushNotifyPopup.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			i.putExtra("data", model);
			openStatus = runningStatus(context, model);
			// When the groupware app or the popup is in front, the popup's open button is offered
			// only for SMS or types containing "cTEXT".
			if (openStatus == SmsReceiverService.GROUPWARE_IS_OPENNED || openStatus == SmsReceiverService.POPUP_IS_OPENNED) {
				if (model.get_type().equals("SMS") || model.get_type().contains(KEY_TEXT)) {
					i.putExtra("openbtn", true);
				} else {
					i.putExtra("openbtn", false);
				}
			} else {
				// In any other state the open button is shown unless the push is cEMER.
				if (!model.get_type().equals("cEMER")) {
					i.putExtra("openbtn", true);
				}
			}
			Log.v(TAG, "notificatonID : " + notificationID);
			// The popup gets the same id as the notification just posted.
			i.putExtra(NOTIFICATION_ID, notificationID);
			context.startActivity(i);
		}

	}

	/**
	 * Wraps the intent built from the push. FLAG_ONE_SHOT lets it fire once, FLAG_UPDATE_CURRENT
	 * replaces the extras of an existing match, and FLAG_IMMUTABLE stops the sender from changing
	 * it.
	 */
	private static PendingIntent getPendingIntent(Context context, ReceivedPushModel model, int requestCode) {
		Intent intent = IntentBuilder.build(context, model);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
		// Marks the launched activity as opened from this service's notification.
		intent.putExtra(START_FROM_SMSRECEIVERSERVICE_KEY, true);
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT + PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Uses the "sound" preference when it parses. When it is missing, Uri.parse throws on the
	 * null, and the fallback tries the default notification sound, then the ringtone, then the
	 * alarm.
	 */
	public final static Uri getUriSound(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Uri uri = null;
		try {
			uri = Uri.parse(sharedPref.getString("sound", null));
		} catch (Exception e) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (uri == null) {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				if (uri == null) {
					uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				}
			}
		}
		// Last guard: a null result still ends up as the default notification sound.
		if (uri == null) uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		return uri;
	}

	/**
	 * Looks only at the top task. If its base activity is PushNotifyPopup, the result is
	 * POPUP_IS_OPENNED. Because && binds tighter than ||, a null article number alone gives
	 * GROUPWARE_IS_OPENNED, while an empty one also needs the task to belong to this package.
	 */
	private int runningStatus(Context context, ReceivedPushModel model) {
		int status = 0;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> mRunningTasks = am.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo mRunningTask : mRunningTasks) {
			if (mRunningTask != null) {
				ComponentName componentName = mRunningTask.baseActivity;
				String name = componentName.getClassName();
				if (PushNotifyPopup.class.getName().equals(name)) {
					status = SmsReceiverService.POPUP_IS_OPENNED;
				} else if (model.get_article_no() == null
						|| model.get_article_no().length() < 1 && context.getPackageName().equals(componentName.getPackageName())) {
					status = SmsReceiverService.GROUPWARE_IS_OPENNED;
				}
			} else {
				Log.v("mRunningTask is null");
			}
			// Only the first entry is examined.
			break;
		}
		return status;
	}

	/**
	 * Acquires the lock before starting the service so the device stays awake until the handler
	 * finishes. The synchronized block pairs this with finishStartingService.
	 */
	public static void beginStartingService(Context context, Intent intent) {
		synchronized (mStartingServiceSync) {
			Log.v("SmsReceiverService.beginStartingService()");
			if (mStartingService == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GROUPWARE.SmsReceiverService");
				mStartingService.setReferenceCounted(false);
			}
			mStartingService.acquire();
			context.startService(intent);
		}
	}

	/**
	 * stopSelfResult returns true only when startId is the most recent start. An older id
	 * therefore leaves the service running and the lock held for the newer work.
	 */
	public static void finishStartingService(Service service, int startId) {
		synchronized (mStartingServiceSync) {
			Log.v("SMSReceiverService: finishStartingService()");
			if (mStartingService != null) {
				if (service.stopSelfResult(startId)) {
					mStartingService.release();
				}
			}
		}
	}
}
