/*
 * Walks the app once from its launcher to the home screen, against a server started here, and
 * leaves a PNG of the login and home screens in target/screens with their visible text printed to
 * standard output. Its only check is that the sign-in reaches the home screen within 15 seconds.
 * show() draws each activity's decor view into a bitmap and saves it, then uses collect() to walk
 * the view tree for the shown text, with hints in place of empty fields and masking for passwords.
 */
package com.Miraria.GlobalGroupware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/**
 * The start (README): runs the stand-in server and the app from its launcher, signs in with a seed
 * account, and saves a PNG of each screen it shows under target/screens/, printing its visible text.
 * Run with: mvn test -Dtest=TheStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TheStart {

	@Test
	public void start() throws Exception {
		// Starts a server for this run; its domain is typed into the login screen below.
		StandIn server = StandIn.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
		// visible() attaches the window, so the login screen has a laid-out size when show() draws
		// it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().visible().get();
		((EditText) login.findViewById(R.id.domain)).setText(server.domain());
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.password)).setText("alice123");
		show("login", login);
		login.findViewById(R.id.btnLogin).performClick();
		Intent home = null;
		// Polls every 20 ms for up to 15 s, idling the main looper so the sign-in reply from a
		// worker thread is handled, then looks for the started home intent.
		for (long end = System.currentTimeMillis() + 15000; home == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			home = shadowOf(login).getNextStartedActivity();
		}
		if (home == null)
			throw new AssertionError("sign-in did not reach the home screen");
		GlobalGroupware main = Robolectric.buildActivity(GlobalGroupware.class, home).setup().visible().get();
		// Idles for 1.5 s so the home screen's replies arrive and its rows are drawn before the
		// capture.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper();
		show("home", main);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Bitmap dimensions must be at least 1, so a view with width or height 0 still yields a 1
		// by 1 image instead of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens on the first run; later runs overwrite the same file
		// names.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + name + " screen (" + file + ") ==" + text);
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint, so empty fields still print their label.
			CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			// Password fields print their transformed, masked form, so the typed password is not
			// written to the output.
			if (tv.getTransformationMethod() instanceof PasswordTransformationMethod && tv.getText().length() > 0)
				s = tv.getTransformationMethod().getTransformation(tv.getText(), tv).toString();
			if (s != null && s.length() > 0)
				text.append("\n  ").append(s);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}
}
