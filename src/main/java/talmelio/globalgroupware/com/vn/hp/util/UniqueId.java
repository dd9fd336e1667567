/*
 * Builds a per-device UUID string from hash codes: the Android ID fills the high 64 bits, and the
 * telephony device ID and SIM serial fill the low 64.
 */
package talmelio.globalgroupware.com.vn.hp.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class UniqueId {
    public static String GetUniqueId(Context context)
    {

    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    final String tmDevice, tmSerial, androidId;
    // Concatenating with "" turns a null result into the text "null".
    tmDevice = "" + tm.getDeviceId();
    tmSerial = "" + tm.getSimSerialNumber();

    androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID);

    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
    String deviceId = deviceUuid.toString();
        return deviceId;
    }
}
