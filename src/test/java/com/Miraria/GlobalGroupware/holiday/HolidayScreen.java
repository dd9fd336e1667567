package com.Miraria.GlobalGroupware.holiday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** How a user gets around the holiday screens in the tests, and the requests the stand-in holds. */
final class HolidayScreen {
	private HolidayScreen() {
	}

	/** Signs in as a seed user and opens the holiday menu as the home screen's "hr" menu does. */
	static HolidayTreeActivity openAs(String id) throws Exception {
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, id + "123")).setup().visible().get();
		GlobalGroupwareTabBarListener.openMenu(home, "hr");
		return opened(shadowOf(home).getNextStartedActivity());
	}

	/** Signs in as a seed user and opens holidays from the "hr" tab of their home screen. */
	static HolidayTreeActivity fromTab(String id) throws Exception {
		return opened(SignedIn.tab(Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, id + "123")).setup().visible().get(), "hr"));
	}

	private static HolidayTreeActivity opened(Intent intent) throws Exception {
		HolidayTreeActivity screen = Robolectric.buildActivity(HolidayTreeActivity.class, intent).setup().visible().get();
		SignedIn.waitForRequest("type=Init_Menu", 0);
		SignedIn.idle(200);
		return screen;
	}

	/** Clicks a view of the screen and waits until the stand-in has answered the request it sends. */
	static void tap(HolidayTreeActivity screen, int id, String request) throws Exception {
		int from = SignedIn.server.requests().size();
		screen.findViewById(id).performClick();
		SignedIn.waitForRequest(request, from);
		SignedIn.idle(200);
	}

	/** Taps the row of a list showing the text and waits for the request it sends. */
	static void tapRow(ListView list, String text, String request) throws Exception {
		lay(list);
		int from = SignedIn.server.requests().size();
		shadowOf(list).clickFirstItemContainingText(text);
		SignedIn.waitForRequest(request, from);
		SignedIn.idle(200);
	}

	/** The visible text of the screen's body, each text in brackets, as a user reads it. */
	static String text(HolidayTreeActivity screen) {
		return shown(screen.findViewById(R.id.contact_re_main));
	}

	/** The visible text of a view, each text in brackets. */
	static String shown(View v) {
		lay(v);
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	static void lay(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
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

	/** Picks a date for one of the request form's date fields in the date picker it opens. */
	static void pickDate(HolidayTreeActivity screen, int field, int plusDays) throws Exception {
		screen.findViewById(field).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pick).setup().get();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plusDays);
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(100);
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		SignedIn.idle(100);
	}

	/**
	 * The managed dialog the screen showed last (its id, and its args where it has some; the
	 * screen's own strings): Robolectric's showDialog asks only onCreateDialog(int), so the dialog
	 * is made here the way the platform makes it.
	 */
	static AlertDialog dialog(Activity screen, int id, Bundle args) throws Exception {
		assertEquals(Integer.valueOf(id), shadowOf(screen).getLastShownDialogId());
		Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
		create.setAccessible(true);
		AlertDialog made = (AlertDialog) create.invoke(screen, id, args);
		made.show();
		return made;
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** "yyyy-MM-dd" of today plus some days. */
	static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	/** Stores a request as the stand-in keeps one; granters decide nothing yet. */
	static JsonObject addRequest(String owner, String start, String end, double days, String order, String... granters) {
		JsonArray g = new JsonArray();
		for (String user : granters) {
			g.add(JsonParser.parseString("{\"user\":\"" + user + "\",\"state\":\"\",\"date\":\"\"}"));
		}
		JsonObject h = new JsonObject();
		h.addProperty("owner", owner);
		h.addProperty("kind", "1");
		h.addProperty("start", start);
		h.addProperty("end", end);
		h.addProperty("type", "1");
		h.addProperty("days", days);
		h.addProperty("memo", "Added by a test");
		h.addProperty("order", order);
		h.addProperty("state", "1");
		h.addProperty("regdate", start + " 09:00");
		h.add("granters", g);
		h.add("reffer", new JsonArray());
		return SignedIn.server.store().add("holiday", h).deepCopy();
	}

	/** Marks a stored request granted by all its granters. */
	static void granted(JsonObject request) {
		JsonObject h = SignedIn.server.store().find("holiday", request.get("id").getAsString());
		h.addProperty("state", "99");
		for (JsonElement g : h.getAsJsonArray("granters")) {
			g.getAsJsonObject().addProperty("state", "99");
		}
	}

	/** The stored request now. */
	static JsonObject stored(JsonObject request) {
		return SignedIn.server.store().find("holiday", request.get("id").getAsString()).deepCopy();
	}
}
