/*
 * Drives a to-do's view screen under Robolectric and checks both what the screen redraws and what
 * the server's store holds afterwards. Each test opens a list and a to-do through the shared
 * helpers. It then taps the title-bar menu, a row's edit icon or the progress label, answers the
 * popup and then a confirmation or input dialog, and waits for the request that follows. Most
 * changes end in a fresh view request, so checks on the screen come only after waiting for that
 * reload. The target and log helpers read the first assignee entry and its first progress log
 * straight from the stored record.
 */
package com.Miraria.GlobalGroupware.todo;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.todo.Todos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Working on a to-do from its view: complete, progress, memos, replies, deletes. */
@RunWith(RobolectricTestRunner.class)
public class TodoWorkTest {

	@Test
	public void writerCompletesTheTodo() throws Exception {
		TodoActivity screen = openTodo("Sent", "Order new laptops");
		// For the writer, tapping the progress label marks the to-do complete, and a confirmation
		// comes before the write request.
		view(screen).findViewById(R.id.tvProgress).performClick();
		confirm("do=todo_write");
		// Starting the wait one request back lets it accept a view reload that may already have
		// been recorded during confirm's closing idle.
		SignedIn.waitForRequest("do=todo_view", server.requests().size() - 1);
		assertEquals("The to-do is completed.", ShadowToast.getTextOfLatestToast());
		assertEquals("Completed", text(view(screen), R.id.tvProgress));
		assertEquals("1", server.store().find("todo", "205").get("status").getAsString());
	}

	@Test
	public void assigneeReportsProgressWithAMemo() throws Exception {
		TodoActivity screen = openTodo("Received", "Check the invoices");
		menu(screen, R.id.ibAdd);
		popup("Report progress");
		// A rate has to be chosen before OK; memoAndProgressNeedTheirFields shows that OK without
		// one is refused.
		fragment(screen, "dialog").getView().findViewById(R.id.rbRate80).performClick();
		// The count is taken after the rate tap but before OK, so the wait only looks at requests
		// the save sends.
		int from = server.requests().size();
		dialogOk(screen, "Checked Q3.");
		SignedIn.waitForRequest("do=todo_view", from);
		// The assignee's row joins name, status and rate in this exact spacing, so any change to
		// that label format breaks the check.
		assertTrue(shown(view(screen).findViewById(R.id.lnTo)).contains("Alice Kim- In progress( 80%)"));
		assertTrue(shown(view(screen).findViewById(R.id.lnTo)).contains("Checked Q3."));
		JsonObject target = target("210");
		assertEquals(80, target.get("percent").getAsInt());
		assertTrue(target.getAsJsonArray("logs").toString().contains("Checked Q3."));
	}

	@Test
	public void assigneeDeletesAProgressReport() throws Exception {
		TodoActivity screen = openTodo("Received", "Plan the offsite");
		// row() returns the first child of the assignee block whose text contains the report, so
		// the edit icon tapped belongs to that report.
		row(view(screen).findViewById(R.id.lnTo), "Two hotels answered.").findViewById(R.id.ivEdit).performClick();
		popup("Delete");
		confirm("mode=del");
		SignedIn.waitForRequest("do=todo_view", server.requests().size() - 1);
		assertFalse(shown(view(screen).findViewById(R.id.lnTo)).contains("Two hotels answered."));
		// the rate goes back to the report left
		assertTrue(shown(view(screen).findViewById(R.id.lnTo)).contains("Alice Kim- In progress( 10%)"));
		// Checking the stored record as well as the screen shows that the server side agrees: one
		// log left, and its 10 percent kept as the rate.
		assertEquals(1, target("211").getAsJsonArray("logs").size());
		assertEquals(10, target("211").get("percent").getAsInt());
	}

	@Test
	public void memoIsWritten() throws Exception {
		TodoActivity screen = openTodo("Received", "Translate the manual");
		menu(screen, R.id.ibAdd);
		popup("Comment");
		int from = server.requests().size();
		dialogOk(screen, "Meeting on Friday.");
		SignedIn.waitForRequest("do=todo_view", from);
		// Memos appear in their own block, lnComment, apart from the progress rows under lnTo.
		assertTrue(shown(view(screen).findViewById(R.id.lnComment)).contains("Meeting on Friday."));
		assertTrue(server.store().find("todo", "212").getAsJsonArray("memos").toString().contains("Meeting on Friday."));
	}

	@Test
	public void ownMemoIsDeleted() throws Exception {
		TodoActivity screen = openTodo("Cc", "Update the wiki");
		row(view(screen).findViewById(R.id.lnComment), "I can draw the diagrams.").findViewById(R.id.ivEdit).performClick();
		popup("Delete");
		confirm("mode=memodel");
		SignedIn.waitForRequest("do=todo_view", server.requests().size() - 1);
		// it was the only memo: none is shown any more
		assertFalse(shown(view(screen).findViewById(R.id.lnComment)).contains("I can draw the diagrams."));
		// The memo is deleted from the Cc list, through a request carrying mode=memodel.
		assertEquals(0, server.store().find("todo", "209").getAsJsonArray("memos").size());
	}

	@Test
	public void replyToAProgressReportIsWritten() throws Exception {
		TodoActivity screen = openTodo("Received", "Translate the manual");
		// Replies hang off a progress report, so the reply starts from that report's edit icon
		// rather than from the title-bar menu.
		row(view(screen).findViewById(R.id.lnTo), "Half of the chapters.").findViewById(R.id.ivEdit).performClick();
		popup("Reply");
		int from = server.requests().size();
		dialogOk(screen, "Q4 too.");
		SignedIn.waitForRequest("do=todo_view", from);
		assertTrue(shown(view(screen).findViewById(R.id.lnTo)).contains("Q4 too."));
		// log() reads the first log of the stored assignee entry, and the reply is expected in its
		// replies array.
		assertTrue(log("212").getAsJsonArray("replies").toString().contains("Q4 too."));
	}

	@Test
	public void ownReplyIsDeleted() throws Exception {
		TodoActivity screen = openTodo("Received", "Translate the manual");
		row(view(screen).findViewById(R.id.lnTo), "The rest follows tomorrow.").findViewById(R.id.ivEdit).performClick();
		popup("Delete");
		// Deleting a reply uses its own mode, distinct from mode=del for reports and mode=memodel
		// for memos.
		confirm("mode=rpldel");
		SignedIn.waitForRequest("do=todo_view", server.requests().size() - 1);
		assertFalse(shown(view(screen).findViewById(R.id.lnTo)).contains("The rest follows tomorrow."));
		assertFalse(log("212").getAsJsonArray("replies").toString().contains("The rest follows tomorrow."));
	}

	@Test
	public void writerDeletesTheTodo() throws Exception {
		TodoActivity screen = openTodo("Sent", "Prepare demo");
		menu(screen, R.id.ibAdd);
		popup("Delete");
		confirm("do=todo_del");
		// Deleting the whole to-do goes back to the list, so the wait is for a list request rather
		// than a view reload.
		SignedIn.waitForRequest("do=todo_list", server.requests().size() - 1);
		assertFalse(subjects(screen).contains("Prepare demo"));
		// find returning null means the record left the store, not just the list on screen.
		assertNull(server.store().find("todo", "204"));
	}

	@Test
	public void memoAndProgressNeedTheirFields() throws Exception {
		TodoActivity screen = openTodo("Received", "Review budget");
		// The count is taken before either dialog, so the last check proves that neither refused
		// dialog sent anything.
		int from = server.requests().size();
		menu(screen, R.id.ibAdd);
		popup("Comment");
		dialogOk(screen, "");
		assertEquals("Please enter a memo.", ShadowToast.getTextOfLatestToast());
		// The refused memo dialog is closed before the progress dialog opens, because that one is
		// looked up by the same tag.
		fragment(screen, "dialog").getView().findViewById(R.id.tvClose).performClick();
		SignedIn.idle(100);
		menu(screen, R.id.ibAdd);
		popup("Report progress");
		dialogOk(screen, "No rate chosen.");
		assertEquals("Please choose a progress rate.", ShadowToast.getTextOfLatestToast());
		// After the refusal the progress dialog is still visible, so a rate can still be picked.
		assertEquals(View.VISIBLE, fragment(screen, "dialog").getView().getVisibility());
		assertEquals(from, server.requests().size());
	}

	/** alice's entry (the only target) of a stored to-do. */
	private static JsonObject target(String id) {
		return server.store().find("todo", id).getAsJsonArray("targets").get(0).getAsJsonObject();
	}

	/**
	 * Returns the first progress log of that assignee entry; the reply tests read its replies
	 * array.
	 */
	private static JsonObject log(String id) {
		return target(id).getAsJsonArray("logs").get(0).getAsJsonObject();
	}
}
