/*
 * Robolectric tests of the calendar entry detail. Each test stores events in the fake server with
 * CalendarScreens.event, opens the module as the signed-in user and reaches an entry through
 * today's list under the month view. They check the detail's text and header buttons, deleting
 * from the detail and from a row's popup, and that a screen torn down while the entry reloads ends
 * destroyed once the reply has been handled.
 */
package com.Miraria.GlobalGroupware.calendar;

import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.action;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.clickRow;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.confirm;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.event;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.menu;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.rows;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarDetailTest {

	@Test
	public void detailShowsTheEvent() throws Exception {
		JsonObject e = event("1", "Quarterly check", LocalDate.now(), 15);
		// The location and category are added to the stored event before the module opens, so the
		// detail has these fields to show.
		SignedIn.server.store().find("calendar", e.get("id").getAsString()).addProperty("location", "Room B");
		SignedIn.server.store().find("calendar", e.get("id").getAsString()).addProperty("catseq", "1");
		CalendarActivity a = SignedIn.open("calendar");
		clickRow(today(a), "Quarterly check");
		String shown = CalendarViewsTest.detail(a);
		assertTrue(shown, shown.contains("Alice's calendar"));
		assertTrue(shown, shown.contains("Meeting"));
		assertTrue(shown, shown.contains("Room B"));
		assertTrue(shown, shown.contains("Alice Kim"));
		// This is the same yyyy.MM.dd pattern that event() stores the day in, so the detail must
		// show the date in that form.
		assertTrue(shown, shown.contains(LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd"))));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ibDelete).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ibEdit).getVisibility());
	}

	@Test
	public void deleteFromTheDetail() throws Exception {
		JsonObject e = event("1", "Cancelled lunch", LocalDate.now(), 12);
		CalendarActivity a = SignedIn.open("calendar");
		clickRow(today(a), "Cancelled lunch");
		CalendarViewsTest.detail(a);
		menu(a, R.id.ibDelete);
		// The request count is taken before confirming, so waitForRequest below only accepts a
		// calendar_view request sent after the delete, which is the list reload.
		int sent = SignedIn.server.requests().size();
		confirm(true);
		assertNull(SignedIn.server.store().find("calendar", e.get("id").getAsString()));
		assertEquals("The event was deleted.", ShadowToast.getTextOfLatestToast());
		SignedIn.waitForRequest("do=calendar_view", sent);
		assertNull(a.getSupportFragmentManager().findFragmentByTag("view"));
		assertFalse(rows((ListView) a.findViewById(R.id.lv_calendar)).toString().contains("Cancelled lunch"));
	}

	@Test
	public void deleteFromTheMonthView() throws Exception {
		JsonObject e = event("1", "Dropped call", LocalDate.now(), 16);
		CalendarActivity a = SignedIn.open("calendar");
		ListView day = today(a);
		int i = CalendarScreens.row(day, "Dropped call");
		// A row is built from the adapter and its ivEdit button is clicked directly, which opens
		// the action popup whose Delete item is picked next.
		day.getAdapter().getView(i, null, day).findViewById(R.id.ivEdit).performClick();
		action("Delete");
		int sent = SignedIn.server.requests().size();
		confirm(true);
		assertNull(SignedIn.server.store().find("calendar", e.get("id").getAsString()));
		SignedIn.waitForRequest("do=calendar_view", sent);
		// day is the list captured before the delete, and rows reads its adapter again, so this
		// check sees the reloaded rows.
		assertFalse(rows(day).toString().contains("Dropped call"));
	}

	/** Home is pressed while the entry reloads and the system ends the screen before the reply is handled. */
	@Test
	public void endedWhileTheDetailLoads() throws Exception {
		event("1", "Ended review", LocalDate.now(), 10);
		// The activity is built through an ActivityController from the intent the home screen
		// starts, so the test can drive pause, stop and destroy itself.
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.alice()).setup().get();
		GlobalGroupwareTabBarListener.openMenu(home, "calendar");
		final ActivityController<CalendarActivity> c = Robolectric.buildActivity(CalendarActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().visible();
		clickRow(today(c.get()), "Ended review");
		CalendarViewsTest.detail(c.get());
		int sent = SignedIn.server.requests().size();
		c.get().findViewById(R.id.imageButtonRefresh).performClick();
		// The teardown is posted to the main looper, so it runs on a later loop turn, after the
		// refresh click has sent its request and before the reply is handled.
		new Handler(Looper.getMainLooper()).post(() -> c.pause().stop().destroy());
		// httpManager is private in BaseActivity, so reflection reads it to tell whether a request
		// is still being handled.
		Field f = BaseActivity.class.getDeclaredField("httpManager");
		f.setAccessible(true);
		HttpManager http = (HttpManager) f.get(c.get());
		// This polls every 20 ms until the server has seen a new request and the manager holds no
		// current item, that is, until the reply has been dealt with.
		while (SignedIn.server.requests().size() == sent || http.hasCurrentItem())
			Thread.sleep(20);
		SignedIn.idle(300);
		assertTrue(c.get().isDestroyed());
	}
}
