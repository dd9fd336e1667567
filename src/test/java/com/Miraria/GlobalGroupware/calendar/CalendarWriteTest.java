/*
 * Tests the calendar write screen end to end: filling the form, answering the date, time, time
 * zone and contact pickers, saving, and then checking the record the test server stored. Pickers
 * are not run for real; each helper takes the Intent the screen started and feeds back a result
 * Intent with the extras the screen reads. Every save goes through save, which waits for the
 * calendar_write request and then lets the UI settle, so stored records are read only after the
 * server has them. The edit tests change events seeded through CalendarScreens and look them up
 * again by id.
 */
package com.Miraria.GlobalGroupware.calendar;

import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.menu;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.rows;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.stored;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarWriteTest {
	/**
	 * The yyyy.MM.dd form in which the stored record's startdate, enddate and repeatdate values
	 * are compared.
	 */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy.MM.dd");

	@Test
	public void writeATimedRepeatingEventWithCategoryPlaceMemoAndAlarms() throws Exception {
		LocalDate day = LocalDate.now();
		CalendarActivity a = writeScreen();
		((EditText) a.findViewById(R.id.editTextTitle)).setText("Design workshop");
		((EditText) a.findViewById(R.id.editTextPlace)).setText("Studio 3");
		((EditText) a.findViewById(R.id.editTextMemo)).setText("Bring sketches");
		pickDate(a, R.id.textViewDateFrom, day);
		pickTime(a, R.id.textViewTimeFrom, 13, 30);
		pickTime(a, R.id.textViewTimeTo, 15, 0);
		((CheckBox) a.findViewById(R.id.cbRepeat)).setChecked(true);
		((RadioButton) a.findViewById(R.id.radioButtonDaily)).setChecked(true);
		((SeekBar) a.findViewById(R.id.seekBarRepeatTime)).setProgress(2);
		((RadioButton) a.findViewById(R.id.radioButtonLimited)).setChecked(true);
		pickDate(a, R.id.textViewDateUntil, day.plusDays(6));
		((RadioButton) a.findViewById(R.id.radioButtonHigh)).setChecked(true);
		((Spinner) a.findViewById(R.id.spinnerCategory)).setSelection(1, false);
		((CheckBox) a.findViewById(R.id.cbNotification)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cbMail)).setChecked(true);
		// Counted before the save so that the later calendar_view wait matches only the month
		// reload that follows this save.
		int sent = SignedIn.server.requests().size();
		save(a);

		assertEquals("The event was saved.", ShadowToast.getTextOfLatestToast());
		JsonObject e = stored("calendar", "subject", "Design workshop");
		assertEquals("1", e.get("folder").getAsString());
		assertEquals("1", e.get("catseq").getAsString());
		assertEquals("Studio 3", e.get("location").getAsString());
		assertEquals("Bring sketches", e.get("content").getAsString());
		assertEquals(day.format(DATE), e.get("startdate").getAsString());
		assertEquals(13, e.get("starthour").getAsInt());
		assertEquals(30, e.get("startmin").getAsInt());
		assertEquals(15, e.get("endhour").getAsInt());
		assertEquals(3, e.get("priority").getAsInt());
		assertEquals(1, e.get("rtype").getAsInt());
		assertEquals(2, e.get("frequency").getAsInt());
		assertEquals(day.plusDays(6).format(DATE), e.get("repeatdate").getAsString());
		assertEquals("FREQ=DAILY;INTERVAL=2;UNTIL=" + day.plusDays(6).format(DateTimeFormatter.BASIC_ISO_DATE),
				e.get("rrule").getAsString());
		assertEquals(1, e.get("alarm_mail").getAsInt());
		assertEquals(0, e.get("alarm_sms").getAsInt());
		// A successful save is expected to remove the "write" fragment and return to the month,
		// where today's rows must now list the event.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("write"));
		SignedIn.waitForRequest("do=calendar_view", sent);
		assertTrue(rows(today(a)).toString().contains("Design workshop"));
	}

	@Test
	public void writeAnAllDayEvent() throws Exception {
		LocalDate day = LocalDate.now().plusDays(1);
		CalendarActivity a = writeScreen();
		((EditText) a.findViewById(R.id.editTextTitle)).setText("Company holiday");
		a.findViewById(R.id.imageViewWholeDay).performClick();
		pickDate(a, R.id.textViewDateFrom, day);
		save(a);
		JsonObject e = stored("calendar", "subject", "Company holiday");
		assertEquals(1, e.get("allday").getAsInt());
		assertEquals(day.format(DATE), e.get("enddate").getAsString());
		assertEquals(day.format(DateTimeFormatter.BASIC_ISO_DATE), e.get("dtstart").getAsString());
		assertEquals(0, e.get("rtype").getAsInt());
	}

	@Test
	public void timeZonePickerSetsTheEventsZone() throws Exception {
		final CalendarActivity a = writeScreen();
		((EditText) a.findViewById(R.id.editTextTitle)).setText("Call with Tokyo office");
		// The picker Intent is only sent after the zone list has arrived, so the wait peeks
		// without taking the Intent. The Intent is then taken for real below.
		a.findViewById(R.id.btTimeZone).performClick();
		// The picker starts once the time zones have come.
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowActivity.IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
				return next != null && next.intent.getComponent().getClassName().equals(CalTimeZonePicker.class.getName());
			}
		});
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CalTimeZonePicker.class.getName(), started.intent.getComponent().getClassName());
		// Robolectric does not launch the picker itself, so it is built from the started Intent.
		// Picking a row must finish it with a result that is then handed back to the write screen.
		CalTimeZonePicker picker = org.robolectric.Robolectric.buildActivity(CalTimeZonePicker.class, started.intent)
				.setup().get();
		android.widget.ListView zones = picker.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(android.R.id.list);
		CalendarScreens.clickRow(zones, "Asia/Tokyo");
		assertTrue(picker.isFinishing());
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The button label is the city part of the zone id followed by its offset in brackets. The
		// same zone id and offset are then stored as separate fields.
		assertEquals("Tokyo(+09:00)", ((TextView) a.findViewById(R.id.btTimeZone)).getText().toString());
		save(a);
		JsonObject e = stored("calendar", "subject", "Call with Tokyo office");
		assertEquals("Asia/Tokyo", e.get("country_zone").getAsString());
		assertEquals("+09:00", e.get("time_zone").getAsString());
	}

	@Test
	public void guestsByEmail() throws Exception {
		CalendarActivity a = writeScreen();
		((EditText) a.findViewById(R.id.editTextTitle)).setText("Supplier visit");
		a.findViewById(R.id.btGuest).performClick();
		SignedIn.idle(300);
		((EditText) a.findViewById(R.id.edEmail)).setText("not an address");
		a.findViewById(R.id.ivAdd).performClick();
		assertEquals(a.getString(R.string.setting_this_mail_invalid_message), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edEmail)).setText("carol@supplier.test");
		a.findViewById(R.id.ivAdd).performClick();
		((EditText) a.findViewById(R.id.edComment)).setText("Parking at gate 2");
		// This ibSave belongs to the guest screen, not the event. It closes that screen and writes
		// the guest list onto the btGuest label; the event itself is saved by save below.
		menu(a, R.id.ibSave);
		assertEquals("carol@supplier.test", ((TextView) a.findViewById(R.id.btGuest)).getText().toString());
		save(a);
		JsonObject e = stored("calendar", "subject", "Supplier visit");
		assertEquals("carol@supplier.test", e.get("attendance").getAsString());
		assertEquals("Parking at gate 2", e.get("attendance_comment").getAsString());
	}

	@Test
	public void guestsFromTheContactPicker() throws Exception {
		CalendarActivity a = writeScreen();
		((EditText) a.findViewById(R.id.editTextTitle)).setText("Sales kick-off");
		a.findViewById(R.id.btGuest).performClick();
		SignedIn.idle(300);
		a.findViewById(R.id.ivSearch).performClick();
		// Walks the contact picker from company to department to person, and the chosen person's
		// address must then appear in the guest mail list.
		Screens.pickContacts(a, "Example Company", "Management", "Carol Choi");
		assertTrue(CalendarScreens.text(a.findViewById(R.id.lnMailList)).contains("carol@example.test"));
		menu(a, R.id.ibSave);
		save(a);
		assertEquals("carol@example.test", stored("calendar", "subject", "Sales kick-off").get("attendance").getAsString());
	}

	@Test
	public void editMakesAnEventWeeklyAndItShowsOnEachWeeksDay() throws Exception {
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		String id = CalendarScreens.calendar("Edit plan");
		JsonObject e = CalendarScreens.event(id, "Piano lesson", first, 17);
		CalendarActivity a = editFromTheMonth("Edit plan", first, "Piano lesson");
		assertEquals("Piano lesson", ((EditText) a.findViewById(R.id.editTextTitle)).getText().toString());
		((EditText) a.findViewById(R.id.editTextTitle)).setText("Piano lessons");
		((CheckBox) a.findViewById(R.id.cbRepeat)).setChecked(true);
		((RadioButton) a.findViewById(R.id.radioButtonWeekly)).setChecked(true);
		// The toggle buttons are ordered from Sunday, matching getValue() % 7. For example,
		// Wednesday gives 3 and picks the Wednesday toggle, while Sunday gives 7 % 7 = 0.
		int[] days = { R.id.toggleButtonSun, R.id.toggleButtonMon, R.id.toggleButtonTue, R.id.toggleButtonWed,
				R.id.toggleButtonThu, R.id.toggleButtonFri, R.id.toggleButtonSat };
		a.findViewById(days[first.getDayOfWeek().getValue() % 7]).performClick();
		int sent = SignedIn.server.requests().size();
		save(a);

		JsonObject stored = SignedIn.server.store().find("calendar", e.get("id").getAsString());
		assertEquals("Piano lessons", stored.get("subject").getAsString());
		assertEquals(2, stored.get("rtype").getAsInt());
		assertEquals("", stored.get("repeatdate").getAsString());
		assertEquals("FREQ=WEEKLY;INTERVAL=1;BYDAY=" + first.getDayOfWeek().toString().substring(0, 2),
				stored.get("rrule").getAsString());
		SignedIn.waitForRequest("do=calendar_view", sent);
		ListView day = (ListView) a.findViewById(R.id.lv_calendar);
		// Weeks 1 to 3 after day 1 reach at most day 23, so every tapped day stays inside the
		// loaded month. Each same weekday must list the event, and each following day must list
		// nothing.
		for (int week = 1; week <= 3; week++) {
			CalendarScreens.tapDay(a, first.plusWeeks(week));
			assertTrue(rows(day).toString().contains("Piano lessons"));
			CalendarScreens.tapDay(a, first.plusWeeks(week).plusDays(1));
			assertEquals(0, rows(day).size());
		}
	}

	@Test
	public void editKeepsTheEndOfARepeat() throws Exception {
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		String id = CalendarScreens.calendar("Course plan");
		JsonObject e = CalendarScreens.event(id, "Evening course", first, 19);
		JsonObject rule = SignedIn.server.store().find("calendar", e.get("id").getAsString());
		rule.addProperty("rtype", 1);
		rule.addProperty("frequency", 1);
		rule.addProperty("repeatdate", first.plusDays(9).format(DATE));
		CalendarActivity a = editFromTheMonth("Course plan", first, "Evening course");
		assertTrue(((RadioButton) a.findViewById(R.id.radioButtonLimited)).isChecked());
		save(a);
		assertEquals(first.plusDays(9).format(DATE), rule.get("repeatdate").getAsString());
	}

	@Test
	public void anEndBeforeTheStartIsRefused() throws Exception {
		CalendarActivity a = writeScreen();
		((EditText) a.findViewById(R.id.editTextTitle)).setText("Backwards meeting");
		pickDate(a, R.id.textViewDateFrom, LocalDate.now());
		pickTime(a, R.id.textViewTimeFrom, 16, 0);
		pickTime(a, R.id.textViewTimeTo, 10, 0);
		int sent = SignedIn.server.requests().size();
		menu(a, R.id.ibSave);
		assertEquals(a.getString(R.string.date_time_valid_error), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, SignedIn.server.requests().size());
		assertNull(stored("calendar", "subject", "Backwards meeting"));
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("write"));
	}

	@Test
	public void aSubjectIsRequired() throws Exception {
		// A save with an empty title must show the missing-subject warning and send no request.
		CalendarActivity a = writeScreen();
		int sent = SignedIn.server.requests().size();
		menu(a, R.id.ibSave);
		assertEquals(a.getString(R.string.warning_missing_sub_content), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, SignedIn.server.requests().size());
	}

	/** The write screen opened from the month view of "My calendar", once its categories came. */
	static CalendarActivity writeScreen() throws Exception {
		final CalendarActivity a = SignedIn.open("calendar");
		// The write button becomes visible only after the month has loaded, so the click is not
		// made before then.
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.write).getVisibility() == View.VISIBLE;
			}
		});
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.write).performClick();
		// Only a config request sent after this click ends the wait.
		SignedIn.waitForRequest("mode=config", sent);
		SignedIn.idle(200);
		return a;
	}

	/** Opens a calendar, taps a day of its month, and the edit action of an event listed there. */
	static CalendarActivity editFromTheMonth(String calendar, LocalDate date, String title) throws Exception {
		CalendarActivity a = CalendarScreens.openCalendar(calendar);
		CalendarScreens.tapDay(a, date);
		ListView day = (ListView) a.findViewById(R.id.lv_calendar);
		// Building a fresh row view for the event's position and clicking its edit icon stands in
		// for tapping the icon in the list. The chosen "Edit" action then loads the event, and the
		// mode=view request marks when the form is filled.
		day.getAdapter().getView(CalendarScreens.row(day, title), null, day).findViewById(R.id.ivEdit).performClick();
		int sent = SignedIn.server.requests().size();
		CalendarScreens.action("Edit");
		SignedIn.waitForRequest("mode=view", sent);
		SignedIn.idle(300);
		return a;
	}

	static void save(CalendarActivity a) throws Exception {
		// Counting first makes the wait match only the calendar_write request sent by this save.
		int sent = SignedIn.server.requests().size();
		menu(a, R.id.ibSave);
		SignedIn.waitForRequest("do=calendar_write", sent);
		SignedIn.idle(300);
	}

	/** Taps a date field and answers the date picker it starts as the picker does. */
	static void pickDate(CalendarActivity a, int field, LocalDate date) throws Exception {
		a.findViewById(field).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The day goes in "data", a zero-based month in "data1" (for example, March becomes 2),
		// and the year in "data2". The field id goes in "data3" so that the screen knows which
		// date field to fill.
		Intent result = new Intent().putExtra("data", date.getDayOfMonth()).putExtra("data1", date.getMonthValue() - 1)
				.putExtra("data2", date.getYear()).putExtra("data3", field);
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
		SignedIn.idle(100);
	}

	static void pickTime(CalendarActivity a, int field, int hour, int minute) throws Exception {
		a.findViewById(field).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The hour goes in "data4" and the minute in "data5", again with the field id in "data3"
		// so that the start and end time fields can be told apart.
		Intent result = new Intent().putExtra("data4", hour).putExtra("data5", minute).putExtra("data3", field);
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
		SignedIn.idle(100);
	}
}
