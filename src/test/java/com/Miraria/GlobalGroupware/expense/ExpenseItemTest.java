/*
 * Works on the items of alice's saved report "Jeju retreat" (id 310 in the store) from the home
 * screen. The first test adds an item through the write form with a card payment, a picked date,
 * an uploaded file and a web-disk file. It then reads the files dialog and checks the stored item
 * field by field. The second test edits the Ferry item, is refused a save when the amount goes
 * over the report's budget, and then saves a smaller amount. Every save goes through the editor's
 * JavaScript bridge, is followed by a save request and a currency-ratio reload, and is checked
 * both in the view and in the store.
 */
package com.Miraria.GlobalGroupware.expense;

import static com.Miraria.GlobalGroupware.Screens.action;
import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.children;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.fragment;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.groups;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.openReport;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.pickDate;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.saveWith;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.toast;
import static com.Miraria.GlobalGroupware.expense.ExpenseViewTest.itemIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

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

/** Items of a saved report from the home screen against the stand-in: added with an uploaded and a web-disk file, changed, refused over the budget. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseItemTest {

	@Test
	public void anItemIsAddedWithACardAndAFile() throws Exception {
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Jeju retreat");
		// The item count before adding is where the new item is expected to land, at index before.
		int before = SignedIn.server.store().find("expense", "310").getAsJsonArray("items").size();
		// The add button opens an action menu, and inserting an item is one of its choices.
		press(screen, R.id.ibAdd);
		int from = SignedIn.server.requests().size();
		action(screen.getString(R.string.insert_item));
		// The form is ready once its load_data answer arrives.
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		View form = fragment(screen, "write").getView();
		((EditText) form.findViewById(R.id.edt_title)).setText("Rental car");
		((EditText) form.findViewById(R.id.edt_amount)).setText("120");
		((Spinner) form.findViewById(R.id.spinner_payment_method)).setSelection(1);
		SignedIn.idle(100);
		// The second payment method shows the credit-card block, which supplies the card stored
		// below.
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_credit).getVisibility());
		form.findViewById(R.id.btn_start_date).performClick();
		// Returns the date actually handed back, moved from the seed date the same way the server
		// moves seed dates.
		String used = pickDate(screen, "2026-12-20");
		assertEquals(used, Screens.text(form, R.id.btn_start_date));
		Screens.attachFile(screen, form, "car.txt", "Rental car 120 USD");
		Screens.attachCloudFile(screen, form, "My folder", "taxi-receipt.txt");
		from = SignedIn.server.requests().size();
		// Saving only sends once the editor's HTML comes back through the bridge, and that HTML
		// becomes the memo.
		saveWith(screen, "write", "<p>Two days</p>");
		SignedIn.waitForRequest("/ngw/expense/expense/save_item_data", from);
		// The report view reloads after the save, and the currency-ratio request marks that
		// reload.
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		ExpandableListView items = (ExpandableListView) fragment(screen, "view").getView().findViewById(R.id.listView);
		assertTrue(groups(items).contains("Rental car"));
		// the item's files: the uploaded one and the web-disk one, which opens with its text
		int row = groups(items).indexOf("Rental car");
		// Child 5 is the attachment summary, with sizes added up: "Rental car 120 USD" is 18 bytes
		// and the web-disk receipt's 34, so 18 + 34 = 52.
		assertEquals("Attachments: 2(52B)", children(items, row).get(5));
		from = SignedIn.server.requests().size();
		// Tapping the attachment value opens the files dialog after another load_data.
		items.getExpandableListAdapter().getChildView(row, 5, false, null, items).findViewById(R.id.tvValue).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		ListView files = (ListView) fragment(screen, "dialog").getView().findViewById(R.id.listView);
		// The web-disk file comes second, after the uploaded one.
		View taxi = files.getAdapter().getView(1, null, files);
		assertEquals("taxi-receipt.txt", Screens.text(taxi, R.id.tvFileName));
		// Saving a file needs external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		taxi.findViewById(R.id.ivSave).performClick();
		assertEquals("Taxi from the airport: 42,000 KRW.",
				new String(Files.readAllBytes(Screens.openedFile(screen).toPath()), "UTF-8"));
		List<com.google.gson.JsonElement> stored = new java.util.ArrayList<com.google.gson.JsonElement>();
		for (com.google.gson.JsonElement i : SignedIn.server.store().find("expense", "310").getAsJsonArray("items"))
			stored.add(i);
		assertEquals(before + 1, stored.size());
		JsonObject car = stored.get(before).getAsJsonObject();
		assertEquals("Rental car", Store.s(car, "title"));
		assertEquals("120", Store.s(car, "amount"));
		assertEquals(used, Store.s(car, "start_use"));
		// The card id comes from the card block shown for this payment method.
		assertEquals("381", Store.s(car, "credit_card"));
		assertEquals("<p>Two days</p>", Store.s(car, "memo"));
		assertEquals(2, car.getAsJsonArray("files").size());
		// The item's files are stored as ids, and the first one resolves to the uploaded file.
		assertEquals("car.txt", SignedIn.server.store().file(car.getAsJsonArray("files").get(0).getAsString()).name);
	}

	@Test
	public void anItemIsChangedAndRefusedOverTheBudget() throws Exception {
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Jeju retreat");
		ExpandableListView items = (ExpandableListView) fragment(screen, "view").getView().findViewById(R.id.listView);
		int from = SignedIn.server.requests().size();
		// The edit icon sits on the group row of the item, here Ferry (item 319).
		items.getExpandableListAdapter().getGroupView(groups(items).indexOf("Ferry"), false, null, items)
				.findViewById(R.id.img_edit).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		View form = fragment(screen, "write").getView();
		assertEquals("Ferry", ((EditText) form.findViewById(R.id.edt_title)).getText().toString());
		// The date shown is the seed date moved as the server moves it.
		assertEquals(SignedIn.moved("2026-12-10"), Screens.text(form, R.id.btn_start_date));
		// 700 is more than the 600 of the report
		((EditText) form.findViewById(R.id.edt_amount)).setText("700");
		from = SignedIn.server.requests().size();
		saveWith(screen, "write", "<p>Car ferry</p>");
		assertEquals(screen.getString(R.string.alert_greater_than_budget_warning), toast());
		// No request was sent, so the budget check happens on the phone before anything is saved.
		assertEquals(from, SignedIn.server.requests().size());
		((EditText) form.findViewById(R.id.edt_amount)).setText("95");
		saveWith(screen, "write", "<p>Car ferry, both ways</p>");
		// The count from before the refused save still holds, since the refusal sent nothing.
		SignedIn.waitForRequest("/ngw/expense/expense/save_item_data", from);
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		// Child 4 is the amount, shown as the number followed by the currency.
		assertEquals("Amount: 95USD", children(items, groups(items).indexOf("Ferry")).get(4));
		JsonObject ferry = itemIn("310", "319");
		assertEquals("95", Store.s(ferry, "amount"));
		assertEquals("<p>Car ferry, both ways</p>", Store.s(ferry, "memo"));
		// A successful save closes the write form.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("write"));
	}
}
