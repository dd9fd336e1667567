/*
 * Robolectric tests of a project's teams: the progress screen, deleting a team from the team
 * control, and writing a new team with members picked from the roster. The helpers at the end read
 * the expandable team list through its adapter, building group and child views directly rather
 * than relying on what is laid out. Team counts and works are checked against the server's current
 * store, not against fixed numbers.
 */
package com.Miraria.GlobalGroupware.project;

import static com.Miraria.GlobalGroupware.project.Projects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A project's teams: their progress, the team control with a team deleted, a new team with members from the roster. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTeamTest {

	@Test
	public void progressShowsEachTeamsWorks() throws Exception {
		// Opens project "Mobile app 3.0" from the "My projects" list.
		ProjectActivity screen = project(open(), "My projects", "Mobile app 3.0");
		press(screen, R.id.ibTeamControl, "GET /ngw/project/team/progress/pseq/401");
		ExpandableListView teams = teams(screen, TeamProcessFragment.TAG);
		assertEquals("Mobile app 3.0", Screens.text(view(screen, TeamProcessFragment.TAG), R.id.tvTitle));
		String app = team(teams, "App team");
		// The group's child rows, flattened, hold the label and count on separate lines, so
		// "Members\n2" means two members.
		assertTrue(app, app.contains("Members\n2"));
		// the works whose persons in charge are in the team (alice, erin)
		int works = 0;
		for (JsonObject w : server.items("project_work"))
			if ("401".equals(w.get("pseq").getAsString()) && w.has("charge")
					&& (w.get("charge").toString().contains("alice") || w.get("charge").toString().contains("erin")))
				works++;
		// Computed from the live store, the expected count follows works added or deleted
		// elsewhere.
		assertTrue(app, app.contains("Works: \n" + works));
	}

	@Test
	public void managerDeletesATeam() throws Exception {
		ProjectActivity screen = control();
		ExpandableListView teams = teams(screen, TeamControlFragment.TAG);
		// Expanding the team first fails with an AssertionError if "QA team" is missing, before
		// anything is deleted.
		team(teams, "QA team");
		int from = server.requests().size();
		// The delete button sits on the group row that the adapter builds for the team.
		group(teams, "QA team").findViewById(R.id.ibDelete).performClick();
		// 802 is QA team's id in project 401.
		SignedIn.waitForRequest("GET /ngw/project/team/delete/pseq/401/ptseq/802", from);
		SignedIn.waitForRequest("GET /ngw/project/team/list/pseq/401", from);
		assertEquals("The team was deleted.", ShadowToast.getTextOfLatestToast());
		// Fetched again after the list reload, so the check below reads the refreshed adapter.
		teams = teams(screen, TeamControlFragment.TAG);
		// Passes only once App team is listed again, so the absence check below runs on a filled
		// list.
		team(teams, "App team");
		assertFalse(names(teams).contains("QA team"));
		assertNull(stored("project_team", "id", "802"));
	}

	@Test
	public void writesATeamWithMembersFromTheRoster() throws Exception {
		ProjectActivity screen = control();
		// The write form loads project 401's users when it opens.
		press(screen, R.id.ibWrite, "GET /ngw/project/team/user/pseq/401");
		View form = view(screen, TeamWriteFragment.TAG);
		((EditText) form.findViewById(R.id.etSubject)).setText("Design team");
		((EditText) form.findViewById(R.id.etContent)).setText("Screens and icons.");
		// viewAddTo opens the roster to pick members from.
		form.findViewById(R.id.viewAddTo).performClick();
		SignedIn.waitFor(shown(screen, RosterListFragment.TAG));
		ListView roster = list(screen, RosterListFragment.TAG);
		// Ticks every row whose text mentions either person, so each of their checkboxes is
		// clicked once.
		for (int i = 0; i < roster.getAdapter().getCount(); i++) {
			View row = roster.getAdapter().getView(i, null, roster);
			if (texts(row).contains("Dave Jung") || texts(row).contains("Bob Lee"))
				row.findViewById(R.id.cbSelect).performClick();
		}
		// This first save closes the roster and returns the picks to the form; the second save
		// below sends the team.
		Screens.press(screen, R.id.ibSave);
		SignedIn.waitFor(shown(screen, TeamWriteFragment.TAG));
		String members = texts(view(screen, TeamWriteFragment.TAG).findViewById(R.id.lnToContacts));
		assertTrue(members, members.contains("Dave Jung") && members.contains("Bob Lee"));
		int from = server.requests().size();
		Screens.press(screen, R.id.ibSave);
		SignedIn.waitForRequest("POST /ngw/project/team/save", from);
		SignedIn.waitForRequest("GET /ngw/project/team/list/pseq/401", from);
		assertEquals("The team was saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(team(teams(screen, TeamControlFragment.TAG), "Design team").contains("Screens and icons."));
		JsonObject team = stored("project_team", "name", "Design team");
		// Members are stored as user ids, in the order asserted here.
		assertEquals("[\"dave\",\"bob\"]", team.get("users").toString());
	}

	/** Opens the team control of project "Mobile app 3.0" (through its team progress). */
	private static ProjectActivity control() throws Exception {
		ProjectActivity screen = project(open(), "My projects", "Mobile app 3.0");
		press(screen, R.id.ibTeamControl, "GET /ngw/project/team/progress/pseq/401");
		// The progress screen must be shown before its write button is pressed, since the same
		// button id then leads to the team list.
		SignedIn.waitFor(shown(screen, TeamProcessFragment.TAG));
		press(screen, R.id.ibWrite, "GET /ngw/project/team/list/pseq/401");
		SignedIn.waitFor(shown(screen, TeamControlFragment.TAG));
		return screen;
	}

	/**
	 * Waits until the fragment with the tag is shown and its expandable list has an adapter, then
	 * returns that list.
	 */
	private static ExpandableListView teams(final ProjectActivity screen, final String tag) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// shown gives a Callable, so it is called here inside this combined condition.
				return shown(screen, tag).call() && ((ExpandableListView) list(screen, tag)).getExpandableListAdapter() != null;
			}
		});
		return (ExpandableListView) list(screen, tag);
	}

	/**
	 * Joins the text of every group row; used for failure messages and to check that a team is
	 * gone.
	 */
	private static String names(ExpandableListView teams) {
		StringBuilder b = new StringBuilder();
		ExpandableListAdapter a = teams.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			b.append(texts(a.getGroupView(g, false, null, teams)));
		return b.toString();
	}

	/**
	 * Returns the first group row whose text contains the name, so a name that is part of another
	 * team's name can match that team instead.
	 */
	private static View group(ExpandableListView teams, String name) {
		ExpandableListAdapter a = teams.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			View v = a.getGroupView(g, false, null, teams);
			if (texts(v).contains(name))
				return v;
		}
		throw new AssertionError("no team " + name);
	}

	/** Opens the team's group and gives its rows' texts. */
	private static String team(ExpandableListView teams, String name) {
		ExpandableListAdapter a = teams.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			if (texts(a.getGroupView(g, false, null, teams)).contains(name)) {
				// The group is expanded before its children are read.
				teams.expandGroup(g);
				StringBuilder b = new StringBuilder();
				for (int c = 0; c < a.getChildrenCount(g); c++)
					b.append(texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, teams)));
				return b.toString();
			}
		}
		throw new AssertionError("no team " + name + " in " + names(teams));
	}
}
