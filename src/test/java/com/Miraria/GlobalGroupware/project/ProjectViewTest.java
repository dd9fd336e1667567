/*
 * Robolectric tests of a single project's view: its fields and member lists, a status change by
 * the manager, the controls a participant cannot use, and deletion by the writer. Each test opens
 * a project by name from "My projects", acts on the view's buttons or its context menu, waits for
 * the requests to the test server, and compares the screen and the stored project record.
 */
package com.Miraria.GlobalGroupware.project;

import static com.Miraria.GlobalGroupware.project.Projects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** A project: its view with the members, its status changed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ProjectViewTest {

	@Test
	public void viewShowsTheProjectAndItsMembers() throws Exception {
		// Opens the project through the project helper's overload that takes no session argument.
		ProjectActivity screen = project("My projects", "Mobile app 3.0");
		// The "My projects" list is loaded with id=0_0 and type=2.
		assertTrue(server.requests().contains("GET /ngw/project/project/list/?id=0_0&type=2"));
		View view = view(screen, "project_view");
		SignedIn.waitFor(shown(screen, "project_view"));
		assertEquals("Mobile app 3.0", Screens.text(view, R.id.proj_title));
		// The start date is passed through SignedIn.moved before comparing, while the end date is
		// matched as written.
		assertEquals(SignedIn.moved("2026-01-05") + " ~ 2099-12-31", Screens.text(view, R.id.prj_period));
		// the mean of its activities' progress (other tests change them)
		assertTrue(Screens.text(view, R.id.proj_status).matches("\\d+ % \\(In progress\\)"));
		assertEquals("Alice Kim", Screens.text(view, R.id.prj_author));
		// The member lists are checked after pressing the expand button.
		view.findViewById(R.id.btExpand).performClick();
		assertEquals("Alice Kim\nErin Han\n", Screens.text(view, R.id.prj_incharge));
		assertEquals("Dave Jung\nBob Lee\n", Screens.text(view, R.id.prj_parts));
		assertEquals("Carol Choi\n", Screens.text(view, R.id.prj_readers));
		// Viewing the project records alice among its readers.
		assertTrue(stored("project", "id", "401").getAsJsonArray("read_by").toString().contains("alice"));
	}

	@Test
	public void managerChangesTheStatus() throws Exception {
		ProjectActivity screen = project("My projects", "Intranet search");
		View view = view(screen, "project_view");
		assertTrue(view.findViewById(R.id.btn_change_rate).isEnabled());
		// The button opens the status context menu; the item is then given straight to the
		// fragment's handler.
		view.findViewById(R.id.btn_change_rate).performClick();
		// the status menu's "Holding" (its id is the status sent)
		int from = server.requests().size();
		// A RoboMenuItem with id 0 stands for "Holding"; the handler sends its id as the status.
		fragment(screen, "project_view").onContextItemSelected(new RoboMenuItem(0));
		SignedIn.waitForRequest("POST /ngw/project/project/status", from);
		SignedIn.waitForRequest("GET /ngw/project/project/view/?pseq=406", from);
		assertEquals("0 % (Holding)", Screens.text(view, R.id.proj_status));
		// Holding is stored as status 0, and the view shows "0 % (Holding)".
		assertEquals(0, stored("project", "id", "406").get("status").getAsInt());
	}

	@Test
	public void participantCannotChangeTheStatus() throws Exception {
		ProjectActivity screen = project("My projects", "Website relaunch");
		// For a participant the status button is present but disabled.
		assertFalse(view(screen, "project_view").findViewById(R.id.btn_change_rate).isEnabled());
		// nor delete or edit it
		assertEquals(View.GONE, screen.findViewById(R.id.flMyOptionMenu).findViewById(R.id.ibDelete).getVisibility());
	}

	@Test
	public void writerDeletesTheProject() throws Exception {
		ProjectActivity screen = project("My projects", "Printer rollout");
		Screens.press(screen, R.id.ibDelete);
		Screens.action("Delete");
		confirm("POST /ngw/project/project/delete");
		// The wait starts two requests back from the latest, so a list load already sent or sent
		// later is matched.
		SignedIn.waitForRequest("GET /ngw/project/project/list", server.requests().size() - 2);
		SignedIn.waitFor(shown(screen, ProjectListFragment.TAG));
		// Waiting for a remaining project confirms the list was reloaded before checking that the
		// deleted one is gone.
		Screens.waitForRow(list(screen, ProjectListFragment.TAG), "Intranet search");
		assertFalse(rows(list(screen, ProjectListFragment.TAG)).contains("Printer rollout"));
		assertNull(stored("project", "id", "407"));
	}
}
