package com.Miraria.GlobalGroupware.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.SplashActivity;
import com.Miraria.GlobalGroupware.board.BoardActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quang.shortcutwidget.activity.ConfigShortcutActivity;
import quang.shortcutwidget.activity.SettingShortcutActivity;

/** The shortcut widget: placing it lets the user pick a module, for which the launcher gets a shortcut. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutWidgetTest {

	/** Places the shortcut widget: its configure activity hands on to the module picker. */
	private static SettingShortcutActivity place() {
		ConfigShortcutActivity config = Robolectric.buildActivity(ConfigShortcutActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		Intent picker = shadowOf(config).getNextStartedActivity();
		return Robolectric.buildActivity(SettingShortcutActivity.class, picker).setup().visible().get();
	}

	@Test
	public void createsAShortcutThatOpensTheModule() throws Exception {
		SignedIn.alice();
		SettingShortcutActivity picker = place();
		picker.findViewById(R.id.btnAccept).performClick();
		assertEquals(picker.getString(R.string.choose_item), ShadowToast.getTextOfLatestToast());

		ListView modules = (ListView) picker.findViewById(R.id.lvShortcut);
		Screens.tap(modules, 2); // mail, approval, board, ...
		picker.findViewById(R.id.btnAccept).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Board", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// the launcher starts the shortcut's intent: the board opens
		BoardActivity board = Robolectric.buildActivity(BoardActivity.class, shortcut).setup().get();
		assertEquals(BoardActivity.class.getName(), shortcut.getComponent().getClassName());
		assertTrue(!board.isFinishing());
	}

	@Test
	public void signedOutItOffersToOpenTheApp() throws Exception {
		SignedIn.freshProcess();
		SettingShortcutActivity picker = place();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.layoutNotLogin).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.btnAccept).getVisibility());
		picker.findViewById(R.id.btnNotLogin).performClick();
		assertEquals(SplashActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}
}
