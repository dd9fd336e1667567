/*
 * These end-to-end tests cover the reading side of the circular module: the box menu, received and
 * sent lists, paging with a more button, opening a circular directly from a push intent, secure
 * circulars, polls, receipts with memos, deletion and attachment download. Each step follows one
 * pattern: record the request count, act, then wait for a path or query fragment. Idle calls let
 * dialogs and fragment transactions settle. Screens are checked through fragments found by tag
 * ("tree", "list", "view", "dialog"), and the store is checked through stored(subject). Some tests
 * sign in as a second account to see what the other side of the same circular shows.
 */
package com.Miraria.GlobalGroupware.circular;

import static com.Miraria.GlobalGroupware.circular.CircularScreen.listView;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.open;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.openBox;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.row;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.stored;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.circular.model.CircularListItem;
import com.Miraria.GlobalGroupware.push.ArticalItemModel;
import com.Miraria.GlobalGroupware.search.model.SearchCircularItem;
import com.Miraria.GlobalGroupware.circular.model.CircularTreeItem;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The circular module from the home screen against the stand-in: menu, lists, reading. */
@RunWith(RobolectricTestRunner.class)
public class CircularTest {

	@Test
	public void menuListsTheBoxesAndOpensTheReceivedList() throws Exception {
		// Opens the module directly instead of through openBox, so the menu can be inspected
		// before any row is tapped.
		CircularActivity screen = SignedIn.open("circulation");
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", 0);
		ListView menu = listView(screen, "tree");
		// Four boxes are expected, and the last one's act value is "setting".
		assertEquals(4, menu.getAdapter().getCount());
		assertEquals("Received circulars", ((CircularTreeItem) menu.getAdapter().getItem(0)).getTitle());
		assertEquals("setting", ((CircularTreeItem) menu.getAdapter().getItem(3)).getAct());

		// tapMenu waits for any "/ngw/circular/" request sent after its tap, which covers the list
		// load.
		CircularScreen.tapMenu(screen, "Received circulars");
		assertEquals("Received circulars", text(screen, "list", R.id.tvTitle));
		assertTrue(row(screen, "Holiday schedule") >= 0);
		assertEquals(-1, row(screen, "Office move"));
	}

	@Test
	public void pushedCircularOpensStraightInItsView() throws Exception {
		// Signs in without opening the module, because this activity is started from a hand-built
		// intent.
		SignedIn.alice();
		ArticalItemModel pushed = new ArticalItemModel();
		// The document id embeds the seeded circular's store id between fixed parts, so the intent
		// points at that exact record.
		pushed.setDocuId("1_1002_" + stored("Team lunch poll").get("id").getAsString() + "_n_g");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircularActivity.class);
		intent.putExtra("data", 1000);
		intent.putExtra("data1", new SearchCircularItem(pushed));
		int from = SignedIn.server.requests().size();
		// setup() drives the activity through create, start and resume, and visible() attaches its
		// window so views respond to clicks.
		CircularActivity screen = Robolectric.buildActivity(CircularActivity.class, intent).setup().visible().get();
		SignedIn.waitForRequest("/ngw/circular/main/view", from);
		assertEquals("Team lunch poll", text(screen, "view", R.id.tvSubject));
		// No "tree" fragment exists, which shows that the menu was skipped and the view opened
		// directly.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("tree"));
	}

	@Test
	public void viewShowsTheCircularAndMarksItRead() throws Exception {
		CircularActivity screen = openBox("Received circulars");
		open(screen, "Holiday schedule");
		assertEquals("Holiday schedule", text(screen, "view", R.id.tvSubject));
		assertEquals("Bob Lee", text(screen, "view", R.id.tvCreator));
		// The expected date is passed through SignedIn.moved, as the dates seeded in these tests
		// are.
		assertEquals(SignedIn.moved("2026-12-31"), text(screen, "view", R.id.tvDueDate));
		View recipients = screen.getSupportFragmentManager().findFragmentByTag("view").getView().findViewById(R.id.lnTo);
		// The recipients panel shows a single row.
		assertEquals(1, ((android.view.ViewGroup) recipients).getChildCount());
		JsonObject target = stored("Holiday schedule").getAsJsonArray("targets").get(0).getAsJsonObject();
		// Opening the view sets the target's read flag in the stored record.
		assertTrue(target.get("read").getAsBoolean());
	}

	@Test
	public void listPagesWithTheMoreButton() throws Exception {
		// Seeds 16 circulars; with 15 rows per page, the oldest one spills onto a second page.
		for (int i = 1; i <= 16; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("writer", "bob");
			// Zero-padded numbers give subjects such as "Paging note 01"; registration minutes 01
			// to 16 make higher numbers newer.
			c.addProperty("subject", String.format("Paging note %02d", i));
			c.addProperty("regdate", SignedIn.moved(String.format("2026-11-01 08:%02d", i)));
			c.addProperty("ctype", "0");
			c.add("targets", com.google.gson.JsonParser.parseString("[{\"ctseq\":\"1\",\"user\":\"alice\"}]"));
			SignedIn.server.store().add("circulation", c);
		}
		CircularActivity screen = openBox("Received circulars");
		// The option button reveals the search panel that holds etSearch.
		Screens.press(screen, R.id.ibOption);
		EditText search = (EditText) screen.getSupportFragmentManager().findFragmentByTag("list").getView().findViewById(R.id.etSearch);
		// The query is in lower case while the subjects are capitalised, so a match depends on the
		// search ignoring case.
		search.setText("paging note");
		int from = SignedIn.server.requests().size();
		// Submitting through IME_ACTION_SEARCH triggers a new list request.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("/ngw/circular/main/list", from);
		ListView list = listView(screen, "list");
		// The list carries a footer for the more button, so its adapter is a
		// HeaderViewListAdapter, and getWrappedAdapter counts only circular rows.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The first page holds the 15 newest; note 16 has the latest time, so it comes first at
		// row 0.
		assertEquals(15, a.getWrappedAdapter().getCount());
		assertEquals("Paging note 16", ((CircularListItem) a.getItem(0)).getSubject());
		// The footer sits at the last position, count - 1.
		View more = a.getView(a.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, more.getVisibility());

		from = SignedIn.server.requests().size();
		more.performClick();
		SignedIn.waitForRequest("/ngw/circular/main/list", from);
		// After the second page loads, 16 rows are shown with the oldest, note 01, at index 15,
		// and the button hides because no page remains.
		assertEquals(16, a.getWrappedAdapter().getCount());
		assertEquals("Paging note 01", ((CircularListItem) a.getItem(15)).getSubject());
		assertEquals(View.GONE, more.getVisibility());

		// back from a circular, the rebuilt list keeps both pages when its search panel opens again
		open(screen, "Paging note 01");
		// Going back from the opened circular returns to the list fragment.
		screen.onBackPressed();
		SignedIn.idle(300);
		Screens.press(screen, R.id.ibOption);
		// The long idle lets the rebuilt list and any reload finish before the rows are counted.
		SignedIn.idle(1000);
		a = (HeaderViewListAdapter) listView(screen, "list").getAdapter();
		assertEquals(16, a.getWrappedAdapter().getCount());
	}

	@Test
	public void secureCircularAsksItsPasswordAndRefusesAWrongOne() throws Exception {
		CircularActivity screen = openBox("Received circulars");
		// Tapping a secure circular opens a password dialog instead of loading the view.
		Screens.tap(listView(screen, "list"), row(screen, "Salary review"));
		View dialog = CircularScreen.dialog(screen);
		((EditText) dialog.findViewById(R.id.editTextString)).setText("guess");
		int from = SignedIn.server.requests().size();
		dialog.findViewById(R.id.tvOk).performClick();
		// A wrong password goes through checksecure only; the idle lets the toast appear.
		SignedIn.waitForRequest("/ngw/circular/main/checksecure", from);
		SignedIn.idle(300);
		assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
		// After the refusal, the list is still shown and no view fragment is open.
		assertTrue(row(screen, "Salary review") >= 0);

		// The second attempt uses the correct password.
		Screens.tap(listView(screen, "list"), row(screen, "Salary review"));
		dialog = CircularScreen.dialog(screen);
		((EditText) dialog.findViewById(R.id.editTextString)).setText("secret1");
		from = SignedIn.server.requests().size();
		dialog.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("/ngw/circular/main/view", from);
		assertEquals("Salary review", text(screen, "view", R.id.tvSubject));
		// Opening with the right password leaves the stored unlocked array empty.
		assertEquals(0, stored("Salary review").getAsJsonArray("unlocked").size());
	}

	@Test
	public void voteCountsTheChosenOption() throws Exception {
		CircularActivity screen = openBox("Received circulars");
		open(screen, "Team lunch poll");
		View view = screen.getSupportFragmentManager().findFragmentByTag("view").getView();
		// The vote button is visible while the user has not voted.
		assertEquals(View.VISIBLE, view.findViewById(R.id.tvImport).getVisibility());
		view.findViewById(R.id.tvImport).performClick();
		View dialog = CircularScreen.dialog(screen);
		// Tapping position 1 picks the second option; the ballot is then stored as "2", so the
		// stored option numbers start at 1.
		Screens.tap((ListView) dialog.findViewById(R.id.listView), 1);
		int from = SignedIn.server.requests().size();
		dialog.findViewById(R.id.tvOk).performClick();
		// The vote is matched by its query fragment, and a view reload follows it.
		SignedIn.waitForRequest("do=circular_vote", from);
		SignedIn.waitForRequest("/ngw/circular/main/view", from);
		assertEquals("2", stored("Team lunch poll").getAsJsonObject("ballots").get("alice").getAsString());
		ViewGroup poll = (ViewGroup) view.findViewById(R.id.lnPoll);
		// With three options and one ballot, the chosen option shows 100.0% and the others show
		// 0.0%.
		assertEquals(3, poll.getChildCount());
		assertEquals("Italian", ((TextView) poll.getChildAt(1).findViewById(R.id.tvSubject)).getText().toString());
		assertEquals("100.0%", ((TextView) poll.getChildAt(1).findViewById(R.id.tvPercent)).getText().toString());
		assertEquals("0.0%", ((TextView) poll.getChildAt(0).findViewById(R.id.tvPercent)).getText().toString());
		// After voting, the vote button is hidden.
		assertEquals(View.GONE, view.findViewById(R.id.tvImport).getVisibility());
	}

	@Test
	public void receiptWithAMemoIsWhatTheWriterSees() throws Exception {
		CircularActivity screen = openBox("Received circulars");
		open(screen, "Holiday schedule");
		// The add button opens a popup of actions, and Screens.action taps the memo entry.
		Screens.press(screen, R.id.ibAdd);
		Screens.action(screen.getString(R.string.memo_label));
		View dialog = CircularScreen.dialog(screen);
		((EditText) dialog.findViewById(R.id.etContent)).setText("Noted, thanks");
		((CheckBox) dialog.findViewById(R.id.cbReceipt)).setChecked(true);
		int from = SignedIn.server.requests().size();
		dialog.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("do=circular_target", from);
		SignedIn.waitForRequest("/ngw/circular/main/view", from);
		JsonObject target = stored("Holiday schedule").getAsJsonArray("targets").get(0).getAsJsonObject();
		assertTrue(target.get("recv").getAsBoolean());
		assertEquals("Noted, thanks", target.get("memo").getAsString());

		// Switches to the writer's account to look at the same circular from the sending side.
		SignedIn.as("bob", "bob123");
		CircularActivity bob = Robolectric.buildActivity(CircularActivity.class).setup().visible().get();
		// Reuses the earlier count, so any menu request sent after the memo save satisfies this
		// wait.
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", from);
		CircularScreen.tapMenu(bob, "Sent circulars");
		open(bob, "Holiday schedule");
		ViewGroup recipients = (ViewGroup) bob.getSupportFragmentManager().findFragmentByTag("view").getView().findViewById(R.id.lnTo);
		// The first recipient row carries the memo and a line that starts with "Received:".
		View alice = recipients.getChildAt(0);
		assertEquals("Alice Kim", ((TextView) alice.findViewById(R.id.article_comment_item_writer)).getText().toString());
		assertEquals("Noted, thanks", ((TextView) alice.findViewById(R.id.tvContent)).getText().toString());
		assertTrue(((TextView) alice.findViewById(R.id.article_comment_item_text_content)).getText().toString().startsWith("Received:"));
	}

	@Test
	public void writerDeletesACircular() throws Exception {
		// Only the writer's sent box offers deletion in this test.
		CircularActivity screen = openBox("Sent circulars");
		open(screen, "Old parking notice");
		Screens.press(screen, R.id.ibAdd);
		Screens.action(screen.getString(R.string.action_delete));
		int from = SignedIn.server.requests().size();
		// Confirming through the latest dialog's positive button sends the delete, which is
		// followed by a list reload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("do=circular_del", from);
		SignedIn.waitForRequest("/ngw/circular/main/list", from);
		assertNull(stored("Old parking notice"));
		// The view fragment closes, and the other sent circulars stay listed.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
		assertEquals(-1, row(screen, "Old parking notice"));
		assertTrue(row(screen, "Office move") >= 0);
	}

	@Test
	public void recipientWhoIsNoAdminIsOfferedNoDelete() throws Exception {
		// The home activity is built from the intent that SignedIn.as returns, and the module is
		// started from the intent that SignedIn.tab builds for its tab.
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as("bob", "bob123")).setup().visible().get();
		int from = SignedIn.server.requests().size();
		CircularActivity bob = Robolectric.buildActivity(CircularActivity.class, SignedIn.tab(home, "circulation")).setup().visible().get();
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", from);
		CircularScreen.tapMenu(bob, "Received circulars");
		open(bob, "Office move");
		Screens.press(bob, R.id.ibAdd);
		// actions() collects the TextView titles of the latest popup, and for this account the
		// memo action is the only one.
		assertEquals(Arrays.asList(bob.getString(R.string.memo_label)), CircularScreen.actions());
	}

	@Test
	public void attachmentDownloadsAndOpens() throws Exception {
		// Marks external storage as mounted before the attachment is fetched.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final CircularActivity screen = openBox("Received circulars");
		open(screen, "Holiday schedule");
		ListView files = (ListView) screen.getSupportFragmentManager().findFragmentByTag("view").getView().findViewById(R.id.lvAttachment);
		// Builds the first attachment row straight from the adapter so its view icon can be
		// clicked.
		View file = files.getAdapter().getView(0, null, files);
		assertEquals("holidays.txt", ((TextView) file.findViewById(R.id.tvFileName)).getText().toString());
		int from = SignedIn.server.requests().size();
		file.findViewById(R.id.ivView).performClick();
		// Screens.openedFile returns the file the screen asked to open once the download finished.
		File saved = Screens.openedFile(screen);
		assertEquals("holidays.txt", saved.getName());
		assertEquals("Dec 24 - Jan 1: office closed", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// The request at the recorded index is the first one sent after the tap, and it must be
		// the download.
		assertTrue(SignedIn.server.requests().get(from).contains("do=circular_down"));
	}
}
