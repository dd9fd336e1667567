package com.Miraria.GlobalGroupware.project_v2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.base.ProgressBarFragment;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.JsonObject;

import android.app.DatePickerDialog;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Test help for the project (v2) screens: the tree, lists, the screen in front, forms and what the stand-in holds. */
final class Prj {
	static final StandIn server = SignedIn.server;

	private Prj() {
	}

	/** alice's project screen as the home screen opens it (menu "project_v2"), its tree loaded. */
	static PrjActivity open() throws Exception {
		PrjActivity screen = SignedIn.open(PrjConfig.PRJ_MENU_KEY);
		Screens.waitForRow(tree(screen), "Project folders");
		return screen;
	}

	static ListView tree(PrjActivity screen) {
		return (ListView) screen.findViewById(R.id.lv_prj_tree);
	}

	/** The view of the fragment in front (the last one added and shown). */
	static View front(PrjActivity screen) {
		List<Fragment> all = screen.getSupportFragmentManager().getFragments();
		for (int i = all.size() - 1; i >= 0; i--) {
			Fragment f = all.get(i);
			if (f.isAdded() && !f.isHidden() && f.getId() == R.id.flContainer && f.getView() != null && !(f instanceof ProgressBarFragment)) {
				return f.getView();
			}
		}
		throw new AssertionError("no screen in front");
	}

	/** Taps the arrow of the tree row with this text (loads or opens its group). */
	static void arrow(ListView list, String text) throws Exception {
		Screens.waitForRow(list, text);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (Screens.text(row, R.id.tv_name).equals(text)) {
				row.findViewById(R.id.vg_arrow).performClick();
				SignedIn.idle(300);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Opens the projects of all folders from the tree and the project with this name. */
	static PrjActivity openProject(String subject) throws Exception {
		PrjActivity screen = open();
		Screens.clickRow(tree(screen), "Project folders");
		Screens.clickRow(list(screen, R.id.lv_prj_list), subject);
		waitForText(screen, R.id.tv_prj_name, subject);
		return screen;
	}

	static ListView list(PrjActivity screen, int id) throws Exception {
		SignedIn.idle(200);
		ListView list = (ListView) front(screen).findViewById(id);
		assertNotNull("list in front", list);
		return list;
	}

	/** Whether a row of the list (laid out 480 x 4000 px) shows the text now. */
	static boolean listed(ListView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
	}

	/** Waits until the TextView of the screen in front shows the text. */
	static void waitForText(final PrjActivity screen, final int id, final String text) throws Exception {
		SignedIn.waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = front(screen).findViewById(id);
				return v instanceof TextView && text.equals(((TextView) v).getText().toString());
			}
		});
	}

	/** All text shown under a view, a line each. */
	static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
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

	/** The child of a container that shows the text. */
	static View row(View container, String text) {
		ViewGroup g = (ViewGroup) container;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (shown(g.getChildAt(i)).contains(text)) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Presses save on a form in front and hands its editor's content back as the editor page does. */
	static void save(PrjActivity screen, String html) throws Exception {
		View form = front(screen);
		Screens.press(screen, R.id.menu_save);
		WebView web = (WebView) form.findViewById(R.id.webView);
		((BaseWriteFragment.GettingHTMLInterdace) shadowOf(web).getJavascriptInterface("Android")).getContent(html);
		SignedIn.idle(600);
	}

	/** Accepts the confirm dialog in front. */
	static void confirm() throws Exception {
		SignedIn.idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(400);
	}

	/** Picks a date in the picker a form's date button started. */
	static void pickDate(PrjActivity screen, View button, int year, int month, int day) throws Exception {
		button.performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, started.intent).setup().get();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.getDatePicker().updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(50);
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		SignedIn.idle(50);
	}

	/** Lays the view out (480 px wide) so its spinners have their chosen row. */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 480, v.getMeasuredHeight());
	}

	/** The text of the latest toast (the app's own toast view or a plain one). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.tv_toast_message) != null) {
			return Screens.text(t.getView(), R.id.tv_toast_message);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The stored item of a kind (prj2_project, prj2_task, ...) whose field has this value. */
	static JsonObject stored(String kind, String field, String value) {
		for (JsonObject o : server.store().items(kind)) {
			if (o.has(field) && value.equals(o.get(field).getAsString())) {
				return o;
			}
		}
		return null;
	}
}
