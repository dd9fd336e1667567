/*
 * Runs calendar sync for an account through the Android sync framework: the service hands the
 * framework the binder of one shared adapter, whose onPerformSync calls performSync. When a
 * network is up, performSync builds a Requestor from the account name and its stored password and
 * lets Syncing run; Syncing pushes locally new, deleted and changed events and then pulls events
 * from the server. Each failure ends as one increment of a parse or I/O counter in the SyncResult.
 */
package com.Miraria.caldav.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.Miraria.caldav.helper.Requestor;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import net.fortuna.ical4j.data.ParserException;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CalendarSyncService extends Service {

	/**
	 * Static, so every instance of this service hands out the binder of the same adapter; it is
	 * built only on the first onCreate.
	 */
	private static SyncAdapterImpl sSyncAdapter = null;
	/**
	 * Replaced on each online performSync call and passed on to Syncing.
	 */
	private static Requestor requestor;

	@Override
	public void onCreate() {
		super.onCreate();
		if (sSyncAdapter == null)
			sSyncAdapter = new SyncAdapterImpl(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// onCreate runs before onBind in the service lifecycle, so the shared adapter is already
		// set here.
		return sSyncAdapter.getSyncAdapterBinder();
	}

	public static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
		Context context;
		ContentResolver resolver;
		SharedPreferences preferences;
		public static final String LAST_SYNC = "last_sync";
		public static final String SERVER_LAST_SYNC = "server_last_sync";
		private AccountManager accountManager;

		public SyncAdapterImpl(Context context) {
			// The second argument makes the framework base class handle initialize requests itself
			// by marking the account syncable.
			super(context, true);
			this.context = context;
			this.resolver = context.getContentResolver();
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			accountManager = AccountManager.get(context.getApplicationContext());
		}

		@Override
		public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
				SyncResult syncResult) {

			// Every failure is printed and counted in syncResult, so the framework gets an error
			// count from a run.
			try {
				performSync(account, context, accountManager);

			} catch (DOMException e) {
				syncResult.stats.numParseExceptions++;
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				syncResult.stats.numParseExceptions++;
				e.printStackTrace();
			} catch (SAXException e) {
				syncResult.stats.numParseExceptions++;
				e.printStackTrace();
			} catch (IOException e) {
				syncResult.stats.numIoExceptions++;
				e.printStackTrace();
			} catch (ParserException e) {
				syncResult.stats.numParseExceptions++;
				e.printStackTrace();
			} catch (NumberFormatException e) {
				syncResult.stats.numParseExceptions++;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				syncResult.stats.numParseExceptions++;
				e.printStackTrace();
			} catch (RuntimeException e) {
				syncResult.stats.numIoExceptions++;
				e.printStackTrace();
			} catch (Exception e) {
				syncResult.stats.numIoExceptions++;
				e.printStackTrace();
			}
		}

	}

	public static void performSync(Account account, Context context, AccountManager manger)
			throws ParserConfigurationException, SAXException, IOException, DOMException, ParserException,
			ConnectTimeoutException {

		// Without a network it returns at once, so the run ends with no error counted.
		if (CaldavGlobalVar.isConnectedToInternet(context)) {
			requestor = new Requestor(account.name, manger.getPassword(account), context);
			// The sync itself runs inside the Syncing constructor; a run that failed is reported as
			// an IOException, so onPerformSync counts it.
			if (!Syncing.getInstance(requestor, context, account.name).synced)
				throw new IOException("calendar sync failed");
		}

	}
}
