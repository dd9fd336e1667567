/*
 * Static helpers that register or unregister this device's push token with the groupware server.
 * Each helper runs on a new thread, posts a form through makeRequest and parses the reply body as
 * an integer. The status is reported through LocalBroadcastManager: registration uses the
 * UPDATE_UI action and unregistration uses Config.ACCOUNT_RESET_ACTION. A successful registration
 * stores the token. A successful unregistration clears the stored push and login keys and resets
 * AppSetting.
 */
package com.Miraria.GlobalGroupware;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DeviceRegistrar {
	// Registration server constants
	public final static String REGISTER_SERVER_LINK = "/eapproval/?mod=token";
	public final static String SENDER_ID = "push-sender@mail.example";

	public final static int REGISTERED_STATUS = 1;
	public final static int AUTH_ERROR_STATUS = 2;
	public final static int UNREGISTERED_STATUS = 3;
	public final static int ERROR_STATUS = 4;

	/**
	 * Has the same value, 4, as ERROR_STATUS, so a status of 4 matches both constants.
	 */
	public final static int AUTH_ERROR_3_STATUS = 4;
	/**
	 * Key of the int extra that carries one of the status values above.
	 */
	public final static String STATUS_EXTRA = "Status";
	private static final String TAG = "DeviceRegistrar";

	/**
	 * Register the device for push notifications. This will result in an Intent
	 * being broadcasted with the status of the registration.
	 * 
	 * @param context application's context
	 * @param deviceRegistrationID registration ID used to send push notifications
	 */
	public static void registerWithServer(final Context context, final String deviceRegistrationID) {
		Log.v("DeviceRegistrar.registerWithServer()");
		Thread registerThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				// Registration results use their own action, separate from the unregistration
				// action that Config listens for.
				Intent updateUIIntent = new Intent("com.Miraria.GlobalGroupware.UPDATE_UI");
				try {

					// A non-numeric or null body makes parseInt throw, which the catch reports as
					// AUTH_ERROR_STATUS.
					int result = Integer.parseInt( makeRequest(context, deviceRegistrationID) );

					if (result == 0) {
						Log.v(TAG, "REGISTERED_STATUS");
						SharedPreferences.Editor prefEditor = Prefs.get(context).edit();
						prefEditor.putString("PushRegistrationID", deviceRegistrationID);
						prefEditor.commit();
						updateUIIntent.putExtra(STATUS_EXTRA, REGISTERED_STATUS);
					} else if( result == 400) {
						Log.v( "AUTH_ERROR_STATUS");
						updateUIIntent.putExtra(STATUS_EXTRA, AUTH_ERROR_STATUS);
					} else {
						Log.v( "AUTH_ERROR_STATUS" );
						Log.v("Registration error " + Integer.toString(result));
						updateUIIntent.putExtra(STATUS_EXTRA, AUTH_ERROR_STATUS);
					}
					// Sent inside the try, so the catch block sends its own broadcast after an
					// exception.
					LocalBroadcastManager.getInstance(context).sendBroadcast(updateUIIntent);
				} catch (Exception e) {
					Log.v("Registration error " + e.getMessage());
					updateUIIntent.putExtra(STATUS_EXTRA, AUTH_ERROR_STATUS);
					LocalBroadcastManager.getInstance(context).sendBroadcast(updateUIIntent);
				}
			}
		});
		registerThread.start();
	}

	/**
	 * Unregister this account/device pair within the server.
	 * 
	 * @param context application's context
	 */
	public static void unregisterWithServer(final Context context) {
		Log.v("DeviceRegistrar.unregisterWithServer()");

		Thread unregisterThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				Intent updateUIIntent = new Intent(Config.ACCOUNT_RESET_ACTION);
				try {
					// Unregistration sends the same form with an empty token.
					String strResult = makeRequest(context, "");
					Log.v("->"+strResult);
					int result = Integer.parseInt(strResult);
					if (result == 0) {		
						SharedPreferences.Editor prefEditor = Prefs.get(context).edit();
						prefEditor.remove("PushRegistrationID");
						prefEditor.remove("AutoLoginKey");
						AppSetting setting = AppSetting.getInstance(context);
						setting.reset(context);
						prefEditor.remove("autologin");
						prefEditor.remove("DeviceId");
						// commit() writes synchronously on this worker before the broadcast, so
						// the receiver already sees the cleared preferences.
						prefEditor.commit();
						updateUIIntent.putExtra(STATUS_EXTRA, UNREGISTERED_STATUS);
					} else {
						Log.v("Unregistration error " + Integer.toString(result));
						updateUIIntent.putExtra(STATUS_EXTRA, ERROR_STATUS);
					}
				} catch (Exception e) {
					updateUIIntent.putExtra(STATUS_EXTRA, ERROR_STATUS);
					Log.v("Unegistration error " + e.getMessage());
				}
				// One broadcast covers both success and failure, and Config.mAccountResetReceiver
				// reads its status.
				LocalBroadcastManager.getInstance(context).sendBroadcast(updateUIIntent);
			}
		});
		unregisterThread.start();
	}

	/**
	 * Posts the credentials, token and device details to the server and returns the whole response
	 * body as a string, or null if reading the body throws an IOException.
	 */
	private static String makeRequest(Context context, String strToken) throws ClientProtocolException, IOException
	{
		Log.v("DeviceRegistrar.makeRequest()");
		AppSetting setting = AppSetting.getInstance(context);
		String LoginId = setting.getUserId();
		String Domain = setting.getDomain();
		String login_passwd = setting.getPassword();		

		SharedPreferences prefs = Prefs.get(context);	
		// Falls back to an empty string when no DeviceId is stored.
		String strDeviceId = prefs.getString("DeviceId", "");
		Log.v("DeviceRegistrar.makeRequest() LoginId = " + LoginId);
		Log.v("DeviceRegistrar.makeRequest() Domain = " + Domain);
		Log.v("DeviceRegistrar.makeRequest() strDeviceId = " + strDeviceId);
		Log.v("DeviceRegistrar.makeRequest() strToken = " + strToken);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", LoginId));
		params.add(new BasicNameValuePair("passwd", login_passwd));
		params.add(new BasicNameValuePair("device", "android"));
		params.add(new BasicNameValuePair("token", strToken));
		params.add(new BasicNameValuePair("deviceid", strDeviceId));		
		// MODEL, PRODUCT and BRAND are joined by underscores into one value.
		params.add(new BasicNameValuePair("model", android.os.Build.MODEL + "_"+android.os.Build.PRODUCT + "_"+android.os.Build.BRAND));
		Log.v("VKD "+ android.os.Build.MODEL + "_"+ android.os.Build.PRODUCT + "_"+android.os.Build.BRAND);
		HttpPost request = RequestBuilder.buildRaw(Domain,REGISTER_SERVER_LINK,params );
		HttpResponse response = new com.Miraria.GlobalGroupware.core.http.AppEngineClient(context.getApplicationContext()).getNewHttpClient().execute(request);
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		DataInputStream in = new DataInputStream(response.getEntity().getContent());
		byte[] b = new byte[1024];
		int numb = 0;
		try {
			// Copies the body in chunks of up to 1024 bytes until read returns -1.
			while ((numb = in.read(b)) != -1) {
				os.write(b, 0, numb);
			}

			// toString decodes the collected bytes with the platform default charset.
			return os.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams close whether the body was read or a read failed; an exception from
			// close itself propagates to the caller.
			os.close();
			in.close();
		}
		return null;
	}

	

}
