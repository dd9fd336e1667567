/*
 * Checks the project module's list screens through the Projects helpers: the folder tree and its
 * expansion, a folder's project list, the status folders, and the keyword search down to a work
 * item's detail. The tests assert the exact request the server received, including a folder's id
 * and type. Before reading a list, they wait for the expected row text, since rows arrive after
 * the reply.
 */
package com.Miraria.GlobalGroupware.project;

import static com.Miraria.GlobalGroupware.project.Projects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The folder tree, a folder's projects, the status folders and the search. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

	@Test
	public void treeShowsTheFoldersAndOpensASubfolder() throws Exception {
		ProjectActivity screen = open();
		// Opening the module requests the folder tree for all types.
		assertTrue(server.requests().contains("GET /ngw/project/project/folder/type/all"));
		ListView tree = list(screen, "tree");
		Screens.waitForRow(tree, "Development");
		String rows = rows(tree);
		for (String row : new String[] { "My projects", "In progress", "Development", "Sales", "HOLDING", "CLOSED", "COMPLETED" })
			assertTrue(row, rows.contains(row));
		// Mobile is a subfolder of Development, so it stays hidden until its parent is expanded.
		assertFalse(rows.contains("Mobile"));
		// the arrow of a folder with subfolders shows them below it
		int development = -1;
		// Finds Development's position by rendering each row; the row's arrow is R.id.imageView.
		for (int i = 0; i < tree.getAdapter().getCount(); i++)
			if (texts(tree.getAdapter().getView(i, null, tree)).contains("Development"))
				development = i;
		tree.getAdapter().getView(development, null, tree).findViewById(R.id.imageView).performClick();
		Screens.waitForRow(tree, "Mobile");
		// and a subfolder opens its projects
		row(screen, "tree", "Mobile", "GET /ngw/project/project/list/?id=42&type=1");
		Screens.waitForRow(list(screen, ProjectListFragment.TAG), "Mobile app 3.0");
	}

	@Test
	public void folderListsItsSubfoldersAndProjectsInProgress() throws Exception {
		ProjectActivity screen = folder("Development");
		ListView projects = list(screen, ProjectListFragment.TAG);
		Screens.waitForRow(projects, "Website relaunch");
		String rows = rows(projects);
		assertTrue(rows.contains("Mobile"));
		// ended, or not alice's
		assertFalse(rows.contains("Archive scan"));
		assertFalse(rows.contains("Partner portal"));
		// a project shows its people in charge and progress
		assertTrue(rows.contains("Dave Jung"));
	}

	@Test
	public void statusFoldersListHoldingClosedAndCompletedProjects() throws Exception {
		ProjectActivity screen = folder("CLOSED");
		Screens.waitForRow(list(screen, ProjectListFragment.TAG), "Archive scan");
		// Each status folder sends its own id and type number: CLOSED sends id=cloesed with type
		// 3, COMPLETED sends type 0, and HOLDING sends type 4.
		assertTrue(server.requests().contains("GET /ngw/project/project/list/?id=cloesed&type=3"));
		assertFalse(rows(list(screen, ProjectListFragment.TAG)).contains("Intranet search"));
		// Back returns to the tree, and the short idle lets it settle before the next row tap.
		screen.onBackPressed();
		SignedIn.idle(200);
		row(screen, "tree", "COMPLETED", "type=0");
		Screens.waitForRow(list(screen, ProjectListFragment.TAG), "Old CRM");
		screen.onBackPressed();
		SignedIn.idle(200);
		row(screen, "tree", "HOLDING", "type=4");
		Screens.waitForRow(list(screen, ProjectListFragment.TAG), "Trade fair booth");
	}

	@Test
	public void searchFindsActivitiesAndOpensOne() throws Exception {
		ProjectActivity screen = folder("Development");
		// ibOption reveals searchPart, and spType index 1 chooses what the keyword is matched
		// against.
		Screens.press(screen, R.id.ibOption);
		View list = view(screen, ProjectListFragment.TAG);
		assertEquals(View.VISIBLE, list.findViewById(R.id.searchPart).getVisibility());
		((Spinner) list.findViewById(R.id.spType)).setSelection(1);
		EditText keyword = (EditText) list.findViewById(R.id.etSearch);
		keyword.setText("login");
		int from = server.requests().size();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search is a POST, and its results go to the SearchListFragment list, which must hold
		// exactly one row for "login".
		SignedIn.waitForRequest("POST /ngw/project/project/search", from);
		ListView found = list(screen, SearchListFragment.TAG);
		Screens.waitForRow(found, "Design the login screen");
		assertEquals(1, found.getAdapter().getCount());
		// Opening the result fetches its work view by project and work sequence, and the detail
		// fragment shows the title in prj_period.
		row(screen, SearchListFragment.TAG, "Design the login screen", "GET /ngw/project/work/view/?pseq=401&wseq=501");
		SignedIn.waitFor(shown(screen, "project_ticket_detail"));
		assertEquals("Design the login screen", Screens.text(view(screen, "project_ticket_detail"), R.id.prj_period));
	}
}
