/*
 * Robolectric tests of the project (v2) screen's menu tree, its folder and status lists, a
 * project's view and its write and edit form. Each test opens the screen and moves through tree
 * rows and menu items. It waits for the request or row that marks the end of a step, then checks
 * both the widgets and the record the test server stored. The validation test instead checks that
 * no request is sent at all.
 */
package com.Miraria.GlobalGroupware.project_v2;

import static com.Miraria.GlobalGroupware.project_v2.Prj.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The project (v2) menu tree, project lists and a project. */
@RunWith(RobolectricTestRunner.class)
public class PrjProjectsTest {

	@Test
	public void treeLoadsFoldersAndMyWorkMenusAndShowsFolderSettingsToAnAdmin() throws Exception {
		PrjActivity screen = open();
		ListView tree = tree(screen);
		// Before any group is opened the tree has seven rows.
		assertEquals(7, tree.getAdapter().getCount());
		// Folder settings is awaited before any group is opened.
		Screens.waitForRow(tree, "Folder settings");
		int from = server.requests().size();
		arrow(tree, "Project folders");
		// Opening Project folders asks for the children of folder 0_0.
		SignedIn.waitForRequest("GET /ngw/project/project/folder/type/1/id/0_0", from);
		Screens.waitForRow(tree, "Marketing");
		arrow(tree, "Marketing");
		Screens.waitForRow(tree, "Events");
		arrow(tree, "My work");
		Screens.waitForRow(tree, "Works assigned to me");
		// Worked count: 7 rows, plus 3 folders under Project folders, plus Events under Marketing,
		// plus 4 My work menus, gives 15.
		assertEquals(7 + 3 + 1 + 4, tree.getAdapter().getCount());
		// the arrow of a loaded group closes it again
		arrow(tree, "Project folders");
		// Closing Project folders removes its 3 folders and also Events under the opened
		// Marketing, leaving 7 + 4 = 11.
		assertEquals(7 + 4, tree.getAdapter().getCount());
	}

	@Test
	public void startPrjActivityOpensTheProjectScreenOnItsTree() throws Exception {
		PrjActivity screen = open();
		// The null second argument and the no-animation flag are passed in, and the flag must
		// reach the started intent.
		PrjActivity.startPrjActivity(screen, null, Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(PrjActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
		// The started intent alone is enough to build a screen that shows its tree.
		PrjActivity again = Robolectric.buildActivity(PrjActivity.class, started).setup().visible().get();
		Screens.waitForRow(tree(again), "My projects");
	}

	@Test
	public void listsShowAFoldersProjectsOrAStatusOfTheProjectsAMemberSees() throws Exception {
		PrjActivity screen = open();
		arrow(tree(screen), "Project folders");
		Screens.clickRow(tree(screen), "Development");
		ListView list = list(screen, R.id.lv_prj_list);
		Screens.waitForRow(list, "Mobile app renewal");
		String rows = shown(list);
		// The message argument prints the listed text when the check fails.
		assertTrue(rows, rows.contains("MOB-1") && rows.contains("Website launch") && rows.contains("Server move"));
		// Spring fair must not appear in Development's list.
		assertFalse(rows, rows.contains("Spring fair"));
		assertEquals("Development", Screens.text(front(screen), R.id.tv_title));

		// Back returns from the list to the tree, where the status menu In progress is chosen
		// next.
		screen.onBackPressed();
		SignedIn.idle(200);
		// The status list is a POST; the start index keeps the earlier folder list request from
		// satisfying the wait.
		int from = server.requests().size();
		Screens.clickRow(tree(screen), "In progress");
		SignedIn.waitForRequest("POST /ngw/project/project/list", from);
		list = list(screen, R.id.lv_prj_list);
		Screens.waitForRow(list, "Website launch");
		rows = shown(list);
		// a completed project and a project alice is no member of are not listed
		assertFalse(rows, rows.contains("Spring fair") || rows.contains("Ad campaign"));
	}

	@Test
	public void projectShowsItsPeopleAndItsStatusIsChangedFromThePopup() throws Exception {
		PrjActivity screen = openProject("Server move");
		View view = front(screen);
		assertEquals("OPS-4", Screens.text(view, R.id.tv_title));
		assertEquals("Holding", Screens.text(view, R.id.tv_type_process));
		view.findViewById(R.id.btn_expand).performClick();
		// Each person is shown on a line of its own, so even a single name ends in a newline.
		assertEquals("Alice Kim\n", Screens.text(view, R.id.tv_incharge));
		assertEquals("Bob Lee\n", Screens.text(view, R.id.tv_parts));
		int from = server.requests().size();
		view.findViewById(R.id.layout_change_process).performClick();
		Screens.action("In progress");
		// After the status is picked, the project view is requested again and must show the new
		// status.
		SignedIn.waitForRequest("GET /ngw/project/project/view/pseq/9204", from);
		assertEquals("In progress", Screens.text(view, R.id.tv_type_process));
		// In progress is stored as status 1.
		assertEquals(1, server.store().find("prj2_project", "9204").get("status").getAsInt());
	}

	@Test
	public void projectIsDeletedFromItsMoreMenuAndLeavesTheList() throws Exception {
		PrjActivity screen = openProject("Old pilot");
		Screens.press(screen, R.id.menu_more);
		Screens.action("Delete");
		confirm();
		// No single request marks the end of the delete, so the test polls until the front view
		// holds the project list again.
		SignedIn.waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return front(screen).findViewById(R.id.lv_prj_list) != null;
			}
		});
		assertNull(server.store().find("prj2_project", "9206"));
		SignedIn.idle(300);
		assertFalse(shown(list(screen, R.id.lv_prj_list)).contains("Old pilot"));
	}

	@Test
	public void projectIsWrittenInAFolderWithPeopleFromThePickerAndACurrency() throws Exception {
		PrjActivity screen = open();
		arrow(tree(screen), "Project folders");
		Screens.clickRow(tree(screen), "Marketing");
		Screens.press(screen, R.id.menu_write);
		// The form is filled only after the currency request, and the currency spinner is counted
		// after it.
		SignedIn.waitForRequest("GET /ngw/project/project/currency", 0);
		View form = front(screen);
		assertEquals("New project", Screens.text(form, R.id.tv_title));
		((EditText) form.findViewById(R.id.edt_prj_code)).setText("SUM-8");
		((EditText) form.findViewById(R.id.edt_prj_name)).setText("Summer catalogue");
		form.findViewById(R.id.leader_container).performClick();
		// People are picked by company, department and person; they are stored as the ids carol
		// and frank, checked below.
		Screens.pickContacts(screen, "Example Company", "Management", "Carol Choi");
		form.findViewById(R.id.participant_container).performClick();
		Screens.pickContacts(screen, "Example Company", "Sales", "Frank Yoon");
		assertTrue(shown(form.findViewById(R.id.participant_container)).contains("Frank Yoon"));
		Spinner currency = (Spinner) form.findViewById(R.id.spinner_currency);
		assertEquals(3, currency.getCount());
		// Index 2, the third of three entries, must be stored as EUR.
		currency.setSelection(2);
		layout(form);
		// The second argument is the editor's HTML body, which is stored as the project's comment.
		save(screen, "<p>Products of the summer.</p>");

		JsonObject p = stored("prj2_project", "code_name", "SUM-8");
		assertEquals("Summer catalogue", p.get("subject").getAsString());
		// The new project goes into Marketing, the folder open when write was pressed, stored as
		// 9102.
		assertEquals("9102", p.get("folder").getAsString());
		assertEquals("[\"carol\"]", p.get("charge").toString());
		assertEquals("[\"frank\"]", p.get("part").toString());
		assertEquals("EUR", p.get("currency").getAsString());
		assertEquals("<p>Products of the summer.</p>", p.get("comment").getAsString());
		// back on the folder's list, reloaded
		Screens.waitForRow(list(screen, R.id.lv_prj_list), "Summer catalogue");
	}

	@Test
	public void projectIsEditedAndItsViewReloaded() throws Exception {
		PrjActivity screen = openProject("Intranet refresh");
		Screens.press(screen, R.id.menu_more);
		Screens.action("Edit");
		// The edit form is loaded by its own request for project 9207 and comes prefilled.
		SignedIn.waitForRequest("GET /ngw/project/project/write/mode/edit/pseq/9207", 0);
		View form = front(screen);
		assertEquals("Edit project", Screens.text(form, R.id.tv_title));
		assertEquals("INT-7", ((EditText) form.findViewById(R.id.edt_prj_code)).getText().toString());
		assertTrue(shown(form.findViewById(R.id.leader_container)).contains("Alice Kim"));
		((EditText) form.findViewById(R.id.edt_prj_name)).setText("Intranet and wiki refresh");
		save(screen, "<p>New start page and wiki.</p>");
		// Saving an edit returns to the project view, which must show the new name.
		waitForText(screen, R.id.tv_prj_name, "Intranet and wiki refresh");
		JsonObject p = server.store().find("prj2_project", "9207");
		assertEquals("Intranet and wiki refresh", p.get("subject").getAsString());
		// Fields the form did not touch keep their stored values: participant grace and both
		// dates.
		assertEquals("[\"grace\"]", p.get("part").toString());
		assertEquals(SignedIn.moved("2026-05-04"), p.get("start_date").getAsString());
		assertEquals(SignedIn.moved("2026-05-29"), p.get("end_date").getAsString());
		assertEquals("<p>New start page and wiki.</p>", p.get("comment").getAsString());
	}

	@Test
	public void projectNeedsACodeNameAndPeopleBeforeItIsSaved() throws Exception {
		PrjActivity screen = open();
		arrow(tree(screen), "Project folders");
		Screens.clickRow(tree(screen), "Archive");
		Screens.press(screen, R.id.menu_write);
		SignedIn.waitForRequest("GET /ngw/project/project/currency", 0);
		View form = front(screen);
		((EditText) form.findViewById(R.id.edt_prj_name)).setText("Nameless");
		int from = server.requests().size();
		save(screen, "<p>x</p>");
		// The code name is checked first; once it is filled, the person in charge is checked next.
		assertEquals("Please enter the code name.", toast());
		((EditText) form.findViewById(R.id.edt_prj_code)).setText("NOP-9");
		save(screen, "<p>x</p>");
		assertEquals("Please choose the person in charge.", toast());
		// Neither refused save sent a request, and no record was stored.
		assertEquals(from, server.requests().size());
		assertNull(stored("prj2_project", "code_name", "NOP-9"));
	}
}
