/*
 * Drives the board write screen to check how attachments reach it and the post sent with them.
 * openWrite taps through the board tree to the write fragment. pick taps the attach button and one
 * source of the picker, and returns the intent of the activity that source starts; each test then
 * hands a result back with receiveResult, as that activity would. save fills the subject, taps
 * save and passes a body through the WebView's JavaScript interface in place of the editor page.
 * send then finds the new post in the server's "board" items by its subject, so every test uses a
 * subject of its own.
 */
package com.Miraria.GlobalGroupware.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.board.BoardWriteFragment;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.explorer.MultiFilesChooserActivity;
import com.Miraria.GlobalGroupware.gallery.GalleryMultiSelectActivity;
import com.Miraria.android.painting.ActivityPainter;
import com.Miraria.android.painting.model.NoteInfor;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.Store;

/** A picked file, a note or a bad pick reaching the board write screen, and the post sent with it. */
@RunWith(RobolectricTestRunner.class)
public class WriteAttachmentTest {
	/**
	 * Static, so it is created once when the class loads. The size of requests() taken before a
	 * tap is handed to waitForRequest as the point from which to look for the request that tap
	 * sends.
	 */
	private static final StandIn server = StandIn.start();

	/** Opens board, the "Free board" folder and its write screen, as a user taps through. */
	public static BoardActivity openWrite() throws Exception {
		final BoardActivity screen = SignedIn.open("board");
		final ListView tree = (ListView) screen.findViewById(R.id.listView);
		// The tree fills after the screen opens, so rows are read only once the adapter exists and
		// holds at least one item.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tree.getAdapter() != null && tree.getAdapter().getCount() > 0;
			}
		});
		// Every row whose text is "Free board" is clicked, since the loop does not stop at the
		// first match. The row's position is passed as both position and id, with no view.
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			if ("Free board".equals(((BoardTreeItemModel) tree.getAdapter().getItem(i)).getText()))
				tree.performItemClick(null, i, i);
		}
		// The write button is waited for until it is VISIBLE, which happens after the folder's
		// content is shown; BoardTest shows it staying GONE on Notices.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View write = screen.findViewById(R.id.ibWrite);
				return write != null && write.getVisibility() == View.VISIBLE;
			}
		});
		// Counting the requests before the tap means only a board_common request sent after the
		// write button is clicked ends the wait.
		int before = server.requests().size();
		screen.findViewById(R.id.ibWrite).performClick();
		SignedIn.waitForRequest("do=board_common", before);
		return screen;
	}

	/**
	 * Returns null when no fragment tagged "write" is added, so callers must have opened the write
	 * screen first.
	 */
	static BoardWriteFragment write(BoardActivity screen) {
		return (BoardWriteFragment) screen.getSupportFragmentManager().findFragmentByTag("write");
	}

	/** Taps the attach button and a source in the picker; returns the screen it starts. */
	public static Intent pick(BoardActivity screen, int source) throws Exception {
		// The attach button adds a picker dialog tagged "attach"; checking one of its radio
		// buttons is what starts the chosen screen.
		write(screen).getView().findViewById(R.id.ivAttach).performClick();
		SignedIn.idle(50);
		DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("attach");
		((RadioButton) picker.getView().findViewById(source)).setChecked(true);
		SignedIn.idle(50);
		// getNextStartedActivityForResult takes the intent off Robolectric's queue, so a second
		// call would return the next started activity, not this one.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	public static File file(BoardActivity screen, String name, String text) throws Exception {
		// Files go in the app's cache directory; a file of the same name is overwritten.
		File f = new File(screen.getCacheDir(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Types a subject, taps save and answers as the editor page does. */
	public static void save(BoardActivity screen, String subject) throws Exception {
		View form = write(screen).getView();
		((EditText) form.findViewById(R.id.etSubject)).setText(subject);
		// The count is taken before save is tapped, so the wait below matches only the board_write
		// request that this save sends.
		int before = server.requests().size();
		screen.findViewById(R.id.ibSave).performClick();
		// Save is tapped first and the body is handed over after it. The WebView's "Android"
		// interface is then called with a fixed body in place of the page's script.
		WebView web = (WebView) form.findViewById(R.id.webView);
		((BaseWriteFragment.GettingHTMLInterdace) shadowOf(web).getJavascriptInterface("Android")).getContent("<p>Body</p>");
		SignedIn.waitForRequest("do=board_write", before);
	}

	/** Saves as {@link #save} does; returns the stored post. */
	public static JsonObject send(BoardActivity screen, String subject) throws Exception {
		save(screen, subject);
		// Returns the first stored post with this subject, which is why each test picks a subject
		// no other test uses; every "board" item is expected to have a subject member.
		for (JsonObject p : server.items("board"))
			if (subject.equals(p.get("subject").getAsString()))
				return p;
		throw new AssertionError("post not stored");
	}

	/**
	 * Maps each file id in the post's "files" array to the stored file's name, keeping the array's
	 * order; a post with no files gives an empty list.
	 */
	static List<String> storedNames(JsonObject post) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < post.getAsJsonArray("files").size(); i++)
			names.add(server.store().file(post.getAsJsonArray("files").get(i).getAsString()).name);
		return names;
	}

	@Test
	public void galleryImageIsShownCountedAndSentWithThePost() throws Exception {
		BoardActivity screen = openWrite();
		Intent gallery = pick(screen, R.id.rbImgGalery);
		assertEquals(GalleryMultiSelectActivity.class.getName(), gallery.getComponent().getClassName());
		File image = file(screen, "photo 1.jpg", "jpeg bytes");
		// The gallery answers with a "files" list of paths; here it holds one path, so one
		// attachment row is expected.
		Intent result = new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(image.getPath())));
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, result);
		SignedIn.idle(50);

		View form = write(screen).getView();
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.lnAttachment);
		assertEquals(1, rows.getChildCount());
		assertEquals("photo 1.jpg", ((TextView) rows.getChildAt(0).findViewById(R.id.attachment_name)).getText().toString());
		// The expected size is built with the same Formatter call from the file's real length, so
		// the check does not depend on locale or units.
		assertEquals(Formatter.formatShortFileSize(screen, image.length()),
				((TextView) rows.getChildAt(0).findViewById(R.id.attachment_size)).getText().toString());
		// tvAttachInfor shows the attachment count in parentheses: one picked file gives "(1)".
		assertEquals("(1)", ((TextView) form.findViewById(R.id.tvAttachInfor)).getText().toString());

		JsonObject post = send(screen, "Photos from the trip");
		assertEquals(Arrays.asList("photo 1.jpg"), storedNames(post));
		// The bytes kept by the server must equal what was written to the picked file, which shows
		// the file's content was sent, not only its name.
		Store.StoredFile stored = server.store().file(post.getAsJsonArray("files").get(0).getAsString());
		assertEquals("jpeg bytes", new String(stored.data, StandardCharsets.UTF_8));
	}

	@Test
	public void chosenFileCanBeRemovedBeforeSending() throws Exception {
		BoardActivity screen = openWrite();
		Intent chooser = pick(screen, R.id.rbOther);
		assertEquals(MultiFilesChooserActivity.class.getName(), chooser.getComponent().getClassName());
		File doc = file(screen, "agenda.txt", "1. budget");
		// The file chooser answers with its own MULTI_SELECT code instead of RESULT_OK, and the
		// write screen accepts that code for this source.
		shadowOf(screen).receiveResult(chooser, MultiFilesChooserActivity.MULTI_SELECT,
				new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(doc.getPath()))));
		SignedIn.idle(50);
		View form = write(screen).getView();
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.lnAttachment);
		assertEquals(1, rows.getChildCount());
		// A file picked in this session is removed at once, with no confirm dialog, unlike a
		// stored attachment in BoardTest's edit test. The count then drops to "(0)".
		rows.getChildAt(0).findViewById(R.id.attachment_delete).performClick();
		assertEquals(0, rows.getChildCount());
		assertEquals("(0)", ((TextView) form.findViewById(R.id.tvAttachInfor)).getText().toString());

		JsonObject post = send(screen, "Agenda without file");
		assertEquals(0, post.getAsJsonArray("files").size());
	}

	@Test
	public void drawnNoteGoesToTheNotePartNotTheRows() throws Exception {
		BoardActivity screen = openWrite();
		// The note comes from ivWrite, not the attach picker; the painter's result carries a
		// NoteInfor with the image path and a 10 by 10 size.
		write(screen).getView().findViewById(R.id.ivWrite).performClick();
		Intent painter = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ActivityPainter.class.getName(), painter.getComponent().getClassName());
		NoteInfor note = new NoteInfor();
		note.setFilePath(file(screen, "note.png", "png bytes").getPath());
		note.setWidth(10);
		note.setHeigth(10);
		shadowOf(screen).receiveResult(painter, Activity.RESULT_OK, new Intent().putExtra(ActivityPainter.KEY_RESULT, note));
		SignedIn.idle(50);

		View form = write(screen).getView();
		// The note is shown in notePart and leaves the attachment rows and the "(0)" count
		// unchanged, yet the sent post still stores note.png as its one file.
		assertEquals(View.VISIBLE, form.findViewById(R.id.notePart).getVisibility());
		assertEquals(0, ((ViewGroup) form.findViewById(R.id.lnAttachment)).getChildCount());
		assertEquals("(0)", ((TextView) form.findViewById(R.id.tvAttachInfor)).getText().toString());
		assertTrue(write(screen).noteExist());

		JsonObject post = send(screen, "Sketch of the stand");
		assertEquals(Arrays.asList("note.png"), storedNames(post));
	}

	@Test
	public void unreadablePickIsReportedAndNotAdded() throws Exception {
		BoardActivity screen = openWrite();
		Intent gallery = pick(screen, R.id.rbImgGalery);
		// The path points into the cache directory but nothing is written there, so the screen
		// cannot read it.
		String missing = new File(screen.getCacheDir(), "gone.jpg").getPath();
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(missing))));
		SignedIn.idle(50);
		// The error toast appears, and neither the rows nor the model's attachment list gain an
		// entry.
		assertEquals(screen.getString(R.string.error_selecting_file), ShadowToast.getTextOfLatestToast());
		View form = write(screen).getView();
		assertEquals(0, ((ViewGroup) form.findViewById(R.id.lnAttachment)).getChildCount());
		assertEquals(0, write(screen).getModel().getAttachments().size());
	}
}
