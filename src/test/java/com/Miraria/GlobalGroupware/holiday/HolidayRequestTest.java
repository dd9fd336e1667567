/*
 * Exercises the holiday request form reached from the holiday menu: a request sent to in-order
 * granters with a referrer, an end date before the start, a form with no granter, and more days
 * than remain. openForm, send and answer wrap HolidayScreen's tap and dialog helpers, so each case
 * opens the form, picks dates, granters and memo, sends, and reads the reply dialog. requestsOf
 * narrows the server's stored holiday requests to one owner, so the saved fields can be checked.
 */
package com.Miraria.GlobalGroupware.holiday;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.day;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.fromTab;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.lay;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.message;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.openAs;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.pickDate;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.shown;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.tap;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Requesting a holiday from the menu's request form against the stand-in, and what the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class HolidayRequestTest {

	/** Opens the request form: its holiday kinds and the user's default granters are loaded. */
	static View openForm(HolidayTreeActivity screen) throws Exception {
		// The tap waits for the Init request, which loads the holiday kinds and default granters.
		// The form is then looked up by a fixed numeric id, not a resource id.
		tap(screen, R.id.tvRequest, "type=Init");
		return screen.findViewById(1004);
	}

	/** Sends the form and waits for the stand-in's answer. */
	static void send(HolidayTreeActivity screen) throws Exception {
		// Holiday_Action.php is what the save sends, so send returns only after the reply has
		// arrived.
		tap(screen, R.id.tvSave, "Holiday_Action.php");
	}

	/** The success (4) or failure (5) dialog the form's reply showed. */
	static String answer(HolidayTreeActivity screen, int dialog) throws Exception {
		// HolidayScreen.dialog first asserts that this id was the last dialog shown, then rebuilds
		// it without args, so the message is the text the screen makes for that id.
		return message(HolidayScreen.dialog(screen, dialog, null));
	}

	/**
	 * Walks the list backward so that removing a row never shifts rows not yet visited. For
	 * example, owners [x, frank, x] give [frank]: index 2 is removed, index 1 is kept and index 0
	 * is removed. A stored request without an owner throws a NullPointerException at getAsString.
	 */
	static List<JsonObject> requestsOf(String owner) {
		List<JsonObject> mine = SignedIn.server.items("holiday");
		for (int i = mine.size() - 1; i >= 0; i--) {
			if (!owner.equals(mine.get(i).get("owner").getAsString())) {
				mine.remove(i);
			}
		}
		return mine;
	}

	@Test
	public void requestGoesToTheGrantersPickedInOrderWithAReferrer() throws Exception {
		HolidayTreeActivity screen = openAs("frank");
		View form = openForm(screen);
		// the form takes the screen's width
		assertEquals(screen.getWindow().getDecorView().getWidth(), form.getWidth());
		assertEquals("[Carol Choi]", shown(form.findViewById(R.id.linearToContainer)));

		tap(screen, R.id.lnAddTo, "type=permiter_list");
		// Robolectric only records the picker's start, so the picker activity is built from the
		// recorded intent and its result is later handed back by hand.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		HolidayGrantersActivity picker = Robolectric.buildActivity(HolidayGrantersActivity.class, started.intent)
				.setup().visible().get();
		ListView granters = (ListView) picker.findViewById(R.id.listView);
		lay(granters);
		assertEquals("Alice Kim_Manager[Management]", text(granters.getChildAt(0), R.id.textViewName));
		granters.getChildAt(2).performClick();
		// Switching to in-order mode replaces the list fragment, and executePendingTransactions
		// makes the new list findable at once.
		picker.findViewById(R.id.flInOrder).performClick();
		picker.getSupportFragmentManager().executePendingTransactions();
		ListView order = (ListView) picker.findViewById(R.id.listView);
		lay(order);
		assertEquals("Heidi Kang_Support Lead[Support]", text(order.getChildAt(1), R.id.textViewName));
		// Clicking row 1 of the order list is what puts that granter first in the result, as the
		// check after the result shows.
		order.performItemClick(order.getChildAt(1), 1, 1);
		picker.findViewById(R.id.tvOk).performClick();
		// receiveResult delivers the picker's code and intent to the screen, as the platform would
		// when the picker finishes.
		shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		SignedIn.idle(100);
		assertEquals("[Heidi Kang_Support Lead[Support]][Carol Choi_Director[Management]]",
				shown(form.findViewById(R.id.linearToContainer)));

		form.findViewById(R.id.lnAddCc).performClick();
		Screens.pickContacts(screen, "Example Company", "Sales", "Grace Lim");
		assertEquals("[Grace Lim]", shown(form.findViewById(R.id.linearCcContainer)));

		// The dates are seven and eight days ahead, so the stored request covers two days.
		pickDate(screen, R.id.textViewDateFrom, 7);
		pickDate(screen, R.id.textViewDateTo, 8);
		((EditText) form.findViewById(R.id.editTextMemo)).setText("Visiting family");
		send(screen);
		assertEquals("Your holiday request has been sent.", answer(screen, 4));
		// back on the menu
		assertTrue(text(screen).contains("[Holiday status][Request a holiday][My holidays]"));

		List<JsonObject> mine = requestsOf("frank");
		assertEquals(1, mine.size());
		JsonObject sent = mine.get(0);
		assertEquals(day(7), sent.get("start").getAsString());
		assertEquals(day(8), sent.get("end").getAsString());
		assertEquals(2.0, sent.get("days").getAsDouble(), 0);
		assertEquals("1", sent.get("kind").getAsString());
		assertEquals("Visiting family", sent.get("memo").getAsString());
		// The order value is what the in-order choice sends with the request.
		assertEquals("2", sent.get("order").getAsString());
		assertEquals("heidi", sent.getAsJsonArray("granters").get(0).getAsJsonObject().get("user").getAsString());
		assertEquals("carol", sent.getAsJsonArray("granters").get(1).getAsJsonObject().get("user").getAsString());
		// The referrer list is kept under the key "reffer", spelled as the server stores it.
		assertEquals("grace", sent.getAsJsonArray("reffer").get(0).getAsString());
		assertEquals("1", sent.get("state").getAsString());
	}

	@Test
	public void anEndBeforeTheStartBecomesTheStart() throws Exception {
		HolidayTreeActivity screen = fromTab("heidi");
		View form = openForm(screen);
		pickDate(screen, R.id.textViewDateFrom, 20);
		// Picking an end fifteen days ahead after a start twenty days ahead moves the end to the
		// start, so the request covers one day.
		pickDate(screen, R.id.textViewDateTo, 15);
		assertEquals(day(20), Screens.text(form, R.id.textViewDateTo));
		send(screen);
		assertEquals("Your holiday request has been sent.", answer(screen, 4));
		JsonObject sent = requestsOf("heidi").get(0);
		assertEquals(day(20), sent.get("end").getAsString());
		assertEquals(1.0, sent.get("days").getAsDouble(), 0);
	}

	@Test
	public void withoutAGranterTheFormIsNotSent() throws Exception {
		HolidayTreeActivity screen = fromTab("heidi");
		View form = openForm(screen);
		// Deleting the only default granter leaves the To container empty.
		form.findViewById(R.id.linearToContainer).findViewById(R.id.address_item_delete).performClick();
		assertEquals("", shown(form.findViewById(R.id.linearToContainer)));
		int from = SignedIn.server.requests().size();
		// The save is clicked directly instead of through send, because send would wait for a
		// request that must never come.
		screen.findViewById(R.id.tvSave).performClick();
		SignedIn.idle(300);
		assertEquals("Please select at least one granter.", ShadowToast.getTextOfLatestToast());
		// The requests made since the click are checked for any Holiday_Action call.
		assertFalse(SignedIn.server.requests().subList(from, SignedIn.server.requests().size()).toString().contains("Holiday_Action"));
	}

	@Test
	public void moreDaysThanAreLeftAreRefused() throws Exception {
		HolidayTreeActivity screen = fromTab("heidi");
		openForm(screen);
		pickDate(screen, R.id.textViewDateFrom, 40);
		// Forty to sixty days ahead spans twenty-one days, and the reply dialog is the failure
		// one.
		pickDate(screen, R.id.textViewDateTo, 60);
		int before = requestsOf("heidi").size();
		send(screen);
		assertEquals("You have no days left for this holiday.", answer(screen, 5));
		// An unchanged count of the user's stored requests shows that the refused request was not
		// saved.
		assertEquals(before, requestsOf("heidi").size());
		// the form stays with what was typed
		assertEquals(day(60), Screens.text(screen.findViewById(1004), R.id.textViewDateTo));
	}
}
