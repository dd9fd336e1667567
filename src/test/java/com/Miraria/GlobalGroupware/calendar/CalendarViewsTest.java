/*
 * Checks the calendar module's month, week, day and list views, and its calendar tree, against
 * events seeded on the test server through CalendarScreens. Each test seeds its data first, opens
 * the module through SignedIn, switches views with the tree or the view spinner, and waits for the
 * matching server request before reading rows. Week and day views have no rows to read, so they
 * are hit with synthetic touches at computed pixel positions; the tests then read the detail
 * fragment tagged "view" that a hit opens. The month view is driven through
 * CalendarScreens.tapDay.
 */
package com.Miraria.GlobalGroupware.calendar;

import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.calendar;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.clickRow;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.event;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.list;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.openCalendar;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.row;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.rows;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tai.resource.calendar.view.day.DayCalendarView;
import tai.resource.calendar.view.week.WeekCalendarView;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {

	@Test
	public void treeListsMyAndSharedCalendarsAndOpensOne() throws Exception {
		String id = calendar("Tree trip");
		event(id, "Ferry to Jeju", LocalDate.now(), 8);
		event("1", "Not in the trip", LocalDate.now(), 8);
		CalendarActivity a = SignedIn.open("calendar");
		a.findViewById(R.id.ivTree).performClick();
		SignedIn.idle(300);
		List<String> tree = rows(list(a, "tree"));
		// Rows come back with a trailing newline. The expected order is the "My calendars" header,
		// then the existing Team meetings calendar before the new one, and then the "Shared
		// calendars" header.
		assertEquals("My calendars\n", tree.get(0));
		assertTrue(tree.toString(), tree.indexOf("Tree trip\n") > tree.indexOf("Team meetings\n"));
		assertTrue(tree.toString(), tree.indexOf("Shared calendars\n") > tree.indexOf("Tree trip\n"));

		clickRow(list(a, "tree"), "Tree trip");
		final ListView day = (ListView) a.findViewById(R.id.lv_calendar);
		// The day list has no adapter until its data has loaded, so waiting for one avoids reading
		// an empty list.
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return day.getAdapter() != null;
			}
		});
		assertTrue(rows(day).toString().contains("Ferry to Jeju"));
		assertFalse(rows(day).toString().contains("Not in the trip"));
		// The write button is expected to be visible for the opened calendar as well.
		assertEquals(View.VISIBLE, a.findViewById(R.id.write).getVisibility());
	}

	@Test
	public void monthListsTodaysEventsByTimeAndADayTappedLater() throws Exception {
		LocalDate today = LocalDate.now();
		// Picks the last day of the month, or the first day when today is the last day. For
		// example, on the 10th of a 31-day month it gives the 31st, and on the 31st it gives the
		// 1st, so the other day always differs from today and stays in the loaded month.
		LocalDate other = today.getDayOfMonth() == today.lengthOfMonth() ? today.withDayOfMonth(1)
				: today.withDayOfMonth(today.lengthOfMonth());
		event("1", "Late call", today, 20);
		event("1", "Dentist", today, 6).addProperty("startmin", 30);
		event("1", "Holiday", today, 0).addProperty("allday", 1);
		event("1", "Budget review", other, 14);
		CalendarActivity a = SignedIn.open("calendar");
		final ListView day = (ListView) a.findViewById(R.id.lv_calendar);
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return day.getAdapter() != null;
			}
		});
		// The 06:30 row is found by its time text. The check below needs the all-day row found at
		// a non-negative index and placed before 06:30, which must in turn come before the 20:00
		// call.
		int allDay = row(day, "Holiday"), early = row(day, "06:30");
		assertTrue(rows(day).toString(), -1 < allDay && allDay < early && early < row(day, "Late call"));

		tapDay(a, other);
		// The tapped day's row shows its start time followed by that day's month and day, for
		// example "14:00 to " followed by the date in MM-dd form.
		assertTrue(rows(day).toString(), rows(day).toString().contains("14:00 to " + other.format(DateTimeFormatter.ofPattern("MM-dd"))));
		assertTrue(rows(day).toString().contains("Budget review"));
		assertFalse(rows(day).toString().contains("Dentist"));
	}

	@Test
	public void monthRefreshedOnTheFirstStillHoldsTheLastDay() throws Exception {
		LocalDate last = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
		event("1", "Month-end close", last, 15);
		// Each wait counts only requests sent after the count is taken, so the second wait matches
		// the refresh and not the first load.
		int from = SignedIn.server.requests().size();
		CalendarActivity a = SignedIn.open("calendar");
		SignedIn.waitForRequest("do=calendar_view", from);
		SignedIn.idle(300);
		ListView day = (ListView) a.findViewById(R.id.lv_calendar);
		tapDay(a, last.withDayOfMonth(1));
		from = SignedIn.server.requests().size();
		CalendarScreens.menu(a, R.id.ibRefresh);
		SignedIn.waitForRequest("do=calendar_view", from);
		SignedIn.idle(300);
		tapDay(a, last);
		assertTrue(rows(day).toString(), rows(day).toString().contains("Month-end close"));
	}

	@Test
	public void weekShowsTheWeeksEventsAndATapOpensOne() throws Exception {
		LocalDate today = LocalDate.now();
		String id = calendar("Week plan");
		event(id, "Stand-up", today, 9);
		CalendarActivity a = openCalendar("Week plan");
		((Spinner) a.findViewById(R.id.calendar_spinner)).setSelection(1, false);
		// Spinner position 1 is the week view here, as the cast below shows. The wait is for a
		// calendar_view request counted from the total at this point.
		SignedIn.waitForRequest("do=calendar_view", SignedIn.server.requests().size());
		WeekCalendarView week = (WeekCalendarView) a.findViewById(R.id.week_calendar);
		int hours = WeekCalendarView.hourIndicatorWidth;
		// One day column is the width left after the hour column, split seven ways. For example, a
		// width of 800 with a 100 px hour column gives 100 px columns.
		int cell = (week.getWidth() - hours) / 7;
		// The column index comes from getValue() % 7, which puts Sunday at 0 and Monday at 1, and
		// the tap is at the centre of that column. For a Wednesday with the numbers above, x is
		// 100 + 3.5 × 100 = 450 and y is 10.5 × 100 × 2 / 3 = 700.
		tap(week, hours + (today.getDayOfWeek().getValue() % 7 + 0.5f) * cell, 10.5f * cell * 2 / 3);
		assertTrue(detail(a).contains("Stand-up"));
	}

	@Test
	public void dayShowsTheDaysEventsAndATapOpensOne() throws Exception {
		String id = calendar("Day plan");
		JsonObject ferry = event(id, "Ferry ramp greasing", LocalDate.now(), 7);
		ferry.addProperty("startmin", 45);
		ferry.addProperty("endmin", 30);
		event(id, "Quayside cobble relaying", LocalDate.now(), 21).addProperty("startmin", 15);
		CalendarActivity a = openCalendar("Day plan");
		((Spinner) a.findViewById(R.id.calendar_spinner)).setSelection(2, false);
		SignedIn.waitForRequest("do=calendar_view", SignedIn.server.requests().size());
		DayCalendarView day = (DayCalendarView) a.findViewById(R.id.day_calendar);
		int hours = DayCalendarView.hourIndicatorWidth;
		// The first tap is expected to hit nothing, so no "view" fragment may appear. With a width
		// of 1100 and a 100 px hour column, this tap lands at y 900; the second lands at y 800 and
		// must open the 07:45 event.
		tap(day, hours + 10, 9f * (day.getWidth() - hours) / 10);
		assertNull(a.getSupportFragmentManager().findFragmentByTag("view"));
		tap(day, hours + 10, 8f * (day.getWidth() - hours) / 10);
		assertTrue(detail(a).contains("Ferry ramp greasing"));
	}

	@Test
	public void listShowsTheMonthDayByDay() throws Exception {
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		String id = calendar("List plan");
		event(id, "Rent", first, 8);
		event(id, "Invoices", first.plusDays(1), 8);
		event(id, "Last month", first.minusDays(1), 8);
		CalendarActivity a = openCalendar("List plan");
		((Spinner) a.findViewById(R.id.calendar_spinner)).setSelection(3, false);
		SignedIn.waitForRequest("do=calendar_view", SignedIn.server.requests().size());
		List<String> rows = rows((ListView) a.findViewById(R.id.list_resource));
		// Four rows are expected: a header for day 1 that starts with its yyyy.MM.dd date, then
		// the first event, then a header for day 2, then its event. The previous month's event is
		// left out.
		assertEquals(4, rows.size());
		assertTrue(rows.get(0).startsWith(first.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))));
		assertTrue(rows.get(1).contains("Rent"));
		assertTrue(rows.get(3).contains("Invoices"));

		// Going back one month must load the event that falls before day 1.
		a.findViewById(R.id.calendarview_month_back).performClick();
		SignedIn.waitForRequest("do=calendar_view", SignedIn.server.requests().size());
		assertTrue(rows((ListView) a.findViewById(R.id.list_resource)).toString().contains("Last month"));
	}

	/** The detail screen's text once it has loaded. */
	static String detail(CalendarActivity a) throws Exception {
		// Starting the count at 0 means that any mode=view request recorded so far, not just a new
		// one, ends the wait.
		SignedIn.waitForRequest("mode=view", 0);
		SignedIn.idle(300);
		return CalendarScreens.text(a.getSupportFragmentManager().findFragmentByTag("view").getView());
	}

	/** A tap on a week or day view: down and up at one spot, confirmed once no second tap comes. */
	private static void tap(View view, float x, float y) throws Exception {
		// Both events share one down time, so the view treats them as a single gesture lasting 50
		// ms. Idling the main looper for 500 ms lets the pending single-tap confirmation run
		// before the caller reads the result.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		SignedIn.idle(300);
	}

}
