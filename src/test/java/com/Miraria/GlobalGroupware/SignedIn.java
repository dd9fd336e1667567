package com.Miraria.GlobalGroupware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.Miraria.GlobalGroupware.database.DataBaseHelper;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.GlobalGroupware.login.LoginActivity;
import com.Miraria.GlobalGroupware.login.model.MenuItemModel;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** Test help: a fresh process signed in for real on the login screen against the stand-in. */
public final class SignedIn {
	public static final StandIn server = StandIn.start();
	/** libfaketime (FAKETIME: a run on another day) makes the JVM about ten times slower: waits take that much longer. */
	private static final int SLOW = System.getenv("FAKETIME") == null ? 1 : 10;

	private SignedIn() {
	}

	/** A date as the seed writes it (its day is 2026-12-16), moved to today as the stand-in moves the seed's dates. */
	public static String moved(String seedDate) {
		return server.store().moved(seedDate);
	}

	/** Forgets the app's singletons (a new process), signs in as alice, returns the home intent. */
	public static Intent alice() throws Exception {
		return as("alice", "alice123");
	}

	/** Forgets the app's singletons (a new process), signs in as this seed user, returns the home intent. */
	public static Intent as(String id, String password) throws Exception {
		freshProcess();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.domain)).setText(server.domain());
		((EditText) login.findViewById(R.id.id)).setText(id);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((CheckBox) login.findViewById(R.id.chkAutoLogin)).setChecked(false);
		// the started list is the app's: drop what was started before (a logout's splash), so the wait is for this sign-in's home
		shadowOf(login).clearNextStartedActivities();
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * Signs in as alice, opens the home screen and the module of a menu name the way a home row or
	 * a tab opens it, and returns that module's screen, created, visible and idle.
	 */
	public static <T extends Activity> T open(String menu) throws Exception {
		return open(menu, "alice", "alice123");
	}

	/** As {@link #open(String)}, signed in as this seed user. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(String menu, String id, String password) throws Exception {
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, as(id, password)).setup().visible().get();
		GlobalGroupwareTabBarListener.openMenu(home, menu);
		Intent next = shadowOf(home).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, next).setup().visible().get();
		idle(300);
		return screen;
	}

	/** Taps the home screen's tab of a menu name (the tabs are the user's menus) and returns the intent it starts. */
	public static Intent tab(GlobalGroupware home, String menu) {
		List<MenuItemModel> menus = AppSetting.getInstance(home).getMenus();
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).getName().equals(menu)) {
				((RadioGroup) home.findViewById(R.id.bottomMenu_contactmain)).getChildAt(i).performClick();
				ShadowLooper.idleMainLooper();
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tab " + menu);
	}

	/** Idles the main looper for a while (lets replies on worker threads arrive). */
	public static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis * SLOW;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the stand-in has answered a request whose "METHOD /path?query" contains the text. */
	public static void waitForRequest(final String part, final int after) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> r = server.requests();
				for (int i = after; i < r.size(); i++) {
					if (r.get(i).contains(part))
						return true;
				}
				return false;
			}
		});
		idle(100);
	}

	/**
	 * Forgets the app's in-memory singletons, as a new process would. (Earlier tests' file
	 * observers need nothing here: ClosingShadowFileObserver closes them before each test.)
	 */
	public static void freshProcess() throws Exception {
		clear(AppSetting.class, "instance");
		clear(DataBaseHelper.class, "instance");
		clear(GWControlFileUpdateModel.class, "instance");
		clear(com.Miraria.GlobalGroupware.core.http.HttpDownloadFileManager.class, "instance");
		clear(com.Miraria.GlobalGroupware.lazyloading.ImageLoader.class, "instance");
		clear(com.Miraria.GlobalGroupware.lazyloading.FileLoader.class, "instance");
	}

	/** Idles the main looper until the condition holds (replies come on worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000 * SLOW;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static void clear(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
