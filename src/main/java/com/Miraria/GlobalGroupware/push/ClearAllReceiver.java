/*
 * Broadcast receiver that undoes screen-wake state: when it fires it re-enables the keyguard and
 * calls ManageWakeLock.releaseAll. setCancel arranges this through an AlarmManager alarm aimed
 * back at this receiver, and removeCancel cancels it; all static methods synchronize on the class.
 */
package com.Miraria.GlobalGroupware.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.ManageKeyguard;
import com.Miraria.GlobalGroupware.ManageWakeLock;

public class ClearAllReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("ClearAllReceiver: onReceive()");
        clearAll();
    }

    /**
     * With false the keyguard is left as it is and only the wake locks are released.
     */
    public static synchronized void clearAll(boolean clearKeyguard) {
        Log.v("ClearAllReceiver: clearAll(" + clearKeyguard + ")");
        if (clearKeyguard) ManageKeyguard.reenableKeyguard();
        ManageWakeLock.releaseAll();
    }

    public static synchronized void clearAll() {
        clearAll(true);
    }

    /**
     * Request code 0 and the same explicit intent give an equal PendingIntent on each call, which
     * lets removeCancel cancel the alarm setCancel scheduled.
     */
    private static PendingIntent getPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, ClearAllReceiver.class), PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * msLater is counted in seconds: 30 schedules the broadcast 30000 ms from now. Any earlier
     * alarm is removed first so only the latest schedule remains, and RTC_WAKEUP fires even while
     * the device sleeps.
     */
    public static synchronized void setCancel(Context context, int msLater) {
        removeCancel(context);
        Log.v("ClearAllReceiver: setCancel() for " + msLater + " seconds");
        ((AlarmManager)context.getSystemService(context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (msLater * 1000), getPendingIntent(context));
    }

    public static synchronized void removeCancel(Context context) {
        Log.v("ClearAllReceiver: removeCancel()");
        ((AlarmManager)context.getSystemService(context.ALARM_SERVICE)).cancel(getPendingIntent(context));
    }

}
