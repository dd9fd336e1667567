/*
 * Builds the token POST sent at logout from the stored user id, password, domain and device id
 * plus a device model string, then calls AppSetting.logout. The request is built before logout, so
 * it already holds the stored values.
 */
package com.Miraria.GlobalGroupware.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class LogoutRequest {

	public HttpPost build(Context context) {
        Log.v("DeviceRegistrar.makeRequest()");
        AppSetting appSetting = AppSetting.getInstance(context);
        String strLoginId      = appSetting.getUserId();
        String strDomain       = appSetting.getDomain();
        String strLoginPw      = appSetting.getPassword();
        SharedPreferences prefs = Prefs.get(context);
        // An empty string is sent when no device id was ever stored.
        String strDeviceId     = prefs.getString("DeviceId", "");
		Log.v("DeviceRegistrar.makeRequest() LoginId = " + strLoginId);
		Log.v("DeviceRegistrar.makeRequest() Domain = " + strDomain);
		Log.v("DeviceRegistrar.makeRequest() strDeviceId = " + strDeviceId);

		List<NameValuePair> listInitData = new ArrayList<NameValuePair>();
		listInitData.add(new BasicNameValuePair("userId", strLoginId));
		listInitData.add(new BasicNameValuePair("passwd", strLoginPw));
		listInitData.add(new BasicNameValuePair("device", "android"));
		// The token field is always sent empty here.
		listInitData.add(new BasicNameValuePair("token", ""));
		listInitData.add(new BasicNameValuePair("deviceid", strDeviceId));
		// Joins model, product and brand with underscores, so "M", "P" and "B" give "M_P_B".
		String strModel = Build.MODEL
				+ "_"
				+ Build.PRODUCT
				+ "_"
				+ Build.BRAND;
		listInitData.add(new BasicNameValuePair("model", strModel));

		HttpPost result =RequestBuilder.buildRaw(strDomain, "/eapproval/?mod=token", listInitData);
		// Runs after every setting has been read, so the returned request keeps them even if
		// logout clears them.
		AppSetting.getInstance(context).logout(context);
		return result;
	}

}
