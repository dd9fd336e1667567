/*
 * Opens single reports and exercises the report view. It covers the header fields and items,
 * history grouped by day, downloading an attachment and copying it to the cloud disk, an item's
 * memo, deleting an item or a whole report, and asking for approval through the approval compose
 * screens. A system property is set before each test and cleared after it. Two static helpers find
 * an item inside a stored report and open an item's attachment list. Each action waits for named
 * requests before reading the fragments tagged "view", "dialog", "form" and "write".
 */
package com.Miraria.GlobalGroupware.expense;

import static com.Miraria.GlobalGroupware.Screens.action;
import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.children;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.fragment;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.groups;
import static com.Miraria.GlobalGroupware.expense.ExpenseScreen.openReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** A report from the home screen against the stand-in: reading it, its history, its items' files and memos, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseViewTest {

	/** Spinners tell of a selection as Android's do (once, on layout); the approval form needs it. */
	@Before
	public void realSpinners() {
		// The property is read by Robolectric when a test's spinners are built.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinners() {
		// Clearing the property keeps it from carrying over into later tests in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void aReportShowsItsPeopleStatusMemoAndItems() throws Exception {
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Seoul client visit");
		View view = fragment(screen, "view").getView();
		assertEquals("Seoul client visit", Screens.text(view, R.id.tvTitle));
		assertEquals("Alice Kim", Screens.text(view, R.id.txt_creator));
		assertEquals("active", Screens.text(view, R.id.txt_approval));
		// The seeded date passes through SignedIn.moved before being compared, as the item date
		// below does too.
		assertEquals(SignedIn.moved("2026-12-31"), Screens.text(view, R.id.txt_duedate));
		assertEquals(View.VISIBLE, view.findViewById(R.id.layout_web).getVisibility());
		ExpandableListView items = (ExpandableListView) view.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Taxi to the airport", "Hotel, two nights"), groups(items));
		// Each child row reads "Label: value", with the value left empty when there is none, as
		// for attachments here. The amount joins the number and the currency with no space.
		assertEquals(Arrays.asList("Creator: Bob Lee", "Use purpose: Travel", "Payment method: Credit card",
				"Date of use: " + SignedIn.moved("2026-12-03"), "Amount: 240USD", "Attachments: ", "Comment: View", "Used by: Bob Lee"),
				children(items, 1));
	}

	@Test
	public void historyListsTheChangesByDay() throws Exception {
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Seoul client visit");
		// ibAdd opens the report's action menu, and the history action is picked from it.
		press(screen, R.id.ibAdd);
		int from = SignedIn.server.requests().size();
		action(screen.getString(R.string.board_history_title));
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		ExpandableListView days = (ExpandableListView) fragment(screen, "dialog").getView().findViewById(R.id.listView);
		// The changes fall on 2 days, and child 0 of day 1 is the first change on the second day.
		assertEquals(2, days.getExpandableListAdapter().getGroupCount());
		View change = days.getExpandableListAdapter().getChildView(1, 0, false, null, days);
		assertEquals("18:10", Screens.text(change, R.id.tvLabel));
		assertEquals("Bob Lee added the item Hotel, two nights", Screens.text(change, R.id.tvValue));
	}

	@Test
	public void anItemsFileDownloadsAndGoesToTheCloudDisk() throws Exception {
		// External storage is reported as mounted so the download has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Seoul client visit");
		// "1(20B)" is one file of 20 bytes: "Taxi receipt 30 USD" is 19 characters, plus the
		// newline.
		ListView files = itemFiles(screen, 0, "1(20B)");
		View file = files.getAdapter().getView(0, null, files);
		assertEquals("taxi.txt", Screens.text(file, R.id.tvFileName));
		file.findViewById(R.id.ivSave).performClick();
		// Screens.openedFile gives the file that the download opened, and its bytes are read as
		// UTF-8.
		File saved = Screens.openedFile(screen);
		assertEquals("Taxi receipt 30 USD\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// bob, whom the report is shared with, copies it to his cloud disk
		screen = openReport("bob", "bob123", "Shared with me", "Seoul client visit");
		files = itemFiles(screen, 0, "1(20B)");
		// The webdisk count is read first, so the new record is expected at index before.
		int before = SignedIn.server.store().items("webdisk").size();
		int from = SignedIn.server.requests().size();
		files.getAdapter().getView(0, null, files).findViewById(R.id.ivCloudDisk).performClick();
		SignedIn.waitForRequest("/ngw/common/talmelio_save/", from);
		// The success toast confirms the copy.
		assertEquals(screen.getString(R.string.move_cloud_success_msg), ShadowToast.getTextOfLatestToast());
		List<JsonObject> cloud = SignedIn.server.store().items("webdisk");
		assertEquals(before + 1, cloud.size());
		assertEquals("bob", Store.s(cloud.get(before), "owner"));
		// The copy belongs to Bob, who made it, not to Alice, who owns the report.
		assertEquals("taxi.txt", Store.s(cloud.get(before), "name"));
	}

	@Test
	public void anItemsMemoOpens() throws Exception {
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Busan workshop");
		ExpandableListView items = (ExpandableListView) fragment(screen, "view").getView().findViewById(R.id.listView);
		int from = SignedIn.server.requests().size();
		// Child 6 of an item is its "Comment" row, counting from "Creator" at 0. Tapping it opens
		// the memo dialog.
		items.getExpandableListAdapter().getChildView(0, 6, false, null, items).findViewById(R.id.tvValue).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the memo is loaded 100 ms later
		View memo = fragment(screen, "dialog").getView();
		assertEquals(screen.getString(R.string.history_type_memo), Screens.text(memo, R.id.tvTitle));
		// startsWith is used because more markup may follow the memo's first paragraph.
		assertTrue(shadowOf((WebView) memo.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.startsWith("<p>KTX both ways</p>"));
	}

	@Test
	public void anItemIsDeleted() throws Exception {
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Busan workshop");
		ExpandableListView items = (ExpandableListView) fragment(screen, "view").getView().findViewById(R.id.listView);
		// The row is found by title, because the item's position depends on list order.
		int lunch = groups(items).indexOf("Workshop lunch");
		items.getExpandableListAdapter().getGroupView(lunch, false, null, items).findViewById(R.id.img_delete).performClick();
		SignedIn.idle(100);
		int from = SignedIn.server.requests().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/delete_item", from);
		// After the delete the view reloads and makes its currencies_ratio request.
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		assertFalse(groups(items).contains("Workshop lunch"));
		// Item 317 is no longer in report 307's items array.
		assertNull(itemIn("307", "317"));
	}

	@Test
	public void aReportIsDeletedFromItsView() throws Exception {
		ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Cancelled trip");
		press(screen, R.id.ibAdd);
		// The delete action asks for confirmation before sending anything.
		action(screen.getString(R.string.delete_label));
		int from = SignedIn.server.requests().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("/ngw/expense/expense/expenses_delete", from);
		// After deleting, the app leaves the view and reloads the report list, which is the
		// request after the delete.
		SignedIn.waitForRequest("POST /ngw/expense/expense", from + 1);
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
		assertFalse(ExpenseScreen.reports(screen).contains("Cancelled trip"));
		assertNull(SignedIn.server.store().find("expense", "306"));
	}

	@Test
	public void approvalIsAskedThroughTheApprovalForms() throws Exception {
		final ExpenseActivity screen = openReport("alice", "alice123", "My expense reports", "Marketing fair");
		// The approval record count is read first, so the new document is expected at index
		// drafts.
		int drafts = SignedIn.server.store().items("approval").size();
		press(screen, R.id.ibAdd);
		int from = SignedIn.server.requests().size();
		action(screen.getString(R.string.approval));
		// Choosing approval opens the "form" fragment, which loads the saved route through
		// savedline.
		SignedIn.waitForRequest("/ngw/approval/approval/savedline", from);
		// the approval compose flow: a form with its saved route, the write screen, the submit screen
		final Fragment form = fragment(screen, "form");
		((Spinner) form.getView().findViewById(R.id.spType)).setSelection(1);
		// Selecting type 1 fills the route text asynchronously, so the test polls until that text
		// is non-empty.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.text(form.getView(), R.id.tvRoute).length() > 0;
			}
		});
		// The first save on the form moves on to the write screen.
		press(screen, R.id.ibSave);
		SignedIn.waitForRequest("draft_extra_data", from);
		SignedIn.idle(200);
		((EditText) fragment(screen, "write").getView().findViewById(R.id.etTitle)).setText("Marketing fair expenses");
		// The second save on the write screen asks the WebView editor for its content through its
		// "Android" bridge.
		press(screen, R.id.ibSave);
		WebView editor = (WebView) fragment(screen, "write").getView().findViewById(R.id.webView);
		Object android = shadowOf(editor).getJavascriptInterface("Android");
		// The bridge's getContent is found by reflection, and setAccessible lets it be called from
		// the test.
		Method getContent = android.getClass().getDeclaredMethod("getContent", String.class);
		getContent.setAccessible(true);
		// the editor hands back what it was given: the report's content
		getContent.invoke(android, ((BaseWriteFragment) fragment(screen, "write")).getModel().getHtml());
		// Once the content arrives, the approval config is requested, leading to the submit
		// screen.
		SignedIn.waitForRequest("/ngw/approval/approval/config", from);
		SignedIn.idle(200);
		from = SignedIn.server.requests().size();
		press(screen, R.id.ibSave);
		SignedIn.waitForRequest("PUT /ngw/approval/approval/draft", from);
		// Submitting sends the draft and then marks report 308 through its approved path, which
		// carries "308_1" and the token "t308".
		SignedIn.waitForRequest("POST /ngw/expense/expense/approved/id/308_1/token/t308", from);
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
		// the document holds the report's items; the report waits for its approval
		List<JsonObject> docs = SignedIn.server.store().items("approval");
		assertEquals(drafts + 1, docs.size());
		JsonObject doc = docs.get(drafts);
		assertEquals("Marketing fair expenses", Store.s(doc, "subject"));
		// The document body holds the report's items as table cells.
		assertTrue(Store.s(doc, "maintext"), Store.s(doc, "maintext").contains("Booth rent</td><td>300 USD"));
		assertEquals("progress", Store.s(SignedIn.server.store().find("expense", "308"), "status"));
		assertEquals("progress", Screens.text(fragment(screen, "view").getView(), R.id.txt_approval));
		// After submitting, the "form" fragment is removed and the report view shows the new
		// status.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("form"));
	}

	/** An item of a stored report, or null. */
	static JsonObject itemIn(String report, String item) {
		// Scans the stored report's items array and returns the first item whose id matches.
		for (com.google.gson.JsonElement i : SignedIn.server.store().find("expense", report).getAsJsonArray("items"))
			if (item.equals(Store.s(i.getAsJsonObject(), "id")))
				return i.getAsJsonObject();
		return null;
	}

	/** Taps an item's attachment row in the view, which shows these attachments; the file list that opens. */
	static ListView itemFiles(ExpenseActivity screen, int item, String attachments) throws Exception {
		ExpandableListView items = (ExpandableListView) fragment(screen, "view").getView().findViewById(R.id.listView);
		// Child 5 of an item is its "Attachments" row. Checking the label first makes the test
		// fail early if the view shows different attachments.
		assertEquals("Attachments: " + attachments, children(items, item).get(5));
		int from = SignedIn.server.requests().size();
		items.getExpandableListAdapter().getChildView(item, 5, false, null, items).findViewById(R.id.tvValue).performClick();
		// Tapping the row loads the file list through load_data, which then appears in the
		// "dialog" fragment.
		SignedIn.waitForRequest("/ngw/expense/expense/load_data", from);
		return (ListView) fragment(screen, "dialog").getView().findViewById(R.id.listView);
	}
}
