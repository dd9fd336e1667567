package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The asset menu tree and the barcode lookup. */
@RunWith(RobolectricTestRunner.class)
public class AssetTreeTest {

	@Test
	public void treeShowsMenusSettingsAndCategories() throws Exception {
		AssetManagementActivity screen = open();
		ListView tree = tree(screen);
		for (String row : new String[] { "Management", "Depreciation", "Report", "Setting" })
			Screens.waitForRow(tree, row);
		assertTrue(shadowOf(tree).findIndexOfItemContainingText("Computers") < 0);
		expand(tree, "Management");
		Screens.waitForRow(tree, "Furniture");
		expand(tree, "Computers");
		Screens.waitForRow(tree, "Laptops");
		expand(tree, "Setting");
		for (String row : new String[] { "Configuration", "Category", "Location", "Permission" })
			Screens.waitForRow(tree, row);
	}
}
