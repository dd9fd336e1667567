/*
 * Drives the app from its launcher through a real sign-in against the shared test server to the
 * home screen, then checks what the home screen does with that session: counts, tabs, home rows,
 * slider, home button, shake, logout, auto-login, screen capture, and the pc and shop tabs. The
 * @Before hook clears the app's singletons before every test, so each test starts as a new process
 * with no sign-in in memory. Sign-in runs on worker threads, so the helpers click the login button
 * and poll the main looper until the login screen starts its next activity. openHome then waits
 * until the server's latest request is the home screen's count refresh. The one test that edits
 * the server's store puts the edit back in a finally block.
 */
package com.Miraria.GlobalGroupware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.core.SliderFragment;
import com.Miraria.GlobalGroupware.database.DataBaseHelper;
import com.Miraria.GlobalGroupware.login.LoginActivity;
import com.Miraria.GlobalGroupware.login.model.MenuItemModel;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.mail.MailTreeFragment;
import com.Miraria.GlobalGroupware.providers.GroupwareProvider;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import standin.StandIn;
import standin.Store;

/**
 * The start: launcher -> login (against the stand-in) -> home screen, and what the home screen
 * does (counts, tab bar, home rows, slider, home button, shake, logout, auto-login, capture, pc, emart).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The server that SignedIn starts; the tests sign in to its domain and read its store and
	 * request log to check what the app sent.
	 */
	private static final StandIn server = SignedIn.server;

	/**
	 * Clearing AppSetting and the other singletons makes each one rebuild from the current test's
	 * application instead of keeping an earlier test's session.
	 */
	@Before
	public void freshProcess() throws Exception {
		// each test is a fresh install: drop the app's singletons of an earlier test
		SignedIn.freshProcess();
	}

	@Test
	public void launchShowsLoginScreen() {
		// started by the launcher with no action at all
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
		// A launch with no action must forward to the login screen; if the splash had started
		// nothing, next would be null and the following line would fail on it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is built into a real activity so that the login screen's views are
		// checked, not only the intent's class name.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertTrue(login.findViewById(R.id.domain).isShown());
		assertTrue(login.findViewById(R.id.btnLogin).isShown());
	}

	@Test
	public void signInShowsHomeWithCountsAndMenus() throws Exception {
		// Auto-login is left off, so the assertions below see only what a plain sign-in stores.
		Intent next = signIn("alice", "alice123", false);
		assertEquals(GlobalGroupware.class.getName(), next.getComponent().getClassName());

		// AppSetting is read after the sign-in: it must hold the logged-in flag, the domain, the
		// bare user id, a non-empty cookie and the app title taken from the server.
		AppSetting setting = AppSetting.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(setting.isLogIn());
		assertEquals(server.domain(), setting.getDomain());
		assertEquals("alice", setting.getUserId());
		assertFalse(setting.getCookie().isEmpty());
		assertEquals("Example Groupware", setting.getStrAppTitle());
		// The sign-in also writes a row through the app's content provider; its first row must
		// carry the signed-in id in the USER_ID column.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(GroupwareProvider.CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("alice", c.getString(c.getColumnIndex("USER_ID")));
		c.close();
		// Prefs must keep the last login id and a non-empty device id after sign-in.
		assertEquals("alice", Prefs.get(RuntimeEnvironment.getApplication()).getString("LoginIdLast", ""));
		assertFalse(Prefs.get(RuntimeEnvironment.getApplication()).getString("DeviceId", "").isEmpty());

		GlobalGroupware home = openHome(next);
		TextView title = (TextView) home.findViewById(R.id.titletext);
		assertEquals("Example Groupware", title.getText().toString());
		// one count row per home item, the two items without counts (equip, timecard) share a row
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.homeRows);
		Store.Account alice = server.store().account("alice");
		// Worked case: if the account's home list had eight entries, the two count-less items
		// merged into one row would leave seven child views.
		assertEquals(alice.home.size() - 1, rows.getChildCount());
		View mailRow = rows.getChildAt(0);
		assertEquals("Mail", ((TextView) mailRow.findViewById(R.id.tvName)).getText().toString());
		// The mail row's left number must equal the count the server's store gives for mail for
		// this account, so the shown number comes from the count reply.
		assertEquals(String.valueOf(server.store().count("mail", alice)),
				((TextView) mailRow.findViewById(R.id.textViewLeft)).getText().toString());
		// the user's menus are the tabs
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.bottomMenu_contactmain);
		assertEquals(alice.menus.size(), tabs.getChildCount());
		// The tabs follow the order of AppSetting's menus, and the first menu is mail.
		assertEquals("mail", setting.getMenus().get(0).getName());
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, server.domain(), "alice", "wrong", false);
		login.findViewById(R.id.btnLogin).performClick();
		// The login shows a ProgressDialog while it waits, and ProgressDialog is itself an
		// AlertDialog, so the condition skips it and waits for the message dialog that is showing.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		assertEquals("Invalid ID or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused sign-in starts no screen and leaves AppSetting signed out.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(AppSetting.getInstance(login).isLogIn());
	}

	@Test
	public void sliderOpens() throws Exception {
		GlobalGroupware home = openHome(signIn("alice", "alice123", false));
		home.findViewById(R.id.btnSlider).performClick();
		ShadowLooper.idleMainLooper();
		// The slider is a fragment added under the tag slider; its list must have one entry per
		// home item held in AppSetting.
		SliderFragment slider = (SliderFragment) home.getSupportFragmentManager().findFragmentByTag("slider");
		assertNotNull(slider);
		assertTrue(home.findViewById(R.id.sliderContainer).isShown());
		ListView list = (ListView) slider.getView().findViewById(R.id.listView);
		assertEquals(AppSetting.getInstance(home).getHomeData().size(), list.getAdapter().getCount());
	}

	@Test
	public void openSliderShowsTheNewHomeRows() throws Exception {
		// The request count is taken before the home screen starts, so only a count request sent
		// by this screen ends the wait below.
		int before = server.requests().size();
		ActivityController<GlobalGroupware> c = Robolectric.buildActivity(GlobalGroupware.class,
				signIn("alice", "alice123", false)).setup().visible();
		// The first count refresh is answered before the slider opens, so its list starts from the
		// answered home data.
		SignedIn.waitForRequest("do=index_main&act=count", before);
		GlobalGroupware home = c.get();
		home.findViewById(R.id.btnSlider).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag("slider").getView().findViewById(R.id.listView);
		// the server drops memo from her home rows; back on the home screen the rows are asked for again
		List<String> rows = server.store().account("alice").home;
		// The store's home list is edited in place, and the finally block reinserts memo at the
		// same index because later tests use the same server.
		int at = rows.indexOf("memo");
		rows.remove(at);
		try {
			int from = server.requests().size();
			// Pausing and resuming is the return to the home screen; the resume sends a new count
			// request, and once it is answered the slider's open adapter must have one entry
			// fewer.
			c.pause().resume();
			SignedIn.waitForRequest("do=index_main&act=count", from);
			assertEquals(rows.size(), list.getAdapter().getCount());
		} finally {
			rows.add(at, "memo");
		}
	}

	@Test
	public void homeButtonReturnsHome() throws Exception {
		GlobalGroupware home = openHome(signIn("alice", "alice123", false));
		home.findViewById(R.id.home).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GlobalGroupware.class.getName(), next.getComponent().getClassName());
		// The home button restarts the home screen with REORDER_TO_FRONT, which brings the
		// existing instance forward instead of stacking a new one.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}

	@Test
	public void logoutThenNextLaunchShowsLogin() throws Exception {
		// Auto-login is turned on here, so the second half can show that a logout also stops the
		// next automatic sign-in.
		final GlobalGroupware home = openHome(signIn("alice", "alice123", true));
		clickTab(home, "logout");
		// the tab asked for the managed logout confirmation (1004); Robolectric's showDialog only
		// asks onCreateDialog(int), so the dialog is made here the way the platform makes it
		assertEquals(Integer.valueOf(1004), shadowOf(home).getLastShownDialogId());
		// Activity.onCreateDialog(int, Bundle) is protected, so reflection opens it; called on the
		// home screen, the platform version hands the id to the screen's own onCreateDialog(int).
		Method create = android.app.Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
		create.setAccessible(true);
		AlertDialog confirm = (AlertDialog) create.invoke(home, 1004, null);
		confirm.show();
		// Confirming the dialog starts the splash with ACTION_LOGOUT, checked on the started
		// intent below.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SplashActivity.ACTION_LOGOUT, next.getAction());
		// The logout finishes on a worker thread, so the test waits until AppSetting is signed out
		// and the server's last request is the token POST.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppSetting.getInstance(home).isLogIn() && lastRequest().equals("POST /eapproval/?mod=token");
			}
		});
		// The splash relaunched with the logout action must close itself, the same case
		// SplashActivityTest checks on its own.
		SplashActivity closing = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
		assertTrue(closing.isFinishing());

		// next launch: the login screen, filled in, and no automatic sign-in
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A launch with no action goes to the login screen.
		Intent login = shadowOf(splash).getNextStartedActivity();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		// During 300 ms of idling the login screen must send no request and start nothing, which
		// shows that no automatic sign-in is left.
		int requests = server.requests().size();
		idle(300);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(requests, server.requests().size());
		// The id field comes up filled with the last signed-in id, the same value that the sign-in
		// test finds under LoginIdLast.
		assertEquals("alice", ((EditText) screen.findViewById(R.id.id)).getText().toString());
	}

	@Test
	public void autoLoginOnNextLaunch() throws Exception {
		signIn("alice", "alice123", true);
		// A sign-in with the box checked stores a non-empty AutoLoginKey; freshProcess clears only
		// static in-memory fields, so that key outlives the simulated restart.
		assertFalse(Prefs.get(RuntimeEnvironment.getApplication()).getString("AutoLoginKey", "").isEmpty());
		// the process ends and the app is launched again
		SignedIn.freshProcess();
		// A plain LoginActivity with no intent: it must sign in by itself and start the home
		// screen without any click.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		assertEquals(GlobalGroupware.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppSetting.getInstance(login).isLogIn());
	}

	/**
	 * Native graphics mode makes drawing produce real pixels, so the saved capture is a real JPEG
	 * and not an empty file.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenCaptureSavesJpeg() throws Exception {
		GlobalGroupware home = openHome(signIn("alice", "alice123", false));
		// External storage is reported as mounted, so the capture has somewhere to save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// clickMenuItem returns the result of the activity's menu handling, so true means the
		// capture item exists and was handled.
		assertTrue(shadowOf(home).clickMenuItem(R.id.menuCapture));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog proposes a file name ending in .JPG, which the test keeps so it can find the
		// saved file.
		String name = ((EditText) dialog.findViewById(R.id.filename)).getText().toString();
		assertTrue(name.endsWith(".JPG"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		File saved = new File(StorageHelper.getDefaultDirectory(home) + name);
		// A positive length also proves the file exists, because File.length() is 0 for a missing
		// file.
		assertTrue(saved.length() > 0);
		FileInputStream in = new FileInputStream(saved);
		int b1 = in.read(), b2 = in.read();
		in.close();
		// JPEG files start with FF D8
		assertEquals(0xFF, b1);
		assertEquals(0xD8, b2);
	}

	@Test
	public void pcOpensBrowserOnTunnelPage() throws Exception {
		GlobalGroupware home = openHome(signIn("alice", "alice123", false));
		clickTab(home, "pc");
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The hkey parameter must be the hmail key that AppSetting holds after sign-in; this tab's
		// URL uses the /mobile/ path with ver=1.
		String hkey = AppSetting.getInstance(home).getHmailKey();
		assertEquals("https://" + server.domain() + "/mobile/login_app.php?mode=tunnel&type=pc&ver=1&hkey=" + hkey,
				browser.getData().toString());
	}

	@Test
	public void emartAsksTheServer() throws Exception {
		final GlobalGroupware home = openHome(signIn("alice", "alice123", false));
		clickTab(home, "emart");
		// The shop tab waits for a server reply before it starts anything, so the test polls until
		// an intent appears.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		});
		Intent shop = shadowOf(home).getNextStartedActivity();
		// The intent targets another app's package and passes the login id, a shop code and the
		// session cookie as extras; the cookie must equal the one AppSetting holds.
		assertEquals("cn.hugo.android.scanner", shop.getComponent().getPackageName());
		assertEquals("alice", shop.getStringExtra("Login_ID"));
		assertEquals("S-100", shop.getStringExtra("Login_ShopCode"));
		assertEquals(AppSetting.getInstance(home).getCookie(), shop.getStringExtra("Login_Session"));
	}

	@Test
	public void homeRowOpensItsModule() throws Exception {
		GlobalGroupware home = openHome(signIn("alice", "alice123", false));
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.homeRows);
		// the first row is mail's
		rows.getChildAt(0).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MailActivity.class.getName(), next.getComponent().getClassName());
		// The mail screen is built from the row's intent and idled once, so its folder tree
		// fragment is in place under the tag tree.
		MailActivity mail = Robolectric.buildActivity(MailActivity.class, next).setup().visible().get();
		ShadowLooper.idleMainLooper();
		assertTrue(mail.getSupportFragmentManager().findFragmentByTag("tree") instanceof MailTreeFragment);
	}

	@Test
	public void shakeOpensTheModuleSetInTab() throws Exception {
		// The TAB preference board chooses what a shake opens: the board screen, reordered to the
		// front like the home button does.
		GlobalGroupware home = shakenHome("board");
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BoardActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}

	@Test
	public void shakeIsOffWhenTabIsNone() throws Exception {
		// With None in TAB the same shake starts nothing.
		GlobalGroupware home = shakenHome("None");
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void shakeWithPcInTabOpensTheTunnelPageWithTheHkey() throws Exception {
		// With pc in TAB the shake opens a tunnel URL under /gw/ with hkey before type, which
		// differs from the pc tab's /mobile/ URL.
		GlobalGroupware home = shakenHome("pc");
		String hkey = AppSetting.getInstance(home).getHmailKey();
		assertEquals("https://" + server.domain() + "/gw/login_app.php?mode=tunnel&hkey=" + hkey + "&type=pc",
				shadowOf(home).getNextStartedActivity().getData().toString());
	}

	/* helpers */

	private static SensorManager sensors() {
		// The application's sensor service; its shadow holds the added sensor and delivers the
		// test's events to the registered listeners.
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Signs alice in with the "TAB" setting given, opens home and shakes the phone. */
	private GlobalGroupware shakenHome(String tab) throws Exception {
		// The accelerometer and the TAB preference are set up before the home screen is built, so
		// both are present while the screen starts.
		Sensor accelerometer = addAccelerometer();
		// commit() writes synchronously, so the value is stored before openHome runs.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("TAB", tab).commit();
		GlobalGroupware home = openHome(signIn("alice", "alice123", false));
		shake(accelerometer);
		return home;
	}

	private static Sensor addAccelerometer() {
		// A new accelerometer from the shadow; without it no listener could register for
		// acceleration events.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
		return accelerometer;
	}

	/** Two readings 150 ms apart whose summed axes differ by 90: well past the shake speed. */
	private static void shake(Sensor accelerometer) throws Exception {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
		Thread.sleep(150);
		// The second reading is 30 on each axis, a sum of 90 against 0 before; the real 150 ms
		// sleep separates the two readings in time.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 30, 30 }).build());
		// Idles the main looper so any work the shake queued there has run before the test reads
		// the started intent.
		ShadowLooper.idleMainLooper();
	}

	/** Signs in on the login screen and returns the intent it starts (the home screen). */
	private Intent signIn(String id, String password, boolean autoLogin) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, server.domain(), id, password, autoLogin);
		login.findViewById(R.id.btnLogin).performClick();
		// The reply arrives on a worker thread, so the main looper is polled until the login
		// screen has started something; peek leaves the intent for getNextStartedActivity.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * Sets all four login fields, including the auto-login box either way, so no earlier state of
	 * the box carries over.
	 */
	private void type(LoginActivity login, String domain, String id, String password, boolean autoLogin) {
		((EditText) login.findViewById(R.id.domain)).setText(" https://" + domain);
		((EditText) login.findViewById(R.id.id)).setText(id + "@example.test");
		((EditText) login.findViewById(R.id.password)).setText(password);
		((CheckBox) login.findViewById(R.id.chkAutoLogin)).setChecked(autoLogin);
	}

	/** Opens the home screen and waits for its count refresh. */
	private GlobalGroupware openHome(Intent intent) throws Exception {
		// The request count is taken before the screen starts, so only a request sent afterwards
		// can end the wait.
		final int before = server.requests().size();
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, intent).setup().visible().get();
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> r = server.requests();
				// Ends only when the latest request is the count refresh, not on any request sent
				// after the start.
				return r.size() > before && r.get(r.size() - 1).contains("do=index_main&act=count");
			}
		});
		// A short idle after the reply lets the rows be built from it before the tests read them.
		idle(100);
		return home;
	}

	/**
	 * The tabs are the RadioGroup's children in the order of AppSetting's menus, so the matching
	 * menu's index is the child to click; an unknown name fails the test.
	 */
	private void clickTab(GlobalGroupware home, String name) {
		List<MenuItemModel> menus = AppSetting.getInstance(home).getMenus();
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.bottomMenu_contactmain);
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).getName().equals(name)) {
				tabs.getChildAt(i).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no tab " + name);
	}

	/**
	 * Returns an empty string when nothing has been requested yet, so the logout wait can compare
	 * without an index error.
	 */
	private static String lastRequest() {
		List<String> r = server.requests();
		return r.isEmpty() ? "" : r.get(r.size() - 1);
	}

	/**
	 * Like SignedIn.idle but without its FAKETIME factor: idles every 20 ms for the given time,
	 * then once more so work queued during the last sleep still runs.
	 */
	private static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}
}
