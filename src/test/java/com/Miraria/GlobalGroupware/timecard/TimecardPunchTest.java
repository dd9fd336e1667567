/*
 * Drives the time card add form end to end in Robolectric. Each test signs a user in, opens My
 * calendar, taps a day other than today and presses write. It then picks the punch kind if needed,
 * fills the form and saves it. The helpers run in the order writeOn, form (after choose),
 * pickTime, save and message. Each result is checked twice: in the alert dialog's text, and in the
 * punches the test server stored for that user and day. The @Before and @After pair makes the day
 * strings the tests build fall in the company's time zone, not the device's.
 */
package com.Miraria.GlobalGroupware.timecard;

import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.click;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.day;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.open;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.otherDay;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.punches;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.screen;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.views.calendarview.CalendarView;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tai.timecard.TimeCard_Activity;

/** Punching in and adding time cards of each kind's form from a day of my calendar. */
@RunWith(RobolectricTestRunner.class)
public class TimecardPunchTest {

	/**
	 * Runs before each test so that day() and otherDay() work out dates in the company's zone;
	 * deviceTime must undo it afterwards.
	 */
	@Before
	public void companyTime() {
		TimecardScreen.companyTime();
	}

	/**
	 * Puts back the default zone that companyTime saved, since TimeZone.setDefault changes the
	 * whole JVM.
	 */
	@After
	public void deviceTime() {
		TimecardScreen.deviceTime();
	}

	@Test
	public void punchInRecordsTheChosenTimeAndASecondPunchInThatDayIsRefused() throws Exception {
		// otherDay is 3 or 4 and never today, so the tap really changes the selected day.
		TimeCard_Activity screen = writeOn("carol", otherDay());
		View form = form(screen);
		// Sets 08:47 through the picker activity, and then reads the button text back to prove the
		// result reached the form before saving.
		pickTime(screen, (Button) form.findViewById(R.id.btn_timer), 8, 47);
		assertEquals("08:47", ((Button) form.findViewById(R.id.btn_timer)).getText().toString());
		((CheckBox) form.findViewById(R.id.cb_holiday)).setChecked(true);
		((EditText) form.findViewById(R.id.edt_memo)).setText("Weekend release");
		// With no kind chosen the form is the punch-in one; save returns the text of the dialog
		// shown after the save POST.
		assertEquals("Success", save(screen));
		List<JsonObject> saved = punches("carol", day(0, otherDay()));
		assertEquals(1, saved.size());
		JsonObject p = saved.get(0);
		// A punch in is stored as kind 1, with hour and minute as separate strings, so they are
		// joined with ':' for the compare.
		assertEquals("1", p.get("gubun").getAsString());
		assertEquals("08:47", p.get("shour").getAsString() + ":" + p.get("smin").getAsString());
		// The holiday checkbox is stored under hwork.
		assertTrue(p.get("hwork").getAsBoolean());
		assertEquals("Weekend release", p.get("memo").getAsString());

		// Saving the same form again on that day is refused, and the count staying at 1 shows
		// nothing more was written.
		assertEquals("Failed", save(screen));
		assertEquals(1, punches("carol", day(0, otherDay())).size());
	}

	@Test
	public void anAbsenceIsSavedAsAnAbsenceWithItsMemo() throws Exception {
		TimeCard_Activity screen = writeOn("bob", otherDay());
		// choose matches the spinner by its label text, so it relies on the English labels.
		choose(screen, "Absence");
		View form = form(screen);
		((EditText) form.findViewById(R.id.edt_memo)).setText("Fever");
		((CheckBox) form.findViewById(R.id.cb_request)).setChecked(true);
		assertEquals("Success", save(screen));
		JsonObject p = punches("bob", day(0, otherDay())).get(0);
		// An absence is stored as kind 2, and the request checkbox is stored under ismail.
		assertEquals("2", p.get("gubun").getAsString());
		assertEquals("Fever", p.get("memo").getAsString());
		assertTrue(p.get("ismail").getAsBoolean());
		// an absence waits for an administrator's approval
		assertEquals(false, p.get("approved").getAsBoolean());
	}

	@Test
	public void outsideWorkNeedsAPlaceAndAnEndAfterItsStart() throws Exception {
		TimeCard_Activity screen = writeOn("grace", otherDay());
		choose(screen, "Outside work");
		View form = form(screen);
		pickTime(screen, (Button) form.findViewById(R.id.btn_start_time), 14, 0);
		// An end of 13:30 before a 14:00 start must be refused on the device, so save is passed
		// null and no request is awaited.
		pickTime(screen, (Button) form.findViewById(R.id.btn_end_time), 13, 30);

		save(screen, null);
		// The time order is checked first: the place is still empty here, yet the time message is
		// the one shown.
		assertEquals(screen.getString(R.string.valid_time), message());
		pickTime(screen, (Button) form.findViewById(R.id.btn_end_time), 16, 30);
		save(screen, null);
		// Once 14:00~16:30 is valid, the empty place fails next; neither refusal stored a punch.
		assertEquals(screen.getString(R.string.valid_edt_place), message());
		assertEquals(0, punches("grace", day(0, otherDay())).size());

		((EditText) form.findViewById(R.id.edt_place)).setText("Trade fair");
		assertEquals("Success", save(screen));
		JsonObject p = punches("grace", day(0, otherDay())).get(0);
		// Outside work is kind 3 with both start and end times, and the typed place is stored
		// under etc.
		assertEquals("3", p.get("gubun").getAsString());
		assertEquals("14:00~16:30", p.get("shour").getAsString() + ":" + p.get("smin").getAsString() + "~"
				+ p.get("ehour").getAsString() + ":" + p.get("emin").getAsString());
		assertEquals("Trade fair", p.get("etc").getAsString());
	}

	/** Signs in, opens my calendar, taps a day of this month and the write button. */
	private static TimeCard_Activity writeOn(String id, int day) throws Exception {
		TimeCard_Activity screen = open(id);
		Screens.clickRow((ListView) screen(screen, "tree").findViewById(R.id.listView), "My calendar");
		// Searches the request log from index 0 for the month request; only the URL prefix has to
		// match.
		SignedIn.waitForRequest("/ngw/timecard/user/calendar/?date=", 0);
		View month = screen(screen, "calendar_fragment");
		// tapDay hits the day's cell by its coordinates in the month view.
		tapDay((CalendarView) month.findViewById(R.id.calendar_view), day);
		// The write button asks for the add form of the tapped day, as yyyyMMdd of this month.
		click(month.findViewById(R.id.imageButtonWrite), "/ngw/timecard/user/add?date=" + day(0, day));
		return screen;
	}

	/** The form of the punch type chosen. */
	private static View form(TimeCard_Activity screen) {
		// The kind's form is the fragment inside gubun_layout, so the tests look it up only after
		// choose has set the kind.
		Fragment f = screen.getSupportFragmentManager().findFragmentById(R.id.gubun_layout);
		return f.getView();
	}

	/**
	 * Selects every spinner item whose text equals kind; with no match the selection stays as it
	 * was. The 200 ms idle lets the screen react to the change.
	 */
	private static void choose(TimeCard_Activity screen, String kind) throws Exception {
		Spinner types = (Spinner) screen(screen, "add_time_card_fragment").findViewById(R.id.punch_spinner);
		for (int i = 0; i < types.getCount(); i++) {
			if (kind.equals(types.getItemAtPosition(i).toString())) {
				types.setSelection(i);
			}
		}
		SignedIn.idle(200);
	}

	/** Taps a time button and sets the time in the picker it opens. */
	private static void pickTime(TimeCard_Activity screen, Button button, int hour, int minute) throws Exception {
		// The time button starts an activity for a result. The intent it started is used to build
		// a real DatePickerActivity.
		button.performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pick).setup().get();
		// The picker shows a TimePickerDialog on setup, and the latest dialog is taken to be that
		// one.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		// Confirming sets the picker's result. That result is then delivered to the time card
		// screen under the same intent, as if the picker had finished.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(100);
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		SignedIn.idle(100);
	}

	/** Taps save and returns the message of the dialog that tells how it went. */
	private static String save(TimeCard_Activity screen) throws Exception {
		// Waits until the save POST has been answered, so that message() reads the dialog it
		// produced.
		save(screen, "POST /ngw/timecard/user/save");
		return message();
	}

	/**
	 * With a null request the form is expected to refuse on the device, so only a fixed idle
	 * follows instead of a wait for a request.
	 */
	private static void save(TimeCard_Activity screen, String request) throws Exception {
		View button = screen(screen, "add_time_card_fragment").findViewById(R.id.imageButtonSave);
		if (request == null) {
			button.performClick();
			SignedIn.idle(200);
		} else {
			click(button, request);
		}
	}

	/** The text of the message dialog in front. */
	private static String message() {
		// Reads the alert's custom view as a TextView; an alert without one would fail the cast.
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}
}
