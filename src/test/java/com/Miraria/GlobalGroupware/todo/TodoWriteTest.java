/*
 * Covers creating and editing to-dos through the write form: subject, To and Cc users from the
 * contact picker, start and due dates from the date picker, priority, attachments and the editor's
 * HTML. Saving goes through the menu's save button and then the editor's JavaScript bridge, whose
 * getContent call plays the page handing its HTML back. Each test then reads the saved record from
 * the server's store. Some go on to open the result as the receiving user or on the reloaded view.
 * Two helpers find a stored to-do by subject and list its assignees' user ids in stored order.
 */
package com.Miraria.GlobalGroupware.todo;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.todo.Todos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Writing and editing to-dos. */
@RunWith(RobolectricTestRunner.class)
public class TodoWriteTest {

	@Test
	public void todoIsWrittenForUsersFromThePickerWithDatesAndAFile() throws Exception {
		// Signs in with explicit credentials, so the writer field stored below can be checked
		// against that user.
		TodoActivity screen = SignedIn.open("todo", "bob", "bob123");
		menu(screen, R.id.ibWrite);
		View form = fragment(screen, "write").getView();
		((EditText) form.findViewById(R.id.editTextSubject)).setText("Prepare the budget talk");
		// Each path argument is a picker tree row tapped in turn, ending on the person; the To and
		// Cc buttons open the same picker for different fields.
		pickContacts(screen, R.id.viewAddTo, "Example Company", "Management", "Alice Kim");
		pickContacts(screen, R.id.viewAddCc, "Example Company", "Management", "Carol Choi");
		// shown() ends every TextView with a newline, so this single line proves that only the To
		// pick appears here and the Cc pick does not.
		assertEquals("Alice Kim\n", shown(form.findViewById(R.id.lnToContacts)));
		pickDate(screen, R.id.addDateFrom, "2026-12-20");
		pickDate(screen, R.id.addDateTo, "2026-12-24");
		form.findViewById(R.id.rbTodoPriorityHigh).performClick();
		// The cloud file is picked by folder path, and its bytes are checked in the store further
		// down.
		Screens.attachCloudFile(screen, form, "My folder", "Reports", "q4-report.txt");
		save(screen, "<p>Ten minutes.</p>");
		assertEquals("The to-do was saved.", ShadowToast.getTextOfLatestToast());

		// stored() throws rather than returning null, so a failed save stops here with the subject
		// in the message.
		JsonObject t = stored("Prepare the budget talk");
		assertEquals("bob", t.get("writer").getAsString());
		assertEquals("alice", t.getAsJsonArray("targets").get(0).getAsJsonObject().get("user").getAsString());
		// Cc users are kept as readers, not as targets.
		assertEquals("[\"carol\"]", t.getAsJsonArray("readers").toString());
		// Dates are compared through SignedIn.moved, the same mapping pickDate applied to its
		// input, so both sides shift alike.
		assertEquals(SignedIn.moved("2026-12-20"), t.get("startdate").getAsString());
		assertEquals(SignedIn.moved("2026-12-24"), t.get("termdate").getAsString());
		// The high priority button is stored as 3.
		assertEquals(3, t.get("priority").getAsInt());
		assertEquals("<p>Ten minutes.</p>", t.get("contents").getAsString());
		// The record's file entry holds only a taseq key, and the file's name and bytes are looked
		// up in the store by that key.
		Store.StoredFile file = server.store().file(t.getAsJsonArray("files").get(0).getAsJsonObject().get("taseq").getAsString());
		assertEquals("q4-report.txt", file.name);
		assertEquals("Sales rose by four percent in the fourth quarter.", new String(file.data, StandardCharsets.UTF_8));

		// alice has it among her received to-dos, unread, and opens it with its file
		TodoActivity alices = openList("Received");
		int row = subjects(alices).indexOf("Prepare the budget talk");
		assertTrue(row >= 0);
		assertEquals(Typeface.BOLD, ((TextView) rowsOf(alices).getAdapter().getView(row, null, rowsOf(alices))
				.findViewById(R.id.tvSubject)).getTypeface().getStyle());
		View view = view(openTodo("Received", "Prepare the budget talk"));
		view.findViewById(R.id.btExpandAttachment).performClick();
		assertEquals("q4-report.txt", label((ListView) view.findViewById(R.id.lvAttachment), 0, R.id.tvFileName));
	}

	@Test
	public void editAddsAUserFromThePickerANewDueDateAndAFile() throws Exception {
		TodoActivity screen = openTodo("Sent", "Book the venue");
		menu(screen, R.id.ibEdit);
		pickContacts(screen, R.id.viewAddTo, "Example Company", "Management", "Carol Choi");
		pickDate(screen, R.id.addDateTo, "2026-12-29");
		attach(screen, "screenshot.txt", "button cut off");
		save(screen, "<p>For the year-end party.</p>");
		// The save returns to the view, which reloads; as before, the wait starts one request
		// back.
		SignedIn.waitForRequest("do=todo_view", server.requests().size() - 1);
		assertTrue(shown(view(screen).findViewById(R.id.lnTo)).contains("Carol Choi"));
		JsonObject t = server.store().find("todo", "206");
		// The existing assignee comes first and the added one after, because users() keeps the
		// stored target order.
		assertEquals("[\"bob\",\"carol\"]", users(t));
		// Only the due date was picked, so the start date has to come through the edit unchanged.
		assertEquals(SignedIn.moved("2026-12-14"), t.get("startdate").getAsString());
		assertEquals(SignedIn.moved("2026-12-29"), t.get("termdate").getAsString());
		assertEquals("screenshot.txt", server.store().file(t.getAsJsonArray("files").get(0).getAsJsonObject().get("taseq").getAsString()).name);
	}

	@Test
	public void editKeepsTheStartAndDueDates() throws Exception {
		TodoActivity screen = openTodo("Sent", "Write release notes");
		menu(screen, R.id.ibEdit);
		View form = fragment(screen, "write").getView();
		((EditText) form.findViewById(R.id.editTextSubject)).setText("Write release notes for 2.1");
		// Only the subject changed; the date pickers were never touched.
		save(screen, "<p>For version 2.1.</p>");
		SignedIn.waitForRequest("do=todo_view", server.requests().size() - 1);
		JsonObject t = server.store().find("todo", "203");
		assertEquals("Write release notes for 2.1", t.get("subject").getAsString());
		// Both dates have to survive a save that never went through the pickers.
		assertEquals(SignedIn.moved("2026-12-11"), t.get("startdate").getAsString());
		assertEquals(SignedIn.moved("2026-12-22"), t.get("termdate").getAsString());
		// back on the view, reloaded
		assertEquals("Write release notes for 2.1", text(view(screen), R.id.tvSubject));
	}

	@Test
	public void existingAttachmentIsDeletedWhileEditing() throws Exception {
		TodoActivity screen = openTodo("Sent", "Answer the auditors");
		// The file key is read before editing, so the stored file can still be checked after the
		// delete.
		String file = server.store().find("todo", "207").getAsJsonArray("files").get(0).getAsJsonObject().get("taseq").getAsString();
		menu(screen, R.id.ibEdit);
		View files = fragment(screen, "write").getView().findViewById(R.id.lnAttachment);
		row(files, "auditors.txt").findViewById(R.id.attachment_delete).performClick();
		// Deleting an attachment that is already saved sends its own request at once, without
		// waiting for a save.
		confirm("do=todo_file");
		assertFalse(shown(files).contains("auditors.txt"));
		assertEquals(0, server.store().find("todo", "207").getAsJsonArray("files").size());
		// The file is gone from the store as well as from the record's file list.
		assertNull(server.store().file(file));
	}
	@Test
	public void todoNeedsAToUserAndADueDateNotBeforeTheStart() throws Exception {
		// Opens the write form with no To user, so the save has to be refused.
		TodoActivity screen = SignedIn.open("todo");
		menu(screen, R.id.ibWrite);
		View form = fragment(screen, "write").getView();
		((EditText) form.findViewById(R.id.editTextSubject)).setText("Nobody to do it");
		pickDate(screen, R.id.addDateFrom, "2026-12-20");
		// A due date before the start is refused as soon as it is picked, with the toast checked
		// next.
		pickDate(screen, R.id.addDateTo, "2026-12-18");
		assertEquals("The end date and time must not be before the start.", ShadowToast.getTextOfLatestToast());
		// The count is taken after the pickers, so the final check covers only the save attempt.
		int from = server.requests().size();
		menu(screen, R.id.ibSave);
		WebView web = (WebView) form.findViewById(R.id.webView);
		((BaseWriteFragment.GettingHTMLInterdace) shadowOf(web).getJavascriptInterface("Android")).getContent("<p>x</p>");
		SignedIn.idle(200);
		// The refusal is one toast for the whole form and does not say which field is missing.
		assertEquals("Please enter all blank!", ShadowToast.getTextOfLatestToast());
		assertEquals(from, server.requests().size());
	}

	/**
	 * A linear scan by subject, so if two records share a subject the first one stored wins.
	 */
	private static JsonObject stored(String subject) {
		for (JsonObject t : server.items("todo")) {
			if (subject.equals(t.get("subject").getAsString())) {
				return t;
			}
		}
		throw new AssertionError("not stored: " + subject);
	}

	/**
	 * Gathers each target's user into a JSON array, so ids and order compare as one string.
	 */
	private static String users(JsonObject t) {
		JsonArray out = new JsonArray();
		for (int i = 0; i < t.getAsJsonArray("targets").size(); i++) {
			out.add(t.getAsJsonArray("targets").get(i).getAsJsonObject().get("user"));
		}
		return out.toString();
	}
}
