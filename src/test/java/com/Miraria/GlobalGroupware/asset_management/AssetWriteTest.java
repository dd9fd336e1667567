/*
 * Checks the asset form for adding and editing. Each test reaches a folder or an asset, opens the
 * write fragment, sets fields, runs layout so the spinners settle, and saves through save. save
 * plays the editor page's answer back into the fragment. The asserts then compare one joined
 * string of the stored asset's fields with what the form was given or kept. One test changes the
 * store before opening and restores it afterwards. The last test checks that a missing name stops
 * the save before any request is sent.
 */
package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing an asset with its form. */
@RunWith(RobolectricTestRunner.class)
public class AssetWriteTest {

	@Before
	public void realSpinners() {
		// Set before each test and cleared after it, so the property stays within this class's
		// tests.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void plainSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void assetIsAddedWithItsChoicesSwitchesAndOwner() throws Exception {
		AssetManagementActivity screen = open();
		ListView list = folder(screen, "Meeting table", "Furniture");
		Screens.press(screen, R.id.menu_write);
		BaseWriteFragment write = fragment(screen, "write");
		View form = write.getView();
		final Spinner location = (Spinner) form.findViewById(R.id.sp_location);
		// The location list loads after the form opens, so two choices must be present before
		// index 1 is picked.
		SignedIn.waitFor(() -> location.getCount() == 2);
		text(form, R.id.edt_id, "FN-010");
		text(form, R.id.edt_name, "Standing desk");
		// The cost and location parts are opened before their fields are filled.
		form.findViewById(R.id.btn_expand_cost).performClick();
		form.findViewById(R.id.btn_expand_location).performClick();
		text(form, R.id.edt_cost, "450");
		((Spinner) form.findViewById(R.id.sp_currency_cost)).setSelection(1);
		((ToggleButton) form.findViewById(R.id.btn_depreciable_asset)).setChecked(true);
		((Spinner) form.findViewById(R.id.sp_depreciation)).setSelection(2);
		text(form, R.id.edt_salvage, "50");
		text(form, R.id.edt_usefull_life, "5");
		// Choice indexes map to stored values, as the assert below shows: currency 1 gives KRW,
		// depreciation 2 gives SYD, and location 1 gives location_id 2.
		location.setSelection(1);
		// The layout pass lets the spinners take their new selections, and the area spinner its
		// choices, before saving.
		layout(form);
		((CheckBox) form.findViewById(R.id.cbx_active)).setChecked(true);
		// Tapping the owner row opens the contact picker; the picked user is stored as belong_uno
		// 1007.
		form.findViewById(R.id.layout_belong_user).performClick();
		Screens.pickContacts(screen, "Example Company", "Sales", "Grace Lim");
		save(screen, write, "<p>For the sales team</p>");

		Screens.waitForRow(list, "Standing desk");
		JsonObject a = stored("asset", "Standing desk");
		assertEquals("The asset was saved.", ShadowToast.getTextOfLatestToast());
		// category_id 3 comes from the Furniture folder the form was opened in. active and
		// dpc_active are 1 from the checkbox and the toggle.
		assertEquals("FN-010 3 450 KRW 2 3 1 1 SYD 50 5 1007 <p>For the sales team</p>",
				String.join(" ", s(a, "asset_id"), s(a, "category_id"), s(a, "price"), s(a, "currency"), s(a, "location_id"), s(a, "area_id"),
						s(a, "active"), s(a, "dpc_active"), s(a, "dpc_method"), s(a, "dpc_salvage"), s(a, "dpc_useful_year"), s(a, "belong_uno"),
						s(a, "content")));
	}

	@Test
	public void assetIsEditedKeepingWhatTheFormDidNotChange() throws Exception {
		AssetManagementActivity screen = open();
		view(screen, "Work laptop B", "Computers", "Laptops");
		Screens.press(screen, R.id.ibEdit);
		BaseWriteFragment write = fragment(screen, "write");
		final View form = write.getView();
		// Only the name and useful life change, and only after the form has loaded. Every other
		// field, purchase data and depreciation convention included, must come back as stored, and
		// the first activity is titled Edited.
		SignedIn.waitFor(() -> "Work laptop B".equals(((EditText) form.findViewById(R.id.edt_name)).getText().toString()));
		text(form, R.id.edt_name, "Work laptop B2");
		text(form, R.id.edt_usefull_life, "4");
		layout(form);
		save(screen, write, "<p>Renamed</p>");

		// The write fragment is removed once the save has gone through.
		SignedIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("write") == null);
		JsonObject a = stored("asset", "Work laptop B2");
		assertEquals("LT-002 2 1200 USD 1 1 2 1 DDB 200 4 FY Example Store 2024-01-10 A-13 <p>Renamed</p> Edited",
				String.join(" ", s(a, "asset_id"), s(a, "category_id"), s(a, "price"), s(a, "currency"), s(a, "location_id"), s(a, "area_id"),
						s(a, "status"), s(a, "dpc_active"), s(a, "dpc_method"), s(a, "dpc_salvage"), s(a, "dpc_useful_year"), s(a, "dpc_convention"),
						s(a, "purchase_from"), s(a, "purchase_date"), s(a, "location_number"), s(a, "content"),
						a.getAsJsonArray("activities").get(0).getAsJsonObject().get("title").getAsString()));
	}

	@Test
	public void assetIsEditedKeepingItsAreaAndDroppingARemovedOwner() throws Exception {
		// Asset 4 is changed in place in the shared store, and a deep copy is kept to put it back.
		JsonObject stored = server.store().find("asset", "4");
		JsonObject before = stored.deepCopy();
		try {
			// Gives the asset an owner before the form opens, so the form shows an owner entry to
			// delete.
			stored.addProperty("belong_uno", "1002");
			stored.addProperty("belong_ucn", "1");
			AssetManagementActivity screen = open();
			view(screen, "Build server", "Computers");
			Screens.press(screen, R.id.ibEdit);
			BaseWriteFragment write = fragment(screen, "write");
			final View form = write.getView();
			// the location part is open while the form loads, so its spinners are laid out
			form.findViewById(R.id.btn_expand_location).performClick();
			SignedIn.waitFor(() -> "Build server".equals(((EditText) form.findViewById(R.id.edt_name)).getText().toString()));
			layout(form);
			// Deleting the owner entry must save belong_uno 0, while location 1 and area 2 are
			// kept.
			form.findViewById(R.id.belong_user).findViewById(R.id.address_item_delete).performClick();
			save(screen, write, "<p>Racked</p>");

			SignedIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("write") == null);
			JsonObject a = stored("asset", "Build server");
			assertEquals("1 2 0", String.join(" ", s(a, "location_id"), s(a, "area_id"), s(a, "belong_uno")));
		} finally {
			// the stand-in is shared by the module's tests: the asset goes back to how the seed has it
			for (String k : before.keySet())
				stored.add(k, before.get(k));
		}
	}

	@Test
	public void assetWithoutANameIsNotSaved() throws Exception {
		AssetManagementActivity screen = open();
		folder(screen, "Meeting table", "Furniture");
		Screens.press(screen, R.id.menu_write);
		BaseWriteFragment write = fragment(screen, "write");
		final Spinner location = (Spinner) write.getView().findViewById(R.id.sp_location);
		// Waits for the form to finish loading its choices, so the save is refused for the missing
		// name only.
		SignedIn.waitFor(() -> location.getCount() == 2);
		text(write.getView(), R.id.edt_id, "FN-011");
		int from = server.requests().size();
		save(screen, write, "");
		// The toast uses a custom view, so its message is read from tv_toast_message.
		assertEquals(screen.getString(R.string.alert_missing_name_input), Screens.text(
				ShadowToast.getLatestToast().getView(), R.id.tv_toast_message));
		// No asset/save request may appear among those sent after the count taken before saving.
		assertEquals(false, String.join("\n", server.requests().subList(from, server.requests().size())).contains("asset/save"));
	}

	/** A layout pass, as the screen's next frame makes: spinners take the choices their lists now hold. */
	private static void layout(View form) throws Exception {
		SignedIn.idle(100);
		// The width is exactly 480 and the height at most 4000. The form is then laid out at its
		// measured height, with idles before and after for posted work.
		form.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		form.layout(0, 0, 480, form.getMeasuredHeight());
		SignedIn.idle(100);
	}

	/**
	 * Sets a field's text directly, not through key events.
	 */
	private static void text(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Throws NullPointerException when the key is missing, since get then returns null.
	 */
	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** Save asks the editor page for its HTML, which the page hands to "Android" on its own thread. */
	private static void save(AssetManagementActivity screen, BaseWriteFragment write, final String html) throws Exception {
		Screens.press(screen, R.id.menu_save);
		android.webkit.WebView web = (android.webkit.WebView) write.getView().findViewById(R.id.webView);
		// Save must first ask the page for its content by evaluating get_content().
		assertEquals("javascript:get_content()", shadowOf(web).getLastEvaluatedJavascript());
		final BaseWriteFragment.GettingHTMLInterdace android = (BaseWriteFragment.GettingHTMLInterdace) shadowOf(web)
				.getJavascriptInterface("Android");
		// The bridge thread is joined, so getContent has returned before the idle lets the main
		// thread finish the save.
		Thread bridge = new Thread(() -> android.getContent(html), "JavaBridge");
		bridge.start();
		bridge.join();
		SignedIn.idle(600);
	}
}
