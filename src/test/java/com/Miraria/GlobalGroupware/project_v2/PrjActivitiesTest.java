/*
 * Robolectric tests of the project (v2) activity screens, driven through the Prj helpers and the
 * three helpers at the end. Each test opens alice's project screen, walks the tree or a project's
 * activity list, acts through menus, dialogs and forms, and then checks both the fragment in front
 * and what the server store holds. Forms are saved with save(), which presses save and hands in
 * the editor's HTML as the page would. Request waits count from 0 (any request so far) or from a
 * count taken just before the action, so that only the request the action causes is awaited.
 */
package com.Miraria.GlobalGroupware.project_v2;

import static com.Miraria.GlobalGroupware.project_v2.Prj.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A project's activities and notices, and my activities (project v2). */
@RunWith(RobolectricTestRunner.class)
public class PrjActivitiesTest {

	@Test
	public void myActivitiesListThoseInMyChargeWithTheirPeopleAndOpenOne() throws Exception {
		PrjActivity screen = open();
		// The arrow expands the "My work" group, so its "Activities in my charge" row exists
		// before it is tapped.
		arrow(tree(screen), "My work");
		Screens.clickRow(tree(screen), "Activities in my charge");
		SignedIn.waitForRequest("POST /ngw/project/work/mylist", 0);
		ListView list = list(screen, R.id.lv_act_list);
		Screens.waitForRow(list, "Draft the sitemap");
		// listed() lays the list out at 480 by 4000 px so rows can be searched by their text.
		assertTrue(listed(list, "Book the hall"));
		// "Old page redirects" is Erin's alone
		assertFalse(listed(list, "Old page redirects"));
		assertEquals("Activities in my charge", Screens.text(front(screen), R.id.tv_title));
		// the people in charge of a row
		int row = rowOf(list, "Draft the sitemap");
		list.getAdapter().getView(row, null, list).findViewById(R.id.img_person).performClick();
		SignedIn.idle(200);
		View people = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		ListView persons = (ListView) people.findViewById(R.id.lv_person);
		assertTrue(listed(persons, "Alice Kim") && listed(persons, "Erin Han"));
		people.findViewById(R.id.tv_close).performClick();
		SignedIn.idle(100);

		// Opening an activity shows its project's name in tv_prj_name, "Spring fair" here.
		Screens.clickRow(list, "Book the hall");
		waitForText(screen, R.id.tv_prj_name, "Spring fair");
		assertTrue(shown(front(screen).findViewById(R.id.layout_list)).contains("100%/100%"));
	}

	@Test
	public void activityShowsItsMemosTakesMyProgressAndMemosAndIsDeleted() throws Exception {
		PrjActivity screen = openActivities("Website launch");
		Screens.clickRow(list(screen, R.id.lv_act_list), "Draft the sitemap");
		// 9202 and 9301 are the project's and the activity's ids; the store is searched below by
		// the id "9301".
		SignedIn.waitForRequest("GET /ngw/project/work/mlist/pseq/9202/wseq/9301", 0);
		View view = front(screen);
		assertTrue(shown(view.findViewById(R.id.layout_comment)).contains("Sitemap v1 is in the shared folder."));

		Screens.press(screen, R.id.menu_more);
		Screens.action("Progress");
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("process_dialog")).getView();
		((SeekBar) dialog.findViewById(R.id.sb_rate)).setProgress(60);
		int from = server.requests().size();
		// OK sends the new rate, and the activity view is then reloaded, which is the request
		// waited for.
		dialog.findViewById(R.id.tv_ok).performClick();
		SignedIn.waitForRequest("GET /ngw/project/work/view/pseq/9202/wseq/9301", from);
		// percents is keyed by user id, so only alice's share is read here.
		assertEquals(60, server.store().find("prj2_activity", "9301").getAsJsonObject("percents").get("alice").getAsInt());
		assertTrue(shown(view.findViewById(R.id.layout_list)).contains("50%/60%"));

		Screens.press(screen, R.id.menu_more);
		Screens.action("Memo");
		dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("memo_dialog")).getView();
		((EditText) dialog.findViewById(R.id.edt_editor)).setText("Footer pages added.");
		from = server.requests().size();
		dialog.findViewById(R.id.tv_ok).performClick();
		// Saving a memo reloads the memo list of the same activity.
		SignedIn.waitForRequest("GET /ngw/project/work/mlist/pseq/9202/wseq/9301", from);
		SignedIn.idle(200);
		assertTrue(shown(view.findViewById(R.id.layout_comment)).contains("Footer pages added."));
		// only my own memo has its delete button
		assertEquals(View.GONE, row(view.findViewById(R.id.layout_comment), "Sitemap v1").findViewById(R.id.layout_edit).getVisibility());
		row(view.findViewById(R.id.layout_comment), "Footer pages added.").findViewById(R.id.btn_delete).performClick();
		confirm();
		SignedIn.idle(300);
		// Only the seeded memo remains once the new one is deleted.
		assertEquals(1, server.store().find("prj2_activity", "9301").getAsJsonArray("memos").size());

		// the activity itself
		PrjActivity other = openActivities("Website launch");
		// A fresh screen is opened so that deleting another activity (id 9303) does not depend on
		// the first screen's state.
		Screens.clickRow(list(other, R.id.lv_act_list), "Old page redirects");
		waitForText(other, R.id.tv_prj_name, "Website launch");
		Screens.press(other, R.id.menu_more);
		Screens.action("Delete");
		confirm();
		SignedIn.waitForRequest("POST /ngw/project/work/delete/", 0);
		SignedIn.idle(400);
		assertNull(server.store().find("prj2_activity", "9303"));
		// After the delete the activity list is in front again and no longer lists the row.
		assertFalse(listed(list(other, R.id.lv_act_list), "Old page redirects"));
	}

	@Test
	public void theOnlyMemoOfAnActivityLeavesTheScreenWhenDeleted() throws Exception {
		PrjActivity screen = openActivities("Website launch");
		Screens.press(screen, R.id.menu_write);
		Screens.action("New activity");
		// A new activity's write request has wseq 0, mode add and notice 0.
		SignedIn.waitForRequest("GET /ngw/project/work/write/pseq/9202/wseq/0/mode/add/notice/0", 0);
		View form = front(screen);
		((EditText) form.findViewById(R.id.edt_subject)).setText("Press kit");
		form.findViewById(R.id.layout_add_incharge).performClick();
		// choose() ticks Alice in the users dialog and saves the choice; the in-charge row opened
		// that dialog.
		choose(screen, "user_dialog", "Alice Kim");
		save(screen, "<p>Logos and photos.</p>");
		Screens.waitForRow(list(screen, R.id.lv_act_list), "Press kit");
		Screens.clickRow(list(screen, R.id.lv_act_list), "Press kit");
		waitForText(screen, R.id.tv_prj_name, "Website launch");
		View view = front(screen);
		Screens.press(screen, R.id.menu_more);
		Screens.action("Memo");
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("memo_dialog")).getView();
		((EditText) dialog.findViewById(R.id.edt_editor)).setText("Photos picked.");
		int from = server.requests().size();
		dialog.findViewById(R.id.tv_ok).performClick();
		// Only the URL's prefix is matched, as the new activity's id is not known to the test.
		SignedIn.waitForRequest("GET /ngw/project/work/mlist/pseq/9202/", from);
		SignedIn.idle(200);
		row(view.findViewById(R.id.layout_comment), "Photos picked.").findViewById(R.id.btn_delete).performClick();
		from = server.requests().size();
		// The count is taken after the delete button but before confirm, since only the confirm
		// sends the request.
		confirm();
		SignedIn.waitForRequest("GET /ngw/project/work/mlist/pseq/9202/", from);
		SignedIn.idle(200);
		// The item is found by subject because its id is not known; its memos array must be empty.
		assertEquals(0, stored("prj2_activity", "subject", "Press kit").getAsJsonArray("memos").size());
		assertFalse(shown(view.findViewById(R.id.layout_comment)).contains("Photos picked."));
	}

	@Test
	public void activityIsWrittenWithPeopleInChargeAndEdited() throws Exception {
		PrjActivity screen = openActivities("Website launch");
		Screens.press(screen, R.id.menu_write);
		Screens.action("New activity");
		SignedIn.waitForRequest("GET /ngw/project/work/write/pseq/9202/wseq/0/mode/add/notice/0", 0);
		View form = front(screen);
		((EditText) form.findViewById(R.id.edt_subject)).setText("Cookie banner");
		form.findViewById(R.id.layout_add_incharge).performClick();
		choose(screen, "user_dialog", "Erin Han");
		// The chosen person shows on the form before saving.
		assertTrue(shown(form.findViewById(R.id.lnToContacts)).contains("Erin Han"));
		save(screen, "<p>Ask before tracking.</p>");
		Screens.waitForRow(list(screen, R.id.lv_act_list), "Cookie banner");
		JsonObject w = stored("prj2_activity", "subject", "Cookie banner");
		// charge holds user ids; notice is false for a "New activity".
		assertEquals("[\"erin\"]", w.get("charge").toString());
		assertEquals("<p>Ask before tracking.</p>", w.get("comment").getAsString());
		assertFalse(w.get("notice").getAsBoolean());

		Screens.clickRow(list(screen, R.id.lv_act_list), "Cookie banner");
		waitForText(screen, R.id.tv_prj_name, "Website launch");
		Screens.press(screen, R.id.menu_edit);
		// Edit mode is matched by URL substring, as the activity's id here comes from the store.
		SignedIn.waitForRequest("mode/edit/notice/0", 0);
		form = front(screen);
		assertEquals("Cookie banner", ((EditText) form.findViewById(R.id.edt_subject)).getText().toString());
		((EditText) form.findViewById(R.id.edt_subject)).setText("Cookie banner and consent");
		save(screen, "<p>Ask before tracking.</p>");
		SignedIn.idle(300);
		// The item is found again by the id of the first save, so the edit changed that item
		// rather than adding one.
		assertEquals("Cookie banner and consent", server.store().find("prj2_activity", w.get("id").getAsString()).get("subject").getAsString());
		assertTrue(shown(front(screen).findViewById(R.id.layout_list)).contains("Cookie banner and consent"));
	}

	@Test
	public void noticeNeedsNoPeopleButAnActivityNeedsAName() throws Exception {
		PrjActivity screen = openActivities("Website launch");
		Screens.press(screen, R.id.menu_write);
		Screens.action("New notice");
		SignedIn.waitForRequest("notice/1", 0);
		View form = front(screen);
		// A notice has no people in charge, so the row that adds them is gone.
		assertEquals(View.GONE, form.findViewById(R.id.layout_add_incharge).getVisibility());
		int from = server.requests().size();
		save(screen, "<p>x</p>");
		assertEquals("Enter the name of the work.", toast());
		// With an empty subject only a toast appears; the request count is unchanged, so nothing
		// was sent.
		assertEquals(from, server.requests().size());
		((EditText) form.findViewById(R.id.edt_subject)).setText("Freeze from Friday");
		save(screen, "<p>No deploys.</p>");
		Screens.waitForRow(list(screen, R.id.lv_act_list), "Freeze from Friday");
		// Choosing "New notice" stores notice as true.
		assertTrue(stored("prj2_activity", "subject", "Freeze from Friday").get("notice").getAsBoolean());
	}

	/** A project's activity list, opened from the project's view. */
	static PrjActivity openActivities(String project) throws Exception {
		PrjActivity screen = openProject(project);
		Screens.press(screen, R.id.menu_activity);
		// The wait for "Draft the sitemap" makes this helper fit only a project whose list has
		// that activity.
		Screens.waitForRow(list(screen, R.id.lv_act_list), "Draft the sitemap");
		return screen;
	}

	/** Checks these users in the users dialog with this tag and saves the choice. */
	static void choose(PrjActivity screen, String tag, String... names) throws Exception {
		SignedIn.idle(200);
		// The dialog is found by its tag after the idle lets it appear.
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
		ListView users = (ListView) dialog.findViewById(R.id.lv_user);
		for (String name : names) {
			Screens.waitForRow(users, name);
			// Each name's checkbox is clicked once per mention, so a name given twice is clicked
			// twice.
			users.getAdapter().getView(rowOf(users, name), null, users).findViewById(R.id.cbk_select).performClick();
		}
		// tv_save applies the ticked users to the form.
		dialog.findViewById(R.id.tv_save).performClick();
		SignedIn.idle(200);
	}

	/**
	 * Returns the first row whose shown text contains the text, so a part of a name matches; no
	 * match fails the test.
	 */
	static int rowOf(android.widget.AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shown(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
