/*
 * Exercises the list widget's settings screen. Each test signs a user in, places a widget on a
 * test launcher and opens WidgetSettingActivity for that widget id. Menu choices are saved with OK
 * and then read back from MenuWidgetController's stored state. The settings tab's refresh spinner
 * and transparency seek bar are checked against the scheduled alarm and the widget's drawn list
 * background.
 */
package com.Miraria.GlobalGroupware.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quang.groupwarewidget.activity.WidgetSettingActivity;
import quang.groupwarewidget.base.ListWidgetProvider;
import quang.groupwarewidget.model.ListMenuModel;
import quang.groupwarewidget.model.MenuWidgetController;
import quang.groupwarewidget.model.SettingModel;

/** The list widget's settings: the menus it shows and their order, the refresh interval, the transparency. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {

	/**
	 * Set by openSettings, which each test calls first, so these fields always belong to the
	 * current test's launcher and widget.
	 */
	private Launcher launcher;
	private int id;

	/**
	 * Must run before any test reads launcher or id. It also returns the settings screen already
	 * made visible for that widget.
	 */
	private WidgetSettingActivity openSettings() throws Exception {
		SignedIn.alice();
		launcher = new Launcher(ListWidgetProvider.class);
		id = launcher.widgets.createWidget(ListWidgetProvider.class, R.layout.widget);
		return Robolectric.buildActivity(WidgetSettingActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().visible().get();
	}

	/** Taps the check icon of a menu row. */
	private static void check(ListView menus, int position) {
		// The row view is built through the adapter, not taken from the ListView's laid-out
		// children, so any position can be reached. The click goes to the check icon on that view.
		menus.getAdapter().getView(position, null, menus).findViewById(R.id.ivCheck).performClick();
	}

	@Test
	public void chosenMenusKeepTheirOrderAndTheWidgetShowsTheFirst() throws Exception {
		WidgetSettingActivity settings = openSettings();
		ListView menus = (ListView) settings.findViewById(R.id.lvMain);
		assertEquals(6, menus.getAdapter().getCount()); // mail, approval, board, circulation, to-do, work diary
		Screens.tap(menus, 2);
		settings.findViewById(R.id.btnUp).performClick();
		settings.findViewById(R.id.btnUp).performClick();
		check(menus, 1); // mail, now second, is left out
		settings.findViewById(R.id.btnOK).performClick();
		assertEquals(settings.getString(R.string.toast_save_menu_success), ShadowToast.getTextOfLatestToast());
		launcher.runServices();

		// The controller singleton is reloaded with the settings screen as context before this
		// widget's selection is read.
		MenuWidgetController.getInstance().load(settings);
		ListMenuModel shown = MenuWidgetController.getInstance().get(id).getListSelected();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < shown.getSize(); i++) {
			names.append(shown.getItem(i).getMenuName()).append(' ');
		}
		// Board comes first, the remaining menus keep their original order, and mail is absent.
		assertEquals("board approval circulation todo diary ", names.toString());
		assertEquals("Board", Launcher.text(launcher.widgets.getViewFor(id), R.id.tvMenu));
	}

	@Test
	public void savingWithNoMenuCheckedIsRefused() throws Exception {
		WidgetSettingActivity settings = openSettings();
		ListView menus = (ListView) settings.findViewById(R.id.lvMain);
		// In the first test a tap on one row's check left that menu out, so tapping every row
		// leaves none chosen.
		for (int i = 0; i < menus.getAdapter().getCount(); i++) {
			check(menus, i);
		}
		settings.findViewById(R.id.btnOK).performClick();
		assertEquals(settings.getString(R.string.toast_check_menu_checked), ShadowToast.getTextOfLatestToast());
		MenuWidgetController.getInstance().load(settings);
		// The refused save leaves this widget with an empty selection.
		assertEquals(0, MenuWidgetController.getInstance().get(id).getListSelected().getSize());
	}

	@Test
	public void refreshIntervalAndTransparency() throws Exception {
		WidgetSettingActivity settings = openSettings();
		// The default menus are saved before switching to the settings tab.
		settings.findViewById(R.id.btnOK).performClick();
		settings.findViewById(R.id.btnTabSetting).performClick();
		((Spinner) settings.findViewById(R.id.spinner_cycle)).setSelection(2);
		settings.findViewById(R.id.ivFresh).performClick();
		launcher.runServices();
		// Spinner position 2 is stored as refresh value 2.
		assertEquals(2, SettingModel.getInstance().getTimeRefresh(settings));
		AlarmManager alarms = settings.getSystemService(AlarmManager.class);
		// The refresh alarm repeats every 5 hours: 5 × 60 × 60 × 1000 = 18,000,000 ms.
		assertEquals(5 * 60 * 60 * 1000L, shadowOf(alarms).peekNextScheduledAlarm().interval);

		SeekBar transparency = (SeekBar) settings.findViewById(R.id.sb_zoom);
		transparency.setProgress(50);
		// setProgress alone fires only onProgressChanged. The listener's onStopTrackingTouch is
		// called directly through the shadow, as the end of a drag would call it.
		shadowOf(transparency).getOnSeekBarChangeListener().onStopTrackingTouch(transparency);
		assertEquals("50%", Launcher.text(settings.findViewById(R.id.flWidgetSetting), R.id.tvTranparency));
		launcher.runServices();
		ColorDrawable list = (ColorDrawable) launcher.widgets.getViewFor(id).findViewById(R.id.listViewMail).getBackground();
		// Progress 50 gives the label "50%" and a white list background with alpha 128, about half
		// of 255.
		assertEquals(Color.argb(128, 255, 255, 255), list.getColor());
	}
}
