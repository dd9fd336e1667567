/*
 * Broadcast receiver whose receive callback does nothing; its private helper builds a
 * ServiceManager from the given context and calls startService on it.
 */
package quang.pushnotification.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quang.pushnotification.base.ServiceManager;

public class AutoBootPush extends BroadcastReceiver {


    private void startServicePush(Context context) {
        ServiceManager serviceManager = new ServiceManager(context);
        serviceManager.startService();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
