/*
 * Registers the logged-in user as an Android account and sets up calendar and contact syncing for
 * it. loggedInCardDAV reads the user id, password and domain from the bundle, removes stale
 * accounts when the stored mail domain differs from the entered one, and completes the user id
 * with a mail domain. It then saves the id and password in CaldavGlobalVar and either updates an
 * existing account with the same name and type and stops, or adds a new account, creates its
 * calendar and contact group, and schedules periodic syncs.
 */
package com.Miraria.GlobalGroupware.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.caldav.carddav.provider.ContactManager;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;
import com.Miraria.caldav.provider.CalendarProvider;

public class AddAccounter {

	/**
	 * Bundle keys shared with the caller that builds the login data.
	 */
	public static final String KEY_USER_ID = "u";
	public static final String KEY_PASS = "p";
	public static final String KEY_DOMAIN = "d";
	public static final String KEY_COOKIES = "c";
	public static final String KEY_HMAIL = "m";
	public static final String TOKEN_SEPARATER = "___";
	/**
	 * Auth token layout of domain, separator and mail key; domain "host" with a null mail key
	 * gives "host___null".
	 */
	public static final String TOKEN_FORMAT = "%s" + TOKEN_SEPARATER + "%s";
	/**
	 * Seconds in a minute; addPeriodicSync takes its period in seconds.
	 */
	private static final long A_MINUTE = 60L;
	
	
	
	public void loggedInCardDAV(Bundle data, Context context) {
		AppSetting appSetting = AppSetting.getInstance(context);
		final String accountType = context.getString(R.string.ACCOUNT_TYPE);

		final String name = data.getString(KEY_USER_ID);
		final String pass = data.getString(KEY_PASS);
		final String url = data.getString(KEY_DOMAIN);
		
		String domain = data.getString(KEY_DOMAIN);
		final String token = String.format(TOKEN_FORMAT, domain, data.getString(KEY_HMAIL));
		// get AccountManager and validate existing account
		final AccountManager manager = AccountManager
				.get(context.getApplicationContext());
		
		// When a mail domain is stored and is not "@" plus the entered domain, accounts already
		// named user@domain of this type are removed.
		if (appSetting != null && appSetting.getMailDomain() != null
				&& !appSetting.getMailDomain().equals("@" + url)) {
			String accountName = name + "@" + url;
			final Account[] accounts = manager.getAccounts();
			int i = 0;
			for (; i < accounts.length; i++) {
				Log.v("account  "+accounts[i].name +"account type  "+accounts[i].type );
				if (accounts[i].name.equals(accountName) && accounts[i].type.equals(accountType)) {
					manager.removeAccount(accounts[i], null, null);
				}
			}
		}

		// Append the mail domain (or "@" + domain) to the user id if it is missing
		if (appSetting != null && appSetting.getMailDomain() != null && !name.contains(appSetting.getMailDomain())) 
			data.putString(KEY_USER_ID, name + appSetting.getMailDomain());
		else if (!TextUtils.isEmpty(url) && !name.contains(url)) 
			data.putString(KEY_USER_ID, name + "@" + url);
		
		// The user id is final here: with mail domain "@corp" the id "user" became "user@corp";
		// with no stored mail domain and domain "host" it became "user@host". The password is
		// stored under that id.
		CaldavGlobalVar.addKeyPairValue(context,CaldavGlobalVar.username,data.getString(KEY_USER_ID));
		CaldavGlobalVar.addKeyPairValue(context,"domain", url);
		CaldavGlobalVar.addKeyPairValue(context,data.getString(KEY_USER_ID), pass);
		Account account = new Account(data.getString(KEY_USER_ID),accountType);
		Account[] accounts = manager.getAccounts();
		for (int i = 0; i < accounts.length; i++) {
			Log.v("account  "+accounts[i].name +"account type  "+accounts[i].type );
			// An existing account with the final id and this type only gets its token and password
			// refreshed when a domain is given, and the method returns before the calendar,
			// contacts and sync setup.
			if(accounts[i].name.equals(data.getString(KEY_USER_ID)) && accounts[i].type.equals(accountType))
			{
				if (url!=null && url.length() > 0) {
					manager.setAuthToken(account, accountType, token);
					manager.setPassword(account, pass);
				}
				return;
			}
		}
		
		
			// Added with the password and no user data.
			manager.addAccountExplicitly(account,pass, null);
		
		if (url != null && url.length() > 0) {

			// Store the domain/mail token
			manager.setAuthToken(account, accountType, token);
		}
		CaldavGlobalVar.addKeyPairValue(context,data.getString(KEY_USER_ID), pass);
		CalendarProvider provider = new CalendarProvider(context);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// A calendar is created only when returnCalendarId reports 0 for this account.
			if(provider.returnCalendarId(data.getString(KEY_USER_ID), accountType) == 0)
				provider.createNewCalendar(data.getString(KEY_USER_ID), accountType, context.getString(R.string.caldav_name), context.getString(R.string.caldav_displayName),context.getResources().getColor(R.color.gw_event_color));
		}
		//Create AddressBook
		
		ContactManager.ensureSampleGroupExists(context.getApplicationContext(), account);
		ContactManager.setAccountContactsVisibility(context.getApplicationContext(), account, true);
		Bundle bundle_sync = new Bundle();
		bundle_sync.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
		bundle_sync.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
		bundle_sync.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, false);
		bundle_sync.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_BACKOFF, false);
		bundle_sync.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS, false);
		bundle_sync.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false);
		
		// Contacts become syncable on every API level; calendar sync is set up only from API 14
		// on.
		ContentResolver.setIsSyncable(account, context.getString(R.string.AUTHORITY_CONTACT), 1);
		// The stored "con" interval is multiplied by 60, so it is treated as minutes: the default
		// 300 gives 18000 seconds, five hours.
		int timeInterval = Prefs.get(context.getApplicationContext()).getInt("con",300);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			ContentResolver.setIsSyncable(account, context.getString(R.string.AUTHORITY_CALENDAR), 1);
			ContentResolver.addPeriodicSync(account, context.getString(R.string.AUTHORITY_CALENDAR), bundle_sync, A_MINUTE*(timeInterval));
			ContentResolver.setSyncAutomatically(account, context.getString(R.string.AUTHORITY_CALENDAR), true);
		}
		ContentResolver.addPeriodicSync(account, context.getString(R.string.AUTHORITY_CONTACT), bundle_sync, A_MINUTE*(timeInterval));
		ContentResolver.setSyncAutomatically(account, context.getString(R.string.AUTHORITY_CONTACT), true);
		

		
	}
	
}
