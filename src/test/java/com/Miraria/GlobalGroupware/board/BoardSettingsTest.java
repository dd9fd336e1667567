/*
 * Tests the board settings: the user's own folders (create, edit, delete) and each folder's
 * categories. openSettings taps the tree's last row and waits for the folder list in the fragment
 * tagged "extra". Tapping a folder fills "extra1", its share list and permission picker live in
 * "extra2", and its categories in "cat". Folders are put straight into the server's "board_folder"
 * items with addFolder and read back with folder, to check what the app sent. The waiting, tapping
 * and dialog helpers come from BoardTest.
 */
package com.Miraria.GlobalGroupware.board;

import static com.Miraria.GlobalGroupware.board.BoardTest.confirm;
import static com.Miraria.GlobalGroupware.board.BoardTest.find;
import static com.Miraria.GlobalGroupware.board.BoardTest.idle;
import static com.Miraria.GlobalGroupware.board.BoardTest.input;
import static com.Miraria.GlobalGroupware.board.BoardTest.list;
import static com.Miraria.GlobalGroupware.board.BoardTest.menu;
import static com.Miraria.GlobalGroupware.board.BoardTest.rows;
import static com.Miraria.GlobalGroupware.board.BoardTest.tap;
import static com.Miraria.GlobalGroupware.board.BoardTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** My folders (create, edit with the share list and permission picker, delete) and their categories. */
@RunWith(RobolectricTestRunner.class)
public class BoardSettingsTest {
	/**
	 * The server of this class; addFolder stores into it, and the tests read their results back
	 * from it.
	 */
	private static final StandIn server = StandIn.start();

	/** Opens board and its "Settings" row (the last of the tree): the list of my folders. */
	static BoardActivity openSettings() throws Exception {
		BoardActivity screen = SignedIn.open("board");
		ListView tree = list(screen, "tree");
		// The settings row is found by position, the last of the tree, as count minus one. list
		// then waits until the "extra" list has rows and the screen accepts input.
		int last = rows(tree).getCount() - 1;
		tree.performItemClick(null, last, last);
		list(screen, "extra");
		return screen;
	}

	/**
	 * Builds a folder record with the members the app reads. With a share name, it gets one share
	 * entry whose chown 1 is the permission picker's second radio button:
	 * editFolderSharePermissionWithThePicker reads 1 as read and saves 2 for read and write. With
	 * null, is_share is false and the share list is empty.
	 */
	static JsonObject addFolder(String name, String share) {
		JsonObject f = new JsonObject();
		f.addProperty("name", name);
		f.addProperty("section", "p");
		f.addProperty("owner", "alice");
		f.addProperty("parent", "0");
		f.addProperty("btype", "1");
		f.addProperty("is_use", true);
		f.addProperty("is_share", share != null);
		JsonArray list = new JsonArray();
		if (share != null) {
			JsonObject bob = new JsonObject();
			bob.addProperty("kind", "2");
			bob.addProperty("cn", "1");
			bob.addProperty("no", "1002");
			bob.addProperty("chown", 1);
			bob.addProperty("name", share);
			list.add(bob);
		}
		f.add("share_list", list);
		// Returns what store().add returns; categoriesAreAddedRenamedAndDeleted later reads an
		// "id" member from the stored folder.
		return server.store().add("board_folder", f);
	}

	/**
	 * Returns the first folder with this name, or null when there is none, which deleteFolder
	 * relies on.
	 */
	static JsonObject folder(String name) {
		for (JsonObject f : server.items("board_folder"))
			if (name.equals(f.get("name").getAsString()))
				return f;
		return null;
	}

	/** Taps a folder of the settings list and waits for its options to be filled. */
	static View editFolder(final BoardActivity screen, final String name) throws Exception {
		// The options form is ready only once etTitle shows the tapped folder's name; the extra
		// idle then lets the form's remaining requests come back.
		tap(list(screen, "extra"), name);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.equals(((EditText) view(screen, "extra1").findViewById(R.id.etTitle)).getText().toString());
			}
		});
		idle(screen);
		return view(screen, "extra1");
	}

	@Test
	public void createFolder() throws Exception {
		BoardActivity screen = openSettings();
		// ibAdd opens an empty "extra1" form; its title, description and active button become the
		// stored name, folder_ment and is_use.
		menu(screen, R.id.ibAdd);
		View form = view(screen, "extra1");
		((EditText) form.findViewById(R.id.etTitle)).setText("Recipes");
		((EditText) form.findViewById(R.id.etAbout)).setText("Lunch ideas");
		((RadioButton) form.findViewById(R.id.rbActive)).setChecked(true);
		menu(screen, R.id.ibSave);
		// The new folder must show in the refreshed list at a position above 0, not just exist in
		// the store.
		assertTrue(find(list(screen, "extra"), "Recipes") > 0);
		JsonObject held = folder("Recipes");
		assertEquals("alice", held.get("owner").getAsString());
		// A new folder is stored at the top level, with parent "0", and is owned by the signed-in
		// user.
		assertEquals("0", held.get("parent").getAsString());
		assertEquals("Lunch ideas", held.get("folder_ment").getAsString());
		assertTrue(held.get("is_use").getAsBoolean());
	}

	@Test
	public void folderWithoutNameIsNotSaved() throws Exception {
		BoardActivity screen = openSettings();
		// The count is taken before the tap so the check below proves that a save with an empty
		// name stores nothing and only shows the input_folder_name toast.
		int before = server.items("board_folder").size();
		menu(screen, R.id.ibAdd);
		menu(screen, R.id.ibSave);
		assertEquals(screen.getString(R.string.input_folder_name), ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.items("board_folder").size());
	}

	@Test
	public void editFolderSharePermissionWithThePicker() throws Exception {
		// The folder starts shared with one person at chown 1, so the picker must show its second
		// button checked.
		addFolder("Book club", "Bob Lee");
		BoardActivity screen = openSettings();
		View form = editFolder(screen, "Book club");
		TextView share = (TextView) form.findViewById(R.id.tvRouteButton);
		assertEquals("Bob Lee", share.getText().toString());
		share.performClick();
		idle(screen);
		ListView people = list(screen, "extra2");
		tap(people, "Bob Lee");
		idle(screen);
		// The permission radio group is inside the "extra2" fragment; child 2 is checked to change
		// the permission from 1 to 2.
		RadioGroup permission = (RadioGroup) screen.getSupportFragmentManager().findFragmentByTag("extra2").getView()
				.findViewById(R.id.rgPermission);
		assertTrue(((RadioButton) permission.getChildAt(1)).isChecked()); // read, as stored
		((RadioButton) permission.getChildAt(2)).setChecked(true); // read and write
		// The three saves go back out in turn: permission picker, share list, then the folder
		// form. After the last one "extra1" is gone and the store holds the new description and
		// chown 2.
		menu(screen, R.id.ibSave); // permission picker
		menu(screen, R.id.ibSave); // share list
		((EditText) view(screen, "extra1").findViewById(R.id.etAbout)).setText("Monthly reads");
		menu(screen, R.id.ibSave); // folder
		JsonObject held = folder("Book club");
		assertEquals("Monthly reads", held.get("folder_ment").getAsString());
		JsonObject bob = held.getAsJsonArray("share_list").get(0).getAsJsonObject();
		assertEquals("1002", bob.get("no").getAsString());
		assertEquals(2, bob.get("chown").getAsInt());
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("extra1"));
	}

	@Test
	public void deleteFolder() throws Exception {
		addFolder("Old drafts", null);
		BoardActivity screen = openSettings();
		ListView mine = list(screen, "extra");
		int row = find(mine, "Old drafts");
		// getView builds a fresh row for that position from the adapter, and its delete icon is
		// clicked; the deletion asks for confirmation first.
		rows(mine).getView(row, null, mine).findViewById(R.id.ivDelete).performClick();
		idle(screen);
		confirm(screen);
		assertNull(folder("Old drafts"));
		// The folder is gone from both the store and the reloaded "extra" list.
		assertEquals(-1, find(list(screen, "extra"), "Old drafts"));
	}

	@Test
	public void categoriesAreAddedRenamedAndDeleted() throws Exception {
		addFolder("Photo walks", null);
		final BoardActivity screen = openSettings();
		editFolder(screen, "Photo walks");
		// With no categories yet, ibCategory shows the board_no_cate_msg toast; the ibAdd and
		// input steps that follow then add categories through the "dialog" input.
		menu(screen, R.id.ibCategory);
		assertEquals(screen.getString(R.string.board_no_cate_msg), ShadowToast.getTextOfLatestToast());
		menu(screen, R.id.ibAdd);
		input(screen, "Parks");
		ListView cats = list(screen, "cat");
		assertEquals(1, rows(cats).getCount());
		menu(screen, R.id.ibAdd);
		input(screen, "Rivers");
		assertEquals(2, rows(list(screen, "cat")).getCount());

		// Tapping a category opens the same input dialog filled for renaming. After renaming,
		// "City parks" is found at position 0, the place "Parks" held.
		tap(list(screen, "cat"), "Parks");
		idle(screen);
		input(screen, "City parks");
		cats = list(screen, "cat");
		assertEquals(0, find(cats, "City parks"));

		// Deletes the row at position 1, which is "Rivers", the second one added, and confirms.
		rows(cats).getView(1, null, cats).findViewById(R.id.ivDelete).performClick();
		idle(screen);
		confirm(screen);
		assertEquals(1, rows(list(screen, "cat")).getCount());
		String id = folder("Photo walks").get("id").getAsString();
		// Counts the stored categories whose folder member matches this folder's id: only the
		// renamed one may remain, so held must come to exactly 1.
		int held = 0;
		for (JsonObject c : server.items("board_category"))
			if (id.equals(c.get("folder").getAsString())) {
				held++;
				assertEquals("City parks", c.get("name").getAsString());
			}
		assertEquals(1, held);
		assertFalse(find(list(screen, "cat"), "Rivers") >= 0);
	}
}
