package com.dalvador.websocket.newcount;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;

/**
 * Background service that owns the unread-count feed. Count messages it receives go into the
 * count file through GWControlFileUpdateModel; screens watch that file. Logout stops it.
 */
public class WebSocketService extends Service {

	public static void stopWebSocketService(Context context) {
		context.stopService(new Intent(context, WebSocketService.class));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The counts belong to the session that is ending.
		GWControlFileUpdateModel.getInstance(this).clear();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
