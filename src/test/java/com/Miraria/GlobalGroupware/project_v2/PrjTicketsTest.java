/*
 * Robolectric tests of a project's tickets, their replies and timeline, and of a work's
 * references. Tests start from the ticket list of Mobile app renewal through openTickets, or from
 * a work through PrjWorksTest.openWork. They act through forms, pickers and menu items, and wait
 * for the request that reloads the view. Then they check the stored ticket or reference, including
 * attached files read back from the server store. SURVEY is the expected text of the web-disk file
 * attached in several tests.
 */
package com.Miraria.GlobalGroupware.project_v2;

import static com.Miraria.GlobalGroupware.project_v2.Prj.*;
import static com.Miraria.GlobalGroupware.project_v2.PrjActivitiesTest.rowOf;
import static com.Miraria.GlobalGroupware.project_v2.PrjWorksTest.openWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A project's tickets with their replies and timeline, and a work's references (project v2). */
@RunWith(RobolectricTestRunner.class)
public class PrjTicketsTest {

	@Test
	public void ticketIsWrittenForAPersonInChargeWithAFileAndShownWithItsTimeline() throws Exception {
		PrjActivity screen = openTickets();
		Screens.press(screen, R.id.menu_write);
		// A new ticket's form is requested with tseq 0 and mode add.
		SignedIn.waitForRequest("GET /ngw/project/ticket/write/?pseq=9201&tseq=0&mode=add", 0);
		View form = front(screen);
		((EditText) form.findViewById(R.id.edt_subject)).setText("Slow list scrolling");
		((EditText) form.findViewById(R.id.edt_type)).setText("Performance");
		// The high priority button is stored as prior 3.
		form.findViewById(R.id.rb_priority_high).performClick();
		Spinner incharge = (Spinner) form.findViewById(R.id.sp_person_incharge);
		// rowOf gives the spinner position of Dave Jung, who is stored as worker dave.
		incharge.setSelection(rowOf(incharge, "Dave Jung"));
		layout(form);
		SignedIn.idle(100);
		// A local file is attached before a web-disk file, and the stored files array keeps that
		// order, checked as index 0 and index 1.
		Screens.attachFile(screen, form, "trace.txt", "frame 1 16ms");
		Screens.attachCloudFile(screen, form, "My folder", "Plans", "site-survey.txt");
		save(screen, "<p>Lists stutter on old phones.</p>");
		Screens.waitForRow(list(screen, R.id.lv_ticket_list), "Slow list scrolling");
		JsonObject k = stored("prj2_ticket", "subject", "Slow list scrolling");
		assertEquals("Performance", k.get("ttype").getAsString());
		assertEquals(3, k.get("prior").getAsInt());
		assertEquals("dave", k.get("worker").getAsString());
		assertEquals("trace.txt", server.store().file(k.getAsJsonArray("files").get(0).getAsString()).name);
		assertEquals("site-survey.txt", server.store().file(k.getAsJsonArray("files").get(1).getAsString()).name);

		Screens.clickRow(list(screen, R.id.lv_ticket_list), "Slow list scrolling");
		// Opening a ticket requests its message list, keyed by the new ticket's id.
		SignedIn.waitForRequest("GET /ngw/project/ticket/mlist/pseq/9201/tseq/" + k.get("id").getAsString(), 0);
		SignedIn.idle(200);
		View view = front(screen);
		assertTrue(shown(view.findViewById(R.id.layout_list)).contains("Performance"));
		// The two attachments are counted as (2 file).
		assertEquals("(2 file)", Screens.text(view, R.id.tv_count_attach));
		view.findViewById(R.id.btn_expand_attachment).performClick();
		Screens.clickRow((ListView) view.findViewById(R.id.lvAttachment), "site-survey.txt");
		// Opening the web-disk attachment yields a file whose bytes, read as UTF-8, equal SURVEY.
		assertEquals(SURVEY, new String(Files.readAllBytes(Screens.openedFile(screen).toPath()), StandardCharsets.UTF_8));
		screen.onBackPressed();
		Screens.press(screen, R.id.menu_timeline);
		SignedIn.waitForRequest("GET /ngw/project/ticket/timeline/pseq/9201/tseq/" + k.get("id").getAsString(), 0);
		SignedIn.idle(200);
		// The timeline is a support DialogFragment under the tag dialog, and the new ticket's
		// entry New must be listed in it.
		View timeline = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertTrue(listed((ListView) timeline.findViewById(R.id.lv_timeline), "New"));
	}

	@Test
	public void replyClosesTheTicketWithHowAndIsThenDeleted() throws Exception {
		PrjActivity screen = openTickets();
		Screens.clickRow(list(screen, R.id.lv_ticket_list), "Button cut off");
		SignedIn.waitForRequest("GET /ngw/project/ticket/mlist/pseq/9201/tseq/9501", 0);
		SignedIn.idle(200);
		// The info block shows each label and its value on separate lines.
		assertTrue(shown(front(screen).findViewById(R.id.layout_list)).contains("Status\nNew\n"));
		int from = server.requests().size();
		Screens.press(screen, R.id.menu_change);
		// a new reply is reply 0, no empty path segment
		SignedIn.waitForRequest("GET /ngw/project/ticket/reply/pseq/9201/tseq/9501/trseq/0/mode/add", from);
		SignedIn.idle(200);
		View form = front(screen);
		Spinner status = (Spinner) form.findViewById(R.id.sp_status);
		// Choosing Close by must make the close-by field visible; its text is later stored as
		// resolve.
		status.setSelection(rowOf(status, "Close by"));
		layout(form);
		SignedIn.idle(100);
		assertEquals(View.VISIBLE, form.findViewById(R.id.edt_close_by).getVisibility());
		((EditText) form.findViewById(R.id.edt_close_by)).setText("Smaller padding");
		Screens.attachCloudFile(screen, form, "My folder", "Plans", "site-survey.txt");
		from = server.requests().size();
		// The test then calls the object registered as Android on the WebView itself, handing it
		// the reply's HTML that the editor page would send.
		Screens.press(screen, R.id.menu_save);
		((com.Miraria.GlobalGroupware.base.BaseWriteFragment.GettingHTMLInterdace) org.robolectric.Shadows
				.shadowOf((android.webkit.WebView) form.findViewById(R.id.webView)).getJavascriptInterface("Android")).getContent("<p>Fixed in 1.1</p>");
		// The save is complete once the ticket's message list is requested again.
		SignedIn.waitForRequest("GET /ngw/project/ticket/mlist/pseq/9201/tseq/9501", from);
		SignedIn.idle(300);
		JsonObject k = server.store().find("prj2_ticket", "9501");
		// Close by is stored as status 3 and shown as Closed.
		assertEquals(3, k.get("status").getAsInt());
		assertEquals("Smaller padding", k.get("resolve").getAsString());
		View replies = front(screen).findViewById(R.id.layout_comment);
		assertTrue(shown(replies).contains("Fixed in 1.1"));
		assertTrue(shown(replies).contains("Closed"));
		assertTrue(shown(front(screen).findViewById(R.id.layout_list)).contains("Status\nClosed\n"));
		// the reply keeps its web-disk file with its text, listed when the reply is edited
		JsonObject reply = k.getAsJsonArray("replies").get(0).getAsJsonObject();
		assertEquals(SURVEY, new String(server.store().file(reply.getAsJsonArray("files").get(0).getAsString()).data, StandardCharsets.UTF_8));
		// The reply's edit button loads its form by its own trseq in edit mode.
		row(replies, "Fixed in 1.1").findViewById(R.id.btn_edit).performClick();
		SignedIn.waitForRequest("/trseq/" + reply.get("trseq").getAsString() + "/mode/edit", from);
		SignedIn.idle(200);
		front(screen).findViewById(R.id.buttonExpand).performClick();
		assertTrue(shown(front(screen).findViewById(R.id.lnAttachment)).contains("site-survey.txt"));
		// Back closes the reply form before the reply is deleted.
		screen.onBackPressed();
		SignedIn.idle(200);

		row(replies, "Fixed in 1.1").findViewById(R.id.btn_delete).performClick();
		confirm();
		SignedIn.idle(300);
		// Deleting the only reply leaves an empty replies array.
		assertEquals(0, server.store().find("prj2_ticket", "9501").getAsJsonArray("replies").size());
	}

	@Test
	public void ticketIsDeletedByItsWriterAndLeavesTheList() throws Exception {
		PrjActivity screen = openTickets();
		Screens.clickRow(list(screen, R.id.lv_ticket_list), "Typo in the menu");
		SignedIn.waitForRequest("GET /ngw/project/ticket/mlist/pseq/9201/tseq/9502", 0);
		SignedIn.idle(200);
		Screens.press(screen, R.id.menu_delete);
		confirm();
		// The delete is a POST, awaited from index 0 since it is the only ticket delete in the
		// test.
		SignedIn.waitForRequest("POST /ngw/project/ticket/delete/", 0);
		SignedIn.idle(300);
		assertNull(server.store().find("prj2_ticket", "9502"));
		assertFalse(listed(list(screen, R.id.lv_ticket_list), "Typo in the menu"));
	}

	@Test
	public void ticketNeedsATitleAndAType() throws Exception {
		PrjActivity screen = openTickets();
		Screens.press(screen, R.id.menu_write);
		SignedIn.waitForRequest("GET /ngw/project/ticket/write/", 0);
		View form = front(screen);
		int from = server.requests().size();
		// An empty form is refused for its title first; with a title, it is refused for its type.
		save(screen, "<p>x</p>");
		assertEquals("Please enter the ticket's title.", toast());
		((EditText) form.findViewById(R.id.edt_subject)).setText("No type");
		save(screen, "<p>x</p>");
		assertEquals("Please enter the ticket type.", toast());
		// Both refusals happen before any request is sent.
		assertEquals(from, server.requests().size());
	}

	@Test
	public void workReferencesAreTakenWrittenWithAFileEditedAndRemoved() throws Exception {
		PrjActivity screen = openWork("Login screen");
		// Tapping the References row opens the work's reference list.
		row(front(screen).findViewById(R.id.layout_list_ref), "References").performClick();
		ListView refs = list(screen, R.id.lv_subwork);
		Screens.waitForRow(refs, "Login API");
		// take a reference of the project that no work has yet
		Screens.press(screen, R.id.menu_write);
		// The picker lists references that no work has yet; checking one and accepting ties it to
		// this work.
		ListView free = list(screen, R.id.lv_work);
		Screens.waitForRow(free, "Style guide");
		free.getAdapter().getView(rowOf(free, "Style guide"), null, free).findViewById(R.id.cbk_select).performClick();
		Screens.press(screen, R.id.menu_accept);
		Screens.waitForRow(list(screen, R.id.lv_subwork), "Style guide");
		// Reference 9602 now points at the opened work, 9401, the same value checked for the new
		// reference below.
		assertEquals("9401", server.store().find("prj2_reference", "9602").get("taseq").getAsString());

		// write a new one from the picker screen
		int from = server.requests().size();
		// The first write press opens the picker and reloads its list; the second press opens the
		// new-reference form.
		Screens.press(screen, R.id.menu_write);
		SignedIn.waitForRequest("POST /ngw/project/reference/list", from);
		Screens.press(screen, R.id.menu_write);
		SignedIn.waitForRequest("POST /ngw/project/task/parent_list", 0);
		SignedIn.idle(200);
		View form = front(screen);
		((EditText) form.findViewById(R.id.edt_subject)).setText("Error messages");
		Screens.attachFile(screen, form, "errors.txt", "E1 wrong password");
		Screens.attachCloudFile(screen, form, "My folder", "Plans", "site-survey.txt");
		layout(form);
		save(screen, "<p>All sign-in errors.</p>");
		// Idling lets the save finish before the record is looked up.
		SignedIn.idle(300);
		JsonObject ref = stored("prj2_reference", "subject", "Error messages");
		assertEquals("9401", ref.get("taseq").getAsString());
		assertEquals("errors.txt", server.store().file(ref.getAsJsonArray("files").get(0).getAsString()).name);
		assertEquals(SURVEY, new String(server.store().file(ref.getAsJsonArray("files").get(1).getAsString()).data, StandardCharsets.UTF_8));
		// Back leaves the picker so the work's list shows the new reference.
		screen.onBackPressed();
		Screens.waitForRow(list(screen, R.id.lv_subwork), "Error messages");

		// edit from the list: the form lists its files, the list shows the new title
		refs = list(screen, R.id.lv_subwork);
		refs.getAdapter().getView(rowOf(refs, "Error messages"), null, refs).findViewById(R.id.img_edit).performClick();
		// The edit form is loaded by the reference's rseq.
		SignedIn.waitForRequest("GET /ngw/project/reference/write/pseq/9201/rseq/" + ref.get("id").getAsString(), 0);
		SignedIn.idle(200);
		front(screen).findViewById(R.id.buttonExpand).performClick();
		assertTrue(shown(front(screen).findViewById(R.id.lnAttachment)).contains("site-survey.txt"));
		((EditText) front(screen).findViewById(R.id.edt_subject)).setText("Sign-in errors");
		save(screen, "<p>E1 to E9</p>");
		Screens.waitForRow(list(screen, R.id.lv_subwork), "Sign-in errors");
		assertEquals("Sign-in errors", server.store().find("prj2_reference", ref.get("id").getAsString()).get("subject").getAsString());

		// remove from the work
		refs = list(screen, R.id.lv_subwork);
		// Removing a reference only unlinks it: record 9602 is still found, with its taseq
		// emptied.
		refs.getAdapter().getView(rowOf(refs, "Style guide"), null, refs).findViewById(R.id.img_delete).performClick();
		SignedIn.waitForRequest("POST /ngw/project/task/remove_sub_task", 0);
		SignedIn.idle(300);
		assertEquals("", server.store().find("prj2_reference", "9602").get("taseq").getAsString());
		assertFalse(listed(list(screen, R.id.lv_subwork), "Style guide"));
	}

	/** The text of alice's web-disk file My folder > Plans > site-survey.txt. */
	static final String SURVEY = "North quay: two cranes, one needs new cables.";

	/** The tickets of "Mobile app renewal", opened from its view. */
	static PrjActivity openTickets() throws Exception {
		PrjActivity screen = openProject("Mobile app renewal");
		Screens.press(screen, R.id.menu_ticket);
		Screens.waitForRow(list(screen, R.id.lv_ticket_list), "Button cut off");
		return screen;
	}
}
