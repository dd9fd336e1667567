/*
 * Tests unified search from the home screen. search() types a keyword, taps search and waits for
 * the search.php request. The "tree" fragment then lists each module with its hit count, and the
 * "list" fragment lists one module's results. Tests add subject-renamed copies of seed items so
 * that only those match a keyword unique to the test. The copies, and alice's saved search
 * setting, are removed after each test using the ids recorded in added.
 */
package com.Miraria.GlobalGroupware.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.approval.ApprovalActivity;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.circular.CircularActivity;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.task.TaskActivity;
import com.Miraria.GlobalGroupware.todo.TodoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * Unified search from the home screen against the stand-in: each test adds copies of seed items
 * (mail, board post, to-do, circular, approval document, report) under a subject of its own and
 * removes them, and alice's search setting, afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Each entry is {module, id} of a copy, kept for removeCopies.
	 */
	private final List<String[]> added = new ArrayList<String[]>();

	@After
	public void removeCopies() {
		Store store = SignedIn.server.store();
		for (String[] a : added)
			store.remove(a[0], a[1]);
		// settingsChooseTheModulesSearched saves this setting, so it is removed after every test
		// to keep later searches on all modules.
		store.remove("search_setting", "search-alice");
	}

	/** Stores a copy of the seed item with this subject under a new id and subject. */
	private JsonObject copy(String module, String subject, String newSubject) {
		// Takes the first seed item whose subject matches. Removing "id" before add lets the store
		// give the copy an id of its own.
		for (JsonObject o : SignedIn.server.items(module)) {
			if (subject.equals(Store.s(o, "subject"))) {
				o.remove("id");
				o.addProperty("subject", newSubject);
				JsonObject stored = SignedIn.server.store().add(module, o);
				added.add(new String[] { module, Store.s(stored, "id") });
				return stored;
			}
		}
		// Raised when no seed item of the module has the subject.
		throw new AssertionError("no seed item " + subject);
	}

	/** Opens search from the home screen, types the keyword and taps search. */
	private static SearchActivity search(String keyword) throws Exception {
		SearchActivity screen = SignedIn.open("search");
		View home = home(screen).getView();
		((EditText) home.findViewById(R.id.etSearch)).setText(keyword);
		// Counted before the tap so the wait below matches this search's request only.
		int from = SignedIn.server.requests().size();
		home.findViewById(R.id.ibSearch).performClick();
		SignedIn.waitForRequest("/gw/search.php?keyword=" + keyword, from);
		return screen;
	}

	private static Fragment home(FragmentActivity screen) {
		// The search home is the fragment tagged "tree"; module results sit under "list".
		return screen.getSupportFragmentManager().findFragmentByTag("tree");
	}

	private static ListView list(FragmentActivity screen, String tag) {
		return (ListView) screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
	}

	/** The home rows as "title count". */
	private static List<String> sections(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// For example, "Board 2": the title, a space, then the count.
			out.add(Screens.text(row, R.id.tvTitle) + " " + Screens.text(row, R.id.tvCount));
		}
		return out;
	}

	@Test
	public void searchAllShowsEachModuleWithItsCount() throws Exception {
		copy("mail", "Welcome to Example Groupware", "Quokka welcome");
		copy("board", "Office move schedule", "Quokka move");
		// Two board copies give Board 2. The task_report copy is counted under "Work diary".
		copy("board", "Office move schedule", "Second quokka move");
		copy("todo", "Renew parking permit", "Quokka permit");
		copy("circulation", "Team lunch poll", "Quokka poll");
		copy("approval", "Purchase request: monitors", "Quokka monitors");
		copy("task_report", "Daily report 12-14", "Quokka report");
		SearchActivity screen = search("quokka");
		assertEquals(Arrays.asList("Mail 1", "Board 2", "To-do 1", "Circulation 1", "Approval 1", "Work diary 1"),
				sections(list(screen, "tree")));
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		SearchActivity screen = SignedIn.open("search");
		View home = home(screen).getView();
		((EditText) home.findViewById(R.id.etSearch)).setText("   ");
		int from = SignedIn.server.requests().size();
		home.findViewById(R.id.ibSearch).performClick();
		SignedIn.idle(300);
		assertEquals(screen.getString(R.string.search_empty_msg), ShadowToast.getTextOfLatestToast());
		// After the tap, no request may mention search.
		for (String r : SignedIn.server.requests().subList(from, SignedIn.server.requests().size()))
			assertFalse(r, r.contains("search"));
	}

	@Test
	public void settingsChooseTheModulesSearched() throws Exception {
		copy("mail", "Welcome to Example Groupware", "Numbat welcome");
		copy("board", "Office move schedule", "Numbat move");
		SearchActivity screen = search("numbat");
		// Modules without a hit still show with count 0.
		assertEquals(Arrays.asList("Mail 1", "Board 1", "To-do 0", "Circulation 0", "Approval 0", "Work diary 0"),
				sections(list(screen, "tree")));
		int from = SignedIn.server.requests().size();
		home(screen).getView().findViewById(R.id.ibSetting).performClick();
		SignedIn.waitForRequest("/jqmobile/view/unifsearch/prc_set.php", from);
		SearchSettingFM dialog = (SearchSettingFM) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView modules = (ListView) dialog.getView().findViewById(R.id.listView);
		// Clicking Board and Approval in the settings dialog drops them from the modules searched.
		Screens.clickRow(modules, "Board");
		Screens.clickRow(modules, "Approval");
		from = SignedIn.server.requests().size();
		dialog.getView().findViewById(R.id.tvOk).performClick();
		// Saving posts the setting, and the search then runs again with the same keyword before
		// the home list is read.
		SignedIn.waitForRequest("/jqmobile/view/action/Unifsearch_Action.php", from);
		SignedIn.waitForRequest("/gw/search.php?keyword=numbat", from);
		assertEquals(screen.getString(R.string.save_success_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Mail 1", "To-do 0", "Circulation 0", "Work diary 0"),
				sections(list(screen, "tree")));
		JsonObject saved = SignedIn.server.store().find("search_setting", "search-alice");
		assertEquals("[\"Mail\",\"Todo\",\"Circular\",\"Report\"]", saved.get("viewer").toString());
	}

	@Test
	public void moduleListPagesWithMore() throws Exception {
		// Subjects "Dingo 01" to "Dingo 27"; %02d pads the number to two digits.
		for (int i = 1; i <= 27; i++)
			copy("board", "Office move schedule", String.format("Dingo %02d", i));
		SearchActivity screen = search("dingo");
		int from = SignedIn.server.requests().size();
		Screens.clickRow(list(screen, "tree"), "Board");
		SignedIn.waitForRequest("/gw/?do=board_search&keyword=dingo", from);
		final ListView results = list(screen, "list");
		assertEquals("Board", Screens.text(screen.getSupportFragmentManager().findFragmentByTag("list").getView(), R.id.tvTitle));
		// The first page holds 25 results plus one footer row for more. The adapter count includes
		// the footer, hence the minus one.
		assertEquals(1, results.getFooterViewsCount());
		assertEquals(25, results.getAdapter().getCount() - 1);
		from = SignedIn.server.requests().size();
		// Position 25 is the footer. Clicking it requests the next page, and the footer goes once
		// all 27 are shown.
		results.getAdapter().getView(25, null, results).performClick();
		SignedIn.waitForRequest("/gw/?do=board_search&keyword=dingo", from);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getFooterViewsCount() == 0;
			}
		});
		assertEquals(27, results.getAdapter().getCount());
		Screens.waitForRow(results, "Dingo 27");
	}

	@Test
	public void eachResultOpensInItsModule() throws Exception {
		JsonObject mail = copy("mail", "Welcome to Example Groupware", "Wombat welcome");
		JsonObject post = copy("board", "Year-end party", "Wombat move");
		copy("todo", "Renew parking permit", "Wombat permit");
		JsonObject circular = copy("circulation", "Team lunch poll", "Wombat poll");
		copy("approval", "Purchase request: monitors", "Wombat monitors");
		JsonObject report = copy("task_report", "Daily report 12-14", "Wombat report");
		SearchActivity screen = search("wombat");
		// Each entry is the home row, the activity expected to open, and the copy's subject.
		Object[][] modules = { { "Mail", MailActivity.class, "Wombat welcome" }, { "Board", BoardActivity.class, "Wombat move" },
				{ "To-do", TodoActivity.class, "Wombat permit" }, { "Circulation", CircularActivity.class, "Wombat poll" },
				{ "Approval", ApprovalActivity.class, "Wombat monitors" }, { "Work diary", TaskActivity.class, "Wombat report" } };
		for (Object[] m : modules) {
			int from = SignedIn.server.requests().size();
			Screens.clickRow(list(screen, "tree"), (String) m[0]);
			SignedIn.waitForRequest("search", from);
			Screens.clickRow(list(screen, "list"), (String) m[2]);
			Intent open = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) m[1]).getName(), open.getComponent().getClassName());
			// Every result intent must carry 1000 as its "data" extra.
			assertEquals(1000, open.getIntExtra("data", 0));
			@SuppressWarnings("unchecked")
			FragmentActivity module = Robolectric.buildActivity((Class<FragmentActivity>) m[1], open).setup().visible().get();
			waitShown(module, (String) m[2]);
			assertNull(module.getSupportFragmentManager().findFragmentByTag("tree"));
			// Back to the search list before the next module.
			screen.onBackPressed();
			SignedIn.idle(200);
		}
		Store store = SignedIn.server.store();
		// Opening each result marks it read on the server, each module in its own way. Only the
		// to-do and approval copies are not checked here.
		assertFalse(store.find("mail", Store.s(mail, "id")).get("unread").getAsBoolean());
		assertTrue(store.find("board", Store.s(post, "id")).getAsJsonObject("reads").has("alice"));
		assertTrue(store.find("task_report", Store.s(report, "id")).getAsJsonObject("readers").has("alice"));
		for (JsonElement t : store.find("circulation", Store.s(circular, "id")).getAsJsonArray("targets"))
			assertTrue(t.getAsJsonObject().get("read").getAsBoolean());
	}

	/** Waits until the module's "view" fragment shows the subject. */
	private static void waitShown(final FragmentActivity screen, final String subject) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Checked on each poll because the fragment and its view appear only after the
				// module's reply.
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag("view");
				return f != null && f.getView() != null
						&& ((TextView) f.getView().findViewById(R.id.tvSubject)).getText().toString().contains(subject);
			}
		});
	}
}
