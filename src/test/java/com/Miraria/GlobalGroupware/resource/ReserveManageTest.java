/*
 * Robolectric tests for the reserved lists of the equipment screen: the approval list, the list of
 * the user's own reservations, and the detail view opened from either. Each test seeds
 * reservations on the server through ResourceScreens.reserve, opens a list with openList, acts on
 * rows or the detail button, then checks the stored JSON and the rows shown. The last test seeds
 * enough reservations to span several pages and confirms that the list keeps asking for the next
 * page until all are shown.
 */
package com.Miraria.GlobalGroupware.resource;

import static com.Miraria.GlobalGroupware.resource.ResourceScreens.reserve;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.rows;
import static com.Miraria.GlobalGroupware.resource.ResourceScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tai.resource.ResourceActivity;
import tai.resource.model.Schedule;

@RunWith(RobolectricTestRunner.class)
public class ReserveManageTest {
	private static final LocalDate NEXT = LocalDate.now().withDayOfMonth(1).plusMonths(1);

	@Test
	public void managementListDeletesTheCheckedReservations() throws Exception {
		// Seeded with state "1", which these lists show as Applied.
		String id = reserve("111", "bob", "Slides for sales", NEXT.plusDays(3), NEXT.plusDays(3), "09:00", "10:00", "1");
		ResourceActivity a = openList("Reservations to approve", "ec_idx=2");
		ListView list = (ListView) a.findViewById(R.id.list_resource);
		assertEquals("Reservation management", ((TextView) a.findViewById(R.id.textViewListCalendarTitle)).getText().toString());

		// Enters selection mode, so clicking a row marks it for deletion instead of opening it.
		a.findViewById(R.id.btn_select).performClick();
		Screens.clickRow(list, "Slides for sales");
		int sent = SignedIn.server.requests().size();
		a.findViewById(R.id.btn_delete).performClick();
		SignedIn.waitForRequest("POST /jqmobile/view/action/Equipment_Action.php", sent);
		SignedIn.idle(200);
		// The checked reservation is gone from the server as well as from the list.
		assertNull(stored(id));
		assertFalse(rows(list).toString().contains("Slides for sales"));
		// the rows left are all there are: no further page is asked for
		assertFalse(SignedIn.server.requests().subList(sent, SignedIn.server.requests().size()).toString().contains("page="));
	}

	@Test
	public void aManagerPermitsAnAppliedReservation() throws Exception {
		String id = reserve("111", "bob", "Town hall", NEXT.plusDays(5), NEXT.plusDays(5), "13:00", "14:00", "1");
		ResourceActivity a = openList("Reservations to approve", "ec_idx=2");
		ListView list = (ListView) a.findViewById(R.id.list_resource);
		int sent = SignedIn.server.requests().size();
		Screens.clickRow(list, "Town hall");
		// Clicking a row fetches its detail by id, and the request count taken just above keeps an
		// earlier fetch from ending the wait.
		SignedIn.waitForRequest("type=Reserved_View&es_idx=" + id, sent);
		TextView button = (TextView) a.findViewById(R.id.tvClose);
		assertEquals("Permitted", button.getText().toString());
		ListView detail = (ListView) a.findViewById(R.id.list_view);
		assertTrue(rows(detail).toString(), rows(detail).contains("Status\nApplied\n"));

		sent = SignedIn.server.requests().size();
		button.performClick();
		SignedIn.waitForRequest("type=Reserved_View&es_idx=" + id, sent);
		// Permitting moves the stored state from "1" to "2", and the same button then offers to
		// cancel.
		assertEquals("2", stored(id).get("state").getAsString());
		assertEquals(a.getString(android.R.string.cancel), button.getText().toString());
		assertTrue(rows(detail).contains("Status\nPermitted\n"));
	}

	@Test
	public void myReservationsShowTheirStates() throws Exception {
		reserve("121", "alice", "Client tour", NEXT.plusDays(2), NEXT.plusDays(2), "09:00", "17:00", "1");
		reserve("121", "alice", "Airport run", NEXT.plusDays(4), NEXT.plusDays(4), "06:00", "08:00", "2");
		ResourceActivity a = openList("My reservations", "ec_idx=1");
		ListView list = (ListView) a.findViewById(R.id.list_resource);
		// Waits for the second reservation, so both rows are present before they are read.
		Screens.waitForRow(list, "Airport run");
		String rows = rows(list).toString();
		assertTrue(rows, rows.contains("Client tour\nResource\nVan\nTime\n09:00 ~ 17:00\nDates of use\n" + NEXT.plusDays(2)
				+ "\nStatus\nApplied\n"));
		assertTrue(rows, rows.contains("Airport run\nResource\nVan\nTime\n06:00 ~ 08:00\nDates of use\n" + NEXT.plusDays(4)
				+ "\nStatus\nPermitted\n"));
		// The list of the user's own reservations offers no selection mode.
		assertEquals(View.GONE, a.findViewById(R.id.btn_select).getVisibility());
	}

	@Test
	public void anOwnerReturnsTheEquipmentAndMayThenRecoverIt() throws Exception {
		String id = reserve("121", "alice", "Site visit", NEXT.plusDays(6), NEXT.plusDays(6), "10:00", "12:00", "2");
		ResourceActivity a = openList("My reservations", "ec_idx=1");
		ListView list = (ListView) a.findViewById(R.id.list_resource);
		Screens.waitForRow(list, "Site visit");
		int sent = SignedIn.server.requests().size();
		Screens.clickRow(list, "Site visit");
		SignedIn.waitForRequest("type=Reserved_View&es_idx=" + id, sent);
		TextView button = (TextView) a.findViewById(R.id.tvClose);
		// An owner viewing their own permitted reservation is offered Return.
		assertEquals("Return", button.getText().toString());

		sent = SignedIn.server.requests().size();
		button.performClick();
		SignedIn.waitForRequest("type=Reserved_View&es_idx=" + id, sent);
		// Returning sets the stored "returned" flag, and the button switches to Recover.
		assertEquals("1", stored(id).get("returned").getAsString());
		assertEquals("Recover", button.getText().toString());
	}

	@Test
	public void managementListLoadsPagesUntilTheLastReservation() throws Exception {
		// Counts the reservations already held for resources 101 and 111, which this approval list
		// covers.
		int held = 0;
		for (JsonObject e : SignedIn.server.items("equip_reserve")) {
			held += "101".equals(e.get("resource").getAsString()) || "111".equals(e.get("resource").getAsString()) ? 1 : 0;
		}
		// Rounds up to the smallest count of at least 21 and at least held that leaves 1 over a
		// multiple of 20. For example, 5 gives 21, 30 gives 41 (30 % 20 = 10, then (21 - 10) % 20
		// = 11), and 40 gives 41.
		int total = held < 21 ? 21 : held + (21 - held % 20) % 20;
		// Adds reservations for 111 until the list must hold exactly total rows.
		for (int i = held; i < total; i++) {
			reserve("111", "bob", "Loan " + i, NEXT.plusDays(25), NEXT.plusDays(25), "09:00", "09:10", "1");
		}
		ResourceActivity a = openList("Reservations to approve", "ec_idx=2");
		final ListView list = (ListView) a.findViewById(R.id.list_resource);
		// Page 1 is already loaded by openList; each pass asks for the next page until every
		// reservation is shown.
		for (int page = 2; schedules(list) < total; page++) {
			int sent = SignedIn.server.requests().size();
			final int shown = schedules(list);
			// Builds the view of the last row, as scrolling to it would.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			SignedIn.waitForRequest("page=" + page + "&ec_idx=2", sent);
			// the next page is asked for once this one shows, as a finger scrolls down to it
			SignedIn.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return schedules(list) > shown;
				}
			});
		}
		assertEquals(total, schedules(list));
	}

	/** Opens an entry of the menu's Reserved section and waits for its first page. */
	private static ResourceActivity openList(String entry, String kind) throws Exception {
		ResourceActivity a = SignedIn.open("equip");
		int sent = SignedIn.server.requests().size();
		Screens.clickRow((ListView) a.findViewById(R.id.resource_listview), entry);
		SignedIn.waitForRequest("type=Reserve_Manage&page=1&" + kind, sent);
		SignedIn.idle(200);
		return a;
	}

	/**
	 * Counts only the adapter items that are Schedule objects, ignoring any other kind of row, so
	 * the count matches the reservations loaded.
	 */
	private static int schedules(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			n += list.getAdapter().getItem(i) instanceof Schedule ? 1 : 0;
		}
		return n;
	}
}
