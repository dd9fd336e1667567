/*
 * Checks the depreciation and report screens by reading the texts of rows that their adapters
 * build. The depreciation tests find an asset's group with group, which polls until the list holds
 * it. They then read its child rows, or open the detail and its year-by-year schedule. The report
 * test reads totals and shares per row with rowOf, matches each pie slice to the row of the same
 * status, and switches the dashboard to its category report through the menu.
 */
package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Depreciation list and schedule, the report dashboard and its chart. */
@RunWith(RobolectricTestRunner.class)
public class AssetReportTest {

	@Test
	public void depreciationListShowsFiguresAndSearches() throws Exception {
		AssetManagementActivity screen = open("Depreciation");
		View part = fragment(screen, "TAG_DEPRECATION_FRAGMENT").getView();
		ExpandableListView list = (ExpandableListView) part.findViewById(R.id.list_view);
		int group = group(list, "Work laptop A");
		List<String> figures = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			// Each asset group has five child rows, one label and value pair each, built straight
			// from the adapter with no view to reuse.
			View child = list.getExpandableListAdapter().getChildView(group, i, false, null, list);
			figures.add(text(child, R.id.tvLabel) + ": " + text(child, R.id.tvValue));
		}
		assertEquals("[Asset ID: LT-001, Cost: 1500 USD, Year: 4, Salvage value: 300 USD, Method: Straight line]", figures.toString());

		// The option button comes before typing in the search field. Sending IME_ACTION_SEARCH
		// runs the search, which shows as a request carrying keyword=server, and one group is left
		// afterwards.
		Screens.press(screen, R.id.ibOption);
		EditText keyword = (EditText) part.findViewById(R.id.etSearch);
		keyword.setText("server");
		int from = server.requests().size();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("keyword=server", from);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		group(list, "Build server");
	}

	@Test
	public void depreciationDetailShowsTheScheduleYearByYear() throws Exception {
		AssetManagementActivity screen = open("Depreciation");
		ExpandableListView list = (ExpandableListView) fragment(screen, "TAG_DEPRECATION_FRAGMENT").getView().findViewById(R.id.list_view);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// The detail opens from a click on the group's title view, built from the adapter.
		a.getGroupView(group(list, "Build server"), false, null, list).findViewById(R.id.tv_title).performClick();
		View detail = fragment(screen, "tag_dpc_detail_fragment").getView();
		ListView years = (ListView) detail.findViewById(R.id.lv_depreciation);
		// Six rows cover five years: a first year of six months pushes the last half year into a
		// sixth calendar year, 2021 to 2026.
		SignedIn.waitFor(() -> years.getAdapter().getCount() == 6);
		assertEquals("Build server 9000 1000 5 Year(s) SYD(Sum of the years' digits) 6.0 month(s)", String.join(" ", text(detail, R.id.tv_title),
				text(detail, R.id.tv_cost), text(detail, R.id.tv_salvage), text(detail, R.id.tv_usefull_life),
				text(detail, R.id.tv_depreciation_method), text(detail, R.id.tv_book_value)));
		List<String> rows = new ArrayList<>();
		for (int i : new int[] { 0, 1, 5 }) {
			View row = years.getAdapter().getView(i, null, years);
			rows.add(String.join(" ", text(row, R.id.tv_year), text(row, R.id.tv_first_year), text(row, R.id.tv_depreciation), text(row, R.id.tv_end_year)));
		}
		// The rows agree with sum of the years' digits on a base of 8000 (9000 cost less 1000
		// salvage), with digits 5+4+3+2+1 = 15. A whole first year is 8000×5/15 = 2666.67, and six
		// months of it 1333.33. 2022 takes the other 1333.33 plus half of 8000×4/15 (1066.67),
		// giving 2400.00. The last row takes half of 8000×1/15 (266.67) and ends at the 1000
		// salvage.
		assertEquals("[2021 9000.00 1333.33 7666.67, 2022 7666.67 2400.00 5266.67, 2026 1266.67 266.67 1000.00]", rows.toString());
	}

	@Test
	public void reportCountsByStatusAndByCategoryAndChartsThem() throws Exception {
		AssetManagementActivity screen = open("Report");
		View part = fragment(screen, "TAG_REPORT_FRAGMENT").getView();
		ListView rows = (ListView) part.findViewById(R.id.lv_asset_report);
		// Waiting for one status row makes sure the report has loaded before totals are read. A
		// status with no assets still gets a row showing 0.
		Screens.waitForRow(rows, "Under repair");
		assertEquals("1", text(rowOf(rows, "Disposed"), R.id.tv_total));
		assertEquals("0", text(rowOf(rows, "Lost"), R.id.tv_total));

		Screens.press(screen, R.id.menu_chart);
		ViewGroup frame = (ViewGroup) fragment(screen, "frag_chart_report").getView().findViewById(R.id.frame_asset_report_chart);
		PieData data = ((PieChart) frame.getChildAt(0)).getData();
		// Each slice is labelled with the status whose row shows the same share ("Lost" has none).
		for (Entry e : data.getDataSet().getYVals()) {
			// getXIndex points into the x labels, so each slice's label is a status name. That
			// status's row must show the same percentage once the trailing " %" is stripped.
			String share = text(rowOf(rows, data.getXVals().get(e.getXIndex())), R.id.tv_percent);
			assertEquals(Double.parseDouble(share.replace(" %", "")), e.getVal(), 0.001);
		}
		// The slice count is asserted on its own, since the loop only checks slices that exist.
		assertEquals(4, data.getDataSet().getYVals().size());

		Screens.press(screen, R.id.menu_back);
		Screens.press(screen, R.id.menu_more);
		// The category report reuses the same title view and list, so its title and rows are read
		// from the same part.
		Screens.action(screen.getString(R.string.asset_category_report));
		assertEquals(screen.getString(R.string.asset_category_report), text(part, R.id.tv_title));
		Screens.waitForRow(rows, "Vehicles");
		assertEquals("1", text(rowOf(rows, "Monitors"), R.id.tv_total));
	}

	/**
	 * Builds each row afresh with no convert view and matches on tv_name. It throws AssertionError
	 * at once when no row has the name, so it does not wait for rows to load.
	 */
	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row, R.id.tv_name)))
				return row;
		}
		throw new AssertionError("no row " + name);
	}

	/** The position of an asset's group in the depreciation list, once it shows. */
	private static int group(final ExpandableListView list, final String name) throws Exception {
		// An array slot lets the lambda write the index. It stays -1 until a title matches, so
		// waitFor keeps polling. With two matching titles the later position wins, since the loop
		// does not stop.
		final int[] found = { -1 };
		SignedIn.waitFor(() -> {
			ExpandableListAdapter a = list.getExpandableListAdapter();
			for (int i = 0; i < a.getGroupCount(); i++)
				if (name.equals(text(a.getGroupView(i, false, null, list), R.id.tv_title)))
					found[0] = i;
			return found[0] >= 0;
		});
		return found[0];
	}
}
