/*
 * Drives the credit card and use purpose sub-forms of the expense item form, and the folder
 * settings tree, through Robolectric. After each add, rename and delete it checks both the
 * on-screen list and the records in the server's store. Each step reads the server's request count
 * just before a click and then waits for the named requests, so assertions run only once the list
 * has been reloaded. Private helpers open Alice's item form, fill and submit the sub-forms, answer
 * the folder name dialog, and read rows and stored records back by title. The tests rely on seeded
 * data such as the "Company Visa" card and the "Trips" folder.
 */
package com.Miraria.GlobalGroupware.expense;

import static com.Miraria.GlobalGroupware.Screens.action;
import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.fragment;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.groups;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.open;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.openReport;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.tapTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCategoryModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Credit cards and use purposes from the item form, and the folder settings, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseSettingsTest {

	@Test
	public void creditCardsAreAddedChangedAndDeleted() throws Exception {
		// itemForm returns with the item form's "write" fragment shown and its data already
		// loaded.
		ExpenseActivity screen = itemForm();
		int from = requests();
		// The write form's add button opens the credit card sub-form, which fetches its list
		// through load_data before the fragment is read.
		fragment(screen, "write").getView().findViewById(R.id.img_add).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		View form = fragment(screen, "credit_card").getView();
		ExpandableListView cards = (ExpandableListView) form.findViewById(R.id.listView);
		// The seeded card is the first group, so the list starts with one entry.
		assertEquals("Company Visa", groups(cards).get(0));
		// all three fields are needed
		type(form, "5500111122223333", "Travel Master", "");
		// With the owner left blank the form refuses with a toast and sends nothing, so no request
		// is awaited here.
		form.findViewById(R.id.img_add).performClick();
		assertEquals("Please enter all blank!", ShadowToast.getTextOfLatestToast());
		type(form, "5500111122223333", "Travel Master", "Alice Kim");
		// After the save and reload the list holds 2 groups: the seeded card plus the new one.
		save(form, "/ngw/expense/expense/save_credit_card");
		assertEquals(2, groups(cards).size());
		// The new card is found by title among the "expense_card" records, and its id is kept to
		// check the rename on the same record.
		JsonObject card = card("Travel Master");
		assertEquals("5500111122223333", Store.s(card, "card_no"));
		// renamed
		cards.getExpandableListAdapter().getGroupView(1, false, null, cards).findViewById(R.id.img_edit).performClick();
		// The edit button on group 1 loads that card's fields back into the form, so the next save
		// updates the card instead of adding one.
		assertEquals("Travel Master", ((EditText) form.findViewById(R.id.edt_name)).getText().toString());
		((EditText) form.findViewById(R.id.edt_name)).setText("Travel Gold");
		save(form, "/ngw/expense/expense/save_credit_card");
		assertEquals("Travel Gold", groups(cards).get(1));
		// The rename keeps the record's id, so the record is looked up again by the id saved
		// before the rename.
		assertEquals("Travel Gold", Store.s(SignedIn.server.store().find("expense_card", Store.s(card, "id")), "title"));
		// deleted
		cards.getExpandableListAdapter().getGroupView(1, false, null, cards).findViewById(R.id.img_delete).performClick();
		// Idling lets the confirm dialog show before it is fetched as the latest alert dialog.
		SignedIn.idle(100);
		from = requests();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/delete_credit_card", from);
		// The delete request comes first and the reload comes after it, hence from + 1.
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from + 1);
		assertFalse(groups(cards).contains("Travel Gold"));
		// card() returns null once no stored card has that title.
		assertNull(card("Travel Gold"));
		// back on the item form, its card choice lists the cards
		press(screen, R.id.menu_back);
		// 2 cards minus the deleted one leaves only the seeded card, so the item form's card
		// spinner has 1 entry.
		Spinner choice = (Spinner) fragment(screen, "write").getView().findViewById(R.id.spinner_choose_credit_card);
		assertEquals(1, choice.getAdapter().getCount());
	}

	@Test
	public void usePurposesAreAddedRenamedAndDeleted() throws Exception {
		ExpenseActivity screen = itemForm();
		int from = requests();
		// This add button opens the use purpose sub-form, tagged "u_p_f_t", which also loads
		// through load_data.
		fragment(screen, "write").getView().findViewById(R.id.img_add_purpose).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		View form = fragment(screen, "u_p_f_t").getView();
		ExpandableListView purposes = (ExpandableListView) form.findViewById(R.id.listView);
		// containsAll is used because the list may hold more purposes than these three.
		assertTrue(groups(purposes).containsAll(java.util.Arrays.asList("Travel", "Meals", "Supplies")));
		// the company's purposes are not the user's to change
		assertEquals(View.GONE, purposes.getExpandableListAdapter().getGroupView(0, false, null, purposes)
				.findViewById(R.id.img_edit).getVisibility());
		((EditText) form.findViewById(R.id.edt_name_purpose)).setText("Parking");
		// A new purpose is saved through save_use_purpose and then the list is reloaded.
		save(form, "/ngw/expense/expense/save_use_purpose");
		assertTrue(groups(purposes).contains("Parking"));
		// a name that is taken is refused with the server's word
		((EditText) form.findViewById(R.id.edt_name_purpose)).setText("meals");
		// "meals" differs from the seeded "Meals" only in case. Because the server refuses it,
		// only the save request is awaited and no reload follows.
		from = requests();
		form.findViewById(R.id.img_add).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/save_use_purpose", from);
		assertEquals("There is a use purpose of that name already.", ShadowToast.getTextOfLatestToast());
		// The added row is found by name, because its position depends on how the list is ordered.
		int parking = groups(purposes).indexOf("Parking");
		// The edit button fills edt_name_purpose with this purpose, so the save below renames it.
		purposes.getExpandableListAdapter().getGroupView(parking, false, null, purposes).findViewById(R.id.img_edit).performClick();
		((EditText) form.findViewById(R.id.edt_name_purpose)).setText("Parking lots");
		save(form, "/ngw/expense/expense/save_use_purpose");
		assertTrue(groups(purposes).contains("Parking lots"));
		JsonObject stored = purpose("Parking lots");
		// The stored purpose belongs to the signed-in user.
		assertEquals("alice", Store.s(stored, "owner"));
		// The index is looked up again because the rename may have moved the row.
		parking = groups(purposes).indexOf("Parking lots");
		purposes.getExpandableListAdapter().getGroupView(parking, false, null, purposes).findViewById(R.id.img_delete).performClick();
		SignedIn.idle(100);
		from = requests();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/delete_use_purpose", from);
		// The reload follows the delete request, hence from + 1.
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from + 1);
		assertFalse(groups(purposes).contains("Parking lots"));
		assertNull(purpose("Parking lots"));
	}

	@Test
	public void foldersAreAddedRenamedAndDeleted() throws Exception {
		ExpenseActivity screen = open("alice", "alice123");
		// The folder settings tree is opened from the main tree, with its tree request passed
		// along.
		tapTree(screen, "Folder settings", "/ngw/expense/expense/tree/all/1");
		ListView tree = (ListView) fragment(screen, "expense_setting_fragment").getView().findViewById(R.id.lvTreeExpense);
		// The first row is the root, labelled "Setting Expense", and it is followed by the seeded
		// "Trips" folder.
		assertEquals(java.util.Arrays.asList("Setting Expense", "Trips"), rows(tree));
		// a folder at the top
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.vg_add).performClick();
		SignedIn.idle(100);
		// An empty name with a null request awaits nothing, and the app answers with the
		// need_input_name toast.
		answer("", null);
		assertEquals(screen.getString(R.string.need_input_name), ExpenseScreen.toast());
		answer("Receipts 2027", "/ngw/expense/expense/save_folder");
		assertTrue(rows(tree).contains("Receipts 2027"));
		JsonObject folder = folder("Receipts 2027");
		// A folder added from row 0 is stored with an empty parent.
		assertEquals("", Store.s(folder, "parent"));
		// renamed
		Screens.tap(tree, rows(tree).indexOf("Receipts 2027"));
		// Tapping a folder row opens the same name dialog, so answering it renames the folder.
		answer("Receipts of 2027", "/ngw/expense/expense/save_folder");
		assertTrue(rows(tree).contains("Receipts of 2027"));
		assertEquals("Receipts of 2027", Store.s(SignedIn.server.store().find("expense_folder", Store.s(folder, "id")), "title"));
		// deleted
		tree.getAdapter().getView(rows(tree).indexOf("Receipts of 2027"), null, tree).findViewById(R.id.vg_delete).performClick();
		SignedIn.idle(100);
		// The count is taken after the confirm dialog is shown, just before its button is pressed.
		int from = requests();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/delete_folder", from);
		// Both waits start from the same count.
		SignedIn.waitForRequest("/ngw/expense/expense/tree/all/1", from);
		assertFalse(rows(tree).contains("Receipts of 2027"));
		assertNull(SignedIn.server.store().find("expense_folder", Store.s(folder, "id")));
	}

	/** Alice's item form, opened from her report "Jeju retreat". */
	private static ExpenseActivity itemForm() throws Exception {
		// Signs in as Alice, opens "Jeju retreat" from her reports, and picks the insert item
		// action from the ibAdd menu.
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Jeju retreat");
		press(screen, R.id.ibAdd);
		int from = requests();
		action(screen.getString(R.string.insert_item));
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		return screen;
	}

	/**
	 * Sets the three card fields. An empty string leaves a field blank, which the form then
	 * refuses.
	 */
	private static void type(View form, String no, String name, String owner) {
		((EditText) form.findViewById(R.id.edt_no)).setText(no);
		((EditText) form.findViewById(R.id.edt_name)).setText(name);
		((EditText) form.findViewById(R.id.edt_owner)).setText(owner);
	}

	/** The form's add button; waits for the save and the list loaded again. */
	private static void save(View form, String request) throws Exception {
		// The count is read before the click so the waits only consider requests made by this
		// save.
		int from = requests();
		form.findViewById(R.id.img_add).performClick();
		SignedIn.waitForRequest(request, from);
		// The reload is the request after the save, hence from + 1.
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from + 1);
	}

	/** Types the name into the folder dialog in front and presses OK; waits for the request and the tree again. */
	private static void answer(String name, String request) throws Exception {
		// The dialog is the latest alert dialog, so the caller must have opened it and idled
		// first.
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edt_name)).setText(name);
		int from = requests();
		((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A null request means the dialog is expected to refuse the name, so only the idle below
		// runs.
		if (request != null) {
			SignedIn.waitForRequest(request, from);
			SignedIn.waitForRequest("/ngw/expense/expense/tree/all/1", from);
		}
		SignedIn.idle(100);
	}

	private static List<String> rows(ListView tree) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			ExpenseCategoryModel m = (ExpenseCategoryModel) tree.getAdapter().getItem(i);
			// A row with a null or empty name falls back to its title, so both the root row and
			// the folder rows get a label.
			out.add(m.getName() == null || m.getName().isEmpty() ? m.getTitle() : m.getName());
		}
		return out;
	}

	private static int requests() {
		// This count is the starting point that callers pass to SignedIn.waitForRequest.
		return SignedIn.server.requests().size();
	}

	private static JsonObject card(String title) {
		return stored("expense_card", title);
	}

	private static JsonObject purpose(String title) {
		return stored("expense_purpose", title);
	}

	private static JsonObject folder(String title) {
		return stored("expense_folder", title);
	}

	/**
	 * Scans the module's records in order and returns the first whose title matches exactly, or
	 * null if none does. When titles repeat, the earliest record wins.
	 */
	private static JsonObject stored(String module, String title) {
		for (JsonObject o : SignedIn.server.store().items(module))
			if (title.equals(Store.s(o, "title")))
				return o;
		return null;
	}
}
