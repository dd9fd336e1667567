/*
 * Keeps the widget's background refresh service and on-screen widgets in step with a login status
 * string sent as a broadcast extra. Each receive first reloads AppSetting from preferences and
 * does nothing unless the stored has-widget flag is true. An "in" status asks GroupwareProvider
 * whether an account is logged in; if so, it calls getSession, makes sure a main menu file exists
 * and starts GroupwareService, otherwise it stops the service. Both "in" and "out" then ask every
 * widget provider to update; any other value or missing extras change nothing.
 */
package quang.groupwarewidget.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import quang.groupwarewidget.base.WidgetUtilities;
import quang.groupwarewidget.config.AppSetting;
import quang.groupwarewidget.config.WidgetConfig;
import quang.groupwarewidget.contentprovider.GroupwareProvider;
import quang.groupwarewidget.model.ListMenuModel;
import quang.groupwarewidget.service.GroupwareService;
import quang.groupwarewidget.util.Log;

public class LogoutGroupwareBroadcast extends BroadcastReceiver {
    /**
     * Extra key whose String value is compared against KEY_IN and KEY_OUT; the comparison is
     * case-sensitive.
     */
    public static final String KEY_VALUE_LOGIN = "key_value";
    public static final String KEY_IN = "in";
    public static final String KEY_OUT = "out";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Overwrites the in-memory singleton from preferences before isHasWidget is read, so the
        // check uses the last saved flag rather than whatever another component left in memory.
        AppSetting.getInstance().loadFromPref(context);
        if (AppSetting.getInstance().isHasWidget()) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String value = bundle.getString(KEY_VALUE_LOGIN);
                Log.d("STATUS GROUPWARE: " + value);
                // KEY_IN.equals(value) is written constant-first so a missing extra (null) falls
                // through to the else-if and ends with no action.
                if (KEY_IN.equals(value)) {
                    // get session
                    boolean isLogin = GroupwareProvider.getAccountGroupware(context);
                    if (isLogin) {
                        GroupwareProvider.getSession(context);
                        ListMenuModel listMenuModel = null;
                        try {
                            listMenuModel = ListMenuModel.loadFromFile(context, WidgetConfig.FILE_STORAGE_MAIN_MENU_NAME);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when no file could be read or loading threw. An existing
                        // readable menu file is kept as is, and the provider's menu is copied only
                        // to fill the gap.
                        if (listMenuModel == null) {
                            ListMenuModel listMenuFromContent = GroupwareProvider.getListMenuFromContent(context);
                            // save list menu to file storage
                            try {
                                // A failed save is only printed, and the service is still started
                                // below.
                                ListMenuModel.saveToFile(context, WidgetConfig.FILE_STORAGE_MAIN_MENU_NAME, listMenuFromContent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        startAlarmManager(context);
                    } else {
                        stopAlarmManager(context);
                    }
                    // call request all widget
                    WidgetUtilities.sendRequestUpdateAllWidgetProvider(context);
                } else if (KEY_OUT.equals(value)) {
                    stopAlarmManager(context);
                    // call request all widget
                    WidgetUtilities.sendRequestUpdateAllWidgetProvider(context);
                }
            }
        }
    }

    /**
     * No AlarmManager is touched here; it sends a start command with action ACTION_REFRESH to
     * GroupwareService, and repeated calls deliver repeated start commands to the same service.
     */
    public void startAlarmManager(Context context) {
        Log.v("start alarm");
        Intent intent = new Intent(context, GroupwareService.class);
        intent.setAction("ACTION_REFRESH");
        context.startService(intent);
    }

    /**
     * Uses an explicit intent to the same service class, so stopService targets the instance
     * started above; stopping a service that is not running has no effect.
     */
    public void stopAlarmManager(Context context) {
        Log.v("stop alarm");
        Intent intent = new Intent(context, GroupwareService.class);
        context.stopService(intent);
    }
}
