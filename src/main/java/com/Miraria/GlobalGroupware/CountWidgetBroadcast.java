/*
 * Broadcast receiver that, for the widget action, only obtains the AppWidgetManager and logs. It
 * updates no widget, and it ignores every other action.
 */
package com.Miraria.GlobalGroupware;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CountWidgetBroadcast extends BroadcastReceiver {

    public CountWidgetBroadcast() {
    }

    @Override   
    public void onReceive(Context context, Intent intent) {
        android.util.Log.d("SONG", "ExmampleBroadcastReceiver");

        if (intent.getAction().equals("com.Miraria.GlobalGroupware_WIDGET")) {
          AppWidgetManager.getInstance(context);
          android.util.Log.d("SONG", "ok onREceive");
       }    
    }
}
