package com.Miraria.GlobalGroupware.timecard;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.GlobalGroupware.views.calendarview.CalendarView;
import com.Miraria.GlobalGroupware.views.calendarview.MonthlyCalendarView;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.robolectric.Robolectric;

import tai.timecard.TimeCard_Activity;

/** How a user gets around the time card screens in the tests, and the punches the stand-in holds. */
final class TimecardScreen {
	private static TimeZone zone;

	private TimecardScreen() {
	}

	/** The device keeps the company's time (the stand-in's "today" is the company's). */
	static void companyTime() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(SignedIn.server.store().company("zone_name")));
	}

	static void deviceTime() {
		TimeZone.setDefault(zone);
	}

	/** Signs in as a seed user, opens the time card menu as the home screen does and waits for its tree. */
	static TimeCard_Activity open(String id) throws Exception {
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, id + "123")).setup().visible()
				.get();
		GlobalGroupwareTabBarListener.openMenu(home, "timecard");
		Intent next = shadowOf(home).getNextStartedActivity();
		int from = SignedIn.server.requests().size();
		TimeCard_Activity screen = Robolectric.buildActivity(TimeCard_Activity.class, next).setup().visible().get();
		SignedIn.waitForRequest("/ngw/timecard/tree/index/all/1", from);
		SignedIn.idle(200);
		return screen;
	}

	/** The view of the screen's fragment with this tag (the one in front when several share it). */
	static View screen(TimeCard_Activity activity, String tag) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("fragment " + tag, f);
		return f.getView();
	}

	/** Clicks a view and waits until the stand-in has answered the request it sends. */
	static void click(View view, String request) throws Exception {
		int from = SignedIn.server.requests().size();
		view.performClick();
		SignedIn.waitForRequest(request, from);
		SignedIn.idle(200);
	}

	/** The visible text of a view, each text in brackets, as a user reads it. */
	static String shown(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			b.append('[').append(((TextView) v).getText()).append(']');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), b);
		}
	}

	/** Taps a day of the month shown in the calendar as a finger does (press and release on its cell). */
	static void tapDay(CalendarView calendar, int day) throws Exception {
		ViewFlipper flipper = (ViewFlipper) calendar.getChildAt(1);
		MonthlyCalendarView month = (MonthlyCalendarView) flipper.getCurrentView();
		Calendar c = (Calendar) month.getCalendar().clone();
		c.set(Calendar.DATE, 1);
		int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		float w = month.getCellWidth();
		float x = (cell % 7) * w + w / 2;
		float y = flipper.getTop() + month.getTop() + w / 2 + (cell / 7) * month.getCellHeight() + month.getCellHeight() / 2;
		long t = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		SignedIn.idle(100);
	}

	/** The calendar's arrow to the next month. */
	static View nextMonth(CalendarView calendar) {
		return ((ViewGroup) calendar.getChildAt(0)).getChildAt(2);
	}

	/** yyyyMMdd of the day of this month (device time), and of a month later or earlier. */
	static String day(int monthsLater, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		c.add(Calendar.MONTH, monthsLater);
		c.set(Calendar.DATE, day);
		return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(c.getTime());
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Calendar.getInstance().getTime());
	}

	/** A day of this month other than today (a tap on it, not the calendar's own choice, shows its cards). */
	static int otherDay() {
		return Calendar.getInstance().get(Calendar.DATE) == 3 ? 4 : 3;
	}

	/** Stores a punch as the stand-in keeps one ("" for a time it has not). */
	static JsonObject punch(String owner, String date, int gubun, String shour, String smin, String ehour, String emin,
			String place, String memo, boolean approved) {
		JsonObject p = new JsonObject();
		p.addProperty("owner", owner);
		p.addProperty("date", date);
		p.addProperty("gubun", String.valueOf(gubun));
		p.addProperty("shour", shour);
		p.addProperty("smin", smin);
		p.addProperty("ehour", ehour);
		p.addProperty("emin", emin);
		p.addProperty("etc", place);
		p.addProperty("memo", memo);
		p.addProperty("approved", approved);
		return SignedIn.server.store().add("timecard", p);
	}

	/** The punches the stand-in holds for a user on a day. */
	static List<JsonObject> punches(String owner, String date) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : SignedIn.server.store().items("timecard")) {
			if (owner.equals(p.get("owner").getAsString()) && date.equals(p.get("date").getAsString())) {
				out.add(p);
			}
		}
		return out;
	}
}
