package com.Miraria.GlobalGroupware.todo;

import static com.Miraria.GlobalGroupware.todo.Todos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Writing and editing to-dos. */
@RunWith(RobolectricTestRunner.class)
public class TodoWriteTest {

	@Test
	public void editKeepsTheStartAndDueDates() throws Exception {
		TodoActivity screen = openTodo("Sent", "Write release notes");
		menu(screen, R.id.ibEdit);
		View form = fragment(screen, "write").getView();
		((EditText) form.findViewById(R.id.editTextSubject)).setText("Write release notes for 2.1");
		save(screen, "<p>For version 2.1.</p>");
		JsonObject t = server.store().find("todo", "203");
		assertEquals("Write release notes for 2.1", t.get("subject").getAsString());
		assertEquals("2026-12-11", t.get("startdate").getAsString());
		assertEquals("2026-12-22", t.get("termdate").getAsString());
		// back on the view, reloaded
		assertEquals("Write release notes for 2.1", text(view(screen), R.id.tvSubject));
	}

	@Test
	public void existingAttachmentIsDeletedWhileEditing() throws Exception {
		TodoActivity screen = openTodo("Sent", "Answer the auditors");
		String file = server.store().find("todo", "207").getAsJsonArray("files").get(0).getAsJsonObject().get("taseq").getAsString();
		menu(screen, R.id.ibEdit);
		View files = fragment(screen, "write").getView().findViewById(R.id.lnAttachment);
		row(files, "auditors.txt").findViewById(R.id.attachment_delete).performClick();
		confirm("do=todo_file");
		assertFalse(shown(files).contains("auditors.txt"));
		assertEquals(0, server.store().find("todo", "207").getAsJsonArray("files").size());
		assertNull(server.store().file(file));
	}

	/** Taps save; the editor page hands its HTML back as it does on a device; waits for the save. */
	static void save(TodoActivity screen, String html) throws Exception {
		menu(screen, R.id.ibSave);
		WebView web = (WebView) fragment(screen, "write").getView().findViewById(R.id.webView);
		Object page = shadowOf(web).getJavascriptInterface("Android");
		Method getContent = page.getClass().getDeclaredMethod("getContent", String.class);
		getContent.setAccessible(true);
		int from = server.requests().size();
		getContent.invoke(page, html);
		SignedIn.waitForRequest("do=todo_write", from);
		SignedIn.waitForRequest("do=todo_view", from);
		SignedIn.idle(300);
	}
}
