/*
 * Drives the mail screens under Robolectric against the store that SignedIn.server holds. Each
 * test seeds mail records with give before opening the inbox through SignedIn.open, then clicks
 * views and checks both what the screens show and what the store holds afterwards. Screen loads
 * and server calls finish asynchronously, so every step goes through waitFor-based helpers that
 * poll until mail.canInteract() and the expected fragment state are true. Fragments are found by
 * the tags "tree", "list", "view", "write" and "dialog", always in the activity that the last
 * openInbox call stored in the mail field.
 */
package com.Miraria.GlobalGroupware.mail;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.Screens.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;
import com.Miraria.GlobalGroupware.push.ArticalItemModel;
import com.Miraria.GlobalGroupware.views.tokenedittext.TokenEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.Store;

/** The mail module against the stand-in, as alice (or bob, who has a web disk) uses it from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
	/**
	 * The sender that give stamps on every seeded mail, so From fields and reply recipients are
	 * compared against it.
	 */
	private static final String BOB = "Bob Lee <bob@example.test>";
	/**
	 * The exact suggestion text that the compose test expects from autocomplete after typing "ca".
	 */
	private static final String CAROL = "Carol Choi <carol@example.test>";
	/**
	 * Set only by openInbox, so every view helper needs an openInbox call first in the test.
	 */
	private MailActivity mail;

	// ---- folders and the list ----

	@Test
	public void folderTreeShowsUnreadAndTotalPerFolder() throws Exception {
		// An unread Spam mail makes the Spam count non-trivial; the folder tree is reached by
		// opening the inbox and pressing back.
		give("alice", "Spam", "Tree check", true);
		openInbox();
		back();
		final ListView tree = (ListView) fragment("tree").getView().findViewById(R.id.listView);
		// The tree holds four folders, with Inbox at index 0 and Spam at index 3.
		assertEquals(4, tree.getCount());
		assertEquals("Inbox", text(tree.getChildAt(0), R.id.tvTitle));
		// tvRate is " (unread/total)" for the owner's folder; for example, 2 unread out of 5
		// stored gives " (2/5)".
		assertEquals(" (" + count("alice", "Maildir", true) + "/" + count("alice", "Maildir", false) + ")",
				text(tree.getChildAt(0), R.id.tvRate));
		assertEquals("Spam", text(tree.getChildAt(3), R.id.tvTitle));
		assertEquals(" (" + count("alice", "Spam", true) + "/" + count("alice", "Spam", false) + ")",
				text(tree.getChildAt(3), R.id.tvRate));
		// Clicking the Spam row opens its list, whose title and row count must match the store's
		// Spam total.
		tree.performItemClick(tree.getChildAt(3), 3, 3);
		waitForList();
		assertEquals("Spam", text(fragment("list").getView(), R.id.tvTitle));
		assertEquals(count("alice", "Spam", false), list().getCount());
	}

	@Test
	public void listSortsSearchesAndLoadsMore() throws Exception {
		// Thirty reports on distinct days make the sort order checkable; zero padding keeps the
		// date strings in chronological order when compared as text.
		for (int i = 1; i <= 30; i++) {
			JsonObject m = give("alice", "Archive", String.format("Report %02d", i), false);
			m.addProperty("date", String.format("2099-02-%02d 10:00", i));
		}
		// The total counts every Archive mail the account already holds, so it can exceed thirty.
		int total = count("alice", "Archive", false);
		openInbox();
		back();
		ListView tree = (ListView) fragment("tree").getView().findViewById(R.id.listView);
		// Index 2 is the folder that these assertions treat as Archive.
		tree.performItemClick(tree.getChildAt(2), 2, 2);
		waitForList();
		// newest first, 25 at a time, and a "more" row
		assertEquals("Report 30", item(0).getSubject());
		// The first page holds 25 rows, and adapterCount leaves out the "more" footer.
		assertEquals(25, adapterCount());
		final View more = list().findViewById(R.id.buttonMore);
		assertNotNull(more);
		// The second page brings the rest; with exactly 30 mails that is 5 more rows, and the
		// footer then disappears.
		more.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapterCount() > 25;
			}
		});
		assertEquals(total, adapterCount());
		assertNull(list().findViewById(R.id.buttonMore));
		// the search panel: oldest first reloads the first page, not the one after "more"
		menu(R.id.ibOption);
		View panel = fragment("list").getView();
		((Spinner) panel.findViewById(R.id.spSortType)).setSelection(1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mail.canInteract() && adapterCount() == 25;
			}
		});
		// oldest scans the store for the earliest date, so the expected subject is not hard-coded.
		assertEquals(oldest("alice", "Archive"), item(0).getSubject());
		// a keyword search
		EditText search = (EditText) panel.findViewById(R.id.etSearch);
		// The lowercase keyword must still match exactly one subject, "Report 07", so the search
		// is expected to ignore case.
		search.setText("report 07");
		// Submitting through the IME search action is what triggers the query, not the text
		// change.
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mail.canInteract() && adapterCount() == 1;
			}
		});
		assertEquals("Report 07", item(0).getSubject());
	}

	// ---- reading ----

	@Test
	public void readingShowsTheMailAndLowersTheUnreadCount() throws Exception {
		JsonObject m = give("alice", "Maildir", "Read me", true);
		// This is the server's unread counter for the account before the mail is opened.
		int unread = SignedIn.server.store().count("mail", SignedIn.server.store().account("alice"));
		openInbox();
		openMail("Read me");
		View v = fragment("view").getView();
		assertEquals("Read me", text(v, R.id.tvSubject));
		assertEquals(BOB, text(v, R.id.tvFrom));
		// To shows one token and Cc two, matching the addresses give stores; index 1 is the second
		// Cc address.
		assertEquals(1, ((TokenEditText) v.findViewById(R.id.tokenTo)).getAdapter().getCount());
		assertEquals(2, ((TokenEditText) v.findViewById(R.id.tokenCc)).getAdapter().getCount());
		assertEquals("Eve Choi <eve@example.test>", ((TokenEditText) v.findViewById(R.id.tokenCc)).getAdapter().getItem(1).toString().trim());
		// The body is read from the last HTML handed to the WebView, not from the view tree.
		ShadowWebView.LoadDataWithBaseURL body = shadowOf((android.webkit.WebView) v.findViewById(R.id.webview))
				.getLastLoadDataWithBaseURL();
		assertTrue(body.data, body.data.contains("<p>Body of Read me</p>"));
		// The single attachment from give shows as "(1)".
		assertEquals("(1)", text(v, R.id.tvAttachInfor));
		assertEquals("minutes.txt", text(((ListView) v.findViewById(R.id.lvAttachment)).getAdapter().getView(0, null, null), R.id.tvFileName));
		// Opening the mail must clear its unread flag in the store and lower the counter by
		// exactly one.
		assertFalse(stored(id(m)).get("unread").getAsBoolean());
		assertEquals(unread - 1, SignedIn.server.store().count("mail", SignedIn.server.store().account("alice")));
	}

	@Test
	public void attachmentDownloadsAndOpens() throws Exception {
		// Mounted external storage lets the download be written before the file is opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		give("alice", "Maildir", "With a file", true);
		openInbox();
		openMail("With a file");
		ListView files = (ListView) fragment("view").getView().findViewById(R.id.lvAttachment);
		files.getAdapter().getView(0, null, files).findViewById(R.id.ivView).performClick();
		// The opened file must carry the attachment's name and the content that give wrote for
		// this subject.
		File saved = Screens.openedFile(mail);
		assertEquals("minutes.txt", saved.getName());
		assertEquals("Minutes of With a file", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void attachmentIsSavedToTheWebDisk() throws Exception {
		// The bob account is used because the web disk action belongs to it.
		give("bob", "Maildir", "Keep the minutes", false);
		openInbox("bob", "bob123");
		openMail("Keep the minutes");
		ListView files = (ListView) fragment("view").getView().findViewById(R.id.lvAttachment);
		files.getAdapter().getView(0, null, files).findViewById(R.id.ivCloudDisk).performClick();
		// The success toast is the only signal that the copy to the web disk has finished.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mail.getString(R.string.move_cloud_success_msg).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		JsonObject saved = null;
		// Scans every web disk entry for one owned by bob with the attachment's name; if there are
		// several, the last match wins.
		for (JsonObject f : SignedIn.server.items("webdisk")) {
			if ("bob".equals(Store.s(f, "owner")) && "minutes.txt".equals(Store.s(f, "name")))
				saved = f;
		}
		assertNotNull(saved);
		// The entry's "file" field leads to the stored bytes, which must equal the attachment's
		// content.
		assertEquals("Minutes of Keep the minutes", new String(SignedIn.server.store().file(Store.s(saved, "file")).data, "UTF-8"));
	}

	// ---- delete, move, spam ----

	@Test
	public void swipeDeletesAfterTheUndoChance() throws Exception {
		JsonObject m = give("alice", "Maildir", "Swipe me", false);
		openInbox();
		assertEquals("Swipe me", item(0).getSubject());
		// The swipe hides the row at once, before anything is removed from the store.
		swipe(0);
		assertFalse(subjectsOf().contains("Swipe me"));
		// undo puts the row back and nothing is deleted
		PopupWindow undo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(undo.isShowing());
		undo.getContentView().performClick();
		assertEquals("Swipe me", item(0).getSubject());
		// swiped again and left alone, it is deleted for good
		swipe(0);
		// Advancing the main looper by six seconds is expected to outlast the undo delay, so the
		// delete runs.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		// Deletion is confirmed in the store first, then in the list once the screen is idle.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stored(id(m)) == null;
			}
		});
		waitIdle();
		assertFalse(subjectsOf().contains("Swipe me"));
	}

	@Test
	public void editModeDeletesTheCheckedMails() throws Exception {
		final JsonObject a = give("alice", "Maildir", "Check one", false);
		final JsonObject b = give("alice", "Maildir", "Check two", false);
		openInbox();
		// Both seeded mails sort ahead of older mail, so they sit at positions 0 and 1.
		check(0, 1);
		action(mail.getString(R.string.delete_label));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both records must be gone from the store before the list is checked.
				return stored(id(a)) == null && stored(id(b)) == null && mail.canInteract();
			}
		});
		waitForListWithout("Check one");
		assertFalse(subjectsOf().contains("Check two"));
	}

	@Test
	public void deleteFromTheOpenMail() throws Exception {
		final JsonObject m = give("alice", "Maildir", "Delete while reading", false);
		openInbox();
		openMail("Delete while reading");
		menu(R.id.ibDelete);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stored(id(m)) == null && mail.canInteract();
			}
		});

		waitForListWithout("Delete while reading");
	}

	@Test
	public void deleteThatFailsKeepsTheMailOpen() throws Exception {
		JsonObject m = give("alice", "Maildir", "Already gone", false);
		openInbox();
		openMail("Already gone");
		// Removing the record first makes the server-side delete fail.
		SignedIn.server.store().remove("mail", id(m)); // deleted elsewhere meanwhile
		menu(R.id.ibDelete);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The failure shows the delete error toast, and the view fragment stays on screen.
				return mail.getString(R.string.email_delete_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		waitIdle();
		assertTrue(fragment("view").isVisible());
	}

	@Test
	public void checkedMailMovesToAnotherFolder() throws Exception {
		final JsonObject m = give("alice", "Maildir", "Move me", false);
		openInbox();
		check(0);
		action(mail.getString(R.string.mail_move_to_folder));
		MailBoxListFM dialog = (MailBoxListFM) mail.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView folders = (ListView) dialog.getView().findViewById(R.id.listView);
		// the current folder and Spam are not offered
		assertEquals(2, folders.getCount());
		assertEquals("Sent", text(folders.getChildAt(0), android.R.id.text1));
		// Picking row 1 selects Archive, and tvOk confirms the move.
		folders.performItemClick(folders.getChildAt(1), 1, 1);
		dialog.getView().findViewById(R.id.tvOk).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A move only changes the record's "acl" folder field.
				return "Archive".equals(Store.s(stored(id(m)), "acl")) && mail.canInteract();
			}
		});
		waitForListWithout("Move me");
	}

	@Test
	public void spamAndNotSpam() throws Exception {
		final JsonObject m = give("alice", "Maildir", "Maybe spam", false);
		openInbox();
		openMail("Maybe spam");
		// ibAdd opens the extra-action menu, and action picks an entry by its label.
		menu(R.id.ibAdd);
		action(mail.getString(R.string.mail_move_to_spam));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Spam".equals(Store.s(stored(id(m)), "acl"));
			}
		});
		waitForListWithout("Maybe spam");
		// in the Spam folder the same action gives the mail back to the inbox
		back();

		ListView tree = (ListView) fragment("tree").getView().findViewById(R.id.listView);
		tree.performItemClick(tree.getChildAt(3), 3, 3);
		waitForList();
		// The mail's position in Spam is looked up by subject rather than assumed.
		check(subjectsOf().indexOf("Maybe spam"));
		action(mail.getString(R.string.mail_not_spam));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Maildir".equals(Store.s(stored(id(m)), "acl")) && mail.canInteract();
			}
		});
		waitForListWithout("Maybe spam");
	}

	@Test
	public void senderGoesToTheAddressBook() throws Exception {
		JsonObject m = give("alice", "Maildir", "Add my sender", false);
		// A sender other than BOB is set so that the new contact can be told apart.
		m.addProperty("from", "Zoe Han <zoe@example.test>");
		openInbox();
		openMail("Add my sender");
		menu(R.id.ibAdd);
		action(mail.getString(R.string.mail_add_contact));
		// button1 is the positive button of the latest dialog, which confirms the add.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mail.getString(R.string.mail_add_contact_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		boolean found = false;
		for (JsonObject c : SignedIn.server.items("addrbook")) {
			// alice's first address book is "Friends" (501)
			found |= "501".equals(Store.s(c, "atype")) && "Zoe Han".equals(Store.s(c, "username"))
					&& Store.s(c, "email").contains("zoe@example.test");
		}
		assertTrue(found);
	}

	@Test
	public void pushOpensTheMailWhileMailIsOpen() throws Exception {
		JsonObject m = give("alice", "Maildir", "Pushed mail", true);
		openInbox();
		// A push payload carries the document id and message; it is wrapped in a list item with
		// its folder set.
		ArticalItemModel push = new ArticalItemModel();
		push.setDocuId(id(m));
		push.setMessage("Pushed mail");
		MailListItemModel item = new MailListItemModel(push);
		item.setAcl("Maildir");
		// onNewIntent is called directly on the running activity with the push extras, so the mail
		// must open without restarting the screen.
		mail.onNewIntent(new Intent(mail, MailActivity.class).putExtra("data", 1000).putExtra("data1", item));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragment("view") != null && "Pushed mail".equals(text(fragment("view").getView(), R.id.tvSubject));
			}
		});
		assertEquals(BOB, text(fragment("view").getView(), R.id.tvFrom));
	}

	// ---- writing ----

	@Test
	public void composeWithAutocompleteAndSend() throws Exception {
		openInbox("bob", "bob123");
		menu(R.id.ibWrite);
		final MailWriteFragment write = waitForWrite();
		final MultiAutoCompleteTextView to = (MultiAutoCompleteTextView) write.getView().findViewById(R.id.atTo);
		// the address list the server holds is loaded, then typing filters it
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return to.getAdapter().getCount() > 1;
			}
		});
		to.requestFocus();
		// Typing "ca" must narrow the suggestions to the single CAROL entry.
		to.getText().append("ca");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return to.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, to.getAdapter().getCount());
		assertEquals(CAROL, to.getAdapter().getItem(0));
		// the suggestion is tapped in the drop-down (Robolectric's window has no focus to open it)
		to.showDropDown();
		ListView suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		// Picking a suggestion inserts it followed by the tokenizer's ", " separator.
		assertEquals(CAROL + ", ", to.getText().toString());
		((EditText) write.getView().findViewById(R.id.editTextSubject)).setText("Hello Carol");
		// a file from the file chooser and one from bob's web disk
		Screens.attachFile(mail, write.getView(), "plan.txt", "the plan");
		Screens.attachCloudFile(mail, write.getView(), "My folder", "Reports", "q4-report.txt");
		assertEquals("(2)", text(write.getView(), R.id.tvAttachInfor));
		send(write, "<p>See you</p>");
		// inbox fails the test unless the mail reached carol's Maildir.
		JsonObject got = inbox("carol", "Hello Carol");
		JsonArray files = got.getAsJsonArray("files");
		assertEquals(2, files.size());
		// The files are expected in attach order: the chooser file first, then the web disk copy
		// with its stored content.
		Store.StoredFile sent = SignedIn.server.store().file(Store.s(files.get(0).getAsJsonObject(), "id"));
		assertEquals("plan.txt", sent.name);
		assertEquals("the plan", new String(sent.data, "UTF-8"));
		Store.StoredFile cloud = SignedIn.server.store().file(Store.s(files.get(1).getAsJsonObject(), "id"));
		assertEquals("q4-report.txt", cloud.name);
		assertEquals("Sales rose by four percent in the fourth quarter.", new String(cloud.data, "UTF-8"));
		assertEquals(BOB, Store.s(got, "from"));
		assertEquals("<p>See you</p>", Store.s(got, "contents"));
		// The delivered copy starts unread, and the sender keeps a copy in Sent.
		assertTrue(got.get("unread").getAsBoolean());
		assertNotNull(find("bob", "Sent", "Hello Carol"));
	}

	@Test
	public void replyGoesToTheSender() throws Exception {
		give("alice", "Maildir", "Question", false);
		openInbox();
		openMail("Question");
		menu(R.id.ibReply);
		MailWriteFragment write = waitForWrite();
		// A reply fills To with the sender only and leaves Cc empty.
		assertEquals(BOB, ((EditText) write.getView().findViewById(R.id.atTo)).getText().toString());
		assertEquals("", ((EditText) write.getView().findViewById(R.id.atCc)).getText().toString());
		send(write, "<p>Answer</p>");
		// The reply must land in bob's inbox addressed to bob.
		assertTrue(Store.s(inbox("bob", "Re: Question"), "to").contains("bob@example.test"));
	}

	@Test
	public void replyAllCopiesEveryoneElse() throws Exception {
		give("alice", "Maildir", "Team question", false);
		openInbox();
		openMail("Team question");
		menu(R.id.ibAdd);
		action(mail.getString(R.string.mail_reply_all));
		MailWriteFragment write = waitForWrite();
		assertEquals("Re: Team question", ((EditText) write.getView().findViewById(R.id.editTextSubject)).getText().toString());
		assertEquals(BOB, ((EditText) write.getView().findViewById(R.id.atTo)).getText().toString());
		// Reply-all drops the signed-in address from Cc and keeps only the other copied address.
		assertEquals("Eve Choi <eve@example.test>", ((EditText) write.getView().findViewById(R.id.atCc)).getText().toString());
		send(write, "<p>Answer for all</p>");
		assertEquals("Eve Choi <eve@example.test>", Store.s(inbox("bob", "Re: Team question"), "cc"));
	}

	@Test
	public void forwardCarriesTheAttachment() throws Exception {
		give("alice", "Maildir", "Pass it on", false);
		openInbox();
		openMail("Pass it on");
		menu(R.id.ibForward);
		MailWriteFragment write = waitForWrite();
		// Forwarding prefixes "Fw: " and keeps the original attachment, shown as "(1)".
		assertEquals("Fw: Pass it on", ((EditText) write.getView().findViewById(R.id.editTextSubject)).getText().toString());
		assertEquals("(1)", text(write.getView(), R.id.tvAttachInfor));
		((EditText) write.getView().findViewById(R.id.atTo)).setText("bob@example.test");
		send(write, "<p>FYI</p>");
		JsonArray files = inbox("bob", "Fw: Pass it on").getAsJsonArray("files");
		assertEquals(1, files.size());
		assertEquals("minutes.txt", Store.s(files.get(0).getAsJsonObject(), "name"));
	}

	@Test
	public void badAddressIsReportedAndNothingIsSent() throws Exception {
		openInbox();
		menu(R.id.ibWrite);
		MailWriteFragment write = waitForWrite();
		((EditText) write.getView().findViewById(R.id.atTo)).setText("bob@");
		((EditText) write.getView().findViewById(R.id.editTextSubject)).setText("Never sent");
		int before = SignedIn.server.items("mail").size();
		// getContent is used instead of send, because send would wait for an editor that never
		// closes.
		getContent(write, "<p>x</p>");
		assertEquals(mail.getString(R.string.mail_valid_error), ShadowToast.getTextOfLatestToast());
		assertEquals(before, SignedIn.server.items("mail").size());
		// The editor stays open after the validation toast, and the store gains no mail.
		assertNotNull(mail.getSupportFragmentManager().findFragmentByTag("write"));
	}

	@Test
	public void oneLetterSubjectStillNeedsARecipient() throws Exception {
		openInbox();
		menu(R.id.ibWrite);
		MailWriteFragment write = waitForWrite();
		((EditText) write.getView().findViewById(R.id.editTextSubject)).setText("A");
		int before = SignedIn.server.items("mail").size();
		getContent(write, "<p>x</p>");
		assertEquals(mail.getString(R.string.mail_valid_error), ShadowToast.getTextOfLatestToast());
		assertEquals(before, SignedIn.server.items("mail").size());
	}

	// ---- helpers ----

	/** A mail from Bob (to alice, copied to Eve) in a folder of a user, dated in 2099 so it lists first. */
	private static JsonObject give(String owner, String acl, String subject, boolean unread) {
		// Each call stores its own attachment file whose text is "Minutes of " plus the subject,
		// which the tests read back.
		Store.StoredFile f = SignedIn.server.store().addFile("test", "bob", "minutes.txt", "text/plain", null,
				("Minutes of " + subject).getBytes());
		JsonObject file = new JsonObject();
		file.addProperty("id", f.id);
		file.addProperty("name", f.name);
		JsonArray files = new JsonArray();
		files.add(file);
		JsonObject m = new JsonObject();
		m.addProperty("owner", owner);
		m.addProperty("acl", acl);
		m.addProperty("unread", unread);
		m.addProperty("subject", subject);
		m.addProperty("from", BOB);
		m.addProperty("to", "Alice Kim <alice@example.test>");
		m.addProperty("cc", "Alice Kim <alice@example.test>, Eve Choi <eve@example.test>");
		m.addProperty("date", "2099-01-01 00:00");
		m.addProperty("contents", "<p>Body of " + subject + "</p>");
		m.add("files", files);
		// The result of the store's add is returned; its "id" is what id and stored look up later.
		return SignedIn.server.store().add("mail", m);
	}

	private static String id(JsonObject m) {
		return Store.s(m, "id");
	}

	/**
	 * Linear scan over all stored mail; null means the record is gone, which the delete tests wait
	 * for.
	 */
	private static JsonObject stored(String id) {
		for (JsonObject m : SignedIn.server.items("mail")) {
			if (id.equals(Store.s(m, "id")))
				return m;
		}
		return null;
	}

	/**
	 * With unread false every mail counts regardless of its flag; for 3 mails with 1 unread, true
	 * gives 1 and false gives 3.
	 */
	private static int count(String owner, String acl, boolean unread) {
		int n = 0;
		for (JsonObject m : SignedIn.server.items("mail")) {
			if (owner.equals(Store.s(m, "owner")) && acl.equals(Store.s(m, "acl"))
					&& (!unread || m.get("unread").getAsBoolean()))
				n++;
		}
		return n;
	}

	private static JsonObject find(String owner, String acl, String subject) {
		for (JsonObject m : SignedIn.server.items("mail")) {
			if (owner.equals(Store.s(m, "owner")) && acl.equals(Store.s(m, "acl")) && subject.equals(Store.s(m, "subject")))
				return m;
		}
		return null;
	}

	/**
	 * Compares date strings as text, which orders correctly because the dates are zero-padded; on
	 * ties the first one seen is kept.
	 */
	private static String oldest(String owner, String acl) {
		JsonObject first = null;
		for (JsonObject m : SignedIn.server.items("mail")) {
			if (owner.equals(Store.s(m, "owner")) && acl.equals(Store.s(m, "acl"))
					&& (first == null || Store.s(m, "date").compareTo(Store.s(first, "date")) < 0))
				first = m;
		}
		return Store.s(first, "subject");
	}

	/**
	 * Asserts with a message naming the subject and owner, so a missing delivery explains itself.
	 */
	private static JsonObject inbox(String owner, String subject) {
		JsonObject m = find(owner, "Maildir", subject);
		assertNotNull(subject + " is not in " + owner + "'s inbox", m);
		return m;
	}

	private Fragment fragment(String tag) {
		return mail.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		SignedIn.waitFor(condition);
	}

	/**
	 * Waits until the activity takes input, then idles a further 50 ms for pending posts.
	 */
	private void waitIdle() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mail.canInteract();
			}
		});
		SignedIn.idle(50);
	}

	/**
	 * Back is pressed only once the screen is idle, then the looper runs so the tree fragment is
	 * showing before the caller reads it.
	 */
	private void back() throws Exception {
		waitIdle();
		mail.onBackPressed();
		SignedIn.idle(100);
	}

	/** Waits until the list no longer shows the mail. */
	private void waitForListWithout(final String subject) throws Exception {
		// The list must be visible as well as free of the subject, so a view fragment still on top
		// does not pass.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mail.canInteract() && fragment("list") != null && fragment("list").isVisible()
						&& !subjectsOf().contains(subject);
			}
		});
	}

	private void openInbox() throws Exception {
		openInbox("alice", "alice123");
	}

	private void openInbox(String id, String password) throws Exception {
		// SignedIn.open signs in with the given account and returns the mail activity.
		mail = SignedIn.open("mail", id, password);
		waitForList();
	}

	/** Waits until the list fragment in front shows its rows. */
	private void waitForList() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = fragment("list");
				return f != null && f.isResumed() && mail.canInteract() && list().getAdapter() != null
						&& list().getAdapter().getCount() > 0;
			}
		});
		SignedIn.idle(50);
	}

	private ListView list() {
		return (ListView) fragment("list").getView().findViewById(R.id.listView);
	}

	private int adapterCount() {
		// Footer rows such as "more" are left out; for example, 25 mails plus the footer gives 26
		// - 1 = 25.
		return list().getAdapter().getCount() - list().getFooterViewsCount();
	}

	private MailListItemModel item(int position) {
		return (MailListItemModel) list().getItemAtPosition(position);
	}

	/**
	 * Lists only real rows, so indexOf on the result matches adapter positions.
	 */
	private List<String> subjectsOf() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapterCount(); i++)
			out.add(item(i).getSubject());
		return out;
	}

	private void openMail(final String subject) throws Exception {
		// The subject must be on the loaded page; positions index the adapter directly.
		int pos = subjectsOf().indexOf(subject);
		list().performItemClick(null, pos, pos);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = fragment("view");
				return f != null && f.getView() != null && subject.equals(text(f.getView(), R.id.tvSubject)) && mail.canInteract();
			}
		});
		// the body is put into its WebView a moment later
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** Clicks a button of the title bar's option menu once the screen takes clicks again. */
	private void menu(int id) throws Exception {
		waitIdle();
		// Buttons are looked up inside the title bar's option container.
		mail.findViewById(R.id.flMyOptionMenu).findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Edit mode on, the rows at these positions checked, then the action button. */
	private void check(int... positions) throws Exception {
		// tbEdit turns on edit mode; then each row view is built from the adapter and its checkbox
		// clicked, and btAdd opens the action list.
		View root = fragment("list").getView();
		((ToggleButton) root.findViewById(R.id.tbEdit)).performClick();
		ShadowLooper.idleMainLooper();
		for (int p : positions) {
			View row = list().getAdapter().getView(p, null, list());
			((CheckBox) row.findViewById(R.id.checkBox)).performClick();
		}
		root.findViewById(R.id.btAdd).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A finger swiping the row sideways across the list. */
	private void swipe(int position) {
		ListView lv = list();
		// Child views are indexed from the first visible row, so the position is shifted by it.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// The swipe runs along the row's vertical centre, from x = 10 to the list width minus 10,
		// over 60 ms.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, lv.getWidth() - 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, lv.getWidth() - 10, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private MailWriteFragment waitForWrite() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = fragment("write");
				return f != null && f.getView() != null && mail.canInteract();
			}
		});
		// Extra idling after the fragment appears lets its WebView and address loads settle before
		// the test types.
		SignedIn.idle(300);
		waitIdle();
		return (MailWriteFragment) fragment("write");
	}

	/** Save asks the editor page for its HTML, which the page hands to "Android" on its own thread. */
	private void getContent(MailWriteFragment write, final String html) throws Exception {
		menu(R.id.ibSave);
		android.webkit.WebView web = (android.webkit.WebView) write.getView().findViewById(R.id.webView);
		// Save must have asked the editor page for its content through get_content().
		assertEquals("javascript:get_content()", shadowOf(web).getLastEvaluatedJavascript());
		// The bridge object registered under "Android" is called the way the page's script would
		// call it.
		final BaseWriteFragment.GettingHTMLInterdace android = (BaseWriteFragment.GettingHTMLInterdace) shadowOf(web)
				.getJavascriptInterface("Android");
		final Throwable[] failed = new Throwable[1];
		// The call runs on a separate thread and is joined; any exception is rethrown as an
		// AssertionError so the test fails instead of the thread dying silently.
		Thread bridge = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					android.getContent(html);
				} catch (Throwable t) {
					failed[0] = t;
				}
			}
		}, "JavaBridge");
		bridge.start();
		bridge.join();
		if (failed[0] != null)
			throw new AssertionError(failed[0]);
		SignedIn.idle(100);
	}

	private void send(MailWriteFragment write, String html) throws Exception {
		getContent(write, html);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A successful send closes the editor, so the test waits for the "write" fragment
				// to disappear.
				return fragment("write") == null && mail.canInteract();
			}
		});
	}
}
