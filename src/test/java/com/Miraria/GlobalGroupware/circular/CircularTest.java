package com.Miraria.GlobalGroupware.circular;

import static com.Miraria.GlobalGroupware.circular.CircularScreen.listView;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.open;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.openBox;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.row;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.stored;
import static com.Miraria.GlobalGroupware.circular.CircularScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.circular.model.CircularTreeItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The circular module from the home screen against the stand-in: menu, lists, reading. */
@RunWith(RobolectricTestRunner.class)
public class CircularTest {

	@Test
	public void menuListsTheBoxesAndOpensTheReceivedList() throws Exception {
		CircularActivity screen = SignedIn.open("circulation");
		SignedIn.waitForRequest("/ngw/circular/main/circular_menu", 0);
		ListView menu = listView(screen, "tree");
		assertEquals(4, menu.getAdapter().getCount());
		assertEquals("Received circulars", ((CircularTreeItem) menu.getAdapter().getItem(0)).getTitle());
		assertEquals("setting", ((CircularTreeItem) menu.getAdapter().getItem(3)).getAct());

		CircularScreen.tapMenu(screen, "Received circulars");
		assertEquals("Received circulars", text(screen, "list", R.id.tvTitle));
		assertTrue(row(screen, "Holiday schedule") >= 0);
		assertEquals(-1, row(screen, "Office move"));
	}

	@Test
	public void viewShowsTheCircularAndMarksItRead() throws Exception {
		CircularActivity screen = openBox("Received circulars");
		open(screen, "Holiday schedule");
		assertEquals("Holiday schedule", text(screen, "view", R.id.tvSubject));
		assertEquals("Bob Lee", text(screen, "view", R.id.tvCreator));
		assertEquals("2026-12-31", text(screen, "view", R.id.tvDueDate));
		View recipients = screen.getSupportFragmentManager().findFragmentByTag("view").getView().findViewById(R.id.lnTo);
		assertEquals(1, ((android.view.ViewGroup) recipients).getChildCount());
		JsonObject target = stored("Holiday schedule").getAsJsonArray("targets").get(0).getAsJsonObject();
		assertTrue(target.get("read").getAsBoolean());
	}
}
