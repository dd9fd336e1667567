/*
 * Checks a single asset's screen: the fields its view shows, the history dialog reached from the
 * add menu, and deletion with confirmation. Each test opens the module, reaches the asset with
 * view by its title and folder path, and reads texts from the view fragment or its dialog.
 */
package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One asset: its view, its activity history, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class AssetViewTest {

	@Test
	public void viewShowsTheAssetWithNamesAndMemo() throws Exception {
		AssetManagementActivity screen = open();
		View view = view(screen, "Work laptop A", "Computers", "Laptops");
		assertEquals("Work laptop A", text(view, R.id.tv_title));
		assertEquals("LT-001", text(view, R.id.tv_id));
		assertEquals("1500 USD", text(view, R.id.tv_cost));
		assertEquals("Head office", text(view, R.id.tv_location));
		assertEquals("3rd floor", text(view, R.id.tv_area));
		assertEquals("Bob Lee", text(view, R.id.tv_belong_user));
		// The memo area is visible for this asset.
		assertEquals(View.VISIBLE, view.findViewById(R.id.layout_web).getVisibility());
	}

	@Test
	public void historyListsWhoDidWhat() throws Exception {
		AssetManagementActivity screen = open();
		view(screen, "Work laptop A", "Computers", "Laptops");
		// The add button opens an action menu. Picking the history entry shows a dialog fragment
		// tagged "dialog".
		Screens.press(screen, R.id.ibAdd);
		Screens.action(screen.getString(R.string.board_history_title));
		DialogFragment history = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView rows = (ListView) history.getView().findViewById(R.id.lv_history);
		Screens.waitForRow(rows, "Lent to Bob Lee");
		// Row 0 is built from the adapter directly, so the check does not depend on what is
		// scrolled into view.
		assertTrue(text(rows.getAdapter().getView(0, null, rows), R.id.tvValue).startsWith("Management/Alice Kim"));
	}

	@Test
	public void assetIsDeletedFromItsView() throws Exception {
		AssetManagementActivity screen = open();
		view(screen, "Broken desk", "Furniture");
		Screens.press(screen, R.id.ibAdd);
		Screens.action(screen.getString(R.string.delete_label));
		// Delete asks first. After confirm, the view closes and the list reloads without this
		// asset while the other assets remain.
		confirm();
		final ListView list = (ListView) fragment(screen, "TAG_LIST_FRAGMENT").getView().findViewById(R.id.lv_asset_list);
		SignedIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("tag_view_fragment") == null);
		Screens.waitForRow(list, "Meeting table");
		assertTrue(shadowOf(list).findIndexOfItemContainingText("Broken desk") < 0);
		// The record is gone from the store as well as from the list.
		assertNull(stored("asset", "Broken desk"));
	}
}
