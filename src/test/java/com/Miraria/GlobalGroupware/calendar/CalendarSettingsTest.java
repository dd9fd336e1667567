/*
 * Robolectric tests of the my-calendars settings. Each test stores calendars with
 * CalendarScreens.calendar, reaches the settings list through myCalendars, works its rows, form
 * and share screens, then checks the fake server's store and the lists shown. Create, edit, delete
 * and a refused delete of a parent cover the calendars. Two share tests then open the module as
 * bob to check the write button against the permission saved, and the last test adds, renames and
 * deletes a category.
 */
package com.Miraria.GlobalGroupware.calendar;

import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.calendar;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.clickRow;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.confirm;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.event;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.list;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.menu;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.rows;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarSettingsTest {

	@Test
	public void createACalendarInsideAnother() throws Exception {
		String parent = calendar("Sports");
		CalendarActivity a = myCalendars();
		// The add button on a row opens the form with that calendar already chosen as parent.
		rowButton(a, "Sports", R.id.ivAdd);
		assertEquals("Sports", text(a, R.id.btFolder));
		((EditText) a.findViewById(R.id.etTitle)).setText("Tennis club");
		((EditText) a.findViewById(R.id.etAbout)).setText("Tuesday nights");
		menu(a, R.id.ibSave);
		JsonObject f = stored("calendar_folder", "name", "Tennis club");
		assertEquals("alice", f.get("owner").getAsString());
		assertEquals(parent, f.get("parent").getAsString());
		// The about text is stored as ment, and the new calendar carries the Asia/Seoul zone its
		// parent was stored with.
		assertEquals("Tuesday nights", f.get("ment").getAsString());
		assertEquals("Asia/Seoul", f.get("czone").getAsString());
		// Each visible TextView adds a newline, so a row equal to "Tennis club\n" shows that text
		// alone.
		assertTrue(rows(list(a, "extra")).contains("Tennis club\n"));
	}

	@Test
	public void editACalendar() throws Exception {
		String id = calendar("Reading list");
		CalendarActivity a = myCalendars();
		clickRow(list(a, "extra"), "Reading list");
		assertEquals("Reading list", ((EditText) a.findViewById(R.id.etTitle)).getText().toString());
		((EditText) a.findViewById(R.id.etTitle)).setText("Book club");
		((RadioButton) a.findViewById(R.id.rbNotUse)).setChecked(true);
		// Saving with rbNotUse checked is expected to store isuse as 0.
		menu(a, R.id.ibSave);
		JsonObject f = SignedIn.server.store().find("calendar_folder", id);
		assertEquals("Book club", f.get("name").getAsString());
		assertEquals(0, f.get("isuse").getAsInt());
		assertTrue(rows(list(a, "extra")).contains("Book club\n"));
	}

	@Test
	public void deleteACalendarWithItsEvents() throws Exception {
		String id = calendar("Old project");
		JsonObject e = event(id, "Kick-off", LocalDate.now(), 9);
		CalendarActivity a = myCalendars();
		rowButton(a, "Old project", R.id.ivDelete);
		confirm(true);
		assertNull(SignedIn.server.store().find("calendar_folder", id));
		// Deleting the calendar also removes the event stored in it.
		assertNull(SignedIn.server.store().find("calendar", e.get("id").getAsString()));
		assertFalse(rows(list(a, "extra")).contains("Old project\n"));
	}

	@Test
	public void aCalendarHoldingAnotherStays() throws Exception {
		String id = calendar("Holding");
		// Held is made a child of Holding by pointing its parent at Holding's id in the store.
		SignedIn.server.store().find("calendar_folder", calendar("Held")).addProperty("parent", id);
		CalendarActivity a = myCalendars();
		rowButton(a, "Holding", R.id.ivDelete);
		confirm(true);
		assertEquals("Delete the calendars inside it first.", ShadowToast.getTextOfLatestToast());
		// The refusal shows as a toast, and the folder stays stored.
		assertNotNull(SignedIn.server.store().find("calendar_folder", id));
	}

	@Test
	public void shareACalendarWithWriteRights() throws Exception {
		String id = calendar("Band practice");
		JsonObject f = SignedIn.server.store().find("calendar_folder", id);
		f.addProperty("share", 1);
		// One share entry is stored for user 1002 with chown 1, which the form is expected to show
		// as Bob Lee.
		f.add("share_list", com.google.gson.JsonParser
				.parseString("[{\"kind\":\"user\",\"cn\":\"1\",\"no\":\"1002\",\"chown\":1}]"));
		CalendarActivity a = myCalendars();
		clickRow(list(a, "extra"), "Band practice");
		assertEquals("Bob Lee", text(a, R.id.tvRouteButton));
		a.findViewById(R.id.tvRouteButton).performClick();
		SignedIn.idle(300);
		clickRow(list(a, "extra2"), "Bob Lee");
		((RadioButton) ((RadioGroup) a.findViewById(R.id.rgPermission)).getChildAt(4)).setChecked(true);
		// The fifth permission button was checked above, and its index matches the chown saved: 4
		// here, and index 1 gives 1 in the next test. After two saves the form is back on the
		// calendar with the route button shown, as the next test checks, and the third save writes
		// the folder.
		menu(a, R.id.ibSave);
		menu(a, R.id.ibSave);
		menu(a, R.id.ibSave);
		assertEquals(4, f.get("share_list").getAsJsonArray().get(0).getAsJsonObject().get("chown").getAsInt());

		CalendarActivity bob = CalendarScreens.openAs("bob", "bob123");
		bob.findViewById(R.id.ivTree).performClick();
		SignedIn.idle(300);
		String tree = rows(list(bob, "tree")).toString();
		// In bob's tree the calendar must come after the Shared calendars heading.
		assertTrue(tree, tree.indexOf("Band practice") > tree.indexOf("Shared calendars"));
		int sent = SignedIn.server.requests().size();
		clickRow(list(bob, "tree"), "Band practice");
		SignedIn.waitForRequest("do=calendar_view", sent);
		// With chown 4 bob gets the write button, while the next test expects it INVISIBLE with
		// chown 1.
		assertEquals(View.VISIBLE, bob.findViewById(R.id.write).getVisibility());
	}

	@Test
	public void shareACalendarWithSomeonePickedFromTheOrganization() throws Exception {
		String id = calendar("Choir");
		CalendarActivity a = myCalendars();
		clickRow(list(a, "extra"), "Choir");
		((RadioButton) a.findViewById(R.id.rbShare)).setChecked(true);
		a.findViewById(R.id.tvRouteButton).performClick();
		// Bob Lee is picked through the company, department and person path of the organization
		// picker.
		Screens.pickContacts(a, "Example Company", "Development", "Bob Lee");
		clickRow(list(a, "extra2"), "Bob Lee");
		((RadioButton) ((RadioGroup) a.findViewById(R.id.rgPermission)).getChildAt(1)).setChecked(true);
		menu(a, R.id.ibSave);
		menu(a, R.id.ibSave);
		assertEquals("Bob Lee", text(a, R.id.tvRouteButton));
		menu(a, R.id.ibSave);
		JsonObject f = SignedIn.server.store().find("calendar_folder", id);
		assertEquals(1, f.get("share").getAsInt());
		JsonObject share = f.get("share_list").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("user", share.get("kind").getAsString());
		assertEquals("1002", share.get("no").getAsString());
		assertEquals(1, share.get("chown").getAsInt());

		CalendarActivity bob = CalendarScreens.openAs("bob", "bob123");
		bob.findViewById(R.id.ivTree).performClick();
		SignedIn.idle(300);
		int sent = SignedIn.server.requests().size();
		clickRow(list(bob, "tree"), "Choir");
		SignedIn.waitForRequest("do=calendar_view", sent);
		assertEquals(View.INVISIBLE, bob.findViewById(R.id.write).getVisibility());
	}

	@Test
	public void categoriesAddRenameDelete() throws Exception {
		String id = calendar("Garden");
		CalendarActivity a = myCalendars();
		clickRow(list(a, "extra"), "Garden");
		menu(a, R.id.ibCategory);
		menu(a, R.id.ibAdd);
		CalendarScreens.input("Seeds");
		JsonObject c = stored("calendar_category", "name", "Seeds");
		// The new category belongs to the calendar that was opened.
		assertEquals(id, c.get("folder").getAsString());
		ListView cats = list(a, "cat");
		assertEquals(1, rows(cats).size());

		// Clicking a category row opens the same text dialog, this time to rename it.
		clickRow(cats, "Seeds");
		CalendarScreens.input("Seedlings");
		assertEquals("Seedlings", SignedIn.server.store().find("calendar_category", c.get("id").getAsString())
				.get("name").getAsString());
		assertTrue(rows(list(a, "cat")).toString().contains("Seedlings"));

		// The list is fetched again so the delete works on the list shown after the rename.
		cats = list(a, "cat");
		cats.getAdapter().getView(0, null, cats).findViewById(R.id.ivDelete).performClick();
		confirm(true);
		assertNull(SignedIn.server.store().find("calendar_category", c.get("id").getAsString()));
		assertEquals(0, rows(list(a, "cat")).size());
	}

	/** The module as alice, its tree, then the "Settings" row: my calendars. */
	static CalendarActivity myCalendars() throws Exception {
		CalendarActivity a = SignedIn.open("calendar");
		a.findViewById(R.id.ivTree).performClick();
		SignedIn.idle(300);
		ListView tree = list(a, "tree");
		// lastIndexOf picks the last row whose only visible text is Settings.
		int i = rows(tree).lastIndexOf("Settings\n");
		tree.performItemClick(tree.getAdapter().getView(i, null, tree), i, i);
		// A baseline of 0 accepts any request to the tree index path made so far in the test.
		SignedIn.waitForRequest("/ngw/calendar/tree/index", 0);
		SignedIn.idle(300);
		return a;
	}

	/** Clicks a button (ivAdd, ivDelete) on the my-calendars row of a calendar. */
	static void rowButton(CalendarActivity a, String name, int button) throws Exception {
		ListView tree = list(a, "extra");
		int i = CalendarScreens.row(tree, name);
		// The row is built from the adapter and the button inside it is clicked, and idle then
		// lets the replies in.
		tree.getAdapter().getView(i, null, tree).findViewById(button).performClick();
		SignedIn.idle(600);
	}

	static String text(CalendarActivity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}
}
