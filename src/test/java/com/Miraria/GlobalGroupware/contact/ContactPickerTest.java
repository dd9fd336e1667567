/*
 * Drives the contact picker the way other screens open it and checks what it hands back. The
 * circular write screen's add button starts the picker for a result, and the test builds the
 * picker from that same start intent. It then expands the organization tree, checks one member,
 * searches for another and presses OK. The result intent is fed back to the write screen, which
 * must list both contacts in order. The other tests start the picker directly for every book, open
 * a personal book's list, and check a contact or get the empty-book toast.
 */
package com.Miraria.GlobalGroupware.contact;

import static com.Miraria.GlobalGroupware.Screens.clickRow;
import static com.Miraria.GlobalGroupware.Screens.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.circular.CircularActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The contact picker as the other modules open it: tree, list, search, and the chosen users returned. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

	/** From the circular write screen: expand the organization, check a member, search another, OK. */
	@Test
	public void organizationMembersPickedReturnToTheWriteScreen() throws Exception {
		// Opens the circulation module as the signed-in user, whose own contact book is checked
		// against later.
		CircularActivity circular = SignedIn.open("circulation");
		circular.findViewById(R.id.ibWrite).performClick();
		// Gives the write screen time to come up before its add button is looked up.
		SignedIn.idle(300);
		circular.findViewById(R.id.imageViewAdd).performClick();
		// Takes the picker's start off the recorded results, so the picker below is built from
		// exactly the extras the write screen sent.
		ShadowActivity.IntentForResult started = shadowOf(circular).getNextStartedActivityForResult();
		assertEquals(ContactSelectionActivity.class.getName(), started.intent.getComponent().getClassName());

		// The picker gets the write screen's own intent, so its "data" extra (the id of the
		// pressed add view) is what it echoes back.
		ContactSelectionActivity picker = Robolectric.buildActivity(ContactSelectionActivity.class, started.intent)
				.setup().visible().get();
		ListView tree = (ListView) picker.findViewById(R.id.listViewContactTree);
		// Each tap opens one more level: the company, then its department, and the last tap checks
		// the person.
		clickRow(tree, "Example Company");
		clickRow(tree, "Management");
		clickRow(tree, "Carol Choi");

		// The request count before searching is where the wait for the search request starts.
		int before = SignedIn.server.requests().size();
		picker.findViewById(R.id.menu_search).performClick();
		SearchView search = find(picker.getWindow().getDecorView(), SearchView.class);
		// The search-type choice only shows while the search is open.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.rdSearchType).getVisibility());
		// The second argument submits the query as if the keyboard's search key were pressed.
		search.setQuery("ra", true);
		SignedIn.waitForRequest("POST /gw/?do=addrbook_tree", before);
		// Search results replace the tree in the same ListView, so it is looked up again by the
		// same id.
		ListView found = (ListView) picker.findViewById(R.id.listViewContactTree);
		clickRow(found, "Grace Lim");
		// the organization picker searches the organization only: alice's own contact Nora Park is left out
		assertEquals(-1, shadowOf(found).findIndexOfItemContainingText("Nora Park"));

		picker.findViewById(R.id.tvOk).performClick();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		// The picker copies the requesting view id into its result so the caller can tell which
		// add button it answers.
		assertEquals(R.id.imageViewAdd, result.getIntExtra("data", 0));
		ArrayList<ContactTreeModelItem> chosen = result.getParcelableArrayListExtra(ContactSelectionActivity.CONTACTS_KEY);
		// The order follows the checks: Carol (user number 1003) first, then Grace from the
		// search.
		assertEquals(2, chosen.size());
		assertEquals("1003", chosen.get(0).getAttributes().getUserno());
		assertEquals("grace@example.test", chosen.get(1).getAttributes().getEmail());

		// Delivers the picker's result to the write screen as the platform would after the picker
		// finishes.
		shadowOf(circular).receiveResult(started.intent, Activity.RESULT_OK, result);
		SignedIn.idle(100);
		// The recipient row container gets one child per chosen contact, in the order returned.
		LinearLayout to = (LinearLayout) circular.findViewById(R.id.lnContact);
		assertEquals("Carol Choi", ((TextView) to.getChildAt(0).findViewById(R.id.address_item_title)).getText().toString());
		assertEquals("Grace Lim", ((TextView) to.getChildAt(1).findViewById(R.id.address_item_title)).getText().toString());
	}

	/** As the mail write screen opens it (all books): a personal book opens as a list, a contact is checked. */
	@Test
	public void contactCheckedInABookListIsReturned() throws Exception {
		SignedIn.alice();
		ContactSelectionActivity picker = openBook("Friends");
		// The book opens as a fragment tagged "list", and that fragment's root view is the
		// ListView itself.
		ListView list = (ListView) picker.getSupportFragmentManager().findFragmentByTag("list").getView();
		// Rows arrive after the list request answers, so the test waits for the row before reading
		// it.
		waitForRow(list, "Oscar Moon");
		// The item index is used as a child index, which holds while the list still shows its
		// first row at the top.
		View row = list.getChildAt(shadowOf(list).findIndexOfItemContainingText("Oscar Moon"));
		row.findViewById(R.id.checkBox).performClick();

		picker.findViewById(R.id.tvOk).performClick();
		ArrayList<ContactTreeModelItem> chosen = shadowOf(picker).getResultIntent()
				.getParcelableArrayListExtra(ContactSelectionActivity.CONTACTS_KEY);
		assertEquals(1, chosen.size());
		assertEquals("oscar@beta.test", chosen.get(0).getAttributes().getEmail());
		// A book from the all-books picker is read through the m.php list request, not the tree
		// request.
		assertTrue(SignedIn.server.requests().toString().contains("POST /gw/m.php?do=addrbook_list"));
	}

	/** A book without contacts opens to the no-item message. */
	@Test
	public void emptyBookSaysItHasNoContacts() throws Exception {
		SignedIn.alice();
		// Adds a book with this name and a count of 0, which the test relies on to be a book
		// without contacts.
		ContactActivityTest.book("Empty book", 0);
		ContactSelectionActivity picker = openBook("Empty book");
		// Lets the empty list answer arrive and the toast be shown.
		SignedIn.idle(300);
		assertEquals(picker.getString(R.string.contact_selection_list_no_item), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the picker as the mail write screen does (all books) and opens the named book's list. */
	private static ContactSelectionActivity openBook(String book) throws Exception {
		// Builds the intent the mail write screen sends: the "cake" extra asks for every book, and
		// "data" is the view id to be echoed back.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ContactSelectionActivity.class);
		intent.putExtra("cake", ContactSelectionActivity.FULL_CONTACT_TREE);
		intent.putExtra("data", R.id.buttonToAdd);
		ContactSelectionActivity picker = Robolectric.buildActivity(ContactSelectionActivity.class, intent)
				.setup().visible().get();
		clickRow((ListView) picker.findViewById(R.id.listViewContactTree), book);
		// Counts from the first recorded request, so any addrbook_list request made so far
		// satisfies the wait.
		SignedIn.waitForRequest("POST /gw/m.php?do=addrbook_list", 0);
		return picker;
	}

	/**
	 * Depth-first, in child order, returns the first view that is an instance of cls, the root
	 * itself included, or null if none is.
	 */
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		// The instanceof check in the loop condition ends the loop at once for leaf views, so only
		// ViewGroups are walked.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			T found = find(((android.view.ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
