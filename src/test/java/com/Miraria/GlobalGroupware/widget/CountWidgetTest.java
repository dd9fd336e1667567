package com.Miraria.GlobalGroupware.widget;

import static com.Miraria.GlobalGroupware.SignedIn.server;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quang.groupwarewidget.base.CountWidgetProvider;
import standin.Store;

/** The count widget: the home rows' unread numbers, fetched when its refresh button is tapped. */
@RunWith(RobolectricTestRunner.class)
public class CountWidgetTest {

	@Test
	public void refreshShowsTheUsersUnreadCounts() throws Exception {
		SignedIn.alice();
		Launcher launcher = new Launcher(CountWidgetProvider.class);
		int id = launcher.widgets.createWidget(CountWidgetProvider.class, R.layout.widget_count);
		View widget = launcher.widgets.getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.layoutCounts).getVisibility());
		assertEquals("mail 0", Launcher.text(widget, R.id.tvCountMail)); // nothing fetched yet

		widget.findViewById(R.id.btnRefreshCount).performClick();
		launcher.runServices();
		launcher.fireRefresh();
		widget = launcher.widgets.getViewFor(id);
		Store.Account alice = server.store().account("alice");
		assertEquals("Mail " + server.store().count("mail", alice), Launcher.text(widget, R.id.tvCountMail));
		assertEquals("Board " + server.store().count("board", alice), Launcher.text(widget, R.id.tvCountBoard));
		assertEquals(server.store().title("todo") + " " + server.store().count("todo", alice),
				Launcher.text(widget, R.id.tvCountTodo));
	}

	@Test
	public void signedOutItOffersToOpenTheApp() throws Exception {
		SignedIn.freshProcess();
		Launcher launcher = new Launcher(CountWidgetProvider.class);
		View widget = launcher.widgets.getViewFor(launcher.widgets.createWidget(CountWidgetProvider.class, R.layout.widget_count));
		assertEquals(View.GONE, widget.findViewById(R.id.layoutCounts).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.tvEmptyCount).getVisibility());
	}
}
