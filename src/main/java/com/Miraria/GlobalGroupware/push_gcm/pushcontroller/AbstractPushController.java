/*
 * Base for the push providers. It holds the context and the delegate that subclasses notify with
 * one of the REGISTER_PUSH_* codes, and declares the register, unregister, ignore and destroy
 * steps. The subclasses shown register a local broadcast receiver in their constructor, so destroy
 * must be called to remove it.
 */
package com.Miraria.GlobalGroupware.push_gcm.pushcontroller;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;

public abstract class AbstractPushController {

    protected Context mContext;
    protected PushControllerDelegate listener;

    abstract public void unregisterPushNotification();

    abstract public void registerPushNotification();

    abstract public void registerIgnorePushNotification();

    abstract public void destroy(Context context);

    AbstractPushController(Context ctx, PushControllerDelegate l) {
        mContext = ctx;
        listener = l;
    }
    /**
     * Collects the names of accounts whose type is "com.google". It returns an empty array when
     * there are none, which the controllers turn into REGISTER_PUSH__NO_ACCOUNT.
     */
    protected String[] getGoogleAccounts(Context context) {
        ArrayList<String> accontLst = new ArrayList<String>();
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (account.type.equals("com.google")) {
                accontLst.add(account.name);
            }
        }
        String[] accounNames = new String[accontLst.size()];
        accontLst.toArray(accounNames);
        return accounNames;
    }

    /**
     * Status codes passed to registerPushNotificationResponse.
     */
    public interface PushControllerDelegate {

        public static int REGISTER_PUSH_SUCCESS = 1;
        public static int REGISTER_PUSH_FAIL = 2;
        public static int REGISTER_PUSH__NO_ACCOUNT = 3;
        public static int REGISTER_PUSH_ACCOUNT_WRONG = 4;
        void registerPushNotificationResponse(int status);
    }
}
