package com.Miraria.GlobalGroupware.contact;

import static com.Miraria.GlobalGroupware.contact.ContactPickerTest.click;
import static com.Miraria.GlobalGroupware.contact.ContactPickerTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		waitForText(tree, "Partners (Bob Lee)");
		for (String row : new String[] { "Personal", "Friends", "Clients", "Shared", "Organization", "Example Company" }) {
			assertTrue(row, shadowOf(tree).findIndexOfItemContainingText(row) >= 0);
		}
		int before = SignedIn.server.requests().size();
		row(tree, "Example Company").findViewById(R.id.imageViewArrowIcon).performClick();
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_tree", before);
		waitForText(tree, "Support");
		assertTrue(shadowOf(tree).findIndexOfItemContainingText("Development") > shadowOf(tree)
				.findIndexOfItemContainingText("Example Company"));
	}

	@Test
	public void treeSearchByDepartmentShowsItsMembers() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		waitForText(list(screen), "Example Company");
		menu(screen, R.id.ibSearch);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlSeachPart).getVisibility());
		screen.findViewById(R.id.rbSearchDept).performClick();
		EditText text = (EditText) screen.findViewById(R.id.etText);
		text.setText("sales");
		int before = SignedIn.server.requests().size();
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("POST /gw/?do=addrbook_tree", before);
		ListView found = list(screen);
		waitForText(found, "Grace Lim");
		assertTrue(shadowOf(found).findIndexOfItemContainingText("Frank Yoon") >= 0);
		// alice's own contact of the Sales department
		assertTrue(shadowOf(found).findIndexOfItemContainingText("Nora Park") >= 0);
		assertEquals(-1, shadowOf(found).findIndexOfItemContainingText("Carol Choi"));
	}

	@Test
	public void bookListPagesFifteenContactsAtATime() throws Exception {
		book("Paging book", 17);
		ContactActivity screen = SignedIn.open("address");
		click(list(screen), "Paging book");
		ListView contacts = list(screen);
		waitForText(contacts, "Paging book 15");
		assertEquals(15, contacts.getAdapter().getCount() - 1);
		View more = screen.findViewById(R.id.buttonMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		int before = SignedIn.server.requests().size();
		more.performClick();
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_list", before);
		waitForText(contacts, "Paging book 17");
		assertEquals(17, contacts.getAdapter().getCount() - 1);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void checkedContactsAreCopiedToABookAndMovedToAGroup() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		click(list(screen), "Friends");
		row(list(screen), "Nora Park").findViewById(R.id.cbSelect).performClick();
		menu(screen, R.id.ibAdd);
		quickAction(screen.getString(R.string.text_copy));
		dialogRow(screen, "Clients");
		int before = SignedIn.server.requests().size();
		dialogButton(screen, R.id.tvOk);
		SignedIn.waitForRequest("POST /ngw/addrbook/contact/copy", before);
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_list", before);
		// a copy in Clients, the contact itself still in Friends
		assertEquals("Acme", stored("Nora Park", "502").get("comname").getAsString());
		stored("Nora Park", "501");

		row(list(screen), "Oscar Moon").findViewById(R.id.cbSelect).performClick();
		menu(screen, R.id.ibAdd);
		quickAction(screen.getString(R.string.addrbook_addr_move_msg));
		dialogRow(screen, "Family");
		before = SignedIn.server.requests().size();
		dialogButton(screen, R.id.tvOk);
		SignedIn.waitForRequest("POST /ngw/addrbook/group/move", before);
		assertEquals("701", stored("Oscar Moon", "501").get("cateno").getAsString());
	}

	@Test
	public void contactIsCalledOrMailedFromItsRow() throws Exception {
		ContactActivity screen = SignedIn.open("address");
		click(list(screen), "Friends");
		View nora = row(list(screen), "Nora Park");
		nora.findViewById(R.id.ivCall).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-2000-0001", call.getDataString());

		nora.findViewById(R.id.ivMail).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MailActivity.class.getName(), mail.getComponent().getClassName());
		MailActivity write = Robolectric.buildActivity(MailActivity.class, mail).setup().visible().get();
		SignedIn.idle(300);
		assertEquals("nora@acme.test", ((TextView) write.findViewById(R.id.atTo)).getText().toString().trim());
	}

	@Test
	public void contactIsViewedWithItsPhoto() throws Exception {
		Store.StoredFile png = SignedIn.server.store().addFile("addrbook_601", "alice", "nora.png", "image/png",
				new HashMap<String, String>(), png(40, 30));
		JsonObject nora = SignedIn.server.store().find("addrbook", "601");
		nora.addProperty("photo", png.id);
		nora.addProperty("photoname", "nora.png");
		ContactActivity screen = SignedIn.open("address");
		click(list(screen), "Friends");
		click(list(screen), "Nora Park");
		SignedIn.waitForRequest("do=common_image&type=addrbook&atype=501&act=zoom&file=nora.png", 0);
		View view = screen.getSupportFragmentManager().findFragmentByTag("view").getView();
		for (String text : new String[] { "Nora Park", "Acme", "nora@acme.test", "010-2000-0001", "Met at the fair" }) {
			assertTrue(text, shows(view, text));
		}
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable photo = ((ImageView) screen.findViewById(R.id.ivContactIcon)).getDrawable();
				return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == 40;
			}
		});
	}

	@Test
	public void deletedContactLeavesTheBook() throws Exception {
		String book = book("Short book", 2);
		ContactActivity screen = SignedIn.open("address");
		click(list(screen), "Short book");
		click(list(screen), "Short book 2");
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_view", 0);
		menu(screen, R.id.ibDelete);
		int before = SignedIn.server.requests().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_del", before);
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_list", before);
		assertEquals(screen.getString(R.string.delete_contact_successed_confirm_message), ShadowToast.getTextOfLatestToast());
		ListView contacts = list(screen);
		waitForText(contacts, "Short book 1");
		assertEquals(-1, shadowOf(contacts).findIndexOfItemContainingText("Short book 2"));
		stored("Short book 1", book);
		for (JsonObject c : SignedIn.server.items("addrbook")) {
			assertTrue(!c.get("username").getAsString().equals("Short book 2"));
		}
	}

	static ListView list(Activity screen) throws Exception {
		SignedIn.idle(100);
		return (ListView) screen.findViewById(R.id.listView);
	}

	static View row(ListView list, String text) throws Exception {
		waitForText(list, text);
		return list.getChildAt(shadowOf(list).findIndexOfItemContainingText(text));
	}

	/** Taps a button of the title bar's option menu of the screen in front. */
	static void menu(Activity screen, int id) throws Exception {
		SignedIn.idle(100);
		screen.findViewById(id).performClick();
		SignedIn.idle(100);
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
			c.addProperty("username", name + " " + (contacts > 9 ? String.format("%02d", i) : "" + i));
			SignedIn.server.store().add("addrbook", c);
		}
		return id;
	}

	/** The stored contact of a book by its name. */
	static JsonObject stored(String name, String book) {
		for (JsonObject c : SignedIn.server.items("addrbook")) {
			if (name.equals(c.get("username").getAsString()) && book.equals(c.get("atype").getAsString())) {
				return c;
			}
		}
		throw new AssertionError(name + " is not in book " + book);
	}

	/** Taps an item of the QuickAction popup shown last. */
	static void quickAction(String title) throws Exception {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup track = (ViewGroup) popup.getContentView();
		for (int i = 0; i < track.getChildCount(); i++) {
			View item = track.getChildAt(i);
			if (item instanceof TextView && title.equals(((TextView) item).getText().toString())) {
				item.performClick();
				SignedIn.idle(100);
				return;
			}
		}
		throw new AssertionError("no action " + title);
	}

	/** Taps the row of the dialog fragment in front. */
	static void dialogRow(FragmentActivity screen, String text) throws Exception {
		SignedIn.idle(100);
		click((ListView) screen.getSupportFragmentManager().findFragmentByTag("dialog").getView()
				.findViewById(R.id.listView), text);
	}

	static void dialogButton(FragmentActivity screen, int id) throws Exception {
		screen.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(id).performClick();
		SignedIn.idle(100);
	}

	/** Whether a text view under root shows the text (laid out first). */
	static boolean shows(View root, String text) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		return find(root, text);
	}

	private static boolean find(View v, String text) {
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
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
