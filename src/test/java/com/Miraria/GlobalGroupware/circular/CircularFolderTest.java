/*
 * These Robolectric tests cover a user's personal folders for circulars: browsing the folder tree,
 * adding, renaming and moving, deleting, and filing checked circulars. Each test seeds records in
 * the SignedIn.server store and opens a box through CircularScreen. It then acts on a row,
 * fragment or dialog. Before each action it records the request count, so waitForRequest matches
 * only traffic sent after that action. Results are asserted on screen and in the stored JSON. The
 * private helpers resolve folder ids by name and list positions by row text, with -1 meaning the
 * row is absent.
 */
package com.Miraria.GlobalGroupware.circular;

import static com.Miraria.GlobalGroupware.circular.CircularScreen.listView;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.openBox;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.row;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.stored;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.circular.model.CircularFolderItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal circular folders: the tree, adding, editing, deleting, filing circulars. */
@RunWith(RobolectricTestRunner.class)
public class CircularFolderTest {

	@Test
	public void folderTreeOpensTheCircularsFiledInAFolder() throws Exception {
		// Seeds a circular filed in the existing "Projects" folder before the screen opens, so the
		// folder's first list load already contains it.
		circular("Filed minutes", folderId("Projects"));
		CircularActivity screen = openBox("Personal folders");
		ListView tree = listView(screen, "folder");
		// The root row is expected at adapter position 0, with the real folders after it.
		assertEquals("Personal folders", folder(tree, 0).getText());
		assertTrue(position(tree, "Projects") > 0);
		// position returns -1 when no row has this text, so this asserts that the folder is not
		// listed in this tree at all.
		assertEquals(-1, position(tree, "Bob's notes"));

		// Records the request count so the wait below skips the list load that openBox already
		// triggered.
		int from = SignedIn.server.requests().size();
		Screens.tap(tree, position(tree, "Projects"));
		SignedIn.waitForRequest("/ngw/circular/main/list", from);
		assertEquals("Projects", text(screen, "list", R.id.tvTitle));
		assertTrue(row(screen, "Filed minutes") >= 0);
		assertEquals(-1, row(screen, "Holiday schedule"));
	}

	@Test
	public void addFolderUnderAnother() throws Exception {
		CircularActivity screen = openBox("Folder settings");
		ListView list = listView(screen, "setting");
		// Builds the row view straight from the adapter rather than from the ListView's laid-out
		// children, so its add icon can be clicked without a layout pass.
		View projects = list.getAdapter().getView(position(list, "Projects"), null, list);
		projects.findViewById(R.id.ivAdd).performClick();
		// Lets the transaction that shows the "extra1" edit fragment run before that fragment is
		// read.
		SignedIn.idle(200);
		// Adding from a row presets that row's folder as the new folder's parent, shown on the
		// folder button.
		assertEquals("Projects", text(screen, "extra1", R.id.btFolder));
		((EditText) screen.getSupportFragmentManager().findFragmentByTag("extra1").getView().findViewById(R.id.etTitle)).setText("Reports");
		int from = SignedIn.server.requests().size();
		Screens.press(screen, R.id.ibSave);
		// Saving first sends add_folder and then reloads the tree, and both requests must come
		// after the recorded count.
		SignedIn.waitForRequest("/ngw/circular/tree/add_folder", from);
		SignedIn.waitForRequest("/ngw/circular/tree/get_treeservice_data", from);
		// folderId throws AssertionError when no stored folder has the name, so this line also
		// proves that the add reached the store.
		assertEquals(folderId("Projects"), SignedIn.server.store().find("circulation_folder", folderId("Reports")).get("parent").getAsString());
		// The list view is fetched again after the reload so that position reads the current
		// adapter.
		list = listView(screen, "setting");
		// A child row is listed after its parent's row.
		assertTrue(position(list, "Reports") > position(list, "Projects"));
	}

	@Test
	public void folderWithoutANameIsNotSent() throws Exception {
		CircularActivity screen = openBox("Folder settings");
		ListView list = listView(screen, "setting");
		list.getAdapter().getView(position(list, "Projects"), null, list).findViewById(R.id.ivAdd).performClick();
		SignedIn.idle(200);
		// With the title left empty, the idle gives any request time to go out; an unchanged count
		// proves nothing was sent.
		int from = SignedIn.server.requests().size();
		Screens.press(screen, R.id.ibSave);
		SignedIn.idle(300);
		assertEquals(from, SignedIn.server.requests().size());
		// The edit fragment stays on screen so the user can still type a name.
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag("extra1").isVisible());
	}

	@Test
	public void editFolderRenamesAndMovesIt() throws Exception {
		// Adds a top-level folder (empty parent) for the signed-in user and keeps the id that the
		// store assigns.
		String id = SignedIn.server.store().add("circulation_folder",
				JsonParser.parseString("{\"owner\":\"alice\",\"name\":\"Drafts\",\"parent\":\"\"}").getAsJsonObject())
				.get("id").getAsString();
		CircularActivity screen = openBox("Folder settings");
		ListView list = listView(screen, "setting");
		// Tapping the row itself, not its icons, opens the edit fragment filled with the folder's
		// current name.
		Screens.tap(list, position(list, "Drafts"));
		EditText name = (EditText) screen.getSupportFragmentManager().findFragmentByTag("extra1").getView().findViewById(R.id.etTitle);
		assertEquals("Drafts", name.getText().toString());
		// The folder button loads the tree and shows a parent picker under the "dialog" tag.
		screen.getSupportFragmentManager().findFragmentByTag("extra1").getView().findViewById(R.id.btFolder).performClick();
		// With 0 as the start, any tree request since the test began satisfies the wait.
		SignedIn.waitForRequest("/ngw/circular/tree/get_treeservice_data", 0);
		SignedIn.idle(300);
		ListView parents = (ListView) CircularScreen.dialog(screen).findViewById(R.id.listView);
		Screens.tap(parents, position(parents, "Temporary"));
		// Picking a parent updates the button text before anything is saved.
		assertEquals("Temporary", text(screen, "extra1", R.id.btFolder));
		name.setText("Old drafts");
		int from = SignedIn.server.requests().size();
		Screens.press(screen, R.id.ibSave);
		SignedIn.waitForRequest("/ngw/circular/tree/update_folder", from);
		SignedIn.waitForRequest("/ngw/circular/tree/get_treeservice_data", from);
		// The folder is looked up by its original id, which shows that the edit updated the record
		// in place.
		JsonObject drafts = SignedIn.server.store().find("circulation_folder", id);
		assertEquals("Old drafts", drafts.get("name").getAsString());
		assertEquals(folderId("Temporary"), drafts.get("parent").getAsString());
	}

	@Test
	public void deleteFolderUnfilesItsCirculars() throws Exception {
		// A folder that holds one filed circular, so the test can check what happens to that
		// circular on deletion.
		String id = SignedIn.server.store().add("circulation_folder",
				JsonParser.parseString("{\"owner\":\"alice\",\"name\":\"Old stuff\",\"parent\":\"\"}").getAsJsonObject())
				.get("id").getAsString();
		circular("Kept circular", id);
		CircularActivity screen = openBox("Folder settings");
		ListView list = listView(screen, "setting");
		// The row's delete icon asks for confirmation before any request is sent.
		list.getAdapter().getView(position(list, "Old stuff"), null, list).findViewById(R.id.ivDelete).performClick();
		SignedIn.idle(200);
		int from = SignedIn.server.requests().size();
		// ShadowAlertDialog tracks the most recently shown dialog; its positive button confirms
		// the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SignedIn.waitForRequest("/ngw/circular/tree/delete_folder", from);
		SignedIn.waitForRequest("/ngw/circular/tree/get_treeservice_data", from);
		// find returns null once the record is gone from the store.
		assertNull(SignedIn.server.store().find("circulation_folder", id));
		assertEquals(-1, position(listView(screen, "setting"), "Old stuff"));
		// The circular itself survives, but its folders object loses the user's key, so it is no
		// longer filed.
		assertFalse(stored("Kept circular").getAsJsonObject("folders").has("alice"));
	}

	@Test
	public void moveCheckedCircularsToAFolder() throws Exception {
		// A null folder id leaves folders empty, so the circular shows in the received list.
		circular("Move me", null);
		CircularActivity screen = openBox("Received circulars");
		ListView list = listView(screen, "list");
		// Checking a row's box makes the move button appear in the option menu.
		list.getAdapter().getView(row(screen, "Move me"), null, list).findViewById(R.id.cbSelect).performClick();
		SignedIn.idle(200);
		View move = screen.findViewById(R.id.flMyOptionMenu).findViewById(R.id.ibMove);
		assertEquals(View.VISIBLE, move.getVisibility());
		Screens.press(screen, R.id.ibMove);
		// The move button first loads the folder tree that the picker dialog shows.
		SignedIn.waitForRequest("/ngw/circular/tree/get_treeservice_data", 0);
		SignedIn.idle(300);
		ListView folders = (ListView) CircularScreen.dialog(screen).findViewById(R.id.listView);
		int from = SignedIn.server.requests().size();
		// Tapping a folder in the picker moves the checked circulars at once, with no confirm
		// step, and then reloads the list.
		Screens.tap(folders, position(folders, "Projects"));
		SignedIn.waitForRequest("/ngw/circular/main/move_to_folder", from);
		SignedIn.waitForRequest("/ngw/circular/main/list", from);
		assertEquals(folderId("Projects"), stored("Move me").getAsJsonObject("folders").get("alice").getAsString());
		// Once filed, the circular drops out of the received list.
		assertEquals(-1, row(screen, "Move me"));
	}

	/** Stores a circular from bob to alice, filed by alice in a folder when folderId is not null. */
	private static void circular(String subject, String folderId) {
		// Template record: one target with ctseq "1" and an empty folders object that maps a user
		// to a folder id.
		JsonObject c = JsonParser.parseString("{\"writer\":\"bob\",\"ctype\":\"0\","
				+ "\"targets\":[{\"ctseq\":\"1\",\"user\":\"alice\"}],\"folders\":{}}").getAsJsonObject();
		c.addProperty("subject", subject);
		c.addProperty("regdate", SignedIn.moved("2026-12-15 07:00"));
		// Filing a circular means setting the recipient's key in folders to the folder id.
		if (folderId != null)
			c.getAsJsonObject("folders").addProperty("alice", folderId);
		SignedIn.server.store().add("circulation", c);
	}

	/**
	 * A linear scan where the first name match wins; it throws instead of returning null, so a
	 * missing folder fails the test right at the lookup.
	 */
	private static String folderId(String name) {
		for (JsonObject f : SignedIn.server.items("circulation_folder")) {
			if (name.equals(f.get("name").getAsString()))
				return f.get("id").getAsString();
		}
		throw new AssertionError("no folder " + name);
	}

	private static CircularFolderItem folder(ListView list, int position) {
		// Each adapter item is cast, so an adapter holding other item types fails with
		// ClassCastException.
		return (CircularFolderItem) list.getAdapter().getItem(position);
	}

	/**
	 * Returns the first position whose folder text matches, or -1, which the tests use for absence
	 * checks.
	 */
	private static int position(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (text.equals(folder(list, i).getText()))
				return i;
		}
		return -1;
	}
}
