/*
 * Robolectric tests drive TimeCard_Activity signed in as "alice" through its administrator
 * screens. They seed punches with TimecardScreen.punch and tap rows, buttons and spinners, then
 * check what the screens show, which requests reach SignedIn.server and what its store holds
 * afterwards. Each action is bracketed the same way: record the request count, act, wait for a
 * request containing a given fragment, then idle. This makes assertions read views only after the
 * response has been handled. The private helpers read views straight from the list adapters rather
 * than from laid-out rows.
 */
package com.Miraria.GlobalGroupware.timecard;

import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.click;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.day;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.open;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.punch;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.punches;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.screen;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.shown;
import static com.Miraria.GlobalGroupware.timecard.TimecardScreen.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tai.timecard.TimeCard_Activity;

/** What a time card administrator does: department and organization status, members' cards and settings. */
@RunWith(RobolectricTestRunner.class)
public class TimecardAdminTest {

	/**
	 * Runs before every test, paired with deviceTime after it.
	 */
	@Before
	public void companyTime() {
		TimecardScreen.companyTime();
	}

	@After
	public void deviceTime() {
		TimecardScreen.deviceTime();
	}

	@Test
	public void departmentStatusCountsEachMembersKindsAndAKindsDetailCountsItByMonth() throws Exception {
		int now = Calendar.getInstance().get(Calendar.MONTH);
		// Picks a month other than the current one: the previous month, except February (1), which
		// uses March (2). For example, January (0) gives (0 + 11) % 12 = 11, December.
		int other = now == 1 ? 2 : (now + 11) % 12;
		// The year is the first four characters of day(0, 1); the third punch builds its date the
		// same way, as year, two-digit month and day 10.
		String year = day(0, 1).substring(0, 4);
		punch("erin", day(0, 1), 8, "09", "20", "", "", "", "", false);
		punch("erin", day(0, 2), 8, "09", "40", "", "", "", "", false);
		// Calendar.MONTH is zero-based, so other + 1 is the month number in the date; other = 11
		// gives "12".
		punch("erin", year + String.format("%02d", other + 1) + "10", 8, "09", "15", "", "", "", "", true);
		TimeCard_Activity screen = open("alice");
		// The status list first loads with empty year and month.
		tapRow((ListView) screen(screen, "tree").findViewById(R.id.listView), "Mobile Team", "/ngw/timecard/dept/status/?dept_no=21&year=&month=&");
		View status = screen(screen, "list");
		ExpandableListView members = (ExpandableListView) status.findViewById(R.id.listView);
		assertEquals("[Mobile Team]", shown(status.findViewById(R.id.tvTitle)));
		assertTrue(shown(members), shown(members).contains("[Erin Han]"));
		String counts = kids(members, 0);
		// Both current-month punches have kind 8 and show as Late arrival 2; kind 8 matches
		// status=8 in the month request further down.
		assertTrue(counts, counts.startsWith("[Punch in][0][Punch out][0][Late arrival][2][Early leave][0]"));

		Spinner months = (Spinner) status.findViewById(R.id.spMonths);
		int from = SignedIn.server.requests().size();
		// The property is set only around setSelection and cleared in finally, so it does not
		// carry into later code.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			// Spinner positions are taken as zero-based months, while the awaited request carries
			// other + 1.
			months.setSelection(other);
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		SignedIn.waitForRequest("/ngw/timecard/dept/status/?dept_no=21&year=" + year + "&month=" + (other + 1) + "&", from);
		SignedIn.idle(200);
		// For the other month only the single punch dated there is counted.
		assertTrue(kids(members, 0), kids(members, 0).contains("[Late arrival][1]"));

		// a member's row opens his month; a kind's count opens that kind month by month through the year
		from = SignedIn.server.requests().size();
		// Tapping the member's group opens his calendar for the first day of the current month.
		members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
		SignedIn.waitForRequest("/ngw/timecard/user/calendar/?date=" + day(0, 1) + "&dept_no=21&user_no=1005", from);
		screen.onBackPressed();
		SignedIn.idle(200);
		// The list is looked up again after going back rather than reusing the earlier reference.
		members = (ExpandableListView) screen(screen, "list").findViewById(R.id.listView);
		members.expandGroup(0);
		int row = 0;
		// After expanding group 0, its children follow it in the adapter's flat positions, so the
		// Late arrival row's position is found by its text.
		while (!shown(members.getAdapter().getView(row, null, members)).startsWith("[Late arrival]")) {
			row++;
		}
		from = SignedIn.server.requests().size();
		members.performItemClick(members.getAdapter().getView(row, null, members), row, row);
		SignedIn.waitForRequest("/ngw/timecard/month/status/?dept_no=21&year=" + year + "&status=8", from);
		SignedIn.idle(200);
		View detail = screen(screen, "dt");
		assertEquals("[Late arrival]", shown(detail.findViewById(R.id.tvTitle)));
		ExpandableListView byMonth = (ExpandableListView) detail.findViewById(R.id.listView);
		String months12 = kids(byMonth, 0);
		String[] names = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
		// The by-month detail indexes English short month names by Calendar.MONTH: 2 in the
		// current month and 1 in the other.
		assertTrue(months12, months12.contains("[" + names[now] + "][2]"));
		assertTrue(months12, months12.contains("[" + names[other] + "][1]"));
	}

	@Test
	public void organizationStatusOfTodayOpensAMembersCardsToApproveAndDelete() throws Exception {
		// The returned objects keep the stored ids, used to check the store after approving and
		// deleting.
		JsonObject in = punch("frank", today(), 1, "08", "58", "", "", "", "", true);
		JsonObject sick = punch("frank", today(), 5, "", "", "", "", "", "Flu", false);
		TimeCard_Activity screen = open("alice");
		tapRow((ListView) screen(screen, "tree").findViewById(R.id.listView), "Organization status",
				"/ngw/timecard/org/status/?status=&start_date=");
		ListView all = (ListView) screen(screen, "org_status").findViewById(R.id.listView);
		String rows = shown(all);
		// A member's row lists each of his cards for today, the sick leave one marked Waiting.
		assertTrue(rows, rows.contains("[Frank Yoon][- Punch in 08:58   \n- Sick leave    Flu Waiting]"));

		tapRow(all, "Frank Yoon", "/ngw/timecard/user/view/?date=" + today() + "&dept_no=30&user_no=1006&tpseq=");
		ExpandableListView cards = (ExpandableListView) screen(screen, "odt").findViewById(R.id.listView);
		assertEquals("[Frank Yoon]", shown(screen(screen, "odt").findViewById(R.id.tvTitle)));
		assertEquals("[Punch in][Sick leave]", shown(cards));
		// Group 1 is the sick leave card; its children pair labels with values.
		assertEquals("[Type][Sick leave][Details][(Waiting)][Comment][Flu]", kids(cards, 1));

		// The awaited view reload is searched from the last request on, which is the approve POST
		// that click already waited for.
		click(header(cards, 1).findViewById(R.id.ibPermit), "POST /ngw/timecard/user/approve");
		SignedIn.waitForRequest("/ngw/timecard/user/view/", SignedIn.server.requests().size() - 1);
		assertEquals("The time card was approved.", ShadowToast.getTextOfLatestToast());
		assertTrue(SignedIn.server.store().find("timecard", sick.get("id").getAsString()).get("approved").getAsBoolean());
		cards = (ExpandableListView) screen(screen, "odt").findViewById(R.id.listView);
		// Once approved, the card's approve button is hidden.
		assertEquals(View.GONE, header(cards, 1).findViewById(R.id.ibPermit).getVisibility());

		click(header(cards, 0).findViewById(R.id.ibDelete), "POST /ngw/timecard/user/delete");
		SignedIn.waitForRequest("/ngw/timecard/user/view/", SignedIn.server.requests().size() - 1);
		assertEquals("The time card was deleted.", ShadowToast.getTextOfLatestToast());
		assertNull(SignedIn.server.store().find("timecard", in.get("id").getAsString()));
		// Only the sick leave punch remains for today, and the list shows only it.
		assertEquals(1, punches("frank", today()).size());
		assertEquals("[Sick leave]", shown(screen(screen, "odt").findViewById(R.id.listView)));
	}

	@Test
	public void theOrganizationPickerOpensAMembersMonthOrADepartmentsStatus() throws Exception {
		TimeCard_Activity screen = open("alice");
		tapRow((ListView) screen(screen, "tree").findViewById(R.id.listView), "Organization status", "/ngw/timecard/org/status/");
		int from = SignedIn.server.requests().size();
		// The org button loads the organization tree for the picker.
		Screens.press(screen, R.id.ibOrg);
		SignedIn.waitForRequest("do=addrbook_tree", from);
		SignedIn.idle(200);
		ListView org = (ListView) screen(screen, "admin_org").findViewById(R.id.listView);
		// In this picker, units are opened through their icon by expand, while a member's row
		// opens his month.
		expand(org, "Example Company");
		expand(org, "Management");
		tapRow(org, "Carol Choi", "/ngw/timecard/user/calendar/?date=" + day(0, 1) + "&dept_no=10&user_no=1003");
		screen.onBackPressed();
		SignedIn.idle(200);
		org = (ListView) screen(screen, "admin_org").findViewById(R.id.listView);
		// A department's row opens its status list.
		tapRow(org, "Sales", "/ngw/timecard/dept/status/?dept_no=30&");
		assertEquals("[Sales]", shown(screen(screen, "list").findViewById(R.id.tvTitle)));
	}

	@Test
	public void memberSettingsShowWorkingTimesAndSpecialWorkAndOneIsDeleted() throws Exception {
		TimeCard_Activity screen = open("alice");
		tapRow((ListView) screen(screen, "tree").findViewById(R.id.listView), "Member settings", "do=addrbook_tree");
		ListView org = (ListView) screen(screen, "admin_org").findViewById(R.id.listView);
		// here a unit's row opens it
		for (String unit : new String[] { "Example Company", "Development", "Mobile Team" }) {
			// Unlike the organization picker, each unit row tap here loads the next level.
			tapRow(org, unit, "do=addrbook_tree");
		}
		tapRow(org, "Erin Han", "/ngw/timecard/config/user/?dept_no=21&user_no=1005");
		View settings = screen(screen, "cf");
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.listView);
		assertEquals("[Erin Han]", shown(settings.findViewById(R.id.tvTitle)));
		// Working-time settings are listed under the period they cover.
		assertEquals("[" + SignedIn.moved("2026-01-01") + " - " + SignedIn.moved("2026-12-31") + "]", shown(list));
		assertEquals("[Working hours][Seoul office][Weekly working hours][09:00-18:00][Saturday working hours][09:00-13:00]"
				+ "[Saturday off][✓]", kids(list, 0));

		((RadioButton) settings.findViewById(R.id.rbRegister)).setChecked(true);
		// Checking rbRegister switches the list to special-work entries, with their own period and
		// fields.
		SignedIn.idle(100);
		assertEquals("[" + SignedIn.moved("2026-07-01") + " - " + SignedIn.moved("2026-08-31") + "]", shown(list));
		assertEquals("[Work type][Summer hours][Work place][Seoul office][Saturday working hours/Work time][08:00 - 17:00]"
				+ "[Holidays][][Repeat][Weekly 1 times\nMon, Wed, Fri]", kids(list, 0));

		click(header(list, 0).findViewById(R.id.ibDelete), "POST /ngw/timecard/config/user_save");
		SignedIn.waitForRequest("/ngw/timecard/config/user/", SignedIn.server.requests().size() - 1);
		assertEquals("The setting was deleted.", ShadowToast.getTextOfLatestToast());
		// Only entry 7202 is removed; entry 7201 stays in the store, and the special-work list is
		// left empty.
		assertNull(SignedIn.server.store().find("timecard_config", "7202"));
		assertEquals("", shown(screen(screen, "cf").findViewById(R.id.listView)));
		assertFalse(SignedIn.server.store().find("timecard_config", "7201") == null);
	}

	/** What a group of an expandable list shows under it when opened. */
	private static String kids(ExpandableListView list, int group) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getChildrenCount(group); i++) {
			// The last child is passed as such, so its view is built as it would be at the end of
			// the group.
			b.append(shown(a.getChildView(group, i, i == a.getChildrenCount(group) - 1, null, list)));
		}
		return b.toString();
	}

	/** A group's header as it shows when opened (with its buttons). */
	private static View header(ExpandableListView list, int group) {
		// Passing isExpanded true gives the opened form of the header, which holds the approve and
		// delete buttons.
		return list.getExpandableListAdapter().getGroupView(group, true, null, list);
	}

	/** Taps the row of a list showing this text and waits for the request it sends. */
	private static void tapRow(ListView list, String text, String request) throws Exception {
		// Counting requests first means waitForRequest only matches ones sent after the tap.
		int from = SignedIn.server.requests().size();
		Screens.clickRow(list, text);
		SignedIn.waitForRequest(request, from);
		SignedIn.idle(200);
	}

	/** Taps the open icon of a unit of the organization picker and waits for its members. */
	private static void expand(ListView list, String text) throws Exception {
		// Waits first, since the picker rows may still be loading.
		Screens.waitForRow(list, text);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			// shown wraps each text in brackets, so a row matches only when its whole text equals
			// the name.
			if (shown(v).equals("[" + text + "]")) {
				click(v.findViewById(R.id.imageView), "do=addrbook_tree");
				return;
			}
		}
		// Fails the test when no row shows the name.
		throw new AssertionError("no row " + text);
	}
}
