package quang.pushnotification.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The XMPP push client's service, started by ServiceManager and looked for by
 * Util.isMyServiceRunning. No XMPP push server is reachable here (the stand-in server speaks no
 * XMPP), so it holds no connection: a notification reaches the app as the
 * org.androidpn.client.SHOW_NOTIFICATION broadcast that NotificationReceiver takes.
 */
public class NotificationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
