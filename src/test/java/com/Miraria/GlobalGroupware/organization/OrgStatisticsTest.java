/*
 * Checks the staff statistics screens. Each test opens a statistic from the HR tree and reads a
 * row's staff count, then either taps the row and compares the staff list it opens, or presses the
 * chart button and inspects the chart drawn in the "chart" fragment. staffOf holds the common path
 * from tree row to the names of the "list" fragment, so most tests reduce to one expected list.
 * Each wait names the expected request path after the request count is noted. The age and
 * years-of-service tests compare the row's count with the list size rather than with fixed names.
 */
package com.Miraria.GlobalGroupware.organization;

import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.list;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.names;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.openRow;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The staff statistics: each opens the staff list filtered by its row; the charts; staff by year. */
@RunWith(RobolectricTestRunner.class)
public class OrgStatisticsTest {

	/** Opens a statistic from the tree, checks a row's staff count and taps it: the staff list it opens. */
	private static List<String> staffOf(String treeRow, String tag, String row, String total) throws Exception {
		// Opens as alice, an HR administrator, because the education statistic opens its staff
		// only for administrators.
		OrganizationActivity screen = openRow(treeRow);
		int at = names(screen, tag).indexOf(row);
		View v = OrgScreen.rows(list(screen, tag)).getView(at, null, list(screen, tag));
		// Statistic rows keep their count either in tvStatus or, in other layouts, in tvEmployee;
		// the fallback lets one helper read both kinds.
		TextView count = (TextView) (v.findViewById(R.id.tvStatus) != null ? v.findViewById(R.id.tvStatus) : v.findViewById(R.id.tvEmployee));
		assertEquals(total, count.getText().toString());
		// A statistic row's tap sends a list_user request, and the names are then read from the
		// fragment tagged "list".
		tapRow(screen, tag, row, "/ngw/org/user/list_user");
		return names(screen, "list");
	}

	@Test
	public void positionsOpenTheirStaff() throws Exception {
		assertEquals(Arrays.asList("Bob Lee", "Dave Jung"), staffOf("By position", "position", "Engineer", "2"));
	}

	@Test
	public void jobCategoryShowsItsDetailWhichOpensItsStaff() throws Exception {
		OrganizationActivity screen = openRow("Job categories");
		assertEquals(Arrays.asList("Management", "Software development", "Sales", "Customer support"), names(screen, "cate"));
		// Job categories take an extra step: a tap first fetches get_job and shows a detail whose
		// first row repeats the category name, and only tvDetail then opens the staff.
		tapRow(screen, "cate", "Software development", "/ngw/org/main/get_job");
		View row = list(screen, "detail").getAdapter().getView(0, null, null);
		assertEquals("Software development", ((TextView) row.findViewById(R.id.tvValue)).getText().toString());
		int from = SignedIn.server.requests().size();
		screen.getSupportFragmentManager().findFragmentByTag("detail").getView().findViewById(R.id.tvDetail).performClick();
		SignedIn.waitForRequest("/ngw/org/user/list_user", from);
		assertEquals(Arrays.asList("Bob Lee", "Dave Jung", "Erin Han"), names(screen, "list"));
	}

	@Test
	public void jobsOpenTheirStaff() throws Exception {
		assertEquals(Arrays.asList("Frank Yoon", "Grace Lim"), staffOf("By job", "job", "Sales", "2"));
	}

	@Test
	public void gendersOpenTheirStaff() throws Exception {
		assertEquals(Arrays.asList("Bob Lee", "Dave Jung", "Frank Yoon"), staffOf("By gender", "gender", "Male", "3"));
	}

	@Test
	public void regionsOpenTheirStaff() throws Exception {
		assertEquals(Arrays.asList("Frank Yoon", "Grace Lim"), staffOf("By region", "region", "Busan", "2"));
	}

	@Test
	public void agesOpenTheirStaff() throws Exception {
		OrganizationActivity screen = openRow("By age");
		List<String> ages = names(screen, "age");
		// Age rows are decade labels. A first label of "30" survives 30 / 10 * 10 unchanged, while
		// "35" would become "30" and fail.
		assertEquals(ages.get(0), "" + Integer.parseInt(ages.get(0)) / 10 * 10);
		View v = OrgScreen.rows(list(screen, "age")).getView(0, null, list(screen, "age"));
		int total = Integer.parseInt(((TextView) v.findViewById(R.id.tvStatus)).getText().toString());
		tapRow(screen, "age", ages.get(0), "/ngw/org/user/list_user");
		// The count shown on the row must equal the number of staff the tap lists, so the test
		// holds for whatever ages the data yields.
		assertEquals(total, names(screen, "list").size());
	}

	@Test
	public void educationsOpenTheirStaffForHrAdministrators() throws Exception {
		// Alice, an administrator, gets the staff list here; OrganizationTest checks that a tap by
		// bob sends no request.
		assertEquals(Arrays.asList("Bob Lee", "Dave Jung", "Erin Han"), staffOf("By education", "education", "University", "3"));
	}

	@Test
	public void licencesOpenTheirHolders() throws Exception {
		// The fragment tag is spelled "license", while the tree row reads "By licence".
		assertEquals(Arrays.asList("Alice Kim", "Bob Lee", "Dave Jung"),
				staffOf("By licence", "license", "Information Processing Engineer", "3"));
	}

	@Test
	public void yearsOfServiceOpenTheirStaff() throws Exception {
		OrganizationActivity screen = openRow("By years of service");
		String first = names(screen, "seniority").get(0);
		View v = OrgScreen.rows(list(screen, "seniority")).getView(0, null, list(screen, "seniority"));
		int total = Integer.parseInt(((TextView) v.findViewById(R.id.tvStatus)).getText().toString());
		tapRow(screen, "seniority", first, "/ngw/org/user/list_user");
		assertEquals(total, names(screen, "list").size());
		// Years of service rows carry the trailing " years" label.
		assertTrue(first.endsWith(" years"));
	}

	@Test
	public void pieChartShowsTheStaffByPosition() throws Exception {
		OrganizationActivity screen = openRow("By position");
		int from = SignedIn.server.requests().size();
		// The chart button fetches get_chart. The chart is the first child of the "chart"
		// fragment's root view, and its type depends on the statistic: pie for position, bar for
		// age, line for staff by year.
		press(screen, R.id.ibChart);
		SignedIn.waitForRequest("/ngw/org/employee/get_chart", from);
		PieChart chart = (PieChart) ((ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("chart").getView()).getChildAt(0);
		// Seven position labels sit on the x axis, with Engineer among them.
		assertEquals(7, chart.getData().getXVals().size());
		assertTrue(chart.getData().getXVals().contains("Engineer"));
	}

	@Test
	public void barChartShowsTheStaffByAge() throws Exception {
		OrganizationActivity screen = openRow("By age");
		int ages = names(screen, "age").size();
		int from = SignedIn.server.requests().size();
		press(screen, R.id.ibChart);
		SignedIn.waitForRequest("/ngw/org/employee/get_chart", from);
		BarChart chart = (BarChart) ((ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("chart").getView()).getChildAt(0);
		// The bar chart has one x label per age row in the list.
		assertEquals(ages, chart.getData().getXVals().size());
	}

	@Test
	public void staffIncreaseAndDecreaseByYearWithItsLineChart() throws Exception {
		OrganizationActivity screen = openRow("Staff increase and decrease");
		android.widget.Adapter rows = list(screen, "status").getAdapter();
		// The last row of the yearly list is the current year, with a total of 8 staff.
		View last = rows.getView(rows.getCount() - 1, null, null);
		assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), ((TextView) last.findViewById(R.id.tvYear)).getText().toString());
		assertEquals("8", ((TextView) last.findViewById(R.id.tvTotal)).getText().toString());
		int from = SignedIn.server.requests().size();
		press(screen, R.id.ibChart);
		SignedIn.waitForRequest("/ngw/org/employee/get_chart", from);
		LineChart chart = (LineChart) ((ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("chart").getView()).getChildAt(0);
		// The line chart has three data sets, and the first is labelled Staff.
		assertEquals(3, chart.getData().getDataSetCount());
		assertEquals("Staff", chart.getData().getDataSets().get(0).getLabel());
	}
}
