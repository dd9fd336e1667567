/*
 * Gives static access to two SharedPreferences stores. One is a fixed, named private file returned
 * by get. The other is the default preferences stored by init, which back the push token and the
 * permission settings. init must run before any other setter or getter, since they all read the
 * static field it fills. The permission list is stored as Gson JSON and cached in a static field
 * that setPermissionConfig and getPermissionConfig both update.
 */
package com.Miraria.GlobalGroupware;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.Miraria.GlobalGroupware.android_permission.PermissionSaveModelList;
import com.google.gson.Gson;

/**
 * A helper class for storing and retrieving application preferences.
 * 
 */
public final class Prefs
{
    private static SharedPreferences sharedPreferences;
    private static PermissionSaveModelList permissionSaveModelList;

    /**
     * Returns the named SharedPreferences file used to store application
     * preferences.
     * 
     * @param context
     *            the context used to open the preferences file
     * @return the SharedPreferences instance
     */
    public static SharedPreferences get( Context context )
    {
    	return context.getSharedPreferences("MIRARIA_GROUPWAREMSG_PREFS_3325_", Context.MODE_PRIVATE);
    }

    /**
     * Initializes the preferences utility. The default SharedPreferences
     * instance is used internally for storage.
     */
    public static void init( Context context )
    {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
    }
    
    private static String getString(String key, String defValue)
    {
        return sharedPreferences.getString( key, defValue );
    }
        
    /**
     * Reads from the preferences chosen in init, whatever context is passed.
     */
    private static String getString(Context context, String key, String defValue)
    {
        return sharedPreferences.getString( key, defValue );
    }
    
    private static int getInt(String key, int defValue)
    {
        return sharedPreferences.getInt( key, defValue );
    }
    
    private static boolean getBoolean(String key, boolean defValue)
    {
        return sharedPreferences.getBoolean( key, defValue );
    }

    public static void setPushToken( Context context, String push_token )
    {
        // commit writes synchronously before returning.
        sharedPreferences.edit().putString( "pref_network_push_token", push_token ).commit();
    }
    
    public static String getPushToken( Context context )
    {
        return getString( context, "pref_network_push_token", "" );
    }
	public static void setPermissionConfig(Context context, PermissionSaveModelList config) {
		String configJson = new Gson().toJson(config);
		sharedPreferences.edit().putString("pref_permission_save_model_list", configJson).commit();
		// Keeps the cache in step with what was just written, so the next get skips parsing.
		permissionSaveModelList = config;
	}

	public static PermissionSaveModelList getPermissionConfig(Context context) {
		// Parses only on the first call. An empty stored value makes Gson return null, and a parse
		// exception also leaves null, so both cases end in a new empty list, which is then cached
		// too.
		if (permissionSaveModelList == null) {
			String configJson = getString(context, "pref_permission_save_model_list", "");
			try {
				permissionSaveModelList = new Gson().fromJson(configJson, PermissionSaveModelList.class);
			} catch (Exception e) {
			}
			if (permissionSaveModelList == null) {
				permissionSaveModelList = new PermissionSaveModelList();
			}
		}
		return permissionSaveModelList;
	}
}
