package com.Miraria.GlobalGroupware.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.SignedIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import quang.groupwarewidget.config.AppSetting;
import quang.groupwarewidget.model.MenuWidgetController;
import quang.groupwarewidget.service.GroupwareService;
import quang.groupwarewidget.service.WidgetService;

/**
 * Test help: plays the host of the app widgets (the launcher and the system): places widgets, runs
 * the services the app starts, fires its alarms, and reads the rows a widget list's factory gives.
 */
final class Launcher {
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	GroupwareService refresh;

	/**
	 * Robolectric hands an explicit broadcast to every manifest receiver whose filter matches it (on a
	 * device it reaches only its component), so the other widget providers, which all take
	 * APPWIDGET_UPDATE, are taken off while one provider's widgets are tested.
	 */
	Launcher(Class<? extends AppWidgetProvider> tested) throws Exception {
		// the widgets' in-memory singletons start empty, as in a new process
		String[][] singletons = { { MenuWidgetController.class.getName(), "instance" }, { AppSetting.class.getName(), "appSetting" } };
		for (String[] s : singletons) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver() instanceof AppWidgetProvider && !tested.isInstance(w.getBroadcastReceiver())) {
				app.unregisterReceiver(w.getBroadcastReceiver());
			}
		}
	}

	/**
	 * Runs the services started so far: the refresh service is created once, the tab service handles
	 * its intent. Broadcasts sent before are delivered first (a service's creation idles the looper, and
	 * a widget update that binds a list's factory does too: two updates queued for one provider would
	 * otherwise run one inside the other).
	 */
	void runServices() throws Exception {
		SignedIn.idle(50);
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			String name = started.getComponent().getClassName();
			if (name.equals(GroupwareService.class.getName())) {
				if (refresh == null) {
					refresh = Robolectric.buildService(GroupwareService.class, started).create().get();
				}
				refresh.onStartCommand(started, 0, 1);
			} else if (name.equals(WidgetService.class.getName())) {
				Robolectric.buildIntentService(WidgetService.class, started).create().handleIntent();
			}
			SignedIn.idle(50);
		}
		Intent stopped;
		while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
			if (refresh != null && stopped.getComponent().getClassName().equals(GroupwareService.class.getName())) {
				refresh.onDestroy();
				refresh = null;
			}
		}
	}

	/** Fires the refresh alarm as the system would, and waits until the widget's requests were answered. */
	void fireRefresh() throws Exception {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		int before = SignedIn.server.requests().size();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		SignedIn.waitForRequest("do=index_main&act=count", before);
		for (String path : new String[] { "mailTohtml5.do", "do=todo_list", "do=circular_list", "do=board_tlist",
				"r=reportGetList", "r=approvalList" }) {
			SignedIn.waitForRequest(path, before);
		}
		SignedIn.idle(300);
	}

	/** The rows the widget list's factory gives, each as the texts of its views joined by " | ". */
	List<String> rows(Class<? extends RemoteViewsService> service, int widgetId) throws Exception {
		RemoteViewsService s = Robolectric.setupService(service);
		RemoteViewsService.RemoteViewsFactory f = s.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		f.onCreate();
		f.onDataSetChanged();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < f.getCount(); i++) {
			rows.add(texts(f.getViewAt(i).apply(app, new FrameLayout(app))));
		}
		return rows;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(i == 0 ? "" : " | ").append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}
