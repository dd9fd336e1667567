package com.Miraria.GlobalGroupware.project_v2;

import static com.Miraria.GlobalGroupware.project_v2.Prj.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The project (v2) menu tree, project lists and a project. */
@RunWith(RobolectricTestRunner.class)
public class PrjProjectsTest {

	@Test
	public void treeLoadsFoldersAndMyWorkMenusAndShowsFolderSettingsToAnAdmin() throws Exception {
		PrjActivity screen = open();
		ListView tree = tree(screen);
		assertEquals(7, tree.getAdapter().getCount());
		Screens.waitForRow(tree, "Folder settings");
		int from = server.requests().size();
		arrow(tree, "Project folders");
		SignedIn.waitForRequest("GET /ngw/project/project/folder/type/1/id/0_0", from);
		Screens.waitForRow(tree, "Marketing");
		arrow(tree, "Marketing");
		Screens.waitForRow(tree, "Events");
		arrow(tree, "My work");
		Screens.waitForRow(tree, "Works assigned to me");
		assertEquals(7 + 3 + 1 + 4, tree.getAdapter().getCount());
		// the arrow of a loaded group closes it again
		arrow(tree, "Project folders");
		assertEquals(7 + 4, tree.getAdapter().getCount());
	}

	@Test
	public void listsShowAFoldersProjectsOrAStatusOfTheProjectsAMemberSees() throws Exception {
		PrjActivity screen = open();
		arrow(tree(screen), "Project folders");
		Screens.clickRow(tree(screen), "Development");
		ListView list = list(screen, R.id.lv_prj_list);
		Screens.waitForRow(list, "Mobile app renewal");
		String rows = shown(list);
		assertTrue(rows, rows.contains("MOB-1") && rows.contains("Website launch") && rows.contains("Server move"));
		assertFalse(rows, rows.contains("Spring fair"));
		assertEquals("Development", Screens.text(front(screen), R.id.tv_title));

		screen.onBackPressed();
		SignedIn.idle(200);
		int from = server.requests().size();
		Screens.clickRow(tree(screen), "In progress");
		SignedIn.waitForRequest("POST /ngw/project/project/list", from);
		list = list(screen, R.id.lv_prj_list);
		Screens.waitForRow(list, "Website launch");
		rows = shown(list);
		// a completed project and a project alice is no member of are not listed
		assertFalse(rows, rows.contains("Spring fair") || rows.contains("Ad campaign"));
	}
}
