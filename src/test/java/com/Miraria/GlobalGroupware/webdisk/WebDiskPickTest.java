/*
 * Tests picking files from a cloud web disk into a board post, including the picker's own sign-in.
 * A helper signs in a user who has a cloud disk and opens the board's Free board folder and its
 * write screen. That screen's cloud choice yields an intent, and the test starts the picker
 * activity from it by hand. The picker signs in, adds a session record on the server and shows a
 * folder dialog; files tapped there come back through the activity result, which the test delivers
 * to the write screen. Other tests cover the loading dialog, the stored password, a wrong or empty
 * password, and a session the server no longer knows.
 */
package com.Miraria.GlobalGroupware.webdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.WriteAttachmentTest;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.board.BoardTest;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;
import talmelio.globalgroupware.com.vn.hp.LoginForSelectCloudDiskFile;
import talmelio.globalgroupware.com.vn.hp.custom.dialog.ChooseDestFilesDialog;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;

/** Files picked from the web disk into a write screen; the picker's sign-in, wrong password and expired session. */
@RunWith(RobolectricTestRunner.class)
public class WebDiskPickTest {
	private static final StandIn server = StandIn.start();

	/** bob (who has a cloud disk) opens board, the "Free board" folder and its write screen. */
	static BoardActivity openWriteAsBob() throws Exception {
		// Signs in with the user's own password through SignedIn.as, so the write screen's cloud
		// intent carries that user name.
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as("bob", "bob123")).setup().visible().get();
		GlobalGroupwareTabBarListener.openMenu(home, "board");
		// The board screen is built from the intent the tab listener started, since activities are
		// not launched on their own under Robolectric.
		final BoardActivity screen = Robolectric.buildActivity(BoardActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
		final ListView tree = (ListView) screen.findViewById(R.id.listView);
		// The folder tree loads from the server, so its rows are awaited before searching them.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tree.getAdapter() != null && tree.getAdapter().getCount() > 0;
			}
		});
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			// Clicks every row labelled Free board; the loop does not stop at the first match.
			if ("Free board".equals(((BoardTreeItemModel) tree.getAdapter().getItem(i)).getText()))
				tree.performItemClick(null, i, i);
		}
		// Waits until the write button is visible before tapping it.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View write = screen.findViewById(R.id.ibWrite);
				return write != null && write.getVisibility() == View.VISIBLE;
			}
		});
		// The count before the tap limits the wait to requests that the write screen sends.
		int before = server.requests().size();
		screen.findViewById(R.id.ibWrite).performClick();
		SignedIn.waitForRequest("do=board_common", before);
		return screen;
	}

	/** The picker as the host starts it for this intent (created, visible). */
	static LoginForSelectCloudDiskFile startPicker(Intent intent) throws Exception {
		// Builds the picker straight from the intent, as the host would start it, and idles
		// briefly so its first step can run.
		LoginForSelectCloudDiskFile picker = Robolectric.buildActivity(LoginForSelectCloudDiskFile.class, intent).setup().visible().get();
		SignedIn.idle(100);
		return picker;
	}

	static Intent pickerIntent(String password) {
		// The picker takes the server domain, the user name and a password as extras; each test
		// chooses the password.
		return new Intent("com.Miraria.clouddisk.getfile").putExtra("domain", server.domain()).putExtra("username", "bob")
				.putExtra("pass", password);
	}

	/** The picker's folder dialog while it is shown, else null. */
	public static ChooseDestFilesDialog chooser() {
		// Only a ChooseDestFilesDialog that is still showing counts; a dismissed one left in the
		// shown list yields null.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ChooseDestFilesDialog && d.isShowing())
				return (ChooseDestFilesDialog) d;
		return null;
	}

	/** Waits for the picker's folder list to show a row with this text; returns the list. */
	public static ListView folderList(String row) throws Exception {
		// The dialog appears only after the picker has signed in, so it is polled for rather than
		// expected at once.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chooser() != null;
			}
		});
		ListView list = (ListView) chooser().findViewById(R.id.listView);
		Screens.waitForRow(list, row);
		return list;
	}

	/**
	 * Sessions are filtered by owner, so records of other users do not shift the counts.
	 */
	static List<String> sessionsOf(String owner) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject s : server.items("webdisk_session"))
			if (owner.equals(s.get("owner").getAsString()))
				ids.add(s.get("id").getAsString());
		return ids;
	}

	/** Waits for an alert with this message and taps its OK. */
	static void answerAlert(final String message) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				// Matching the message text keeps an earlier alert from being answered by mistake.
				return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SignedIn.idle(50);
	}

	@Test
	public void filesPickedFromTheWebDiskAreAttachedAndSentWithThePost() throws Exception {
		BoardActivity screen = openWriteAsBob();
		Intent cloud = WriteAttachmentTest.pick(screen, R.id.rbCloud);
		assertEquals("com.Miraria.clouddisk.getfile", cloud.getAction());
		assertEquals("bob", cloud.getStringExtra("username"));
		// resolveActivity confirms that the package manager routes this action to the picker
		// activity.
		assertEquals(LoginForSelectCloudDiskFile.class.getName(),
				screen.getPackageManager().resolveActivity(cloud, 0).activityInfo.name);

		// The count taken before means a single sign-in should add exactly one session.
		int sessions = sessionsOf("bob").size();
		final LoginForSelectCloudDiskFile picker = startPicker(new Intent(cloud));
		ListView list = folderList("My folder");
		assertEquals(sessions + 1, sessionsOf("bob").size());
		// Each tap opens a folder or selects a file; both files are selected inside Reports.
		Screens.clickRow(list, "My folder");
		Screens.clickRow(list, "Reports");
		Screens.clickRow(list, "q4-report.txt");
		Screens.clickRow(list, "budget.csv");
		int from = server.requests().size();
		chooser().findViewById(R.id.btOK).performClick();
		// The picker finishes after OK, and once it is finishing its result code and intent are
		// read.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return picker.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();

		// The result is delivered to the write screen by hand, against the same intent it started.
		shadowOf(screen).receiveResult(cloud, Activity.RESULT_OK, result);
		SignedIn.idle(50);
		View form = screen.getSupportFragmentManager().findFragmentByTag("write").getView();
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.lnAttachment);
		assertEquals("(2)", ((TextView) form.findViewById(R.id.tvAttachInfor)).getText().toString());
		assertEquals("q4-report.txt", ((TextView) rows.getChildAt(0).findViewById(R.id.attachment_name)).getText().toString());
		// Rows picked from the cloud disk show the cloud icon, checked here on the first file.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivCloudDisk).getVisibility());
		assertEquals("budget.csv", ((TextView) rows.getChildAt(2).findViewById(R.id.attachment_name)).getText().toString());

		// Posts with this subject, then reopens the post to read it back as saved.
		WriteAttachmentTest.send(screen, "Quarter figures");
		// the saved post lists both, and one opens with its text
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BoardTest.openPost(screen, "Quarter figures");
		ListView files = (ListView) BoardTest.view(screen, "view").findViewById(R.id.lvAttachment);
		assertEquals("(2)", Screens.text(BoardTest.view(screen, "view"), R.id.tvAttachInfor));
		assertEquals("budget.csv", Screens.text(files.getAdapter().getView(1, null, files), R.id.tvFileName));
		// The attachments come back in pick order, with the report first.
		View report = files.getAdapter().getView(0, null, files);
		assertEquals("q4-report.txt", Screens.text(report, R.id.tvFileName));
		// Clearing first means openedFile sees only the start caused by the view tap.
		shadowOf(screen).clearNextStartedActivities(); // the pickers' starts
		report.findViewById(R.id.ivView).performClick();
		// The file text shows that the bytes came from the cloud disk file itself, not just its
		// name.
		assertEquals("Sales rose by four percent in the fourth quarter.",
				new String(Files.readAllBytes(Screens.openedFile(screen).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void loadingDialogIsGoneOnceTheFolderListShows() throws Exception {
		startPicker(pickerIntent("bob123"));
		folderList("My folder");
		// Every shown dialog is checked, not only the latest, so any ProgressDialog still showing
		// fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void passwordIsNotKeptInThePickersSettings() throws Exception {
		LoginForSelectCloudDiskFile picker = startPicker(pickerIntent("bob123"));
		folderList("My folder");
		// After a successful sign-in the picker's stored password preference reads as empty.
		assertEquals("", Prefs.getPreferren(picker, "cloudisk_pass"));
	}

	@Test
	public void wrongPasswordIsReportedAnEmptyOneIsNotSentAndTheRightOneSignsIn() throws Exception {
		int sessions = sessionsOf("bob").size();
		LoginForSelectCloudDiskFile picker = startPicker(pickerIntent("not-bob123"));
		// The wrong password raises the login_error alert, adds no session and shows no folder
		// dialog.
		answerAlert(picker.getString(R.string.login_error));
		assertEquals(sessions, sessionsOf("bob").size());
		assertNull(chooser());

		EditText password = (EditText) picker.findViewById(R.id.ed_pass);
		// An empty field tests the picker's own check, which alerts without sending anything.
		password.setText("");
		int from = server.requests().size();
		picker.findViewById(R.id.btLogin).performClick();
		answerAlert(picker.getString(R.string.login_error_pass));
		// The request count is unchanged, so the empty password never reached the server.
		assertEquals(from, server.requests().size());

		// the user leaves and opens the picker again with the right password
		picker.onBackPressed();
		// Back finishes the picker, and a fresh one is started just as reopening it would.
		assertTrue(picker.isFinishing());
		startPicker(pickerIntent("bob123"));
		folderList("My folder");
		// Only the successful sign-in added a session, a net gain of one.
		assertEquals(sessions + 1, sessionsOf("bob").size());
	}

	@Test
	public void expiredSessionSignsInAgain() throws Exception {
		startPicker(pickerIntent("bob123"));
		folderList("My folder");
		// Cancel closes the dialog; the picker keeps its session while the server's copies are
		// removed below.
		chooser().findViewById(R.id.btCancel).performClick();
		// Removing every session this owner has from the store leaves the picker's kept session
		// unknown to the server.
		for (String id : sessionsOf("bob"))
			server.store().remove("webdisk_session", id);

		// the stored session is used at once; the server no longer knows it
		LoginForSelectCloudDiskFile again = startPicker(pickerIntent("bob123"));
		answerAlert(again.getString(R.string.err_session_expired));
		// After answering the expiry alert, the picker signs in again and the list shows the
		// Company row.
		ListView list = folderList("Company");
		// Exactly one session exists, the new one, because all earlier ones were removed.
		assertEquals(1, sessionsOf("bob").size());
		Screens.clickRow(list, "Company");
		// Opening a folder after signing in again shows that the new session serves further
		// requests.
		Screens.waitForRow(list, "handbook.txt");
	}
}
