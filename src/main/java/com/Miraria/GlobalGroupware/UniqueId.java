/*
 * Builds a UUID string from the telephony device id, the SIM serial and the Android id, so the
 * same three inputs always give the same value.
 */
package com.Miraria.GlobalGroupware;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class UniqueId {
		public static String GetUniqueId(final Context context) {
			  
	        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	        final String tmDevice, tmSerial, androidId;
	        // Prefixing "" turns a null into "null", so a missing value still hashes.
	        tmDevice = "" + tm.getDeviceId();
	        tmSerial = "" + tm.getSimSerialNumber();

	        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

	        // The upper 64 bits come from the Android id's hash. The lower 64 bits combine the
	        // device id's hash, shifted into the top half, with the SIM serial's hash.
	        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32)| tmSerial.hashCode());

	        return deviceUuid.toString();

	}
}
