package com.Miraria.GlobalGroupware.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The settings home: notices loaded and saved, the time zone picked with its filter. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Started once when the class loads and shared by every test here, so a record a test edits
	 * through held stays edited for the tests that run after it.
	 */
	static final StandIn server = StandIn.start();

	/** Opens settings from the home screen and waits for its notice rows. */
	static SettingActivity open() throws Exception {
		final SettingActivity screen = SignedIn.open("alarm");
		// The rows are filled only after the settings reply is handled, so at least one child
		// means the notices have been loaded.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notices(screen).getChildCount() > 0;
			}
		});
		idle(screen);
		return screen;
	}

	static ViewGroup notices(SettingActivity screen) {
		// Looked up on every call, so callers always see the rows the screen holds at that moment.
		return (ViewGroup) screen.findViewById(R.id.linearLayoutNotifycation);
	}

	/** The notice row showing this name. */
	static View notice(SettingActivity screen, String name) {
		ViewGroup rows = notices(screen);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Only the exact text of textViewName is compared, and the first row that matches
			// wins; a missing name ends in the AssertionError below, which names the row.
			if (name.equals(((TextView) row.findViewById(R.id.textViewName)).getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + name);
	}

	static boolean isOn(View row) {
		// On or off is judged by the resource the button image was created from: on_button counts
		// as on, and any other drawable counts as off.
		return shadowOf(((android.widget.ImageView) row.findViewById(R.id.imageViewButton)).getDrawable())
				.getCreatedFromResId() == R.drawable.on_button;
	}

	/** Taps a button of the options bar (the screen in front's back/save/refresh buttons). */
	static void menu(SettingActivity screen, int id) throws Exception {
		// The id is looked up inside the options bar, so a view with the same id elsewhere on the
		// screen is never clicked.
		screen.findViewById(R.id.flMyOptionMenu).findViewById(id).performClick();
		idle(screen);
	}

	static void idle(final SettingActivity screen) throws Exception {
		// The 100 ms idles around the wait give posted work time to start before canInteract is
		// checked and time to settle once it turns true.
		SignedIn.idle(100);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.canInteract();
			}
		});
		SignedIn.idle(100);
	}

	/** The detail screen in front (tag "view"), once its view exists. */
	static Fragment front(final SettingActivity screen) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag("view");
				// A fragment that is added but has no view yet is not ready, so the wait keeps
				// going until both exist.
				return f != null && f.getView() != null;
			}
		});
		idle(screen);
		return screen.getSupportFragmentManager().findFragmentByTag("view");
	}

	/** Waits for the screen to start an activity of this class (others it started are passed over). */
	static Intent started(final Activity screen, final Class<?> cls) throws Exception {
		// A one-element array lets the anonymous Callable hand its result back to this method.
		final Intent[] found = new Intent[1];
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent i;
				// Started intents for other classes, or with no component, are popped off the
				// queue and lost; the loop stops at the first match, so intents started after it
				// stay queued.
				while (found[0] == null && (i = shadowOf(screen).getNextStartedActivity()) != null)
					if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))
						found[0] = i;
				return found[0] != null;
			}
		});
		return found[0];
	}

	static JsonObject held(String user) {
		// Returns the stored object itself, so changes made to it are seen by the server and by
		// the screen once it loads.
		return server.store().find("setting", user);
	}

	@Test
	public void noticesLoadAndSave() throws Exception {
		// With board and journal seeded to "n", the Boards row shows off; tapping Tasks and Boards
		// and saving must make both "y", while Mail, which is never tapped, stays "y".
		held("alice").getAsJsonObject("notify").addProperty("board", "n");
		held("alice").getAsJsonObject("notify").addProperty("journal", "n");
		SettingActivity screen = open();
		assertTrue(isOn(notice(screen, "Mail")));
		View boards = notice(screen, "Boards");
		assertTrue(!isOn(boards));
		notice(screen, "Tasks").findViewById(R.id.imageViewButton).performClick();
		boards.findViewById(R.id.imageViewButton).performClick();
		menu(screen, R.id.imageButtonSave);
		// Searching from index 0 lets any Setting_Action.php request so far count as the save.
		SignedIn.waitForRequest("Setting_Action.php", 0);
		assertEquals(screen.getString(R.string.save_success_msg), ShadowToast.getTextOfLatestToast());
		JsonObject notify = held("alice").getAsJsonObject("notify");
		assertEquals("y", notify.get("board").getAsString());
		assertEquals("y", notify.get("journal").getAsString());
		assertEquals("y", notify.get("mail").getAsString());
	}

	@Test
	public void startScreenChooserOffersEmartButNotLogout() throws Exception {
		SettingActivity screen = open();
		Spinner chooser = (Spinner) screen.findViewById(R.id.setting_motion_spn);
		List<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < chooser.getCount(); i++)
			offered.add(chooser.getItemAtPosition(i));
		assertFalse(offered.contains("Logout"));
		// The spinner items are compared as strings; picking "E-mart" must store "emart" under the
		// "TAB" key.
		chooser.setSelection(offered.indexOf("E-mart"));
		idle(screen);
		assertEquals("emart", PreferenceManager.getDefaultSharedPreferences(screen).getString("TAB", null));
	}

	@Test
	public void timeZonePickedWithItsFilter() throws Exception {
		held("alice").addProperty("zone", "Asia/Seoul");
		final SettingActivity screen = open();
		assertEquals("Asia/Seoul", ((TextView) screen.findViewById(R.id.tvTimeZone)).getText().toString());
		screen.findViewById(R.id.lnTimeZone).performClick();
		// The intent the screen started is used to build the picker, so the picker gets the same
		// extras and the result can be routed back below.
		Intent asked = started(screen, TimeZonePicker.class);
		TimeZonePicker picker = Robolectric.buildActivity(TimeZonePicker.class, asked).setup().visible().get();
		ListView zones = (ListView) picker.findViewById(android.R.id.list);
		// The full list has 7 zones; the query "osaka" narrows it to the one zone whose pick turns
		// the label to "Asia/Tokyo".
		assertEquals(7, zones.getAdapter().getCount());
		picker.onQueryTextChange("osaka");
		SignedIn.idle(200);
		assertEquals(1, zones.getAdapter().getCount());
		shadowOf(zones).performItemClick(0);
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities by itself, so the picker's result
		// intent is fed to the screen by hand.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("Asia/Tokyo", ((TextView) screen.findViewById(R.id.tvTimeZone)).getText().toString());
		// The request count is taken before saving, so only a Timezone_Action.php request sent by
		// this save can end the wait.
		int from = server.requests().size();
		menu(screen, R.id.imageButtonSave);
		SignedIn.waitForRequest("Timezone_Action.php", from);
		assertEquals("Asia/Tokyo", held("alice").get("zone").getAsString());
		// The stored offset is taken from the picked zone, and "Asia/Tokyo" is expected to give
		// "+09:00".
		assertEquals("+09:00", held("alice").get("gmt").getAsString());
	}
}
