/*
 * Holds the groupware domain, account id, hMailKey, cookie and a has-widget flag in one lazily
 * created singleton per process, mirrored to preferences through Pref. Setters change memory only;
 * saveSettingPreference must be called to persist them. loadFromPref overwrites all five fields
 * from preferences, so unsaved changes are lost when it runs, as the broadcast receiver does on
 * every receive.
 */
package quang.groupwarewidget.config;

import android.content.Context;

import quang.groupwarewidget.storage.Pref;

public class AppSetting {
    private static AppSetting appSetting;
    private boolean hasWidget;
    private String domain, accountId, hMailKey, cookie;

    public static AppSetting getInstance() {
        // Created on the first call and reused for the rest of the process.
        if (appSetting == null) {
            appSetting = new AppSetting();
        }
        return appSetting;
    }

    private AppSetting() {

    }

    public boolean isHasWidget() {
        return hasWidget;
    }

    public void setHasWidget(boolean hasWidget) {
        this.hasWidget = hasWidget;
    }

    public String gethMailKey() {
        return hMailKey;
    }

    public void sethMailKey(String hMailKey) {
        this.hMailKey = hMailKey;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void saveSettingPreference(Context context) {
        Pref.setPreferren(context, WidgetConfig.PREF_DOMAIN, domain);
        Pref.setPreferren(context, WidgetConfig.PREF_ACCOUNT_ID, accountId);
        Pref.setPreferren(context, WidgetConfig.PREF_HMAIL, hMailKey);
        Pref.setPreferren(context, WidgetConfig.PREF_COOKIE, cookie);
        // The flag is stored as a boolean, which is why loadFromPref reads it back with
        // getBooleanPreferren instead of getPreferren.
        Pref.setPreferren(context, WidgetConfig.PREF_HAS_WIDGET, hasWidget);
    }

    /**
     * Replaces every field, including those set in memory but never saved.
     */
    public void loadFromPref(Context context) {
        domain = Pref.getPreferren(context, WidgetConfig.PREF_DOMAIN);
        accountId = Pref.getPreferren(context, WidgetConfig.PREF_ACCOUNT_ID);
        hMailKey = Pref.getPreferren(context, WidgetConfig.PREF_HMAIL);
        cookie = Pref.getPreferren(context, WidgetConfig.PREF_COOKIE);
        hasWidget = Pref.getBooleanPreferren(context, WidgetConfig.PREF_HAS_WIDGET);
    }

}
