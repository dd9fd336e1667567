package com.Miraria.GlobalGroupware.resource;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tai.resource.ResourceActivity;
import tai.resource.calendar.view.CalendarView;
import tai.resource.calendar.view.MonthlyCalendarView;

/** Test help for resource booking: reservations in the stand-in, the screens' lists, pickers and alerts. */
final class ResourceScreens {
	private ResourceScreens() {
	}

	/** Stores a reservation of a resource (times "HH:mm", or null for all day); returns its id. */
	static String reserve(String resource, String owner, String subject, LocalDate start, LocalDate end, String st,
			String ed, String state) {
		JsonObject e = new JsonObject();
		e.addProperty("resource", resource);
		e.addProperty("owner", owner);
		e.addProperty("owner_no", SignedIn.server.store().account(owner).no);
		e.addProperty("subject", subject);
		e.addProperty("start", start.toString());
		e.addProperty("end", end.toString());
		e.addProperty("allday", st == null);
		if (st != null) {
			e.addProperty("st", st);
			e.addProperty("ed", ed);
		}
		e.add("users", new JsonArray());
		e.addProperty("state", state);
		e.addProperty("returned", "0");
		e.addProperty("reg", LocalDate.now().toString());
		return SignedIn.server.store().add("equip_reserve", e).get("id").getAsString();
	}

	/** The stored reservation, or null. */
	static JsonObject stored(String id) {
		return SignedIn.server.store().find("equip_reserve", id);
	}

	/** Opens resource booking from the home screen and a resource of a folder in its menu tree. */
	static ResourceActivity openResource(String folder, String resource) throws Exception {
		ResourceActivity a = SignedIn.open("equip");
		ListView menu = (ListView) a.findViewById(R.id.resource_listview);
		Screens.clickRow(menu, folder);
		int sent = SignedIn.server.requests().size();
		Screens.clickRow(menu, resource);
		SignedIn.waitForRequest("prc_set.php?fid=", sent);
		loaded(a);
		return a;
	}

	/** Waits until the loading indicator is gone: the reply it waited for has been handled (a month's days filled). */
	static void loaded(final ResourceActivity a) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.getProgressDialog().getParent() == null;
			}
		});
	}

	/** Picks a view in the container's spinner (0 month, 1 week, 2 day, 3 list) and waits for its days. */
	static void show(ResourceActivity a, int view) throws Exception {
		int sent = SignedIn.server.requests().size();
		((Spinner) a.findViewById(R.id.calendar_spinner)).setSelection(view, false);
		SignedIn.waitForRequest("prc_set.php?fid=", sent);
		loaded(a);
		SignedIn.idle(200);
	}

	/** The list view of next month. */
	static ListView nextMonthList(ResourceActivity a) throws Exception {
		show(a, 3);
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.calendarview_month_next).performClick();
		SignedIn.waitForRequest("prc_set.php?fid=", sent);
		SignedIn.idle(200);
		return (ListView) a.findViewById(R.id.list_resource);
	}

	/** Taps, in the list view, the reservation row that follows a day's title; waits for the detail. */
	static void openDetail(ResourceActivity a, ListView list, LocalDate day, String subject) throws Exception {
		List<String> rows = rows(list);
		int i = rows.indexOf(title(day));
		while (i >= 0 && !rows.get(i).contains(subject)) {
			i++;
		}
		int sent = SignedIn.server.requests().size();
		Screens.tap(list, i);
		SignedIn.waitForRequest("type=Detail", sent);
		SignedIn.idle(200);
	}

	/** A day's title row in the list view. */
	static String title(LocalDate day) {
		return day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault())
				+ "\n" + day + "\n";
	}

	/** Taps a day's cell of the month shown. */
	static void tapDay(ResourceActivity a, LocalDate date) throws Exception {
		CalendarView view = (CalendarView) a.findViewById(R.id.calendar_view);
		ViewFlipper flipper = (ViewFlipper) view.getChildAt(1);
		MonthlyCalendarView month = (MonthlyCalendarView) flipper.getCurrentView();
		int cell = date.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + date.getDayOfMonth() - 1;
		float w = month.getCellWidth();
		float x = flipper.getLeft() + month.getLeft() + (cell % 7 + 0.5f) * w;
		float y = flipper.getTop() + month.getTop() + w / 2 + (cell / 7 + 0.5f) * month.getCellHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		SignedIn.idle(200);
	}

	/** Taps a date field of the form and picks the date in the date picker it starts. */
	static void pickDate(ResourceActivity a, View field, LocalDate date) throws Exception {
		field.performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pick).setup().get();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(100);
		shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		SignedIn.idle(100);
	}

	/** The message of the alert shown last (a MessageDialog shows it in its own TextView). */
	static String message() {
		View v = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		return v instanceof TextView ? ((TextView) v).getText().toString()
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Texts of all rows of a list. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(text(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** The text of every visible TextView under v, one per line. */
	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Taps a write button and waits for the reservation form it opens. */
	static void write(final ResourceActivity a, int button) throws Exception {
		a.findViewById(button).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.findViewById(R.id.resource_title) != null;
			}
		});
		SignedIn.idle(100);
	}

	/** The view of the fragment in front under a tag. */
	static View fragment(ResourceActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}
}
