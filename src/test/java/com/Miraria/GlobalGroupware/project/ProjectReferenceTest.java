/*
 * Robolectric tests that drive the project screen through an activity's references and check the
 * result both on screen and in the test server's request log and stored records. Each test signs
 * in with open() or openAs, walks to a reference or to the reference list, and acts on it by
 * clicking views. It then waits for the exact requests the app must send and reads the server's
 * stored project_pds items. Request matching after an action starts from a count of requests taken
 * just before that action, so requests sent earlier by the same test do not satisfy the wait.
 */
package com.Miraria.GlobalGroupware.project;

import static com.Miraria.GlobalGroupware.project.Projects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowEnvironment;

/** An activity's references: list and view with comments, files downloaded and copied to the cloud disk, writing, comments and replies, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ProjectReferenceTest {

	@Test
	public void listAndViewShowTheReferenceAndItsComments() throws Exception {
		// Opens the reference titled "Login mockups" under the activity "Design the login screen",
		// signed in with the default account.
		ProjectActivity screen = reference(open(), "Design the login screen", "Login mockups");
		// Reaching the reference must load page 1 of the reference list for activity 501 of
		// project 401.
		assertTrue(server.requests().contains("GET /ngw/project/pds/list/?pseq=401&wseq=501&page=1"));
		View view = view(screen, "activity_reference_detail");
		assertEquals("Login mockups", Screens.text(view, R.id.proj_title));
		assertEquals("Alice Kim", Screens.text(view, R.id.prj_author));
		assertEquals("1 file", Screens.text(view, R.id.tvAttachment));
		// texts flattens the comment block into one string, so a single contains can check both
		// the comment's author and its text.
		String comments = texts(view.findViewById(R.id.lnComment));
		assertTrue(comments.contains("Erin Han") && comments.contains("Variant A looks better."));
		// "Agreed." is a reply under Erin's comment, so replies are shown in the same block as
		// top-level comments.
		assertTrue(comments.contains("Agreed."));
	}

	@Test
	public void attachmentIsDownloadedAndOpened() throws Exception {
		// Reports external storage as mounted for this test before the attachment is downloaded
		// and opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProjectActivity screen = reference(open(), "Design the login screen", "Login mockups");
		view(screen, "activity_reference_detail").findViewById(R.id.tvAttachment).performClick();
		// Lets pending work run before the attachments fragment is looked up by its tag.
		SignedIn.idle(100);
		ListView files = (ListView) fragment(screen, "attachments").getView().findViewById(R.id.list_view);
		// The first row is built straight from the adapter with a null convertView, so its text
		// can be read without a layout pass.
		assertTrue(texts(files.getAdapter().getView(0, null, files)).contains("mockup.txt"));
		Screens.tap(files, 0);
		File saved = Screens.openedFile(screen);
		// The opened file must hold the downloaded content byte for byte, read back as UTF-8.
		assertEquals("Variant A: blue\nVariant B: green\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		// Only a prefix of the download request is matched: the file parameter's value is left
		// unchecked, and rtseq is empty for a file on the reference itself.
		assertTrue(server.requests().toString().contains("GET /ngw/project/pds/download/?pseq=401&wseq=501&wrseq=601&rtseq=&mode=pds&file="));
	}

	@Test
	public void attachmentIsCopiedToTheCloudDisk() throws Exception {
		// bob works in the project and has a cloud disk
		ProjectActivity screen = reference(openAs("bob", "bob123"), "Design the login screen", "Login mockups");
		view(screen, "activity_reference_detail").findViewById(R.id.tvAttachment).performClick();
		SignedIn.idle(100);
		ListView files = (ListView) fragment(screen, "attachments").getView().findViewById(R.id.list_view);
		// Requests counted before the tap, so the wait below only matches a cloud save sent
		// because of it.
		int from = server.requests().size();
		files.getAdapter().getView(0, null, files).findViewById(R.id.cloud).performClick();
		SignedIn.waitForRequest("POST /ngw/common/talmelio_save", from);
		assertTrue(message(screen).contains("The file was saved to the cloud disk."));
		boolean copied = false;
		// Scans every web-disk item for one owned by bob and named mockup.txt; the |= keeps copied
		// true once any item matches.
		for (JsonObject c : server.items("webdisk"))
			copied |= "bob".equals(c.get("owner").getAsString()) && "mockup.txt".equals(c.get("name").getAsString());
		assertTrue(copied);
	}

	@Test
	public void writesAReferenceWithAFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Opens the activity itself, not a reference, so the reference list is reached through its
		// button.
		ProjectActivity screen = activity(open(), "Mobile app 3.0", "Design the login screen");
		press(screen, R.id.ibReference, "GET /ngw/project/pds/list/");
		press(screen, R.id.ibWrite, "GET /ngw/project/pds/write/?pseq=401&wseq=501");
		View form = view(screen, "write");
		((EditText) form.findViewById(R.id.editTextSubject)).setText("Icon set");
		Screens.attachFile(screen, form, "icons.txt", "Home\nSearch\n");
		Screens.attachCloudFile(screen, form, "My folder", "Plans", "site-survey.txt");
		// Save asks the editor for its content; the save request is only sent once editorGives
		// supplies the HTML below, which is why the count is taken between the two.
		Screens.press(screen, R.id.ibSave);
		int from = server.requests().size();
		editorGives(screen, "write", "<p>All the icons.</p>");
		SignedIn.waitForRequest("POST /ngw/project/pds/save", from);
		SignedIn.waitForRequest("GET /ngw/project/pds/list/", from);
		Screens.waitForRow(list(screen, "freference_list"), "Icon set");
		// The new reference is found in the server store by its subject.
		JsonObject d = stored("project_pds", "subject", "Icon set");
		assertEquals("501", d.get("wseq").getAsString());
		assertEquals("<p>All the icons.</p>", d.get("content").getAsString());
		// Only the uploaded local file is listed under files; the web-disk file is checked below
		// by the "2 files" label and by opening it.
		assertEquals("icons.txt", server.store().file(d.getAsJsonArray("files").get(0).getAsString()).name);
		// the web-disk file is kept with the reference and opens from its view
		row(screen, "freference_list", "Icon set", "GET /ngw/project/pds/view/");
		SignedIn.waitFor(shown(screen, "activity_reference_detail"));
		View view = view(screen, "activity_reference_detail");
		assertEquals("2 files", Screens.text(view, R.id.tvAttachment));
		view.findViewById(R.id.tvAttachment).performClick();
		// openedText opens attachment index 1, the web-disk file, and returns its text.
		assertEquals("North quay: two cranes, one needs new cables.", openedText(screen, 1));
	}

	@Test
	public void commentIsWrittenAndAnswered() throws Exception {
		ProjectActivity screen = reference(open(), "Design the login screen", "Login mockups");
		press(screen, R.id.ibEditComment, "GET /ngw/project/pds/reply/");
		// The comment form reuses the write screen with the subject field hidden.
		assertEquals(View.GONE, view(screen, "write").findViewById(R.id.editTextSubject).getVisibility());
		Screens.press(screen, R.id.ibSave);
		int from = server.requests().size();
		editorGives(screen, "write", "<p>Ship variant A.</p>");
		SignedIn.waitForRequest("POST /ngw/project/pds/rsave", from);
		SignedIn.waitForRequest("GET /ngw/project/pds/view/", from);
		ViewGroup comments = (ViewGroup) view(screen, "activity_reference_detail").findViewById(R.id.lnComment);
		assertTrue(texts(comments).contains("Ship variant A."));
		// answer erin's comment
		child(comments, "Variant A looks better.").findViewById(R.id.ivEdit).performClick();
		from = server.requests().size();
		Screens.action("Reply");
		// rtseq=6011 names the comment being answered, and ptseq is left empty.
		SignedIn.waitForRequest("GET /ngw/project/pds/reply/?pseq=401&wseq=501&wrseq=601&rtseq=6011&ptseq=&mode=reply", from);
		Screens.press(screen, R.id.ibSave);
		from = server.requests().size();
		editorGives(screen, "write", "<p>Done in build 12.</p>");
		SignedIn.waitForRequest("GET /ngw/project/pds/view/", from);
		assertTrue(texts(view(screen, "activity_reference_detail").findViewById(R.id.lnComment)).contains("Done in build 12."));
		// Replies are stored on reference 601: a top-level comment has an empty parent, and the
		// answer carries parent 6011.
		String stored = stored("project_pds", "id", "601").get("replies").toString();
		assertTrue(stored.contains("\"parent\":\"\",\"user\":\"alice\",\"content\":\"<p>Ship variant A.</p>\""));
		assertTrue(stored.contains("\"parent\":\"6011\",\"user\":\"alice\",\"content\":\"<p>Done in build 12.</p>\""));
	}

	@Test
	public void ownCommentIsDeleted() throws Exception {
		ProjectActivity screen = reference(open(), "Design the login screen", "Colour palette");
		ViewGroup comments = (ViewGroup) view(screen, "activity_reference_detail").findViewById(R.id.lnComment);
		child(comments, "Use the blue one.").findViewById(R.id.ivEdit).performClick();
		Screens.action("Delete");
		// confirm answers the confirmation dialog for the delete, with the given request expected.
		confirm("POST /ngw/project/pds/rsave");
		// Starting from the last request already sent lets a view reload that was the newest
		// request, or comes later, satisfy the wait.
		SignedIn.waitForRequest("GET /ngw/project/pds/view/", server.requests().size() - 1);
		assertFalse(texts(view(screen, "activity_reference_detail").findViewById(R.id.lnComment)).contains("Use the blue one."));
		// The deleted comment was the reference's only reply, so its list becomes empty.
		assertEquals("[]", stored("project_pds", "id", "603").get("replies").toString());
	}

	@Test
	public void writerDeletesAReference() throws Exception {
		ProjectActivity screen = reference(open(), "Design the login screen", "Old screenshots");
		Screens.press(screen, R.id.ibDelete);
		confirm("POST /ngw/project/pds/delete");
		SignedIn.waitForRequest("GET /ngw/project/pds/list/", server.requests().size() - 1);
		// Waiting for a remaining row makes sure the reloaded list is shown before the deleted
		// one's absence is checked.
		Screens.waitForRow(list(screen, "freference_list"), "Login mockups");
		assertFalse(rows(list(screen, "freference_list")).contains("Old screenshots"));
		// stored gives null once no record with id 602 is left.
		assertNull(stored("project_pds", "id", "602"));
	}
}
