/*
 * Robolectric tests that drive the project (v2) screen through its menus and list rows, then check
 * both the widgets and the records kept by the test server. Each test opens the screen afresh and
 * acts through Screens helpers. It waits for the expected request or for a row to appear, and only
 * then asserts. The private helpers at the end find a row by its visible text, click a button
 * inside it and idle so the resulting request can finish. chooseMembers fills the team form's
 * member picker the same way.
 */
package com.Miraria.GlobalGroupware.project_v2;

import static com.Miraria.GlobalGroupware.project_v2.Prj.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A project's dashboard and teams, and the folder admin of the project (v2) module. */
@RunWith(RobolectricTestRunner.class)
public class PrjAdminTest {

	@Test
	public void dashboardChartsTheWorksByTypeAndByStatusAndARefreshRedrawsThem() throws Exception {
		PrjActivity screen = openProject("Mobile app renewal");
		Screens.press(screen, R.id.menu_more);
		Screens.action("Dashboard");
		// Only the by-status request is awaited, yet the by-type chart is read right after, so
		// both charts are expected to be drawn by this point.
		SignedIn.waitForRequest("GET /ngw/project/task/get_chart_by_status/?pseq=9201", 0);
		ViewGroup byType = (ViewGroup) front(screen).findViewById(R.id.chart_work_type);
		ViewGroup byStatus = (ViewGroup) front(screen).findViewById(R.id.chart_work_status);
		// Each chart container holds its PieChart as child 0.
		PieChart types = (PieChart) byType.getChildAt(0);
		assertTrue(types.getData().getXVals().containsAll(Arrays.asList("Feature", "Bug", "Support")));
		// Every label must have its own slice: for example, three type labels need a data set of
		// three entries.
		assertEquals(types.getData().getXVals().size(), types.getData().getDataSet().getEntryCount());
		assertTrue(((PieChart) byStatus.getChildAt(0)).getData().getXVals().contains("Resolved"));
		// both charts show: each has a height
		SignedIn.idle(100);
		assertTrue(types.getHeight() > 0 && byStatus.getChildAt(0).getHeight() > 0);
		// The request count before the refresh becomes the start index of the next wait, so the
		// status request from the first load cannot satisfy it.
		int from = server.requests().size();
		Screens.press(screen, R.id.menu_refresh);
		SignedIn.waitForRequest("get_chart_by_status", from);
		// One child per container after the refresh shows the charts are replaced, not added
		// beside the old ones.
		assertEquals(1, byType.getChildCount());
		assertEquals(1, byStatus.getChildCount());
	}

	@Test
	public void teamIsMadeWithMembersRenamedAndDeletedAndTheNextTeamIsANewOne() throws Exception {
		PrjActivity screen = openProject("Mobile app renewal");
		Screens.press(screen, R.id.menu_team);
		ExpandableListView teams = (ExpandableListView) front(screen).findViewById(R.id.lv_team);
		Screens.waitForRow(teams, "App team");
		View page = front(screen);
		// btn_expand opens the empty form used to write a new team.
		page.findViewById(R.id.btn_expand).performClick();
		((EditText) page.findViewById(R.id.edt_name)).setText("QA team");
		((EditText) page.findViewById(R.id.edt_content)).setText("Tests each build");
		// Choosing Dave Jung must end up stored as the id list ["dave"], checked below.
		chooseMembers(screen, page, "choose_user", "Dave Jung");
		page.findViewById(R.id.img_save).performClick();
		Screens.waitForRow(teams, "QA team");
		// The saved team's id is kept here to find the same record after the rename and after the
		// delete.
		JsonObject qa = stored("prj2_team", "name", "QA team");
		assertEquals("[\"dave\"]", qa.get("users").toString());
		assertEquals("Tests each build", qa.get("comment").getAsString());

		// edit: the team's row, its edit button
		teamButton(teams, "QA team", R.id.img_edit);
		((EditText) page.findViewById(R.id.edt_name)).setText("Test team");
		page.findViewById(R.id.img_save).performClick();
		Screens.waitForRow(teams, "Test team");
		assertEquals("Test team", server.store().find("prj2_team", qa.get("id").getAsString()).get("name").getAsString());
		// the next save makes a new team, the edited one keeps its members
		page.findViewById(R.id.btn_expand).performClick();
		((EditText) page.findViewById(R.id.edt_name)).setText("Store team");
		chooseMembers(screen, page, "choose_user", "Bob Lee");
		page.findViewById(R.id.img_save).performClick();
		Screens.waitForRow(teams, "Store team");
		// The next save must not reuse the edited team's id: Test team still holds only dave,
		// while the new Store team holds only bob.
		assertEquals("[\"dave\"]", server.store().find("prj2_team", qa.get("id").getAsString()).get("users").toString());
		assertEquals("[\"bob\"]", stored("prj2_team", "name", "Store team").get("users").toString());

		teamButton(teams, "Test team", R.id.img_delete);
		// Start index 0 is enough because this is the only team delete in the test.
		SignedIn.waitForRequest("DELETE /ngw/project/team/delete", 0);
		// Idling lets the list reload after the delete before its rows are checked.
		SignedIn.idle(300);
		assertNull(server.store().find("prj2_team", qa.get("id").getAsString()));
		assertFalse(listed(teams, "Test team"));
		assertTrue(listed(teams, "Store team"));
	}

	@Test
	public void teamEditClosedUnsavedLeavesTheTeamAndTheNewTeamFormMakesANewOne() throws Exception {
		PrjActivity screen = openProject("Mobile app renewal");
		Screens.press(screen, R.id.menu_team);
		ExpandableListView teams = (ExpandableListView) front(screen).findViewById(R.id.lv_team);
		Screens.waitForRow(teams, "App team");
		View page = front(screen);
		// edit App team, then close the form without saving
		teamButton(teams, "App team", R.id.img_edit);
		// A second press of btn_expand closes the form that the edit button filled.
		page.findViewById(R.id.btn_expand).performClick();
		// then open it again to write a new team
		page.findViewById(R.id.btn_expand).performClick();
		((EditText) page.findViewById(R.id.edt_name)).setText("Web team");
		chooseMembers(screen, page, "choose_user", "Bob Lee");
		page.findViewById(R.id.img_save).performClick();
		Screens.waitForRow(teams, "Web team");
		// Record 9701 is App team; neither its name nor its two members may change when Web team
		// is saved later.
		assertEquals("App team", server.store().find("prj2_team", "9701").get("name").getAsString());
		assertEquals("[\"bob\",\"dave\"]", server.store().find("prj2_team", "9701").get("users").toString());
		assertEquals("[\"bob\"]", stored("prj2_team", "name", "Web team").get("users").toString());
	}

	@Test
	public void folderAdminAddsRenamesAndDeletesAFolder() throws Exception {
		PrjActivity screen = open();
		Screens.clickRow(tree(screen), "Folder settings");
		ListView folders = list(screen, R.id.lv_prj_folder);
		Screens.waitForRow(folders, "Marketing");
		// add under the root (the header row's add button)
		rowButton(folders, "Project folders", R.id.vg_add);
		// nameDialog types into the latest AlertDialog, so the add button must already have shown
		// it.
		nameDialog("Research");
		Screens.waitForRow(folders, "Research");
		JsonObject research = stored("prj2_folder", "name", "Research");
		// A folder added from the header row is stored with parent 0_0.
		assertEquals("0_0", research.get("up").getAsString());
		// rename: tap the row
		Screens.clickRow(folders, "Research");
		nameDialog("Research and design");
		Screens.waitForRow(folders, "Research and design");
		assertEquals("Research and design", server.store().find("prj2_folder", research.get("id").getAsString()).get("name").getAsString());
		// delete, confirmed
		rowButton(folders, "Research and design", R.id.vg_delete);
		// The delete request is only sent after the confirm dialog's positive button is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("DELETE /ngw/project/manage/delete_folder", 0);
		SignedIn.idle(300);
		assertNull(server.store().find("prj2_folder", research.get("id").getAsString()));
		// a folder with projects in it stays
		rowButton(folders, "Development", R.id.vg_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// No request is awaited here; idling lets the refused delete come back and its toast show.
		SignedIn.idle(500);
		assertEquals("The folder is not empty.", toast());
		// The Development record, 9101, is still in the store.
		assertNotNull(server.store().find("prj2_folder", "9101"));
	}

	@Test
	public void folderAdminOpensAfterTheScreenIsTurned() throws Exception {
		PrjActivity first = open();
		// A second activity is built from the first one's intent and recreated, as after a
		// rotation. Folder settings must still load its list on the new instance.
		ActivityController<PrjActivity> turned = Robolectric.buildActivity(PrjActivity.class, first.getIntent()).setup().visible();
		turned.recreate();
		PrjActivity screen = turned.get();
		Screens.clickRow(tree(screen), "Folder settings");
		Screens.waitForRow(list(screen, R.id.lv_prj_folder), "Marketing");
	}

	/** Opens the members picker of the team form, checks these users and saves the choice. */
	private static void chooseMembers(PrjActivity screen, View page, String tag, String... names) throws Exception {
		page.findViewById(R.id.gv_roster).performClick();
		// The wait is fixed to the user list of project 9201, so this helper fits only screens
		// opened on that project, as each caller's is.
		SignedIn.waitForRequest("GET /ngw/project/team/user/pseq/9201", 0);
		SignedIn.idle(300);
		// The picker is a support DialogFragment found by the tag the caller passes; its root view
		// holds the user list and the save button.
		View dialog = ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
		ListView users = (ListView) dialog.findViewById(R.id.lv_user);
		for (String name : names) {
			// Each name is awaited before its check box is clicked, since the list fills only
			// after the request.
			Screens.waitForRow(users, name);
			rowButton(users, name, R.id.cbk_select);
		}
		dialog.findViewById(R.id.tv_save).performClick();
		SignedIn.idle(200);
		for (String name : names) {
			// Each chosen name must then appear in the form's roster group.
			assertTrue(shown(page.findViewById(R.id.group_roster)).contains(name));
		}
	}

	/** Clicks a button of the list row that shows the text. */
	private static void rowButton(ListView list, String text, int button) throws Exception {
		// Rows are built from the adapter with getView(i, null, list), so rows that are off screen
		// can match too. The first row whose text contains the given text is used, e.g. "Research"
		// also matches "Research and design".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shown(row).contains(text)) {
				row.findViewById(button).performClick();
				SignedIn.idle(300);
				return;
			}
		}
		// Reaching the end with no match fails the test, naming the text sought.
		throw new AssertionError("no row " + text);
	}

	/**
	 * The same search as rowButton, run over the team list's group rows built collapsed; when no
	 * row has the name, the test fails.
	 */
	private static void teamButton(ExpandableListView teams, String name, int button) throws Exception {
		for (int i = 0; i < teams.getExpandableListAdapter().getGroupCount(); i++) {
			View row = teams.getExpandableListAdapter().getGroupView(i, false, null, teams);
			if (shown(row).contains(name)) {
				row.findViewById(button).performClick();
				SignedIn.idle(300);
				return;
			}
		}
		throw new AssertionError("no team " + name);
	}

	/** Types a name into the folder dialog and taps OK. */
	private static void nameDialog(String name) throws Exception {
		// The short idle lets the dialog opened by the previous click show before it is fetched.
		SignedIn.idle(100);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edt_name)).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The longer idle covers the save request and the list reload that follow OK.
		SignedIn.idle(500);
	}
}
