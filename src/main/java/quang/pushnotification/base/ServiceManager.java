package quang.pushnotification.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Controls the push notification service and the push account kept in "client_preferences".
 */
public class ServiceManager {
	private static final String SERVICE_CLASS = "quang.pushnotification.service.NotificationPushService";
	private final Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	/** Starts the XMPP push client (NotificationService). */
	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}

	/** Stops the push handling service (NotificationPushService) and the XMPP push client. */
	public void stopServiceNoti() {
		context.stopService(new Intent().setClassName(context, SERVICE_CLASS));
		context.stopService(new Intent(context, NotificationService.class));
	}

	/**
	 * Forgets the push account: XMPP_USERNAME (the device id) and XMPP_PASSWORD (the token).
	 */
	public void clearAccount() {
		SharedPreferences.Editor editor = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit();
		editor.remove("XMPP_USERNAME");
		editor.remove("XMPP_PASSWORD");
		editor.commit();
	}
}
