/*
 * Exercises the to-do module against the test server: the category tree, the paged and sortable
 * lists, and the view of one to-do, including one the server no longer has. Each test drives a row
 * or button and waits for the matching do= request in the server's log. It then reads labels back
 * from the list or view fragment. Expected lists come from the server's own store, as in
 * sentByAlice, so they follow its seed data.
 */
package com.Miraria.GlobalGroupware.todo;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.todo.Todos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.HTMLViewActivity;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The to-do module from the home screen against the stand-in: the tree, the lists and the view. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {

	@Test
	public void treeShowsTheCategoriesAndOpensOne() throws Exception {
		TodoActivity screen = SignedIn.open("todo");
		ListView tree = (ListView) screen.findViewById(R.id.listView);
		assertEquals("Received", label(tree, 0, R.id.textViewLabel));
		assertEquals("Cc", label(tree, 3, R.id.textViewLabel));
		int from = server.requests().size();
		// Row 2 of the tree is My to-do; performItemClick with a null view still calls the item
		// listener.
		tree.performItemClick(null, 2, 0);
		SignedIn.waitForRequest("do=todo_list", from);
		assertEquals("My to-do", ((TextView) fragment(screen, "list").getView().findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(listOf("Renew parking permit"), subjects(screen));
	}

	@Test
	public void listPagesAndSorts() throws Exception {
		TodoActivity screen = openList("Sent");
		List<String> sent = sentByAlice();
		// newest first, five a page
		assertEquals(5, subjects(screen).size());
		View more = fragment(screen, "list").getView().findViewById(R.id.buttonMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		int from = server.requests().size();
		more.performClick();
		SignedIn.waitForRequest("do=todo_list", from);
		// After More, every sent to-do is listed, as many as sentByAlice finds in the store.
		assertEquals(sent.size(), subjects(screen).size());
		// the oldest, on page 2: the average progress of its To users
		assertEquals("60%", label(rowsOf(screen), subjects(screen).indexOf("Sort the archive"), R.id.tvRate));

		// Opens the options so the sort spinners are shown. Index 2 with type 1 sorts by subject A
		// to Z, which the first page is checked against using a case-insensitive sort of the
		// store's subjects.
		menu(screen, R.id.ibOption);
		View list = fragment(screen, "list").getView();
		from = server.requests().size();
		((Spinner) list.findViewById(R.id.spSort)).setSelection(2);
		((Spinner) list.findViewById(R.id.spSortType)).setSelection(1);
		SignedIn.waitForRequest("do=todo_list", from);
		// An extra idle after the request gives the list time to redraw.
		SignedIn.idle(300);
		Collections.sort(sent, String.CASE_INSENSITIVE_ORDER);
		assertEquals(sent.subList(0, 5), subjects(screen));
	}

	@Test
	public void viewShowsTheTodoWithItsProgressAndMemos() throws Exception {
		TodoActivity screen = openTodo("Received", "Review budget");
		View view = fragment(screen, "view").getView();
		assertEquals("Review budget", text(view, R.id.tvSubject));
		assertEquals(SignedIn.moved("2026-12-14") + " ~ " + SignedIn.moved("2026-12-20"), text(view, R.id.tvDueDate));
		assertEquals("Bob Lee", text(view, R.id.tvCreator));
		assertEquals("In progress", text(view, R.id.tvProgress));
		assertTrue(shown(view.findViewById(R.id.lnTo)).contains("Alice Kim- In progress( 30%)"));
		assertTrue(shown(view.findViewById(R.id.lnTo)).contains("Collected the figures."));
		assertTrue(shown(view.findViewById(R.id.lnTo)).contains("Thanks, go on."));
		assertTrue(shown(view.findViewById(R.id.lnComment)).contains("The numbers are in the shared folder."));
		// Opening the view marks it read: alice is added to the stored to-do's read array.
		assertTrue(server.store().find("todo", "201").getAsJsonArray("read").toString().contains("alice"));
	}

	@Test
	public void viewOfATodoTheServerRefusesShowsItsMessage() throws Exception {
		TodoActivity screen = openList("Received");
		// The row index is taken before the removal, so the click still hits the row on screen.
		int row = subjects(screen).indexOf("Clean the lab");
		// bob deletes it meanwhile
		server.store().remove("todo", "213");
		int from = server.requests().size();
		rowsOf(screen).performItemClick(null, row, 0);
		SignedIn.waitForRequest("do=todo_view", from);
		SignedIn.idle(200);
		assertEquals("The to-do does not exist.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedReloadKeepsTheShownTodo() throws Exception {
		TodoActivity screen = openTodo("Received", "Plan the offsite");
		// bob deletes it while alice reads it (it is put back for the other tests)
		JsonObject todo = server.store().find("todo", "211");
		server.store().remove("todo", "211");
		// The finally puts the to-do back even if an assertion fails, since the store outlives
		// this test.
		try {
			int from = server.requests().size();
			menu(screen, R.id.ibRefresh);
			SignedIn.waitForRequest("do=todo_view", from);
			SignedIn.idle(200);
			assertEquals("The to-do does not exist.", ShadowToast.getTextOfLatestToast());
			// After the refused reload the old content stays on screen, and its detail button
			// still opens the HTML view.
			assertEquals("Plan the offsite", text(view(screen), R.id.tvSubject));
			view(screen).findViewById(R.id.ivDetail).performClick();
			assertEquals(HTMLViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.store().add("todo", todo);
		}
	}
	/**
	 * Collects the subjects alice wrote that are not marked mytodo, in store order; the Sent list
	 * is checked against them.
	 */
	private static List<String> sentByAlice() {
		List<String> out = new ArrayList<String>();
		for (JsonObject t : server.items("todo")) {
			if ("alice".equals(t.get("writer").getAsString()) && !t.get("mytodo").getAsBoolean()) {
				out.add(t.get("subject").getAsString());
			}
		}
		return out;
	}
}
