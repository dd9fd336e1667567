/*
 * On a broadcast, takes the "name" extra as a file path and hands a File for it to
 * ActivityUtils.shareFile along with the receiving context.
 */
package talmelio.globalgroupware.com.vn.hp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import talmelio.globalgroupware.com.vn.hp.util.ActivityUtils;

public class ShareImageReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getExtras().getString("name");
        ActivityUtils.shareFile(context, new File(name));
    }

}
