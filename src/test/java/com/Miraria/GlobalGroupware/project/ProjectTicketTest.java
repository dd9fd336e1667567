/*
 * Robolectric tests of a project's tickets from the list to the detail, timeline and attachments,
 * and through writing, editing, replying with a status change, and deleting. Spinners are switched
 * to Android-like selection for each test and back afterwards, so choosing an item fires selection
 * the way a device would. Each action is followed by waits on the exact requests the app must
 * send, counted from just before the action, and then by checks on the refreshed screen and on the
 * server's stored project_ticket records.
 */
package com.Miraria.GlobalGroupware.project;

import static com.Miraria.GlobalGroupware.project.Projects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A project's tickets: list, detail with replies, timeline, files, writing, replying with a status change, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTicketTest {

	/** Spinners tell of a selection as Android's do (once, on layout). */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Clears the property after each test so tests in other classes get Robolectric's default
	 * spinner behaviour.
	 */
	@After
	public void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void listAndDetailShowTheTicketAndItsReplies() throws Exception {
		// Opens the ticket list of the default project, signed in with the default account.
		ProjectActivity screen = tickets(open());
		assertTrue(server.requests().contains("GET /ngw/project/ticket/list/?pseq=401&page=1"));
		ListView tickets = list(screen, "ticket_list");
		// The bracketed number before a title follows the ticket's priority: the written ticket
		// below gets priority 1 and shows as "[1]Slow sync".
		Screens.waitForRow(tickets, "[2]Crash on start");
		assertTrue(rows(tickets).contains("Dark mode"));
		row(screen, "ticket_list", "Crash on start", "GET /ngw/project/ticket/view/?pseq=401&tseq=701");
		// The detail view is taken before the wait; its fields are only read once it is shown.
		View detail = view(screen, "project_ticket_detail_xxx");
		SignedIn.waitFor(shown(screen, "project_ticket_detail_xxx"));
		// These ids carry other fields than their names: the title is in prj_period, the type in
		// proj_status and the status in proj_created.
		assertEquals("Crash on start", Screens.text(detail, R.id.prj_period));
		assertEquals("Erin Han", Screens.text(detail, R.id.prj_author));
		assertEquals("Bug", Screens.text(detail, R.id.proj_status));
		assertEquals("New", Screens.text(detail, R.id.proj_created));
		assertEquals("1 file", Screens.text(detail, R.id.tvAttachment));
		String replies = texts(detail.findViewById(R.id.lnComment));
		assertTrue(replies.contains("Which device?"));
		assertTrue(replies, replies.contains("Priority 3 \u2192 2"));
	}

	@Test
	public void timelineListsTheTicketsChanges() throws Exception {
		ProjectActivity screen = ticket(open(), "Crash on start");
		// The timeline is asked for ticket 701 of project 401 with device/app in the path.
		press(screen, R.id.ibTime, "GET /ngw/project/ticket/timeline/pseq/401/tseq/701/device/app");
		SignedIn.waitFor(shown(screen, ActivityTimeHistoryFragment.TAG));
		ListView timeline = list(screen, ActivityTimeHistoryFragment.TAG);
		Screens.waitForRow(timeline, "Opened by Erin Han");
		assertTrue(rows(timeline).contains("Alice Kim: Priority 3 \u2192 2"));
	}

	@Test
	public void attachmentIsDownloadedAndOpened() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProjectActivity screen = ticket(open(), "Crash on start");
		view(screen, "project_ticket_detail_xxx").findViewById(R.id.tvAttachment).performClick();
		SignedIn.idle(100);
		// Taps the first attachment, the ticket's only file.
		Screens.tap((ListView) fragment(screen, "attachments").getView().findViewById(R.id.list_view), 0);
		File saved = Screens.openedFile(screen);
		assertEquals("crash.txt", saved.getName());
		assertEquals("NullPointerException at Main.start\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		// For a file on the ticket itself, the request carries trseq=null as text.
		assertTrue(server.requests().toString().contains("GET /ngw/project/ticket/download/?pseq=401&tseq=701&trseq=null&mode=ticket&file="));
	}

	@Test
	public void writesATicketForAWorkerWithAFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProjectActivity screen = tickets(open());
		press(screen, R.id.ibWrite, "GET /ngw/project/ticket/write/?pseq=401&mode=add");
		View form = view(screen, "write");
		((EditText) form.findViewById(R.id.editTextSubject)).setText("Slow sync");
		((EditText) form.findViewById(R.id.spType)).setText("Bug");
		// choose selects the spinner item with this label.
		choose((Spinner) form.findViewById(R.id.spinner_worker), "Dave Jung");
		// Radio button 1 gives the stored prior "1" checked below.
		form.findViewById(R.id.rbPriority1).performClick();
		Screens.attachFile(screen, form, "sync.log", "took 40 s\n");
		Screens.attachCloudFile(screen, form, "My folder", "Plans", "site-survey.txt");
		// Save asks the editor for its content; the request count is taken after this press so the
		// save sent after editorGives is matched.
		Screens.press(screen, R.id.ibSave);
		int from = server.requests().size();
		editorGives(screen, "write", "<p>Sync takes long.</p>");
		SignedIn.waitForRequest("POST /ngw/project/ticket/save", from);
		SignedIn.waitForRequest("GET /ngw/project/ticket/list/", from);
		Screens.waitForRow(list(screen, "ticket_list"), "[1]Slow sync");
		JsonObject t = stored("project_ticket", "subject", "Slow sync");
		assertEquals("Bug", t.get("ttype").getAsString());
		assertEquals("dave", t.get("worker").getAsString());
		assertEquals("1", t.get("prior").getAsString());
		assertEquals("<p>Sync takes long.</p>", t.get("content").getAsString());
		// Only the uploaded local file is listed under files; the web-disk file is checked by the
		// "2 files" label and by opening it.
		assertEquals("sync.log", server.store().file(t.getAsJsonArray("files").get(0).getAsString()).name);
		// the web-disk file is kept with the ticket and opens from its view
		row(screen, "ticket_list", "Slow sync", "GET /ngw/project/ticket/view/");
		SignedIn.waitFor(shown(screen, "project_ticket_detail_xxx"));
		View detail = view(screen, "project_ticket_detail_xxx");
		assertEquals("2 files", Screens.text(detail, R.id.tvAttachment));
		detail.findViewById(R.id.tvAttachment).performClick();
		// openedText opens attachment index 1, the web-disk file.
		assertEquals("North quay: two cranes, one needs new cables.", openedText(screen, 1));
	}

	@Test
	public void ticketWithTheMailBoxTickedAsksForMail() throws Exception {
		ProjectActivity screen = tickets(open());
		press(screen, R.id.ibWrite, "GET /ngw/project/ticket/write/?pseq=401&mode=add");
		View form = view(screen, "write");
		((EditText) form.findViewById(R.id.editTextSubject)).setText("Mail the worker");
		((EditText) form.findViewById(R.id.spType)).setText("Task");
		// The mail box is ticked by default on a new ticket, so ismail is stored true without
		// touching it.
		assertTrue(((CheckBox) form.findViewById(R.id.cbk_email)).isChecked());
		Screens.press(screen, R.id.ibSave);
		int from = server.requests().size();
		editorGives(screen, "write", "<p>Please read.</p>");
		SignedIn.waitForRequest("POST /ngw/project/ticket/save", from);
		SignedIn.waitForRequest("GET /ngw/project/ticket/list/", from);
		assertTrue(stored("project_ticket", "subject", "Mail the worker").get("ismail").getAsBoolean());
	}

	@Test
	public void ticketWithoutATypeIsNotSent() throws Exception {
		ProjectActivity screen = tickets(open());
		// Matched by prefix only, since the form's parameters do not matter here.
		press(screen, R.id.ibWrite, "GET /ngw/project/ticket/write/");
		((EditText) view(screen, "write").findViewById(R.id.editTextSubject)).setText("No type");
		int from = server.requests().size();
		Screens.press(screen, R.id.ibSave);
		// Save without a type shows this message instead of asking the editor for content.
		assertTrue(message(screen).contains("Please enter the ticket type."));
		// No ticket save may be among the requests sent after the press.
		assertFalse(server.requests().subList(from, server.requests().size()).toString().contains("ticket/save"));
	}

	@Test
	public void writerEditsTheTicketsContent() throws Exception {
		ProjectActivity screen = ticket(open(), "Typo in the menu");
		// Editing ticket 702 reopens the write form with mode=edit.
		press(screen, R.id.ibEdit, "GET /ngw/project/ticket/write/?pseq=401&tseq=702&mode=edit");
		Screens.press(screen, R.id.ibSave);
		int from = server.requests().size();
		editorGives(screen, "write", "<p>Settigns should read Settings.</p>");
		SignedIn.waitForRequest("POST /ngw/project/ticket/save", from);
		// After an edit the ticket's view is reloaded, not the list.
		SignedIn.waitForRequest("GET /ngw/project/ticket/view/?pseq=401&tseq=702", from);
		assertEquals("<p>Settigns should read Settings.</p>", stored("project_ticket", "id", "702").get("content").getAsString());
	}

	@Test
	public void replyAssignsTheTicketToAWorkerWithAWebDiskFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProjectActivity screen = ticket(open(), "Dark mode");
		// A reply opens the write form with mode=add and trseq=null.
		press(screen, R.id.ibEdit_activity, "GET /ngw/project/ticket/reply/?pseq=401&tseq=703&trseq=null&mode=add");
		View form = view(screen, "write");
		// The reply form shows the ticket's title in its subject field.
		assertEquals("Dark mode", Screens.text(form, R.id.editTextSubject));
		Spinner status = (Spinner) form.findViewById(R.id.spnTicketStatus);
		// The status spinner offers four choices.
		assertEquals(4, status.getAdapter().getCount());
		choose(status, "Assign to");
		// Choosing "Assign to" reveals the worker spinner, which stays hidden otherwise.
		assertEquals(View.VISIBLE, form.findViewById(R.id.spnWorker).getVisibility());
		choose((Spinner) form.findViewById(R.id.spnWorker), "Dave Jung");
		// A web-disk file one folder deep is attached to the reply.
		Screens.attachCloudFile(screen, form, "My folder", "taxi-receipt.txt");
		Screens.press(screen, R.id.ibSave);
		int from = server.requests().size();
		editorGives(screen, "write", "<p>Dave knows the themes.</p>");
		SignedIn.waitForRequest("POST /ngw/project/ticket/rsave", from);
		SignedIn.waitForRequest("GET /ngw/project/ticket/view/?pseq=401&tseq=703", from);
		View detail = view(screen, "project_ticket_detail_xxx");
		// After the reload the status reads "Assigned" and the worker shows in prj_incharge_.
		assertEquals("Assigned", Screens.text(detail, R.id.proj_created));
		assertEquals("Dave Jung", Screens.text(detail, R.id.prj_incharge_));
		String replies = texts(detail.findViewById(R.id.lnComment));
		assertTrue(replies.contains("Dave knows the themes."));
		assertTrue(replies, replies.contains("Status New \u2192 Assigned"));
		JsonObject t = stored("project_ticket", "id", "703");
		// The assignment is stored as status 2 together with the worker's user id.
		assertEquals(2, t.get("status").getAsInt());
		assertEquals("dave", t.get("worker").getAsString());
		// The reply row's attach icon opens the file attached to that reply, read back as index 0.
		child((ViewGroup) detail.findViewById(R.id.lnComment), "Dave knows the themes.").findViewById(R.id.ivAttach).performClick();
		assertEquals("Taxi from the airport: 42,000 KRW.", openedText(screen, 0));
	}

	@Test
	public void writerDeletesATicketWithoutReplies() throws Exception {
		ProjectActivity screen = ticket(open(), "Typo in the menu");
		Screens.press(screen, R.id.ibDelete);
		// confirm answers the dialog with the delete request expected.
		confirm("POST /ngw/project/ticket/delete");
		// Starting from the last request already sent lets a list reload that was the newest
		// request, or comes later, satisfy the wait.
		SignedIn.waitForRequest("GET /ngw/project/ticket/list/", server.requests().size() - 1);
		// Waiting for a remaining ticket makes sure the reloaded list is shown before checking
		// that the deleted one is gone.
		Screens.waitForRow(list(screen, "ticket_list"), "Crash on start");
		assertFalse(rows(list(screen, "ticket_list")).contains("Typo in the menu"));
		assertNull(stored("project_ticket", "id", "702"));
	}
}
