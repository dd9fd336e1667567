package com.Miraria.GlobalGroupware.base;

import android.content.Context;
import android.os.AsyncTask;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.core.http.AppEngineClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * Logout: sends the empty push token for this device (LogoutRequest, which also logs the user out
 * of AppSetting) and returns the server's reply ("0" ok, "400" bad id/password), or null when the
 * request failed.
 */
public class LogOutAsyncTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "LogOutAsyncTask";
	private Context context;

	public LogOutAsyncTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpPost request = new LogoutRequest().build(context);
		try {
			HttpResponse response = new AppEngineClient(context).getNewHttpClient().execute(request);
			return EntityUtils.toString(response.getEntity()).trim();
		} catch (Exception e) {
			Log.v(TAG, "logout request failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.v(TAG, "logout result: " + result);
	}
}
