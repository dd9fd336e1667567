/*
 * Tests the memo screen WhisperActivity: its conversation list with search, paging and refresh; an
 * open conversation with paging, replies, copy and quote; and writing a new memo to a recipient
 * chosen from the organization. Fragments are found by tag: "list" for the conversations, "view"
 * for an open conversation and "write" for the form. Tests seed SignedIn.server's store with
 * accounts and memos, act on the screen, and wait for a named request logged after a count taken
 * beforehand. They then idle so adapters refresh before being inspected. The static helpers are
 * also used by WhisperFilesTest.
 */
package com.Miraria.GlobalGroupware.whisper;

import static com.Miraria.GlobalGroupware.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.push.PushTest;
import com.Miraria.GlobalGroupware.whisper.model.WhisperDetailItem;
import com.Miraria.GlobalGroupware.whisper.model.WhisperItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Memos: the conversation list with search and paging, a conversation and replies to it. */
@RunWith(RobolectricTestRunner.class)
public class WhisperTest {

	@Test
	public void conversationsAreListedAndOneOpensAsRead() throws Exception {
		WhisperActivity screen = open();
		// row returns -1 when the partner is missing, and getItem(-1) then fails instead of
		// passing the assertion.
		WhisperItem carol = (WhisperItem) list(screen).getAdapter().getItem(row(screen, "Carol Choi"));
		assertEquals("The client moved the meeting to Friday.", carol.getMemo());
		assertTrue(row(screen, "Bob Lee") >= 0);

		openConversation(screen, "Carol Choi");
		assertEquals("The client moved the meeting to Friday.", memos(screen).get(0).getMemo());
		assertEquals("Carol Choi", memos(screen).get(0).getName());
		// Opening the conversation must give every memo from this sender a non-empty readtime.
		for (JsonObject w : SignedIn.server.items("whisper"))
			if ("carol".equals(w.get("from").getAsString()))
				assertFalse(w.get("readtime").getAsString().isEmpty());
	}


	@Test
	public void listIsSearchedByMessage() throws Exception {
		WhisperActivity screen = open();
		press(screen, R.id.ibOption);
		View panel = screen.getSupportFragmentManager().findFragmentByTag("list").getView();
		((Spinner) panel.findViewById(R.id.spType)).setSelection(1);
		EditText search = (EditText) panel.findViewById(R.id.etSearch);
		search.setText("meeting");
		int from = SignedIn.server.requests().size();
		// The search keyboard action, not a button, submits the query.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("/ngw/whisper/main/list", from);
		SignedIn.idle(200);
		assertTrue(row(screen, "Carol Choi") >= 0);
		// The other partner's conversation lacks "meeting", so it must drop out of the results.
		assertEquals(-1, row(screen, "Bob Lee"));
	}

	@Test
	public void listPagesOnWithMore() throws Exception {
		for (int i = 1; i <= 16; i++) {
			// %02d pads the number, so 1 becomes "pager01" and 16 becomes "pager16"; their staff
			// numbers run from 5001 to 5016.
			String id = String.format("pager%02d", i);
			SignedIn.server.store().addAccount(JsonParser.parseString("{\"id\":\"" + id + "\",\"password\":\"x\",\"name\":\"Pager "
					+ i + "\",\"no\":\"" + (5000 + i) + "\",\"cn\":\"1\",\"dept\":\"90\"}").getAsJsonObject());
			SignedIn.server.store().add("whisper", JsonParser.parseString("{\"from\":\"" + id + "\",\"to\":\"alice\",\"memo\":\"Hello " + i
					+ "\",\"date\":\"" + SignedIn.moved("2026-12-15 10:00:00") + "\",\"readtime\":\"\"}").getAsJsonObject());
		}
		WhisperActivity screen = open();
		ListView list = list(screen);
		// With 16 new senders on top of the existing conversations, the first page stops at 15
		// rows and shows More.
		assertEquals(15, memoRows(list));
		assertEquals(0, row(screen, "Pager 16"));
		View more = screen.findViewById(R.id.buttonMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		int from = SignedIn.server.requests().size();
		more.performClick();
		SignedIn.waitForRequest("/ngw/whisper/main/list", from);
		SignedIn.idle(200);
		assertTrue(memoRows(list) > 15);
		// The original conversation is now at position 15 or later, so it came in with the second
		// page.
		assertTrue(row(screen, "Carol Choi") >= 15);
	}

	@Test
	public void moreComesBackWhenARefreshedListHasMorePages() throws Exception {
		for (int i = 1; i <= 16; i++) {
			String id = String.format("pager%02d", i);
			SignedIn.server.store().addAccount(JsonParser.parseString("{\"id\":\"" + id + "\",\"password\":\"x\",\"name\":\"Pager "
					+ i + "\",\"no\":\"" + (5000 + i) + "\",\"cn\":\"1\",\"dept\":\"90\"}").getAsJsonObject());
			SignedIn.server.store().add("whisper", JsonParser.parseString("{\"from\":\"" + id + "\",\"to\":\"alice\",\"memo\":\"Hello " + i
					+ "\",\"date\":\"" + SignedIn.moved("2026-12-15 10:00:00") + "\",\"readtime\":\"\"}").getAsJsonObject());
		}
		WhisperActivity screen = open();
		int from = SignedIn.server.requests().size();
		screen.findViewById(R.id.buttonMore).performClick();
		SignedIn.waitForRequest("/ngw/whisper/main/list", from);
		SignedIn.idle(200);
		// Refresh must go back to a first page of 15 rows and show More again, even though the
		// earlier More press had loaded further pages.
		from = SignedIn.server.requests().size();
		press(screen, R.id.ibRefresh);
		SignedIn.waitForRequest("/ngw/whisper/main/list", from);
		SignedIn.idle(200);
		assertEquals(15, memoRows(list(screen)));
		View more = screen.findViewById(R.id.buttonMore);
		assertNotNull(more);
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void longConversationPagesOnWithMoreUntilItsEnd() throws Exception {
		// 20 memos from one sender, so the first page shows 15 of them and 5 remain for More.
		for (int i = 1; i <= 20; i++)
			SignedIn.server.store().add("whisper", JsonParser.parseString("{\"from\":\"erin\",\"to\":\"alice\",\"memo\":\"Line " + i
					+ "\",\"date\":\"" + SignedIn.moved("2026-12-15 09:00:00") + "\",\"readtime\":\"\"}").getAsJsonObject());
		WhisperActivity screen = open();
		openConversation(screen, "Erin Han");
		ListView list = conversation(screen);
		assertEquals(15, memos(screen).size());
		assertEquals("Line 20", memos(screen).get(0).getMemo());
		// One footer view is the More row of the conversation.
		assertEquals(1, list.getFooterViewsCount());
		int from = SignedIn.server.requests().size();
		// A ListView with a footer wraps its adapter so the footer is the last position, and
		// getCount() - 1 therefore builds the More row.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		SignedIn.waitForRequest("/ngw/whisper/main/getconversation", from);
		SignedIn.idle(200);
		// 15 + 5 = 20 memos, the oldest last; with nothing left to load, the footer is removed.
		assertEquals(20, memos(screen).size());
		assertEquals("Line 1", memos(screen).get(19).getMemo());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void replyWithTextIsSentToThePartner() throws Exception {
		WhisperActivity screen = open();
		openConversation(screen, "Bob Lee");
		reply(screen, "See you at three.");
		assertEquals("See you at three.", memos(screen).get(0).getMemo());
		JsonObject sent = last();
		assertEquals("alice", sent.get("from").getAsString());
		assertEquals("bob", sent.get("to").getAsString());
		assertEquals("See you at three.", sent.get("memo").getAsString());
	}

	@Test
	public void emptyReplyIsNotSent() throws Exception {
		WhisperActivity screen = open();
		openConversation(screen, "Bob Lee");
		int from = SignedIn.server.requests().size();
		// Sends with the text field left empty.
		detail(screen).findViewById(R.id.btSave).performClick();
		SignedIn.idle(300);
		assertEquals("Please enter your message.", ShadowToast.getTextOfLatestToast());
		// Each request since the count is checked, so any insert after the empty send fails the
		// test and names the request.
		for (String r : SignedIn.server.requests().subList(from, SignedIn.server.requests().size()))
			assertFalse(r, r.contains("/ngw/whisper/main/insert"));
	}

	@Test
	public void pushedWhisperOpensItsConversation() throws Exception {
		PushTest.ready();
		Notification n = PushTest.fcm("memo", "907", "New memo");
		// The notification shows the memo's text, and tapping it below opens the conversation it
		// belongs to.
		assertEquals("Thanks, got it.", PushTest.text(n));
		int from = SignedIn.server.requests().size();
		WhisperActivity screen = PushTest.tap(n, WhisperActivity.class);
		SignedIn.waitForRequest("/ngw/whisper/main/getconversation", from);
		SignedIn.idle(200);
		assertTrue(memoTexts(screen).contains("Thanks, got it."));
		reply(screen, "You are welcome.");
		// The reply goes to the partner of the conversation the push opened.
		assertEquals("bob", last().get("to").getAsString());
	}

	@Test
	public void newMemoReachesTheUserPickedInTheOrganization() throws Exception {
		WhisperActivity screen = open();
		press(screen, R.id.ibWrite);
		View form = screen.getSupportFragmentManager().findFragmentByTag("write").getView();
		// The add icon opens the organization picker; Screens.pickContacts walks company,
		// department and person.
		form.findViewById(R.id.imageViewAdd).performClick();
		Screens.pickContacts(screen, "Example Company", "Development", "Dave Jung");
		ViewGroup to = (ViewGroup) form.findViewById(R.id.lnAddressBook);
		assertEquals("Dave Jung", ((TextView) to.getChildAt(0).findViewById(R.id.address_item_title)).getText().toString());
		((EditText) form.findViewById(R.id.etContent)).setText("Lunch on Friday?");

		int from = SignedIn.server.requests().size();
		// Saving must both insert the memo and reload the list, so the test waits for both
		// requests.
		press(screen, R.id.ibSave);
		SignedIn.waitForRequest("/ngw/whisper/main/insert", from);
		SignedIn.waitForRequest("/ngw/whisper/main/list", from);
		SignedIn.idle(200);
		assertEquals("The memo was sent.", ShadowToast.getTextOfLatestToast());
		// After sending, the write form is removed and the new recipient's conversation appears in
		// the list.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("write"));
		assertTrue(row(screen, "Dave Jung") >= 0);
		JsonObject sent = last();
		assertEquals("alice", sent.get("from").getAsString());
		assertEquals("dave", sent.get("to").getAsString());
		assertEquals("Lunch on Friday?", sent.get("memo").getAsString());

		// Clears started intents left by the first screen before signing in as the recipient.
		shadowOf(screen).clearNextStartedActivities();
		SignedIn.as("dave", "dave123");
		from = SignedIn.server.requests().size();
		WhisperActivity dave = Robolectric.buildActivity(WhisperActivity.class).setup().visible().get();
		SignedIn.waitForRequest("/ngw/whisper/main/list", from);
		SignedIn.idle(200);
		openConversation(dave, "Alice Kim");
		assertEquals("Lunch on Friday?", memos(dave).get(0).getMemo());
	}

	@Test
	public void newMemoWithoutRecipientIsRefused() throws Exception {
		WhisperActivity screen = open();
		press(screen, R.id.ibWrite);
		View form = screen.getSupportFragmentManager().findFragmentByTag("write").getView();
		((EditText) form.findViewById(R.id.etContent)).setText("Anyone there?");
		int from = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		SignedIn.idle(300);
		assertEquals("Choose at least one recipient.", ShadowToast.getTextOfLatestToast());
		// A refused send keeps the write form on screen and makes no insert request.
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag("write").isVisible());
		for (String r : SignedIn.server.requests().subList(from, SignedIn.server.requests().size()))
			assertFalse(r, r.contains("/ngw/whisper/main/insert"));
	}

	@Test
	public void messageIsCopiedAndQuoted() throws Exception {
		WhisperActivity screen = open();
		openConversation(screen, "Carol Choi");
		contextAction(screen, "The client moved the meeting to Friday.", "Copy");
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the memo text on the clipboard as the primary clip's first item.
		assertEquals("The client moved the meeting to Friday.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		contextAction(screen, "The client moved the meeting to Friday.", "Quote");
		// Quote copies the memo text into the reply field of the open conversation.
		assertEquals("The client moved the meeting to Friday.",
				((EditText) detail(screen).findViewById(R.id.etText)).getText().toString());
	}

	// ---- helpers ----

	/** Signs in as alice and opens memos from the home screen; waits for the list. */
	static WhisperActivity open() throws Exception {
		WhisperActivity screen = SignedIn.open("postit");
		// Counts from index 0 of the request log, so any list request already logged satisfies the
		// wait.
		SignedIn.waitForRequest("/ngw/whisper/main/list", 0);
		return screen;
	}

	static ListView list(WhisperActivity screen) {
		// getView is null when the "list" fragment is not attached, so this only works while the
		// list is showing.
		return (ListView) screen.getSupportFragmentManager().findFragmentByTag("list").getView().findViewById(R.id.listView);
	}

	/** The list position of the conversation with this partner, or -1. */
	static int row(WhisperActivity screen, String partner) {
		ListAdapter a = list(screen).getAdapter();
		// The null check covers a list with no adapter yet; non-WhisperItem entries such as the
		// More footer are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object item = a.getItem(i);
			if (item instanceof WhisperItem && partner.equals(((WhisperItem) item).getName1()))
				return i;
		}
		return -1;
	}

	/** Taps the conversation with this partner and waits for it to load. */
	static void openConversation(WhisperActivity screen, String partner) throws Exception {
		int position = row(screen, partner);
		assertTrue(partner, position >= 0);
		int from = SignedIn.server.requests().size();
		ListView list = list(screen);
		// A row view is built from the adapter for the click, because the list may not have laid
		// that position out; the position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		SignedIn.waitForRequest("/ngw/whisper/main/getconversation", from);
		SignedIn.idle(200);
	}

	static ListView conversation(WhisperActivity screen) {
		// Tag "view" is the open conversation's fragment, which has its own listView distinct from
		// the list fragment's.
		return (ListView) screen.getSupportFragmentManager().findFragmentByTag("view").getView().findViewById(R.id.listView);
	}

	/** The memos the conversation shows, newest first. */
	static List<WhisperDetailItem> memos(WhisperActivity screen) {
		ListAdapter a = conversation(screen).getAdapter();
		List<WhisperDetailItem> out = new ArrayList<WhisperDetailItem>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Only WhisperDetailItem entries count, so the More footer is left out of the result.
			if (a.getItem(i) instanceof WhisperDetailItem)
				out.add((WhisperDetailItem) a.getItem(i));
		}
		return out;
	}

	static View detail(WhisperActivity screen) {
		return screen.getSupportFragmentManager().findFragmentByTag("view").getView();
	}

	/** Types a reply in the open conversation, sends it and waits for the conversation to reload. */
	static void reply(WhisperActivity screen, String text) throws Exception {
		((EditText) detail(screen).findViewById(R.id.etText)).setText(text);
		// Counted after the text is set but before the send, so both waits match only requests
		// caused by this reply.
		int from = SignedIn.server.requests().size();
		detail(screen).findViewById(R.id.btSave).performClick();
		SignedIn.waitForRequest("/ngw/whisper/main/insert", from);
		SignedIn.waitForRequest("/ngw/whisper/main/getconversation", from);
		SignedIn.idle(200);
	}

	static List<String> memoTexts(WhisperActivity screen) {
		List<String> out = new ArrayList<String>();
		for (WhisperDetailItem item : memos(screen))
			out.add(item.getMemo());
		return out;
	}

	/** The memo stored last. */
	static JsonObject last() {
		List<JsonObject> all = SignedIn.server.items("whisper");
		// Throws when no memo is stored; the result is the final element of the store's "whisper"
		// items.
		return all.get(all.size() - 1);
	}

	/** Conversation rows in a list (the "more" footer left out). */
	static int memoRows(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof WhisperItem)
				n++;
		return n;
	}

	/** Long-presses the conversation row with this text and picks an entry of its menu. */
	static void contextAction(WhisperActivity screen, String text, String entry) throws Exception {
		ListView list = conversation(screen);
		View row = null;
		// Only laid-out children are searched, and the last row with this text wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView memo = (TextView) list.getChildAt(i).findViewById(R.id.tvMemo);
			if (memo != null && text.equals(memo.getText().toString()))
				row = list.getChildAt(i);
		}
		assertNotNull(text, row);
		row.performLongClick();
		SignedIn.idle(100);
		// The long press opens the row's menu as the latest dialog, and its entries are matched by
		// the text of each adapter item.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView entries = menu.getListView();
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			if (entry.equals(entries.getAdapter().getItem(i).toString())) {
				entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
				SignedIn.idle(100);
				return;
			}
		}
		// Reached only when no entry's text equals the one asked for.
		throw new AssertionError("no menu entry " + entry);
	}
}
