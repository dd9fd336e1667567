/*
 * Drives the location settings screens under Robolectric against the test server. Each test opens
 * the Location setting, picks a row or the write button, fills the form and presses save or
 * delete. It then checks both the list rows and the record the server stored. SignedIn waits sit
 * between steps because list loads and saves finish asynchronously. The map drag test lays the
 * form out at a fixed size so that touch events built by the touch helper can hit the marker.
 */
package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Location settings: the locations, a location's form with its map marker, its areas. */
@RunWith(RobolectricTestRunner.class)
public class AssetPlacesTest {

	@Test
	public void locationIsMovedByDraggingItsMarker() throws Exception {
		AssetManagementActivity screen = setting("Location");
		ListView list = (ListView) fragment(screen, "tag_setting_location_fragment").getView().findViewById(R.id.list_view);
		row(list, "Head office").performClick();
		View form = fragment(screen, "tag_setting_location_view_fragment").getView();
		// The form fills its fields only after the chosen location loads, which shows as its name
		// appearing in the name field.
		SignedIn.waitFor(() -> "Head office".equals(((EditText) form.findViewById(R.id.ed_name)).getText().toString()));
		View map = form.findViewById(R.id.map_view);
		// Under Robolectric nothing is laid out by itself. A 480 by 800 pass gives the map a real
		// size; without it getWidth and getHeight stay 0, and Bitmap.createBitmap throws on a zero
		// size.
		form.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		form.layout(0, 0, 480, 800);
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		SignedIn.idle(200);
		// The marker is drawn as a pin above the centre of the map, where the camera put it.
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 18 * map.getResources().getDisplayMetrics().density;
		// Down on the pin, a move 60 px right and 40 px down, then up at the same point, together
		// make one drag of the marker.
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_MOVE, x + 60, y + 40);
		touch(map, MotionEvent.ACTION_UP, x + 60, y + 40);
		((EditText) form.findViewById(R.id.ed_desc)).setText("Moved across the street");
		Screens.press(screen, R.id.imageButtonSave);
		SignedIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("tag_setting_location_view_fragment") == null);
		JsonObject office = stored("asset_location", "Head office");
		assertEquals("Moved across the street", office.get("description").getAsString());
		// With north up, a drag to the right and down moves the marker east and south. So the
		// stored lat must fall below, and lng rise above, the values these asserts compare with,
		// and active must still be true after the save.
		assertTrue(office.get("lat").getAsDouble() < 37.5665);
		assertTrue(office.get("lng").getAsDouble() > 126.978);
		assertTrue(office.get("active").getAsBoolean());
	}

	@Test
	public void locationIsAddedAndDeleted() throws Exception {
		AssetManagementActivity screen = setting("Location");
		ListView list = (ListView) fragment(screen, "tag_setting_location_fragment").getView().findViewById(R.id.list_view);
		// Waits for the list to finish loading before pressing write, so the new row is searched
		// for in a loaded list.
		Screens.waitForRow(list, "Warehouse");
		Screens.press(screen, R.id.imageButtonWrite);
		View form = fragment(screen, "tag_setting_location_view_fragment").getView();
		((EditText) form.findViewById(R.id.ed_name)).setText("Branch office");
		((EditText) form.findViewById(R.id.ed_address)).setText("7 Harbor-ro, Busan");
		Screens.press(screen, R.id.imageButtonSave);
		Screens.waitForRow(list, "Branch office");
		assertEquals("7 Harbor-ro, Busan", stored("asset_location", "Branch office").get("address").getAsString());
		row(list, "Branch office").findViewById(R.id.bt_delete).performClick();
		// Deleting removes both the row and the stored record; waitFor polls until the row text is
		// gone.
		SignedIn.waitFor(() -> shadowOf(list).findIndexOfItemContainingText("Branch office") < 0);
		assertNull(stored("asset_location", "Branch office"));
	}

	@Test
	public void locationWithAssetsIsNotDeleted() throws Exception {
		AssetManagementActivity screen = setting("Location");
		ListView list = (ListView) fragment(screen, "tag_setting_location_fragment").getView().findViewById(R.id.list_view);
		// Warehouse keeps assets, so delete is refused. Because no row changes, the test waits a
		// fixed 500 ms for the notice and then checks that the record is still stored.
		row(list, "Warehouse").findViewById(R.id.bt_delete).performClick();
		SignedIn.idle(500);
		assertEquals("Assets are kept at this location.", notice());
		assertNotNull(stored("asset_location", "Warehouse"));
	}

	@Test
	public void areasAreAddedRefreshedAndDeleted() throws Exception {
		AssetManagementActivity screen = setting("Location");
		ListView locations = (ListView) fragment(screen, "tag_setting_location_fragment").getView().findViewById(R.id.list_view);
		row(locations, "Head office").performClick();
		View form = fragment(screen, "tag_setting_location_view_fragment").getView();
		SignedIn.waitFor(() -> "Head office".equals(((EditText) form.findViewById(R.id.ed_name)).getText().toString()));
		// The area button opens the area part for the location loaded above.
		Screens.press(screen, R.id.imageButtonArea);
		View part = fragment(screen, "tag_setting_location_area_view_fragment").getView();
		ListView areas = (ListView) part.findViewById(R.id.list_area);
		Screens.waitForRow(areas, "Server room");

		// Add clears the area form. Clicking the switch once leaves the new area active, as the
		// stored true shows.
		part.findViewById(R.id.imv_add_area).performClick();
		((EditText) part.findViewById(R.id.ed_name)).setText("Lobby");
		part.findViewById(R.id.switch_active).performClick();
		Screens.press(screen, R.id.imageButtonSave);
		Screens.waitForRow(areas, "Lobby");
		JsonObject lobby = stored("asset_area", "Lobby");
		// Joining both values into one string checks them in a single assert: the new area belongs
		// to location 1 and is active.
		assertEquals("1 true", lobby.get("location_id").getAsString() + " " + lobby.get("active").getAsBoolean());

		row(areas, "Lobby").performClick();
		assertEquals("Lobby", ((EditText) part.findViewById(R.id.ed_name)).getText().toString());
		// Counts the requests first, so the checks below look only at requests sent after the
		// refresh.
		int from = server.requests().size();
		Screens.press(screen, R.id.imageButtonRefresh);
		SignedIn.waitForRequest("list_area/1_1", from);
		// Refresh clears the loaded area from the form and reloads list_area/1_1 without sending
		// save_area, so a form edit is dropped, not saved.
		assertEquals("", ((EditText) part.findViewById(R.id.ed_name)).getText().toString());
		assertFalse(String.join("\n", server.requests().subList(from, server.requests().size())).contains("save_area"));

		row(areas, "Lobby").findViewById(R.id.bt_delete).performClick();
		SignedIn.waitFor(() -> shadowOf(areas).findIndexOfItemContainingText("Lobby") < 0);
		assertNull(stored("asset_area", "Lobby"));
	}

	/**
	 * Sends one single-pointer event at view coordinates, with down time and event time both now
	 * and no meta keys. recycle hands the event back to MotionEvent's pool after dispatch.
	 */
	private static void touch(View map, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		map.dispatchTouchEvent(e);
		e.recycle();
	}
}
