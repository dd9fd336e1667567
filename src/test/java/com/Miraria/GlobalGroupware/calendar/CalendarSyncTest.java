/*
 * Drives the calendar module's sync settings screen under Robolectric against the test server held
 * by SignedIn. The tests check that calendars picked there are saved on the server and shown again
 * both on a later opening and after the activity is recreated. syncController reaches the screen
 * from the module tree, as a user would, and waits for the screen's common_mobile load before
 * returning. syncScreen and assertChosen build on it, and both tests end by checking that exactly
 * one calendar, Team meetings, is listed.
 */
package com.Miraria.GlobalGroupware.calendar;

import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.list;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

	@Test
	public void chooseTheCalendarsForDeviceSync() throws Exception {
		CalSyncActivity sync = syncScreen();
		assertEquals(0, rows((ListView) sync.findViewById(R.id.listView)).size());
		sync.findViewById(R.id.btAdd).performClick();
		SignedIn.waitForRequest("do=calendar_tree", 0);
		SignedIn.idle(300);
		ListView tree = (ListView) sync.findViewById(R.id.listViewContactTree);
		assertTrue(rows(tree).toString(), rows(tree).toString().contains("Team meetings"));
		CalendarScreens.clickRow(tree, "Team meetings");
		sync.findViewById(R.id.tvOk).performClick();
		SignedIn.idle(300);
		assertChosen(sync);
		sync.findViewById(R.id.tvOk).performClick();
		SignedIn.waitForRequest("mode=config", 0);
		SignedIn.idle(300);
		assertTrue(sync.isFinishing());
		// The saved record is looked up by its owner field, and its gubun value is compared
		// exactly as it stands.
		JsonObject chosen = CalendarScreens.stored("calendar_sync", "owner", "alice");
		assertEquals("u1001_c2", chosen.get("gubun").getAsString());

		// A fresh screen, reached through the tree again, must show the same choice, so the choice
		// outlives the finished activity.
		assertChosen(syncScreen());
	}

	@Test
	public void theChosenCalendarsStayWhenTheScreenTurns() throws Exception {
		JsonObject seeded = null;
		// Seeds a record only when none exists, so this test works whether the test above has run
		// or not. The finally block removes only a record this test added itself.
		if (CalendarScreens.stored("calendar_sync", "owner", "alice") == null) {
			seeded = new JsonObject();
			seeded.addProperty("owner", "alice");
			seeded.addProperty("gubun", "u1001_c2");
			seeded = SignedIn.server.store().add("calendar_sync", seeded);
		}
		try {
			ActivityController<CalSyncActivity> sync = syncController();
			assertChosen(sync.get());

			// The count is taken before recreate so that the wait below matches the new activity's
			// reload, not the first screen's load.
			int sent = SignedIn.server.requests().size();
			sync.recreate();
			SignedIn.waitForRequest("do=common_mobile", sent);
			SignedIn.idle(300);
			assertChosen(sync.get());
		} finally {
			if (seeded != null)
				SignedIn.server.store().remove("calendar_sync", seeded.get("id").getAsString());
		}
	}

	private static void assertChosen(CalSyncActivity sync) {
		// Row texts are matched by substring, and the size check prints the rows when it fails.
		java.util.List<String> chosen = rows((ListView) sync.findViewById(R.id.listView));
		assertEquals(chosen.toString(), 1, chosen.size());
		assertTrue(chosen.get(0).contains("Team meetings"));
	}

	/** The module's tree, its "Sync settings" row, and the sync screen that row starts. */
	private static CalSyncActivity syncScreen() throws Exception {
		return syncController().get();
	}

	/**
	 * Robolectric only records the Intent that the tree row starts, so the sync activity is built
	 * from that Intent by hand. The request count is taken before setup so that the wait matches
	 * this screen's own common_mobile load and not an earlier one.
	 */
	private static ActivityController<CalSyncActivity> syncController() throws Exception {
		CalendarActivity a = SignedIn.open("calendar");
		a.findViewById(R.id.ivTree).performClick();
		SignedIn.idle(300);
		CalendarScreens.clickRow(list(a, "tree"), a.getString(R.string.setting_sync_settings_label));
		Intent started = shadowOf(a).getNextStartedActivity();
		int sent = SignedIn.server.requests().size();
		ActivityController<CalSyncActivity> sync = Robolectric.buildActivity(CalSyncActivity.class, started).setup().visible();
		SignedIn.waitForRequest("do=common_mobile", sent);
		SignedIn.idle(300);
		return sync;
	}
}
