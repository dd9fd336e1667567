package com.Miraria.GlobalGroupware.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;
import com.dalvador.websocket.newcount.observer.SKFileObserver;

import java.io.File;

/**
 * FragmentActivity base of the tabbed screens. While the screen is in front it watches the
 * unread-count file; when the count feed rewrites it, the counts are reloaded and
 * onUpdateCountNumberWebSocket() runs on the UI thread.
 */
public class BaseActivityVer2 extends FragmentActivity implements SKFileObserver.SKFileObserverDelegate {

	private SKFileObserver countFileObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer watches the directory, so it works before the count file exists.
		String countFile = GWControlFileUpdateModel.getInstance(this).getFilePath();
		countFileObserver = new SKFileObserver(new File(countFile).getParent());
		countFileObserver.setDelegate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		countFileObserver.startWatching();
	}

	@Override
	protected void onPause() {
		super.onPause();
		countFileObserver.stopWatching();
	}

	@Override
	public void didSKFileObserverChanged(String path) {
		GWControlFileUpdateModel.getInstance(this).loadFromFile();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					onUpdateCountNumberWebSocket();
				}
			}
		});
	}

	/**
	 * Called when the unread counts may have changed. Screens showing counts redraw them here.
	 */
	protected void onUpdateCountNumberWebSocket() {
	}
}
