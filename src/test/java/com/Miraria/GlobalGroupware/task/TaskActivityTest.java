package com.Miraria.GlobalGroupware.task;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.Screens.action;
import static com.Miraria.GlobalGroupware.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.HTMLViewActivity;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.task.models.TaskListItemModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.Store;

import talmelio.globalgroupware.com.vn.hp.custom.dialog.ChooseDestFilesDialog;

/** Reports and the work diary, from the screen the home screen opens ("diary"). */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
	/**
	 * Reuses the server SignedIn holds instead of starting another, so the accounts and seeded
	 * data are the same ones SignedIn signs in against.
	 */
	private static final StandIn server = SignedIn.server;

	@Test
	public void treeShowsBoxesWithUnreadAndTotalCounts() throws Exception {
		TaskActivity screen = openTree();
		// Each box row shows "unread/total"; rows are found by the box name they display.
		ListView tree = list(screen, "tree");
		// bob's unread "Daily report 12-14" and the read secure report; alice's own report is in "Projects"
		assertEquals("1/2", text(row(tree, "My reports"), R.id.textViewBoardRate));
		assertEquals("0/1", text(row(tree, "Projects"), R.id.textViewBoardRate));
		// bob's public "Bug triage", not read yet
		assertEquals("1/1", text(row(tree, "Shared diaries"), R.id.textViewBoardRate));
		assertEquals("0/1", text(row(tree, "Work log"), R.id.textViewBoardRate));
	}

	@Test
	public void reportListSearchesAndSorts() throws Exception {
		TaskActivity screen = openTree();
		ListView list = open(screen, "My reports", "/ngw/report/report/list");
		assertTrue(contains(row(list, "Daily report 12-14"), "Bob Lee"));
		row(list, "[Secure] Salary review");
		// the search panel: subjects with "daily", newest first
		int from = server.requests().size();
		// Opening the search panel sends a list request of its own, which has to finish before the
		// keyword is typed.
		press(screen, R.id.ibOption);
		SignedIn.waitForRequest("/ngw/report/report/list", from);
		EditText keyword = (EditText) view(screen, "list").findViewById(R.id.etSearch);
		keyword.setText("daily");
		from = server.requests().size();
		// The IME search action is what submits the search; setting the text alone sends nothing.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("/ngw/report/report/list", from);
		// The adapter's count includes the footer views, so they are subtracted to count only the
		// matching rows.
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		row(list, "Daily report 12-14");
		// sorted by subject, ascending, with no keyword
		keyword.setText("");
		((Spinner) view(screen, "list").findViewById(R.id.spSort)).setSelection(1);
		((Spinner) view(screen, "list").findViewById(R.id.spSortType)).setSelection(1);
		from = server.requests().size();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("/ngw/report/report/list", from);
		// With the second choice of each sort spinner, "Daily report 12-14" must come before
		// "Salary review", which shows the sort is by subject, ascending.
		assertTrue(contains(list.getAdapter().getView(0, null, list), "Daily report 12-14"));
		assertTrue(contains(list.getAdapter().getView(1, null, list), "Salary review"));
	}

	@Test
	public void diaryListPagesByTwentyFive() throws Exception {
		JsonObject folder = new JsonObject();
		folder.addProperty("owner", "alice");
		folder.addProperty("mod", "diary");
		folder.addProperty("name", "Many notes");
		// The store gives the folder its id when it is added; the id is read back from the same
		// object on the next line.
		server.store().add("task_folder", folder);
		String folderId = folder.get("id").getAsString();
		List<String> added = new ArrayList<String>();
		// 27 notes is two more than one page of 25, so exactly one more page is needed and it
		// holds the last 2.
		for (int i = 1; i <= 27; i++)
			added.add(add("task_diary", diary("alice", "Note " + i, folderId)));
		try {
			TaskActivity screen = openTree();
			ListView list = open(screen, "Many notes", "/ngw/diary/diary/list");
			// The first page shows 25 and keeps the "more" button visible; after one tap all 27
			// are shown and the button is GONE.
			assertEquals(25, list.getAdapter().getCount() - list.getFooterViewsCount());
			View more = view(screen, "list").findViewById(R.id.buttonMore);
			assertEquals(View.VISIBLE, more.getVisibility());
			int from = server.requests().size();
			more.performClick();
			SignedIn.waitForRequest("/ngw/diary/diary/list", from);
			assertEquals(27, list.getAdapter().getCount() - list.getFooterViewsCount());
			assertEquals(View.GONE, more.getVisibility());
			// newest first: the second page ends with the first note
			assertEquals("Note 1", ((TaskListItemModel) list.getItemAtPosition(26)).getSubject().toString());
		} finally {
			// Each note and the folder are removed even when an assertion fails, so later tests
			// see the original folders.
			for (String id : added)
				server.store().remove("task_diary", id);
			server.store().remove("task_folder", folderId);
		}
	}

	@Test
	public void secureReportAsksThePasswordAndRefusesAWrongOne() throws Exception {
		final TaskActivity screen = openTree();
		ListView list = open(screen, "My reports", "/ngw/report/report/list");
		click(list, "Salary review");
		// A wrong password shows a toast and opens no "view" fragment; the same row is tapped
		// again for the second try.
		typePassword(screen, "wrong");
		assertEquals("The password does not match.", ShadowToast.getTextOfLatestToast());
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
		click(list, "Salary review");
		// openTree signs in with the user id followed by "123", and the report accepts that same
		// password.
		typePassword(screen, "alice123");
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment v = screen.getSupportFragmentManager().findFragmentByTag("view");
				return v != null && v.getView() != null && "Salary review".equals(text(v.getView(), R.id.tvSubject));
			}
		});
	}

	@Test
	public void viewReportShowsItsWriterRecipientsCommentsAndFiles() throws Exception {
		TaskActivity screen = openTree();
		click(open(screen, "My reports", "/ngw/report/report/list"), "Daily report 12-14");
		View v = shown(screen, "reportRead");
		assertEquals("Daily report 12-14", text(v, R.id.tvSubject));
		assertEquals("Development/Bob Lee", text(v, R.id.tvAuthor));
		assertEquals("Management/Alice Kim", text(v, R.id.tvRecipient));
		assertEquals("Daily", text(v, R.id.tvType));
		assertTrue(contains(v.findViewById(R.id.lnComment), "Tests follow tomorrow."));
		assertEquals("(1)", text(v, R.id.tvAttachInfor));
		assertTrue(body(v).contains("<b>login page</b>"));
		// Opening the report is expected to record the signed-in user among the stored report's
		// readers.
		assertTrue(server.store().find("task_report", "3101").getAsJsonObject("readers").has("alice"));
	}

	@Test
	public void viewDiaryEntryAndItsFullScreenBody() throws Exception {
		TaskActivity screen = openTree();
		click(open(screen, "My diary", "/ngw/diary/diary/list"), "Sprint planning");
		View v = shown(screen, "journalRead");
		assertEquals("Sprint planning", text(v, R.id.tvSubject));
		assertEquals("Management/Alice Kim", text(v, R.id.tvAuthor));
		// A diary entry has no recipients, so the recipient line is GONE instead of empty.
		assertEquals(View.GONE, v.findViewById(R.id.line_Recipient).getVisibility());
		assertTrue(contains(v.findViewById(R.id.lnComment), "Looks good."));
		v.findViewById(R.id.ivDetail).performClick();
		Intent full = shadowOf(screen).getNextStartedActivity();
		assertEquals(HTMLViewActivity.class.getName(), full.getComponent().getClassName());
		// The full-screen viewer is handed the raw stored HTML in the "data" extra, not text taken
		// from the page.
		assertEquals("<p>Planned the <i>next sprint</i>.</p>", full.getStringExtra("data"));
	}

	@Test
	public void addCommentToADiaryEntry() throws Exception {
		TaskActivity screen = openEntry("My diary", "Sprint planning");
		moreAction(screen, "Comment");
		DialogFragment d = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		((EditText) d.getView().findViewById(R.id.diary_writecm_edtConent)).setText("See you at the demo.");
		int from = server.requests().size();
		d.getView().findViewById(R.id.tvOk).performClick();
		// The comment write is followed by a re-read of the entry, and the new comment only shows
		// once that second request is answered.
		SignedIn.waitForRequest("r=journalCommentWrite", from);
		SignedIn.waitForRequest("r=journalRead", from);
		JsonArray comments = server.store().find("task_diary", "3201").getAsJsonArray("comments");
		// The new comment is taken to be the last element of the stored array.
		JsonObject added = comments.get(comments.size() - 1).getAsJsonObject();
		try {
			assertEquals("See you at the demo.", added.get("comment").getAsString());
			assertEquals("alice", added.get("user").getAsString());
			assertTrue(contains(view(screen, "view").findViewById(R.id.lnComment), "See you at the demo."));
		} finally {
			// Removes the comment from the live stored array, so the entry goes back to its seeded
			// comments.
			comments.remove(added);
		}
	}

	@Test
	public void deleteOwnComment() throws Exception {
		JsonObject mine = new JsonObject();
		// nextId gives the comment an id no other stored item uses, so the delete request can name
		// it.
		mine.addProperty("id", server.store().nextId());
		mine.addProperty("user", "alice");
		mine.addProperty("day", SignedIn.moved("2026-12-15 08:00"));
		mine.addProperty("comment", "Typo, please ignore.");
		final JsonArray comments = server.store().find("task_diary", "3201").getAsJsonArray("comments");
		comments.add(mine);
		try {
			TaskActivity screen = openEntry("My diary", "Sprint planning");
			ViewGroup lnComment = (ViewGroup) view(screen, "view").findViewById(R.id.lnComment);
			// The comment added above is the last element of the stored array, so its row is the
			// last child.
			View row = lnComment.getChildAt(lnComment.getChildCount() - 1);
			assertTrue(contains(row, "Typo, please ignore."));
			// bob's comment has no edit button for alice
			assertEquals(View.INVISIBLE, lnComment.getChildAt(0).findViewById(R.id.ivEdit).getVisibility());
			row.findViewById(R.id.ivEdit).performClick();
			action("Delete");
			confirm("r=journalCommentDelete");
			// Only the newest request is searched, so it must be the re-read that follows the
			// delete.
			SignedIn.waitForRequest("r=journalRead", server.requests().size() - 1);
			assertFalse(comments.contains(mine));
			assertFalse(contains(view(screen, "view").findViewById(R.id.lnComment), "Typo, please ignore."));
		} finally {
			comments.remove(mine);
		}
	}

	@Test
	public void deleteOwnDiaryEntry() throws Exception {
		String id = add("task_diary", diary("alice", "Draft to throw away", ""));
		try {
			TaskActivity screen = openEntry("My diary", "Draft to throw away");
			moreAction(screen, "Delete");
			int from = server.requests().size();
			confirm("r=journalDelete");
			SignedIn.waitForRequest("/ngw/diary/diary/list", from);
			assertNull(server.store().find("task_diary", id));
			assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
			// After the delete, the view fragment is gone and the reloaded list no longer shows
			// the subject.
			assertFalse(contains(list(screen, "list"), "Draft to throw away"));
		} finally {
			server.store().remove("task_diary", id);
		}
	}

	@Test
	public void readHistoryListsTheReaders() throws Exception {
		TaskActivity screen = openEntry("My diary", "Sprint planning");
		int from = server.requests().size();
		moreAction(screen, "Read history");
		SignedIn.waitForRequest("r=journalViewer", from);
		SignedIn.idle(200);
		DialogFragment d = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView readers = (ListView) d.getView().findViewById(R.id.listView);
		View bob = row(readers, "Development/Bob Lee");
		// The reader's row shows the time they read the entry followed by " (1)".
		assertEquals(SignedIn.moved("2026-12-14 17:30") + " (1)", text(bob, android.R.id.text2));
	}

	@Test
	public void moveDiaryEntryToAFolder() throws Exception {
		String id = add("task_diary", diary("alice", "File me", ""));
		try {
			TaskActivity screen = openEntry("My diary", "File me");
			moreAction(screen, "Move");
			int from = server.requests().size();
			// Move and copy both send r=journalMove and show the same toast; the results below
			// differ.
			pickFolder(screen, "Work log", "r=journalMove");
			assertEquals("Moved successfully.", ShadowToast.getTextOfLatestToast());
			// Moving changes the writer's box to the chosen folder ("3002") and keeps a single
			// entry with the subject.
			assertEquals("3002", server.store().find("task_diary", id).getAsJsonObject("box").get("alice").getAsString());
			assertEquals(1, entries("task_diary", "File me").size());
			// back at "My diary", which no longer holds it
			SignedIn.waitForRequest("/ngw/diary/diary/list", from);
			assertFalse(contains(list(screen, "list"), "File me"));
		} finally {
			server.store().remove("task_diary", id);
		}
	}

	@Test
	public void copyDiaryEntryToAFolderKeepsTheOriginal() throws Exception {
		String id = add("task_diary", diary("alice", "Copy me", ""));
		try {
			TaskActivity screen = openEntry("My diary", "Copy me");
			moreAction(screen, "Copy text");
			pickFolder(screen, "Work log", "r=journalMove");
			assertEquals("Moved successfully.", ShadowToast.getTextOfLatestToast());
			// After a copy the original keeps its empty box value, and a second entry with the
			// same subject sits in the folder.
			assertEquals("", server.store().find("task_diary", id).getAsJsonObject("box").get("alice").getAsString());
			List<JsonObject> both = entries("task_diary", "Copy me");
			assertEquals(2, both.size());
			// entries lists stored items in store order, so index 1 is the copy made after the
			// original.
			assertEquals("3002", both.get(1).getAsJsonObject("box").get("alice").getAsString());
		} finally {
			// Removes the original and the copy by id.
			for (JsonObject e : entries("task_diary", "Copy me"))
				server.store().remove("task_diary", e.get("id").getAsString());
		}
	}

	@Test
	public void downloadAndOpenAnAttachment() throws Exception {
		// Attachments are saved to external storage, so it has to be reported as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final TaskActivity screen = openEntry("My diary", "Sprint planning");
		int from = server.requests().size();
		attachment(screen, "plan.txt").findViewById(R.id.ivView).performClick();
		File saved = Screens.openedFile(screen);
		// The first request after the tap must ask for the entry's attachment, with any numeric
		// file id.
		assertTrue(server.requests().get(from).matches("POST /report/\\?m=json&r=journalReadAttached&id=1_1001_3201&fid=\\d+"));
		assertEquals("sprint 12: login, search", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void attachmentSentToTheCloudDiskShowsInTheWebDisk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// bob has the cloud disk; alice's diary entry is public (his reading it is undone after)
		JsonObject entry = server.store().find("task_diary", "3201");
		// A deep copy of the readers, so restoring it after bob opens the entry undoes his read.
		JsonObject readers = entry.getAsJsonObject("readers").deepCopy();
		TaskActivity screen = openEntry(openTree("bob"), "Shared diaries", "Sprint planning");
		entry.add("readers", readers);
		View row = attachment(screen, "plan.txt");
		assertEquals(View.VISIBLE, row.findViewById(R.id.ivCloudDisk).getVisibility());
		// sent twice, kept once
		for (int i = 0; i < 2; i++) {
			int from = server.requests().size();
			row.findViewById(R.id.ivCloudDisk).performClick();
			SignedIn.waitForRequest("&cloud=y", from);
			SignedIn.idle(200);
		}
		assertEquals("The file was saved to the cloud disk.", ShadowToast.getTextOfLatestToast());
		List<JsonObject> copies = new ArrayList<JsonObject>();
		for (JsonObject c : server.items("webdisk"))
			if ("bob".equals(c.get("owner").getAsString()) && "plan.txt".equals(c.get("name").getAsString()))
				copies.add(c);
		assertEquals(1, copies.size());
		JsonObject saved = copies.get(0);
		try {
			// The copy is stored at the web disk's root, shown by an empty parent.
			assertEquals("", saved.get("parent").getAsString());
			assertEquals("sprint 12: login, search", new String(server.store().file(saved.get("file").getAsString()).data, "UTF-8"));
			// the write screen's web-disk picker lists it at the root, and it is attached from there
			screen = openTree("bob");
			int from = server.requests().size();
			press(screen, R.id.task_write_diary);
			SignedIn.waitForRequest("r=journalWriteForm", from);
			View w = view(screen, "write");
			Screens.attachCloudFile(screen, w, "plan.txt");
			ListView picked = null;
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ChooseDestFilesDialog)
					picked = (ListView) d.findViewById(R.id.listView);
			// Counts the rows naming the file, which must appear exactly once in the picker.
			int listed = 0;
			for (int i = 0; i < picked.getAdapter().getCount(); i++)
				if (contains(picked.getAdapter().getView(i, null, picked), "plan.txt"))
					listed++;
			assertEquals(1, listed);
			assertEquals("(1)", text(w, R.id.tvAttachInfor));
			assertTrue(contains(w.findViewById(R.id.lnAttachment), "plan.txt"));
			((EditText) w.findViewById(R.id.etTitle)).setText("Plan copy");
			save(screen, "<p>The plan.</p>", "r=journalWrite");
			assertEquals(1, entries("task_diary", "Plan copy").get(0).getAsJsonArray("files").size());
		} finally {
			server.store().remove("webdisk", saved.get("id").getAsString());
			for (JsonObject e : entries("task_diary", "Plan copy"))
				server.store().remove("task_diary", e.get("id").getAsString());
		}
	}

	@Test
	public void writeAPrivateDiaryEntry() throws Exception {
		TaskActivity screen = openTree();
		int from = server.requests().size();
		press(screen, R.id.task_write_diary);
		SignedIn.waitForRequest("r=journalWriteForm", from);
		View w = view(screen, "write");
		// The department spinner starts on the writer's own department.
		assertEquals("Management", ((Spinner) w.findViewById(R.id.spinnerDept)).getSelectedItem().toString());
		((Spinner) w.findViewById(R.id.spinnerType)).setSelection(1);
		((EditText) w.findViewById(R.id.etTitle)).setText("Customer visit");
		((RadioButton) w.findViewById(R.id.radioButtonPrivate)).setChecked(true);
		// a file, from the attachment sources
		Screens.attachFile(screen, w, "minutes.txt", "agreed on a trial");
		assertEquals("(1)", text(w, R.id.tvAttachInfor));
		save(screen, "<p>Met the customer.</p>", "r=journalWrite");
		// The attached file is uploaded through hanUpload.php before the entry is written.
		assertTrue(server.requests().toString().contains("POST /upload/hanUpload.php?key="));
		List<JsonObject> written = entries("task_diary", "Customer visit");
		try {
			assertEquals(1, written.size());
			JsonObject e = written.get(0);
			Store.StoredFile file = server.store().file(e.getAsJsonArray("files").get(0).getAsString());
			assertEquals("minutes.txt", file.name);
			assertEquals("agreed on a trial", new String(file.data, "UTF-8"));
			assertEquals("<p>Met the customer.</p>", e.get("contents").getAsString());
			// The second type choice is stored as category "2", and the department as group "10".
			assertEquals("2", e.get("category").getAsString());
			assertEquals("10", e.get("group").getAsString());
			assertEquals("n", e.get("public").getAsString());
			// A private entry in the writer's own box stores public "n" and an empty box value.
			assertEquals("", e.getAsJsonObject("box").get("alice").getAsString());
			// back at the tree, reloaded
			SignedIn.waitForRequest("r=getList", from + 2);
			assertNull(screen.getSupportFragmentManager().findFragmentByTag("write"));
		} finally {
			for (JsonObject e : written)
				server.store().remove("task_diary", e.get("id").getAsString());
		}
	}

	@Test
	public void diaryEntryKeepsALocalAndAWebDiskFile() throws Exception {
		// bob has the cloud disk
		TaskActivity screen = openTree("bob");
		int from = server.requests().size();
		press(screen, R.id.task_write_diary);
		SignedIn.waitForRequest("r=journalWriteForm", from);
		View w = view(screen, "write");
		((EditText) w.findViewById(R.id.etTitle)).setText("Quarter review");
		Screens.attachFile(screen, w, "notes.txt", "review notes");
		Screens.attachCloudFile(screen, w, "My folder", "Reports", "q4-report.txt");
		assertEquals("(2)", text(w, R.id.tvAttachInfor));
		save(screen, "<p>Reviewed the quarter.</p>", "r=journalWrite");
		List<JsonObject> written = entries("task_diary", "Quarter review");
		try {
			assertEquals(1, written.size());
			JsonArray files = written.get(0).getAsJsonArray("files");
			// Files keep the order they were attached in: the local file first, then the web-disk
			// copy, whose bytes are copied into the store.
			assertEquals(2, files.size());
			assertEquals("notes.txt", server.store().file(files.get(0).getAsString()).name);
			Store.StoredFile cloud = server.store().file(files.get(1).getAsString());
			assertEquals("q4-report.txt", cloud.name);
			assertEquals("Sales rose by four percent in the fourth quarter.", new String(cloud.data, "UTF-8"));
			// its view shows both
			SignedIn.waitForRequest("r=getList", from + 2);
			openEntry(screen, "My diary", "Quarter review");
			assertEquals("(2)", text(view(screen, "view"), R.id.tvAttachInfor));
			attachment(screen, "notes.txt");
			attachment(screen, "q4-report.txt");
		} finally {
			for (JsonObject e : written)
				server.store().remove("task_diary", e.get("id").getAsString());
		}
	}

	@Test
	public void reportKeepsALocalAndAWebDiskFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TaskActivity screen = openTree("bob");
		int from = server.requests().size();
		press(screen, R.id.task_write_report);
		SignedIn.waitForRequest("r=journalWriteForm", from);
		View w = view(screen, "write");
		// A report needs recipients, so one is picked from contacts before the title is typed.
		w.findViewById(R.id.imageViewAdd).performClick();
		action("From contacts");
		Screens.pickContacts(screen, "Example Company", "Management", "Carol Choi");
		shadowOf(screen).getNextStartedActivity(); // the picker's start, so that openedFile sees the viewer's
		((EditText) w.findViewById(R.id.etTitle)).setText("Quarter report");
		Screens.attachFile(screen, w, "notes.txt", "review notes");
		Screens.attachCloudFile(screen, w, "My folder", "Reports", "q4-report.txt");
		assertEquals("(2)", text(w, R.id.tvAttachInfor));
		save(screen, "<p>Sales are up.</p>", "r=reportWrite");
		List<JsonObject> written = entries("task_report", "Quarter report");
		try {
			assertEquals(1, written.size());
			// opened again from the list, it shows both and both open with their text
			SignedIn.waitForRequest("r=getList", from + 2);
			openEntry(screen, "My reports", "Quarter report");
			assertEquals("(2)", text(view(screen, "view"), R.id.tvAttachInfor));
			attachment(screen, "notes.txt").findViewById(R.id.ivView).performClick();
			assertEquals("review notes", new String(java.nio.file.Files.readAllBytes(Screens.openedFile(screen).toPath()), "UTF-8"));
			attachment(screen, "q4-report.txt").findViewById(R.id.ivView).performClick();
			assertEquals("Sales rose by four percent in the fourth quarter.", new String(java.nio.file.Files.readAllBytes(Screens.openedFile(screen).toPath()), "UTF-8"));
		} finally {
			for (JsonObject e : written)
				server.store().remove("task_report", e.get("id").getAsString());
		}
	}

	@Test
	public void editOwnDiaryEntry() throws Exception {
		String id = add("task_diary", diary("alice", "Monday notes", ""));
		try {
			TaskActivity screen = openEntry("My diary", "Monday notes");
			int from = server.requests().size();
			press(screen, R.id.ibEdit);
			SignedIn.waitForRequest("r=journalWriteForm", from);
			View w = view(screen, "write");
			EditText title = (EditText) w.findViewById(R.id.etTitle);
			assertEquals("Monday notes", title.getText().toString());
			// The write screen opened from a view is the edit form: the stored title is filled in
			// and the header reads "Edit".
			assertEquals("Edit", text(w, R.id.tvTitle));
			title.setText("Monday notes (edited)");
			from = server.requests().size();
			save(screen, "<p>More detail.</p>", "r=journalWrite");
			JsonObject e = server.store().find("task_diary", id);
			assertEquals("Monday notes (edited)", e.get("subject").getAsString());
			assertEquals("<p>More detail.</p>", e.get("contents").getAsString());
			// Saving edits the same stored entry instead of adding a new one, so exactly one entry
			// has the new subject.
			assertEquals(1, entries("task_diary", "Monday notes (edited)").size());
			// back at the entry, reloaded
			SignedIn.waitForRequest("r=journalRead", from + 1);
			assertEquals("Monday notes (edited)", text(view(screen, "view"), R.id.tvSubject));
		} finally {
			server.store().remove("task_diary", id);
		}
	}

	@Test
	public void writeAReportToATargetGroup() throws Exception {
		TaskActivity screen = openTree();
		int from = server.requests().size();
		press(screen, R.id.task_write_report);
		SignedIn.waitForRequest("r=journalWriteForm", from);
		View w = view(screen, "write");
		w.findViewById(R.id.imageViewAdd).performClick();
		from = server.requests().size();
		action("Target groups");
		SignedIn.waitForRequest("r=reportTarget", from);
		SignedIn.idle(200);
		View d = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		// Picking "Development (1)" and OK puts that group's one member into the recipients.
		click((ListView) d.findViewById(R.id.listView), "Development (1)");
		d.findViewById(R.id.tvOk).performClick();
		SignedIn.idle(100);
		assertTrue(contains(w.findViewById(R.id.lnContact), "Bob Lee"));
		((EditText) w.findViewById(R.id.etTitle)).setText("Budget report");
		((CheckBox) w.findViewById(R.id.cbUnSecure)).setChecked(true);
		save(screen, "<p>Within budget.</p>", "r=reportWrite");
		List<JsonObject> written = entries("task_report", "Budget report");
		try {
			assertEquals(1, written.size());
			JsonObject e = written.get(0);
			// With cbUnSecure checked, the stored report is expected to have secure set to true.
			assertTrue(e.get("secure").getAsBoolean());
			assertEquals("[\"bob\"]", e.getAsJsonArray("target").toString());
			assertTrue(e.getAsJsonObject("box").has("bob"));
			// Both the recipient's and the writer's boxes get the report.
			assertTrue(e.getAsJsonObject("box").has("alice"));
		} finally {
			for (JsonObject e : written)
				server.store().remove("task_report", e.get("id").getAsString());
		}
	}

	@Test
	public void removeAnAttachmentWhileEditing() throws Exception {
		JsonObject entry = diary("alice", "With two files", "");
		// Two files are stored and put into the entry before it is added; the first one is kept
		// and the second is deleted while editing.
		entry.getAsJsonArray("files").add(server.store().addFile("t", "alice", "keep.txt", "text/plain", null, new byte[] { 1 }).id);
		entry.getAsJsonArray("files").add(server.store().addFile("t", "alice", "drop.txt", "text/plain", null, new byte[] { 2 }).id);
		String id = add("task_diary", entry);
		String keep = entry.getAsJsonArray("files").get(0).getAsString();
		try {
			TaskActivity screen = openEntry("My diary", "With two files");
			int from = server.requests().size();
			press(screen, R.id.ibEdit);
			SignedIn.waitForRequest("r=journalWriteForm", from);
			View w = view(screen, "write");
			assertEquals("(2)", text(w, R.id.tvAttachInfor));
			ViewGroup files = (ViewGroup) w.findViewById(R.id.lnAttachment);
			View drop = null;
			for (int i = 0; i < files.getChildCount(); i++)
				if (contains(files.getChildAt(i), "drop.txt"))
					drop = files.getChildAt(i);
			drop.findViewById(R.id.attachment_delete).performClick();
			SignedIn.idle(100);
			// The delete asks for confirmation, and the attachment count only drops after OK.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			SignedIn.idle(100);
			assertEquals("(1)", text(w, R.id.tvAttachInfor));
			assertFalse(contains(files, "drop.txt"));
			save(screen, "<p>Only one file now.</p>", "r=journalWrite");
			// The stored files array must end up holding only the kept file's id.
			assertEquals("[\"" + keep + "\"]", server.store().find("task_diary", id).getAsJsonArray("files").toString());
		} finally {
			server.store().remove("task_diary", id);
		}
	}

	@Test
	public void diaryWithoutSubjectIsNotSent() throws Exception {
		TaskActivity screen = openTree();
		int from = server.requests().size();
		press(screen, R.id.task_write_diary);
		SignedIn.waitForRequest("r=journalWriteForm", from);
		press(screen, R.id.ibSave);
		// The page's callback is invoked directly with HTML and no subject, as the editor would
		// after ibSave.
		WebView editor = (WebView) view(screen, "write").findViewById(R.id.webView);
		Object android = shadowOf(editor).getJavascriptInterface("Android");
		Method getContent = android.getClass().getDeclaredMethod("getContent", String.class);
		getContent.setAccessible(true);
		from = server.requests().size();
		getContent.invoke(android, "<p>No subject.</p>");
		SignedIn.idle(300);
		assertEquals("Please enter the subject and content.", ShadowToast.getTextOfLatestToast());
		// No r=journalWrite may appear among the requests sent after the callback, and the write
		// fragment stays open.
		assertFalse(server.requests().subList(from, server.requests().size()).toString().contains("r=journalWrite"));
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("write"));
	}

	@Test
	public void reportWithoutRecipientsIsRefused() throws Exception {
		TaskActivity screen = openTree();
		int from = server.requests().size();
		press(screen, R.id.task_write_report);
		SignedIn.waitForRequest("r=journalWriteForm", from);
		((EditText) view(screen, "write").findViewById(R.id.etTitle)).setText("Nobody reads this");
		// Without recipients the save still sends reportWrite; the failure toast, no stored report
		// and the still-open form show it was refused.
		save(screen, "<p>Lost.</p>", "r=reportWrite");
		assertEquals("Could not save. Please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(entries("task_report", "Nobody reads this").isEmpty());
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("write"));
	}

	@Test
	public void anotherWritersDiaryOffersNoEditMoveOrDelete() throws Exception {
		JsonObject entry = diary("bob", "Release checklist", "");
		// Group "20" with public "y" makes bob's entry appear to alice under "Shared diaries".
		entry.addProperty("group", "20");
		entry.addProperty("public", "y");
		String id = add("task_diary", entry);
		try {
			TaskActivity screen = openEntry("Shared diaries", "Release checklist");
			assertEquals("Development/Bob Lee", text(view(screen, "view"), R.id.tvAuthor));
			assertEquals(View.GONE, screen.findViewById(R.id.ibEdit).getVisibility());
			press(screen, R.id.ibAdd);
			// The "more" popup of someone else's entry offers Comment but neither Move nor Delete.
			ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertTrue(contains(items, "Comment"));
			assertFalse(contains(items, "Move"));
			assertFalse(contains(items, "Delete"));
		} finally {
			server.store().remove("task_diary", id);
		}
	}

	@Test
	public void writeAReportToRecipientsFromTheContactPicker() throws Exception {
		final Store.Account bob = server.store().account("bob");
		// The count is taken before writing, so the report must add exactly one to bob's count.
		int unread = server.store().count("report", bob);
		TaskActivity screen = openTree();
		int from = server.requests().size();
		press(screen, R.id.task_write_report);
		SignedIn.waitForRequest("r=journalWriteForm", from);
		View w = view(screen, "write");
		w.findViewById(R.id.imageViewAdd).performClick();
		action("From contacts");
		Intent started = Screens.pickContacts(screen, "Example Company", "Development", "Bob Lee");
		assertEquals(ContactSelectionActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(contains(w.findViewById(R.id.lnContact), "Bob Lee"));
		((EditText) w.findViewById(R.id.etTitle)).setText("Release report");
		save(screen, "<p>Version 2 is out.</p>", "r=reportWrite");
		List<JsonObject> written = entries("task_report", "Release report");
		try {
			assertEquals(1, written.size());
			assertEquals("[\"bob\"]", written.get(0).getAsJsonArray("target").toString());
			assertEquals("<p>Version 2 is out.</p>", written.get(0).get("contents").getAsString());
			// bob has it, unread
			assertEquals(unread + 1, server.store().count("report", bob));
			assertNull(screen.getSupportFragmentManager().findFragmentByTag("write"));
		} finally {
			for (JsonObject e : written)
				server.store().remove("task_report", e.get("id").getAsString());
		}
	}

	// ---- helpers ----

	/** Save in the write screen's header; the editor page hands its HTML to "Android". */
	private static void save(TaskActivity screen, String html, String request) throws Exception {
		press(screen, R.id.ibSave);
		WebView editor = (WebView) view(screen, "write").findViewById(R.id.webView);
		// The save button is expected to run get_content() in the editor page; Robolectric does
		// not run the page, so its reply is made below.
		assertEquals("javascript:get_content()", shadowOf(editor).getLastEvaluatedJavascript());
		Object android = shadowOf(editor).getJavascriptInterface("Android");
		// getContent is called through reflection with setAccessible, playing the page's callback
		// with the given HTML.
		Method getContent = android.getClass().getDeclaredMethod("getContent", String.class);
		getContent.setAccessible(true);
		int from = server.requests().size();
		getContent.invoke(android, html);
		SignedIn.waitForRequest(request, from);
		SignedIn.idle(300);
	}

	/** Opens the tree row's list and the entry in it. */
	private static TaskActivity openEntry(String box, String subject) throws Exception {
		return openEntry(openTree(), box, subject);
	}

	private static TaskActivity openEntry(TaskActivity screen, String box, String subject) throws Exception {
		int from = server.requests().size();
		// A box whose name contains "report" uses the report list and r=reportRead; any other,
		// such as "Shared diaries", uses the diary list and r=journalRead.
		click(open(screen, box, box.contains("report") ? "/ngw/report/report/list" : "/ngw/diary/diary/list"), subject);
		SignedIn.waitForRequest(box.contains("report") ? "r=reportRead" : "r=journalRead", from);
		SignedIn.idle(300);
		return screen;
	}

	/** "More" in the view's header, then an entry of its popup. */
	private static void moreAction(TaskActivity screen, String title) throws Exception {
		// ibAdd is the view header's "more" button; action then taps the popup entry with that
		// title.
		press(screen, R.id.ibAdd);
		action(title);
	}

	/** OK in the confirmation dialog, then waits for the request it sends. */
	private static void confirm(String request) throws Exception {
		int from = server.requests().size();
		// The count is taken before OK, so only a request sent after the confirmation ends the
		// wait.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest(request, from);
		SignedIn.idle(200);
	}

	/** Picks the folder in the folder dialog and says OK. */
	private static void pickFolder(final TaskActivity screen, String folder, String request) throws Exception {
		// The folder dialog is shown after a delay, so its fragment is waited for before its list
		// is read.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.getSupportFragmentManager().findFragmentByTag("dialog") != null;
			}
		});
		SignedIn.idle(100);
		View d = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		click((ListView) d.findViewById(R.id.listView), folder);
		int from = server.requests().size();
		d.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest(request, from);
		SignedIn.idle(300);
	}

	/** The row of the view's attachment list. */
	private static View attachment(TaskActivity screen, String name) {
		View v = view(screen, "view");
		// The attachment list has to be expanded before its rows are looked up.
		v.findViewById(R.id.btExpandAttachment).performClick();
		return row((ListView) v.findViewById(R.id.lvAttachment), name);
	}

	/** The stored entries with the subject, oldest first. */
	private static List<JsonObject> entries(String module, String subject) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		// Exact subject matches, in the order the store returns them.
		for (JsonObject e : server.items(module))
			if (subject.equals(e.get("subject").getAsString()))
				out.add(e);
		return out;
	}

	/** Taps the tree row and waits for the list it opens. */
	private static ListView open(TaskActivity screen, String row, String request) throws Exception {
		int from = server.requests().size();
		// The tree row's tap sends the list request; the list fragment is read only after that
		// request is made.
		click(list(screen, "tree"), row);
		SignedIn.waitForRequest(request, from);
		return list(screen, "list");
	}

	/** Taps the list row that shows the text. */
	private static void click(ListView list, String text) throws Exception {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is made fresh by the adapter, and the item is tapped with its position and
			// the adapter's id, as a real tap would be.
			View v = a.getView(i, null, list);
			if (contains(v, text)) {
				list.performItemClick(v, i, a.getItemId(i));
				SignedIn.idle(100);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The view screen once its read request is answered and its subject shown. */
	private static View shown(final TaskActivity screen, String request) throws Exception {
		// Searching from index 0 accepts any read request so far; the subject text is the real
		// sign of a loaded view.
		SignedIn.waitForRequest(request, 0);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag("view");
				return f != null && f.getView() != null && text(f.getView(), R.id.tvSubject).length() > 0;
			}
		});
		SignedIn.idle(300);
		return view(screen, "view");
	}

	private static View view(TaskActivity screen, String tag) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
		// Fails with the tag as the message when no fragment has it.
		assertNotNull(tag, f);
		return f.getView();
	}

	private static void typePassword(TaskActivity screen, String password) throws Exception {
		int from = server.requests().size();
		Screens.input(screen, password);
		// Accepts any request containing "reportRead" after the password is typed, whether the
		// password was right or wrong.
		SignedIn.waitForRequest("reportRead", from);
		SignedIn.idle(200);
	}

	/** The HTML the view's WebView was given (it is loaded 100 ms after the reply). */
	private static String body(View v) {
		// Advances the main looper 100 ms so the delayed load has run before the last loaded HTML
		// is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/** A diary entry of the writer in a folder of theirs ("" = their own box). */
	private static JsonObject diary(String writer, String subject, String folder) {
		JsonObject e = new JsonObject();
		e.addProperty("writer", writer);
		JsonObject box = new JsonObject();
		box.addProperty(writer, folder);
		e.add("box", box);
		e.addProperty("public", "n");
		e.addProperty("subject", subject);
		e.addProperty("contents", "<p>" + subject + "</p>");
		e.addProperty("category", "1");
		e.addProperty("group", "10");
		// The day is moved by SignedIn and stored as "yyyy-MM-dd HH:mm" text; begin is the same
		// moment as epoch seconds.
		String day = SignedIn.moved("2026-12-01 09:00");
		e.addProperty("day", day);
		// Replacing the space with "T" makes the text ISO form for LocalDateTime, and it is read
		// as Seoul local time.
		e.addProperty("begin", LocalDateTime.parse(day.replace(' ', 'T')).atZone(ZoneId.of("Asia/Seoul")).toEpochSecond());
		// Empty readers, comments and files, so tests that append to them start from nothing.
		e.add("readers", new JsonObject());
		e.add("comments", new JsonArray());
		e.add("files", new JsonArray());
		return e;
	}

	private static String add(String module, JsonObject entry) {
		// Returns the id the store gave the entry, which tests use to find and remove it.
		return server.store().add(module, entry).get("id").getAsString();
	}

	private static TaskActivity openTree() throws Exception {
		return openTree("alice");
	}

	/** Signs in and opens the work diary from the "diary" tab of the user's home screen. */
	private static TaskActivity openTree(String id) throws Exception {
		// The sign-in password is the user id followed by "123".
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, id + "123")).setup().visible().get();
		int from = server.requests().size();
		TaskActivity screen = Robolectric.buildActivity(TaskActivity.class, SignedIn.tab(home, "diary")).setup().visible().get();
		// The count is taken after the home screen is built, so the wait needs the tree's own
		// r=getList.
		SignedIn.waitForRequest("r=getList", from);
		return screen;
	}

	private static ListView list(TaskActivity screen, String tag) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return (ListView) f.getView().findViewById(R.id.listView);
	}

	/** The row view that shows the text (rows are made by the adapter, as the list does). */
	private static View row(ListView list, String text) {
		// The adapter's getView with no recycled view builds each row as the list would; the first
		// row containing the text is returned.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (contains(v, text))
				return v;
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean contains(View v, String text) {
		// Any TextView, including buttons and edit fields, is matched by substring, so "Salary
		// review" also matches "[Secure] Salary review".
		if (v instanceof TextView)
			return ((TextView) v).getText().toString().contains(text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (contains(((ViewGroup) v).getChildAt(i), text))
					return true;
			}
		}
		// Views that are neither text nor groups, such as images, never match.
		return false;
	}
}
