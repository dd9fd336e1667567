/*
 * Drives the HR module from the home screen. OrgScreen.open signs in a seed user and waits for the
 * tree; the tests then tap tree, staff list and profile rows and read back what the fragments
 * show. Two accounts are compared: alice, who runs HR, and bob, who does not, to check what each
 * can see or reach. Where a tap should do nothing, the test notes the request count, idles and
 * asserts that the count did not grow. The staff list test turns on a Robolectric system property
 * for its spinners and clears it in a finally block.
 */
package com.Miraria.GlobalGroupware.organization;

import static com.Miraria.GlobalGroupware.Screens.press;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.names;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.open;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.openRow;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.profile;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.tapProfile;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.tapRow;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.tapTree;
import static com.Miraria.GlobalGroupware.organization.OrgScreen.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HR module from the home screen against the stand-in: the menu tree, profiles, the staff list. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

	@Test
	public void treeListsTheHrScreensInSections() throws Exception {
		OrganizationActivity screen = open("alice", "alice123");
		List<String> rows = tree(screen);
		// Only the first three rows are checked for order; the statistic and record rows are
		// checked just for presence.
		assertEquals(Arrays.asList("Personnel", "My profile", "Staff profiles"), rows.subList(0, 3));
		assertTrue(rows.containsAll(Arrays.asList("Staff statistics", "By position", "By licence", "Staff increase and decrease")));
		assertTrue(rows.containsAll(Arrays.asList("Consulting", "Awards and sanctions", "Resigners")));
		assertFalse("the charts row is left out", rows.contains("Charts"));
	}

	@Test
	public void staffWhoDoNotRunHrSeeNeitherItsRecordsNorStaffByEducation() throws Exception {
		// Bob's tree still has By education but none of the three HR record rows.
		OrganizationActivity screen = open("bob", "bob123");
		List<String> rows = tree(screen);
		assertTrue(rows.contains("By education"));
		assertFalse(rows.contains("Resigners") || rows.contains("Consulting") || rows.contains("Awards and sanctions"));
		tapTree(screen, "By education", "/ngw/org/employee/list_edu");
		int from = SignedIn.server.requests().size();
		// As bob, tapping University loads no staff: after a 300 ms idle the request count is
		// unchanged.
		Screens.tap(OrgScreen.list(screen, "education"), names(screen, "education").indexOf("University"));
		SignedIn.idle(300);
		assertEquals(from, SignedIn.server.requests().size());
	}

	@Test
	public void myProfileShowsPhotoFamilyLanguagesLicencesAndTraining() throws Exception {
		OrganizationActivity screen = openRow("My profile");
		// profile() keeps only PairValueEntry items, formatted as "title: value", so the photo is
		// checked separately through the view tree.
		List<String> rows = profile(screen);
		assertTrue(rows.containsAll(Arrays.asList("Name: Alice Kim", "Position: Manager", "Department: Management",
				"Registration number: 840512-2000001", "Relation: Spouse", "Language: Conversation : English : Advanced",
				"Licence: Information Processing Engineer", "Course: Leadership basics", "Final education: Master's degree")));
		// The photo comes from the stand-in, or from the image cache when an earlier test showed it.
		SignedIn.waitFor(() -> visiblePhoto(screen).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) visiblePhoto(screen).getDrawable()).getBitmap().getWidth() == 16);
	}

	@Test
	public void aStaffMembersProfileOpensFromTheStaffList() throws Exception {
		OrganizationActivity screen = openRow("Staff profiles");
		// Staff profiles lists one row per account held in the server store.
		assertEquals(SignedIn.server.store().accounts().size(), names(screen, "list").size());
		tapRow(screen, "list", "Bob Lee", "/ngw/org/user/my_profile");
		assertTrue(profile(screen).containsAll(Arrays.asList("Name: Bob Lee", "Position: Engineer",
				"Licence: Information Processing Engineer", "Licence number: 15-2211")));
	}

	@Test
	public void othersSeeOnlyThePublicPartOfAProfile() throws Exception {
		// The same profile screen shows less to bob: Alice's position stays, but no row may start
		// with Birthday or Registration number.
		OrganizationActivity screen = open("bob", "bob123");
		tapTree(screen, "Staff profiles", "/ngw/org/user/list_user");
		tapRow(screen, "list", "Alice Kim", "/ngw/org/user/my_profile");
		List<String> rows = profile(screen);
		assertTrue(rows.contains("Position: Manager"));
		for (String row : rows)
			assertFalse(row, row.startsWith("Birthday") || row.startsWith("Registration number"));
	}

	@Test
	public void aProfileRowOpensItsChangeLog() throws Exception {
		OrganizationActivity screen = openRow("My profile");
		// Tapping the Position row fetches hr_log. The single entry shows the change as
		// "Engineer-> \n\tManager" with the memo Promoted, and the first stored hr_log item must
		// carry code "2002".
		tapProfile(screen, "Position", "/ngw/org/main/hr_log");
		View row = OrgScreen.list(screen, "log").getAdapter().getView(0, null, null);
		assertEquals("Engineer-> \n\tManager", ((TextView) row.findViewById(R.id.tvChanges)).getText().toString());
		assertEquals("Promoted", ((TextView) row.findViewById(R.id.tvMemo)).getText().toString());
		assertEquals(1, OrgScreen.list(screen, "log").getAdapter().getCount());
		JsonObject stored = SignedIn.server.items("hr_log").get(0);
		assertEquals("2002", stored.get("code").getAsString());
	}

	@Test
	public void staffListSearchesAFieldAndSorts() throws Exception {
		// Set before openRow so the spinners are built under it, and cleared in finally so later
		// tests in the same JVM do not inherit it, even if an assertion fails.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			OrganizationActivity screen = openRow("Staff profiles");
			// ibOption shows the search bar; spType index 2 chooses the field to search.
			press(screen, R.id.ibOption);
			View list = screen.getSupportFragmentManager().findFragmentByTag("list").getView();
			((Spinner) list.findViewById(R.id.spType)).setSelection(2);
			EditText search = (EditText) list.findViewById(R.id.etSearch);
			search.setText("develop");
			int from = SignedIn.server.requests().size();
			// The keyboard search action sends a new list_user request with the typed text.
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			SignedIn.waitForRequest("/ngw/org/user/list_user", from);
			// "develop" matches two people, Dave Jung first; choosing sort index 1 reloads the
			// list and reverses that order.
			assertEquals(Arrays.asList("Dave Jung", "Bob Lee"), names(screen, "list"));
			from = SignedIn.server.requests().size();
			((Spinner) list.findViewById(R.id.spSortType)).setSelection(1);
			SignedIn.waitForRequest("/ngw/org/user/list_user", from);
			assertEquals(Arrays.asList("Bob Lee", "Dave Jung"), names(screen, "list"));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	/**
	 * Searches every view under the profile list, because the photo sits inside a row. It returns
	 * the first visible ivIcon and fails the test when none is visible.
	 */
	private static ImageView visiblePhoto(OrganizationActivity screen) {
		List<View> all = new ArrayList<View>();
		collect(OrgScreen.list(screen, "my_profile"), all);
		for (View v : all) {
			if (v.getId() == R.id.ivIcon && v.getVisibility() == View.VISIBLE)
				return (ImageView) v;
		}
		throw new AssertionError("no photo shown");
	}

	/**
	 * Depth-first, with each parent added before its children, so the starting view comes first in
	 * out.
	 */
	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
		}
	}
}
