package com.Miraria.GlobalGroupware.organization;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.GlobalGroupware.organization.model.OrgTreeItem;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test help for the HR screens: open the module, tap tree rows and list rows, read what they show. */
final class OrgScreen {
	private OrgScreen() {
	}

	/** Signs in as this seed user, opens the module as a home row or tab does and waits for its tree. */
	static OrganizationActivity open(String id, String password) throws Exception {
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, password)).setup()
				.visible().get();
		GlobalGroupwareTabBarListener.openMenu(home, "organization");
		Intent next = shadowOf(home).getNextStartedActivity();
		int from = SignedIn.server.requests().size();
		OrganizationActivity screen = Robolectric.buildActivity(OrganizationActivity.class, next).setup().visible().get();
		SignedIn.waitForRequest("/ngw/hr/tree/index/type/org/folder/null", from);
		return screen;
	}

	/** Opens the module as alice (an HR administrator) and taps the tree row with this text. */
	static OrganizationActivity openRow(String text) throws Exception {
		OrganizationActivity screen = open("alice", "alice123");
		tapTree(screen, text, "/ngw/");
		return screen;
	}

	/** The texts of the HR menu tree's rows. */
	static List<String> tree(OrganizationActivity screen) {
		List<String> out = new ArrayList<String>();
		Adapter a = list(screen, "tree").getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((OrgTreeItem) a.getItem(i)).getText());
		}
		return out;
	}

	/** Waits for the tree row with this text (the tree fills after its reply), taps it and waits for a request containing the text given. */
	static void tapTree(final OrganizationActivity screen, final String text, String request) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tree(screen).contains(text);
			}
		});
		int from = SignedIn.server.requests().size();
		Screens.tap(list(screen, "tree"), tree(screen).indexOf(text));
		SignedIn.waitForRequest(request, from);
	}

	/** The list (or grid) of the fragment with this tag. */
	static AdapterView<?> list(OrganizationActivity screen, String tag) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("fragment " + tag, f);
		View v = f.getView().findViewById(R.id.listView);
		return (AdapterView<?>) (v != null ? v : f.getView().findViewById(R.id.gridView));
	}

	/** The adapter behind a list, without its "more" footer. */
	static Adapter rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The first text (the name column) of each row of a flat list. */
	static List<String> names(OrganizationActivity screen, String tag) {
		List<String> out = new ArrayList<String>();
		AdapterView<?> list = list(screen, tag);
		Adapter a = rows(list);
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.tvName);
			out.add((name != null ? name : (TextView) row.findViewById(R.id.tvPosition)).getText().toString());
		}
		return out;
	}

	/** The group titles of an expandable list. */
	static List<String> groups(OrganizationActivity screen, String tag) {
		ExpandableListView list = (ExpandableListView) list(screen, tag);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			View v = list.getExpandableListAdapter().getGroupView(i, false, null, list);
			out.add(((TextView) v.findViewById(R.id.tvName)).getText().toString());
		}
		return out;
	}

	/** "label: value" of each child row of a group of an expandable list. */
	static List<String> children(OrganizationActivity screen, String tag, int group) {
		ExpandableListView list = (ExpandableListView) list(screen, tag);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
			View v = list.getExpandableListAdapter().getChildView(group, i, false, null, list);
			out.add(((TextView) v.findViewById(R.id.tvLabel)).getText() + ": " + ((TextView) v.findViewById(R.id.tvValue)).getText());
		}
		return out;
	}

	/** Taps the row of a flat list with this name and waits for a request containing the text given. */
	static void tapRow(OrganizationActivity screen, String tag, String name, String request) throws Exception {
		int from = SignedIn.server.requests().size();
		Screens.tap(list(screen, tag), names(screen, tag).indexOf(name));
		SignedIn.waitForRequest(request, from);
	}

	/** "title: value" of each row of the profile shown (photo rows give the photo's address). */
	static List<String> profile(OrganizationActivity screen) {
		List<String> out = new ArrayList<String>();
		Adapter a = list(screen, "my_profile").getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof PairValueEntry) {
				PairValueEntry e = (PairValueEntry) a.getItem(i);
				out.add(e.title + ": " + e.value);
			}
		}
		return out;
	}

	/** Taps the profile row with this title and waits for a request containing the text given. */
	static void tapProfile(OrganizationActivity screen, String title, String request) throws Exception {
		AdapterView<?> grid = list(screen, "my_profile");
		Adapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof PairValueEntry && title.equals(((PairValueEntry) a.getItem(i)).title)) {
				int from = SignedIn.server.requests().size();
				grid.performItemClick(a.getView(i, null, grid), i, a.getItemId(i));
				SignedIn.waitForRequest(request, from);
				return;
			}
		}
		throw new AssertionError("no profile row " + title);
	}
}
