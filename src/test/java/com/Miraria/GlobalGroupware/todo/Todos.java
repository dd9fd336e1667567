package com.Miraria.GlobalGroupware.todo;

import static com.Miraria.GlobalGroupware.Screens.text;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.picker.DatePickerActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** What the to-do tests do on the screens: open a list or a to-do, tap menus, popups and dialogs. */
final class Todos {
	static final StandIn server = SignedIn.server;

	private Todos() {
	}

	/** Signs in as alice, opens the module from the home screen and a list from its tree. */
	static TodoActivity openList(String title) throws Exception {
		return openList(SignedIn.open("todo"), title);
	}

	/** Signs in as another seed user and opens the module and a list as {@link #openList(String)} does. */
	static TodoActivity openAs(String id, String password, String title) throws Exception {
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, password)).setup().visible().get();
		GlobalGroupwareTabBarListener.openMenu(home, "todo");
		TodoActivity screen = Robolectric.buildActivity(TodoActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().visible().get();
		SignedIn.idle(300);
		return openList(screen, title);
	}

	private static TodoActivity openList(TodoActivity screen, String title) throws Exception {
		ListView tree = (ListView) screen.findViewById(R.id.listView);
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			if (title.equals(label(tree, i, R.id.textViewLabel))) {
				int from = server.requests().size();
				tree.performItemClick(null, i, 0);
				SignedIn.waitForRequest("do=todo_list", from);
				return screen;
			}
		}
		throw new AssertionError("no tree row " + title);
	}

	/** Opens a list, then the to-do of that subject in it. */
	static TodoActivity openTodo(String list, String subject) throws Exception {
		TodoActivity screen = openList(list);
		int i = subjects(screen).indexOf(subject);
		assertTrue(subject, i >= 0);
		int from = server.requests().size();
		rowsOf(screen).performItemClick(null, i, 0);
		SignedIn.waitForRequest("do=todo_view", from);
		SignedIn.idle(200);
		return screen;
	}

	static View view(TodoActivity screen) {
		return fragment(screen, "view").getView();
	}

	/** Taps a button of the title bar's option menu. */
	static void menu(TodoActivity screen, int id) throws Exception {
		screen.findViewById(R.id.flMyOptionMenu).findViewById(id).performClick();
		SignedIn.idle(100);
	}

	/** Taps the item of the popup menu (QuickAction) shown last. */
	static void popup(String item) throws Exception {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View found = find(content, item);
		assertNotNull(item, found);
		found.performClick();
		SignedIn.idle(100);
	}

	/** Answers OK to the confirmation shown last, then waits for the request it sends. */
	static void confirm(String request) throws Exception {
		SignedIn.idle(100);
		int from = server.requests().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest(request, from);
		SignedIn.idle(300);
	}

	/** Types into the memo or rate dialog shown and taps its OK. */
	static void dialogOk(TodoActivity screen, String memo) throws Exception {
		SignedIn.idle(100);
		View dialog = fragment(screen, "dialog").getView();
		((TextView) dialog.findViewById(R.id.etContent)).setText(memo);
		dialog.findViewById(R.id.tvOk).performClick();
		SignedIn.idle(100);
	}

	static Fragment fragment(TodoActivity screen, String tag) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return f;
	}

	static ListView rowsOf(TodoActivity screen) {
		return (ListView) fragment(screen, "list").getView().findViewById(R.id.listView);
	}

	static List<String> subjects(TodoActivity screen) {
		ListView rows = rowsOf(screen);
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = rows.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) >= 0) {
				out.add(label(rows, i, R.id.tvSubject));
			}
		}
		return out;
	}

	static String label(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The text of every TextView under a view, one a line. */
	static String shown(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder out = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.append(shown(g.getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** The child of a container whose text holds the given text. */
	static View row(View container, String text) {
		ViewGroup g = (ViewGroup) container;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (shown(g.getChildAt(i)).contains(text)) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** The TextView under a view that shows exactly this text. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Opens the write form's contact picker (To or Cc), taps the rows of the path, OK; hands the choice back. */
	static void pickContacts(TodoActivity screen, int button, String... path) throws Exception {
		fragment(screen, "write").getView().findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		ContactSelectionActivity picker = Robolectric.buildActivity(ContactSelectionActivity.class, started.intent)
				.setup().visible().get();
		final ListView tree = (ListView) picker.findViewById(R.id.listViewContactTree);
		for (final String row : path) {
			// the row showing exactly this name (a shared book "Partners (Bob Lee)" is not Bob Lee)
			final int[] at = { -1 };
			SignedIn.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					for (int i = 0; tree.getAdapter() != null && i < tree.getAdapter().getCount(); i++) {
						if (find(tree.getAdapter().getView(i, null, tree), row) != null) {
							at[0] = i;
							return true;
						}
					}
					return false;
				}
			});
			tree.performItemClick(tree.getAdapter().getView(at[0], null, tree), at[0], tree.getAdapter().getItemId(at[0]));
			SignedIn.idle(100);
		}
		picker.findViewById(R.id.tvOk).performClick();
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		SignedIn.idle(100);
	}

	/** Taps the write form's From or Until, picks a date of the seed's (moved as the stand-in moved them) in the date picker, OK. */
	static void pickDate(TodoActivity screen, int button, String seedDate) throws Exception {
		LocalDate date = LocalDate.parse(SignedIn.moved(seedDate));
		fragment(screen, "write").getView().findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, started.intent).setup().get();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(50);
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		SignedIn.idle(50);
	}

	/** Taps attach, chooses "other file" and hands back a file with this name and text. */
	static void attach(TodoActivity screen, String name, String text) throws Exception {
		Screens.attachFile(screen, fragment(screen, "write").getView(), name, text);
	}

	/** Taps save; the editor page hands its HTML back as it does on a device; waits for the save. */
	static void save(TodoActivity screen, String html) throws Exception {
		menu(screen, R.id.ibSave);
		WebView web = (WebView) fragment(screen, "write").getView().findViewById(R.id.webView);
		int from = server.requests().size();
		((BaseWriteFragment.GettingHTMLInterdace) shadowOf(web).getJavascriptInterface("Android")).getContent(html);
		SignedIn.waitForRequest("do=todo_write", from);
		SignedIn.idle(300);
	}

	static List<String> listOf(String... values) {
		List<String> out = new ArrayList<String>();
		for (String v : values) {
			out.add(v);
		}
		return out;
	}
}
