package com.Miraria.GlobalGroupware;

import android.os.FileObserver;

import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowFileObserver;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's file observer, whose watch services are closed before the next test begins. Each
 * observer (every screen on BaseActivityVer2 makes one) opens a watch service, an inotify instance
 * of which a user has 128, and Robolectric closes none. Registered for all tests in
 * robolectric.properties; {@link BeforeEachTest} is found through META-INF/services.
 */
@Implements(FileObserver.class)
public class ClosingShadowFileObserver extends ShadowFileObserver {

	private static final List<ClosingShadowFileObserver> made = new ArrayList<>();

	public ClosingShadowFileObserver() {
		synchronized (made) {
			made.add(this);
		}
	}

	/** Stops every observer made so far, ends its watcher thread and closes its watch service. */
	static void closeAll() throws Exception {
		List<ClosingShadowFileObserver> all;
		synchronized (made) {
			all = new ArrayList<>(made);
			made.clear();
		}
		for (ClosingShadowFileObserver observer : all)
			observer.stopWatching();
		// A stopped watcher still waits for one more event: interrupted, it returns.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("ShadowFileObserver".equals(thread.getName())) {
				thread.interrupt();
				thread.join(1000);
			}
		}
		for (ClosingShadowFileObserver observer : all)
			((WatchService) ReflectionHelpers.getField(observer, "watchService")).close();
	}

	/** Closes the last test's observers as each test sets up its application. */
	public static class BeforeEachTest implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			try {
				closeAll();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
