/*
 * Checks how the home-screen widgets follow the signed-in session. A user is signed in and a test
 * launcher is built for the list widget provider. The app's content provider is then asked for the
 * account, the session cookie and the menu list. Logout goes through the home screen's
 * confirmation dialog. After logout the provider reports no account, and the widget's refresh
 * reference and refresh alarm are gone. Signing in again lets a fired refresh fill the widget.
 */
package com.Miraria.GlobalGroupware.widget;

import static com.Miraria.GlobalGroupware.SignedIn.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import quang.groupwarewidget.activity.WidgetSettingActivity;
import quang.groupwarewidget.base.ListWidgetProvider;
import quang.groupwarewidget.config.AppSetting;
import quang.groupwarewidget.contentprovider.GroupwareProvider;
import quang.groupwarewidget.model.ListMenuModel;

/**
 * The widgets and the signed-in session: the app's provider answers the account, session and menus
 * the widgets read; with a widget placed, logout stops the widgets' refresh and login starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSessionTest {

	/** Logs out from the home screen as its logout tab does (confirmation 1004, "yes"). */
	private static void logout(Intent homeIntent) throws Exception {
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, homeIntent).setup().get();
		// onCreateDialog(int, Bundle) is protected on Activity, so it is looked up on the base
		// class and made accessible. Method.invoke still dispatches virtually, so invoking it on
		// the home instance runs the home screen's own override for id 1004.
		Method create = android.app.Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
		create.setAccessible(true);
		AlertDialog confirm = (AlertDialog) create.invoke(home, 1004, null);
		// AlertDialog builds its buttons only when shown, so getButton would return null before
		// this call.
		confirm.show();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(200);
	}

	@Test
	public void theProviderAnswersTheSignedInAccountSessionAndMenus() throws Exception {
		Intent home = SignedIn.alice();
		Launcher launcher = new Launcher(ListWidgetProvider.class);
		assertTrue(GroupwareProvider.getAccountGroupware(launcher.app));
		assertEquals("alice", AppSetting.getInstance().getAccountId());
		assertEquals(server.domain(), AppSetting.getInstance().getDomain());
		GroupwareProvider.getSession(launcher.app);
		boolean known = false;
		// Each of the user's sessions on the test server is compared with the cookie the provider
		// stored. The results are ORed, so one match anywhere in the list is enough.
		for (standin.Store.Session s : server.store().sessions("alice")) {
			known |= s.cookie.equals(AppSetting.getInstance().getCookie());
		}
		assertTrue(known);
		ListMenuModel menus = GroupwareProvider.getListMenuFromContent(launcher.app);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < menus.getSize(); i++) {
			names.append(menus.getItem(i).getMenuName()).append(' ');
		}
		// Six names in this fixed order, each followed by one space, including a trailing space
		// after the last.
		assertEquals("mail approval board circulation todo diary ", names.toString());

		logout(home);
		assertFalse(GroupwareProvider.getAccountGroupware(launcher.app));
	}

	@Test
	public void logoutStopsTheWidgetsRefreshAndLoginStartsIt() throws Exception {
		Intent home = SignedIn.alice();
		Launcher launcher = new Launcher(ListWidgetProvider.class);
		int id = launcher.widgets.createWidget(ListWidgetProvider.class, R.layout.widget);
		// The new widget's settings are saved through its settings screen, which is given the
		// widget id the way the system passes it, before the launcher runs its services.
		Robolectric.buildActivity(WidgetSettingActivity.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
				.setup().get().findViewById(R.id.btnOK).performClick();
		launcher.runServices();
		assertTrue(launcher.refresh != null);

		logout(home);
		launcher.runServices();
		// After logout and a service run, the launcher holds no refresh reference.
		assertNull(launcher.refresh);
		// the stopped service's alarm no longer wakes the device
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(launcher.app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			assertFalse("com.Miraria.groupware.refresh".equals(shadowOf(alarm.operation).getSavedIntent().getAction()));
		}
		// With no session, the widget shows its empty-state text.
		assertEquals(View.VISIBLE, launcher.widgets.getViewFor(id).findViewById(R.id.tvEmpty).getVisibility());

		// A second sign-in must bring the refresh back: after the services run and a refresh
		// fires, the widget shows the first menu's title.
		SignedIn.alice();
		launcher.runServices();
		launcher.fireRefresh();
		assertEquals("Mail", Launcher.text(launcher.widgets.getViewFor(id), R.id.tvMenu));
	}
}
