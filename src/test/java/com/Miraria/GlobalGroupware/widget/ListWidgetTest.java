package com.Miraria.GlobalGroupware.widget;

import static com.Miraria.GlobalGroupware.SignedIn.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quang.groupwarewidget.activity.WidgetSettingActivity;
import quang.groupwarewidget.base.ListWidgetProvider;
import quang.groupwarewidget.service.ApprovalWidgetService;
import quang.groupwarewidget.service.BoardWidgetService;
import quang.groupwarewidget.service.CircularWidgetService;
import quang.groupwarewidget.service.MailWidgetService;
import quang.groupwarewidget.service.TaskWidgetService;
import quang.groupwarewidget.service.TodoWidgetService;

/** The list widget on the launcher: placed and configured, it shows the signed-in user's lists. */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetTest {

	@Test
	public void showsTheUsersListsSwitchesTabsAndRefreshes() throws Exception {
		SignedIn.alice();
		Launcher launcher = new Launcher(ListWidgetProvider.class);
		int id = launcher.widgets.createWidget(ListWidgetProvider.class, R.layout.widget);
		// the launcher opens the widget's configure activity; saving keeps all menus
		WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		settings.findViewById(R.id.btnOK).performClick();
		launcher.runServices();
		launcher.fireRefresh();

		View widget = launcher.widgets.getViewFor(id);
		assertEquals("Mail", Launcher.text(widget, R.id.tvMenu));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.listViewMail).getVisibility());
		assertTrue(launcher.rows(MailWidgetService.class, id).toString().contains("Weekly meeting notes"));
		assertTrue(launcher.rows(TodoWidgetService.class, id).toString().contains("Review budget"));
		assertTrue(launcher.rows(CircularWidgetService.class, id).toString().contains("Holiday schedule"));
		assertTrue(launcher.rows(TaskWidgetService.class, id).toString().contains("Daily report 12-14"));
		assertTrue(launcher.rows(ApprovalWidgetService.class, id).toString().contains("Purchase request: monitors"));
		assertTrue(launcher.rows(BoardWidgetService.class, id).toString().contains("Year-end party"));

		// next tab: the second menu, its list shown
		widget.findViewById(R.id.btnNext).performClick();
		SignedIn.idle(100);
		launcher.runServices();
		SignedIn.idle(100);
		widget = launcher.widgets.getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.listViewApproval).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.listViewMail).getVisibility());

		// a post written meanwhile shows after a refresh
		JsonObject post = JsonParser.parseString("{\"folder\": \"1\", \"subject\": \"Widget refresh note\", \"writer\": \"bob\","
				+ " \"date\": \"" + SignedIn.moved("2026-12-15 08:00") + "\", \"clicks\": 0, \"secret\": false, \"secure\": false, \"password\": \"\","
				+ " \"catseq\": \"\", \"files\": [], \"cloud\": [], \"reads\": {\"alice\": {\"count\": 1, \"date\": \""
				+ SignedIn.moved("2026-12-15 08:01") + "\"}},"
				+ " \"comments\": []}").getAsJsonObject();
		server.store().add("board", post);
		widget.findViewById(R.id.btnRefreshMain).performClick();
		SignedIn.idle(100);
		launcher.runServices();
		launcher.fireRefresh();
		List<String> board = launcher.rows(BoardWidgetService.class, id);
		assertTrue(board.toString(), board.toString().contains("Widget refresh note"));
	}

	@Test
	public void signedOutItShowsTheEmptyViewThatOpensTheApp() throws Exception {
		SignedIn.freshProcess();
		Launcher launcher = new Launcher(ListWidgetProvider.class);
		int id = launcher.widgets.createWidget(ListWidgetProvider.class, R.layout.widget);
		View widget = launcher.widgets.getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.tvEmpty).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.listViewMail).getVisibility());

		widget.findViewById(R.id.tvEmpty).performClick();
		Intent open = shadowOf(launcher.app).getNextStartedActivity();
		ResolveInfo target = launcher.app.getPackageManager().resolveActivity(open, 0);
		assertEquals(SplashActivity.class.getName(), target.activityInfo.targetActivity);
	}
}
