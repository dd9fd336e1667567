/*
 * Checks the asset permission settings: the permission list with its active switch, writing a new
 * permission with a user, that user's right and specific categories, editing an existing user's
 * right, and refusing to save a permission with no users. The list and detail views are separate
 * fragments found by tag. The category picker is a third fragment whose OK hands the picks back to
 * the detail form. Results are read from the server's stored permissions, so each dialog choice
 * can be traced to the value it writes.
 */
package com.Miraria.GlobalGroupware.asset_management;

import static com.Miraria.GlobalGroupware.Screens.text;
import static com.Miraria.GlobalGroupware.asset_management.Assets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Permission settings: the list with its active switch, a permission's form with users, their rights and picked categories. */
@RunWith(RobolectricTestRunner.class)
public class AssetPermissionTest {

	@Test
	public void permissionIsTurnedOnFromTheList() throws Exception {
		AssetManagementActivity screen = setting("Permission");
		ListView list = (ListView) fragment(screen, "tag_setting_permission_fragment").getView().findViewById(R.id.list_view);
		// List rows start with "* " and a name with a count in parentheses, and the same shape is
		// used for the keepers' user list.
		Screens.waitForRow(list, "* Furniture(1)");
		View keepers = rowWith(list, "* Furniture(1)");
		assertEquals("* Dave Jung(1)", text(keepers, R.id.tv_user_list));
		// Toggling the switch saves at once; the test waits until the stored permission's active
		// value becomes "1".
		keepers.findViewById(R.id.ch_active).performClick();
		SignedIn.waitFor(() -> "1".equals(server.store().find("asset_permission", "2").get("active").getAsString()));
	}

	@Test
	public void permissionIsWrittenWithAUsersRightAndPickedCategories() throws Exception {
		AssetManagementActivity screen = setting("Permission");
		ListView list = (ListView) fragment(screen, "tag_setting_permission_fragment").getView().findViewById(R.id.list_view);
		Screens.waitForRow(list, "* Laptops(1)");
		Screens.press(screen, R.id.imageButtonWrite);
		View form = fragment(screen, "tag_setting_permission_detail_fragment").getView();
		form.findViewById(R.id.bt_add_contact).performClick();
		Screens.pickContacts(screen, "Example Company", "Support", "Heidi Kang");
		ListView users = (ListView) form.findViewById(R.id.list_contact);
		Screens.waitForRow(users, "Heidi Kang");
		// A newly added user starts with the not-access right.
		assertEquals(screen.getString(R.string.common_not_access), text(users.getAdapter().getView(0, null, users), R.id.tv_permission_title));
		users.getAdapter().getView(0, null, users).findViewById(R.id.tv_permission_title).performClick();
		AlertDialog rights = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 of the rights dialog is chosen and confirmed; it is saved as chown "3" below.
		shadowOf(rights).clickOnItem(3);
		rights.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Choosing specific categories reveals the category section.
		form.findViewById(R.id.rad_specify).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.vg_category).getVisibility());
		form.findViewById(R.id.bt_add_category).performClick();
		ListView picker = (ListView) fragment(screen, "tag_setting_permission_category_fragment").getView().findViewById(R.id.tree_category);
		Screens.waitForRow(picker, "Furniture");
		// Clicking the Computers row's container expands it so that its child Monitors appears in
		// the picker.
		row(picker, "Computers").findViewById(R.id.vg_container).performClick();
		Screens.waitForRow(picker, "Monitors");
		rowWith(picker, "Monitors").findViewById(R.id.frame_check).performClick();
		rowWith(picker, "Vehicles").findViewById(R.id.frame_check).performClick();
		// The picker's OK hands the checked categories back to the form's category list.
		fragment(screen, "tag_setting_permission_category_fragment").getView().findViewById(R.id.bt_ok).performClick();
		SignedIn.idle(300);
		ListView categories = (ListView) form.findViewById(R.id.list_category);
		Screens.waitForRow(categories, "Monitors");
		// A picked category deleted again is neither shown nor saved.
		rowWith(categories, "Vehicles").findViewById(R.id.bt_delete).performClick();
		SignedIn.idle(300);
		assertEquals(-1, shadowOf(categories).findIndexOfItemContainingText("Vehicles"));
		((EditText) form.findViewById(R.id.ed_description)).setText("Monitor editors");
		// Clicking the active toggle turns the new permission on, and it is stored as active 1.
		form.findViewById(R.id.imv_active).performClick();
		Screens.press(screen, R.id.imageButtonSave);

		// Saving returns to the list, where the new permission shows under its category.
		Screens.waitForRow(list, "* Monitors(1)");
		JsonObject p = stored("asset_permission", "description", "Monitor editors");
		// One string compares ctype, active, the picked category ids and the users array: ctype 2
		// follows the specify choice, only one category id remains after Vehicles was removed, and
		// the single user entry carries the chosen right as chown 3.
		assertEquals("2 1 [\"5\"] [{\"cn\":\"1\",\"no\":\"1008\",\"chown\":\"3\"}]", p.get("ctype").getAsString() + " " + p.get("active").getAsString()
				+ " " + p.get("categories") + " " + p.get("users"));

		// Deleting from the list also removes the stored permission.
		rowWith(list, "* Monitors(1)").findViewById(R.id.bt_delete).performClick();
		SignedIn.waitFor(() -> shadowOf(list).findIndexOfItemContainingText("* Monitors(1)") < 0);
		assertNull(stored("asset_permission", "description", "Monitor editors"));
	}

	@Test
	public void permissionsUserRightIsEdited() throws Exception {
		AssetManagementActivity screen = setting("Permission");
		ListView list = (ListView) fragment(screen, "tag_setting_permission_fragment").getView().findViewById(R.id.list_view);
		rowWith(list, "* Laptops(1)").performClick();
		View form = fragment(screen, "tag_setting_permission_detail_fragment").getView();
		ListView users = (ListView) form.findViewById(R.id.list_contact);
		Screens.waitForRow(users, "Bob Lee");
		// This permission is stored with specific categories and active on, so the form opens with
		// the category section shown and the active toggle selected.
		assertEquals(View.VISIBLE, form.findViewById(R.id.vg_category).getVisibility());
		assertEquals(true, form.findViewById(R.id.imv_active).isSelected());
		users.getAdapter().getView(0, null, users).findViewById(R.id.tv_permission_title).performClick();
		AlertDialog rights = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 is stored as chown 2, while categories and active keep their loaded values.
		shadowOf(rights).clickOnItem(2);
		rights.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.press(screen, R.id.imageButtonSave);
		// Saving closes the detail fragment, and its absence marks the save as finished.
		SignedIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("tag_setting_permission_detail_fragment") == null);
		JsonObject p = server.store().find("asset_permission", "1");
		assertEquals("1 [\"2\"] 2", p.get("active").getAsString() + " " + p.get("categories") + " "
				+ p.getAsJsonArray("users").get(0).getAsJsonObject().get("chown").getAsString());
	}

	@Test
	public void permissionWithoutUsersIsNotSaved() throws Exception {
		AssetManagementActivity screen = setting("Permission");
		Screens.press(screen, R.id.imageButtonWrite);
		View form = fragment(screen, "tag_setting_permission_detail_fragment").getView();
		((EditText) form.findViewById(R.id.ed_description)).setText("Nobody");
		Screens.press(screen, R.id.imageButtonSave);
		SignedIn.idle(500);
		// With no user added, saving stops at a notice instead of storing the permission.
		assertEquals("Choose at least one user.", notice());
	}

	/** A shown row of the list that holds this text in one of its views. */
	private static View rowWith(ListView list, String text) throws Exception {
		// Waits for the text first, then scans only the rows currently laid out; innerText covers
		// the text of all views in a row.
		Screens.waitForRow(list, text);
		for (int i = 0; i < list.getChildCount(); i++)
			if (shadowOf(list.getChildAt(i)).innerText().contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row " + text);
	}
}
