/*
 * These tests write and edit circulars through the "write" fragment. The flow sets a title, picks
 * recipients from the organization picker, adds local and web-disk attachments, and saves the body
 * supplied as HTML. The save helper presses the save button and then passes the body through the
 * WebView's "Android" JavaScript interface, because the circular is written only once that
 * callback gets the HTML. Results are read back from the store by subject, and stored files are
 * read as Store.StoredFile bytes. The refusal tests check that a missing recipient or subject
 * keeps the form open and sends no write.
 */
package com.Miraria.GlobalGroupware.circular;

import static com.Miraria.GlobalGroupware.circular.CircularScreen.open;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.openBox;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Writing and editing circulars: recipients from the contact picker, attachments, the save. */
@RunWith(RobolectricTestRunner.class)
public class CircularWriteTest {

	@Test
	public void writtenCircularReachesTheRecipientPickedInTheOrganization() throws Exception {
		CircularActivity screen = SignedIn.open("circulation");
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", 0);
		// The write button on the menu screen opens an empty form.
		Screens.press(screen, R.id.ibWrite);
		View form = form(screen);
		((EditText) form.findViewById(R.id.etTitle)).setText("Fire drill on Thursday");

		// The add icon opens the contact picker, which is walked through organization, department
		// and person.
		form.findViewById(R.id.imageViewAdd).performClick();
		Screens.pickContacts(screen, "Example Company", "Development", "Bob Lee");
		ViewGroup to = (ViewGroup) form.findViewById(R.id.lnContact);
		assertEquals("Bob Lee", ((TextView) to.getChildAt(0).findViewById(R.id.address_item_title)).getText().toString());

		// Attaches one local file and one picked from the user's web disk, and both must reach the
		// recipient.
		Screens.attachFile(screen, form, "route.txt", "Stairs B, then the car park");
		Screens.attachCloudFile(screen, form, "My folder", "taxi-receipt.txt");

		save(screen, "<p>Meet in the car park at 10.</p>");
		JsonObject c = stored("Fire drill on Thursday");
		assertEquals("alice", c.get("writer").getAsString());
		assertEquals("<p>Meet in the car park at 10.</p>", c.get("content").getAsString());
		// The picked contact is stored as the only target's user.
		assertEquals("bob", c.getAsJsonArray("targets").get(0).getAsJsonObject().get("user").getAsString());
		// The id in the first files entry resolves to the stored name and bytes.
		Store.StoredFile file = SignedIn.server.store().file(c.getAsJsonArray("files").get(0).getAsJsonObject().get("file").getAsString());
		assertEquals("route.txt", file.name);
		assertEquals("Stairs B, then the car park", new String(file.data, StandardCharsets.UTF_8));
		// A successful save removes the write fragment.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("write"));

		SignedIn.as("bob", "bob123");
		// The count is recorded before the recipient's activity is built, so its menu request
		// comes after it.
		int from = SignedIn.server.requests().size();
		CircularActivity bob = Robolectric.buildActivity(CircularActivity.class).setup().visible().get();
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", from);
		CircularScreen.tapMenu(bob, "Received circulars");
		// it reaches bob with both files, the one from alice's web disk opening with its text
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open(bob, "Fire drill on Thursday");
		ListView files = (ListView) bob.getSupportFragmentManager().findFragmentByTag("view").getView().findViewById(R.id.lvAttachment);
		assertEquals("route.txt", Screens.text(files.getAdapter().getView(0, null, files), R.id.tvFileName));
		View receipt = files.getAdapter().getView(1, null, files);
		assertEquals("taxi-receipt.txt", Screens.text(receipt, R.id.tvFileName));
		shadowOf(bob).clearNextStartedActivities(); // the pickers' starts
		// Opening the web-disk file downloads it and hands the saved file to a viewer.
		receipt.findViewById(R.id.ivView).performClick();
		assertEquals("Taxi from the airport: 42,000 KRW.",
				new String(Files.readAllBytes(Screens.openedFile(bob).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void writerEditsACircularAndDropsItsFile() throws Exception {
		// Stores the file first so its id can fill both caseq and file in the circular's files
		// entry.
		Store.StoredFile old = SignedIn.server.store().addFile("circular:test", "alice", "draft.txt", "text/plain", null,
				"first draft".getBytes(StandardCharsets.UTF_8));
		// The seeded circular has a due date, isterm set and a target already read, so the test
		// can check that editing keeps fields the form does not change.
		JsonObject c = JsonParser.parseString("{\"writer\":\"alice\",\"subject\":\"Budget plan\",\"content\":\"<p>Draft</p>\","
				+ "\"regdate\":\"" + SignedIn.moved("2026-12-15 07:30") + "\",\"enddate\":\"" + SignedIn.moved("2026-12-31")
				+ "\",\"isterm\":true,\"priority\":\"2\",\"ctype\":\"0\","
				+ "\"targets\":[{\"ctseq\":\"1\",\"user\":\"bob\",\"read\":true}],\"readers\":[]}").getAsJsonObject();
		c.add("files", JsonParser.parseString("[{\"caseq\":\"" + old.id + "\",\"name\":\"draft.txt\",\"file\":\"" + old.id + "\"}]"));
		SignedIn.server.store().add("circulation", c);
		CircularActivity screen = openBox("Sent circulars");
		open(screen, "Budget plan");
		// The edit button opens the write form filled from the circular: title, recipients and
		// files.
		Screens.press(screen, R.id.ibEdit);
		View form = form(screen);
		EditText title = (EditText) form.findViewById(R.id.etTitle);
		assertEquals("Budget plan", title.getText().toString());
		ViewGroup to = (ViewGroup) form.findViewById(R.id.lnContact);
		assertEquals("Bob Lee", ((TextView) to.getChildAt(0).findViewById(R.id.address_item_title)).getText().toString());
		title.setText("Budget plan 2027");

		ViewGroup files = (ViewGroup) form.findViewById(R.id.lnAttachment);
		assertEquals(1, files.getChildCount());
		// Deleting an attachment asks for confirmation, and confirming sends circular_file right
		// away, before any save.
		files.getChildAt(0).findViewById(R.id.attachment_delete).performClick();
		SignedIn.idle(100);
		int from = SignedIn.server.requests().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("do=circular_file", from);
		// The row is removed once that reply arrives.
		assertEquals(0, files.getChildCount());

		save(screen, "<p>Final</p>");
		JsonObject edited = stored("Budget plan 2027");
		// The id is unchanged, so the save updated the existing record instead of creating a new
		// one.
		assertEquals(c.get("id").getAsString(), edited.get("id").getAsString());
		assertEquals("<p>Final</p>", edited.get("content").getAsString());
		assertEquals(0, edited.getAsJsonArray("files").size());
		// The due date, the term flag and the target's read flag all survive the edit.
		assertEquals(SignedIn.moved("2026-12-31"), edited.get("enddate").getAsString());
		assertTrue("keeps its due date", edited.get("isterm").getAsBoolean());
		JsonObject bob = edited.getAsJsonArray("targets").get(0).getAsJsonObject();
		assertEquals("bob", bob.get("user").getAsString());
		assertTrue(bob.get("read").getAsBoolean());
	}

	@Test
	public void circularWithoutRecipientsIsRefused() throws Exception {
		CircularActivity screen = SignedIn.open("circulation");
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", 0);
		Screens.press(screen, R.id.ibWrite);
		((EditText) form(screen).findViewById(R.id.etTitle)).setText("Nobody reads this");
		save(screen, "<p>Hello?</p>");
		// With no recipient, a toast refuses the save, nothing is stored and the form stays open.
		assertEquals("Choose at least one recipient.", ShadowToast.getTextOfLatestToast());
		assertNull(stored("Nobody reads this"));
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag("write").isVisible());
	}

	@Test
	public void circularWithoutSubjectIsNotSent() throws Exception {
		CircularActivity screen = SignedIn.open("circulation");
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", 0);
		Screens.press(screen, R.id.ibWrite);
		int from = SignedIn.server.requests().size();
		// Here the body is supplied but the title is left empty.
		Screens.press(screen, R.id.ibSave);
		editor(screen).getContent("<p>Body only</p>");
		SignedIn.idle(300);
		assertEquals(screen.getString(R.string.warning_missing_sub_content), ShadowToast.getTextOfLatestToast());
		// Every request sent after the recorded count is checked, and none may be a write.
		for (String r : SignedIn.server.requests().subList(from, SignedIn.server.requests().size()))
			assertTrue(r, !r.contains("circular_write"));
	}

	private static View form(CircularActivity screen) throws Exception {
		// The idle lets the transaction that shows the write fragment commit before its view is
		// read.
		SignedIn.idle(200);
		return screen.getSupportFragmentManager().findFragmentByTag("write").getView();
	}

	private static BaseWriteFragment.GettingHTMLInterdace editor(CircularActivity screen) throws Exception {
		WebView web = (WebView) form(screen).findViewById(R.id.webView);
		// Robolectric's WebView shadow keeps the objects added with addJavascriptInterface, and
		// the one named "Android" receives the editor's HTML.
		return (BaseWriteFragment.GettingHTMLInterdace) shadowOf(web).getJavascriptInterface("Android");
	}

	/** Taps save and answers as the editor page does; waits for the reply of the save. */
	private static void save(CircularActivity screen, String html) throws Exception {
		// The count is recorded before pressing save so the wait matches only this save.
		int from = SignedIn.server.requests().size();
		Screens.press(screen, R.id.ibSave);
		// The body reaches the fragment through this callback after save is pressed.
		editor(screen).getContent(html);
		SignedIn.waitForRequest("do=circular_write", from);
		// After the reply, the idle lets the form close or a toast appear before the caller
		// asserts.
		SignedIn.idle(300);
	}
}
