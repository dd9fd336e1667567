/*
 * Prepares the shared WebView cookie store for the signed-in session and returns the client used
 * by the app's web views. setCookie replaces every stored cookie with two values read from
 * AppSetting, both scoped to the configured domain.
 */
package com.Miraria.GlobalGroupware.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;

import com.Miraria.GlobalGroupware.AppSetting;

public class WebViewSupporter 
{
	public static void setCookie(Context context)
	{
		AppSetting appSetting = AppSetting.getInstance(context);
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		// Clears all earlier cookies first, so values from a previous login do not remain.
		cookieManager.removeAllCookie();
		String webCookie = "MIRARIA_GW=" + appSetting.getCookie() + "; domain="
				+ appSetting.getDomain().replace("http://", "");
		String mailCookie = "hmail_key="
				+ appSetting.getHmailKey() + "; domain="
				+ appSetting.getDomain().replace("http://", "");
		cookieManager.setCookie(appSetting.getDomain(), mailCookie);
		cookieManager.setCookie(appSetting.getDomain(), webCookie);
		// Flushes the new cookies to persistent storage.
		CookieSyncManager.getInstance().sync();
	}
	
	
	public static WebViewClient createClient(){
		return new MyWebViewClient();
	}
}
