/*
 * Robolectric tests that drive the project work screens through a signed-in session and check both
 * what the screens show and what the server's store holds afterwards. Each test reaches its screen
 * through openWorks or openWork, which open a project and then its work list and wait for a known
 * row. Tests then wait on request lines recorded by the server. Before an action they take the log
 * size and pass it as the start index, so only requests made after that action are matched. Form
 * tests fill fields, pick workers or attach files and save, then look up the stored task by
 * subject and check each field as it was sent.
 */
package com.Miraria.GlobalGroupware.project_v2;

import static com.Miraria.GlobalGroupware.project_v2.Prj.*;
import static com.Miraria.GlobalGroupware.project_v2.PrjActivitiesTest.choose;
import static com.Miraria.GlobalGroupware.project_v2.PrjActivitiesTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** A project's works: list, view, status and history, comments, writing with files, sub-works; my works (project v2). */
@RunWith(RobolectricTestRunner.class)
public class PrjWorksTest {

	@Test
	public void myWorksListTheWorksAssignedToMeAndOpenOne() throws Exception {
		PrjActivity screen = open();
		// The My work group is expanded first so that its child row is in the tree to click.
		arrow(tree(screen), "My work");
		Screens.clickRow(tree(screen), "Works assigned to me");
		// A start index of 0 matches the request anywhere in the server's log; later waits pass
		// the log size taken before an action so that only requests after it count.
		SignedIn.waitForRequest("POST /ngw/project/task/get_my_task", 0);
		ListView list = list(screen, R.id.lv_work_list);
		// Waiting on the bare subject lets the list finish filling before the checks below read
		// its rows.
		Screens.waitForRow(list, "Crash on start");
		// the seed's work types are numbered as the app reads them (0 Bug, 1 Feature): the Bug reads as one
		assertTrue(listed(list, "[Bug]Crash on start"));
		// Only works assigned to the signed-in user are listed, so no Feature work and not Login
		// screen.
		assertFalse(listed(list, "[Feature]"));
		assertFalse(listed(list, "Login screen"));
		Screens.clickRow(list, "Crash on start");
		SignedIn.waitForRequest("GET /ngw/project/task/view/pseq/9201/taseq/9402", 0);
		// The fixed idle gives the opened view time to render after its request is answered,
		// before its text is read.
		SignedIn.idle(200);
		assertTrue(shown(front(screen).findViewById(R.id.layout_list_base)).contains("Crash on start"));
	}

	@Test
	public void workStatusChangeIsStoredWithItsHistoryAndACommentIsWritten() throws Exception {
		PrjActivity screen = openWork("Store listing");
		View view = front(screen);
		assertTrue(shown(view.findViewById(R.id.layout_list_base)).contains("Support"));
		// The status row's change button opens the status dialog, which is then found by its
		// fragment tag stt_dialog.
		row(view.findViewById(R.id.layout_list_base), "New").findViewById(R.id.btn_change).performClick();
		SignedIn.idle(200);
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("stt_dialog")).getView();
		((Spinner) dialog.findViewById(R.id.sp_stt)).setSelection(0);
		((Spinner) dialog.findViewById(R.id.sp_percent)).setSelection(4);
		// The spinners were set to position 0 for status and position 4 for percent; the asserts
		// below show these are stored as status 0 and 40 percent.
		layout(dialog);
		((EditText) dialog.findViewById(R.id.edt_editor)).setText("Screenshots done");
		// Taking the log size just before Save means the wait accepts only a view request caused
		// by this save, not the one that opened the work.
		int from = server.requests().size();
		dialog.findViewById(R.id.tv_save).performClick();
		SignedIn.waitForRequest("GET /ngw/project/task/view/pseq/9201/taseq/9404", from);
		// The status and percent are checked in the server's store, not only on screen.
		JsonObject t = server.store().find("prj2_task", "9404");
		assertEquals(0, t.get("status").getAsInt());
		assertEquals(40, t.get("percent").getAsInt());
		SignedIn.idle(200);
		assertTrue(shown(view.findViewById(R.id.layout_list_base)).contains("40%"));

		// The history entry joins the status label, the percent and the note typed in the status
		// dialog: status 0 reads as In progress and 40 as 40%, giving "In progress, 40%:
		// Screenshots done".
		row(view.findViewById(R.id.layout_list_ref), "Read history").performClick();
		SignedIn.waitForRequest("GET /ngw/project/task/history/pseq/9201/taseq/9404/", 0);
		SignedIn.idle(200);
		View history = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		ExpandableListView days = (ExpandableListView) history.findViewById(R.id.lv_history);
		assertTrue(listed(days, "In progress, 40%: Screenshots done"));
		history.findViewById(R.id.tv_close).performClick();
		SignedIn.idle(100);

		row(view.findViewById(R.id.layout_list_ref), "Comment").findViewById(R.id.btn_write_cmt).performClick();
		SignedIn.idle(200);
		View comment = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("comment_dialog")).getView();
		((EditText) comment.findViewById(R.id.edt_editor)).setText("Listing text is ready.");
		// from is taken again so the comment wait matches only requests made after this save.
		from = server.requests().size();
		comment.findViewById(R.id.tv_save).performClick();
		SignedIn.waitForRequest("GET /ngw/project/task/comment/pseq/9201/taseq/9404", from);
		SignedIn.idle(200);
		assertTrue(shown(view.findViewById(R.id.layout_comment)).contains("Listing text is ready."));
		// The comment is also checked in the store: the first entry of the task's comments array
		// holds the written text.
		assertEquals("Listing text is ready.", t.getAsJsonArray("comments").get(0).getAsJsonObject().get("description").getAsString());
	}

	@Test
	public void openingAWorkLeavesItsAssigneeUnasked() throws Exception {
		PrjActivity screen = openWork("Login screen");
		View view = front(screen);
		// The view is laid out and left idle so that any request the screen makes while building
		// itself is already in the log before the scan.
		layout(view);
		SignedIn.idle(200);
		assertTrue(shown(view.findViewById(R.id.layout_list_base)).contains("Login screen"));
		// Every request logged since the test began is scanned; a change_assignee call made just
		// by opening the work fails with that request as the message.
		for (String r : server.requests())
			assertFalse(r, r.contains("/project/task/change_assignee"));
	}

	@Test
	public void workIsWrittenWithWorkersAndAFileThatTheWorkViewDownloads() throws Exception {
		PrjActivity screen = openWorks("Mobile app renewal");
		Screens.press(screen, R.id.menu_write);
		// Each new-work form in these tests is loaded with taseq 0 in its write request.
		SignedIn.waitForRequest("GET /ngw/project/task/write/pseq/9201/taseq/0", 0);
		View form = front(screen);
		((EditText) form.findViewById(R.id.edt_work_name)).setText("Dark mode");
		((EditText) form.findViewById(R.id.edt_work_time)).setText("12");
		// Clicking the user grid opens the worker chooser; choose picks a worker by name in the
		// dialog tagged choose_worker_dialog.
		form.findViewById(R.id.gv_users).performClick();
		choose(screen, "choose_worker_dialog", "Dave Jung");
		assertTrue(shown(form.findViewById(R.id.group_user)).contains("Dave Jung"));
		// Two attachments are added, a local file with known content and one from a cloud folder,
		// so the stored task must list two file ids.
		Screens.attachFile(screen, form, "colours.txt", "black #111");
		Screens.attachCloudFile(screen, form, "My folder", "Plans", "site-survey.txt");
		layout(form);
		int from = server.requests().size();
		save(screen, "<p>Night colours.</p>");
		SignedIn.waitForRequest("POST /ngw/project/task/save", from);
		Screens.waitForRow(list(screen, R.id.lv_work_list), "Dark mode");
		// The new task's id is not known in advance, so the task is found by subject and its id is
		// read from it further down.
		JsonObject t = stored("prj2_task", "subject", "Dark mode");
		// The chosen worker is stored as the user's id, not the display name shown on the form.
		assertEquals("dave", t.get("assignee").getAsString());
		assertEquals("12", t.get("estimated_time").getAsString());
		// the type spinner's first entry, Bug, is sent as its ttseq 0
		assertEquals("0", t.get("type").getAsString());
		assertEquals(2, t.getAsJsonArray("files").size());
		// The local file, attached first, is at index 0 of the stored files array.
		Store.StoredFile f = server.store().file(t.getAsJsonArray("files").get(0).getAsString());
		assertEquals("colours.txt", f.name);

		Screens.clickRow(list(screen, R.id.lv_work_list), "Dark mode");
		// Waiting on the new id alone matches the view request for this work, whatever the rest of
		// its path is.
		SignedIn.waitForRequest("taseq/" + t.get("id").getAsString(), from);
		SignedIn.idle(300);
		View view = front(screen);
		// The count label reads "(2 file)" for two attachments; the attachment list is expanded
		// before its rows are clicked.
		assertEquals("(2 file)", Screens.text(view, R.id.tv_count_attach));
		view.findViewById(R.id.btn_expand_attachment).performClick();
		ListView files = (ListView) view.findViewById(R.id.lvAttachment);
		Screens.clickRow(files, "colours.txt");
		// Each clicked attachment is downloaded and opened; its bytes read as UTF-8 must equal
		// what was uploaded, and the cloud file must equal the survey text from the tickets test.
		File opened = Screens.openedFile(screen);
		assertEquals("black #111", new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8));
		Screens.clickRow(files, "site-survey.txt");
		opened = Screens.openedFile(screen);
		assertEquals(PrjTicketsTest.SURVEY, new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aWorkerTakenOffTheFormIsNotSaved() throws Exception {
		PrjActivity screen = openWorks("Mobile app renewal");
		Screens.press(screen, R.id.menu_write);
		SignedIn.waitForRequest("GET /ngw/project/task/write/pseq/9201/taseq/0", 0);
		View form = front(screen);
		((EditText) form.findViewById(R.id.edt_work_name)).setText("Tablet layout");
		form.findViewById(R.id.gv_users).performClick();
		choose(screen, "choose_worker_dialog", "Dave Jung");
		// The worker is added and then removed with its row's delete button, so the save must use
		// the form's current workers.
		row(form.findViewById(R.id.group_user), "Dave Jung").findViewById(R.id.address_item_delete).performClick();
		assertFalse(shown(form.findViewById(R.id.group_user)).contains("Dave Jung"));
		save(screen, "<p>Two panes.</p>");
		Screens.waitForRow(list(screen, R.id.lv_work_list), "Tablet layout");
		// An empty string is stored when no worker remains; a missing field would make getAsString
		// throw instead.
		assertEquals("", stored("prj2_task", "subject", "Tablet layout").get("assignee").getAsString());
	}

	@Test
	public void subWorkIsWrittenUnderItsWorkAndAnotherWorkIsTakenAsSubWork() throws Exception {
		PrjActivity screen = openWork("Login screen");
		// The Sub-works row of the reference section opens the sub-work list, loaded by a POST to
		// get_sub_task.
		row(front(screen).findViewById(R.id.layout_list_ref), "Sub-works").performClick();
		SignedIn.waitForRequest("POST /ngw/project/task/get_sub_task", 0);
		ListView subs = list(screen, R.id.lv_subwork);
		Screens.waitForRow(subs, "Password reset");
		int from = server.requests().size();
		// The add menu opens a chooser of the project's works, loaded by a list request made after
		// the log size taken above.
		Screens.press(screen, R.id.menu_add);
		SignedIn.waitForRequest("POST /ngw/project/task/list", from);
		ListView candidates = list(screen, R.id.lv_work);
		Screens.waitForRow(candidates, "Crash on start");
		// a work already under another is not offered
		assertFalse(listed(candidates, "Password reset"));

		// A new work written from the chooser uses the same write form with taseq 0, and saving it
		// files the work under the work opened at the start.
		Screens.press(screen, R.id.menu_write);
		SignedIn.waitForRequest("GET /ngw/project/task/write/pseq/9201/taseq/0", 0);
		((EditText) front(screen).findViewById(R.id.edt_work_name)).setText("Remember me");
		save(screen, "<p>Keep signed in.</p>");
		SignedIn.idle(300);
		JsonObject sub = stored("prj2_task", "subject", "Remember me");
		// The parent is 9401, the id of the work opened at the start, and the assignee is empty
		// because no worker was chosen.
		assertEquals("9401", sub.get("parent").getAsString());
		assertEquals("", sub.get("assignee").getAsString());

		Screens.waitForRow(candidates, "Crash on start");
		// The row's view is built from the adapter at the row's position to reach its checkbox.
		candidates.getAdapter().getView(rowOf(candidates, "Crash on start"), null, candidates).findViewById(R.id.cbk_select).performClick();
		Screens.press(screen, R.id.menu_accept);
		// Accept sends the checked works to add_sub_task; afterwards the taken work and the newly
		// written one are both listed, and the taken work's stored parent is the opened work.
		SignedIn.waitForRequest("POST /ngw/project/task/add_sub_task", 0);
		Screens.waitForRow(list(screen, R.id.lv_subwork), "Crash on start");
		assertTrue(listed(list(screen, R.id.lv_subwork), "Remember me"));
		assertEquals("9401", server.store().find("prj2_task", "9402").get("parent").getAsString());
	}

	@Test
	public void workNeedsANameBeforeItIsSaved() throws Exception {
		PrjActivity screen = openWorks("Mobile app renewal");
		Screens.press(screen, R.id.menu_write);
		SignedIn.waitForRequest("GET /ngw/project/task/write/pseq/9201/taseq/0", 0);
		// Saving without a name must show the toast and send nothing, so the request count stays
		// at its value from before the save.
		int from = server.requests().size();
		save(screen, "<p>x</p>");
		assertEquals("Enter the name of the work.", toast());
		assertEquals(from, server.requests().size());
	}

	/** A project's work list, opened from the project's view. */
	static PrjActivity openWorks(String project) throws Exception {
		PrjActivity screen = openProject(project);
		Screens.press(screen, R.id.menu_work);
		// The wait for the Login screen row makes sure the list has loaded before callers use it;
		// the project passed in must hold that work.
		Screens.waitForRow(list(screen, R.id.lv_work_list), "Login screen");
		return screen;
	}

	/** A work of "Mobile app renewal", opened from its work list. */
	static PrjActivity openWork(String subject) throws Exception {
		PrjActivity screen = openWorks("Mobile app renewal");
		int from = server.requests().size();
		Screens.clickRow(list(screen, R.id.lv_work_list), subject);
		// The view request is matched by its prefix from the log size taken before the click, so
		// this works for any work of the project.
		SignedIn.waitForRequest("GET /ngw/project/task/view/", from);
		SignedIn.idle(300);
		return screen;
	}
}
