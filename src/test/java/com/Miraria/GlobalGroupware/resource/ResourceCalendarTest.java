/*
 * Robolectric tests of a resource's booking views. Each test first stores reservations on the test
 * server through reserve, then opens a room through the menu tree. It then picks a view with show
 * (0 month, 1 week, 2 day, 3 list) and checks what that view lists or opens. Taps are built as
 * MotionEvents at coordinates worked out from the view's layout sizes. Before any action that
 * makes a request, the test takes the request count so that waitForRequest matches only requests
 * sent after it.
 */
package com.Miraria.GlobalGroupware.resource;

import static com.Miraria.GlobalGroupware.resource.ResourceScreens.fragment;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.nextMonthList;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.openDetail;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.openResource;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.reserve;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.rows;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.show;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.tapDay;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.text;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tai.resource.ResourceActivity;
import tai.resource.calendar.view.day.DayCalendarView;
import tai.resource.calendar.view.week.WeekCalendarView;

@RunWith(RobolectricTestRunner.class)
public class ResourceCalendarTest {

	@Test
	public void monthListsTheReservationsOfADayTapped() throws Exception {
		// Dates are offsets from the first of the current month, so plusDays(9) is day 10 and
		// plusDays(2) is day 3, both of which exist in every month.
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		reserve("102", "bob", "Board meeting", first.plusDays(9), first.plusDays(9), "10:00", "12:00", "2");
		// Null times make this an all-day reservation spanning days 1 to 3, so the tap on day 3
		// checks that the last day of a span lists it too.
		reserve("102", "bob", "Workshop", first, first.plusDays(2), null, null, "2");
		ResourceActivity a = openResource("Meeting rooms", "Room B");
		ListView day = (ListView) a.findViewById(R.id.lv_calendar);

		// Tapping a cell fills lv_calendar with that day's reservations. Each row reads as its
		// TextViews' texts with a newline after each, hence "Board meeting\n".
		tapDay(a, first.plusDays(9));
		assertEquals("[Board meeting\n]", rows(day).toString());
		tapDay(a, first.plusDays(2));
		assertEquals("[Workshop\n]", rows(day).toString());

		// Switching to week and back to month must drop the "weeks" fragment and leave the month
		// view still answering taps.
		show(a, 1);
		show(a, 0);
		assertNull(a.getSupportFragmentManager().findFragmentByTag("weeks"));
		tapDay(a, first.plusDays(9));
		// The list is looked up again by id after the switch rather than reusing day.
		assertEquals("[Board meeting\n]", rows((ListView) a.findViewById(R.id.lv_calendar)).toString());
	}

	@Test
	public void weekShowsTheWeeksReservationsAndATapOpensOne() throws Exception {
		LocalDate today = LocalDate.now();
		reserve("103", "bob", "Interviews", today, today, "10:00", "11:00", "2");
		ResourceActivity a = openResource("Meeting rooms", "Room C");
		show(a, 1);
		WeekCalendarView week = (WeekCalendarView) a.findViewById(R.id.week_calendar);
		// The week view has an hour column of hourIndicatorWidth followed by seven equal day
		// columns. getValue() % 7 puts Sunday (7) in column 0 and Monday in column 1. For example,
		// with width 800 and hours 100, cell is 100; a Wednesday tap lands at x = 100 + 3.5 × 100
		// = 450 and y = 11.5 × 100 × 2 / 3 ≈ 766.7.
		int hours = WeekCalendarView.hourIndicatorWidth;
		int cell = (week.getWidth() - hours) / 7;
		tap(week, hours + (today.getDayOfWeek().getValue() % 7 + 0.5f) * cell, 11.5f * cell * 2 / 3);
		assertTrue(text(fragment(a, "detail")).contains("Interviews"));
	}

	@Test
	public void dayShowsTheDaysReservationsAndATapOpensOne() throws Exception {
		reserve("104", "bob", "Training", LocalDate.now(), LocalDate.now(), "10:00", "11:00", "2");
		ResourceActivity a = openResource("Meeting rooms", "Room D");
		show(a, 2);
		DayCalendarView day = (DayCalendarView) a.findViewById(R.id.day_calendar);
		int hours = DayCalendarView.hourIndicatorWidth;
		// The day view is tapped just right of its hour column, at y = 10.5 × (width − hours) /
		// 10.
		tap(day, hours + 10, 10.5f * (day.getWidth() - hours) / 10);
		assertTrue(text(fragment(a, "detail")).contains("Training"));
	}

	@Test
	public void listShowsAReservationOnEachOfItsDays() throws Exception {
		// First of next month; nextMonthList moves the list view there before reading rows.
		LocalDate next = LocalDate.now().withDayOfMonth(1).plusMonths(1);
		reserve("102", "bob", "Trade fair", next.plusDays(1), next.plusDays(3), null, null, "2");
		ResourceActivity a = openResource("Meeting rooms", "Room B");
		List<String> rows = rows(nextMonthList(a));
		for (int day = 0; day < next.lengthOfMonth(); day++) {
			// indexOf gives −1 for a missing title, so row becomes 0. Otherwise row is the line
			// just below the day's title.
			int row = rows.indexOf(title(next.plusDays(day))) + 1;
			// Trade fair must follow the title on offsets 1 to 3 only (the 2nd to the 4th) and on
			// no other day. The message is the whole row list.
			assertEquals(rows.toString(), day >= 1 && day <= 3, row < rows.size() && rows.get(row).contains("Trade fair"));
		}
	}

	@Test
	public void detailShowsAReservationWithCancelAndModifyForItsOwner() throws Exception {
		// The seventh day of next month, reached through next month's list view.
		LocalDate day = LocalDate.now().withDayOfMonth(1).plusMonths(1).plusDays(6);
		reserve("105", "alice", "Sales kickoff", day, day, "13:00", "15:00", "2");
		reserve("105", "bob", "Budget talk", day.plusDays(1), day.plusDays(1), "13:00", "14:00", "2");
		ResourceActivity a = openResource("Meeting rooms", "Room E");
		ListView list = nextMonthList(a);

		openDetail(a, list, day, "Sales kickoff");
		String detail = text(fragment(a, "detail"));
		assertTrue(detail, detail.contains("Resource\nRoom E\nPurpose\nSales kickoff\n"));
		// The detail shows the time as "date HH:mm~date HH:mm", here both on the same day.
		assertTrue(detail, detail.contains(day + " 13:00~" + day + " 15:00"));
		assertTrue(detail, detail.contains("Booked by\nAlice Kim\n"));
		// The button is visible on alice's reservation and invisible on bob's.
		assertEquals(View.VISIBLE, a.findViewById(R.id.board_comment_re_button).getVisibility());

		int sent = SignedIn.server.requests().size();
		a.onBackPressed();
		// Going back from the detail reloads the month. The wait matches the request whose start
		// is the first of that month.
		SignedIn.waitForRequest("fid=105&start=" + day.withDayOfMonth(1), sent);
		openDetail(a, (ListView) a.findViewById(R.id.list_resource), day.plusDays(1), "Budget talk");
		assertTrue(text(fragment(a, "detail")).contains("Bob Lee"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.board_comment_re_button).getVisibility());
	}

	/** A tap on a week or day view: down and up at one spot, confirmed once no second tap comes. */
	private static void tap(View view, float x, float y) throws Exception {
		// Counted before the touch so the wait at the end ignores earlier Detail requests.
		int sent = SignedIn.server.requests().size();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down at the same spot.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the main looper by 500 ms lets the single-tap confirmation fire, and that is
		// what sends the Detail request.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		SignedIn.waitForRequest("type=Detail", sent);
		SignedIn.idle(300);
	}
}
