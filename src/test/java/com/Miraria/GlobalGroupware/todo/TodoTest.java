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

	// ---- helpers ----

	private static TodoActivity openList(String title) throws Exception {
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
