/*
 * Builds a UUID string from the device ID, the SIM serial and the Android ID. The "" + prefix
 * turns a null value into the text "null" before hashing.
 */
package com.Miraria.android.painting.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class UniqueId {
	public static String getUniqueId(Context context) {
	    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    final String tmDevice, tmSerial, androidId;
	    tmDevice = "" + tm.getDeviceId();
	    tmSerial = "" + tm.getSimSerialNumber();
	    androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    // The Android ID hash forms the high 64 bits. The low 64 bits are the device hash shifted
	    // into the upper half, OR'd with the SIM hash, which is sign-extended, so a negative SIM
	    // hash sets all upper 32 bits.
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	    return deviceUuid.toString();
	}
}
