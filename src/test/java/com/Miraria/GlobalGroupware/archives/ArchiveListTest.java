/*
 * Checks the archive tree and the document lists opened from it. The tests cover group filtering,
 * expanding a branch, deleting checked documents, moving them through the folder picker, the
 * action popup in others' folders, the empty-selection message and password-locked folders. Each
 * test starts from open(), drives rows and popup actions through the ArchivesScreen helpers, and
 * then compares the list with what the server holds. A request index taken before each step keeps
 * waitForRequest from matching traffic that came earlier.
 */
package com.Miraria.GlobalGroupware.archives;

import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.COMPANY;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.MY;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.REQUESTS;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.action;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.check;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.folder;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.list;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.message;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.ok;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.open;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.openFolder;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.shows;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The archive tree, archive lists and their actions: delete, move through the folder picker, folder passwords. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveListTest {

	@Test
	public void treeShowsTheGroupsOpensABranchAndAFolder() throws Exception {
		ArchivesActivity screen = open();
		ListView tree = list(screen, "archiveTreeFragment");
		// folder() returns the adapter position, so 0 means the company root heads the tree; the
		// group argument filters by group type, so the same name in another group does not match.
		assertEquals(0, folder(tree, COMPANY, "Company archives"));
		// Children follow their root in the tree: the signed-in user's backup folder sits below My
		// archives, while the other user's backup folder is absent (-1).
		assertTrue(folder(tree, MY, "Alice's backup") > folder(tree, MY, "My archives"));
		assertEquals(-1, folder(tree, MY, "Bob's backup"));
		assertTrue(folder(tree, REQUESTS, "Minutes") > folder(tree, REQUESTS, "Read requests"));
		// Subfolders start collapsed, so Suppliers has no position yet.
		assertEquals(-1, folder(tree, COMPANY, "Suppliers"));

		int contracts = folder(tree, COMPANY, "Contracts");
		tree.getAdapter().getView(contracts, null, tree).findViewById(R.id.imageView).performClick();
		// Expanding inserts the child directly after its parent, giving it position contracts + 1.
		assertEquals(contracts + 1, folder(tree, COMPANY, "Suppliers"));

		ListView docs = openFolder(screen, COMPANY, "Minutes");
		Screens.waitForRow(docs, "Kick-off minutes");
		// The list fragment's header shows the name of the opened folder.
		assertEquals("Minutes", Screens.text(screen.getSupportFragmentManager().findFragmentByTag("listArchive").getView(), R.id.contact_text));
		// The last request the server saw is the POST to archive_list that filled this list.
		assertTrue(SignedIn.server.requests().get(SignedIn.server.requests().size() - 1).startsWith("POST /ngw/archive/archive/archive_list"));
		// Only the opened folder's documents are listed; a Contracts document is not.
		assertFalse(shows(docs, "Office lease"));
	}

	@Test
	public void deleteCheckedDocuments() throws Exception {
		ArchivesActivity screen = open();
		ListView docs = openFolder(screen, COMPANY, "Minutes");
		check(docs, "Draft minutes to drop");
		action(screen, "Delete");
		// The count is taken after Delete but before OK, so the delete request must come from
		// confirming the dialog.
		int from = SignedIn.server.requests().size();
		ok();
		SignedIn.waitForRequest("/ngw/archive/archive/archive_sel_delete", from);
		SignedIn.waitForRequest("/ngw/archive/archive/archive_list", from);
		// A null from stored() means the server itself removed the item, not just the screen
		// hiding it.
		assertNull(stored("archives", "7105"));
		// The list is looked up again by tag rather than reusing docs before waiting for the
		// reloaded rows.
		docs = list(screen, "listArchive");
		Screens.waitForRow(docs, "Budget minutes");
		assertFalse(shows(docs, "Draft minutes to drop"));
	}

	@Test
	public void moveCheckedDocumentToAFolderPicked() throws Exception {
		ArchivesActivity screen = open();
		ListView docs = openFolder(screen, COMPANY, "Minutes");
		check(docs, "Fire drill plan");
		action(screen, "Move");
		ListView picker = list(screen, "dialog");
		// A group of 0 matches any group; the picker's root is shown as the dialog title, not as
		// one of its rows.
		assertEquals(-1, folder(picker, 0, "Company archives"));
		assertEquals("Company archives", Screens.text(screen.getSupportFragmentManager().findFragmentByTag("dialog").getView(), R.id.contact_text));
		int from = SignedIn.server.requests().size();
		// Tapping a picker folder moves the checked document at once, with no confirm step before
		// archive_move.
		Screens.tap(picker, folder(picker, 0, "Handbooks"));
		SignedIn.waitForRequest("/ngw/archive/archive/archive_move", from);
		SignedIn.waitForRequest("/ngw/archive/archive/archive_list", from);
		// The moved item's folder field now holds the picked folder's id, and the document leaves
		// the reloaded list.
		assertEquals("7005", stored("archives", "7106").get("folder").getAsString());
		assertFalse(shows(list(screen, "listArchive"), "Fire drill plan"));
	}

	@Test
	public void ownFoldersPickerMovesBetweenOwnFolders() throws Exception {
		ArchivesActivity screen = open();
		ListView docs = openFolder(screen, MY, "Alice's backup");
		check(docs, "My old notes");
		action(screen, "Move");
		ListView picker = list(screen, "dialog");
		// A picker opened from an own folder lists only own folders: neither the My archives root
		// nor the company folder Minutes is offered.
		assertEquals(-1, folder(picker, 0, "My archives"));
		assertEquals(-1, folder(picker, 0, "Minutes"));
		int from = SignedIn.server.requests().size();
		Screens.tap(picker, folder(picker, 0, "Old projects"));
		SignedIn.waitForRequest("/ngw/archive/archive/archive_move", from);
		assertEquals("7012", stored("archives", "7108").get("folder").getAsString());
	}

	@Test
	public void actionWithNothingCheckedAsksForASelection() throws Exception {
		ArchivesActivity screen = open();
		openFolder(screen, COMPANY, "Minutes");
		int from = SignedIn.server.requests().size();
		// No OK is tapped: with nothing checked the action stops at the message.
		action(screen, "Delete");
		assertEquals("Please select at least one item.", message());
		// An unchanged request count shows that nothing went to the server.
		assertEquals(from, SignedIn.server.requests().size());
	}

	@Test
	public void folderOfOthersOffersOnlyTheRequestToRead() throws Exception {
		ArchivesActivity screen = open();
		ListView docs = openFolder(screen, COMPANY, "Contracts");
		Screens.waitForRow(docs, "Office lease");
		// In a folder owned by others the actions popup offers exactly one entry.
		Screens.press(screen, R.id.ibPlus);
		assertEquals(Arrays.asList("Request to read"), ArchivesScreen.actions());
	}

	@Test
	public void lockedFolderOpensWithItsPassword() throws Exception {
		ArchivesActivity screen = open();
		// openFolder still sees an archive_list request for the locked folder; the idle then lets
		// the password dialog come up.
		openFolder(screen, COMPANY, "Board papers");
		SignedIn.idle(200);
		int from = SignedIn.server.requests().size();
		// A wrong password is sent with another archive_list request, and the answer appears in
		// the same dialog's message field.
		Screens.input(screen, "wrong");
		SignedIn.waitForRequest("/ngw/archive/archive/archive_list", from);
		SignedIn.idle(200);
		assertEquals("The password is wrong.", Screens.text(screen.getSupportFragmentManager().findFragmentByTag("dialog").getView(), R.id.textViewMsg));
		from = SignedIn.server.requests().size();
		// The right password brings the folder's documents into listArchive.
		Screens.input(screen, "board1");
		SignedIn.waitForRequest("/ngw/archive/archive/archive_list", from);
		Screens.waitForRow(list(screen, "listArchive"), "Board decision 12");
	}
}
