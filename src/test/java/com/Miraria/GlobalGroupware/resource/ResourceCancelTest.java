/*
 * Tests cancelling reservations from their detail, reached through next month's list view. A
 * single reservation is cancelled with the detail's tvClose control. A repeated one first shows
 * three choices: this occurrence, this and the following, or all. Each cancel press waits for the
 * POST to Equipment_Action.php, then the test checks the alert text and the reservation record as
 * stored() returns it. The repeat test runs its three cancels in order on one record, returning to
 * the list between them.
 */
package com.Miraria.GlobalGroupware.resource;

import static com.Miraria.GlobalGroupware.resource.ResourceScreens.message;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.nextMonthList;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.openDetail;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.openResource;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.reserve;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tai.resource.ResourceActivity;

@RunWith(RobolectricTestRunner.class)
public class ResourceCancelTest {
	/**
	 * Computed once for the class; it is the first of next month.
	 */
	private static final LocalDate NEXT = LocalDate.now().withDayOfMonth(1).plusMonths(1);

	@Test
	public void cancelRemovesAReservationThatDoesNotRepeat() throws Exception {
		String id = reserve("105", "alice", "Client visit", NEXT.plusDays(4), NEXT.plusDays(4), "10:00", "11:00", "2");
		ResourceActivity a = openResource("Meeting rooms", "Room E");
		// Offset 4 of next month is the fifth.
		openDetail(a, nextMonthList(a), NEXT.plusDays(4), "Client visit");

		cancel(a, R.id.tvClose);
		assertEquals("Success", message());
		// A reservation that does not repeat is deleted outright.
		assertNull(stored(id));
	}

	@Test
	public void cancelOfARepeatedReservationTakesThisOneThisAndTheFollowingOrAll() throws Exception {
		String id = reserve("105", "alice", "Stand-up", NEXT.plusDays(9), NEXT.plusDays(9), "09:00", "09:30", "2");
		// A daily all-day rule with cycle 1, running from offset 9 to offset 14. It is added to
		// the object stored() returns before the resource is opened.
		JsonObject rule = new JsonObject();
		rule.addProperty("frq", "allday");
		rule.addProperty("cycle", "1");
		rule.addProperty("start", NEXT.plusDays(9).toString());
		rule.addProperty("end", NEXT.plusDays(14).toString());
		stored(id).add("repeat", rule);
		ResourceActivity a = openResource("Meeting rooms", "Room E");

		openOption(a, nextMonthList(a), NEXT.plusDays(11));
		cancel(a, R.id.button_api_6_1);
		assertEquals("Success", message());
		// Cancelling only the occurrence on offset 11 records that date in the reservation's
		// "skip" array and keeps the rule.
		assertEquals("[\"" + NEXT.plusDays(11) + "\"]", stored(id).get("skip").toString());

		openOption(a, backToList(a), NEXT.plusDays(13));
		cancel(a, R.id.button_api_6_2);
		// Cancelling from offset 13 onward moves the rule's end back to offset 12, the day before.
		assertEquals(NEXT.plusDays(12).toString(), stored(id).getAsJsonObject("repeat").get("end").getAsString());

		openOption(a, backToList(a), NEXT.plusDays(9));
		cancel(a, R.id.button_api_6_3);
		// Cancelling all from the first occurrence removes the record.
		assertNull(stored(id));
	}

	/** From the list view: the occurrence's detail, then its cancel, which offers the three choices. */
	private static void openOption(ResourceActivity a, ListView list, LocalDate day) throws Exception {
		openDetail(a, list, day, "Stand-up");
		// On a repeated reservation tvClose opens the three choices rather than sending a request.
		a.findViewById(R.id.tvClose).performClick();
		SignedIn.idle(300);
	}

	/** Back from the choices and the detail to the list view, which shows the month again. */
	private static ListView backToList(ResourceActivity a) throws Exception {
		int sent = SignedIn.server.requests().size();
		// Two presses: the first closes the choices, the second the detail. The list then reloads
		// the month that starts at NEXT.
		a.onBackPressed();
		a.onBackPressed();
		SignedIn.waitForRequest("fid=105&start=" + NEXT, sent);
		return (ListView) a.findViewById(R.id.list_resource);
	}

	private static void cancel(ResourceActivity a, int button) throws Exception {
		int sent = SignedIn.server.requests().size();
		a.findViewById(button).performClick();
		SignedIn.waitForRequest("POST /jqmobile/view/action/Equipment_Action.php", sent);
		SignedIn.idle(300);
	}
}
