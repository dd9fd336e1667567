package com.dalvador.websocket.newcount;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.Miraria.GlobalGroupware.AppSetting;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Background service that owns the unread-count feed: a websocket to the groupware server
 * (ws://domain/ws/count, signed in with the session cookie) whose count messages
 * (GWSocketResponseModel JSON) go into the count file through GWControlFileUpdateModel; screens
 * watch that file. Started after login; logout stops it.
 */
public class WebSocketService extends Service {

	private static final String TAG = "WebSocketService";
	private static final String PATH = "/ws/count";

	private WebSocketClient socket;

	public static void startWebSocketService(Context context) {
		context.startService(new Intent(context, WebSocketService.class));
	}

	public static void stopWebSocketService(Context context) {
		context.stopService(new Intent(context, WebSocketService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (socket == null || socket.isClosed()) {
			connect();
		}
		return START_STICKY;
	}

	private void connect() {
		AppSetting setting = AppSetting.getInstance(this);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "hmail_key=" + setting.getHmailKey() + "; MIRARIA_GW=" + setting.getCookie());
		try {
			socket = new WebSocketClient(new URI("ws://" + setting.getDomain() + PATH), headers) {
				@Override
				public void onOpen(ServerHandshake handshake) {
					Log.v(TAG, "count feed open");
				}

				@Override
				public void onMessage(String message) {
					GWControlFileUpdateModel.getInstance(WebSocketService.this).save(message);
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					Log.v(TAG, "count feed closed: " + reason);
				}

				@Override
				public void onError(Exception e) {
					Log.v(TAG, "count feed error: " + e.getMessage());
				}
			};
			socket.connect();
		} catch (Exception e) {
			Log.v(TAG, "count feed not opened: " + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (socket != null) {
			socket.close();
		}
		// The counts belong to the session that is ending.
		GWControlFileUpdateModel.getInstance(this).clear();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
