/*
 * Robolectric tests of the project form that drive the screens through the Projects helpers and
 * then check what the server received and stored. Each test opens a folder or a project, reaches
 * the form, fills it and presses save. The first two tests then hand the editor's HTML in through
 * its JavaScript interface, wait for the save POST and read the stored project back by subject or
 * id. The last test checks that a form without a person in charge shows a message and sends no
 * save at all.
 */
package com.Miraria.GlobalGroupware.project;

import static com.Miraria.GlobalGroupware.project.Projects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The project form: a new project in a folder, editing one (folder picker), its rules. */
@RunWith(RobolectricTestRunner.class)
public class ProjectWriteTest {

	@Test
	public void writesANewProjectWithDatesAndPeople() throws Exception {
		// folder() opens the module as alice and taps this folder's tree row, so the new project
		// starts inside that folder, as the folder button shows.
		ProjectActivity screen = folder("Development");
		press(screen, R.id.ibWrite, "GET /ngw/project/project/write/?mode=add");
		View form = view(screen, "write");
		assertEquals("Development", Screens.text(form, R.id.btn_sel_project));
		((EditText) form.findViewById(R.id.proj_code)).setText("HELP");
		((EditText) form.findViewById(R.id.proj_name)).setText("Help desk");
		((CheckBox) form.findViewById(R.id.cbk_period)).setChecked(true);
		// Ticking the period box makes the date layout visible; the date fields below are tapped
		// only after this.
		assertEquals(View.VISIBLE, form.findViewById(R.id.time_layout).getVisibility());
		// pickDate returns today plus the given days as yyyy-MM-dd (plus 1 and plus 10 here), the
		// same text later compared with start_date and end_date.
		String start = pickDate(screen, form.findViewById(R.id.startDate), 1);
		String end = pickDate(screen, form.findViewById(R.id.endDate), 10);
		assertEquals(start, Screens.text(form, R.id.startDate));
		form.findViewById(R.id.leader_container).performClick();
		// Contacts are picked by organisation, then department, then name.
		Screens.pickContacts(screen, "Example Company", "Development", "Dave Jung");
		form.findViewById(R.id.participant_container).performClick();
		Screens.pickContacts(screen, "Example Company", "Sales", "Grace Lim");
		assertTrue(texts(form.findViewById(R.id.leader_container)).contains("Dave Jung"));
		// The request count is taken after the press and before editorGives, so the wait below
		// covers only requests that follow the editor's content.
		Screens.press(screen, R.id.ibSave);
		int from = server.requests().size();
		editorGives(screen, "write", "<p>One place for questions.</p>");
		SignedIn.waitForRequest("POST /ngw/project/project/save", from);
		// After the save the project list fragment is shown again and must list the new subject.
		SignedIn.waitFor(shown(screen, ProjectListFragment.TAG));
		Screens.waitForRow(list(screen, ProjectListFragment.TAG), "Help desk");
		// stored() returns the first project item whose subject matches, or null when none does.
		JsonObject p = stored("project", "subject", "Help desk");
		assertEquals("41", p.get("folder").getAsString());
		assertEquals("HELP", p.get("code_name").getAsString());
		// People are stored as JSON arrays of user ids, not the names shown on the form.
		assertEquals("[\"dave\"]", p.get("charge").toString());
		assertEquals("[\"grace\"]", p.get("part").toString());
		assertEquals(start, p.get("start_date").getAsString());
		assertEquals(end, p.get("end_date").getAsString());
		assertEquals("<p>One place for questions.</p>", p.get("comment").getAsString());
		// The writer is the signed-in user, alice, whom open() signs in.
		assertEquals("alice", p.get("writer").getAsString());
	}

	@Test
	public void editsAProjectAndMovesItToAnotherFolder() throws Exception {
		ProjectActivity screen = project("My projects", "Budget tool");
		// Edit is not a button of its own here; it is an action under the ibDelete button.
		Screens.press(screen, R.id.ibDelete);
		int from = server.requests().size();
		Screens.action("Edit");
		// pseq=408 is the project's id, the same id used to look up the stored item below.
		SignedIn.waitForRequest("GET /ngw/project/project/write/?pseq=408&mode=edit", from);
		View form = view(screen, "write");
		// The edit form arrives filled from the existing project: name, folder, guest id, leader
		// and cc people.
		assertEquals("Budget tool", Screens.text(form, R.id.proj_name));
		assertEquals("Mobile", Screens.text(form, R.id.btn_sel_project));
		assertEquals("guest1", Screens.text(form, R.id.proj_guest_id));
		assertTrue(texts(form.findViewById(R.id.leader_container)).contains("Dave Jung"));
		assertTrue(texts(form.findViewById(R.id.cc_container)).contains("Carol Choi"));
		((EditText) form.findViewById(R.id.proj_name)).setText("Budget planner");
		// the folder picker lists the tree's folders
		form.findViewById(R.id.btn_sel_project).performClick();
		// The idle lets the folder dialog fragment, tagged "dialog", come up before it is looked
		// up.
		SignedIn.idle(200);
		ListView folders = (ListView) ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("dialog")).getView().findViewById(R.id.listView);
		Screens.clickRow(folders, "Sales");
		assertEquals("Sales", Screens.text(form, R.id.btn_sel_project));
		Screens.press(screen, R.id.ibSave);
		from = server.requests().size();
		editorGives(screen, "write", "<p>Plan it anywhere.</p>");
		SignedIn.waitForRequest("POST /ngw/project/project/save", from);
		// After an edit the app returns to the project view and reloads it, so the new title can
		// be read there.
		SignedIn.waitForRequest("GET /ngw/project/project/view/?pseq=408", from);
		assertEquals("Budget planner", Screens.text(view(screen, "project_view"), R.id.proj_title));
		JsonObject p = stored("project", "id", "408");
		assertEquals("43", p.get("folder").getAsString());
		// The people in charge are not changed by the edit and stay as stored; cc people are
		// stored under "read".
		assertEquals("[\"alice\",\"dave\"]", p.get("charge").toString());
		assertEquals("[\"carol\"]", p.get("read").toString());
	}

	@Test
	public void projectWithoutAPersonInChargeIsNotSent() throws Exception {
		ProjectActivity screen = folder("Sales");
		press(screen, R.id.ibWrite, "GET /ngw/project/project/write/?mode=add");
		View form = view(screen, "write");
		((EditText) form.findViewById(R.id.proj_code)).setText("X");
		((EditText) form.findViewById(R.id.proj_name)).setText("No leader");
		// The count is taken before the press, because this save must stop before any request,
		// with no editor content ever handed in.
		int from = server.requests().size();
		Screens.press(screen, R.id.ibSave);
		assertTrue(message(screen).contains("Please choose the person in charge."));
		// The idle gives any stray request time to go out before the check below.
		SignedIn.idle(200);
		// Only requests made after the press are searched for a project save.
		assertFalse(server.requests().subList(from, server.requests().size()).toString().contains("project/save"));
		assertEquals(null, stored("project", "subject", "No leader"));
	}
}
