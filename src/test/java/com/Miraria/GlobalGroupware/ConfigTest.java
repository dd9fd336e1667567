/*
 * Drives the Config settings screen under Robolectric against the test server. open signs alice
 * in, builds and shows the screen, and records its controller so that close can tear every screen
 * down after each test. The helpers tap preferences by key, read and wait on the folder chooser's
 * rows, and answer input dialogs. Each test then checks the effect in shared preferences, the next
 * started intent, the file system or the server's store. The version and unregistration tests
 * first change the server's data or the stored password, then trigger the request and wait for it
 * to arrive.
 */
package com.Miraria.GlobalGroupware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.login.LoginActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quang.fileexplorer.activity.ChooserPathActivity;
import quang.fileexplorer.activity.FileExplorerActivity;
import standin.StandIn;

/**
 * The settings screen (Config) as the push popup's settings button opens it: auto-login, popup and
 * sound, the download folder chooser, the file manager, the version check and unregistering.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	/**
	 * One server serves all tests of the class. It is static, so it starts only once, and the
	 * version and push tests read its domain, request log and store.
	 */
	private static final StandIn server = StandIn.start();
	/**
	 * Holds every controller that open creates, so each screen is destroyed even when a test fails
	 * midway.
	 */
	private final List<ActivityController<Config>> opened = new ArrayList<ActivityController<Config>>();

	/** Signs in as alice and opens Config with the intent its callers send. */
	ActivityController<Config> open() throws Exception {
		SignedIn.alice();
		return open(new Intent(RuntimeEnvironment.getApplication(), Config.class));
	}

	ActivityController<Config> open(Intent intent) throws Exception {
		// setup runs the activity through create, start and resume. visible attaches its window so
		// the preference list can be laid out and clicked. The idle afterwards lets work posted
		// during start-up finish before the test acts.
		ActivityController<Config> c = Robolectric.buildActivity(Config.class, intent).setup().visible();
		opened.add(c);
		SignedIn.idle(100);
		return c;
	}

	/** Closes the screens opened (each listens for the unregistration result while it exists). */
	@After
	public void close() {
		// Each screen follows the lifecycle order from a resumed state down to destroyed.
		for (ActivityController<Config> c : opened)
			c.pause().stop().destroy();
	}

	/** Taps the preference of this key in the list. */
	static void tap(Config config, String key) throws Exception {
		// Preferences are found by key, not by position, so adding or reordering preferences does
		// not change which one gets tapped.
		ListView list = config.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// The view argument is null, and both the position and the id are the adapter
				// index.
				list.performItemClick(null, i, i);
				SignedIn.idle(100);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	static File downloads() {
		// Config shows this folder as its default download path, the GlobalGroupware folder under
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), "GlobalGroupware");
	}

	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((quang.fileexplorer.model.FileItem) list.getAdapter().getItem(i)).getName());
		return out;
	}

	/** Waits until the chooser lists these folder names. */
	static void waitListed(final ListView list, final String... names) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// List equality is order-sensitive, so waitListed(list, "Photos", "Reports") also
				// checks the sort order. Called with no names, it waits for an empty list.
				return names(list).equals(java.util.Arrays.asList(names));
			}
		});
	}

	/** Types into the open input dialog and taps OK. */
	static void answer(String text) throws Exception {
		// The latest alert dialog is the one the chooser's new-folder or rename action has just
		// opened.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = findEdit(d.getWindow().getDecorView());
		field.setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(100);
	}

	/**
	 * Searches depth-first in child order and returns the first EditText found, or null when the
	 * tree has none.
	 */
	static EditText findEdit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	@Test
	public void autoLoginTurnedOnForTheNextStart() throws Exception {
		Config config = open().get();
		// The default passed here is true, so this false proves a stored false. The tap then flips
		// it, and a freshly built LoginActivity shows the same preference in its checkbox.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(config).getBoolean("autologin", true));
		tap(config, "autologin");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(config).getBoolean("autologin", false));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((CheckBox) login.findViewById(R.id.chkAutoLogin)).isChecked());
	}

	@Test
	public void popupOffAndSoundChosen() throws Exception {
		Config config = open().get();
		tap(config, "popup");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(config).getBoolean("popup", true));
		tap(config, "sound");
		// Tapping sound starts the system ringtone picker. The test answers it through
		// receiveResult, as the picker would, and Config stores the URI as a string.
		Intent picker = shadowOf(config).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(config).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), PreferenceManager.getDefaultSharedPreferences(config).getString("sound", null));
	}

	@Test
	public void downloadFolderChosenInANewFolder() throws Exception {
		ActivityController<Config> c = open();
		Config config = c.get();
		assertEquals(downloads().getPath(), config.findPreference("choosed_path").getSummary().toString());
		// The folders and the file below share one directory, but the chooser lists folders only,
		// so notes.txt must not appear in the waits that follow.
		assertTrue(new File(downloads(), "Reports").mkdir());
		assertTrue(new File(downloads(), "Photos").mkdir());
		assertTrue(new File(downloads(), "notes.txt").createNewFile());
		tap(config, "choosed_path");
		Intent asked = shadowOf(config).getNextStartedActivity();
		assertEquals(ChooserPathActivity.class.getName(), asked.getComponent().getClassName());
		ChooserPathActivity chooser = Robolectric.buildActivity(ChooserPathActivity.class, asked).setup().visible().get();
		ListView list = (ListView) chooser.findViewById(R.id.listView);
		// Photos comes before Reports alphabetically, so row 1, clicked next, is Reports.
		waitListed(list, "Photos", "Reports");
		list.performItemClick(null, 1, 1);
		// Reports is empty at this point, so the list has no rows and the empty view shows.
		waitListed(list);
		assertEquals(View.VISIBLE, chooser.findViewById(android.R.id.empty).getVisibility());
		shadowOf(chooser).clickMenuItem(R.id.menu_newfolder);
		// The new-folder dialog creates 2026 inside the current folder, Reports. It then shows as
		// the only row and exists on disk.
		answer("2026");
		waitListed(list, "2026");
		assertTrue(new File(downloads(), "Reports/2026").isDirectory());
		// Entering 2026 makes it the current folder, and that folder is what Save stores.
		list.performItemClick(null, 0, 0);
		waitListed(list);
		shadowOf(chooser).clickMenuItem(ChooserPathActivity.MENU_SAVE);
		assertEquals(chooser.getString(R.string.download_path), ShadowToast.getTextOfLatestToast());
		assertTrue(chooser.isFinishing());
		String chosen = new File(downloads(), "Reports/2026").getPath();
		// The chosen folder is kept under path_storage in the file explorer's preferences.
		assertEquals(chosen, quang.groupwarewidget.storage.Pref.getPrefFileExplorer(config, "path_storage", null));
		// Pausing and resuming makes Config show the stored path again, now the new folder, in the
		// preference summary.
		c.pause().resume();
		assertEquals(chosen, config.findPreference("choosed_path").getSummary().toString());
	}

	@Test
	public void chooserKeepsItsFolderWhenTheDeviceTurns() throws Exception {
		Config config = open().get();
		// mkdirs creates Reports and 2026 in one call.
		assertTrue(new File(downloads(), "Reports/2026").mkdirs());
		tap(config, "choosed_path");
		ActivityController<ChooserPathActivity> chooser = Robolectric.buildActivity(ChooserPathActivity.class,
				shadowOf(config).getNextStartedActivity()).setup().visible();
		ListView list = (ListView) chooser.get().findViewById(R.id.listView);
		waitListed(list, "Reports");
		list.performItemClick(null, 0, 0);
		waitListed(list, "2026");
		// recreate rebuilds the activity as a rotation does. The new list must still show the
		// contents of Reports, not those of the starting folder.
		chooser.recreate();
		waitListed((ListView) chooser.get().findViewById(R.id.listView), "2026");
	}

	@Test
	public void savedFolderRenamedInTheChooser() throws Exception {
		ActivityController<Config> c = open();
		Config config = c.get();
		File drafts = new File(downloads(), "Drafts");
		assertTrue(drafts.mkdir());
		// Saving Drafts as the path makes the chooser open inside it. Drafts is empty, hence the
		// empty wait below.
		quang.groupwarewidget.storage.Pref.setPrefFileExplorer(config, "path_storage", drafts.getPath());
		tap(config, "choosed_path");
		ChooserPathActivity chooser = Robolectric.buildActivity(ChooserPathActivity.class,
				shadowOf(config).getNextStartedActivity()).setup().visible().get();
		ListView list = (ListView) chooser.findViewById(R.id.listView);
		waitListed(list);
		chooser.onBackPressed(); // up to the folder above
		waitListed(list, "Drafts");
		SignedIn.idle(100);
		// The row's detail icon opens a popup of actions, and the loop clicks the entry whose text
		// is the rename string.
		list.getChildAt(0).findViewById(R.id.ivDetail).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView();
		for (int i = 0; i < items.getChildCount(); i++)
			if (items.getChildAt(i) instanceof TextView
					&& chooser.getString(R.string.popup_rename).equals(((TextView) items.getChildAt(i)).getText().toString()))
				items.getChildAt(i).performClick();
		answer("Final");
		waitListed(list, "Final");
		// Renaming moves Drafts on disk. Because Drafts was the saved path, the stored path
		// follows it to Final.
		assertFalse(drafts.exists());
		assertEquals(new File(downloads(), "Final").getPath(),
				quang.groupwarewidget.storage.Pref.getPrefFileExplorer(config, "path_storage", null));
	}

	@Test
	public void fileManagerOpensFilesAndFolders() throws Exception {
		Config config = open().get();
		assertTrue(new File(downloads(), "Reports").mkdir());
		assertTrue(new File(downloads(), "Reports/q4.txt").createNewFile());
		assertTrue(new File(downloads(), "memo.txt").createNewFile());
		tap(config, "file_management");
		Intent asked = shadowOf(config).getNextStartedActivity();
		// The file manager starts at the download folder, which it receives as the KEY_PATH extra.
		assertEquals(downloads().getPath(), asked.getStringExtra("KEY_PATH"));
		FileExplorerActivity files = Robolectric.buildActivity(FileExplorerActivity.class, asked).setup().visible().get();
		ListView list = (ListView) files.findViewById(R.id.listView);
		// Unlike the chooser, the file manager lists files too, with the folder first.
		assertEquals(java.util.Arrays.asList("Reports", "memo.txt"), names(list));
		// Tapping memo.txt hands it to a viewer: an ACTION_VIEW intent with type text/plain and
		// the file's path as data.
		list.performItemClick(null, 1, 1);
		Intent view = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(new File(downloads(), "memo.txt").getPath(), view.getData().getPath());
		// Tapping a folder enters it within the same list. Back goes up one level, and back at the
		// top finishes the screen.
		list.performItemClick(null, 0, 0);
		assertEquals(java.util.Arrays.asList("q4.txt"), names(list));
		files.onBackPressed();
		assertEquals(java.util.Arrays.asList("Reports", "memo.txt"), names(list));
		files.onBackPressed();
		assertTrue(files.isFinishing());
	}

	static JsonObject published() {
		// Takes the id of the first setting_version item the server lists and returns that stored
		// record, so a test can set the published version on it.
		String id = server.items("setting_version").get(0).get("id").getAsString();
		return server.store().find("setting_version", id);
	}

	static void checkVersion(Config config) throws Exception {
		// Points the version check at the server's android_version.php. commit writes the
		// preference synchronously, before the tap reads it.
		PreferenceManager.getDefaultSharedPreferences(config).edit()
				.putString("version_url", "https://" + server.domain() + "/android_version.php").commit();
		// Counting the requests before the tap lets waitForRequest look only at newer ones.
		int from = server.requests().size();
		tap(config, "version");
		SignedIn.waitForRequest("/android_version.php", from);
		// The extra idle lets the reply's dialog or toast appear before the caller asserts.
		SignedIn.idle(300);
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		// The title shows the app's version, 2.2.9. A published 2.3.0 is newer, so an update
		// dialog appears, and OK opens the market search for the package.
		published().addProperty("version", "2.3.0");
		Config config = open().get();
		assertEquals(config.getString(R.string.res_pref_version) + " 2.2.9", config.findPreference("version").getTitle().toString());
		checkVersion(config);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(config.getString(R.string.update_go), shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(100);
		assertEquals("market://search?q=pname:com.Miraria.GlobalGroupware",
				shadowOf(config).getNextStartedActivity().getData().toString());
	}

	@Test
	public void sameVersionSaysItIsTheLatest() throws Exception {
		// Equal versions bring a toast and no dialog. The latest dialog may be null or one that is
		// no longer showing, so either is accepted.
		published().addProperty("version", "2.2.9");
		Config config = open().get();
		checkVersion(config);
		assertEquals(config.getString(R.string.newversion), ShadowToast.getTextOfLatestToast());
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(last == null || !last.isShowing());
	}

	/** Registers a push token for alice the way the app does, and waits until the stand-in holds it. */
	static void registered(final Activity screen) throws Exception {
		// Registers through the same call the app uses, then polls until the server's store holds
		// the token.
		DeviceRegistrar.registerWithServer(screen, "device-token-1");
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "device-token-1".equals(server.store().pushToken("alice"));
			}
		});
	}

	/** The device's C2DM service reports the device unregistered to the app's receiver. */
	static void unregistered() {
		// A REGISTRATION intent carrying the unregistered extra is delivered to C2DMReceiver.
		// create and then startCommand run the service as the system would.
		Robolectric.buildService(C2DMReceiver.class, new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("unregistered", "com.Miraria.GlobalGroupware")).create().startCommand(0, 1);
	}

	@Test
	public void unregisteredDeviceGoesBackToLogin() throws Exception {
		final Config config = open().get();
		registered(config);
		// At this point unRegister has shown a progress dialog, and the server still holds the
		// token until the reply below arrives.
		config.unRegister();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// the device's push service answers: C2DMReceiver.onUnregistered hands on to the server
		unregistered();
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return config.isFinishing();
			}
		});
		// A successful unregistration clears the token on the server, dismisses the dialog, shows
		// a toast and starts login. It also clears the stored registration id and the user id.
		assertNull(server.store().pushToken("alice"));
		assertFalse(progress.isShowing());
		assertEquals(config.getString(R.string.disconnect_text), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		assertNull(Prefs.get(config).getString("PushRegistrationID", null));
		assertNull(AppSetting.getInstance(config).getUserId());
	}

	@Test
	public void refusedUnregisterKeepsTheSettings() throws Exception {
		final Config config = open().get();
		registered(config);
		config.unRegister();
		Dialog progress = ShadowDialog.getLatestDialog();
		// With a wrong stored password the server keeps the token. The dialog still closes, Config
		// stays open and the token remains unchanged.
		AppSetting.getInstance(config).setPassWord("wrong");
		int from = server.requests().size();
		unregistered();
		// Waits for a request whose URL contains mod=token, counting only requests made after the
		// reply was delivered.
		SignedIn.waitForRequest("mod=token", from);
		SignedIn.idle(300);
		assertFalse(progress.isShowing());
		assertFalse(config.isFinishing());
		assertEquals("device-token-1", server.store().pushToken("alice"));
	}
}
