/*
 * Drives the address book through Robolectric against the server held by SignedIn. Each test seeds
 * or reads that server's store, taps views, waits for specific requests, then asserts on both the
 * screen and the stored JSON records. The usual order is: open the screen, wait for a row, record
 * the request count, tap, wait for a request issued after that count, then look the record up in
 * the store. Shared helpers handle lists, seeding and lookups, dialog fragments and image picks,
 * whose results are handed straight to the screen. The nested DeviceContacts provider serves one
 * device contact for the import test.
 */
package com.Miraria.GlobalGroupware.contact;

import static com.Miraria.GlobalGroupware.Screens.action;
import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.Screens.clickRow;
import static com.Miraria.GlobalGroupware.Screens.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.contact.contactpicker.ContactsPickerActivity;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The address book as the home screen opens it (menu "address"), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	@Test
	public void treeShowsTheBooksAndOpensTheOrganization() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		ListView tree = list(screen);
		// The tree loads asynchronously; once this row shows, the other rows are checked at once.
		waitForRow(tree, "Partners (Bob Lee)");
		for (String row : new String[] { "Personal", "Friends", "Clients", "Shared", "Organization", "Example Company" }) {
			assertTrue(row, shadowOf(tree).findIndexOfItemContainingText(row) >= 0);
		}
		// Counting requests first lets waitForRequest match only a request sent after the tap, not
		// an earlier one with the same path.
		int before = SignedIn.server.requests().size();
		row(tree, "Example Company").findViewById(R.id.imageViewArrowIcon).performClick();
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_tree", before);
		waitForRow(tree, "Support");
		// The expanded children are inserted below their parent, so a child's index exceeds the
		// parent's.
		assertTrue(shadowOf(tree).findIndexOfItemContainingText("Development") > shadowOf(tree)
				.findIndexOfItemContainingText("Example Company"));
	}

	@Test
	public void treeSearchByDepartmentShowsItsMembers() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		waitForRow(list(screen), "Example Company");
		press(screen, R.id.ibSearch);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlSeachPart).getVisibility());
		screen.findViewById(R.id.rbSearchDept).performClick();
		EditText text = (EditText) screen.findViewById(R.id.etText);
		text.setText("sales");
		int before = SignedIn.server.requests().size();
		// The search runs from the keyboard's search action, not from a button.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("POST /gw/?do=addrbook_tree", before);
		ListView found = list(screen);
		waitForRow(found, "Grace Lim");
		assertTrue(shadowOf(found).findIndexOfItemContainingText("Frank Yoon") >= 0);
		// alice's own contact of the Sales department
		assertTrue(shadowOf(found).findIndexOfItemContainingText("Nora Park") >= 0);
		// A result outside the department must be absent, so the search filters rather than lists
		// everyone.
		assertEquals(-1, shadowOf(found).findIndexOfItemContainingText("Carol Choi"));
	}

	@Test
	public void bookListPagesFifteenContactsAtATime() throws Exception {
		// With 17 contacts the names are zero-padded: "Paging book 01" through "Paging book 17".
		book("Paging book", 17);
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Paging book");
		ListView contacts = list(screen);
		waitForRow(contacts, "Paging book 15");
		// The adapter counts one row beyond the contacts, so 16 rows mean 15 contacts: the first
		// page.
		assertEquals(15, contacts.getAdapter().getCount() - 1);
		View more = screen.findViewById(R.id.buttonMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		int before = SignedIn.server.requests().size();
		more.performClick();
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_list", before);
		waitForRow(contacts, "Paging book 17");
		assertEquals(17, contacts.getAdapter().getCount() - 1);
		// Once all 17 are loaded, no further page is offered and the button is hidden.
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void checkedContactsAreCopiedToABookAndMovedToAGroup() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Friends");
		row(list(screen), "Nora Park").findViewById(R.id.cbSelect).performClick();
		press(screen, R.id.ibAdd);
		action(screen.getString(R.string.text_copy));
		dialogRow(screen, "Clients");
		int before = SignedIn.server.requests().size();
		dialogButton(screen, R.id.tvOk);
		SignedIn.waitForRequest("POST /ngw/addrbook/contact/copy", before);
		// Both waits use the same count: the copy request is followed by a reload of the book.
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_list", before);
		// a copy in Clients, the contact itself still in Friends
		assertEquals("Acme", stored("Nora Park", "502").get("comname").getAsString());
		// stored throws when the contact is missing, so this bare call asserts that the original
		// is still in its book.
		stored("Nora Park", "501");

		row(list(screen), "Oscar Moon").findViewById(R.id.cbSelect).performClick();
		press(screen, R.id.ibAdd);
		action(screen.getString(R.string.addrbook_addr_move_msg));
		dialogRow(screen, "Family");
		before = SignedIn.server.requests().size();
		dialogButton(screen, R.id.tvOk);
		SignedIn.waitForRequest("POST /ngw/addrbook/group/move", before);
		assertEquals("701", stored("Oscar Moon", "501").get("cateno").getAsString());
	}

	@Test
	public void contactIsCalledOrMailedFromItsRow() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Friends");
		View nora = row(list(screen), "Nora Park");
		nora.findViewById(R.id.ivCall).performClick();
		// getNextStartedActivity removes the intent it returns, so the call below yields the mail
		// intent and not this one.
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-2000-0001", call.getDataString());

		nora.findViewById(R.id.ivMail).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MailActivity.class.getName(), mail.getComponent().getClassName());
		// Robolectric only records the started intent, so the mail screen is built from it by hand
		// to check the prefilled recipient.
		MailActivity write = Robolectric.buildActivity(MailActivity.class, mail).setup().visible().get();
		SignedIn.idle(300);
		assertEquals("nora@acme.test", ((TextView) write.findViewById(R.id.atTo)).getText().toString().trim());
	}

	@Test
	public void contactIsViewedWithItsPhoto() throws Exception {
		// A 40 by 30 PNG is stored, and the contact record is linked to it by editing the stored
		// JSON directly.
		Store.StoredFile png = SignedIn.server.store().addFile("addrbook_601", "alice", "nora.png", "image/png",
				new HashMap<String, String>(), png(40, 30));
		JsonObject nora = SignedIn.server.store().find("addrbook", "601");
		nora.addProperty("photo", png.id);
		nora.addProperty("photoname", "nora.png");
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Friends");
		clickRow(list(screen), "Nora Park");
		// A count of 0 matches such a request at any point since the server started.
		SignedIn.waitForRequest("do=common_image&type=addrbook&atype=501&act=zoom&file=nora.png", 0);
		View view = screen.getSupportFragmentManager().findFragmentByTag("view").getView();
		for (String text : new String[] { "Nora Park", "Acme", "nora@acme.test", "010-2000-0001", "Met at the fair" }) {
			assertTrue(text, shows(view, text));
		}
		// The photo arrives after the view; a width of 40 shows that the stored picture, not
		// another drawable, was decoded.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable photo = ((ImageView) screen.findViewById(R.id.ivContactIcon)).getDrawable();
				return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == 40;
			}
		});
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
	public void titleBarsShowEachButtonWhole() throws Exception {
		// Expected counts: 3 buttons on the tree, 4 inside a book, 5 with a contact ticked, 4
		// again in a contact's view.
		ContactActivity screen = SignedIn.open("address");
		waitForRow(list(screen), "Friends");
		barShowsWhole(screen, 3);
		clickRow(list(screen), "Friends");
		barShowsWhole(screen, 4);
		// a ticked contact adds Copy / move
		row(list(screen), "Nora Park").findViewById(R.id.cbSelect).performClick();
		barShowsWhole(screen, 5);
		// Unticking before opening the contact brings the bar back to its book state.
		row(list(screen), "Nora Park").findViewById(R.id.cbSelect).performClick();
		clickRow(list(screen), "Nora Park");
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_view", 0);
		barShowsWhole(screen, 4);
	}

	@Test
	public void deletedContactLeavesTheBook() throws Exception {
		String book = book("Short book", 2);
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Short book");
		clickRow(list(screen), "Short book 2");
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_view", 0);
		press(screen, R.id.ibDelete);
		int before = SignedIn.server.requests().size();
		// Confirms the delete dialog; the count taken just before ensures only the delete and the
		// reload that follows are matched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_del", before);
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_list", before);
		assertEquals(screen.getString(R.string.delete_contact_successed_confirm_message), ShadowToast.getTextOfLatestToast());
		ListView contacts = list(screen);
		waitForRow(contacts, "Short book 1");
		assertEquals(-1, shadowOf(contacts).findIndexOfItemContainingText("Short book 2"));
		// Asserts, through stored's throw, that the other contact survived.
		stored("Short book 1", book);
		// No record with the deleted name remains in any book.
		for (JsonObject c : SignedIn.server.items("addrbook")) {
			assertTrue(!c.get("username").getAsString().equals("Short book 2"));
		}
	}

	@Test
	public void photoAndNameCardAreReplaced() throws Exception {
		String book = book("Photo book", 1);
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Photo book");
		clickRow(list(screen), "Photo book 1");
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_view", 0);
		pickImage(screen, R.id.ivTakeIcon, "face.png");
		int before = SignedIn.server.requests().size();
		screen.findViewById(R.id.tvIconSave).performClick();
		// The upload carries the book id as atype; the toast and the stored photoname confirm the
		// save.
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_photo&atype=" + book, before);
		assertEquals(screen.getString(R.string.save_success_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("face.png", stored("Photo book 1", book).get("photoname").getAsString());

		pickImage(screen, R.id.ivTakeNC, "card.png");
		// the contact had no card, so its card view was hidden; the picked card shows
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ivNameCard).getVisibility());
		before = SignedIn.server.requests().size();
		screen.findViewById(R.id.tvCardSave).performClick();
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_photo&atype=" + book, before);
		JsonObject c = stored("Photo book 1", book);
		assertEquals("card.png", c.get("cardname").getAsString());
		// The card's file id must resolve to a stored file with content.
		assertTrue(SignedIn.server.store().file(c.get("card").getAsString()).data.length > 0);
	}

	@Test
	public void contactIsWrittenWithoutItsEmptyRowsAndEdited() throws Exception {
		// An empty book: the seeding loop never runs.
		String book = book("Write book", 0);
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Write book");
		// Pressing write before the book's request is answered could be ignored, so the test waits
		// for the screen to take taps.
		waitForRequestDone(screen);
		press(screen, R.id.ibWrite);
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_common", 0);
		((EditText) screen.findViewById(R.id.etName)).setText("Rita Yang");
		((EditText) screen.findViewById(R.id.etCompany)).setText("Epsilon");
		ViewGroup emails = (ViewGroup) screen.findViewById(R.id.emailsContainer);
		((EditText) emails.getChildAt(0).findViewById(R.id.etValue)).setText("rita@epsilon.test");
		int before = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_write", before);
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_list", before);
		JsonObject rita = stored("Rita Yang", book);
		assertEquals("rita@epsilon.test", rita.getAsJsonArray("email").get(0).getAsJsonObject().get("value").getAsString());
		assertEquals(1, rita.getAsJsonArray("email").size());
		assertEquals(0, rita.getAsJsonArray("phone").size());
		assertEquals(0, rita.getAsJsonArray("day").size());

		clickRow(list(screen), "Rita Yang");
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_view", before);
		press(screen, R.id.ibEdit);
		EditText company = (EditText) screen.findViewById(R.id.etCompany);
		assertEquals("Epsilon", company.getText().toString());
		company.setText("Zeta");
		before = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		// Saving after Edit sends the edit mode with the book id rather than a new write.
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_write&mode=edit&atype=" + book, before);
		assertEquals("Zeta", stored("Rita Yang", book).get("comname").getAsString());
		// The email written earlier survives an edit that changed only the company.
		assertEquals("rita@epsilon.test", stored("Rita Yang", book).getAsJsonArray("email").get(0).getAsJsonObject()
				.get("value").getAsString());
	}

	@Test
	public void contactWithoutANameIsNotSent() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Friends");
		waitForRequestDone(screen);
		press(screen, R.id.ibWrite);
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_common", 0);
		((EditText) screen.findViewById(R.id.etCompany)).setText("Nameless Inc");
		int before = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		// Without a name nothing should be sent, so the test idles and then compares request
		// counts instead of waiting for one.
		SignedIn.idle(300);
		assertEquals(screen.getString(R.string.contact_compose_missing), ShadowToast.getTextOfLatestToast());
		assertEquals(before, SignedIn.server.requests().size());
	}

	@Test
	public void deviceContactIsImportedIntoTheForm() throws Exception {
		// Registers DeviceContacts under the contacts authority, so the picker's contact queries
		// reach it.
		Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
		String book = book("Import book", 0);
		ContactActivity screen = SignedIn.open("address");
		clickRow(list(screen), "Import book");
		waitForRequestDone(screen);
		press(screen, R.id.ibWrite);
		screen.findViewById(R.id.importContact).performClick();
		// The screen's pick request is captured so that the picker's result can be delivered back
		// to it by hand.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		ContactsPickerActivity picker = Robolectric.buildActivity(ContactsPickerActivity.class, pick.intent)
				.setup().visible().get();
		SignedIn.idle(300);
		// The picker's list is the list view of its first fragment.
		clickRow(((ListFragment) picker.getSupportFragmentManager().getFragments().get(0)).getListView(), "Sam Device");
		assertTrue(picker.isFinishing());
		// Feeds the picker's result intent back to the write screen, as the system would after the
		// picker finishes.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		SignedIn.idle(100);
		assertEquals("Sam Device", ((EditText) screen.findViewById(R.id.etName)).getText().toString());
		assertEquals("Device Co", ((EditText) screen.findViewById(R.id.etCompany)).getText().toString());

		int before = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_write", before);
		JsonObject sam = stored("Sam Device", book);
		assertEquals("sam@device.test", sam.getAsJsonArray("email").get(0).getAsJsonObject().get("value").getAsString());
		assertEquals("010-5555-0007", sam.getAsJsonArray("phone").get(0).getAsJsonObject().get("value").getAsString());
	}

	@Test
	public void bookIsAddedWithAShareList() throws Exception {
		ContactActivity screen = settings();
		press(screen, R.id.ibAdd);
		View options = fragment(screen, "extra1");
		((EditText) options.findViewById(R.id.etTitle)).setText("Suppliers");
		options.findViewById(R.id.rbShare).performClick();
		options.findViewById(R.id.tvRouteButton).performClick();
		Screens.pickContacts(screen, "Example Company", "Management", "Carol Choi");

		// the share list opens: Carol's right becomes "read and write"
		clickRow((ListView) fragment(screen, "extra2").findViewById(R.id.listView), "Carol Choi");
		SignedIn.idle(200);
		screen.findViewById(R.id.rbPermission2).performClick();
		press(screen, R.id.ibSave);
		press(screen, R.id.ibSave);
		// After two saves the options screen is back, and its route button names the chosen
		// person; the third save sends the book.
		assertEquals("Carol Choi", ((TextView) options.findViewById(R.id.tvRouteButton)).getText().toString());
		int before = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		SignedIn.waitForRequest("POST /ngw/addrbook/folder/add", before);
		SignedIn.waitForRequest("GET /ngw/addrbook/tree/index/type/my/folder/my_1", before);
		waitForRow(list(screen), "Suppliers");
		JsonObject book = storedBook("Suppliers");
		assertEquals("1", book.get("is_share").getAsString());
		assertEquals("2_1_1003:2", book.get("share_list").getAsString());
		// An empty up means a top-level book.
		assertEquals("", book.get("up").getAsString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels behind the rows' labels
	public void bookIsEditedAndDeleted() throws Exception {
		String edit = book("Edit book", 0);
		String gone = book("Gone book", 1);
		ContactActivity screen = settings();
		// the header's white label is on the title bar's blue, a book's dark label on white
		assertEquals(Integer.toHexString(screen.getResources().getColor(R.color.res_title_bg)),
				Integer.toHexString(behindLabel(row(list(screen), "My address book"))));
		assertEquals(Integer.toHexString(Color.WHITE), Integer.toHexString(behindLabel(row(list(screen), "Edit book"))));
		clickRow(list(screen), "Edit book");
		SignedIn.waitForRequest("GET /ngw/addrbook/folder/get/" + edit, 0);
		EditText title = (EditText) fragment(screen, "extra1").findViewById(R.id.etTitle);
		assertEquals("Edit book", title.getText().toString());
		title.setText("Edited book");
		int before = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		SignedIn.waitForRequest("GET /ngw/addrbook/tree/index/type/my/folder/my_1", before);
		assertEquals("Edited book", SignedIn.server.store().find("addrbook_folder", edit).get("name").getAsString());

		// The row's own delete icon opens a confirmation dialog; the short idle lets it show.
		row(list(screen), "Gone book").findViewById(R.id.ivDelete).performClick();
		SignedIn.idle(100);
		before = SignedIn.server.requests().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("POST /ngw/addrbook/folder/delete/" + gone, before);
		SignedIn.waitForRequest("GET /ngw/addrbook/tree/index/type/my/folder/my_1", before);
		assertEquals(null, SignedIn.server.store().find("addrbook_folder", gone));
		// Deleting a book leaves no contact whose atype is that book.
		for (JsonObject c : SignedIn.server.items("addrbook")) {
			assertTrue(!c.get("atype").getAsString().equals(gone));
		}
		waitForRow(list(screen), "Edited book");
		assertEquals(-1, shadowOf(list(screen)).findIndexOfItemContainingText("Gone book"));
	}

	@Test
	public void bookWithoutANameIsNotSent() throws Exception {
		ContactActivity screen = settings();
		press(screen, R.id.ibAdd);
		int before = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		assertEquals(screen.getString(R.string.input_folder_name), ShadowToast.getTextOfLatestToast());
		assertEquals(before, SignedIn.server.requests().size());
	}

	@Test
	public void booksChosenForSyncAreSaved() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		// The label occurs twice in the tree, so the last occurrence, the actual row, is tapped.
		clickLast(list(screen), screen.getString(R.string.setting_sync_settings_label));
		Intent started = shadowOf(screen).getNextStartedActivity();
		ContactSyncActivity sync = Robolectric.buildActivity(ContactSyncActivity.class, started).setup().visible().get();
		SignedIn.waitForRequest("POST /gw/m.php?do=common_mobile", 0);
		// Add opens a tree; the rows tapped in it are chosen, and the first OK closes it into the
		// chosen list.
		sync.findViewById(R.id.btAdd).performClick();
		SignedIn.idle(100);
		ListView tree = (ListView) sync.findViewById(R.id.listViewContactTree);
		clickRow(tree, "Friends");
		clickRow(tree, "Example Company");
		clickRow(tree, "Sales");
		sync.findViewById(R.id.tvOk).performClick();
		SignedIn.idle(100);
		ListView chosen = (ListView) sync.findViewById(R.id.listView);
		waitForRow(chosen, "Sales");
		assertTrue(shadowOf(chosen).findIndexOfItemContainingText("Friends") >= 0);
		int before = SignedIn.server.requests().size();
		// This second OK saves the choice and finishes the sync screen.
		sync.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("POST /gw/m.php?do=common_mobile&mode=config", before);
		SignedIn.idle(100);
		assertTrue(sync.isFinishing());
		JsonObject kept = null;
		// Keeps the last sync record owned by alice; with none, kept stays null and the assertion
		// below throws.
		for (JsonObject o : SignedIn.server.items("addrbook_sync")) {
			kept = o.get("owner").getAsString().equals("alice") ? o : kept;
		}
		assertEquals("501,g30", kept.get("gubun").getAsString());
	}

	/** The title bar shows its buttons (so many), each whole: inside the bar, and wider than nothing. */
	static void barShowsWhole(Activity screen, int buttons) throws Exception {
		// Waits so that the bar holds the buttons of the screen just reached before it is
		// measured.
		SignedIn.idle(100);
		ViewGroup menu = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.flMyOptionMenu)).getChildAt(0);
		Rect shown = new Rect();
		// Each whole visible button lowers the expected count: it must have a width, be shown at
		// its full size on screen, and a text button's lines must fit its height. A result of 0
		// means exactly that many; extra whole buttons leave it negative.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View b = menu.getChildAt(i);
			if (b.getVisibility() == View.VISIBLE && b.getGlobalVisibleRect(shown) && b.getWidth() > 0
					&& shown.width() == b.getWidth() && shown.height() == b.getHeight()
					&& (!(b instanceof TextView) || ((TextView) b).getLineCount() * ((TextView) b).getLineHeight() <= b.getHeight()))
				buttons--;
		}
		assertEquals(0, buttons);
	}

	static ListView list(Activity screen) throws Exception {
		// Idles first, because navigation replaces the list; callers fetch it again after each
		// step.
		SignedIn.idle(100);
		return (ListView) screen.findViewById(R.id.listView);
	}

	/** The colour drawn in a settings row at the middle of its label, right of the label's short text. */
	static int behindLabel(View row) {
		View label = row.findViewById(R.id.textViewLabel);
		// The label's bounds start in its own coordinates and are moved into the row's, so they
		// can index the row's bitmap.
		Rect at = new Rect(0, 0, label.getWidth(), label.getHeight());
		((ViewGroup) row).offsetDescendantRectToMyCoords(label, at);
		Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(drawn));
		// Samples 16 pixels left of the label's right edge, at its vertical middle: for a label
		// spanning x 20 to 300, x 284, past a short text.
		return drawn.getPixel(at.right - 16, at.centerY());
	}

	static View row(ListView list, String text) throws Exception {
		waitForRow(list, text);
		// Uses the item index as a child index, which holds while the list's first item is the
		// first child.
		return list.getChildAt(shadowOf(list).findIndexOfItemContainingText(text));
	}

	/** Adds a book of alice's with contacts named "<name> 1" ... "<name> n" (two digits past 9); returns its id. */
	static String book(String name, int contacts) {
		JsonObject f = new JsonObject();
		f.addProperty("owner", "alice");
		f.addProperty("name", name);
		f.addProperty("up", "");
		String id = SignedIn.server.store().add("addrbook_folder", f).get("id").getAsString();
		for (int i = 1; i <= contacts; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("atype", id);
			// Two-digit padding applies only above 9 contacts: with 17, i = 5 gives "05"; with 2,
			// i = 1 gives "1".
			c.addProperty("username", name + " " + (contacts > 9 ? String.format("%02d", i) : "" + i));
			SignedIn.server.store().add("addrbook", c);
		}
		return id;
	}

	/** The stored contact of a book by its name. */
	static JsonObject stored(String name, String book) {
		// A contact matches only if both its name and its book id match; the throw lets a bare
		// call serve as an assertion.
		for (JsonObject c : SignedIn.server.items("addrbook")) {
			if (name.equals(c.get("username").getAsString()) && book.equals(c.get("atype").getAsString())) {
				return c;
			}
		}
		throw new AssertionError(name + " is not in book " + book);
	}

	/** Taps the row of the dialog fragment in front. */
	static void dialogRow(FragmentActivity screen, String text) throws Exception {
		SignedIn.idle(100);
		// The dialog in front is the fragment tagged "dialog"; its list is tapped after an idle so
		// that it has been built.
		clickRow((ListView) screen.getSupportFragmentManager().findFragmentByTag("dialog").getView()
				.findViewById(R.id.listView), text);
	}

	static void dialogButton(FragmentActivity screen, int id) throws Exception {
		screen.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(id).performClick();
		SignedIn.idle(100);
	}

	/** Whether a text view under root shows the text (laid out first). */
	static boolean shows(View root, String text) {
		// A fragment's view may not be laid out, so it is measured and laid out at a fixed 480 by
		// 4000 before its texts are read.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		return find(root, text);
	}

	private static boolean find(View v, String text) {
		// Depth-first and exact: a view matches only on the whole text, not on a part of it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (find(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank image of the given size, encoded as PNG bytes.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Taps an image's camera icon, chooses the gallery and returns a picture file as the gallery would. */
	static void pickImage(ContactActivity screen, int icon, String name) throws Exception {
		// The icon opens a chooser; the attach action sends an ACTION_PICK that the test answers
		// itself.
		screen.findViewById(icon).performClick();
		action(screen.getString(R.string.home_attach_label));
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picture is written to the cache directory and returned as a file Uri, as a gallery
		// result would be.
		File file = new File(screen.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(png(40, 30));
		out.close();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		SignedIn.idle(100);
	}

	/** Waits until the screen takes taps again (its request answered). */
	static void waitForRequestDone(final ContactActivity screen) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled until the screen reports that it takes taps again.
				return screen.canInteract();
			}
		});
		SignedIn.idle(100);
	}

	/** The device's contacts provider under Robolectric: one contact, Sam Device, with a phone, a mail, a company. */
	public static class DeviceContacts extends ContentProvider {
		/**
		 * Each row is a flat list of column-name and value pairs; a path without data yields no
		 * rows.
		 */
		private static Object[][] rows(String path) {
			String org = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
			if (path.equals("/raw_contacts")) {
				// Contact id 7 links every table: a long in these two rows, a string in the data
				// rows.
				return new Object[][] { { RawContacts.CONTACT_ID, 7L } };
			} else if (path.equals("/contacts")) {
				return new Object[][] { { Contacts._ID, 7L, Contacts.DISPLAY_NAME, "Sam Device" } };
			} else if (path.equals("/data/phones")) {
				return new Object[][] { { Phone.CONTACT_ID, "7", Phone.DISPLAY_NAME, "Sam Device", Phone.TYPE,
						Phone.TYPE_MOBILE, Phone.NUMBER, "010-5555-0007" } };
			} else if (path.equals("/data/emails")) {
				return new Object[][] { { Email.CONTACT_ID, "7", Email.TYPE, Email.TYPE_WORK, Email.ADDRESS, "sam@device.test" } };
			} else if (path.equals("/data")) {
				return new Object[][] { { Data.CONTACT_ID, "7", Data.MIMETYPE, org,
						ContactsContract.CommonDataKinds.Organization.COMPANY, "Device Co" } };
			}
			return new Object[0][];
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows(uri.getPath())) {
				java.util.List<Object> values = java.util.Arrays.asList(row);
				boolean matches = true;
				// On data paths each selection argument must appear somewhere in the row's flat
				// pairs; a row lacking one, e.g. another contact id, is dropped.
				for (int i = 0; uri.getPath().startsWith("/data") && args != null && i < args.length; i++) {
					matches &= values.contains(args[i]);
				}
				Object[] out = new Object[projection.length];
				// Each projected column takes the value that follows its name; columns the row
				// lacks are null. Projecting DISPLAY_NAME on contacts gives "Sam Device".
				for (int i = 0; i < projection.length; i++) {
					int at = values.indexOf(projection[i]);
					out[i] = at >= 0 ? row[at + 1] : null;
				}
				if (matches) {
					cursor.addRow(out);
				}
			}
			return cursor;
		}

		/**
		 * The provider only answers queries; the writing methods change nothing.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The address book's folder settings, opened from the tree's "Settings" row. */
	static ContactActivity settings() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		// Opens the settings row, then waits for the folder tree request and for the screen to
		// take taps before returning.
		clickLast(list(screen), screen.getString(R.string.menu_item_setting));
		SignedIn.waitForRequest("GET /ngw/addrbook/tree/index/type/my/folder/my_1", 0);
		waitForRequestDone(screen);
		return screen;
	}

	/** Taps the last row showing the text (the tree's "Settings" header comes before its row). */
	static void clickLast(ListView list, String text) throws Exception {
		waitForRow(list, text);
		// Scans from the bottom so that the later of two rows with the same text is tapped; if no
		// laid-out child shows it, nothing is clicked.
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			if (find(list.getChildAt(i), text)) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				SignedIn.idle(100);
				return;
			}
		}
	}

	static View fragment(ContactActivity screen, String tag) throws Exception {
		SignedIn.idle(100);
		// The view of the fragment under the tag, after an idle so that a just-opened fragment is
		// present.
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	static JsonObject storedBook(String name) {
		// Returns the first stored book with that name, or fails the test.
		for (JsonObject f : SignedIn.server.items("addrbook_folder")) {
			if (name.equals(f.get("name").getAsString())) {
				return f;
			}
		}
		throw new AssertionError("no book " + name);
	}
}
