/*
 * Broadcast receiver that defines an action name and an extra key for login broadcasts. On receipt
 * it reads the boolean extra named by LOGIN, which is false when that key is absent.
 */
package talmelio.globalgroupware.com.vn.hp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver {

    public final static String ACTION_LOGIN = "talmelio.globalgroupware.com.vn.hp.login";
    public final static String LOGIN = "login";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean sessionExpire = intent.getExtras().getBoolean(LOGIN);
    }

}
