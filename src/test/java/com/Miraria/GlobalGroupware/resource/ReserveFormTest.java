/*
 * Robolectric tests that drive the reservation form of ResourceActivity: creating, editing and
 * validating reservations, plus the resource info and history lists. Each test fills views and
 * dialog fragments as a user would, saves, then checks the on-screen message and the JSON items
 * held by SignedIn.server. Before each click the tests record the server's request count, and
 * SignedIn.waitForRequest then looks only past that count, so an older matching request cannot end
 * the wait early. The private helpers at the end handle resource picking, time picking, history,
 * saving and lookup by subject.
 */
package com.Miraria.GlobalGroupware.resource;

import static com.Miraria.GlobalGroupware.resource.ResourceScreens.fragment;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.message;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.nextMonthList;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.openDetail;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.openResource;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.pickDate;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.reserve;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.rows;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.show;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.stored;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tai.resource.ResourceActivity;

@RunWith(RobolectricTestRunner.class)
public class ReserveFormTest {
	/**
	 * First day of the month after the current one, so dates built from it lie ahead of today. For
	 * example, any day in a month gives the 1st of the following month.
	 */
	private static final LocalDate NEXT = LocalDate.now().withDayOfMonth(1).plusMonths(1);

	@Test
	public void newReservationRepeatsWeeklyWithItsTimesAndUsers() throws Exception {
		// The first Monday strictly after NEXT: plusDays(1) skips NEXT itself, and nextOrSame then
		// moves forward to a Monday. So if NEXT is a Monday, this is NEXT plus 7; otherwise it
		// falls 1 to 6 days after NEXT.
		LocalDate monday = NEXT.plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
		ResourceActivity a = openResource("Meeting rooms", "Room A");
		nextMonthList(a);
		write(a, R.id.write);
		// Opened from a resource screen, the form starts with that resource already selected.
		assertEquals("Room A", ((Button) a.findViewById(R.id.resource_spinner)).getText().toString());
		((EditText) a.findViewById(R.id.resource_title)).setText("Quarterly planning");
		((Spinner) a.findViewById(R.id.frequency_spinner)).setSelection(2);
		// Lets pending main-looper work from the new frequency selection run before the weekday
		// boxes are checked.
		SignedIn.idle(300);
		((CheckBox) a.findViewById(R.id.cbk_mon)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cbk_wed)).setChecked(true);
		((CheckBox) a.findViewById(R.id.recurrence)).setChecked(false);
		// The series end is nine days after the first Monday, so the Mondays and Wednesdays
		// between them fall inside the rule.
		pickDate(a, a.findViewById(R.id.end_date_repeat), monday.plusDays(9));
		pickDate(a, a.findViewById(R.id.startDate), monday);
		pickDate(a, a.findViewById(R.id.endDate), monday);
		pickTime(a, R.id.start_hour, "time", 10, 0);
		pickTime(a, R.id.end_hour, "end_time", 11, 30);
		a.findViewById(R.id.lnToContacts).performClick();
		// Adds one attendee through the contacts picker, going down company, department, then
		// person; its id shows up in "users" below.
		Screens.pickContacts(a, "Example Company", "Development", "Dave Jung");

		// save waits for the Equipment_Action POST, so the message and stored item checked next
		// reflect the server's answer.
		save(a);
		assertEquals("The reservation has been made.", message());
		JsonObject e = find("Quarterly planning");
		assertEquals(monday.toString(), e.get("start").getAsString());
		assertEquals("10:00", e.get("st").getAsString());
		assertEquals("11:30", e.get("ed").getAsString());
		// The contact picked above is stored as its user id.
		assertEquals("[\"C1_U1004\"]", e.get("users").toString());
		JsonObject rule = e.getAsJsonObject("repeat");
		// Selection index 2 of the frequency spinner is stored as "allweek".
		assertEquals("allweek", rule.get("frq").getAsString());
		assertEquals(monday.toString(), rule.get("start").getAsString());
		assertEquals(monday.plusDays(9).toString(), rule.get("end").getAsString());
		// Only Monday and Wednesday were checked, and they are stored as day numbers 1 and 3.
		assertEquals("[\"1\",\"3\"]", rule.get("days").toString());
	}

	@Test
	public void editChangesTheReservationOpenedFromItsDetail() throws Exception {
		// Seeds a reservation of resource 101 (Room A) for NEXT plus 7, 14:00 to 15:00.
		String id = reserve("101", "alice", "Design review", NEXT.plusDays(7), NEXT.plusDays(7), "14:00", "15:00", "2");
		// Gives the seeded reservation an attendee so the edit form has someone to list.
		stored(id).getAsJsonArray("users").add("C1_U1004");
		ResourceActivity a = openResource("Meeting rooms", "Room A");
		openDetail(a, nextMonthList(a), NEXT.plusDays(7), "Design review");
		// Request count before the click, so the wait below matches only the Edit_Reserve request
		// this click sends.
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("type=Edit_Reserve&es_idx=" + id, sent);
		EditText title = (EditText) a.findViewById(R.id.resource_title);
		assertEquals("Design review", title.getText().toString());
		assertEquals("14:00", ((Button) a.findViewById(R.id.start_hour)).getText().toString());
		// When editing an existing reservation, the resource cannot be changed.
		assertFalse(a.findViewById(R.id.resource_spinner).isEnabled());
		assertEquals("Dave Jung\n", ResourceScreens.text(a.findViewById(R.id.lnToContacts)));

		title.setText("Design review, second round");
		pickTime(a, R.id.end_hour, "end_time", 16, 0);
		save(a);
		assertEquals("The reservation has been changed.", message());
		assertEquals("Design review, second round", stored(id).get("subject").getAsString());
		assertEquals("16:00", stored(id).get("ed").getAsString());
		// Saving keeps the attendee loaded into the form.
		assertEquals("[\"C1_U1004\"]", stored(id).get("users").toString());
	}

	@Test
	public void editingASeriesWithoutEndAsksForAnEndOnceNoEndIsUnchecked() throws Exception {
		// Seeds a reservation and then attaches a yearly repeat rule to the stored item before the
		// screen loads it.
		String id = reserve("101", "alice", "Yearly audit", NEXT.plusDays(8), NEXT.plusDays(8), "09:00", "10:00", "2");
		JsonObject rule = new JsonObject();
		rule.addProperty("frq", "allyear");
		rule.addProperty("cycle", "1");
		rule.addProperty("start", NEXT.plusDays(8).toString());
		rule.addProperty("end", "");
		stored(id).add("repeat", rule);
		ResourceActivity a = openResource("Meeting rooms", "Room A");
		openDetail(a, nextMonthList(a), NEXT.plusDays(8), "Yearly audit");
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("type=Edit_Reserve&es_idx=" + id, sent);
		// Gives the edit form time to apply the loaded rule before the box is unchecked.
		SignedIn.idle(300);
		((CheckBox) a.findViewById(R.id.recurrence)).setChecked(false);
		sent = SignedIn.server.requests().size();
		// Clicked directly rather than through save, because save would wait for an
		// Equipment_Action request that must not come.
		a.findViewById(R.id.imageButtonSave).performClick();
		SignedIn.idle(300);
		assertEquals(a.getString(R.string.plz_select_end_date), message());
		// No Equipment_Action request may follow the save click: the form rejects the input on the
		// client side.
		assertFalse(SignedIn.server.requests().subList(sent, SignedIn.server.requests().size()).toString()
				.contains("Equipment_Action"));
	}

	@Test
	public void formRefusesAMissingTitleAnEndBeforeTheStartAndAMissingResource() throws Exception {
		// A blank form with no resource chosen, so the checks below fail one at a time in their
		// order: title, then date order, then resource.
		ResourceActivity a = writeFromMenu();
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.imageButtonSave).performClick();
		SignedIn.idle(300);
		assertEquals(a.getString(R.string.missing_itput_field), message());

		((EditText) a.findViewById(R.id.resource_title)).setText("Backwards");
		pickDate(a, a.findViewById(R.id.startDate), NEXT.plusDays(3));
		// The end lies two days before the start, which triggers the valid_time message.
		pickDate(a, a.findViewById(R.id.endDate), NEXT.plusDays(1));
		a.findViewById(R.id.imageButtonSave).performClick();
		SignedIn.idle(300);
		assertEquals(a.getString(R.string.valid_time), message());

		// With the end equal to the start, only the missing resource is left to report.
		pickDate(a, a.findViewById(R.id.endDate), NEXT.plusDays(3));
		a.findViewById(R.id.imageButtonSave).performClick();
		SignedIn.idle(300);
		assertEquals("Please select a resource.", message());
		assertFalse(SignedIn.server.requests().subList(sent, SignedIn.server.requests().size()).toString()
				.contains("Equipment_Action"));
	}

	@Test
	public void aTimeAlreadyTakenIsRefusedByTheServer() throws Exception {
		// Seeds a reservation of Room A for 15:00 to 16:00, which overlaps the 15:30 to 16:30
		// request made below.
		reserve("101", "bob", "Taken slot", NEXT.plusDays(12), NEXT.plusDays(12), "15:00", "16:00", "2");
		ResourceActivity a = openResource("Meeting rooms", "Room A");
		nextMonthList(a);
		write(a, R.id.write);
		((EditText) a.findViewById(R.id.resource_title)).setText("Late slot");
		pickDate(a, a.findViewById(R.id.startDate), NEXT.plusDays(12));
		pickDate(a, a.findViewById(R.id.endDate), NEXT.plusDays(12));
		pickTime(a, R.id.start_hour, "time", 15, 30);
		pickTime(a, R.id.end_hour, "end_time", 16, 30);
		save(a);
		assertEquals("The resource is already reserved at that time.", message());
		// The refused reservation is not stored.
		assertFalse(SignedIn.server.items("equip_reserve").toString().contains("Late slot"));
	}

	@Test
	public void aNewReservationCannotStartFromAPastMonth() throws Exception {
		ResourceActivity a = openResource("Meeting rooms", "Room A");
		// Requests sent before this count are ignored; the wait that follows matches only the
		// month reload for resource 101 that the back button triggers.
		show(a, 3);
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.calendarview_month_back).performClick();
		SignedIn.waitForRequest("prc_set.php?fid=101", sent);
		a.findViewById(R.id.write).performClick();
		SignedIn.idle(300);
		assertEquals("A reservation cannot be made in the past.", message());
		// The form's fragment is never added, so no form opens for the past month.
		assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("modify"));
	}

	@Test
	public void resourcePickerChoosesTheResourceOfANewReservation() throws Exception {
		ResourceActivity a = writeFromMenu();
		pickResource(a, "Meeting rooms", "Room A");
		assertEquals("Room A", ((Button) a.findViewById(R.id.resource_spinner)).getText().toString());
		((EditText) a.findViewById(R.id.resource_title)).setText("Picked room");
		// Marks the reservation all day, so no times are picked; the stored "allday" flag is
		// checked below.
		a.findViewById(R.id.allDayButton).performClick();
		pickDate(a, a.findViewById(R.id.startDate), NEXT.plusDays(20));
		pickDate(a, a.findViewById(R.id.endDate), NEXT.plusDays(20));
		save(a);
		assertEquals("The reservation has been made.", message());
		JsonObject e = find("Picked room");
		// The resource picked in the tree is stored under its id, 101.
		assertEquals("101", e.get("resource").getAsString());
		assertTrue(e.get("allday").getAsBoolean());
	}

	@Test
	public void resourceInfoShowsTheResourcesRules() throws Exception {
		ResourceActivity a = openResource("Meeting rooms", "Room A");
		write(a, R.id.write);
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.resource_info).performClick();
		SignedIn.waitForRequest("type=Resource_Info&tree_idx=101", sent);
		// Each row reads as its label and value, one line each; rows with no value keep only the
		// label.
		assertEquals(Arrays.asList("Category\nMeeting rooms\n", "Resource\nRoom A\n", "Reservation method\nReservation\n",
				"Available time\n08 : 00 ~ 20 : 00\n", "Reserve ahead\nImmediately\n", "Resource status\nNormal\n",
				"Return\n\n", "Description\nEight seats and a projector\n", "In charge\n\n"),
				rows((ListView) a.findViewById(R.id.resource_info_list)));
	}

	@Test
	public void historyListsTheResourcesReservationsOfThisMonth() throws Exception {
		// Dated today so it falls in the current month, which the history list covers.
		reserve("101", "alice", "Morning huddle", LocalDate.now(), LocalDate.now(), "08:00", "08:30", "2");
		ResourceActivity a = openResource("Meeting rooms", "Room A");
		write(a, R.id.write);
		history(a, "ec_idx=101");
		assertTrue(rows((ListView) a.findViewById(R.id.calendarview_list_date))
				.contains("Room A\n08:00 ~ 08:30\nAlice Kim\nPermitted\n"));
	}

	@Test
	public void historyShowsACompletedReservationAsCompleted() throws Exception {
		// Same as the previous test, but state "4" is expected to read as Completed.
		reserve("101", "alice", "Done huddle", LocalDate.now(), LocalDate.now(), "09:00", "09:30", "4");
		ResourceActivity a = openResource("Meeting rooms", "Room A");
		write(a, R.id.write);
		history(a, "ec_idx=101");
		assertTrue(rows((ListView) a.findViewById(R.id.calendarview_list_date))
				.contains("Room A\n09:00 ~ 09:30\nAlice Kim\nCompleted\n"));
	}

	@Test
	public void historyWithoutReservationsSaysSo() throws Exception {
		ResourceActivity a = writeFromMenu();
		pickResource(a, "Vehicles", "Van");
		// Resource 121 is the Van picked above; with nothing seeded for it, the list is empty.
		history(a, "ec_idx=121");
		assertEquals("No data", message());
	}

	/** The new reservation form as the menu's write button opens it (no resource chosen yet). */
	private static ResourceActivity writeFromMenu() throws Exception {
		ResourceActivity a = SignedIn.open("equip");
		write(a, R.id.imageButtonWrite);
		return a;
	}

	/**
	 * Taps the resource button, waits for the Init_Menu tree to load into the "dialog" fragment,
	 * then clicks the folder row and the resource row in turn.
	 */
	private static void pickResource(ResourceActivity a, String folder, String resource) throws Exception {
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.resource_spinner).performClick();
		SignedIn.waitForRequest("type=Init_Menu", sent);
		ListView tree = (ListView) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog"))
				.getDialog().findViewById(R.id.listview);
		Screens.clickRow(tree, folder);
		Screens.clickRow(tree, resource);
	}

	/**
	 * Opens the reservation list of the form's resource. The resource argument is the query
	 * fragment naming it, and the idle after the request lets the list fill.
	 */
	private static void history(ResourceActivity a, String resource) throws Exception {
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.edt_reservation_list).performClick();
		SignedIn.waitForRequest("type=History&" + resource, sent);
		SignedIn.idle(200);
	}

	/**
	 * Opens the time dialog behind the field. Its fragment is found by tag, the hour and minute
	 * are set on its TimePicker, and its OK button is pressed. The tag must match the one the
	 * field's dialog is shown under.
	 */
	private static void pickTime(ResourceActivity a, int field, String tag, int hour, int minute) throws Exception {
		a.findViewById(field).performClick();
		SignedIn.idle(100);
		DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		TimePicker time = (TimePicker) picker.getView().findViewById(R.id.time_picker);
		time.setHour(hour);
		time.setMinute(minute);
		picker.getView().findViewById(R.id.dialog_ok).performClick();
		SignedIn.idle(100);
	}

	/**
	 * Presses save and waits for the POST to Equipment_Action, then idles so the reply's message
	 * is on screen.
	 */
	private static void save(ResourceActivity a) throws Exception {
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.imageButtonSave).performClick();
		SignedIn.waitForRequest("POST /jqmobile/view/action/Equipment_Action.php", sent);
		SignedIn.idle(200);
	}

	/**
	 * Returns the first stored reservation whose subject matches. When none does, assertNotNull on
	 * null always fails with the subject as its message, so the return after it is not reached.
	 */
	private static JsonObject find(String subject) {
		for (JsonObject e : SignedIn.server.items("equip_reserve")) {
			if (subject.equals(e.get("subject").getAsString())) {
				return e;
			}
		}
		assertNotNull(subject, null);
		return null;
	}
}
