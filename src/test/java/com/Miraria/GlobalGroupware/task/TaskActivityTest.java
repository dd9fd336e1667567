package com.Miraria.GlobalGroupware.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.HTMLViewActivity;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.task.models.TaskListItemModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Reports and the work diary, from the screen the home screen opens ("diary"). */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
	private static final StandIn server = SignedIn.server;

	@Test
	public void treeShowsBoxesWithUnreadAndTotalCounts() throws Exception {
		TaskActivity screen = openTree();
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
		menu(screen, R.id.ibOption);
		SignedIn.waitForRequest("/ngw/report/report/list", from);
		EditText keyword = (EditText) view(screen, "list").findViewById(R.id.etSearch);
		keyword.setText("daily");
		from = server.requests().size();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("/ngw/report/report/list", from);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		row(list, "Daily report 12-14");
		// sorted by subject, ascending, with no keyword
		keyword.setText("");
		((Spinner) view(screen, "list").findViewById(R.id.spSort)).setSelection(1);
		((Spinner) view(screen, "list").findViewById(R.id.spSortType)).setSelection(1);
		from = server.requests().size();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("/ngw/report/report/list", from);
		assertTrue(contains(list.getAdapter().getView(0, null, list), "Daily report 12-14"));
		assertTrue(contains(list.getAdapter().getView(1, null, list), "Salary review"));
	}

	@Test
	public void diaryListPagesByTwentyFive() throws Exception {
		JsonObject folder = new JsonObject();
		folder.addProperty("owner", "alice");
		folder.addProperty("mod", "diary");
		folder.addProperty("name", "Many notes");
		server.store().add("task_folder", folder);
		String folderId = folder.get("id").getAsString();
		List<String> added = new ArrayList<String>();
		for (int i = 1; i <= 27; i++)
			added.add(add("task_diary", diary("alice", "Note " + i, folderId)));
		try {
			TaskActivity screen = openTree();
			ListView list = open(screen, "Many notes", "/ngw/diary/diary/list");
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
		typePassword(screen, "wrong");
		assertEquals("The password does not match.", ShadowToast.getTextOfLatestToast());
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
		click(list, "Salary review");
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
		assertTrue(server.store().find("task_report", "3101").getAsJsonObject("readers").has("alice"));
	}

	@Test
	public void viewDiaryEntryAndItsFullScreenBody() throws Exception {
		TaskActivity screen = openTree();
		click(open(screen, "My diary", "/ngw/diary/diary/list"), "Sprint planning");
		View v = shown(screen, "journalRead");
		assertEquals("Sprint planning", text(v, R.id.tvSubject));
		assertEquals("Management/Alice Kim", text(v, R.id.tvAuthor));
		assertEquals(View.GONE, v.findViewById(R.id.line_Recipient).getVisibility());
		assertTrue(contains(v.findViewById(R.id.lnComment), "Looks good."));
		v.findViewById(R.id.ivDetail).performClick();
		Intent full = shadowOf(screen).getNextStartedActivity();
		assertEquals(HTMLViewActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("<p>Planned the <i>next sprint</i>.</p>", full.getStringExtra("data"));
	}

	// ---- helpers ----

	/** Taps the tree row and waits for the list it opens. */
	private static ListView open(TaskActivity screen, String row, String request) throws Exception {
		int from = server.requests().size();
		click(list(screen, "tree"), row);
		SignedIn.waitForRequest(request, from);
		return list(screen, "list");
	}

	/** Taps the list row that shows the text. */
	private static void click(ListView list, String text) throws Exception {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (contains(v, text)) {
				list.performItemClick(v, i, a.getItemId(i));
				SignedIn.idle(100);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The view screen once its read request is answered. */
	private static View shown(TaskActivity screen, String request) throws Exception {
		SignedIn.waitForRequest(request, 0);
		SignedIn.idle(300);
		return view(screen, "view");
	}

	private static View view(TaskActivity screen, String tag) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return f.getView();
	}

	/** A button of the header's option menu. */
	private static void menu(TaskActivity screen, int id) throws Exception {
		SignedIn.idle(100);
		screen.findViewById(id).performClick();
		SignedIn.idle(100);
	}

	private static void typePassword(TaskActivity screen, String password) throws Exception {
		DialogFragment d = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		((EditText) d.getView().findViewById(R.id.editTextString)).setText(password);
		int from = server.requests().size();
		d.getView().findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("reportRead", from);
		SignedIn.idle(200);
	}

	/** The HTML the view's WebView was given. */
	private static String body(View v) {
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
		e.addProperty("day", "2026-12-01 09:00");
		e.addProperty("begin", 1796083200L);
		e.add("readers", new JsonObject());
		e.add("comments", new JsonArray());
		e.add("files", new JsonArray());
		return e;
	}

	private static String add(String module, JsonObject entry) {
		return server.store().add(module, entry).get("id").getAsString();
	}

	private static TaskActivity openTree() throws Exception {
		int from = server.requests().size();
		TaskActivity screen = SignedIn.open("diary");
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
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (contains(v, text))
				return v;
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean contains(View v, String text) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString().contains(text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (contains(((ViewGroup) v).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
