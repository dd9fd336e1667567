/*
 * Obtains a session from the server and launches an external app with the returned login data.
 * request() posts the stored cookie and the device id to URL_EMART_SESSION through the
 * ISendRequestable and registers this object as the HTTP delegate. onHttpCompleted parses the JSON
 * into an EmartResponse and, on the UI thread, either reports an error or starts the app and then
 * reports finish. If the app is not installed, its store page is opened instead. onHttpError
 * reports an error.
 */
package com.Miraria.GlobalGroupware.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.UniqueId;
import com.Miraria.GlobalGroupware.base.ISendRequestable;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.EmartResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class EmartUtils implements IHttpManagerDelegate {

	private ISendRequestable sendRequestable;
	/**
	 * Used both for the explicit launch component and for the store link.
	 */
	private static final String EMART_PACKAGE_NAME = "cn.hugo.android.scanner";
	private static final String URL_EMART_SESSION = "/ngw/sign/tunnel_emart";
	private Activity activity;

	public EmartUtils(ISendRequestable sendRequestable, Activity activity) {
		this.sendRequestable = sendRequestable;
		this.activity = activity;
	}
	
	public void request() {
		List<NameValuePair> paramters = new ArrayList<NameValuePair>();

		AppSetting appSetting = AppSetting.getInstance(activity);
		// The cookie from AppSetting is sent as "session_gw", along with the device id from
		// UniqueId.
		paramters.add(new BasicNameValuePair("session_gw", appSetting
				.getCookie()));

		final String deviceID = UniqueId.GetUniqueId(activity);
		paramters.add(new BasicNameValuePair("device_id", deviceID));

		HttpPost httpPost = RequestBuilder.build(URL_EMART_SESSION, paramters,
				activity);

		HttpItem httpItem = new HttpItem(httpPost, C.ID_REQUEST_VIEW);
		httpItem.setDelegate(this);
		sendRequestable.sendRequest(httpItem, true);
	}

	/**
	 * Targets the ".WebViewActivity" component inside EMART_PACKAGE_NAME with the MAIN action and
	 * passes each login field as a string extra.
	 */
	private void startEmart(Context activity, EmartResponse response) {
		try {
			ComponentName component = new ComponentName(EMART_PACKAGE_NAME,
					EMART_PACKAGE_NAME + ".WebViewActivity");
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setComponent(component);
			AppSetting appSetting = AppSetting.getInstance(activity);

			EmartResponse.DataEntity data = response.getData();

			intent.putExtra("Login_Session", data.getLogin_Session());
			intent.putExtra("Login_NM", data.getLogin_NM());
			intent.putExtra("Login_ID", data.getLogin_ID());
			intent.putExtra("Login_Pass", data.getLogin_Pass());
			intent.putExtra("Login_ShopCode", data.getLogin_ShopCode());
			intent.putExtra("Login_User", data.getLogin_User());
			intent.putExtra("Login_Company_Num", data.getLogin_Company_Num());
			intent.putExtra("Login_Device_Num", data.getLogin_Device_Num());
			activity.startActivity(intent);
			Log.v("startEmart OK: ");
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id="
					+ EMART_PACKAGE_NAME));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException storeMissing) {
				Log.v("ActivityNotFoundException: " + storeMissing.getMessage());
			}
			Log.v("ActivityNotFoundException: " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem request, byte[] data) {

		// Decodes the bytes with the platform default charset.
		String result = new String(data);
		// the response carries login credentials, so only its size is logged
		Log.v("emart", "response length: " + result.length());
		// Gson returns null for empty input, a case the null check in run() handles.
		final EmartResponse response = new Gson().fromJson(result,
				EmartResponse.class);
		// With a null activity, nothing is reported back to sendRequestable.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (response == null || response.getData() == null) {
						sendRequestable.onRequestError("error");
						return;
					}
					startEmart(activity, response);
					sendRequestable.onRequestFinish();
				}
			});

		}

	}

	@Override
	public void onHttpError(int id, IRequestItem request) {
		// Reports the error directly on the calling thread, without switching to the UI thread.
		Log.v("onHttpError: " + id);
		sendRequestable.onRequestError("error");
	}

}
