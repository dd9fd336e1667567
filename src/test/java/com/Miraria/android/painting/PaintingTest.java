/*
 * Drives the note painter end to end under Robolectric with native graphics. The write screen's
 * note button starts ActivityPainter, and touches are dispatched as synthetic MotionEvents. The
 * saved bitmap is checked pixel by pixel in the file, in the write screen's preview, and in the
 * bytes the test server stored after the post is sent. Helpers open the painter, complete any
 * size-calibration screen it starts, hand its result back to the write screen and answer its
 * dialogs. Further tests cover the replace and leave prompts, the one-time calibration, and
 * signatures saved as PNG from a bare host fragment.
 */
package com.Miraria.android.painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.base.WriteAttachmentTest;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.android.painting.imageview.EditTextMoverView;
import com.Miraria.android.painting.imageview.PaintingWorld;
import com.Miraria.android.painting.model.NoteInfor;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;
import standin.Store;

/**
 * The note editor as the write screens open it (ActivityUtils.startWriteNote, request 15), its
 * size calibration, and the settings' signature drawn on it (startWriteNoteSign).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingTest {
	private static final StandIn server = SignedIn.server;
	/**
	 * Opaque ARGB values as Bitmap.getPixel returns them, with alpha in the top byte.
	 */
	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;
	private static final int RED = 0xffff0000;

	/** A gallery as a picker answers: a document id, then the media row with the file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can set the file path before Robolectric creates the provider
		 * instance that answers queries.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The answer comes in two steps. The documents authority returns the URI's last path
			// segment as document_id. The media authority then returns one row that echoes the
			// first selection argument as _ID and gives the file path as DATA.
			if ("media".equals(uri.getAuthority())) {
				MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
				// Requires at least one selection argument, because args[0] becomes the row's _ID.
				c.addRow(new Object[] {args[0], path});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {"document_id"});
			c.addRow(new Object[] {uri.getLastPathSegment()});
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports PNG, matching the file the test writes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A finger stroke from one point to another. */
	public static void stroke(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		// There are eight ACTION_MOVE steps at fractions i/8 of the way. For example, from
		// (40,100) to (200,100) the moves land at x = 60, 80, … 200, so the end point gets both a
		// move and the up.
		for (int i = 1; i <= 8; i++)
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, with metaState 0. The event is
		// recycled right after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The pixel a view shows at a point. */
	static int shown(View v, int x, int y) {
		// Renders the whole view into a fresh ARGB_8888 bitmap. The view must already be laid out
		// with a nonzero size, because createBitmap rejects zero dimensions.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	static int count(Bitmap b, int color) {
		int n = 0;
		// Counts exact ARGB matches only, so anti-aliased edge pixels in another shade are not
		// counted.
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color)
					n++;
		return n;
	}

	/** A plain screen holding one fragment, to start the painter or the sign pad from. */
	public static Fragment host() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		Fragment f = new Fragment();
		// commitNow attaches the fragment synchronously, so getActivity works as soon as this
		// returns.
		a.getSupportFragmentManager().beginTransaction().add(f, "caller").commitNow();
		return f;
	}

	static BaseWriteFragment write(BoardActivity screen) {
		return (BaseWriteFragment) screen.getSupportFragmentManager().findFragmentByTag("write");
	}

	/** Taps the write screen's note button; returns the painter's intent. */
	static Intent tapNote(BoardActivity screen) throws Exception {
		write(screen).getView().findViewById(R.id.ivWrite).performClick();
		// Consumes the recorded start-for-result and checks that it targets ActivityPainter. The
		// intent is kept so the result can later be routed back to the same request.
		Intent painter = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ActivityPainter.class.getName(), painter.getComponent().getClassName());
		return painter;
	}

	/** Opens the painter; runs the size calibration when it opens over the painter. */
	static ActivityPainter painter(Intent intent) throws Exception {
		ActivityPainter p = Robolectric.buildActivity(ActivityPainter.class, intent).setup().visible().get();
		Intent next;
		// Drains every activity the painter started. Each calibration screen among them is built
		// and must have finished itself by the end of its setup.
		while ((next = shadowOf(p).getNextStartedActivity()) != null) {
			if (WidthHeightActivity.class.getName().equals(next.getComponent().getClassName()))
				assertTrue(Robolectric.buildActivity(WidthHeightActivity.class, next).setup().visible().get().isFinishing());
		}
		SignedIn.idle(50);
		return p;
	}

	static PaintingWorld world(Activity p) {
		return (PaintingWorld) p.findViewById(R.id.paintingWorld);
	}

	/** The painter's result handed back to the write screen. */
	static NoteInfor handBack(BoardActivity screen, Intent painterIntent, ActivityPainter p) throws Exception {
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// Delivers the painter's result intent to the write screen as if the system were returning
		// it for the original request.
		shadowOf(screen).receiveResult(painterIntent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		SignedIn.idle(50);
		// The saved note's path and size are read back from the result extra.
		return shadowOf(p).getResultIntent().getParcelableExtra(ActivityPainter.KEY_RESULT);
	}

	static List<WriteAttachment> notes(BoardActivity screen) {
		List<WriteAttachment> notes = new ArrayList<WriteAttachment>();
		// Keeps only attachments whose type() is 2. The tests below expect the saved note to be
		// the first of these.
		for (Object a : write(screen).getModel().getAttachments())
			if (((IWriteAttachment) a).type() == 2)
				notes.add((WriteAttachment) a);
		return notes;
	}

	static AlertDialog dialog(String message) throws Exception {
		SignedIn.idle(50);
		// Takes the latest dialog Robolectric recorded and asserts that it is showing with exactly
		// this message.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	static void answer(AlertDialog d, int which) throws Exception {
		d.getButton(which).performClick();
		SignedIn.idle(50);
	}

	@Test
	public void noteDrawnWithEveryToolIsShownByTheWriteScreenAndSentWithThePost() throws Exception {
		BoardActivity screen = WriteAttachmentTest.openWrite();
		Intent intent = tapNote(screen);
		// The default true makes a missing extra fail, so the flag must be explicitly false for a
		// first note.
		assertFalse(intent.getBooleanExtra(ActivityPainter.KEY_IS_REPLACED, true));
		ActivityPainter p = painter(intent);
		PaintingWorld w = world(p);
		// pen
		stroke(w, 40, 100, 200, 100);
		assertEquals(BLACK, shown(w, 120, 100));
		// a text memo, typed and kept
		p.findViewById(R.id.btBottomMemo).performClick();
		touch(w, MotionEvent.ACTION_DOWN, 60, 200);
		touch(w, MotionEvent.ACTION_UP, 60, 200);
		SignedIn.idle(50);
		// The memo box added by the tap is the world's first child view.
		EditTextMoverView memo = (EditTextMoverView) w.getChildAt(0);
		memo.getEditText().getText().append("Stand plan");
		p.findViewById(R.id.action_mode_close_button).performClick();
		SignedIn.idle(50);
		// Closing the action mode commits the memo, so its editor view is removed from the world.
		assertEquals(0, w.getChildCount());
		// the eraser takes the stroke away, undo brings it back
		p.findViewById(R.id.btBottomErase).performClick();
		stroke(w, 100, 100, 140, 100);
		// The eraser stroke covers x 100 to 140, so the pen stroke's pixel at 120 turns back to
		// white.
		assertEquals(WHITE, shown(w, 120, 100));
		p.findViewById(R.id.btBottomUndo).performClick();
		assertEquals(BLACK, shown(w, 120, 100));
		// an image from the gallery, placed and kept
		File image = new File(p.getCacheDir(), "photo.png");
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(image);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.path = image.getPath();
		// The same provider class is registered under both authorities, so the picker's document
		// URI and the follow-up media query both resolve.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Robolectric.setupContentProvider(Gallery.class, "com.android.providers.media.documents");
		p.findViewById(R.id.btBottomAddImage).performClick();
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
		// Waits until the picked image appears as a child view of the world.
		SignedIn.waitFor(() -> w.getChildCount() > 0);
		p.findViewById(R.id.action_mode_close_button).performClick();
		SignedIn.idle(50);

		shadowOf(p).clickMenuItem(R.id.menuSave);
		NoteInfor note = handBack(screen, intent, p);
		// named after the memo, sized as calibrated
		assertEquals("Stand plan.note", new File(note.getFilePath()).getName());
		assertEquals(w.getWidth(), note.getWidth());
		assertEquals(w.getHeight(), note.getHeigth());
		Bitmap drawn = BitmapFactory.decodeFile(note.getFilePath());
		assertEquals(BLACK, drawn.getPixel(120, 100));
		// 40 × 30 = 1,200 exact red pixels, so the picked image appears at full size with none of
		// its pixels covered or blended.
		assertEquals(40 * 30, count(drawn, RED));
		// the memo shows where it was typed
		assertTrue(count(Bitmap.createBitmap(drawn, 55, 195, 40, 20), WHITE) < 40 * 20);

		View form = write(screen).getView();
		assertEquals(View.VISIBLE, form.findViewById(R.id.notePart).getVisibility());
		Bitmap preview = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.imageViewNote)).getDrawable()).getBitmap();
		assertEquals(BLACK, preview.getPixel(120, 100));
		assertEquals(note.getFilePath(), notes(screen).get(0).getFilePath());

		JsonObject post = WriteAttachmentTest.send(screen, "Stand sketch");
		// Each entry in the post's "files" array is an id the test server resolves to a stored
		// file with its name and bytes.
		Store.StoredFile sent = server.store().file(post.getAsJsonArray("files").get(0).getAsString());
		assertEquals("Stand plan.note", sent.name);
		Bitmap received = BitmapFactory.decodeByteArray(sent.data, 0, sent.data.length);
		assertEquals(BLACK, received.getPixel(120, 100));
		assertEquals(40 * 30, count(received, RED));
	}

	@Test
	public void doubleTapOnTheTextBoxKeepsTheText() throws Exception {
		BoardActivity screen = WriteAttachmentTest.openWrite();
		Intent intent = tapNote(screen);
		ActivityPainter p = painter(intent);
		PaintingWorld w = world(p);
		p.findViewById(R.id.btBottomMemo).performClick();
		touch(w, MotionEvent.ACTION_DOWN, 60, 200);
		touch(w, MotionEvent.ACTION_UP, 60, 200);
		SignedIn.idle(50);
		EditTextMoverView memo = (EditTextMoverView) w.getChildAt(0);
		memo.getEditText().getText().append("Stand plan");
		// two quick taps on the box's corner beside its handle
		touch(memo, MotionEvent.ACTION_DOWN, 1, 1);
		touch(memo, MotionEvent.ACTION_UP, 1, 1);
		touch(memo, MotionEvent.ACTION_DOWN, 1, 1);
		touch(memo, MotionEvent.ACTION_UP, 1, 1);
		SignedIn.idle(50);
		// Two quick taps end editing as closing the action mode does: the box leaves the world and
		// its text stays in the saved note.
		assertEquals(0, w.getChildCount());

		shadowOf(p).clickMenuItem(R.id.menuSave);
		NoteInfor note = handBack(screen, intent, p);
		assertEquals("Stand plan.note", new File(note.getFilePath()).getName());
		Bitmap drawn = BitmapFactory.decodeFile(note.getFilePath());
		assertTrue(count(Bitmap.createBitmap(drawn, 55, 195, 40, 20), WHITE) < 40 * 20);
	}

	@Test
	public void calibrationStoresTheNoteSizeBeforeTheFirstNoteOnly() throws Exception {
		BoardActivity screen = WriteAttachmentTest.openWrite();
		// A stored width of 0 means no calibration has run yet.
		assertEquals(0, AppSetting.getInstance(screen).getNoteWidth());
		ActivityPainter p = Robolectric.buildActivity(ActivityPainter.class, tapNote(screen)).setup().visible().get();
		Intent calibration = shadowOf(p).getNextStartedActivity(); // the last one started
		assertEquals(WidthHeightActivity.class.getName(), calibration.getComponent().getClassName());
		WidthHeightActivity measuring = Robolectric.buildActivity(WidthHeightActivity.class, calibration).setup().visible().get();
		assertTrue(measuring.isFinishing());
		// the painter's drawing area is the size measured
		PaintingWorld w = world(p);
		// The view must have a real size before its dimensions are compared with the stored ones.
		assertTrue(w.getWidth() > 0 && w.getHeight() > 0);
		assertEquals(w.getWidth(), AppSetting.getInstance(screen).getNoteWidth());
		assertEquals(w.getHeight(), AppSetting.getInstance(screen).getNoteHeight());
		// measured once: the next painter opens alone
		while (shadowOf(p).getNextStartedActivity() != null)
			;
		ActivityPainter next = Robolectric.buildActivity(ActivityPainter.class, tapNote(screen)).setup().visible().get();
		Intent started;
		while ((started = shadowOf(next).getNextStartedActivity()) != null)
			assertEquals(ActivityPainter.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void replacingANoteAsksFirst() throws Exception {
		BoardActivity screen = WriteAttachmentTest.openWrite();
		Intent first = tapNote(screen);
		ActivityPainter p = painter(first);
		stroke(world(p), 40, 100, 200, 100);
		shadowOf(p).clickMenuItem(R.id.menuSave);
		String old = handBack(screen, first, p).getFilePath();

		Intent second = tapNote(screen);
		// The default false makes a missing extra fail, so the second tap must mark the note as a
		// replacement.
		assertTrue(second.getBooleanExtra(ActivityPainter.KEY_IS_REPLACED, false));
		p = painter(second);
		stroke(world(p), 40, 250, 200, 250);
		shadowOf(p).clickMenuItem(R.id.menuSave);
		String ask = p.getString(R.string.note_replace_confirm_msg);
		// cancelled: nothing is written, the painter stays
		answer(dialog(ask), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(p.isFinishing());
		shadowOf(p).clickMenuItem(R.id.menuSave);
		answer(dialog(ask), DialogInterface.BUTTON_POSITIVE);
		String replaced = handBack(screen, second, p).getFilePath();

		// Replacing writes a new file, and the write screen keeps a single note attachment that
		// points to it.
		assertFalse(old.equals(replaced));
		assertEquals(1, notes(screen).size());
		assertEquals(replaced, notes(screen).get(0).getFilePath());
		JsonObject post = WriteAttachmentTest.send(screen, "Second sketch");
		assertEquals(1, post.getAsJsonArray("files").size());
		Store.StoredFile sent = server.store().file(post.getAsJsonArray("files").get(0).getAsString());
		assertEquals(new File(replaced).getName(), sent.name);
		Bitmap received = BitmapFactory.decodeByteArray(sent.data, 0, sent.data.length);
		assertEquals(BLACK, received.getPixel(120, 250));
		// The sent note holds only the second stroke, black at y 250 and white at y 100, so the
		// second painter did not start from the first drawing.
		assertEquals(WHITE, received.getPixel(120, 100));
	}

	@Test
	public void leavingWithAnUnsavedDrawingAsksFirst() throws Exception {
		BoardActivity screen = WriteAttachmentTest.openWrite();
		Intent intent = tapNote(screen);
		// nothing drawn: back leaves at once
		ActivityPainter empty = painter(intent);
		// With nothing drawn, back finishes without any prompt.
		empty.onBackPressed();
		assertTrue(empty.isFinishing());

		ActivityPainter p = painter(intent);
		stroke(world(p), 40, 100, 200, 100);
		p.onBackPressed();
		String ask = p.getString(R.string.note_dialog_exit_msg);
		answer(dialog(ask), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(p.isFinishing());
		p.onBackPressed();
		answer(dialog(ask), DialogInterface.BUTTON_POSITIVE);
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, shadowOf(p).getResultIntent());
		SignedIn.idle(50);
		// A cancelled result hides the note part and adds no note attachment.
		assertEquals(View.GONE, write(screen).getView().findViewById(R.id.notePart).getVisibility());
		assertTrue(notes(screen).isEmpty());
	}

	@Test
	public void signatureForTheSettingsIsSavedAsAPng() throws Exception {
		Fragment caller = host();
		// The arguments true and 15 are passed through as given; only the intent this starts is
		// needed.
		ActivityUtils.startWriteNoteSign(caller, true, 15);
		Intent intent = shadowOf(caller.getActivity()).getNextStartedActivityForResult().intent;
		ActivityPainter p = painter(intent);
		stroke(world(p), 40, 100, 200, 100);
		shadowOf(p).clickMenuItem(R.id.menuSave);
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		File sign = new File(shadowOf(p).getResultIntent().getStringExtra(ActivityPainter.KEY_FILE_PATH));
		// The signature is written in the folder named by the intent's KEY_PATH. Canonical paths
		// are compared so relative parts or links do not cause a mismatch.
		assertEquals(new File(intent.getStringExtra(ActivityPainter.KEY_PATH)).getCanonicalPath(), sign.getParentFile().getCanonicalPath());
		assertTrue(sign.getName().endsWith(".png"));
		Bitmap drawn = BitmapFactory.decodeFile(sign.getPath());
		assertEquals(BLACK, drawn.getPixel(120, 100));
		// Y 150 lies below the stroke at y 100, so it keeps the white background.
		assertEquals(WHITE, drawn.getPixel(120, 150));
	}

	@Test
	public void signatureThatCannotBeWrittenIsNotHandedBack() throws Exception {
		Fragment caller = host();
		ActivityUtils.startWriteNoteSign(caller, true, 15);
		Intent intent = shadowOf(caller.getActivity()).getNextStartedActivityForResult().intent;
		ActivityPainter p = painter(intent);
		stroke(world(p), 40, 100, 200, 100);
		// the storage folder is gone by the time the user saves
		File dir = new File(intent.getStringExtra(ActivityPainter.KEY_PATH));
		// File.delete removes only empty directories, so the folder's files are deleted first.
		for (File f : dir.listFiles())
			f.delete();
		assertTrue(dir.delete());
		shadowOf(p).clickMenuItem(R.id.menuSave);
		// like a note that cannot be exported: the painter stays open with the drawing
		assertFalse(p.isFinishing());
		// No result was set, so the code is still the default RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
	}
}
