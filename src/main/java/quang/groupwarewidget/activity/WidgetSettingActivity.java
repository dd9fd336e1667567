package quang.groupwarewidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.Miraria.GlobalGroupware.R;

import quang.groupwarewidget.base.WidgetUtilities;
import quang.groupwarewidget.config.AppSetting;
import quang.groupwarewidget.config.WidgetConfig;
import quang.groupwarewidget.contentprovider.GroupwareProvider;
import quang.groupwarewidget.fragment.MainFragment;
import quang.groupwarewidget.fragment.SettingFragment;
import quang.groupwarewidget.model.ListMenuModel;
import quang.groupwarewidget.model.MenuModel;
import quang.groupwarewidget.model.MenuWidgetController;
import quang.groupwarewidget.model.WidgetDataMenuModel;
import quang.groupwarewidget.service.GroupwareService;

/**
 * Settings of one list widget (its configure activity and its settings button): the menus it shows
 * and their order (MainFragment), the refresh interval and transparency (SettingFragment).
 */
public class WidgetSettingActivity extends FragmentActivity implements View.OnClickListener {

	private int widgetId;
	private WidgetDataMenuModel widgetModel;
	private ListMenuModel listMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_setting);
		widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		MenuWidgetController.getInstance().load(this);
		widgetModel = MenuWidgetController.getInstance().get(widgetId);

		// The widget's chosen menus first, in their order; then the user's other menus, unchosen.
		ListMenuModel menus = GroupwareProvider.getListMenuFromContent(this);
		ListMenuModel chosen = widgetModel.getListSelected();
		listMenu = new ListMenuModel();
		if (chosen.getSize() == 0) {
			menus.setChooseAll();
		}
		for (int i = 0; i < chosen.getSize(); i++) {
			for (int j = 0; j < menus.getSize(); j++) {
				if (menus.getItem(j).getId() == chosen.getItem(i).getId()) {
					MenuModel menu = menus.removeItemAtIndex(j);
					menu.setChoose(true);
					listMenu.addItem(menu);
					break;
				}
			}
		}
		listMenu.addList(menus);

		findViewById(R.id.btnTabMenu).setOnClickListener(this);
		findViewById(R.id.btnTabSetting).setOnClickListener(this);
		showTab(getIntent().getIntExtra(WidgetConfig.INTENT_ACTIVITY_TAB_KEY, WidgetConfig.INTENT_ACTIVITY_TAB_VALUE_MENU));
	}

	@Override
	public void onClick(View v) {
		showTab(v.getId() == R.id.btnTabSetting ? WidgetConfig.INTENT_ACTIVITY_TAB_VALUE_SETTING
				: WidgetConfig.INTENT_ACTIVITY_TAB_VALUE_MENU);
	}

	private void showTab(int tab) {
		Fragment fragment = tab == WidgetConfig.INTENT_ACTIVITY_TAB_VALUE_SETTING ? new SettingFragment() : new MainFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.flWidgetSetting, fragment).commitNow();
	}

	public ListMenuModel getListMenu() {
		return listMenu;
	}

	public int getOpacity() {
		return widgetModel.getOpacity();
	}

	public void setOpacity(int opacity) {
		widgetModel.setOpacity(opacity);
		save();
	}

	/** Keeps the chosen menus in their order for this widget, marks that a widget is in use, refreshes. */
	public void startUpdateWidget() {
		int current = widgetModel.getCurrentSelectedIndex();
		widgetModel.addAll(listMenu.getItemChosen());
		if (current >= widgetModel.getListSelected().getSize()) {
			widgetModel.setCurrentSelectedIndex(0);
		}
		save();
		AppSetting.getInstance().loadFromPref(this);
		AppSetting.getInstance().setHasWidget(true);
		AppSetting.getInstance().saveSettingPreference(this);
		startService(new Intent(this, GroupwareService.class).setAction(GroupwareService.ACTION_REFRESH));
		setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
	}

	private void save() {
		MenuWidgetController.getInstance().put(widgetId, widgetModel);
		MenuWidgetController.getInstance().save(this);
		WidgetUtilities.sendRequestUpdateAllWidgetProvider(this);
	}
}
