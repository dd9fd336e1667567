/*
 * Opens the expense module as different users and checks the navigation tree, the report lists for
 * a user's own folders, the company and its departments, and the cc and shared lists. It also
 * covers selecting and deleting reports, the participants dialog, and paging with the more button.
 * Each action is followed by a wait for the named request, after which lists are compared with the
 * seeded records in the server's store. The paging test adds 25 copied records and removes them in
 * a finally block, so the other tests still see the seeded data.
 */
package com.Miraria.GlobalGroupware.expense;

import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.fragment;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.open;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.reportList;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.reports;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.row;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tapTree;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tapArrow;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import standin.Store;
import com.google.gson.JsonObject;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseListAdapter;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseListCCFragment;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The expense module from the home screen against the stand-in: the tree and the report lists. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

	@Test
	public void treeOpensMyFoldersTheCompanyAndTheAnalyses() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		// Before anything is expanded, the tree holds these six top-level entries.
		assertEquals(Arrays.asList("My expense reports", "Company expense reports", "Cc reports", "Shared with me",
				"Analysis", "Folder settings"), tree(screen));
		// tapArrow expands a row. For "Trips" the request is null, so no request is awaited.
		tapArrow(screen, "My expense reports", "/ngw/expense/expense/tree/all/1");
		tapArrow(screen, "Trips", null);
		tapArrow(screen, "Company expense reports", "GET /ngw/org/tree/group/all/");
		// Department 20 is the one whose members appear under "Development".
		tapArrow(screen, "Development", "GET /ngw/org/tree/group/20/");
		tapArrow(screen, "Analysis", "/ngw/expense/expense/tree/section/analysis");
		List<String> rows = tree(screen);
		// Expanded rows sit directly under their parents. The first 11 rows therefore show two
		// folder levels and then the departments, with the members of Development under their
		// team.
		assertEquals(Arrays.asList("My expense reports", "Trips", "Domestic", "Company expense reports", "Management",
				"Development", "Mobile Team", "Bob Lee", "Dave Jung", "Sales", "Support"), rows.subList(0, 11));
		assertEquals(Arrays.asList("Analysis", "Weekly", "Monthly", "Yearly", "Statistics", "Folder settings"),
				rows.subList(rows.size() - 6, rows.size()));
	}

	@Test
	public void theCompanysReportsAreLeftOutForOthers() throws Exception {
		ExpenseActivity screen = open("bob", "bob123");
		// For Bob the tree leaves out the company entry altogether.
		assertFalse(tree(screen).contains("Company expense reports"));
		tapArrow(screen, "My expense reports", "/ngw/expense/expense/tree/all/1");
		// Bob's only folder sits between his reports entry and "Cc reports".
		assertEquals(Arrays.asList("My expense reports", "Bob's receipts", "Cc reports"), tree(screen).subList(0, 3));
	}

	@Test
	public void myReportsAreListedByFolderAndSearched() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		tapTree(screen, "My expense reports", "POST /ngw/expense/expense");
		List<String> mine = reports(screen);
		// containsAll is used because the list may hold more of Alice's reports. "Team dinner"
		// belongs to someone else and must be absent.
		assertTrue(mine.containsAll(Arrays.asList("Seoul client visit", "Office supplies", "Busan workshop")));
		assertFalse(mine.contains("Team dinner"));
		View row = row(screen, "Seoul client visit");
		assertEquals("Alice Kim", Screens.text(row, R.id.txt_creator));
		// The amount is shown as plain text without a currency, which appears in its own field.
		assertEquals("270", Screens.text(row, R.id.txt_amount));
		assertEquals("USD", Screens.text(row, R.id.txt_currency));
		// The people on a report are joined with a comma and a space.
		assertEquals("Bob Lee, Carol Choi", Screens.text(row, R.id.txt_person));
		// the search panel: a title word, sorted by amount, highest first
		press(screen, R.id.ibOption);
		// The ibOption button shows the search panel inside the "list" fragment.
		View list = fragment(screen, "list").getView();
		((EditText) list.findViewById(R.id.etSearch)).setText("s");
		((Spinner) list.findViewById(R.id.spSort)).setSelection(2);
		// The count is taken before the search action so the wait only matches the request that
		// the search sends.
		int from = SignedIn.server.requests().size();
		((EditText) list.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("POST /ngw/expense/expense", from);
		// With the results sorted by amount, "Office supplies" comes before "Seoul client visit".
		assertEquals(Arrays.asList("Office supplies", "Seoul client visit"), reports(screen).subList(0, 2));
		assertTrue(reports(screen).contains("Busan workshop"));
		// Lowercasing makes "Seoul" match, so every result holds an "s" regardless of case.
		for (String title : reports(screen))
			assertTrue(title, title.toLowerCase().contains("s"));
		// a folder lists what is filed in it
		screen.onBackPressed();
		// Idling after back lets the tree screen return before its rows are tapped.
		SignedIn.idle(200);
		tapArrow(screen, "My expense reports", "/ngw/expense/expense/tree/all/1");
		tapTree(screen, "Trips", "POST /ngw/expense/expense");
		// Only one report is filed in "Trips".
		assertEquals(Arrays.asList("Seoul client visit"), reports(screen));
	}

	@Test
	public void theCompanysReportsAreListedByDepartmentAndMember() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		tapTree(screen, "Company expense reports", "POST /ngw/expense/expense");
		// The company list holds reports by several people, including Alice's own.
		assertTrue(reports(screen).containsAll(Arrays.asList("Team dinner", "Developer conference", "Seoul client visit")));
		screen.onBackPressed();
		SignedIn.idle(200);
		tapArrow(screen, "Company expense reports", "GET /ngw/org/tree/group/all/");
		tapArrow(screen, "Development", "GET /ngw/org/tree/group/20/");
		// A member row lists only that member's reports.
		tapTree(screen, "Dave Jung", "POST /ngw/expense/expense");
		assertEquals(Arrays.asList("Developer conference"), reports(screen));
		// getIs_admin is false on Dave's report when Alice views it.
		assertFalse("not his to delete", ((ExpenseListItemModel) reportList(screen).getItemAtPosition(0)).getIs_admin());
	}

	@Test
	public void selectedReportsAreDeleted() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		tapTree(screen, "My expense reports", "POST /ngw/expense/expense");
		View list = fragment(screen, "list").getView();
		// The delete button stays hidden until a row is checked.
		assertEquals(View.GONE, list.findViewById(R.id.img_delete).getVisibility());
		// The checkbox is disabled on an approved report.
		assertFalse("an approved report stays", row(screen, "Office supplies").findViewById(R.id.cbSelect).isEnabled());
		row(screen, "Old receipts").findViewById(R.id.cbSelect).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.img_delete).getVisibility());
		list.findViewById(R.id.img_delete).performClick();
		// Idling lets the confirm dialog appear before the latest alert dialog is fetched.
		SignedIn.idle(100);
		int from = SignedIn.server.requests().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/expenses_delete", from);
		assertFalse(reports(screen).contains("Old receipts"));
		// Record 305 is "Old receipts", and it is gone from the store.
		assertNull(SignedIn.server.store().find("expense", "305"));
	}

	@Test
	public void aResetSelectionUnchecksItsRows() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		tapTree(screen, "My expense reports", "POST /ngw/expense/expense");
		row(screen, "Old receipts").findViewById(R.id.cbSelect).performClick();
		// The list's adapter is a HeaderViewListAdapter, so the report adapter is unwrapped to
		// reach its selection.
		ExpenseListAdapter adapter = (ExpenseListAdapter) ((HeaderViewListAdapter) reportList(screen).getAdapter()).getWrappedAdapter();
		adapter.resetAllItemSelected(); // as the list's refresh does
		SignedIn.idle(100);
		// The row is fetched again after idling, because the reset may have rebuilt the row views.
		CheckBox box = (CheckBox) row(screen, "Old receipts").findViewById(R.id.cbSelect);
		box.performClick();
		assertTrue("checked again", box.isChecked());
		// The reset cleared the earlier selection, so checking the row again leaves exactly 1
		// selected item.
		assertEquals(1, adapter.getItemSelect().size());
	}

	@Test
	public void participantsShowWhoWritesSharesAndIsCopied() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		tapTree(screen, "My expense reports", "POST /ngw/expense/expense");
		int from = SignedIn.server.requests().size();
		// The person icon opens the participants dialog, which loads through load_data.
		row(screen, "Seoul client visit").findViewById(R.id.img_person).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		View dialog = fragment(screen, "dialog").getView();
		ListView people = (ListView) dialog.findViewById(R.id.listView);
		// The dialog lists 3 people: the owner Alice, then Bob Lee and Carol Choi from the row's
		// person field.
		assertEquals(3, people.getAdapter().getCount());
		View owner = people.getAdapter().getView(0, null, people);
		assertEquals("Alice Kim", Screens.text(owner, R.id.txt_name));
		// The expected date is Alice's entry in the "read" object of record 301.
		assertEquals("when she read it last", Store.s(SignedIn.server.store().find("expense", "301").getAsJsonObject("read"),
				"alice"), Screens.text(owner, R.id.txt_date));
		View copied = people.getAdapter().getView(2, null, people);
		assertEquals("Carol Choi", Screens.text(copied, R.id.txt_name));
		assertEquals("not read yet", View.GONE, copied.findViewById(R.id.layout_view).getVisibility());
	}

	@Test
	public void ccAndSharedReportsAreListedAndRead() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		tapTree(screen, "Shared with me", "POST /ngw/expense/expense");
		// The shared list is shown by the cc list fragment class.
		assertTrue(fragment(screen, "list") instanceof ExpenseListCCFragment);
		assertEquals(Arrays.asList("Team dinner"), reports(screen));
		screen.onBackPressed();
		SignedIn.idle(200);
		tapTree(screen, "Cc reports", "POST /ngw/expense/expense");
		assertEquals(Arrays.asList("Developer conference"), reports(screen));
		// The report starts out unread for Alice.
		assertTrue("unread", ((ExpenseListItemModel) reportList(screen).getItemAtPosition(0)).getUnread());
		int from = SignedIn.server.requests().size();
		Screens.clickRow(reportList(screen), "Developer conference");
		// Opening a report shows the "view" fragment, and the wait is on the currencies_ratio
		// request it makes.
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		assertEquals("Dave Jung", Screens.text(fragment(screen, "view").getView(), R.id.txt_creator));
		// Opening the report records Alice in record 304's "read" object.
		assertTrue(SignedIn.server.store().find("expense", "304").getAsJsonObject("read").has("alice"));
	}

	@Test
	public void ccReportsPageWithTheMoreButton() throws Exception {
		List<String> added = new ArrayList<String>();
		try {
			for (int i = 1; i <= 25; i++) {
				// Each copy of record 304 drops its id before being added, and the id the store
				// returns is kept for cleanup.
				JsonObject copy = SignedIn.server.store().find("expense", "304").deepCopy();
				copy.remove("id");
				copy.addProperty("title", "Conference day " + i);
				added.add(Store.s(SignedIn.server.store().add("expense", copy), "id"));
			}
			ExpenseActivity screen = open("alice", "alice123");
			tapTree(screen, "Cc reports", "POST /ngw/expense/expense");
			// 25 copies plus the original make 26 cc reports, and the first page shows 25.
			assertEquals(25, reports(screen).size());
			View more = reportList(screen).findViewById(R.id.buttonMore);
			assertEquals(View.VISIBLE, more.getVisibility());
			int from = SignedIn.server.requests().size();
			more.performClick();
			SignedIn.waitForRequest("POST /ngw/expense/expense", from);
			// The more button fetches the rest, 26 in all, including the original "Developer
			// conference".
			assertEquals(26, reports(screen).size());
			assertTrue(reports(screen).contains("Developer conference"));
			// With nothing left to fetch, the more button is hidden.
			assertEquals(View.GONE, more.getVisibility());
		} finally {
			// Removing the copies by id restores the seeded data even when an assertion fails.
			for (String id : added)
				SignedIn.server.store().remove("expense", id);
		}
	}
}
