/*
 * Stores and reads string, long, boolean and int values, all in one private SharedPreferences file
 * named by CMIS_PREF. The overload used is chosen by the value's type, so a key must be read with
 * the getter matching how it was stored, or SharedPreferences throws ClassCastException. Each
 * setter opens its own editor and commits just one value.
 */
package talmelio.globalgroupware.com.vn.hp.pref;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs
{
	public final static String CMIS_PREF = "CLOUDISK_1.1";

	public static SharedPreferences get(Context context)
	{
		return context.getSharedPreferences(CMIS_PREF, Context.MODE_PRIVATE);
	}

	public static void setPreferren(Context context, String aKey, String aValue)
	{
		SharedPreferences.Editor prefren = Prefs.get(context).edit();
		prefren.putString(aKey, aValue);
		// commit writes synchronously; its success result is ignored.
		prefren.commit();
	}
	
	public static void setPreferren(Context context, String aKey, long aValue)
	{
		SharedPreferences.Editor prefren = Prefs.get(context).edit();
		prefren.putLong(aKey, aValue);
		prefren.commit();
	}

	public static void setPreferren(Context context, String aKey,
			boolean aValue)
	{
		SharedPreferences.Editor prefren = Prefs.get(context).edit();
		prefren.putBoolean(aKey, aValue);
		prefren.commit();
	}

	public static String getPreferren(Context context, String aKey)
	{
		// A missing key gives the empty string.
		return Prefs.get(context).getString(aKey, "");
	}

	public static boolean getPreferren(Context context, String aKey,
			boolean aOldValue)
	{
		// A missing key returns aOldValue unchanged.
		return Prefs.get(context).getBoolean(aKey, aOldValue);
	}
	
	public static long getPreferren(Context context, String aKey,
			long aOldValue)
	{
		return Prefs.get(context).getLong(aKey, aOldValue);
	}
	
	public static void setPreferren(Context context, String aKey, int aValue)
	{
		SharedPreferences.Editor prefren = Prefs.get(context).edit();
		
		prefren.putInt(aKey, aValue);
		prefren.commit();
	}
	
	public static int getIntegerPreferren(Context context, String aKey)
	{
		// A missing key gives 0, which is the same as a stored 0.
		return Prefs.get(context).getInt(aKey, 0);
	}
}
