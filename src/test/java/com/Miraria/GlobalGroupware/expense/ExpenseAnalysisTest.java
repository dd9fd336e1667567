/*
 * Runs the expense module's analyses as erin: the monthly item list with its filters and charts,
 * and the yearly statistics with a use-purpose filter. Erin's two reports are added to the shared
 * server store once, with items dated today and a month back by the server's clock. Each test
 * signs in, expands the analysis section of the tree, taps a row, and reads the group titles of
 * the analysis list after each request. The expected amounts and shares follow from those seeded
 * items.
 */
package com.Miraria.GlobalGroupware.expense;

import static com.Miraria.GlobalGroupware.Screens.action;
import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.fragment;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.groups;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.open;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tapArrow;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tapTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analyses from the home screen against the stand-in: erin's items by month with their
 * charts, and the statistics with their filters. Erin's reports are dated from the stand-in's
 * clock, so the test holds in any month.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseAnalysisTest {
	/**
	 * Set by erinsReports on every call, even when the reports already exist, so each test reads
	 * the server's current date.
	 */
	private static LocalDate today;

	/** Erin's reports, added once (the tests share one stand-in). */
	private static void erinsReports() {
		today = LocalDate.parse(SignedIn.server.store().now("yyyy-MM-dd"));
		// Any existing expense owned by erin means the reports were added by an earlier test, so
		// they are not added twice.
		for (JsonObject e : SignedIn.server.store().items("expense"))
			if ("erin".equals(e.get("owner").getAsString()))
				return;
		// A month back from today, for the single item the previous-month view should show.
		String lastMonth = today.minusMonths(1).toString();
		// The complete report holds two items of today in USD and EUR under use purpose 371, and
		// one item of last month.
		report("complete", item("Taxi in town", "40", "USD", "371", today.toString()),
				item("Museum tickets", "30", "EUR", "371", today.toString()),
				item("Last month's taxi", "25", "USD", "371", lastMonth));
		// The active report's only item is of today, in USD, under use purpose 372.
		report("active", item("Coffee", "10", "USD", "372", today.toString()));
	}

	@Test
	public void monthlyItemsByApprovalAndPeriodWithTheirCharts() throws Exception {
		ExpenseActivity screen = analysis("Monthly", "/ngw/expense/expense/chart_data");
		View page = fragment(screen, "Expense_Analysis").getView();
		// The title shows the year and month, such as "2026-03" taken from "2026-03-15".
		assertEquals("Month (" + today.toString().substring(0, 7) + ")", Screens.text(page, R.id.tvTitleAnalysis));
		// At first only the complete report's items of this month show, and the active one's
		// Coffee is left out.
		assertEquals(Arrays.asList("Taxi in town", "Museum tickets"), items(screen));
		((Spinner) page.findViewById(R.id.spinner_approval)).setSelection(2);
		SignedIn.waitForRequest("/ngw/expense/expense/chart_data", requests() - 1);
		// The third approval choice adds the active report, so Coffee joins the month.
		assertEquals(Arrays.asList("Taxi in town", "Museum tickets", "Coffee"), items(screen));
		int from = requests();
		// The back arrow moves one month earlier, where only last month's taxi was dated.
		page.findViewById(R.id.imgBack).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/chart_data", from);
		assertEquals(Arrays.asList("Last month's taxi"), items(screen));
		from = requests();
		// Returns to the current month, so the chart below is drawn from the month with all three
		// choices' items.
		page.findViewById(R.id.imgCurrent).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/chart_data", from);
		// the chart: spending by use purpose, then by day, a currency at a time
		from = requests();
		press(screen, R.id.ibChart);
		SignedIn.waitForRequest("/ngw/expense/expense/chart_data", from);
		View chart = fragment(screen, "Expense Chart").getView();
		assertEquals("US Dollar", Screens.text(chart, R.id.tvTitle));
		PieChart pie = (PieChart) ((ViewGroup) chart.findViewById(R.id.viewChart)).getChildAt(0);
		// The pie's first slice is the USD share of purpose 371: taxi 40 against coffee 10, so 40
		// / (40 + 10) = 0.8, and the euro item is left out of the dollar chart.
		assertEquals(Arrays.asList("Travel", "Meals"), pie.getData().getXVals());
		assertEquals(0.8f, pie.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0.001f);
		((Spinner) chart.findViewById(R.id.spinner_item_char)).setSelection(1);
		SignedIn.idle(100);
		// The second chart choice replaces the pie with a bar chart by day.
		BarChart bars = (BarChart) ((ViewGroup) chart.findViewById(R.id.viewChart)).getChildAt(0);
		// Today's bar, found by its "MM-dd" label, holds both USD items of today, 40 + 10 = 50.
		assertEquals(50f, bars.getData().getDataSets().get(0).getYVals().get(bars.getData().getXVals()
				.indexOf(today.toString().substring(5))).getVal(), 0.001f);
		press(screen, R.id.ibAdd);
		// Switching the currency through the add menu changes the chart's title to that currency.
		action("Euro");
		assertEquals("Euro", Screens.text(chart, R.id.tvTitle));
	}

	@Test
	public void statisticsAreFilteredByUsePurpose() throws Exception {
		ExpenseActivity screen = analysis("Statistics", "/ngw/expense/expense/analysis_list");
		List<String> year = items(screen);
		assertTrue(year.containsAll(Arrays.asList("Taxi in town", "Museum tickets", "Coffee")));
		// Last month's taxi is in the yearly statistics only when last month falls in the same
		// year, so in January it is left out.
		assertEquals(today.getYear() == today.minusMonths(1).getYear(), year.contains("Last month's taxi"));
		int from = requests();
		press(screen, R.id.ibOption);
		// The option button loads the filter data, and the use-purpose spinner is filled from that
		// answer.
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		View page = fragment(screen, "Expense_Analysis").getView();
		Spinner purposes = (Spinner) page.findViewById(R.id.spinner_use_purpose);
		// Finds the spinner choice whose row text is "Meals" and selects it.
		for (int i = 0; i < purposes.getAdapter().getCount(); i++)
			if ("Meals".equals(Screens.text(purposes.getAdapter().getView(i, null, purposes), android.R.id.text1)))
				purposes.setSelection(i);
		SignedIn.idle(100);
		from = requests();
		page.findViewById(R.id.img_search).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/analysis_list", from);
		// Only Coffee is filed under Meals, the purpose the seed gave as 372.
		assertEquals(Arrays.asList("Coffee"), items(screen));
	}

	/** Opens the module as erin, opens the analyses and taps one. */
	private static ExpenseActivity analysis(String row, String request) throws Exception {
		erinsReports();
		ExpenseActivity screen = open("erin", "erin123");
		tapArrow(screen, "Analysis", "/ngw/expense/expense/tree/section/analysis");
		tapTree(screen, row, request);
		return screen;
	}

	private static List<String> items(ExpenseActivity screen) {
		// The analysis page's item list is an ExpandableListView, and its group titles are the
		// item titles.
		return groups((ExpandableListView) fragment(screen, "Expense_Analysis").getView().findViewById(R.id.listView));
	}

	private static int requests() {
		return SignedIn.server.requests().size();
	}

	private static void report(String status, JsonObject... items) {
		// The period runs from 2000-01-01 to 2099-12-31, so any date from the server's clock falls
		// inside it.
		JsonObject e = JsonParser.parseString("{\"cn\":\"1\",\"owner\":\"erin\",\"title\":\"Erin's expenses\",\"memo\":\"\","
				+ "\"folder\":\"\",\"currency\":\"USD\",\"max_amount\":\"\",\"start_date\":\"2000-01-01\",\"end_date\":\"2099-12-31\","
				+ "\"token\":\"te\",\"granters\":[],\"cc\":[],\"read\":{},\"history\":[]}").getAsJsonObject();
		e.addProperty("status", status);
		JsonArray list = new JsonArray();
		for (JsonObject i : items)
			list.add(i);
		e.add("items", list);
		SignedIn.server.store().add("expense", e);
	}

	private static JsonObject item(String title, String amount, String currency, String purpose, String date) {
		// Each item takes a fresh id from the store, so items added by different tests don't share
		// one.
		JsonObject i = new JsonObject();
		i.addProperty("id", SignedIn.server.store().nextId());
		i.addProperty("title", title);
		i.addProperty("amount", amount);
		i.addProperty("currency", currency);
		i.addProperty("use_purpose", purpose);
		i.addProperty("payment_method", "1");
		i.addProperty("start_use", date);
		i.addProperty("who_use", "erin");
		i.addProperty("creator", "erin");
		i.add("files", new JsonArray());
		return i;
	}
}
