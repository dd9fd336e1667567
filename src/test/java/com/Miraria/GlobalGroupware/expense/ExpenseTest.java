package com.Miraria.GlobalGroupware.expense;

import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.open;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tapArrow;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Miraria.GlobalGroupware.SignedIn;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The expense module from the home screen against the stand-in: the tree and the report lists. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

	@Test
	public void treeOpensMyFoldersTheCompanyAndTheAnalyses() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		assertEquals(Arrays.asList("My expense reports", "Company expense reports", "Cc reports", "Shared with me",
				"Analysis", "Folder settings"), tree(screen));
		tapArrow(screen, "My expense reports", "/ngw/expense/expense/tree/all/1");
		tapArrow(screen, "Trips", null);
		tapArrow(screen, "Company expense reports", "GET /ngw/org/tree/group/all/");
		tapArrow(screen, "Development", "GET /ngw/org/tree/group/20/");
		tapArrow(screen, "Analysis", "/ngw/expense/expense/tree/section/analysis");
		List<String> rows = tree(screen);
		assertEquals(Arrays.asList("My expense reports", "Trips", "Domestic", "Company expense reports", "Management",
				"Development", "Mobile Team", "Bob Lee", "Dave Jung", "Sales", "Support"), rows.subList(0, 11));
		assertEquals(Arrays.asList("Analysis", "Weekly", "Monthly", "Yearly", "Statistics", "Folder settings"),
				rows.subList(rows.size() - 6, rows.size()));
	}

	@Test
	public void theCompanysReportsAreLeftOutForOthers() throws Exception {
		ExpenseActivity screen = open("bob", "bob123");
		assertFalse(tree(screen).contains("Company expense reports"));
		tapArrow(screen, "My expense reports", "/ngw/expense/expense/tree/all/1");
		assertEquals(Arrays.asList("My expense reports", "Bob's receipts", "Cc reports"), tree(screen).subList(0, 3));
	}
}
