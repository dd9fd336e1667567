/*
 * Checks a category's asset list in the asset management screen: which assets and statuses it
 * shows, keyword search through the list fragment's search field, and deleting checked assets.
 * Helpers from Assets open the screen and the category list, find rows and read the server's
 * store. Each search step waits for its request by keyword and then for the rows to change, so
 * stale rows cannot pass the checks.
 */
package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A category's asset list: search, deleting the checked assets. */
@RunWith(RobolectricTestRunner.class)
public class AssetListTest {

	@Test
	public void listShowsTheCategorysAssetsAndSearchesThem() throws Exception {
		AssetManagementActivity screen = open();
		// Opens the Furniture category's list through the Assets helper.
		ListView list = folder(screen, "Meeting table", "Furniture");
		Screens.waitForRow(list, "Old chair");
		// Each row carries its asset's status text.
		assertEquals("In use", Screens.text(row(list, "Meeting table"), R.id.tv_status));
		// Assets of other categories do not appear in this list.
		assertTrue(shadowOf(list).findIndexOfItemContainingText("Work laptop A") < 0);

		// The option button brings up the search field in the list fragment.
		Screens.press(screen, R.id.menu_option);
		View part = fragment(screen, "TAG_LIST_FRAGMENT").getView();
		EditText keyword = (EditText) part.findViewById(R.id.etSearch);
		keyword.setText("chair");
		int from = server.requests().size();
		// Sending IME_ACTION_SEARCH from the field starts the search, whose request carries
		// keyword=chair.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("keyword=chair", from);
		// Waits for the unmatched asset to drop out before checking the match, so the rows from
		// before the search cannot satisfy the check.
		SignedIn.waitFor(() -> shadowOf(list).findIndexOfItemContainingText("Meeting table") < 0);
		Screens.waitForRow(list, "Old chair");
		// a search that matches nothing empties the list
		keyword.setText("sofa");
		from = server.requests().size();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("keyword=sofa", from);
		// A search with no match has no row to wait for, so the test idles and then checks that
		// the earlier match is gone.
		SignedIn.idle(300);
		assertTrue(shadowOf(list).findIndexOfItemContainingText("Old chair") < 0);
	}

	@Test
	public void checkedAssetsAreDeleted() throws Exception {
		AssetManagementActivity screen = open();
		ListView list = folder(screen, "Old chair", "Furniture");
		View delete = fragment(screen, "TAG_LIST_FRAGMENT").getView().findViewById(R.id.img_delete);
		// The delete button stays hidden until a row is checked.
		assertEquals(View.GONE, delete.getVisibility());
		row(list, "Old chair").findViewById(R.id.cbx_selected).performClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting only goes ahead after the confirm dialog is accepted.
		confirm();
		SignedIn.waitFor(() -> shadowOf(list).findIndexOfItemContainingText("Old chair") < 0);
		Screens.waitForRow(list, "Meeting table");
		// The asset is gone from the server's store, not only from the list.
		assertNull(stored("asset", "Old chair"));
	}
}
