package com.Miraria.GlobalGroupware;

import android.app.Application;

/**
 * Application class: sets up Prefs and tells which memo (whisper) screen the app opens.
 */
public class MirariaApp extends Application {

	private static final String WHISPER_ACTIVITY = "com.Miraria.GlobalGroupware.whisper.WhisperActivity";

	@Override
	public void onCreate() {
		super.onCreate();
		Prefs.init(this);
	}

	/**
	 * The whisper screen, looked up by name so the app runs before that module is built in;
	 * null when it is absent.
	 */
	public static Class<?> getWhisperActivityClass() {
		try {
			return Class.forName(WHISPER_ACTIVITY);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
