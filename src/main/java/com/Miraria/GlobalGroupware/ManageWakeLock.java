package com.Miraria.GlobalGroupware;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wake locks for the push and download popups: a full lock turns the screen on for a popup, a
 * partial lock keeps the CPU running while a push is handled. Each is held at most once.
 */
public class ManageWakeLock {

	private static final String TAG = "GlobalGroupware:ManageWakeLock";
	/** A full lock is released by itself after this time (ms) so the screen can turn off again. */
	private static final long FULL_TIMEOUT = 30 * 1000;

	private static PowerManager.WakeLock fullWakeLock = null;
	private static PowerManager.WakeLock partialWakeLock = null;

	@SuppressWarnings("deprecation")
	public static synchronized void acquireFull(Context context) {
		if (fullWakeLock != null && fullWakeLock.isHeld()) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		fullWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, TAG + ":full");
		fullWakeLock.setReferenceCounted(false);
		fullWakeLock.acquire(FULL_TIMEOUT);
	}

	public static synchronized void acquirePartial(Context context) {
		if (partialWakeLock != null && partialWakeLock.isHeld()) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":partial");
		partialWakeLock.setReferenceCounted(false);
		partialWakeLock.acquire();
	}

	public static synchronized void releaseFull() {
		if (fullWakeLock != null && fullWakeLock.isHeld()) {
			fullWakeLock.release();
		}
		fullWakeLock = null;
	}

	public static synchronized void releasePartial() {
		if (partialWakeLock != null && partialWakeLock.isHeld()) {
			partialWakeLock.release();
		}
		partialWakeLock = null;
	}

	public static synchronized void releaseAll() {
		releaseFull();
		releasePartial();
	}
}
