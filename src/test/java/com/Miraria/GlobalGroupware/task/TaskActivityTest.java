package com.Miraria.GlobalGroupware.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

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

	// ---- helpers ----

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
