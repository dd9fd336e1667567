/*
 * Runs the board module end to end and checks both what the screens show and what the server
 * stores. The helpers find fragments by tag ("tree", "list", "view", "write", "dialog"). They wait
 * until a list has rows and screen.canInteract() is true, then tap rows by the text each row model
 * gives. Tests seed posts with addPost, act as a user would through menus, popups and dialogs,
 * then read the stored JSON back. openAs signs in as another seed user to check what others may
 * see or do. BoardSettingsTest calls the helpers directly, and some tests use
 * WriteAttachmentTest's write helpers.
 */
package com.Miraria.GlobalGroupware.board;

import static com.Miraria.GlobalGroupware.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.WriteAttachmentTest;
import com.Miraria.GlobalGroupware.board.model.BoardHistoryItem;
import com.Miraria.GlobalGroupware.board.model.BoardListItemModel;
import com.Miraria.GlobalGroupware.board.model.BoardSettingCategory;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.Store;

/** The board jobs from the home screen's board menu: folders, posts, comments, files, writing. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	/**
	 * Package-visible and static, created once when the class loads; addPost and stored work on
	 * this server's store.
	 */
	static final StandIn server = StandIn.start();

	// ---- how a user gets around ----

	/** Signs in as a seed user and opens board as the home screen does (SignedIn.open is alice's). */
	static BoardActivity openAs(String id, String password) throws Exception {
		// Builds the home screen with SignedIn.as's intent for the given account. It lets openMenu
		// start board, then builds BoardActivity from the intent the home screen started, so the
		// board screen gets the same extras a real tap would give it.
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, password)).setup().visible().get();
		GlobalGroupwareTabBarListener.openMenu(home, "board");
		BoardActivity screen = Robolectric.buildActivity(BoardActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().visible().get();
		SignedIn.idle(300);
		return screen;
	}

	/**
	 * The fragment must already be added; with no fragment under the tag, findFragmentByTag
	 * returns null and this throws.
	 */
	public static View view(BoardActivity screen, String tag) {
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	static ListView list(final BoardActivity screen, final String tag) throws Exception {
		// The wait ends only when the tagged fragment has a view, its ListView has at least one
		// row, and the screen accepts input. A list that stays empty therefore never satisfies it,
		// so this helper is only for lists expected to have rows.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
				if (f == null || f.getView() == null)
					return false;
				ListView l = (ListView) f.getView().findViewById(R.id.listView);
				return l.getAdapter() != null && l.getAdapter().getCount() > 0 && screen.canInteract();
			}
		});
		return (ListView) view(screen, tag).findViewById(R.id.listView);
	}

	static Adapter rows(ListView l) {
		// Lists with header or footer views wrap their adapter in HeaderViewListAdapter;
		// unwrapping gives the row models, and a count that leaves those views out.
		Adapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int find(ListView l, String text) {
		Adapter a = rows(l);
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Each row model type gives its own text: tree and contact items their text, posts
			// their subject, and categories their name. Anything else falls back to
			// String.valueOf.
			String t = o instanceof BoardTreeItemModel ? ((BoardTreeItemModel) o).getText()
					: o instanceof BoardListItemModel ? ((BoardListItemModel) o).getSubject()
					: o instanceof BoardSettingCategory ? ((BoardSettingCategory) o).getName()
					: o instanceof ContactTreeModelItem ? ((ContactTreeModelItem) o).getText() : String.valueOf(o);
			// Returns the first matching position, or -1 when no row matches; tests use -1 to
			// assert that a row is absent.
			if (text.equals(t))
				return i;
		}
		return -1;
	}

	static void tap(ListView l, String text) {
		int i = find(l, text);
		assertTrue(text + " is listed", i >= 0);
		// A real row view from the adapter is passed as the clicked view, with the position also
		// used as the id, so listeners that read the view get one.
		l.performItemClick(rows(l).getView(i, null, l), i, i);
	}

	/** Taps a folder in the board tree and waits for its post list. */
	static ListView openFolder(BoardActivity screen, String folder) throws Exception {
		tap(list(screen, "tree"), folder);
		return list(screen, "list");
	}

	/** Taps a post in the list and waits for it to be shown. */
	public static void openPost(final BoardActivity screen, String subject) throws Exception {
		tap(list(screen, "list"), subject);
		// Tapping starts loading, so the test waits for the "view" fragment itself.
		waitShown(screen, subject);
	}

	static void waitShown(final BoardActivity screen, final String subject) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag("view");
				// Checks the shown subject too: after one post and then another, a "view" fragment
				// already showing the first post does not end the wait.
				return f != null && f.getView() != null && screen.canInteract()
						&& subject.equals(((TextView) f.getView().findViewById(R.id.tvSubject)).getText().toString());
			}
		});
	}

	/** Taps a header menu button and lets the requests it sends come back. */
	static void menu(BoardActivity screen, int id) throws Exception {
		// The button is looked up inside flMyOptionMenu, so the header's button is the one clicked
		// even where a form has a view with the same id.
		screen.findViewById(R.id.flMyOptionMenu).findViewById(id).performClick();
		idle(screen);
	}

	static void idle(final BoardActivity screen) throws Exception {
		// The first pause lets the tapped action begin before canInteract is read; the second lets
		// the results it triggers reach the views.
		SignedIn.idle(100);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.canInteract();
			}
		});
		SignedIn.idle(100);
	}

	/** Taps an entry of the action popup (QuickAction) shown last. */
	static void action(BoardActivity screen, String title) throws Exception {
		Screens.action(title);
		idle(screen);
	}

	static void confirm(BoardActivity screen) throws Exception {
		// Clicks the positive button of the latest AlertDialog, then waits the same way as after a
		// menu tap.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(screen);
	}

	/** Types into the open dialog ("dialog": password, comment or name input) and taps OK. */
	static void input(BoardActivity screen, String text) throws Exception {
		SignedIn.idle(50);
		View d = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		// Password and name dialogs use editTextString; the comment dialog has only etContent, so
		// that is used when the first is missing.
		EditText field = (EditText) (d.findViewById(R.id.editTextString) != null ? d.findViewById(R.id.editTextString)
				: d.findViewById(R.id.etContent));
		field.setText(text);
		d.findViewById(R.id.tvOk).performClick();
		idle(screen);
	}

	// ---- what the stand-in holds ----

	/** A post stored for a test (as the stand-in stores written ones), with files {name, text}. */
	static JsonObject addPost(String folder, String subject, String writer, String... files) {
		// Fills every member the post screens read. It starts with no reads, comments or files,
		// and with secret and secure off.
		JsonObject p = new JsonObject();
		p.addProperty("folder", folder);
		p.addProperty("subject", subject);
		p.addProperty("contents", "<p>" + subject + "</p>");
		p.addProperty("writer", writer);
		p.addProperty("date", SignedIn.moved("2026-12-16 09:00"));
		p.addProperty("clicks", 0);
		p.addProperty("secret", false);
		p.addProperty("secure", false);
		p.addProperty("password", "");
		p.addProperty("catseq", "");
		p.add("reads", new JsonObject());
		p.add("comments", new JsonArray());
		p.add("files", new JsonArray());
		// p is replaced by the stored object so the "id" read below exists; files are stored under
		// "board-" plus that id.
		p = server.store().add("board", p);
		// files holds name and text pairs, read two at a time: addPost(…, "plan.txt", "desks by
		// the window") stores one file, while an odd count leaves the last name without text and
		// fails.
		for (int i = 0; i < files.length; i += 2)
			p.getAsJsonArray("files").add(server.store().addFile("board-" + p.get("id").getAsString(), writer,
					files[i], "text/plain", null, files[i + 1].getBytes(StandardCharsets.UTF_8)).id);
		return p;
	}

	static JsonObject stored(JsonObject post) {
		// Looks the post up again by id, so changes made through the app are seen; it is null once
		// the post is deleted.
		return server.store().find("board", post.get("id").getAsString());
	}

	// ---- the jobs ----

	@Test
	public void folderTreeShowsUnreadAndTotalAndOpensSubfolders() throws Exception {
		BoardActivity screen = SignedIn.open("board");
		ListView tree = list(screen, "tree");
		assertTrue(find(tree, "Company boards") >= 0);
		assertEquals(find(tree, "My boards") + 1, find(tree, "Reading notes"));
		int notices = find(tree, "Notices");
		// The row's rate text for Notices reads "0/1", one post and none of them unread by this
		// user.
		assertEquals("0/1", text(rows(tree).getView(notices, null, tree), R.id.textViewBoardRate));
		assertEquals(-1, find(tree, "Clubs"));

		int free = find(tree, "Free board");
		// Clubs is hidden until the arrow of Free board is clicked; it then appears right after it
		// at depth 2.
		rows(tree).getView(free, null, tree).findViewById(R.id.imageViewArrowIcon).performClick();
		idle(screen);
		assertEquals(free + 1, find(tree, "Clubs"));
		assertEquals(2, ((BoardTreeItemModel) rows(tree).getItem(free + 1)).getDept());
		// bob sees none of alice's own folders but the one she shares with him
		ListView bobs = list(openAs("bob", "bob123"), "tree");
		assertEquals(-1, find(bobs, "My boards"));
		assertTrue(find(bobs, "Shared boards") >= 0 && find(bobs, "Reading notes") >= 0);
		assertEquals(-1, find(bobs, "Management team"));
	}

	@Test
	public void postListPagesWithMoreAndSearches() throws Exception {
		// Seeds 27 posts only if they are not stored yet. The closing quote makes "Club note 1"
		// match only that exact subject, not "Club note 10".
		if (server.store().items("board").toString().indexOf("Club note 1\"") < 0)
			for (int i = 1; i <= 27; i++)
				addPost("3", "Club note " + i, "bob");
		BoardActivity screen = SignedIn.open("board");
		ListView tree = list(screen, "tree");
		rows(tree).getView(find(tree, "Free board"), null, tree).findViewById(R.id.imageViewArrowIcon).performClick();
		idle(screen);
		ListView posts = openFolder(screen, "Clubs");
		// The first page holds 25 posts; the More button loads the other 2 and is then GONE, since
		// 27 are all there are.
		assertEquals(25, rows(posts).getCount());
		View more = view(screen, "list").findViewById(R.id.buttonMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		idle(screen);
		assertEquals(27, rows(posts).getCount());
		assertEquals(View.GONE, more.getVisibility());
		assertTrue(server.requests().get(server.requests().size() - 1).contains("folder=h3_1") );

		menu(screen, R.id.ibOption);
		View form = view(screen, "list");
		assertEquals(View.VISIBLE, form.findViewById(R.id.searchPart).getVisibility());
		EditText search = (EditText) form.findViewById(R.id.etSearch);
		search.setText("note 2");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(screen);
		posts = list(screen, "list");
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows(posts).getCount(); i++)
			shown.add(((BoardListItemModel) rows(posts).getItem(i)).getSubject());
		// "note 2" matches Club note 2 and Club note 20 to 27, which is 9 posts, newest first, so
		// 27 heads the list.
		assertEquals(9, shown.size()); // note 2, 20..27
		assertEquals("Club note 27", shown.get(0)); // newest first
		assertTrue(server.requests().get(server.requests().size() - 1).contains("field=subject&keyword=note%202"));
	}

	@Test
	public void secretPostAsksItsPasswordAndRefusesAWrongOne() throws Exception {
		JsonObject post = addPost("2", "Bonus plan", "bob");
		// Changing the object returned by stored makes the post secret with a password, so tapping
		// it opens the password dialog instead of the post.
		stored(post).addProperty("secret", true);
		stored(post).addProperty("password", "pw1");
		BoardActivity screen = SignedIn.open("board");
		openFolder(screen, "Free board");
		tap(list(screen, "list"), "Bonus plan");
		idle(screen);
		input(screen, "guess");
		// A wrong password shows the server's message, opens no "view", and records no read for
		// the user.
		assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
		assertFalse(stored(post).getAsJsonObject("reads").has("alice"));

		tap(list(screen, "list"), "Bonus plan");
		idle(screen);
		input(screen, "pw1");
		waitShown(screen, "Bonus plan");
		assertEquals("Bob Lee", text(view(screen, "view"), R.id.tvAuthor));
		// The right password opens the post and records exactly one read.
		assertEquals(1, stored(post).getAsJsonObject("reads").getAsJsonObject("alice").get("count").getAsInt());
	}

	@Test
	public void deletePostRemovesItAndRefreshesTheList() throws Exception {
		JsonObject post = addPost("2", "Lost umbrella", "alice");
		BoardActivity screen = SignedIn.open("board");
		openFolder(screen, "Free board");
		openPost(screen, "Lost umbrella");
		// ibAdd shows the QuickAction popup whose Delete entry asks for confirmation. After
		// deleting, the post is gone from the store and "view" closes.
		menu(screen, R.id.ibAdd);
		action(screen, "Delete");
		confirm(screen);
		assertNull(stored(post));
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
		assertEquals(-1, find(list(screen, "list"), "Lost umbrella"));
	}

	@Test
	public void othersMayNeitherDeleteNorEditAPostNorWriteOnNotices() throws Exception {
		addPost("2", "Desk swap", "alice");
		BoardActivity screen = openAs("bob", "bob123");
		openFolder(screen, "Free board");
		openPost(screen, "Desk swap");
		// For a post written by someone else, the edit button is GONE and the popup has no Delete
		// entry.
		assertEquals(View.GONE, screen.findViewById(R.id.ibEdit).getVisibility());
		menu(screen, R.id.ibAdd);
		ViewGroup track = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < track.getChildCount(); i++)
			if (track.getChildAt(i) instanceof TextView)
				assertFalse("Delete".equals(((TextView) track.getChildAt(i)).getText().toString()));
		// Two back presses leave the post and then the folder, before opening Notices, where this
		// user sees no write button.
		screen.onBackPressed();
		screen.onBackPressed();
		idle(screen);
		openFolder(screen, "Notices");
		assertEquals(View.GONE, screen.findViewById(R.id.ibWrite).getVisibility());
	}

	@Test
	public void readHistoryListsWhoReadItAndHowOften() throws Exception {
		JsonObject post = addPost("2", "Parking rules", "bob");
		JsonObject bob = new JsonObject();
		bob.addProperty("count", 2);
		bob.addProperty("date", SignedIn.moved("2026-12-16 10:00"));
		// One reader with 2 reads is seeded before the post opens; opening it adds the signed-in
		// user, so the history lists 2 readers with the seeded one first.
		stored(post).getAsJsonObject("reads").add("bob", bob);
		BoardActivity screen = SignedIn.open("board");
		openFolder(screen, "Free board");
		openPost(screen, "Parking rules");
		menu(screen, R.id.ibAdd);
		action(screen, "Read history");
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView readers = (ListView) dialog.getView().findViewById(R.id.listView);
		assertEquals(2, readers.getAdapter().getCount());
		BoardHistoryItem first = (BoardHistoryItem) readers.getAdapter().getItem(0);
		assertEquals("Bob Lee", first.getUsername());
		assertEquals(2, first.getNview());
		assertEquals("Alice Kim", ((BoardHistoryItem) readers.getAdapter().getItem(1)).getUsername());
		// Tapping a reader row leaves the dialog open; only OK closes it.
		readers.performItemClick(null, 1, 1);
		dialog.getView().findViewById(R.id.tvOk).performClick();
		idle(screen);
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void commentsAreAddedRepliedEditedAndDeleted() throws Exception {
		JsonObject post = addPost("2", "Team lunch", "bob");
		BoardActivity screen = SignedIn.open("board");
		openFolder(screen, "Free board");
		openPost(screen, "Team lunch");
		menu(screen, R.id.ibAdd);
		// Each comment action reloads the post, so waitShown is needed before lnComment's children
		// are counted.
		action(screen, "Comment");
		input(screen, "Count me in");
		waitShown(screen, "Team lunch");
		ViewGroup comments = (ViewGroup) view(screen, "view").findViewById(R.id.lnComment);
		assertEquals(1, comments.getChildCount());
		assertEquals("Count me in", text(comments.getChildAt(0), R.id.tvMemo));

		// The ivEdit icon of a comment opens a popup with Reply, Edit and Delete; a reply is added
		// after the comment it answers.
		comments.getChildAt(0).findViewById(R.id.ivEdit).performClick();
		action(screen, "Reply");
		input(screen, "Me too");
		waitShown(screen, "Team lunch");
		assertEquals(2, comments.getChildCount());
		assertEquals("Me too", text(comments.getChildAt(1), R.id.tvMemo));

		comments.getChildAt(0).findViewById(R.id.ivEdit).performClick();
		action(screen, "Edit");
		// The edit dialog opens with the comment's current text, which input then replaces.
		EditText memo = (EditText) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog"))
				.getView().findViewById(R.id.etContent);
		assertEquals("Count me in", memo.getText().toString());
		input(screen, "Count me in, at noon");
		waitShown(screen, "Team lunch");
		assertEquals("Count me in, at noon", text(comments.getChildAt(0), R.id.tvMemo));

		comments.getChildAt(1).findViewById(R.id.ivEdit).performClick();
		action(screen, "Delete");
		confirm(screen);
		waitShown(screen, "Team lunch");
		assertEquals(1, comments.getChildCount());
		// After deleting the reply, the store keeps one comment, the edited one, written by the
		// signed-in user.
		JsonArray held = stored(post).getAsJsonArray("comments");
		assertEquals(1, held.size());
		assertEquals("Count me in, at noon", held.get(0).getAsJsonObject().get("memo").getAsString());
		assertEquals("alice", held.get(0).getAsJsonObject().get("writer").getAsString());
	}

	@Test
	public void attachmentIsDownloadedAndOpened() throws Exception {
		// External storage is reported as mounted before the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addPost("2", "Floor plan", "bob", "plan.txt", "desks by the window");
		BoardActivity screen = SignedIn.open("board");
		openFolder(screen, "Free board");
		openPost(screen, "Floor plan");
		ListView files = (ListView) view(screen, "view").findViewById(R.id.lvAttachment);
		assertEquals("(1)", text(view(screen, "view"), R.id.tvAttachInfor));
		files.getAdapter().getView(0, null, files).findViewById(R.id.ivView).performClick();
		// The file the screen opened must hold exactly the stored bytes, and the last request must
		// be the board_down download.
		File saved = Screens.openedFile(screen);
		assertArrayEquals("desks by the window".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
		assertTrue(server.requests().get(server.requests().size() - 1).contains("do=board_down"));
	}

	@Test
	public void attachmentIsCopiedToTheCloudDisk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JsonObject post = addPost("2", "Budget sheet", "alice", "budget.txt", "2027: 10k");
		BoardActivity screen = openAs("bob", "bob123");
		openFolder(screen, "Free board");
		openPost(screen, "Budget sheet");
		ListView files = (ListView) view(screen, "view").findViewById(R.id.lvAttachment);
		// The second seed user sees the cloud disk icon on a post written by someone else.
		View cloud = files.getAdapter().getView(0, null, files).findViewById(R.id.ivCloudDisk);
		assertEquals(View.VISIBLE, cloud.getVisibility());
		cloud.performClick();
		idle(screen);
		assertEquals(screen.getString(R.string.move_cloud_success_msg), ShadowToast.getTextOfLatestToast());
		JsonObject copy = null;
		// The copy is the "webdisk" item owned by the second seed user with the file's name; its
		// stored bytes must match. The post still has its one file, since the file was copied, not
		// moved.
		for (JsonObject c : server.items("webdisk"))
			if ("bob".equals(c.get("owner").getAsString()) && "budget.txt".equals(c.get("name").getAsString()))
				copy = c;
		assertEquals("2027: 10k", new String(server.store().file(copy.get("file").getAsString()).data, StandardCharsets.UTF_8));
		assertEquals(1, stored(post).getAsJsonArray("files").size());
	}

	@Test
	public void writePostWithCategoryAndAttachment() throws Exception {
		BoardActivity screen = WriteAttachmentTest.openWrite();
		View form = view(screen, "write");
		Spinner category = (Spinner) form.findViewById(R.id.spCategory);
		// The spinner's item 1 is "Questions"; choosing it sets the catseq stored with the post.
		assertEquals("Questions", category.getAdapter().getItem(1).toString());
		category.setSelection(1);
		Intent gallery = WriteAttachmentTest.pick(screen, R.id.rbImgGalery);
		File image = WriteAttachmentTest.file(screen, "whiteboard.jpg", "jpeg");
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(image.getPath());
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", picked));
		SignedIn.idle(50);
		JsonObject post = WriteAttachmentTest.send(screen, "Where is the marker?");
		idle(screen);
		assertEquals("32", post.get("catseq").getAsString());
		assertEquals("whiteboard.jpg", server.store().file(post.getAsJsonArray("files").get(0).getAsString()).name);
		assertEquals("alice", post.get("writer").getAsString());
		// After the send, "write" is removed and the post list shows the new post.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("write"));
		assertTrue(find(list(screen, "list"), "Where is the marker?") >= 0);
	}

	@Test
	public void writeWithoutSubjectIsRefusedAsTheServerSays() throws Exception {
		BoardActivity screen = WriteAttachmentTest.openWrite();
		int before = server.items("board").size();
		WriteAttachmentTest.save(screen, "");
		// The refusal text comes from the server's answer to board_write: nothing is stored and
		// the write form stays visible.
		assertEquals("Enter a subject.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.items("board").size());
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag("write").isVisible());
	}

	@Test
	public void editPostAndRemoveOneOfItsAttachments() throws Exception {
		JsonObject post = addPost("2", "Seminar slides", "alice", "part1.txt", "one", "part2.txt", "two");
		// Keeps the first file's id to check later that removing the row deletes it from the
		// store.
		String part1 = stored(post).getAsJsonArray("files").get(0).getAsString();
		BoardActivity screen = SignedIn.open("board");
		openFolder(screen, "Free board");
		openPost(screen, "Seminar slides");
		menu(screen, R.id.ibEdit);
		View form = view(screen, "write");
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.lnAttachment);
		assertEquals("Seminar slides", ((EditText) form.findViewById(R.id.etSubject)).getText().toString());
		// Two stored files show as three children, two rows and the divider between them, so
		// deleting the first leaves one child.
		assertEquals(3, rows.getChildCount()); // two rows and their divider
		assertEquals("part1.txt", text(rows.getChildAt(0), R.id.attachment_name));
		rows.getChildAt(0).findViewById(R.id.attachment_delete).performClick();
		idle(screen);
		// Removing a stored attachment asks for confirmation and deletes the file from the store
		// right away, before the post is sent.
		confirm(screen);
		assertEquals(1, rows.getChildCount());
		assertEquals("part2.txt", text(rows.getChildAt(0), R.id.attachment_name));
		assertNull(server.store().file(part1));

		// send finds the post by its new subject; stored(post) reads the same id and must hold the
		// new subject and only part2.txt.
		WriteAttachmentTest.send(screen, "Seminar slides (final)");
		idle(screen);
		JsonObject held = stored(post);
		assertEquals("Seminar slides (final)", held.get("subject").getAsString());
		List<String> names = new ArrayList<String>();
		for (JsonElement f : held.getAsJsonArray("files"))
			names.add(server.store().file(f.getAsString()).name);
		assertEquals(java.util.Arrays.asList("part2.txt"), names);
	}
}
