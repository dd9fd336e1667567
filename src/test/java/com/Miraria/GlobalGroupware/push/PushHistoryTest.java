/*
 * Robolectric tests of the push history screen, which lists received pushes read from the local
 * notification database. Pushes get there in one of two ways: PushTest.fcm runs the full delivery
 * path, or models are inserted straight into NotificationAdapter. The activity is then built and
 * shown, and a navigation item of its action bar is chosen to filter by type. titles reads only
 * the ReceivedPushModel rows out of the adapter, so page loads can be counted; action drives the
 * long-press action mode, and stored counts the rows left in the database. Every test turns on
 * real spinner selection, and the @After method clears it again.
 */
package com.Miraria.GlobalGroupware.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.view.ActionMode;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.database.NotificationAdapter;
import com.Miraria.GlobalGroupware.mail.MailActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.view.HistoryPushActivity;

/** The push history: the pushes received, newest first, filtered by type; copy and delete. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {
	@After
	public void realSpinnersOff() {
		// The system property is process-wide, so it is cleared after each test to keep it out of
		// tests that run later.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// Only ReceivedPushModel items are counted; any other item in the adapter is skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ReceivedPushModel)
				out.add(((ReceivedPushModel) list.getAdapter().getItem(i)).get_title());
		return out;
	}

	/** Long-presses a row and picks an entry of its action mode. */
	static void action(HistoryPushActivity history, ListView list, int row, int id) throws Exception {
		// The long-click listener is called directly with the row's child view, using the row as
		// both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		// The action mode the long press opened is kept in a private field of the activity, so it
		// is read by reflection to reach its menu; a null field would throw here.
		Field f = HistoryPushActivity.class.getDeclaredField("mCurrentActionMode");
		f.setAccessible(true);
		((ActionMode) f.get(history)).getMenu().performIdentifierAction(id, 0);
		SignedIn.idle(100);
	}

	static int stored() {
		NotificationAdapter db = new NotificationAdapter(PushTest.app()).open();
		// Counts the history rows the adapter returns for the arguments 0 and 100.
		return db.fetchHistoryPushOffsetByAccount(0, 100).getSize();
	}

	@Test
	public void historyListsFiltersCopiesAndDeletes() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		PushTest.ready();
		PushTest.fcm("mail", "901", "New mail");
		PushTest.fcm("cTEXT", null, "Door code 4711");
		final HistoryPushActivity history = Robolectric.buildActivity(HistoryPushActivity.class,
				new Intent(PushTest.app(), HistoryPushActivity.class)).setup().visible().get();
		final ListView list = (ListView) history.findViewById(R.id.lvHistoryPush);
		SignedIn.idle(100);
		// The mail push shows the subject looked up on the server rather than its pushed title,
		// while the text push keeps its own title.
		assertEquals(java.util.Arrays.asList("Contract signed", "Door code 4711"), titles(list));

		// the type filter: all, mail, cTEXT; a row with its item opens it
		history.getSupportActionBar().setSelectedNavigationItem(1);
		SignedIn.idle(100);
		assertEquals(java.util.Arrays.asList("Contract signed"), titles(list));
		// Clicking the mail row starts the mail screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(MailActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		history.getSupportActionBar().setSelectedNavigationItem(2);
		SignedIn.idle(100);
		assertEquals(java.util.Arrays.asList("Door code 4711"), titles(list));

		// The single text row is long-pressed and copied, so the clipboard holds its title.
		action(history, list, 0, R.id.menu_copy_his);
		ClipboardManager clip = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Door code 4711", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Deleting the row empties the filtered list while the mail push stays in the database, so
		// one stored row remains.
		action(history, list, 0, R.id.menu_delete_his);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(list).isEmpty();
			}
		});
		assertEquals(1, stored());
	}

	static ReceivedPushModel push(String type, String title, long time) {
		// Builds a history entry for direct insertion with a fixed sender; a larger time lists
		// earlier, as the tests below expect.
		ReceivedPushModel p = new ReceivedPushModel();
		p.set_type(type);
		p.set_title(title);
		p.set_sender("Bob Lee");
		p.set_time(time);
		return p;
	}

	/** Types that differ only in case are one choice, which lists the pushes of both. */
	@Test
	public void aTypeListsItsPushesOfEitherCase() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		SignedIn.alice();
		NotificationAdapter db = new NotificationAdapter(PushTest.app()).open();
		// Two types differ only in case; choosing navigation item 1 must list both, the later time
		// first.
		db.insert(push("cTEXT", "Upper", 2000L));
		db.insert(push("ctext", "Lower", 1000L));
		HistoryPushActivity history = Robolectric.buildActivity(HistoryPushActivity.class,
				new Intent(PushTest.app(), HistoryPushActivity.class)).setup().visible().get();
		ListView list = (ListView) history.findViewById(R.id.lvHistoryPush);
		history.getSupportActionBar().setSelectedNavigationItem(1);
		SignedIn.idle(100);
		assertEquals(java.util.Arrays.asList("Upper", "Lower"), titles(list));
	}

	/** Pages loaded while a type is chosen keep to that type. */
	@Test
	public void laterPagesKeepTheChosenType() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		SignedIn.alice();
		NotificationAdapter db = new NotificationAdapter(PushTest.app()).open();
		// Eleven text pushes with falling times and one older mail push; a page holds ten rows, as
		// the first assert shows, so the eleventh text push comes only with the next page.
		for (int i = 1; i <= 11; i++)
			db.insert(push("cTEXT", "Text " + i, 100000L - i));
		db.insert(push("mail", "Oldest mail", 1000L));
		HistoryPushActivity history = Robolectric.buildActivity(HistoryPushActivity.class,
				new Intent(PushTest.app(), HistoryPushActivity.class)).setup().visible().get();
		final ListView list = (ListView) history.findViewById(R.id.lvHistoryPush);
		history.getSupportActionBar().setSelectedNavigationItem(1);
		SignedIn.idle(100);
		assertEquals(10, titles(list).size());
		// Selecting row 9, the last one loaded, reaches the end of the list and loads the next
		// page; the wait ends once more than ten rows are listed.
		list.setSelection(9);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(list).size() > 10;
			}
		});
		// The next page adds only the eleventh text push and not the mail push, so the filter held
		// across the page load.
		assertEquals("Text 11", titles(list).get(10));
		assertEquals(11, titles(list).size());
	}

	/** A type chosen after the last page of another list was loaded still loads its own later pages. */
	@Test
	public void aTypeChosenAfterTheLastPageLoadsItsLaterPages() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		SignedIn.alice();
		NotificationAdapter db = new NotificationAdapter(PushTest.app()).open();
		for (int i = 1; i <= 11; i++)
			db.insert(push("cTEXT", "Text " + i, 100000L - i));
		db.insert(push("mail", "Oldest mail", 1000L));
		HistoryPushActivity history = Robolectric.buildActivity(HistoryPushActivity.class,
				new Intent(PushTest.app(), HistoryPushActivity.class)).setup().visible().get();
		final ListView list = (ListView) history.findViewById(R.id.lvHistoryPush);
		// With no filter, scrolling to row 9 loads the rest, all twelve rows (eleven texts and the
		// mail), so the unfiltered list has reached its last page.
		list.setSelection(9);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(list).size() == 12;
			}
		});
		// The type is chosen only after that, and its own list must still load its second page
		// when scrolled.
		history.getSupportActionBar().setSelectedNavigationItem(1);
		SignedIn.idle(100);
		list.setSelection(9);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(list).size() > 10;
			}
		});
		assertEquals("Text 11", titles(list).get(10));
	}
}
