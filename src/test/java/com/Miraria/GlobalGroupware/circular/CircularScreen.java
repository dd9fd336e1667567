package com.Miraria.GlobalGroupware.circular;


import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.circular.model.CircularListItem;
import com.Miraria.GlobalGroupware.circular.model.CircularTreeItem;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test help for the circular screens: open a box, find and tap rows, press title-bar buttons. */
final class CircularScreen {
	private CircularScreen() {
	}

	/** Opens the module from the home screen as alice and taps the menu row with this title. */
	static CircularActivity openBox(String title) throws Exception {
		CircularActivity screen = SignedIn.open("circulation");
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", 0);
		return tapMenu(screen, title);
	}

	/** Taps the circular menu row with this title and waits for the screen it opens to load. */
	static CircularActivity tapMenu(CircularActivity screen, String title) throws Exception {
		ListView menu = listView(screen, "tree");
		ListAdapter a = menu.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (title.equals(((CircularTreeItem) a.getItem(i)).getTitle())) {
				int from = SignedIn.server.requests().size();
				Screens.tap(menu, i);
				SignedIn.waitForRequest("/ngw/circular/", from);
				return screen;
			}
		}
		throw new AssertionError("no menu row " + title);
	}

	/** The list view of the fragment with this tag. */
	static ListView listView(CircularActivity screen, String tag) {
		View v = screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
		return (ListView) v.findViewById(R.id.listView);
	}

	/** The position of the circular with this subject in the list, or -1. */
	static int row(CircularActivity screen, String subject) {
		ListAdapter a = listView(screen, "list").getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object item = a.getItem(i);
			if (item instanceof CircularListItem && subject.equals(((CircularListItem) item).getSubject()))
				return i;
		}
		return -1;
	}

	/** Taps the circular with this subject in the list and waits for its view to load. */
	static void open(CircularActivity screen, String subject) throws Exception {
		int from = SignedIn.server.requests().size();
		Screens.tap(listView(screen, "list"), row(screen, subject));
		SignedIn.waitForRequest("/ngw/circular/main/view", from);
	}

	/** Text of a TextView in the fragment with this tag. */
	static String text(CircularActivity screen, String tag, int id) {
		return ((TextView) screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id))
				.getText().toString();
	}

	/** The titles of the popup actions (QuickAction) shown last. */
	static List<String> actions() {
		ViewGroup track = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < track.getChildCount(); i++) {
			if (track.getChildAt(i) instanceof TextView)
				out.add(((TextView) track.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** The view of the dialog fragment shown under the tag "dialog". */
	static View dialog(CircularActivity screen) throws Exception {
		SignedIn.idle(100);
		return screen.getSupportFragmentManager().findFragmentByTag("dialog").getView();
	}

	/** The stored circular with this subject, or null. */
	static JsonObject stored(String subject) {
		for (JsonObject c : SignedIn.server.items("circulation")) {
			if (subject.equals(c.get("subject").getAsString()))
				return c;
		}
		return null;
	}
}
