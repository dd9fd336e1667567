/*
 * Checks the read-request flow on the archives screen. It covers listing and deleting a folder's
 * requests, an administrator setting a request's state and memo and then opening its document,
 * editing a waiting request, creating a new one, and rejecting a period whose end comes before its
 * start. Spinner positions are set directly and traced to the values the server stores. For
 * example, a term position of 2 is saved as pre_day "3". The helpers at the end open a request,
 * start a new one from a checked document, answer the date picker and find views inside laid-out
 * rows.
 */
package com.Miraria.GlobalGroupware.archives;

import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.COMPANY;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.REQUESTS;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.action;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.check;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.folder;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.list;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.message;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.ok;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.open;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.openFolder;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.shows;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read requests: a folder's list and deletes, reading and deciding one, editing one's own, asking for documents. */
@RunWith(RobolectricTestRunner.class)
public class ReadRequestTest {

	/**
	 * Makes Robolectric apply spinner selections as Android does, so setSelection fires the
	 * listeners that show or hide the form's sections; the property is cleared after each test so
	 * it does not carry into other test classes in the same JVM.
	 */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void folderRequestsListedAndCheckedOnesDeleted() throws Exception {
		ArchivesActivity screen = open();
		// A folder in the requests group opens the applicant list, listApplicant, instead of the
		// document list.
		ListView requests = openFolder(screen, REQUESTS, "Minutes");
		Screens.waitForRow(requests, "Budget minutes");
		// Rows show each request's state, and one of the listed requests has been refused.
		assertTrue(shows(requests, "Refused"));
		check(requests, "Kick-off minutes");
		action(screen, "Delete");
		int from = SignedIn.server.requests().size();
		ok();
		SignedIn.waitForRequest("/ngw/archive/archive/require_delete", from);
		SignedIn.waitForRequest("/ngw/archive/archive/archive_list", from);
		// The checked request's stored item is gone, while the reloaded list still holds the other
		// request.
		assertNull(stored("archives_request", "7203"));
		requests = list(screen, "listApplicant");
		Screens.waitForRow(requests, "Budget minutes");
		assertFalse(shows(requests, "Kick-off minutes"));
	}

	@Test
	public void administratorDecidesARequestAndOpensItsDocument() throws Exception {
		ArchivesActivity screen = open();
		ListView request = openRequest(screen, "Minutes", "Budget minutes");
		// The request view's header names the applicant, and its rows show the applicant's title
		// and reason.
		assertEquals("Bob Lee", Screens.text(view(screen, "applicantView"), R.id.contact_text));
		assertTrue(shows(request, "Bob Lee (Engineer)"));
		assertTrue(shows(request, "For the budget plan"));
		// The process spinner starts at Waiting; choosing position 1 is saved as proc 2 below.
		Spinner state = (Spinner) find(request, R.id.spinner_process);
		assertEquals("Waiting", state.getSelectedItem().toString());
		state.setSelection(1);
		SignedIn.idle(100);
		// With a title, find picks the Memo row's value view; clicking it opens a text dialog
		// whose OK writes the memo back into the form.
		find(request, R.id.ar_value, "Memo").performClick();
		SignedIn.idle(100);
		View memo = view(screen, "dialog");
		((EditText) memo.findViewById(R.id.etContent)).setText("Fine for the plan");
		memo.findViewById(R.id.tvOk).performClick();
		int from = SignedIn.server.requests().size();
		// Saving sends require_update and then reloads the request with detail_view.
		Screens.press(screen, R.id.ibOk);
		SignedIn.waitForRequest("/ngw/archive/archive/require_update", from);
		SignedIn.waitForRequest("/ngw/archive/archive/detail_view", from);
		JsonObject q = stored("archives_request", "7201");
		assertEquals(2, q.get("proc").getAsInt());
		assertEquals("Fine for the plan", q.get("answer").getAsString());

		// The rows are looked up again after the reload; clicking the document's row opens that
		// document's detail page.
		request = list(screen, "applicantView");
		from = SignedIn.server.requests().size();
		Screens.clickRow(request, "Budget minutes");
		SignedIn.waitForRequest("/ngw/archive/archive/detail_view", from);
		// get(from) is the first request after the click, and it must be the detail request.
		assertTrue(SignedIn.server.requests().get(from).contains("detail_view"));
		assertEquals("Budget minutes", Screens.text(view(screen, "archive_detail"), R.id.tvTitle));
	}

	@Test
	public void applicantEditsAWaitingRequest() throws Exception {
		ArchivesActivity screen = open();
		openRequest(screen, "Contracts", "Parking contract");
		int from = SignedIn.server.requests().size();
		// Editing first loads the request's values with require_edit, and the applicantEdit form
		// is filled from them.
		Screens.press(screen, R.id.ibEdit);
		SignedIn.waitForRequest("/ngw/archive/archive/require_edit", from);
		View form = view(screen, "applicantEdit");
		assertEquals("Alice Kim", Screens.text(form, R.id.tv_applicants));
		assertEquals(View.VISIBLE, form.findViewById(R.id.date_layout).getVisibility());
		((Spinner) form.findViewById(R.id.sp_user_to_read)).setSelection(1);
		SignedIn.idle(100);
		assertEquals(View.VISIBLE, form.findViewById(R.id.user_to_read_layout).getVisibility());
		form.findViewById(R.id.user_container).performClick();
		Screens.pickContacts(screen, "Example Company", "Development", "Dave Jung");
		((EditText) form.findViewById(R.id.tv_memo)).setText("Renewal in March");
		from = SignedIn.server.requests().size();
		Screens.press(screen, R.id.ibSave);
		SignedIn.waitForRequest("/ngw/archive/archive/require_paper", from);
		JsonObject q = stored("archives_request", "7202");
		// Reader position 1 is stored as limit "2", and users holds the picked user's id.
		assertEquals("2", q.get("limit").getAsString());
		assertEquals("dave", q.getAsJsonArray("users").get(0).getAsString());
		assertEquals("Renewal in March", q.get("memo").getAsString());
		assertEquals("2", q.get("kind").getAsString());
	}

	@Test
	public void editedRequestKeepsItsTermAndFolder() throws Exception {
		// The shared item is changed directly before the screen opens, so the edit form has to
		// load these values; the finally block writes each key of the copy back.
		JsonObject q = stored("archives_request", "7202");
		JsonObject before = q.deepCopy();
		try {
			q.addProperty("type", "3");
			q.addProperty("grant", "7005");
			q.addProperty("kind", "1");
			q.addProperty("pre_day", "3");
			ArchivesActivity screen = open();
			openRequest(screen, "Contracts", "Parking contract");
			int from = SignedIn.server.requests().size();
			Screens.press(screen, R.id.ibEdit);
			SignedIn.waitForRequest("/ngw/archive/archive/require_edit", from);
			SignedIn.idle(100);
			View form = view(screen, "applicantEdit");
			// A grant of 7005 shows as the Handbooks folder name, and pre_day "3" puts the term
			// spinner at position 2.
			assertEquals("Handbooks", Screens.text(form, R.id.grant_btn));
			assertEquals(2, ((Spinner) form.findViewById(R.id.sp_term)).getSelectedItemPosition());
			from = SignedIn.server.requests().size();
			// Saving without touching any field must send the loaded term and folder back
			// unchanged.
			Screens.press(screen, R.id.ibSave);
			SignedIn.waitForRequest("/ngw/archive/archive/require_paper", from);
			assertEquals("3", q.get("pre_day").getAsString());
			assertEquals("7005", q.get("grant").getAsString());
		} finally {
			// the stand-in is shared by the class's tests: 7202 goes back to how the seed has it
			for (String k : before.keySet())
				q.add(k, before.get(k));
		}
	}

	@Test
	public void newRequestSendsWhatWasEntered() throws Exception {
		ArchivesActivity screen = open();
		View form = askToRead(screen, "Contracts", "Office lease");
		assertEquals("Alice Kim", Screens.text(form, R.id.tv_applicants));
		((Spinner) form.findViewById(R.id.sp_area_to_read)).setSelection(2);
		SignedIn.idle(100);
		form.findViewById(R.id.grant_btn).performClick();
		SignedIn.idle(100);
		ListView picker = list(screen, "dialog");
		// The folder picker reuses the tree helpers; tapping Handbooks writes its name on the
		// button, and its id 7005 is saved as grant.
		Screens.tap(picker, folder(picker, 0, "Handbooks"));
		assertEquals("Handbooks", Screens.text(form, R.id.grant_btn));
		assertEquals(View.VISIBLE, form.findViewById(R.id.term_layout).getVisibility());
		((Spinner) form.findViewById(R.id.sp_term)).setSelection(2);
		SignedIn.idle(100);
		((EditText) form.findViewById(R.id.tv_memo)).setText("Lease renewal talks");
		int from = SignedIn.server.requests().size();
		Screens.press(screen, R.id.ibSave);
		SignedIn.waitForRequest("/ngw/archive/archive/require_paper", from);
		// The newest stored request is the one just created; docs holds the checked document's
		// number, and a new request is stored with proc 1.
		JsonObject q = newest();
		assertEquals("7101", q.getAsJsonArray("docs").get(0).getAsString());
		assertEquals("3", q.get("type").getAsString());
		assertEquals("7005", q.get("grant").getAsString());
		assertEquals("1", q.get("kind").getAsString());
		assertEquals("3", q.get("pre_day").getAsString());
		assertEquals("Lease renewal talks", q.get("memo").getAsString());
		assertEquals(1, q.get("proc").getAsInt());
	}

	@Test
	public void periodEndingBeforeItStartsIsNotSent() throws Exception {
		ArchivesActivity screen = open();
		View form = askToRead(screen, "Contracts", "Office lease");
		((Spinner) form.findViewById(R.id.sp_period_to_read)).setSelection(1);
		SignedIn.idle(100);
		assertEquals(View.VISIBLE, form.findViewById(R.id.date_layout).getVisibility());
		// The start is 10 January 2030 and the end is 1 January 2030; months count from 0, so 0 is
		// January and the start field reads 2030-01-10.
		pickDate(screen, form, R.id.startDate, 2030, 0, 10);
		pickDate(screen, form, R.id.endDate, 2030, 0, 1);
		assertEquals("2030-01-10", Screens.text(form, R.id.startDate));
		int from = SignedIn.server.requests().size();
		Screens.press(screen, R.id.ibSave);
		// Validation happens before any request is sent: the valid_time message shows, and the
		// request count stays the same.
		assertEquals(screen.getString(R.string.valid_time), message());
		assertEquals(from, SignedIn.server.requests().size());
	}

	/** Opens a read-request folder and the request about this document; returns the request's rows. */
	private static ListView openRequest(ArchivesActivity screen, String folder, String subject) throws Exception {
		// Opens the requests-group folder, clicks the row for the document, waits for its detail
		// request, and returns the applicantView rows once they show the subject.
		ListView requests = openFolder(screen, REQUESTS, folder);
		int from = SignedIn.server.requests().size();
		Screens.clickRow(requests, subject);
		SignedIn.waitForRequest("/ngw/archive/archive/detail_view", from);
		ListView rows = list(screen, "applicantView");
		Screens.waitForRow(rows, subject);
		return rows;
	}

	/** Checks a document of a company folder, asks to read it; returns the request form once loaded. */
	private static View askToRead(ArchivesActivity screen, String folder, String subject) throws Exception {
		// Checks the document in the company folder and sends Request to read, which loads the new
		// form with require_pop.
		ListView docs = openFolder(screen, COMPANY, folder);
		check(docs, subject);
		int from = SignedIn.server.requests().size();
		action(screen, "Request to read");
		SignedIn.waitForRequest("/ngw/archive/archive/require_pop", from);
		return view(screen, "applicantInfo");
	}

	/** Taps a date field and hands back the date picker's choice (month from 0). */
	private static void pickDate(ArchivesActivity screen, View form, int field, int year, int month, int day) throws Exception {
		form.findViewById(field).performClick();
		// The date field starts an activity for a result, and the test answers it directly: day,
		// month and year go in data, data1 and data2, and data3 is copied unchanged from the
		// launching intent.
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", day).putExtra("data1", month)
				.putExtra("data2", year).putExtra("data3", started.getIntExtra("data3", 0)));
		// Lets the form apply the returned date before the next step.
		SignedIn.idle(50);
	}

	/**
	 * The root view of the fragment with this tag, looked up fresh on each call.
	 */
	private static View view(ArchivesActivity screen, String tag) {
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** A view with this id in the laid-out rows of the list (in the row titled title, if given). */
	private static View find(ListView list, int id, String... title) {
		// The list is laid out tall first so that every row is a child; otherwise rows past the
		// visible area would not be searched.
		ArchivesScreen.layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			View v = row.findViewById(id);
			// With no title, the first row holding the id matches; with a title, only a row whose
			// ar_title equals title[0] matches.
			if (v != null && (title.length == 0 || title[0].equals(Screens.text(row, R.id.ar_title))))
				return v;
		}
		throw new AssertionError("no such view");
	}

	/** The read request stored last. */
	private static JsonObject newest() {
		// items() is read in stored order, so the last element is the newest; an empty list would
		// make get(-1) throw.
		java.util.List<JsonObject> all = SignedIn.server.items("archives_request");
		return all.get(all.size() - 1);
	}
}
