/*
 * Exercises files in memo conversations on WhisperActivity. The sending tests open a conversation
 * with WhisperTest helpers, and pick taps attach and a source, returning the intent the screen
 * started for a result. answer then hands a result back, waits for the insert and conversation
 * reload requests, and returns the newest stored memo. The receiving tests seed a memo with a file
 * through sentWithFile, tap its row found by rowView and choose an action, then check the viewer
 * intent, a toast or the copy on the web disk. Every wait counts from the size of
 * SignedIn.server's request log, which all tests share.
 */
package com.Miraria.GlobalGroupware.whisper;

import static com.Miraria.GlobalGroupware.Screens.action;
import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.whisper.WhisperTest.last;
import static com.Miraria.GlobalGroupware.whisper.WhisperTest.memoTexts;
import static com.Miraria.GlobalGroupware.whisper.WhisperTest.open;
import static com.Miraria.GlobalGroupware.whisper.WhisperTest.openConversation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.google.gson.JsonObject;
import com.recorderactivity.RecorderActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Memos' files: a photo, a file and a voice recording sent at once from a conversation. */
@RunWith(RobolectricTestRunner.class)
public class WhisperFilesTest {

	@Test
	public void photoTakenIsSentAtOnce() throws Exception {
		WhisperActivity screen = open();
		openConversation(screen, "Bob Lee");
		Intent camera = pick(screen, R.id.rbCamera);
		// The camera is asked to write to a preset path, so the test writes the photo bytes there
		// itself before returning RESULT_OK with an empty intent.
		Files.write(new File(ActivityUtils.getOutPutFilePath(screen)).toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
		JsonObject sent = answer(screen, camera, Activity.RESULT_OK, new Intent());
		assertEquals("bob", sent.get("to").getAsString());
		assertTrue(sent.get("photo").getAsBoolean());
		assertEquals("jpeg bytes", new String(stored(sent).data, StandardCharsets.UTF_8));
		// A file memo shows the file's name as its text in the conversation.
		assertTrue(memoTexts(screen).contains(sent.get("name").getAsString()));
	}

	@Test
	public void chosenFileIsSentAtOnce() throws Exception {
		WhisperActivity screen = open();
		openConversation(screen, "Bob Lee");
		Intent chooser = pick(screen, R.id.rbOther);
		File plan = new File(screen.getCacheDir(), "plan.txt");
		Files.write(plan.toPath(), "Step one".getBytes(StandardCharsets.UTF_8));
		JsonObject sent = answer(screen, chooser, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(plan.getPath()))));
		assertEquals("plan.txt", sent.get("name").getAsString());
		assertEquals("Step one", new String(stored(sent).data, StandardCharsets.UTF_8));
		assertTrue(memoTexts(screen).contains("plan.txt"));
	}

	@Test
	public void voiceRecordingIsSentAtOnce() throws Exception {
		WhisperActivity screen = open();
		openConversation(screen, "Bob Lee");
		Intent record = pick(screen, R.id.rbRecord);
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, record).setup().visible().get();
		ViewGroup content = (ViewGroup) recorder.findViewById(android.R.id.content);
		((Button) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).performClick();
		JsonObject sent = answer(screen, record, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
		assertTrue(sent.get("voice").getAsBoolean());
		// "RIFF" is the four-byte header of a RIFF container such as WAV, read as ASCII so the
		// rest of the binary data is ignored.
		assertEquals("RIFF", new String(stored(sent).data, 0, 4, StandardCharsets.US_ASCII));
	}

	@Test
	public void fileIsDownloadedAndOpened() throws Exception {
		// The memo is addressed to the account that open() signs in as, so it appears in that
		// user's conversation with the sender.
		sentWithFile("bob", "alice", "minutes.txt", "Minutes of Monday");
		final WhisperActivity screen = open();
		openConversation(screen, "Bob Lee");
		rowView(screen, "minutes.txt").performClick();
		action("Download");
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it once it is an ACTION_VIEW.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(screen).peekNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction());
			}
		});
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals("text/plain", view.getType());
		// The view intent points at the downloaded local copy, whose bytes must equal the stored
		// text.
		assertEquals("Minutes of Monday", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
		// Tag "d" is the download dialog fragment; an enabled open button shows the download has
		// finished.
		View download = screen.getSupportFragmentManager().findFragmentByTag("d").getView();
		assertEquals("minutes.txt", ((TextView) download.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(download.findViewById(R.id.btOpen).isEnabled());
	}

	@Test
	public void fileIsMovedToTheCloudDisk() throws Exception {
		sentWithFile("alice", "bob", "budget.txt", "Budget 2027");
		// The memo was sent to this account, so the test signs in as the recipient and opens the
		// screen directly, waiting for its first list load.
		SignedIn.as("bob", "bob123");
		int from = SignedIn.server.requests().size();
		WhisperActivity screen = Robolectric.buildActivity(WhisperActivity.class).setup().visible().get();
		SignedIn.waitForRequest("/ngw/whisper/main/list", from);
		openConversation(screen, "Alice Kim");
		moveToCloud(screen, "budget.txt");
		assertEquals(screen.getString(R.string.move_cloud_success_msg), ShadowToast.getTextOfLatestToast());
		JsonObject copy = null;
		// No owner-and-name filter narrows the items further, and the loop keeps the last match;
		// copy stays null and the next line throws if nothing was saved.
		for (JsonObject c : SignedIn.server.items("webdisk"))
			if ("bob".equals(c.get("owner").getAsString()) && "budget.txt".equals(c.get("name").getAsString()))
				copy = c;
		assertEquals("Budget 2027", new String(SignedIn.server.store().file(copy.get("file").getAsString()).data, StandardCharsets.UTF_8));
	}

	@Test
	public void userWithoutCloudDiskIsTold() throws Exception {
		sentWithFile("bob", "alice", "slides.txt", "Slides");
		WhisperActivity screen = open();
		openConversation(screen, "Bob Lee");
		JsonObject alice = SignedIn.server.store().account("alice").raw;
		// The account's raw JSON is edited in place on the shared server, so the finally block
		// restores it for later tests.
		alice.addProperty("cloud", false); // her cloud disk is taken away
		try {
			moveToCloud(screen, "slides.txt");
			assertEquals("You have no cloud disk.", ShadowToast.getTextOfLatestToast());
		} finally {
			alice.addProperty("cloud", true);
		}
	}

	/** Taps attach in the conversation's title bar and a source; returns the screen it starts. */
	static Intent pick(WhisperActivity screen, int source) throws Exception {
		// The attach button opens the "dialog" fragment. Checking a source's radio button is what
		// starts the matching screen for a result, and the call throws if nothing was started.
		press(screen, R.id.ibAdd);
		DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		((RadioButton) picker.getView().findViewById(source)).setChecked(true);
		SignedIn.idle(50);
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Hands the source's result back; waits for the send and the reload; returns the memo stored. */
	static JsonObject answer(WhisperActivity screen, Intent started, int code, Intent result) throws Exception {
		// The log size is taken before the result is delivered, and both waits count from it, so
		// the insert and the reload must each follow the result.
		int from = SignedIn.server.requests().size();
		shadowOf(screen).receiveResult(started, code, result);
		SignedIn.waitForRequest("/ngw/whisper/main/insert", from);
		SignedIn.waitForRequest("/ngw/whisper/main/getconversation", from);
		SignedIn.idle(200);
		return last();
	}

	/** Stores a memo with a file, as if it had been sent; returns the memo. */
	static JsonObject sentWithFile(String from, String to, String name, String text) {
		// The file is stored under "whisper:" plus the sender's id. The memo's text is empty, it
		// is unread, and photo and voice are false, so it is shown as a plain file row.
		Store.StoredFile f = SignedIn.server.store().addFile("whisper:" + from, from, name, "text/plain", null,
				text.getBytes(StandardCharsets.UTF_8));
		JsonObject w = new JsonObject();
		w.addProperty("from", from);
		w.addProperty("to", to);
		w.addProperty("memo", "");
		w.addProperty("date", SignedIn.moved("2026-12-15 11:00:00"));
		w.addProperty("readtime", "");
		w.addProperty("file", f.id);
		w.addProperty("name", name);
		w.addProperty("photo", false);
		w.addProperty("voice", false);
		return SignedIn.server.store().add("whisper", w);
	}

	/** The conversation row on screen whose text is this. */
	static View rowView(WhisperActivity screen, String text) {
		ListView list = WhisperTest.conversation(screen);
		// Only rows laid out as children are searched, not every adapter item, so a row scrolled
		// out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView memo = (TextView) list.getChildAt(i).findViewById(R.id.tvMemo);
			if (memo != null && text.equals(memo.getText().toString()))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps a file row and its "Move to cloud disk" action; waits for the reply. */
	static void moveToCloud(WhisperActivity screen, String name) throws Exception {
		rowView(screen, name).performClick();
		// Counted after the row click, so only requests caused by the move action are matched.
		int from = SignedIn.server.requests().size();
		action(screen.getString(R.string.move_to_cloud_label));
		// Waits for the save request and then idles, so the reply's toast has been shown before
		// the caller checks it.
		SignedIn.waitForRequest("/ngw/common/talmelio_save", from);
		SignedIn.idle(200);
	}

	static Store.StoredFile stored(JsonObject memo) {
		return SignedIn.server.store().file(memo.get("file").getAsString());
	}
}
