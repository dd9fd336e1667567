/*
 * Exercises the holiday menu opened from the home screen: yearly status, the user's holiday kinds,
 * requests in progress, company kinds, referred requests and the approver's inbox with its
 * decisions. Cases seed requests into the server's store with addRequest and granted, open the
 * menu as a chosen user, and tap through screens. Each tap waits for its matching request before
 * text flattens the visible texts into bracketed pieces. Store changes persist across cases, so a
 * case that adds a request some other case reads removes it again in finally.
 */
package com.Miraria.GlobalGroupware.holiday;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.addRequest;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.dialog;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.fromTab;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.granted;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.openAs;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.stored;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.tap;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.tapRow;
import static com.Miraria.GlobalGroupware.holiday.HolidayScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.holiday.model.RequiredHoliday;
import com.Miraria.GlobalGroupware.push.ArticalItemModel;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The holiday menu from the home screen against the stand-in: status, lists, kinds, the approver's inbox. */
@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

	@Test
	public void statusOfAYearCountsGrantedDaysAndTheArrowsChangeTheYear() throws Exception {
		// The seeds use the current year, because the status screen opens on it.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// This case seeds three requests: two granted days this year, one day still waiting in a
		// later month, and three granted days in the previous year.
		granted(addRequest("dave", year + "-03-09", year + "-03-10", 2, "1", "alice"));
		addRequest("dave", year + "-05-04", year + "-05-04", 1, "1", "alice");
		granted(addRequest("dave", (year - 1) + "-07-01", (year - 1) + "-07-03", 3, "1", "alice"));

		HolidayTreeActivity screen = openAs("dave");
		// dave grants nothing: the approver's part of the menu is hidden
		assertEquals(View.GONE, screen.findViewById(R.id.rlGranterPart).getVisibility());
		tap(screen, R.id.tvHolidayStatus, "type=User_Holiday_status&year=" + year);
		String status = text(screen);
		assertTrue(status, status.contains("[" + year + "]"));
		assertTrue(status, status.contains("[March][2.0]"));
		assertTrue(status, status.contains("[May][0.0]"));
		// granted days are used, a request still waiting counts against the days left
		assertTrue(status, status.contains("[Total][15.0][My holidays][2.0][Remaining days][12.0]"));

		tap(screen, R.id.ibLeft, "type=User_Holiday_status&year=" + (year - 1));
		status = text(screen);
		assertTrue(status, status.contains("[" + (year - 1) + "]"));
		assertTrue(status, status.contains("[July][3.0]"));
		// In the previous year, 15 - 3 leaves 12, since nothing is waiting there.
		assertTrue(status, status.contains("[Total][15.0][My holidays][3.0][Remaining days][12.0]"));
		// The left arrow is hidden once the earlier year is shown.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ibLeft).getVisibility());
	}

	@Test
	public void myHolidaysShowTheKindsWithTheDaysLeft() throws Exception {
		HolidayTreeActivity screen = SignedIn.open("hr");
		tap(screen, R.id.tvMyHoliday, "type=Holiday_Reload&mode=my&page=1");
		assertEquals("[My holidays][Annual leave][15.0][Refresh leave][3.0][Sick leave][]", text(screen));
		((ExpandableListView) screen.findViewById(R.id.listView)).expandGroup(0);
		assertEquals("[My holidays][Annual leave][15.0][Offer type][Regular][Date type][Consecutive days and half days]"
				+ "[Permitted days][15.0][Granted days][15.0][Refresh leave][3.0][Sick leave][]", text(screen));
	}

	@Test
	public void inProgressListsMyRequestsNotYetDecided() throws Exception {
		HolidayTreeActivity screen = SignedIn.open("hr");
		tap(screen, R.id.tvInProgress, "type=used_holiday&mode=my&page=1");
		assertEquals("[Requests in progress][Sick leave][Requested]", text(screen));
	}

	@Test
	public void companyHolidayKindsOpenTheirDetail() throws Exception {
		HolidayTreeActivity screen = SignedIn.open("hr");
		tap(screen, R.id.tvCompanyHoliday, "type=Kind_Init&mode=my&page=1");
		// The second text in each row is who the kind applies to.
		assertEquals("[Company holidays][Annual leave][All employees][Refresh leave][Alice Kim][Sick leave][All employees]",
				text(screen));

		// Tapping a row sends Kind_Detail for that kind, and the detail screen replaces the list.
		tapRow((ListView) screen.findViewById(R.id.listView), "Refresh leave", "type=Kind_Detail&cn=1&vc_idx=2");
		String detail = text(screen);
		assertTrue(detail, detail.contains("Refresh leave"));
		assertTrue(detail, detail.contains("[Special]"));
		assertTrue(detail, detail.contains("[3 year(s)]"));
		assertTrue(detail, detail.contains("[Alice Kim]"));
		assertTrue(detail, detail.contains("[Management]"));
		assertTrue(detail, detail.contains("[36 months or more ~ 120 months or less]"));
		assertTrue(detail, detail.contains("[By working days]"));
		assertTrue(detail, detail.contains("[2024/03/01]"));
	}

	@Test
	public void referredRequestsListTheRequestsIAmCcOn() throws Exception {
		HolidayTreeActivity screen = SignedIn.open("hr");
		tap(screen, R.id.tvCc, "type=Reffer_List&mode=my&page=1");
		assertEquals("[Referred requests][Carol Choi - Annual leave][Approved]", text(screen));
	}

	@Test
	public void approverInboxPagesWithTheMoreButton() throws Exception {
		// This loop seeds eleven one-day requests on consecutive days, each moved by
		// SignedIn.moved, all waiting on the same granter.
		for (int i = 1; i <= 11; i++) {
			addRequest("bob", SignedIn.moved("2027-02-" + (10 + i)), SignedIn.moved("2027-02-" + (10 + i)), 1, "1", "alice");
		}
		HolidayTreeActivity screen = SignedIn.open("hr");
		tap(screen, R.id.tvGranter, "type=Manage_Init");
		ListView list = (ListView) screen.findViewById(R.id.listViewRequestedForGranter);
		// The footer holding the More button is excluded, so the first page shows ten requests,
		// with the latest seeded day first.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(SignedIn.moved("2027-02-21"), ((RequiredHoliday) list.getAdapter().getItem(0)).getVr_st_date_view());

		tap(screen, R.id.buttonMore, "type=Manage_Init");
		list = (ListView) screen.findViewById(R.id.listViewRequestedForGranter);
		assertTrue(list.getAdapter().getCount() > 11);
		// After More, the list holds more than eleven rows, and row 10 is the earliest seeded day.
		assertEquals(SignedIn.moved("2027-02-11"), ((RequiredHoliday) list.getAdapter().getItem(10)).getVr_st_date_view());
	}

	@Test
	public void approverPermitsARequestAndTheRequesterSeesItGranted() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		JsonObject request = addRequest("erin", year + "-01-05", year + "-01-06", 2, "1", "alice");
		// The count of requests waiting on the approver, taken before the decision, is checked to
		// drop by one after the permit.
		int waiting = SignedIn.server.store().count("holiday", SignedIn.server.store().account("alice"));

		HolidayTreeActivity screen = SignedIn.open("hr");
		tap(screen, R.id.tvGranter, "type=Manage_Init");
		tapRow((ListView) screen.findViewById(R.id.listViewRequestedForGranter), "Erin Han", "type=Manage_Detail");
		assertEquals("Annual leave", text(screen.findViewById(R.id.contact_re_main), R.id.tvName));
		assertEquals("Mobile Team", text(screen.findViewById(R.id.contact_re_main), R.id.textViewDebtValue));
		assertEquals(year + "-01-05 ~ " + year + "-01-06", text(screen.findViewById(R.id.contact_re_main), R.id.textviewPeriodValue));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonHolidayDetailNotPermit).getVisibility());

		tap(screen, R.id.buttonHolidayDetailPermit, "Holiday_Action.php");
		// With a single granter, permitting sets the request's state to the value granted() also
		// writes.
		assertEquals("99", stored(request).get("state").getAsString());
		assertEquals(waiting - 1, SignedIn.server.store().count("holiday", SignedIn.server.store().account("alice")));
		// Dialog 7 is rebuilt with the args the screen gives its success dialog, and its negative
		// button reloads the inbox.
		AlertDialog done = dialog(screen, 7, done(screen));
		int from = SignedIn.server.requests().size();
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SignedIn.waitForRequest("type=Manage_Init", from);
		SignedIn.idle(200);
		assertTrue(text(screen).contains("[Erin Han - Developer][Approved]"));

		HolidayTreeActivity erin = openAs("erin");
		tap(erin, R.id.tvHolidayStatus, "type=User_Holiday_status");
		assertTrue(text(erin).contains("[January][2.0]"));
		// The requester now sees the two granted days used and 15 - 2 = 13 left.
		assertTrue(text(erin).contains("[My holidays][2.0][Remaining days][13.0]"));
		assertFalse(text(erin).contains("Requested"));
	}

	@Test
	public void aPushOpensTheRequestAndTheDecisionReloadsTheInbox() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		JsonObject request = addRequest("erin", year + "-01-07", year + "-01-08", 2, "1", "alice");
		try {
			GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.alice()).setup().visible().get();
			// as the push's intent (IntentBuilder) opens a holiday request
			ArticalItemModel artical = new ArticalItemModel();
			// The docuId and extras follow the form a push's intent uses, and opening the screen
			// with them goes straight to Manage_Detail.
			artical.setDocuId("1_" + request.get("id").getAsString() + "|manager|2");
			Intent push = new Intent(home, HolidayTreeActivity.class).putExtra("data", 1000)
					.putExtra("data1", new RequiredHoliday(artical));
			int from = SignedIn.server.requests().size();
			HolidayTreeActivity screen = Robolectric.buildActivity(HolidayTreeActivity.class, push).setup().visible().get();
			SignedIn.waitForRequest("type=Manage_Detail", from);
			SignedIn.idle(200);
			tap(screen, R.id.buttonHolidayDetailPermit, "Holiday_Action.php");
			assertEquals("99", stored(request).get("state").getAsString());
			AlertDialog done = dialog(screen, 7, done(screen));
			from = SignedIn.server.requests().size();
			done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			SignedIn.waitForRequest("type=Manage_Init", from);
			SignedIn.idle(200);
			assertTrue(text(screen).contains("[Erin Han - Developer][Approved]"));
		} finally {
			// erin's used days are read by another case
			SignedIn.server.store().remove("holiday", request.get("id").getAsString());
		}
	}

	@Test
	public void inOrderTheNextGranterDecidesOnlyAfterThePreviousPermittedAndADenyEndsTheRequest() throws Exception {
		// This request has order "2" with two granters, so the second granter's inbox lacks it
		// until the first has permitted.
		JsonObject request = addRequest("grace", SignedIn.moved("2027-03-01"), SignedIn.moved("2027-03-02"), 2, "2", "alice", "carol");
		HolidayTreeActivity carol = fromTab("carol");
		tap(carol, R.id.tvGranter, "type=Manage_Init");
		assertFalse(text(carol).contains("Grace Lim"));

		HolidayTreeActivity alice = SignedIn.open("hr");
		tap(alice, R.id.tvGranter, "type=Manage_Init");
		tapRow((ListView) alice.findViewById(R.id.listViewRequestedForGranter), "Grace Lim", "type=Manage_Detail");
		tap(alice, R.id.buttonHolidayDetailPermit, "Holiday_Action.php");
		// After the first of two in-order granters permits, the request takes this intermediate
		// state instead of the fully granted one.
		assertEquals("66", stored(request).get("state").getAsString());

		carol = fromTab("carol");
		tap(carol, R.id.tvGranter, "type=Manage_Init");
		assertTrue(text(carol).contains("[Grace Lim - Sales Rep][Waiting for approval]"));
		tapRow((ListView) carol.findViewById(R.id.listViewRequestedForGranter), "Grace Lim", "type=Manage_Detail");
		// The second granter's detail shows the first approval with the date stored on that
		// granter's entry.
		assertTrue(text(carol).contains("Alice Kim " + stored(request).getAsJsonArray("granters").get(0).getAsJsonObject().get("date").getAsString() + " Approved"));
		tap(carol, R.id.buttonHolidayDetailNotPermit, "Holiday_Action.php");
		assertEquals("33", stored(request).get("state").getAsString());
		// The deny sets the same state on the request and on the denying granter's entry.
		assertEquals("33", stored(request).getAsJsonArray("granters").get(1).getAsJsonObject().get("state").getAsString());
	}

	/** The args the screen gives its result dialog after a decision went through. */
	static Bundle done(HolidayTreeActivity screen) {
		Bundle args = new Bundle();
		args.putString("title", screen.getString(R.string.confirm_success_title));
		args.putString("msg", screen.getString(R.string.confirm_success_message));
		return args;
	}
}
