/*
 * Checks the asset menu tree and the barcode path into an asset's view. The tree tests wait for
 * rows, expand them with expand and count items by title. The refresh test edits the server's
 * shared store before refreshing and puts it back in finally, so other tests see the loaded data
 * unchanged. The barcode tests run the scanner activity from the intent the screen started, hand
 * it a decoded result directly, and feed its result back to the screen.
 */
package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetMenuItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The asset menu tree and the barcode lookup. */
@RunWith(RobolectricTestRunner.class)
public class AssetTreeTest {

	@Test
	public void treeShowsMenusSettingsAndCategories() throws Exception {
		AssetManagementActivity screen = open();
		ListView tree = tree(screen);
		for (String row : new String[] { "Management", "Depreciation", "Report", "Setting" })
			Screens.waitForRow(tree, row);
		// Categories stay hidden until their menu row is expanded.
		assertTrue(shadowOf(tree).findIndexOfItemContainingText("Computers") < 0);
		expand(tree, "Management");
		Screens.waitForRow(tree, "Furniture");
		expand(tree, "Computers");
		Screens.waitForRow(tree, "Laptops");
		expand(tree, "Setting");
		for (String row : new String[] { "Configuration", "Category", "Location", "Permission" })
			Screens.waitForRow(tree, row);
	}

	@Test
	public void refreshByAUserWhoIsNoManagerShowsEachFolderOnce() throws Exception {
		AssetManagementActivity screen = open();
		ListView tree = tree(screen);
		JsonArray managers = server.store().find("asset_setting", "config").getAsJsonArray("managers");
		// The store's objects are edited in place, so these changes alter what the server answers.
		// A deep copy of permission 1 keeps its values for restoring.
		JsonObject laptops = server.store().find("asset_permission", "1"), kept = laptops.deepCopy();
		managers.remove(new JsonPrimitive("alice"));
		laptops.addProperty("ctype", "1");
		laptops.getAsJsonArray("users").add(JsonParser.parseString("{\"cn\": \"1\", \"no\": \"1001\", \"chown\": \"1\"}"));
		try {
			int from = server.requests().size();
			Screens.press(screen, R.id.menu_refresh);
			SignedIn.waitForRequest("tree/index", from);
			expand(tree, "Management");
			Screens.waitForRow(tree, "Furniture");
			// Counts every item titled Furniture; exactly one is required, so a folder listed
			// twice fails.
			int furniture = 0;
			for (int i = 0; i < tree.getCount(); i++)
				furniture += "Furniture".equals(((AssetMenuItem) tree.getItemAtPosition(i)).getTitle()) ? 1 : 0;
			assertEquals(1, furniture);
		} finally {
			// Runs whether or not the asserts pass, putting back the managers entry, ctype and
			// users.
			managers.add("alice");
			laptops.add("ctype", kept.get("ctype"));
			laptops.add("users", kept.get("users"));
		}
	}

	@Test
	public void scannedBarcodeOpensTheAsset() throws Exception {
		AssetManagementActivity screen = open();
		scan(screen, "1_3-3");
		View view = fragment(screen, "tag_view_fragment").getView();
		SignedIn.waitFor(() -> "Meeting table".equals(Screens.text(view, R.id.tv_title)));
		// The code 1_3-3 leads to a request with id=1_3 and item_id=3, the parts before and after
		// the dash.
		assertTrue(String.join("\n", server.requests()).contains("asset/view/?item_id=3&id=1_3"));
	}

	@Test
	public void barcodeThatIsNoAssetAsksForAnotherScan() throws Exception {
		AssetManagementActivity screen = open();
		scan(screen, "X13");
		// A code of another shape gets a retry toast and opens no view.
		assertEquals(screen.getString(R.string.retry), ShadowToast.getTextOfLatestToast());
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("tag_view_fragment"));
	}

	/** Taps the barcode button; the scanner decodes this text (the camera is a device) and answers. */
	private static void scan(AssetManagementActivity screen, String text) throws Exception {
		Screens.press(screen, R.id.menu_barcode);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The scanner must be started for a result with the scanner's own request code.
		assertEquals(AssetBarcodeScannerActivity.RESULT_CODE, started.requestCode);
		AssetBarcodeScannerActivity scanner = Robolectric.buildActivity(AssetBarcodeScannerActivity.class, started.intent).create().get();
		// The decoded text is passed with a space on each side.
		scanner.handleResult(new Result(" " + text + " ", null, null, BarcodeFormat.QR_CODE));
		// Handling the result finishes the scanner. Its result code and intent are then handed to
		// the screen as if the scanner had returned.
		assertTrue(scanner.isFinishing());
		Intent result = shadowOf(scanner).getResultIntent();
		shadowOf(screen).receiveResult(started.intent, shadowOf(scanner).getResultCode(), result);
		SignedIn.idle(300);
	}
}
