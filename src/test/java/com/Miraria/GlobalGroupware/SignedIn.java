package com.Miraria.GlobalGroupware;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Miraria.GlobalGroupware.database.DataBaseHelper;
import com.Miraria.GlobalGroupware.login.LoginActivity;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** Test help: a fresh process signed in for real on the login screen against the stand-in. */
public final class SignedIn {
	public static final StandIn server = StandIn.start();

	private SignedIn() {
	}

	/** Forgets the app's singletons (a new process), signs in as alice, returns the home intent. */
	public static Intent alice() throws Exception {
		freshProcess();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.domain)).setText(server.domain());
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.password)).setText("alice123");
		((CheckBox) login.findViewById(R.id.chkAutoLogin)).setChecked(false);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	/** Forgets the app's in-memory singletons, as a new process would. */
	public static void freshProcess() throws Exception {
		clear(AppSetting.class, "instance");
		clear(DataBaseHelper.class, "instance");
		clear(GWControlFileUpdateModel.class, "instance");
		clear(com.Miraria.GlobalGroupware.core.http.HttpDownloadFileManager.class, "instance");
	}

	/** Idles the main looper until the condition holds (replies come on worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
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
