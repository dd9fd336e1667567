/*
 * Drives the expense screen under Robolectric to write a new report, to refuse one without a
 * subject and to edit an existing one, then checks both what the screen shows and what the
 * server's store holds. Each case signs in through ExpenseScreen helpers, presses a toolbar
 * button, waits for the form's currencies_ratio load, fills fields and saves with saveWith under
 * the fragment's tag. Before each action the test records the server's request count, so each
 * following wait matches only requests that action caused. Saved fields are then read back from
 * the store with Store.s.
 */
package com.Miraria.GlobalGroupware.expense;

import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.fragment;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.groups;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.open;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.openReport;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.pickDate;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.reports;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.saveWith;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tapTree;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.toast;
import static com.Miraria.GlobalGroupware.expense.ExpenseViewTest.itemFiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Store;

/** Writing and editing a report from the home screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseWriteTest {

	@Test
	public void aReportIsWrittenWithItsItemsSharedAndCopied() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		// tapTree returns once the list's POST has been answered, so the list is loaded before the
		// write button is pressed.
		tapTree(screen, "My expense reports", "POST /ngw/expense/expense");
		int from = SignedIn.server.requests().size();
		press(screen, R.id.ibWrite);
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		// The form is reached by its fragment tag, and saveWith and the final null check use the
		// same tag.
		View form = fragment(screen, "expense_write_fragment").getView();
		((EditText) form.findViewById(R.id.edt_subject)).setText("Winter sales trip");
		((EditText) form.findViewById(R.id.edt_amount)).setText("900");
		form.findViewById(R.id.btn_start_date).performClick();
		// pickDate returns the text the picker put on the button, and the stored start_date is
		// compared with it, so the test does not depend on the date format.
		String start = pickDate(screen, "2026-12-07");
		form.findViewById(R.id.btn_end_date).performClick();
		String end = pickDate(screen, "2026-12-18");
		assertEquals(start, Screens.text(form, R.id.btn_start_date));
		assertEquals(end, Screens.text(form, R.id.btn_end_date));
		((CheckBox) form.findViewById(R.id.cbx_share_user)).setChecked(true);
		// With sharing ticked, the contact picked here is stored in granters as its account id, as
		// the check on "granters" below shows.
		form.findViewById(R.id.gv_users).performClick();
		Screens.pickContacts(screen, "Example Company", "Development", "Dave Jung");
		form.findViewById(R.id.gv_cc).performClick();
		Screens.pickContacts(screen, "Example Company", "Sales", "Grace Lim");
		// an item added on the form
		from = SignedIn.server.requests().size();
		// Adding an item opens a second form, tagged "write", which asks for load_data before it
		// can be filled.
		form.findViewById(R.id.btn_add_expense_item).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		View item = fragment(screen, "write").getView();
		((EditText) item.findViewById(R.id.edt_title)).setText("Flight to Busan");
		((EditText) item.findViewById(R.id.edt_amount)).setText("210");
		item.findViewById(R.id.btn_start_date).performClick();
		String used = pickDate(screen, "2026-12-08");
		// The file is picked from the user's web disk, and its text is read back at the end of the
		// case.
		Screens.attachCloudFile(screen, item, "My folder", "Plans", "site-survey.txt");
		saveWith(screen, "write", "<p>Return flight</p>");
		// Saving the item form removes its fragment and adds one row to the report form, which the
		// count "(1)" and the group list confirm.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("write"));
		assertEquals("(1)", Screens.text(form, R.id.tv_count_expense));
		assertEquals(java.util.Arrays.asList("Flight to Busan"),
				groups((ExpandableListView) form.findViewById(R.id.lv_detail)));
		from = SignedIn.server.requests().size();
		saveWith(screen, "expense_write_fragment", "<p>Visiting three customers</p>");
		SignedIn.waitForRequest("/ngw/expense/expense/write", from);
		// This wait starts one request later than the previous one, so it must match a list reload
		// sent after the first new request.
		SignedIn.waitForRequest("POST /ngw/expense/expense", from + 1);
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("expense_write_fragment"));
		assertEquals("Winter sales trip", reports(screen).get(0));
		List<JsonObject> all = SignedIn.server.store().items("expense");
		// The last stored expense is taken as the one just written.
		JsonObject e = all.get(all.size() - 1);
		assertEquals("Winter sales trip", Store.s(e, "title"));
		assertEquals("alice", Store.s(e, "owner"));
		assertEquals("900", Store.s(e, "max_amount"));
		assertEquals(start, Store.s(e, "start_date"));
		assertEquals(end, Store.s(e, "end_date"));
		assertEquals("<p>Visiting three customers</p>", Store.s(e, "memo"));
		// granters and cc hold account ids in JSON arrays, so they are compared as serialized
		// text.
		assertEquals("[\"dave\"]", e.get("granters").toString());
		assertEquals("[\"grace\"]", e.get("cc").toString());
		JsonObject flight = e.getAsJsonArray("items").get(0).getAsJsonObject();
		assertEquals("Flight to Busan", Store.s(flight, "title"));
		assertEquals("210", Store.s(flight, "amount"));
		assertEquals(used, Store.s(flight, "start_use"));
		// the item keeps the file picked from alice's web disk, which opens with its text
		openReport(screen, "Winter sales trip");
		ListView files = itemFiles(screen, 0, "1(45B)");
		View survey = files.getAdapter().getView(0, null, files);
		assertEquals("site-survey.txt", Screens.text(survey, R.id.tvFileName));
		// External storage is set to mounted before the save click, so the click runs with storage
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(screen).clearNextStartedActivities(); // the pickers' starts, so that openedFile sees the viewer's
		survey.findViewById(R.id.ivSave).performClick();
		// The file the viewer was started with is read as UTF-8 and must match the attached file's
		// text.
		assertEquals("North quay: two cranes, one needs new cables.",
				new String(Files.readAllBytes(Screens.openedFile(screen).toPath()), "UTF-8"));
	}

	@Test
	public void aReportWithoutASubjectIsNotSent() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		tapTree(screen, "My expense reports", "POST /ngw/expense/expense");
		int from = SignedIn.server.requests().size();
		press(screen, R.id.ibWrite);
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		((CheckBox) fragment(screen, "expense_write_fragment").getView().findViewById(R.id.cbx_unlimited)).setChecked(true);
		from = SignedIn.server.requests().size();
		saveWith(screen, "expense_write_fragment", "<p>No subject</p>");
		assertEquals(screen.getString(R.string.alert_missing_subject_input), toast());
		// An unchanged request count shows that the refused save sent nothing.
		assertEquals(from, SignedIn.server.requests().size());
	}

	@Test
	public void aReportIsEdited() throws Exception {
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Trade show");
		int from = SignedIn.server.requests().size();
		// The edit button opens the same write fragment, filled from the open report, and the form
		// again waits for currencies_ratio.
		press(screen, R.id.ibEdit);
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		View form = fragment(screen, "expense_write_fragment").getView();
		// In edit mode the header uses the edit title and the fields start with the stored title
		// and amount.
		assertEquals(screen.getString(R.string.edit_expense_title), Screens.text(form, R.id.tv_title));
		assertEquals("Trade show", ((EditText) form.findViewById(R.id.edt_subject)).getText().toString());
		assertEquals("400", ((EditText) form.findViewById(R.id.edt_amount)).getText().toString());
		((EditText) form.findViewById(R.id.edt_subject)).setText("Trade show in Busan");
		((EditText) form.findViewById(R.id.edt_amount)).setText("450");
		from = SignedIn.server.requests().size();
		saveWith(screen, "expense_write_fragment", "<p>Stand at the trade show</p>");
		SignedIn.waitForRequest("/ngw/expense/expense/write", from);
		// Both waits start at the same count, so each request only has to appear somewhere after
		// the save.
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		// After the save, the report's view fragment and the list both show the new title.
		assertEquals("Trade show in Busan", Screens.text(fragment(screen, "view").getView(), R.id.tvTitle));
		assertTrue(reports(screen).contains("Trade show in Busan"));
		// The report is looked up by the id the test expects for the report titled "Trade show".
		JsonObject e = SignedIn.server.store().find("expense", "309");
		assertEquals("Trade show in Busan", Store.s(e, "title"));
		assertEquals("450", Store.s(e, "max_amount"));
	}
}
