package com.Miraria.GlobalGroupware.listener;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.base.ISendRequestable;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.ActivityMap;
import com.Miraria.GlobalGroupware.login.model.MenuItemModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.EmartUtils;

import java.util.List;

/**
 * Bottom tab bar clicks. The checked id is the index into AppSetting.getMenus() (see
 * MirariaTabbarHelper); the tab's module opens through ActivityMap, "logout" asks the host
 * screen's setLogoutAction(), "pc" opens the browser and "emart" goes through EmartUtils.
 */
public class GlobalGroupwareTabBarListener implements RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "GlobalGroupwareTabBarListener";
	private Activity activity;

	public GlobalGroupwareTabBarListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		List<MenuItemModel> menus = AppSetting.getInstance(activity).getMenus();
		if (menus == null || checkedId < 0 || checkedId >= menus.size())
			return;
		String name = menus.get(checkedId).getName();
		Log.v(TAG, "tab " + name);
		if (C.MENU_LOGOUT.equals(name)) {
			setLogoutAction();
		} else {
			openMenu(activity, name);
		}
	}

	/**
	 * Opens a menu or home item by name, from the tab bar or the home rows: "pc" opens the
	 * browser, "emart" goes through EmartUtils, any other name opens its module.
	 */
	public static void openMenu(Activity activity, String name) {
		if (C.MENU_PC.equals(name)) {
			ActivityUtils.startPC(activity);
		} else if (C.MENU_EMART.equals(name)) {
			if (activity instanceof ISendRequestable)
				new EmartUtils((ISendRequestable) activity, activity).request();
		} else {
			Class<?> cls = new ActivityMap().getActivity(name);
			if (cls == null || cls == activity.getClass())
				return;
			Intent intent = new Intent(activity, cls);
			// Open without animation
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Bring an existing instance to the front
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		}
	}

	/**
	 * Every tabbed screen base (GroupwareActivity, GroupwareSuperActivity, BaseActivity, the home
	 * screen) has a public setLogoutAction() showing the logout confirmation.
	 */
	private void setLogoutAction() {
		try {
			activity.getClass().getMethod("setLogoutAction").invoke(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
