package com.Miraria.caldav;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.login.AddAccountActivity;
import com.Miraria.caldav.service.AccountAuthenticatorService;
import com.Miraria.caldav.service.CalendarSyncService;
import com.Miraria.caldav.service.ContactSyncService;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * Test help for the sync account: the device's calendar and contacts providers (Robolectric has none;
 * these keep rows in SQLite the way the platform's do for a sync adapter: dirty and deleted flags,
 * the account of an event's calendar), a seed user's calendar and address book of a test's own (the
 * stand-in is shared by all tests), signing up the sync account, and running a sync adapter
 * the way the sync framework does (bind, startSync, wait for onFinished).
 */
final class Device {
	/** The providers of the running test (closed when the next one starts). */
	private static final List<Tables> providers = new ArrayList<Tables>();

	private Device() {
	}

	/**
	 * A new process: the services' adapters and authenticator (static, made with a context) are made
	 * again, and the device's calendar and contacts start empty.
	 */
	static void freshProcess() throws Exception {
		clear(CalendarSyncService.class, "sSyncAdapter");
		clear(ContactSyncService.class, "sSyncAdapter");
		clear(AccountAuthenticatorService.class, "sAccountAuthenticator");
		for (Tables t : providers) {
			t.db.close();
		}
		providers.clear();
		providers.add(Robolectric.buildContentProvider(Calendar.class).create(CalendarContract.AUTHORITY).get());
		providers.add(Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get());
	}

	private static void clear(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * A seed user with a new calendar and a new address book of their own, chosen for device sync (so
	 * that what earlier tests left to the user is not synced).
	 */
	static String user(String id) {
		Store store = SignedIn.server.store();
		JsonObject calendar = new JsonObject();
		calendar.addProperty("owner", id);
		calendar.addProperty("name", "Sync calendar");
		calendar.addProperty("isuse", 1);
		calendar.addProperty("tzone", "+09:00");
		calendar.addProperty("czone", "Asia/Seoul");
		choose("calendar_sync", id, "u" + store.account(id).no + "_c" + store.add("calendar_folder", calendar).get("id").getAsString());
		JsonObject book = new JsonObject();
		book.addProperty("owner", id);
		book.addProperty("name", "Sync book");
		choose("addrbook_sync", id, store.add("addrbook_folder", book).get("id").getAsString());
		return id;
	}

	/** Sets the user's choice of calendars or books for device sync (as their sync screens save it). */
	static void choose(String kind, String user, String gubun) {
		for (JsonObject old : SignedIn.server.items(kind)) {
			if (user.equals(old.get("owner").getAsString())) {
				SignedIn.server.store().remove(kind, old.get("id").getAsString());
			}
		}
		JsonObject chosen = new JsonObject();
		chosen.addProperty("owner", user);
		chosen.addProperty("gubun", gubun);
		SignedIn.server.store().add(kind, chosen);
	}

	/** The id of the user's newest calendar or address book (kind "calendar_folder" or "addrbook_folder"). */
	static String folder(String kind, String user) {
		String id = null;
		for (JsonObject f : SignedIn.server.items(kind)) {
			id = user.equals(f.get("owner").getAsString()) ? f.get("id").getAsString() : id;
		}
		return id;
	}

	/** An event of the user's calendar as the calendar endpoints keep it, on a day of the seed's December (moved as its dates are), hours start-end. */
	static JsonObject event(String user, String subject, int day, int start, int end) {
		JsonObject e = new JsonObject();
		String date = SignedIn.moved(String.format("2026.12.%02d", day));
		e.addProperty("owner", user);
		e.addProperty("folder", folder("calendar_folder", user));
		e.addProperty("subject", subject);
		e.addProperty("location", "Room " + day);
		e.addProperty("allday", 0);
		e.addProperty("startdate", date);
		e.addProperty("enddate", date);
		e.addProperty("starthour", start);
		e.addProperty("startmin", 0);
		e.addProperty("endhour", end);
		e.addProperty("endmin", 0);
		e.addProperty("dtstart", date.replace(".", "") + String.format("T%02d0000", start));
		e.addProperty("dtend", date.replace(".", "") + String.format("T%02d0000", end));
		e.addProperty("rtype", 0);
		e.addProperty("rrule", "");
		e.addProperty("country_zone", "Asia/Seoul");
		return SignedIn.server.store().add("calendar", e);
	}

	/** The stand-in's event of this subject in the user's newest calendar, or null. */
	static JsonObject stored(String user, String subject) {
		JsonObject found = null;
		for (JsonObject e : SignedIn.server.items("calendar")) {
			boolean mine = folder("calendar_folder", user).equals(e.get("folder").getAsString());
			found = mine && subject.equals(e.get("subject").getAsString()) ? e : found;
		}
		return found;
	}

	/** The device's event of this title that is not deleted, or null. */
	static ContentValues onDevice(String title) {
		List<ContentValues> rows = rows(CalendarContract.Events.CONTENT_URI, "title = ? AND deleted = 0", title);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The sync account screen (as the authenticator or settings open it), the user signed in. */
	static ActivityController<AddAccountActivity> accountScreen(String user, Intent intent) throws Exception {
		SignedIn.as(user, user + "123");
		freshProcess();
		return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().visible();
	}

	/** Types the password on the sync account screen and saves; waits for the stand-in's answer. */
	static void signUp(AddAccountActivity screen, String password) throws Exception {
		((EditText) screen.findViewById(R.id.password)).setText(password);
		int before = SignedIn.server.requests().size();
		shadowOf(screen).clickMenuItem(R.id.menuSave);
		SignedIn.waitForRequest("PROPFIND /caldav/", before);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Authen");
			}
		});
	}

	/** The user's sync account, added on its screen. */
	static Account account(String user) throws Exception {
		AddAccountActivity screen = accountScreen(user, new Intent(app(), AddAccountActivity.class)).get();
		signUp(screen, user + "123");
		return AccountManager.get(screen).getAccountsByType(screen.getString(R.string.ACCOUNT_TYPE))[0];
	}

	/** The running app. */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Switches the device's network off (false) or on (true). */
	static void online(boolean on) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * The calendar provider tells of a change (as the device's does after the user's edit): the
	 * receivers the manifest names for it get it (Robolectric registers them by action only, and this
	 * intent carries the calendar's URI).
	 */
	static void calendarChanged() throws Exception {
		Intent changed = new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI);
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(changed, 0);
		if (receivers.isEmpty()) {
			throw new AssertionError("no receiver for " + changed);
		}
		for (ResolveInfo r : receivers) {
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app(), changed);
		}
		SignedIn.idle(100);
	}

	/** Runs the sync adapter of the service for the account the way the sync framework does. */
	static void sync(Class<? extends Service> service, Account account, String authority) throws Exception {
		Intent bind = new Intent("android.content.SyncAdapter");
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
				Robolectric.buildService(service, bind).create().get().onBind(bind));
		final CountDownLatch done = new CountDownLatch(1);
		ShadowBinder.setCallingUid(Process.SYSTEM_UID); // startSync answers the system only
		adapter.startSync(new ISyncContext.Stub() {
			@Override
			public void sendHeartbeat() {
			}

			@Override
			public void onFinished(SyncResult r) {
				done.countDown();
			}
		}, authority, account, new Bundle());
		ShadowBinder.setCallingUid(Process.myUid());
		if (!done.await(30, TimeUnit.SECONDS)) {
			throw new AssertionError("sync did not finish");
		}
		SignedIn.idle(50);
	}

	/** The rows of a device table (content URI) matching the selection. */
	static List<ContentValues> rows(Uri uri, String selection, String... args) {
		List<ContentValues> out = new ArrayList<ContentValues>();
		Cursor c = app().getContentResolver().query(uri, null, selection, args, null);
		while (c.moveToNext()) {
			ContentValues v = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, v);
			out.add(v);
		}
		c.close();
		return out;
	}

	/** Rows kept in SQLite; a provider names its tables and how a caller that is no sync adapter marks them. */
	abstract static class Tables extends ContentProvider {
		SQLiteDatabase db;

		abstract String[] schema();

		/** The table (or view) read for a path's first segment. */
		String source(String table) {
			return table;
		}

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			for (String sql : schema()) {
				db.execSQL(sql);
			}
			return true;
		}

		static boolean bySyncAdapter(Uri uri) {
			return "true".equals(uri.getQueryParameter("caller_is_syncadapter"));
		}

		static String where(Uri uri, String selection) {
			String id = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
			String byId = id == null ? null : "_id = " + Long.parseLong(id);
			return byId == null ? selection : selection == null ? byId : "(" + selection + ") AND " + byId;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String table = uri.getPathSegments().get(0);
			String where = where(uri, selection);
			String account = uri.getQueryParameter("account_name");
			if (account != null && table.equals("raw_contacts")) {
				String mine = "account_name = " + DatabaseUtils.sqlEscapeString(account);
				where = where == null ? mine : "(" + where + ") AND " + mine;
			}
			return db.query(source(table), projection, where, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getPathSegments().get(0), null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * The device calendar: calendars and events; an event is read with its calendar's account. A change
	 * by the user (no sync adapter) marks the event dirty; the user's delete of a synced event marks it
	 * deleted (and dirty) until its sync adapter deletes it.
	 */
	public static class Calendar extends Tables {
		@Override
		String[] schema() {
			return new String[] {
					"CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
							+ " name TEXT, calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER,"
							+ " sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT)",
					"CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
							+ " description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT,"
							+ " allDay INTEGER DEFAULT 0, eventTimezone TEXT, eventStatus INTEGER, rrule TEXT, exdate TEXT, organizer TEXT,"
							+ " _sync_id TEXT, sync_data1 TEXT, sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT,"
							+ " sync_data5 TEXT, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, original_id INTEGER,"
							+ " originalInstanceTime INTEGER)" };
		}

		@Override
		String source(String table) {
			return table.equals("events") ? "(SELECT e.*, c.account_name, c.account_type FROM events e"
					+ " LEFT JOIN calendars c ON e.calendar_id = c._id)" : table;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (!bySyncAdapter(uri) && uri.getPathSegments().get(0).equals("events")) {
				values.put("dirty", 1);
			}
			return super.insert(uri, values);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			if (!bySyncAdapter(uri) && uri.getPathSegments().get(0).equals("events")) {
				values.put("dirty", 1);
			}
			return super.update(uri, values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			if (bySyncAdapter(uri) || !uri.getPathSegments().get(0).equals("events")) {
				return super.delete(uri, selection, args);
			}
			String where = where(uri, selection);
			int n = db.delete("events", "(" + where + ") AND (_sync_id IS NULL OR _sync_id = '')", args);
			ContentValues gone = new ContentValues();
			gone.put("deleted", 1);
			gone.put("dirty", 1);
			return n + db.update("events", gone, where, args);
		}
	}

	/** The device contacts: raw contacts of an account, their data rows, groups and settings. */
	public static class Contacts extends Tables {
		@Override
		String[] schema() {
			StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " raw_contact_id INTEGER, mimetype TEXT, data_sync1 TEXT");
			for (int i = 1; i <= 15; i++) {
				data.append(", data").append(i);
			}
			return new String[] {
					"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
							+ " sourceid TEXT, sync1 TEXT, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
							+ " version INTEGER DEFAULT 1)",
					data.append(")").toString(),
					"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
							+ " title TEXT, group_is_read_only INTEGER)",
					"CREATE TABLE settings (account_name TEXT, account_type TEXT, ungrouped_visible INTEGER,"
							+ " PRIMARY KEY (account_name, account_type) ON CONFLICT REPLACE)" };
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			if (!uri.getPathSegments().get(0).equals("raw_contacts")) {
				return super.delete(uri, selection, args);
			}
			String where = where(uri, selection);
			if (!bySyncAdapter(uri)) {
				ContentValues gone = new ContentValues();
				gone.put("deleted", 1);
				gone.put("dirty", 1);
				return db.update("raw_contacts", gone, where, args);
			}
			db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + where + ")", args);
			return db.delete("raw_contacts", where, args);
		}
	}
}
