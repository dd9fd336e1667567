/*
 * Stores or clears the push registration id in shared preferences on a background thread, then
 * broadcasts an intent carrying a status code so listeners learn the new state. registerWithServer
 * saves the registration_id extra of the given intent and reports REGISTERED_STATUS.
 * unregisterWithServer removes that key and reports UNREGISTERED_STATUS under a separate
 * account-reset action.
 */
package talmelio.globalgroupware.com.vn.hp.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;

public class DeviceRegistrar {
	/**
	 * Key of the int extra in both broadcasts; receivers read one of the status constants below
	 * from it.
	 */
	public static final String STATUS_EXTRA = "Status";
	public static final int REGISTERED_STATUS = 1;
	public static final int ERROR_STATUS = 4;
	public static final int AUTH_ERROR_STATUS = 2;
	public static final int AUTH_ERROR_3_STATUS = 4;
	public static final int UNREGISTERED_STATUS = 3;
	
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	
	public static void registerWithServer(final Context context, final Intent intent){
		Log.v("DeviceRegistrar.registerWithServer()");
		Log.v(intent.getStringExtra("registration_id"));
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Intent updateUIIntent = new Intent("com.Miraria.GroupwareTalk.UPDATE_UI");
				SharedPreferences.Editor editor = Prefs.get(context).edit();
				editor.putString("PushRegistrationID", intent.getStringExtra("registration_id") );
				// commit writes synchronously, which keeps the write off the caller's thread. It
				// also finishes before the broadcast, so receivers already see the saved id.
				editor.commit();
				
				updateUIIntent.putExtra(STATUS_EXTRA, REGISTERED_STATUS);
				context.sendBroadcast(updateUIIntent);
			}
		});
		
		thread.start();
	}
	
	public static void unregisterWithServer(final Context context){
		Log.v("DeviceRegistrar.unregisterWithServer()");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Intent updateUIIntent = new Intent("com.Miraria.GroupwareTalk.ACCOUNT_RESET");
			    SharedPreferences.Editor editor = Prefs.get(context).edit();
			    editor.remove("PushRegistrationID");
			    // The key is removed before the broadcast, so listeners reacting to the reset find
			    // no stored id.
			    editor.commit();
			    
				updateUIIntent.putExtra(STATUS_EXTRA, UNREGISTERED_STATUS);
				context.sendBroadcast(updateUIIntent);
			}
		});
		
		thread.start();
	}
}
