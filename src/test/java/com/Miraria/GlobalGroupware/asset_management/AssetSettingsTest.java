/*
 * Exercises the asset settings screens: the configuration switches and manager list, and the
 * category tree with its add and edit form. Each test acts on views of a fragment found by its
 * tag, presses save, add or delete, and then waits for the list or for a given request. It then
 * checks what the server's store holds under asset_setting or asset_category. The last test checks
 * that a category still in use is refused and kept.
 */
package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Settings: the configuration with the asset managers, the category tree and a category's form. */
@RunWith(RobolectricTestRunner.class)
public class AssetSettingsTest {

	@Test
	public void configurationSwitchesAndManagersAreSaved() throws Exception {
		AssetManagementActivity screen = setting("Configuration");
		View part = fragment(screen, "tag_setting_configuration_fragment").getView();
		ListView managers = (ListView) part.findViewById(R.id.list_view);
		Screens.waitForRow(managers, "Alice Kim");
		// The switches report their state through isSelected. The loaded configuration has
		// geolocation on and reservation off.
		assertTrue(part.findViewById(R.id.swich_geo_location).isSelected());
		assertFalse(part.findViewById(R.id.swich_reservation).isSelected());
		part.findViewById(R.id.swich_reservation).performClick();
		// Counting the requests first means waitForRequest only matches an update_setting_mobile
		// sent by this save, after which the stored reservation flag is 1.
		int from = server.requests().size();
		Screens.press(screen, R.id.imageButtonSave);
		SignedIn.waitForRequest("update_setting_mobile", from);
		assertEquals("1", server.store().find("asset_setting", "config").get("reservation").getAsString());

		// Adding a manager takes effect without a save press: the picked user shows in the list
		// and in the stored managers array. Deleting the row then removes them from both.
		part.findViewById(R.id.bt_add).performClick();
		Screens.pickContacts(screen, "Example Company", "Sales", "Frank Yoon");
		Screens.waitForRow(managers, "Frank Yoon");
		assertTrue(server.store().find("asset_setting", "config").getAsJsonArray("managers").toString().contains("frank"));
		row(managers, "Frank Yoon").findViewById(R.id.bt_delete).performClick();
		SignedIn.waitFor(() -> shadowOf(managers).findIndexOfItemContainingText("Frank Yoon") < 0);
		assertFalse(server.store().find("asset_setting", "config").getAsJsonArray("managers").toString().contains("frank"));
	}

	@Test
	public void categoryIsAddedEditedAndDeleted() throws Exception {
		AssetManagementActivity screen = setting("Category");
		ListView tree = (ListView) fragment(screen, "tag_setting_category_fragment").getView().findViewById(R.id.lvTreeCategory);
		Screens.waitForRow(tree, "Vehicles");
		// The add button on a tree row opens the form with that row as the parent category.
		row(tree, "My categories").findViewById(R.id.bt_add).performClick();
		View form = fragment(screen, "tag_setting_category_add_write_fragment").getView();
		assertEquals("My categories", text(form, R.id.tv_parent_category));
		((EditText) form.findViewById(R.id.ed_category)).setText("Tools");
		form.findViewById(R.id.swich_active).performClick();
		Screens.press(screen, R.id.imageButtonSave);
		Screens.waitForRow(tree, "Tools");
		JsonObject tools = stored("asset_category", "Tools");
		// Under this top-level row the stored parent is 0. Clicking the active switch once gives
		// active 1, and public stays 0.
		assertEquals("0 1 0", tools.get("parent").getAsString() + " " + tools.get("active").getAsString() + " " + tools.get("public").getAsString());

		// Tapping a row opens the same form fragment for editing, filled once the category has
		// loaded.
		row(tree, "Tools").performClick();
		final View edit = fragment(screen, "tag_setting_category_add_write_fragment").getView();
		SignedIn.waitFor(() -> "Tools".equals(((EditText) edit.findViewById(R.id.ed_category)).getText().toString()));
		assertTrue(edit.findViewById(R.id.swich_active).isSelected());
		((EditText) edit.findViewById(R.id.ed_category)).setText("Hand tools");
		Screens.press(screen, R.id.imageButtonSave);
		Screens.waitForRow(tree, "Hand tools");
		// Renaming updates the record rather than adding one: nothing is left stored under the old
		// name.
		assertNull(stored("asset_category", "Tools"));

		row(tree, "Hand tools").findViewById(R.id.bt_delete).performClick();
		SignedIn.waitFor(() -> shadowOf(tree).findIndexOfItemContainingText("Hand tools") < 0);
		assertNull(stored("asset_category", "Hand tools"));
	}

	@Test
	public void categoryHoldingAssetsIsNotDeleted() throws Exception {
		AssetManagementActivity screen = setting("Category");
		ListView tree = (ListView) fragment(screen, "tag_setting_category_fragment").getView().findViewById(R.id.lvTreeCategory);
		// Computers holds assets, so delete is refused. The test waits a fixed 500 ms for the
		// notice, and the record must still be stored.
		row(tree, "Computers").findViewById(R.id.bt_delete).performClick();
		SignedIn.idle(500);
		assertEquals("The category still holds subcategories or assets.", notice());
		assertNotNull(stored("asset_category", "Computers"));
	}
}
