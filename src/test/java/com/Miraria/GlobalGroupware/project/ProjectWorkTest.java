/*
 * Robolectric tests of a project's activities: the list and detail, a progress report and memos
 * written through a dialog, deleting, writing with persons in charge picked from the members, the
 * name check on a notice, and the status grid. Actions go through the activity's menus and dialog
 * fragments found by tag, and each is followed by waits on the exact requests sent after a counted
 * point. The status grid's expected totals are worked out from the server's current project_work
 * items, since other tests add and delete activities.
 */
package com.Miraria.GlobalGroupware.project;

import static com.Miraria.GlobalGroupware.project.Projects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A project's activities: the list, an activity with its progress and memos, deleting, writing, the status grid. */
@RunWith(RobolectricTestRunner.class)
public class ProjectWorkTest {

	@Test
	public void listAndDetailShowTheActivity() throws Exception {
		// Opens the activity list of project "Mobile app 3.0".
		ProjectActivity screen = activities("Mobile app 3.0");
		assertTrue(server.requests().contains("GET /ngw/project/work/list/?pseq=401&page=1"));
		ListView works = list(screen, "activity_list");
		Screens.waitForRow(works, "Release checklist");
		assertEquals("Mobile app 3.0", Screens.text(view(screen, "activity_list"), R.id.title));
		assertTrue(rows(works).contains("Write the API client"));
		// Opens activity 501 by its row.
		row(screen, "activity_list", "Design the login screen", "GET /ngw/project/work/view/?pseq=401&wseq=501");
		View detail = view(screen, "project_ticket_detail");
		SignedIn.waitFor(shown(screen, "project_ticket_detail"));
		assertEquals("Design the login screen", Screens.text(detail, R.id.prj_period));
		// The status field shows the whole activity's progress and the signed-in user's own, on
		// two lines.
		assertEquals("All 50%\nMine 40%", Screens.text(detail, R.id.proj_status));
		assertTrue(texts(detail.findViewById(R.id.lnComment)).contains("Colours agreed."));
		detail.findViewById(R.id.btExpand).performClick();
		assertEquals("Alice Kim\nErin Han\n", Screens.text(detail, R.id.prj_incharge));
	}

	@Test
	public void personInChargeReportsProgress() throws Exception {
		ProjectActivity screen = activity("Mobile app 3.0", "Prepare the beta");
		Screens.press(screen, R.id.ibwrite_activity);
		Screens.action("Progress");
		// The progress dialog is the fragment tagged "dl"; its etContent is a SeekBar here.
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dl")).getView();
		((SeekBar) dialog.findViewById(R.id.etContent)).setProgress(70);
		// The label follows the bar: setting 70 shows "70 %".
		assertEquals("70 %", Screens.text(dialog, R.id.board_comment_text2));
		int from = server.requests().size();
		dialog.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("POST /ngw/project/work/msave", from);
		SignedIn.waitForRequest("GET /ngw/project/work/view/?pseq=401&wseq=504", from);
		// After the reload both lines read 70%, and the value is stored under alice in the
		// activity's progress.
		assertEquals("All 70%\nMine 70%", Screens.text(view(screen, "project_ticket_detail"), R.id.proj_status));
		assertEquals(70, stored("project_work", "id", "504").getAsJsonObject("progress").get("alice").getAsInt());
	}

	@Test
	public void memosAreAddedEditedAndDeleted() throws Exception {
		ProjectActivity screen = activity("Mobile app 3.0", "Prepare the beta");
		Screens.press(screen, R.id.ibwrite_activity);
		Screens.action("Memo");
		// The memo dialog uses the same tag, but its etContent is an EditText.
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dl")).getView();
		((EditText) dialog.findViewById(R.id.etContent)).setText("The store listing is ready.");
		int from = server.requests().size();
		dialog.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("POST /ngw/project/work/msave", from);
		SignedIn.waitForRequest("GET /ngw/project/work/view/", from);
		ViewGroup memos = (ViewGroup) view(screen, "project_ticket_detail").findViewById(R.id.lnComment);
		assertTrue(texts(memos).contains("The store listing is ready."));
		// edit one
		child(memos, "Ten testers so far.").findViewById(R.id.ivEdit).performClick();
		Screens.action("Modify");
		dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dl")).getView();
		EditText text = (EditText) dialog.findViewById(R.id.etContent);
		// Modify fills the dialog with the memo's current text.
		assertEquals("Ten testers so far.", text.getText().toString());
		text.setText("Twelve testers now.");
		from = server.requests().size();
		dialog.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("GET /ngw/project/work/view/", from);
		// delete another
		memos = (ViewGroup) view(screen, "project_ticket_detail").findViewById(R.id.lnComment);
		child(memos, "Builds go out on Fridays.").findViewById(R.id.ivEdit).performClick();
		Screens.action("Delete");
		// confirm answers the delete dialog, expecting the memo save request, which is also used
		// for deletes.
		confirm("POST /ngw/project/work/msave");
		SignedIn.waitForRequest("GET /ngw/project/work/view/", server.requests().size() - 1);
		memos = (ViewGroup) view(screen, "project_ticket_detail").findViewById(R.id.lnComment);
		assertTrue(texts(memos).contains("Twelve testers now."));
		assertFalse(texts(memos).contains("Builds go out on Fridays."));
		// The stored memos hold the added and edited texts, with the deleted one gone.
		String stored = stored("project_work", "id", "504").get("memos").toString();
		assertTrue(stored.contains("The store listing is ready."));
		assertTrue(stored.contains("Twelve testers now."));
		assertFalse(stored.contains("Fridays"));
	}

	@Test
	public void managerDeletesAnActivity() throws Exception {
		ProjectActivity screen = activity("Mobile app 3.0", "Drop the old SDK");
		Screens.press(screen, R.id.ibwrite_activity);
		Screens.action("Delete");
		confirm("POST /ngw/project/work/delete");
		// Starting from the last request already sent lets a list reload that was the newest
		// request, or comes later, satisfy the wait.
		SignedIn.waitForRequest("GET /ngw/project/work/list/", server.requests().size() - 1);
		Screens.waitForRow(list(screen, "activity_list"), "Prepare the beta");
		assertFalse(rows(list(screen, "activity_list")).contains("Drop the old SDK"));
		assertNull(stored("project_work", "id", "505"));
	}

	@Test
	public void writesAnActivityForAMemberInCharge() throws Exception {
		ProjectActivity screen = activities("Mobile app 3.0");
		Screens.press(screen, R.id.ibWrite);
		int from = server.requests().size();
		// "New activity" opens the write form with notice=0; "New notice" below uses notice=1.
		Screens.action("New activity");
		SignedIn.waitForRequest("GET /ngw/project/work/write/?pseq=401&mode=add&notice=0", from);
		View form = view(screen, "write");
		((EditText) form.findViewById(R.id.editTextSubject)).setText("Crash reports");
		// the persons in charge are picked among the project's members
		form.findViewById(R.id.lnToContacts).performClick();
		SignedIn.idle(100);
		// The member picker is the dialog fragment tagged "dialog", listing the project's members
		// in the list view below.
		View picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		ListView members = (ListView) picker.findViewById(R.id.calendarview_list_date);
		ListAdapter a = members.getAdapter();
		assertEquals(4, a.getCount());
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, members);
			if (texts(row).contains("Dave Jung"))
				((CheckBox) row.findViewById(R.id.cbk_contact)).setChecked(true);
		}
		picker.findViewById(R.id.tvOk).performClick();
		SignedIn.idle(100);
		assertTrue(texts(form.findViewById(R.id.lnToContacts)).contains("Dave Jung"));
		Screens.press(screen, R.id.ibSave);
		from = server.requests().size();
		editorGives(screen, "write", "<p>Collect them daily.</p>");
		SignedIn.waitForRequest("POST /ngw/project/work/save", from);
		SignedIn.waitForRequest("GET /ngw/project/work/list/", from);
		Screens.waitForRow(list(screen, "activity_list"), "Crash reports");
		JsonObject w = stored("project_work", "subject", "Crash reports");
		assertEquals("401", w.get("pseq").getAsString());
		// The person in charge is stored as a one-element array of user ids, and the editor's HTML
		// under comment.
		assertEquals("[\"dave\"]", w.get("charge").toString());
		assertEquals("<p>Collect them daily.</p>", w.get("comment").getAsString());
	}

	@Test
	public void activityWithoutANameIsNotSent() throws Exception {
		ProjectActivity screen = activities("Mobile app 3.0");
		Screens.press(screen, R.id.ibWrite);
		int from = server.requests().size();
		Screens.action("New notice");
		SignedIn.waitForRequest("GET /ngw/project/work/write/?pseq=401&mode=add&notice=1", from);
		// The notice form hides viewAddLeader.
		assertEquals(View.GONE, view(screen, "write").findViewById(R.id.viewAddLeader).getVisibility());
		from = server.requests().size();
		Screens.press(screen, R.id.ibSave);
		// Save without a name shows this message and sends no work save, checked only among
		// requests after the press.
		assertTrue(message(screen).contains("Please enter the activity's name."));
		assertFalse(server.requests().subList(from, server.requests().size()).toString().contains("work/save"));
	}

	@Test
	public void statusGridShowsEachPersonsWorks() throws Exception {
		ProjectActivity screen = activities("Mobile app 3.0");
		// The status grid loads project 401's assignments and shows in the fragment tagged "ad".
		press(screen, R.id.ibActivityStatus, "GET /ngw/project/work/assign/pseq/401");
		SignedIn.waitFor(shown(screen, "ad"));
		android.widget.GridView grid = (android.widget.GridView) view(screen, "ad").findViewById(R.id.gridView);
		// Waits until the grid has an adapter before reading its cells.
		SignedIn.waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		StringBuilder b = new StringBuilder();
		// Each cell is built from the adapter and its text joined, so one contains can check
		// names, activities and totals.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			b.append(texts(grid.getAdapter().getView(i, null, grid)));
		String shown = b.toString();
		assertTrue(shown, shown.contains("Mobile app 3.0"));
		assertTrue(shown, shown.contains("Erin Han"));
		assertTrue(shown, shown.contains("Write the API client"));
		// the project's activities (other tests add and delete some), those all done
		int works = 0;
		int done = 0;
		for (JsonObject w : server.items("project_work")) {
			// Counts project 401's activities that have no notice field.
			if ("401".equals(w.get("pseq").getAsString()) && !w.has("notice")) {
				works++;
				// An activity counts as done only if it has progress and every person in charge
				// has 100; with progress present and no one in charge it counts as done.
				boolean all = w.has("progress");
				for (com.google.gson.JsonElement who : w.getAsJsonArray("charge"))
					all &= all && w.getAsJsonObject("progress").has(who.getAsString())
							&& w.getAsJsonObject("progress").get(who.getAsString()).getAsInt() == 100;
				done += all ? 1 : 0;
			}
		}
		// The totals line separates its two parts with two spaces.
		assertTrue(shown, shown.contains("Works: " + works + "  Completed: " + done));
	}
}
