package com.Miraria.GlobalGroupware.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The to-do module from the home screen against the stand-in: tree, lists. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {

	@Test
	public void treeShowsTheCategoriesAndOpensOne() throws Exception {
		TodoActivity screen = SignedIn.open("todo");
		ListView tree = (ListView) screen.findViewById(R.id.listView);
		assertEquals("Received", label(tree, 0, R.id.textViewLabel));
		assertEquals("Cc", label(tree, 3, R.id.textViewLabel));
		int from = SignedIn.server.requests().size();
		tree.performItemClick(null, 2, 0);
		SignedIn.waitForRequest("do=todo_list", from);
		assertEquals("My to-do", ((TextView) fragment(screen, "list").getView().findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(listOf("Renew parking permit"), subjects(screen));
	}

	@Test
	public void listPagesAndSorts() throws Exception {
		TodoActivity screen = openList("Sent");
		// six sent to-dos, newest first, five a page
		assertEquals(listOf("Answer the auditors", "Book the venue", "Order new laptops", "Prepare demo", "Write release notes"),
				subjects(screen));
		assertEquals("50%", label(rowsOf(screen), 4, R.id.tvRate));
		View more = fragment(screen, "list").getView().findViewById(R.id.buttonMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		int from = SignedIn.server.requests().size();
		more.performClick();
		SignedIn.waitForRequest("do=todo_list", from);
		assertEquals("Fix login page", subjects(screen).get(5));
		assertEquals(View.GONE, more.getVisibility());

		menu(screen, R.id.ibOption);
		View list = fragment(screen, "list").getView();
		from = SignedIn.server.requests().size();
		((Spinner) list.findViewById(R.id.spSort)).setSelection(2);
		((Spinner) list.findViewById(R.id.spSortType)).setSelection(1);
		SignedIn.idle(300);
		SignedIn.waitForRequest("do=todo_list", from);
		assertEquals(listOf("Answer the auditors", "Book the venue", "Fix login page", "Order new laptops", "Prepare demo"),
				subjects(screen));
	}

	@Test
	public void viewShowsTheTodoWithItsProgressAndMemos() throws Exception {
		TodoActivity screen = openTodo("Received", "Review budget");
		View view = fragment(screen, "view").getView();
		assertEquals("Review budget", text(view, R.id.tvSubject));
		assertEquals("2026-12-14 ~ 2026-12-20", text(view, R.id.tvDueDate));
		assertEquals("Bob Lee", text(view, R.id.tvCreator));
		assertEquals("In progress", text(view, R.id.tvProgress));
		assertTrue(shown(view.findViewById(R.id.lnTo)).contains("Alice Kim- In progress( 30%)"));
		assertTrue(shown(view.findViewById(R.id.lnTo)).contains("Collected the figures."));
		assertTrue(shown(view.findViewById(R.id.lnTo)).contains("Thanks, go on."));
		assertTrue(shown(view.findViewById(R.id.lnComment)).contains("The numbers are in the shared folder."));
		assertTrue(SignedIn.server.store().find("todo", "201").getAsJsonArray("read").toString().contains("alice"));
	}

	@Test
	public void viewOfATodoTheServerRefusesShowsItsMessage() throws Exception {
		TodoActivity screen = openList("Sent");
		SignedIn.server.store().remove("todo", "207");
		int from = SignedIn.server.requests().size();
		rowsOf(screen).performItemClick(null, 0, 0);
		SignedIn.waitForRequest("do=todo_view", from);
		SignedIn.idle(200);
		assertEquals("The to-do does not exist.", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	static TodoActivity openTodo(String list, String subject) throws Exception {
		TodoActivity screen = openList(list);
		int i = subjects(screen).indexOf(subject);
		assertTrue(subject, i >= 0);
		int from = SignedIn.server.requests().size();
		rowsOf(screen).performItemClick(null, i, 0);
		SignedIn.waitForRequest("do=todo_view", from);
		SignedIn.idle(200);
		return screen;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of every TextView under a view, one a line. */
	static String shown(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder out = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.append(shown(g.getChildAt(i)));
			}
		}
		return out.toString();
	}

	static TodoActivity openList(String title) throws Exception {
		TodoActivity screen = SignedIn.open("todo");
		ListView tree = (ListView) screen.findViewById(R.id.listView);
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			if (title.equals(label(tree, i, R.id.textViewLabel))) {
				int from = SignedIn.server.requests().size();
				tree.performItemClick(null, i, 0);
				SignedIn.waitForRequest("do=todo_list", from);
				return screen;
			}
		}
		throw new AssertionError("no tree row " + title);
	}

	static void menu(TodoActivity screen, int id) throws Exception {
		screen.findViewById(R.id.flMyOptionMenu).findViewById(id).performClick();
		SignedIn.idle(100);
	}

	static android.support.v4.app.Fragment fragment(TodoActivity screen, String tag) {
		android.support.v4.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return f;
	}

	static ListView rowsOf(TodoActivity screen) {
		return (ListView) fragment(screen, "list").getView().findViewById(R.id.listView);
	}

	static List<String> subjects(TodoActivity screen) {
		ListView rows = rowsOf(screen);
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = rows.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) >= 0) {
				out.add(label(rows, i, R.id.tvSubject));
			}
		}
		return out;
	}

	static String label(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> listOf(String... values) {
		List<String> out = new ArrayList<String>();
		for (String v : values) {
			out.add(v);
		}
		return out;
	}
}
