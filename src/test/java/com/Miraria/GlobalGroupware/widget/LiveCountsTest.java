package com.Miraria.GlobalGroupware.widget;

import static com.Miraria.GlobalGroupware.SignedIn.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.dalvador.websocket.newcount.WebSocketService;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Live unread counts: the count socket the home screen opens feeds the tab bar's badges and the home rows. */
@RunWith(RobolectricTestRunner.class)
public class LiveCountsTest {

	@Test
	public void countsArriveOverTheSocketAndTheTabBarAndHomeRowsShowThem() throws Exception {
		final GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as("bob", "bob123"))
				.setup().visible().get();
		// the system runs the count service the home screen started
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!started.getComponent().getClassName().equals(WebSocketService.class.getName())) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class, started).create()
				.startCommand(0, 1);
		final int board = server.store().count("board", server.store().account("bob"));
		waitForBoard(home, board);

		// a post bob has not read (its writer has): the server counts it and sends bob the new counts
		server.store().add("board", JsonParser.parseString("{\"folder\": \"3\", \"subject\": \"Live count note\","
				+ " \"writer\": \"alice\", \"date\": \"" + SignedIn.moved("2026-12-15 09:00") + "\", \"clicks\": 0, \"secret\": false, \"secure\": false,"
				+ " \"password\": \"\", \"catseq\": \"\", \"files\": [], \"cloud\": [], \"reads\": {\"alice\": {\"count\": 1}}, \"comments\": []}")
				.getAsJsonObject());
		waitForBoard(home, board + 1);

		// logout stops the feed: the counts are forgotten
		socket.destroy();
		assertNull(GWControlFileUpdateModel.getInstance(home).getSocketResponseModel());
	}

	/** Waits until the board tab's badge and the board home row show the number. */
	private static void waitForBoard(final GlobalGroupware home, final int number) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return String.valueOf(number).equals(badge(home, "Board")) && String.valueOf(number).equals(row(home, "Board"));
			}
		});
	}

	private static String row(GlobalGroupware home, String title) {
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.homeRows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.tvName);
			if (name != null && title.equals(name.getText().toString())) {
				return ((TextView) row.findViewById(R.id.textViewLeft)).getText().toString();
			}
		}
		return null;
	}

	/** The number the tab's icon draws (RadioStateDrawable's badge). */
	private static String badge(GlobalGroupware home, String title) throws Exception {
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.bottomMenu_contactmain);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			Object icon = ((StateListDrawable) ((RadioButton) tabs.getChildAt(i)).getButtonDrawable()).getStateDrawable(0);
			if (title.equals(field(icon, "label"))) {
				return (String) field(icon, "number");
			}
		}
		return null;
	}

	private static Object field(Object o, String name) throws Exception {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
