/*
 * Checks the time card menu against the test server: the department tree seen by an admin and by a
 * plain member, a member's month calendar with a tapped day's cards, the month statistics and the
 * month list. Each test seeds punches with punch() and opens the menu through TimecardScreen.open.
 * It then reads screens back with shown(), which flattens the visible text into bracketed strings
 * that are compared whole or in part. The company time zone is set around each test so that the
 * seeded yyyyMMdd dates and the screens' months agree.
 */
package com.Miraria.GlobalGroupware.timecard;

import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.click;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.day;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.open;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.otherDay;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.punch;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.screen;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.shown;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.views.calendarview.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tai.timecard.TimeCard_Activity;

/** The time card menu from the home screen against the stand-in: the tree and a member's month. */
@RunWith(RobolectricTestRunner.class)
public class TimecardTest {

	@Before
	public void companyTime() {
		TimecardScreen.companyTime();
	}

	@After
	public void deviceTime() {
		TimecardScreen.deviceTime();
	}

	@Test
	public void treeShowsMyCalendarAndForAnAdminTheOrganizationAndTheDepartmentsWithTheirMembers() throws Exception {
		// alice sees Administration and the departments below My calendar.
		TimeCard_Activity screen = open("alice");
		ListView tree = (ListView) screen(screen, "tree").findViewById(R.id.listView);
		String rows = shown(tree);
		// startsWith leaves room for rows after Sales; Management and Development start open and
		// list their members.
		assertTrue(rows, rows.startsWith("[My time card][My calendar][Administration][Organization status][Member settings]"
				+ "[Departments][Management][Alice Kim][Carol Choi][Development][Mobile Team][Bob Lee][Dave Jung][Sales]"));
		// the sub-department's members are two levels down: its icon opens it
		assertFalse(rows, rows.contains("Erin Han"));
		// Walks the adapter rather than the ListView's children, so rows off screen are found too;
		// if no row matched, the loop would run past the adapter's end and fail.
		int team = 0;
		while (!shown(tree.getAdapter().getView(team, null, tree)).contains("[Mobile Team]")) {
			team++;
		}
		// The row's icon, not the row, opens the sub-department; after it Erin Han is listed under
		// Mobile Team ahead of Bob Lee.
		tree.getAdapter().getView(team, null, tree).findViewById(R.id.imageView).performClick();
		SignedIn.idle(100);
		assertTrue(shown(tree), shown(tree).contains("[Mobile Team][Erin Han][Bob Lee]"));
	}

	@Test
	public void aUnitClosedAndOpenedAgainShowsItsSubUnitClosedAndItsIconOpensIt() throws Exception {
		TimeCard_Activity screen = open("alice");
		ListView tree = (ListView) screen(screen, "tree").findViewById(R.id.listView);
		// Opens Mobile Team, closes and reopens Development, then clicks Mobile Team's icon again.
		// Development reopens with Mobile Team closed, so the last click opens it and Erin Han
		// shows.
		for (String unit : new String[] { "Mobile Team", "Development", "Development", "Mobile Team" }) {
			icon(tree, unit).performClick();
			SignedIn.idle(100);
		}
		assertTrue(shown(tree), shown(tree).contains("[Development][Mobile Team][Erin Han][Bob Lee][Dave Jung][Sales]"));
	}

	@Test
	public void aMemberWhoIsNoAdminSeesOnlyHisOwnCalendar() throws Exception {
		// dave's tree stops after My calendar, with no Administration or departments.
		TimeCard_Activity screen = open("dave");
		assertEquals("[My time card][My calendar]", shown(screen(screen, "tree").findViewById(R.id.listView)));
	}

	@Test
	public void myMonthMarksMyCardsAndATappedDayListsItsCards() throws Exception {
		// Puts two cards on another day of this month and one on the 2nd of next month, so both
		// the day list and the month change get checked.
		int day = otherDay();
		punch("alice", day(0, day), 1, "08", "55", "", "", "", "", true);
		punch("alice", day(0, day), 3, "14", "00", "16", "30", "Client office", "Demo", false);
		punch("alice", day(1, 2), 1, "09", "01", "", "", "", "", true);
		TimeCard_Activity screen = open("alice");
		Screens.clickRow((ListView) screen(screen, "tree").findViewById(R.id.listView), "My calendar");
		// The first month request carries the full yyyyMMdd of day 1, with dept_no and user_no
		// empty.
		SignedIn.waitForRequest("/ngw/timecard/user/calendar/?date=" + day(0, 1) + "&dept_no=&user_no=", 0);
		View month = screen(screen, "calendar_fragment");
		CalendarView calendar = (CalendarView) month.findViewById(R.id.calendar_view);
		tapDay(calendar, day);
		// The day list shows each card's kind and time; outside work joins start and end with ~
		// and puts the place in brackets.
		assertEquals("[Punch in][08:55][Outside work][14:00~16:30(Client office)]", shown(month.findViewById(R.id.lv_calendar)));

		// The next-month arrow sends only yyyyMM (substring 0 to 6), unlike the full date of the
		// first request.
		click(TimecardScreen.nextMonth(calendar), "/ngw/timecard/user/calendar/?date=" + day(1, 1).substring(0, 6) + "&dept_no=&user_no=");
		tapDay(calendar, 2);
		assertEquals("[Punch in][09:01]", shown(month.findViewById(R.id.lv_calendar)));
	}

	@Test
	public void monthStatisticsCountEachKindTheArrowsChangeTheMonthAndTheCalendarButtonShowsThatMonth() throws Exception {
		// heidi gets two punch-ins this month, a kind 4 card on the 2nd, and a kind 7 card with
		// only an end time on the 5th of last month.
		punch("heidi", day(0, 1), 1, "09", "00", "", "", "", "", true);
		punch("heidi", day(0, 2), 1, "09", "10", "", "", "", "", true);
		punch("heidi", day(0, 2), 4, "", "", "", "", "Busan", "", false);
		punch("heidi", day(-1, 5), 7, "", "", "18", "00", "", "", true);
		TimeCard_Activity screen = open("heidi");
		Screens.clickRow((ListView) screen(screen, "tree").findViewById(R.id.listView), "My calendar");
		SignedIn.waitForRequest("/ngw/timecard/user/calendar/?date=" + day(0, 1) + "&dept_no=&user_no=", 0);
		click(screen(screen, "calendar_fragment").findViewById(R.id.imageButtonPie),
				"/ngw/timecard/stats/month?date=" + day(0, 1).substring(0, 6) + "&dept_no=&user_no=");
		View stats = screen(screen, "statistic_fragment");
		// Empty texts are dropped by replace("[]", "") before the compare; the kind 4 card is
		// counted as a business trip.
		assertEquals("[" + month(0) + "][Punch in][2][Punch out][0][Late arrival][0][Early leave][0][Absence][0][Sick leave][0]"
				+ "[Outside work][0][Business trip][1][Training][0][Overtime][0]", shown(stats).replace("[]", ""));

		// The back arrow asks for last month's stats, where the kind 7 card counts as one punch
		// out.
		click(stats.findViewById(R.id.calendarview_month_back), "/ngw/timecard/stats/month?date=" + day(-1, 1).substring(0, 6) + "&dept_no=&user_no=");
		assertTrue(shown(stats), shown(stats).contains("[" + month(-1) + "][Punch in][0][Punch out][1]"));

		// The calendar button opens the calendar at the stats' month, so tapping the 5th shows
		// last month's card with its end time.
		click(stats.findViewById(R.id.imageButtonCalenar), "/ngw/timecard/user/calendar/?date=" + day(-1, 1).substring(0, 6) + "&dept_no=&user_no=");
		CalendarView calendar = (CalendarView) screen(screen, "calendar_fragment").findViewById(R.id.calendar_view);
		tapDay(calendar, 5);
		assertEquals("[Punch out][18:00]", shown(screen(screen, "calendar_fragment").findViewById(R.id.lv_calendar)));
	}

	@Test
	public void monthListShowsEachDayWithItsCardsAndADaysButtonOpensThePunchFormForIt() throws Exception {
		punch("dave", day(0, 4), 1, "08", "30", "", "", "", "", true);
		punch("dave", day(0, 4), 7, "", "", "17", "45", "", "Left early for a visit", true);
		TimeCard_Activity screen = open("dave");
		Screens.clickRow((ListView) screen(screen, "tree").findViewById(R.id.listView), "My calendar");
		SignedIn.waitForRequest("/ngw/timecard/user/calendar/?date=" + day(0, 1) + "&dept_no=&user_no=", 0);
		screen(screen, "calendar_fragment").findViewById(R.id.imageButtonList).performClick();
		SignedIn.idle(200);
		View list = screen(screen, "view_calendar_fragment");
		String d = day(0, 4);
		// The list heads each day as yyyy.MM.dd, cut from the yyyyMMdd string at 4, 6 and 8.
		String heading = d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6, 8);
		String shown = shown(list);
		assertTrue(shown, shown.contains("[" + month(0) + "]"));
		assertTrue(shown, shown.contains("[" + heading + "][Punch in][08:30][Punch out][17:45]["));

		ListView days = (ListView) list.findViewById(R.id.calendarview_list_date);
		int row = 0;
		// Only a date heading row equals the bracketed heading with nothing else, and its edit
		// button opens the add form for that day.
		while (!shown(days.getAdapter().getView(row, null, days)).equals("[" + heading + "]")) {
			row++;
		}
		click(days.getAdapter().getView(row, null, days).findViewById(R.id.timeCardEdit), "/ngw/timecard/user/add?date=" + d);
		String form = shown(screen(screen, "add_time_card_fragment"));
		// The form's title drops leading zeros through Integer.parseInt, and its time button shows
		// the day's punch-in in brackets.
		assertTrue(form, form.startsWith("[" + Integer.parseInt(d.substring(0, 4)) + "."
				+ Integer.parseInt(d.substring(4, 6)) + "." + Integer.parseInt(d.substring(6, 8)) + "][Type][Punch in][Time  (08:30)]"));

		// Back leaves the form and returns to the list fragment before its next-month arrow is
		// used.
		screen.onBackPressed();
		SignedIn.idle(200);
		click(screen(screen, "view_calendar_fragment").findViewById(R.id.calendarview_month_next),
				"/ngw/timecard/user/calendar/?date=" + day(1, 1).substring(0, 6) + "&dept_no=&user_no=");
		assertTrue(shown(screen(screen, "view_calendar_fragment")).contains("[" + month(1) + "]"));
	}

	/** The open/close icon of the tree row showing this text. */
	private static View icon(ListView tree, String text) {
		// Builds each adapter row fresh and matches the whole flattened text; with no match the
		// test fails with an AssertionError.
		for (int row = 0; row < tree.getAdapter().getCount(); row++) {
			View v = tree.getAdapter().getView(row, null, tree);
			if (shown(v).equals("[" + text + "]")) {
				return v.findViewById(R.id.imageView);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The month a month screen shows in its title (yyyy.MM), this month or some later or earlier. */
	private static String month(int later) {
		// Cuts yyyy and MM from day 1 of the month moved by later, so -1 gives last month and 1
		// next month.
		return day(later, 1).substring(0, 4) + "." + day(later, 1).substring(4, 6);
	}
}
