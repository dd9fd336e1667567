/*
 * Checks the HR record screens by opening each one from the module tree as an HR administrator
 * through OrgScreen.openRow. The tests then read back the rows, group titles and "label: value"
 * children that the screens render. The work status tests also drive the date range: pickDate
 * answers the date picker with a chosen date. They compare the server's request count before and
 * after to tell whether the screen asked for new data. Each test builds its own activity from the
 * signed-in home screen.
 */
package com.Miraria.GlobalGroupware.organization;

import static com.Miraria.GlobalGroupware.organization.OrgScreen.children;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.groups;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.list;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.names;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.openRow;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.picker.DatePickerActivity;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The HR records: work status, department history, appointments, consulting, resigners, sanctions. */
@RunWith(RobolectricTestRunner.class)
public class OrgRecordsTest {

	/** Taps a date of the work status range and answers the date picker with this date. */
	private static void pickDate(OrganizationActivity screen, int id, int year, int month0, int day) throws Exception {
		// The click goes to a view inside the "work_analysis" fragment, so that fragment must
		// already be shown. The screen then starts the picker for a result, which the next line
		// fetches.
		screen.getSupportFragmentManager().findFragmentByTag("work_analysis").getView().findViewById(id).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DatePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The month is zero-based, as Calendar's is: picking year - 1, 11, 1 yields the request
		// text st_date=<last year>1201, which is December 1st. The extras carry day, month and
		// year under data, data1 and data2.
		Intent picked = new Intent().putExtra("data", day).putExtra("data1", month0).putExtra("data2", year);
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, picked);
	}

	private static String summary(OrganizationActivity screen, int row) {
		// Reads the row through OrgScreen.rows, so a "more" footer wrapped around the adapter
		// cannot shift the position. tvStatus holds the days, late and absent summary.
		View v = OrgScreen.rows(list(screen, "work_analysis")).getView(row, null, list(screen, "work_analysis"));
		return ((TextView) v.findViewById(R.id.tvStatus)).getText().toString();
	}

	@Test
	public void workStatusSumsThePickedRangeAndOpensAYearByMonth() throws Exception {
		OrganizationActivity screen = openRow("Work status");
		// With the default range, Alice's summary counts 60 days. Moving the start back to
		// December 1st of last year adds 21 days and one absence, which gives the second
		// assertion.
		assertEquals("60 days, 3 late, 1 absent", summary(screen, names(screen, "work_analysis").indexOf("Alice Kim")));
		// The count is taken before the pick so the wait matches only the reload that the new
		// start date causes.
		int from = SignedIn.server.requests().size();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		pickDate(screen, R.id.tvDateFrom, year - 1, 11, 1);
		SignedIn.waitForRequest("st_date=" + (year - 1) + "1201", from);
		assertEquals("81 days, 3 late, 2 absent", summary(screen, names(screen, "work_analysis").indexOf("Alice Kim")));
		// Tapping a person opens a month-by-month view of the current year, one group per month
		// from January through March; the first child of the first group is the days worked.
		tapRow(screen, "work_analysis", "Alice Kim", "/ngw/hr/workanalysis/work_status_list?uno=1001");
		assertEquals(Arrays.asList(year + "-01", year + "-02", year + "-03"), groups(screen, "wdt"));
		assertEquals("Days worked: 20", children(screen, "wdt", 0).get(0));
	}

	@Test
	public void workStatusRefusesAnEndBeforeTheStart() throws Exception {
		OrganizationActivity screen = openRow("Work status");
		int from = SignedIn.server.requests().size();
		// June 1st of last year lies before the range's start, so the screen shows the date error
		// toast and sends nothing. The request count must still equal the count taken before the
		// pick after the idle wait.
		pickDate(screen, R.id.tvDateTo, Calendar.getInstance().get(Calendar.YEAR) - 1, 5, 1);
		SignedIn.idle(300);
		assertEquals(screen.getString(R.string.date_time_valid_error), ShadowToast.getTextOfLatestToast());
		assertEquals(from, SignedIn.server.requests().size());
	}

	@Test
	public void departmentHistoryShowsEachChange() throws Exception {
		OrganizationActivity screen = openRow("Department history");
		// There is one group per stored department history item, each titled by its timestamp;
		// group 3 holds the App Team to Mobile Team move.
		assertEquals(SignedIn.server.items("hr_dept_history").size(), groups(screen, "history").size());
		assertEquals("2005-01-03 09:00:00", groups(screen, "history").get(0));
		assertTrue(children(screen, "history", 3).contains("History: App Team -> Mobile Team"));
	}

	@Test
	public void appointmentsAreTheTransfersAndPromotions() throws Exception {
		OrganizationActivity screen = openRow("Appointments");
		// Groups are per appointment, not per person, which is why Alice Kim appears twice.
		assertEquals(Arrays.asList("Bob Lee", "Erin Han", "Alice Kim", "Alice Kim"), groups(screen, "appointment"));
		assertEquals("Appointment: Transfer (Mobile Team -> Development)", children(screen, "appointment", 0).get(0));
	}

	@Test
	public void consultingListsItsRecords() throws Exception {
		OrganizationActivity screen = openRow("Consulting");
		assertEquals(Arrays.asList("Grace Lim", "Erin Han"), groups(screen, "consulting"));
		assertTrue(children(screen, "consulting", 0).contains("Consulting type: Resignation"));
	}

	@Test
	public void resignersListTheResignations() throws Exception {
		OrganizationActivity screen = openRow("Resigners");
		// The three groups match the three hr_resigner items stored on the server.
		assertEquals(Arrays.asList("Grace Lim", "Judy Seo", "Ivan Park"), groups(screen, "resigner"));
		assertTrue(children(screen, "resigner", 2).contains("Certificate request: Issued"));
		assertEquals(3, SignedIn.server.items("hr_resigner").size());
	}

	@Test
	public void assessmentsListAwardsAndSanctions() throws Exception {
		OrganizationActivity screen = openRow("Awards and sanctions");
		assertEquals(Arrays.asList("Grace Lim", "Bob Lee"), groups(screen, "assessment"));
		// Group order follows the records: Grace Lim's warning comes first, then Bob Lee's award
		// with its writer.
		assertEquals("Type: Warning", children(screen, "assessment", 0).get(0));
		assertEquals("Type: Award", children(screen, "assessment", 1).get(0));
		assertTrue(children(screen, "assessment", 1).contains("Writer: Carol Choi Director"));
	}
}
