package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import tai.resource.calendar.view.CalendarView;
import tai.resource.calendar.view.MonthlyCalendarView;

/** Test help for the calendar screens: stored events, menu buttons, list rows, visible text. */
final class CalendarScreens {
	private CalendarScreens() {
	}

	/** Stores a new calendar of alice's (shared with nobody) and returns its folder id. */
	static String calendar(String name) {
		JsonObject f = new JsonObject();
		f.addProperty("owner", "alice");
		f.addProperty("name", name);
		f.addProperty("parent", "");
		f.addProperty("isuse", 1);
		f.addProperty("share", 0);
		f.addProperty("tzone", "+09:00");
		f.addProperty("czone", "Asia/Seoul");
		return SignedIn.server.store().add("calendar_folder", f).get("id").getAsString();
	}

	/** Opens the module as alice, goes back to the calendar tree and opens the named calendar. */
	static CalendarActivity openCalendar(String name) throws Exception {
		CalendarActivity a = SignedIn.open("calendar");
		a.findViewById(R.id.ivTree).performClick();
		SignedIn.idle(300);
		int sent = SignedIn.server.requests().size();
		clickRow(list(a, "tree"), name);
		SignedIn.waitForRequest("do=calendar_view", sent);
		return a;
	}

	/** The ListView (R.id.listView) of the fragment under a tag. */
	static ListView list(FragmentActivity a, String tag) {
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
	}

	/** Stores a one-hour event (hour:00) in a seed calendar ("1" is alice's own). */
	static JsonObject event(String folder, String subject, LocalDate day, int hour) {
		JsonObject e = new JsonObject();
		String date = day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
		e.addProperty("owner", "alice");
		e.addProperty("folder", folder);
		e.addProperty("subject", subject);
		e.addProperty("content", "");
		e.addProperty("location", "");
		e.addProperty("catseq", "");
		e.addProperty("priority", 2);
		e.addProperty("allday", 0);
		e.addProperty("startdate", date);
		e.addProperty("enddate", date);
		e.addProperty("starthour", hour);
		e.addProperty("startmin", 0);
		e.addProperty("endhour", hour + 1);
		e.addProperty("endmin", 0);
		e.addProperty("rtype", 0);
		e.addProperty("frequency", 0);
		e.addProperty("days", "");
		e.addProperty("repeatdate", "");
		return SignedIn.server.store().add("calendar", e);
	}

	/** The stored item of a module whose field has this value, or null. */
	static JsonObject stored(String module, String field, String value) {
		for (JsonObject o : SignedIn.server.items(module)) {
			if (o.has(field) && value.equals(o.get(field).getAsString()))
				return o;
		}
		return null;
	}

	/** Clicks the item with this title in the action popup (QuickAction) in front. */
	static void action(String title) throws Exception {
		SignedIn.idle(200);
		Screens.action(title);
		SignedIn.idle(100);
	}

	/** Types into the text dialog in front (InputStringDialog) and presses OK. */
	static void input(String text) throws Exception {
		SignedIn.idle(200);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.editTextString)).setText(text);
		d.findViewById(R.id.tvOk).performClick();
		SignedIn.idle(800);
	}

	/** Opens the module as another seed user, the way a home row or tab opens it. */
	static CalendarActivity openAs(String id, String password) throws Exception {
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, password)).setup()
				.visible().get();
		GlobalGroupwareTabBarListener.openMenu(home, "calendar");
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class, next).setup().visible().get();
		SignedIn.idle(300);
		return a;
	}

	/** Answers the dialog in front (a ConfirmDialog): OK or Cancel. */
	static void confirm(boolean ok) throws Exception {
		SignedIn.idle(200);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		SignedIn.idle(600);
	}

	/** Month view of "My calendar" as the module opens, once today's events are listed. */
	static ListView today(CalendarActivity a) throws Exception {
		final ListView day = (ListView) a.findViewById(R.id.lv_calendar);
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return day.getAdapter() != null;
			}
		});
		return day;
	}

	/** Taps a day's cell of the month view shown, as a finger does (down and up on one spot). */
	static void tapDay(CalendarActivity a, LocalDate date) throws Exception {
		CalendarView view = (CalendarView) a.findViewById(R.id.calendar_view);
		ViewFlipper flipper = (ViewFlipper) view.getChildAt(1);
		MonthlyCalendarView month = (MonthlyCalendarView) flipper.getCurrentView();
		int firstColumn = date.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		int cell = firstColumn + date.getDayOfMonth() - 1;
		float w = month.getCellWidth();
		float x = flipper.getLeft() + month.getLeft() + (cell % 7 + 0.5f) * w;
		float y = flipper.getTop() + month.getTop() + w / 2 + (cell / 7 + 0.5f) * month.getCellHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		SignedIn.idle(200);
	}

	/** Clicks a header menu button (it is built after the screen in front), then lets replies in. */
	static void menu(Activity a, int id) throws Exception {
		SignedIn.idle(200);
		a.findViewById(id).performClick();
		SignedIn.idle(600);
	}

	/** Position of the first row that shows the text, or -1. */
	static int row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (text(adapter.getView(i, null, list)).contains(text))
				return i;
		}
		return -1;
	}

	static void clickRow(ListView list, String text) throws Exception {
		int i = row(list, text);
		if (i < 0)
			throw new AssertionError("no row shows " + text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		SignedIn.idle(600);
	}

	/** The text of every visible TextView under v, one per line. */
	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Texts of all rows of a list. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(text(list.getAdapter().getView(i, null, list)));
		return out;
	}
}
