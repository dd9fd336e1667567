/*
 * Content provider over the local database that serves accounts, menu categories and a session
 * cursor, and lets callers clear or refill the ACCOUNT and CATEGORY tables. Reads go through the
 * URI matcher to the two adapters opened in onCreate, or to a fresh SessionValue. Writes ignore
 * the path and are chosen by query parameters on the URI instead. Each write takes the shared
 * DataBaseHelper writable database and wraps its SQL in the private beginTransaction,
 * setTransactionSuccessful and endTransaction helpers, which pick the framework transaction API or
 * raw SQL by platform version. After a write completes without throwing, observers of CONTENT_URI
 * or CONTENT_URI_MENU are notified.
 */
package com.Miraria.GlobalGroupware.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.database.AccountAdapter;
import com.Miraria.GlobalGroupware.database.DataBaseHelper;
import com.Miraria.GlobalGroupware.database.MenusAdapter;
import com.Miraria.GlobalGroupware.model.SessionValue;

import java.util.Arrays;
import java.util.HashSet;

public class GroupwareProvider extends ContentProvider {
	
	private static final String TAG = "AccountsProvider";
	
	private static final String AUTHORITY = "com.Miraria.globalgroupware.providers";
	private static final String ACCOUNT_BASE_PATH = "account";
	private static final String MENUS_BASE_PATH = "menus";
	private static final String SESSION_BASE_PATH = "session";
	public static final String DELETE_ALL_ACCOUNT = "delete_all_account";
	public static final String DELETE_ALL_MENUS = "delete_all_menus";
	public static final String INSERT_AN_ACCOUNT = "insert_an_account";
	public static final String INSERT_MENUS_ITEM = "insert_menus";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + ACCOUNT_BASE_PATH);
	public static final Uri CONTENT_URI_MENU = Uri.parse("content://" + AUTHORITY + "/" + MENUS_BASE_PATH);
	private static final int CODE_ACCOUNT = 1;
	private static final int CODE_MENUS = 2;
	private static final int CODE_SESSION = 3;
	/**
	 * Paths are registered without an id segment, so account/5 or menus/2 match nothing and query
	 * throws for them.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, ACCOUNT_BASE_PATH, CODE_ACCOUNT);
		URI_MATCHER.addURI(AUTHORITY, MENUS_BASE_PATH, CODE_MENUS);
		URI_MATCHER.addURI(AUTHORITY, SESSION_BASE_PATH, CODE_SESSION);
	}

    /**
     * Opened once in onCreate and used for reads and for the duplicate check in insertAnAccount;
     * the writes themselves reach the tables through the DataBaseHelper singleton.
     */
    private AccountAdapter accountAdapter;
    private MenusAdapter menusAdapter;

    @Override
    public boolean onCreate() {
        accountAdapter = new AccountAdapter(getContext());
        accountAdapter.open();
        menusAdapter = new MenusAdapter(getContext());
        menusAdapter.open();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = URI_MATCHER.match(uri);
		Log.v(TAG, "query : uriType = " + code);

        switch (code) {
			case CODE_ACCOUNT: {
				checkColumns(projection);
				Cursor cursor = accountAdapter.fetchAllAccounts();
				return cursor;
			}
			case CODE_MENUS: {
				Cursor cursor = menusAdapter.fetchAll();
				return cursor;
			}
			case CODE_SESSION: {
				Cursor cursor = new SessionValue().query(getContext());
				return cursor;
			}
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.v(TAG, "insert");
        int _code = URI_MATCHER.match(uri);
        String insertValue = uri.getQueryParameter(INSERT_AN_ACCOUNT);

        if (!TextUtils.isEmpty(insertValue)) {
        	return insertAnAccount(uri, values);
		}

        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String insertValue = uri.getQueryParameter(INSERT_MENUS_ITEM);
        if (!TextUtils.isEmpty(insertValue)) {
        	return insertListMenus(uri, values);
		} else return super.bulkInsert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, "delete GroupwareProvider");

        String deleteAccount = uri.getQueryParameter(DELETE_ALL_ACCOUNT);
        if (Boolean.parseBoolean(deleteAccount)) {
        	return clearAllAccount();
		}

		deleteAccount = uri.getQueryParameter(DELETE_ALL_MENUS);
		if (Boolean.parseBoolean(deleteAccount)) {
			return clearMenus();
		}

        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * A null projection passes; otherwise every requested name must be one of the three listed, so
     * {"_id", "PASSWORD"} throws while {"DOMAIN"} passes.
     */
    private void checkColumns(String[] projection) {
        String[] available = new String[] { "_id", "DOMAIN", "USER_ID" };
        if (projection != null) {
            HashSet requestedColumns = new HashSet(Arrays.asList(projection));
            HashSet availableColumns = new HashSet(Arrays.asList(available));

            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Deletes every ACCOUNT row inside a transaction and returns 0 rather than the number of rows
     * removed.
     */
    private int clearAllAccount() {
        SQLiteDatabase database = DataBaseHelper.getInstance(getContext()).getWritableDatabase();

        boolean success;
        beginTransaction(database);
        try {
			database.execSQL("DELETE FROM ACCOUNT");
			success = setTransactionSuccessful(database);
		} catch (Throwable e) {
            endTransaction(database, false);
            throw e;
        }
        endTransaction(database, success);

		getContext().getContentResolver().notifyChange(CONTENT_URI, null);

		return 0;
    }

	private int clearMenus() {
		SQLiteDatabase database = DataBaseHelper.getInstance(getContext()).getWritableDatabase();

		boolean success;
		beginTransaction(database);
		try {
			database.execSQL("DELETE FROM CATEGORY");
			success = setTransactionSuccessful(database);
		} catch (Throwable e) {
			endTransaction(database, false);
			throw e;
		}
		endTransaction(database, success);

		getContext().getContentResolver().notifyChange(CONTENT_URI_MENU, null);

		return 0;
	}
	
	/**
	 * The account row is added only if checkUserIdExist reports no match, checked inside the same
	 * transaction; either way observers are notified and the request URI is returned.
	 */
	private Uri insertAnAccount(Uri uri, ContentValues values){
		SQLiteDatabase database = DataBaseHelper.getInstance(getContext()).getWritableDatabase();
		
		boolean success;

		beginTransaction(database);
		try {
			if (!accountAdapter.checkUserIdExist(database, values)) {
				database.insert("ACCOUNT", null, values);
			}
			success = setTransactionSuccessful(database);
		} catch (Throwable e) {
			endTransaction(database, false);
			throw e;
		}
		endTransaction(database,success);
		
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		
		return uri;
	}

	/**
	 * The old rows are deleted and the new ones inserted in one transaction, so a failure part way
	 * rolls back to the previous menu. An empty array just empties the table and returns 0.
	 */
	private int insertListMenus(Uri uri, ContentValues[] values) {
		SQLiteDatabase database = DataBaseHelper.getInstance(getContext()).getWritableDatabase();
		boolean success;

		beginTransaction(database);
		try {
			database.delete("CATEGORY", null, null);
			for (int i = 0; i < values.length; i++) {
                database.insert("CATEGORY", null, values[i]);
            }
			success = setTransactionSuccessful(database);
		} catch (Throwable e) {
			endTransaction(database, false);
			throw e;
		}
		endTransaction(database,success);

		getContext().getContentResolver().notifyChange(CONTENT_URI_MENU, null);

		// The count is the array length, not the number of successful inserts;
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, so 5 values give 5 even
		// if one row is rejected.
		return values.length;
	}

	/**
	 * On Honeycomb and later the framework starts a non-exclusive (IMMEDIATE) transaction; older
	 * versions issue BEGIN IMMEDIATE directly, so both paths take the write lock at the start.
	 */
	private void beginTransaction(SQLiteDatabase database) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			database.beginTransactionNonExclusive();
		else database.execSQL("BEGIN IMMEDIATE");
	}

	/**
	 * Always returns true; on older versions there is nothing to mark, because endTransaction
	 * commits or rolls back with raw SQL chosen from this flag.
	 */
	private boolean setTransactionSuccessful(SQLiteDatabase database) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			database.setTransactionSuccessful();
		return true;
	}

	/**
	 * On newer versions the framework commits only if setTransactionSuccessful was called, so the
	 * success argument matters only on the older path, where it picks COMMIT or ROLLBACK.
	 */
	private void endTransaction(SQLiteDatabase database, boolean success) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			database.endTransaction();
		else database.execSQL(success ? "COMMIT" : "ROLLBACK");
	}

	/**
	 * Begins a transaction on the same shared writable database the write methods use; nothing in
	 * this method ends it.
	 */
	public void beginTransaction() {
		SQLiteDatabase database = DataBaseHelper.getInstance(getContext()).getWritableDatabase();
		beginTransaction(database);
	}

}
