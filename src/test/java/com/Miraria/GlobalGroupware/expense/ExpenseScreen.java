package com.Miraria.GlobalGroupware.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCategoryModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListItemModel;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.picker.DatePickerActivity;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Test help for the expense screens: open the module, tap tree rows, read lists and item groups. */
final class ExpenseScreen {
	private ExpenseScreen() {
	}

	/** Signs in as this seed user, opens the module as a home row or tab does and waits for its tree. */
	static ExpenseActivity open(String id, String password) throws Exception {
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, password)).setup()
				.visible().get();
		GlobalGroupwareTabBarListener.openMenu(home, "expense");
		Intent next = shadowOf(home).getNextStartedActivity();
		int from = SignedIn.server.requests().size();
		ExpenseActivity screen = Robolectric.buildActivity(ExpenseActivity.class, next).setup().visible().get();
		SignedIn.waitForRequest("/ngw/expense/expense/mobile_tree", from);
		return screen;
	}

	static Fragment fragment(ExpenseActivity screen, String tag) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("fragment " + tag, f);
		return f;
	}

	/** Opens the module as this user, taps the tree row with this text and then the report with this title. */
	static ExpenseActivity openReport(String id, String password, String treeRow, String title) throws Exception {
		ExpenseActivity screen = open(id, password);
		tapTree(screen, treeRow, "POST /ngw/expense/expense");
		openReport(screen, title);
		return screen;
	}

	/** Taps the report with this title in the report list in front and waits for its view. */
	static void openReport(ExpenseActivity screen, String title) throws Exception {
		int from = SignedIn.server.requests().size();
		Screens.clickRow(reportList(screen), title);
		SignedIn.waitForRequest("/ngw/expense/expense/currencies_ratio", from);
	}

	/** The text of the latest toast (the write forms' own toast view, else its text). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		TextView custom = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast_message);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Picks a date of the seed's (moved as the stand-in moved them) in the date picker the screen started, hands it back and returns it. */
	static String pickDate(ExpenseActivity screen, String seedDate) throws Exception {
		LocalDate date = LocalDate.parse(SignedIn.moved(seedDate));
		// its start is taken off both lists, so that a later wait sees only newer starts
		shadowOf(screen).getNextStartedActivity();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DatePickerActivity.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", date.getDayOfMonth())
				.putExtra("data1", date.getMonthValue() - 1).putExtra("data2", date.getYear()));
		SignedIn.idle(100);
		return date.toString();
	}

	/** The write form in front hands its editor's HTML to the app, as the page does when saving. */
	static void saveWith(ExpenseActivity screen, String tag, String html) throws Exception {
		Screens.press(screen, R.id.ibSave);
		WebView editor = (WebView) fragment(screen, tag).getView().findViewById(R.id.webView);
		Object android = shadowOf(editor).getJavascriptInterface("Android");
		Method getContent = android.getClass().getDeclaredMethod("getContent", String.class);
		getContent.setAccessible(true);
		getContent.invoke(android, html);
		SignedIn.idle(200);
	}

	/** The texts of the tree's visible rows. */
	static List<String> tree(ExpenseActivity screen) {
		List<String> out = new ArrayList<String>();
		Adapter a = treeView(screen).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			ExpenseCategoryModel m = (ExpenseCategoryModel) a.getItem(i);
			out.add(m.getName() == null || m.getName().isEmpty() ? m.getTitle() : m.getName());
		}
		return out;
	}

	static ListView treeView(ExpenseActivity screen) {
		return (ListView) fragment(screen, "tree").getView().findViewById(R.id.lvTreeExpense);
	}

	/** Taps the tree row with this text (as a finger does) and waits for a request containing the text given. */
	static void tapTree(ExpenseActivity screen, String text, String request) throws Exception {
		int from = SignedIn.server.requests().size();
		Screens.tap(treeView(screen), tree(screen).indexOf(text));
		SignedIn.waitForRequest(request, from);
	}

	/** Taps the arrow of the tree row with this text and waits for a request containing the text given (if any). */
	static void tapArrow(ExpenseActivity screen, String text, String request) throws Exception {
		int from = SignedIn.server.requests().size();
		ListView tree = treeView(screen);
		tree.getAdapter().getView(tree(screen).indexOf(text), null, tree).findViewById(R.id.vg_right).performClick();
		if (request != null)
			SignedIn.waitForRequest(request, from);
		SignedIn.idle(100);
	}

	/** The report list in front ("list"). */
	static ListView reportList(ExpenseActivity screen) {
		return (ListView) fragment(screen, "list").getView().findViewById(R.id.listView);
	}

	/** The titles of the report list's rows. */
	static List<String> reports(ExpenseActivity screen) {
		List<String> out = new ArrayList<String>();
		Adapter a = reportList(screen).getAdapter();
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((ExpenseListItemModel) a.getItem(i)).getTitle());
		}
		return out;
	}

	/** The row of the report list showing this title (laid out as the list shows it). */
	static View row(ExpenseActivity screen, String title) throws Exception {
		ListView list = reportList(screen);
		Screens.waitForRow(list, title);
		return list.getChildAt(reports(screen).indexOf(title) - list.getFirstVisiblePosition());
	}

	/** The group titles of an item list (view, write form, cards, purposes, analysis). */
	static List<String> groups(ExpandableListView list) {
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int i = 0; a != null && i < a.getGroupCount(); i++) {
			View v = a.getGroupView(i, false, null, list);
			out.add(((TextView) v.findViewById(R.id.tvName)).getText().toString());
		}
		return out;
	}

	/** "label: value" of each child row of a group. */
	static List<String> children(ExpandableListView list, int group) {
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int i = 0; i < a.getChildrenCount(group); i++) {
			View v = a.getChildView(group, i, false, null, list);
			out.add(Screens.text(v, R.id.tvLabel) + ": " + Screens.text(v, R.id.tvValue));
		}
		return out;
	}
}
