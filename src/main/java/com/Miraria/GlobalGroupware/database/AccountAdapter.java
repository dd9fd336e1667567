/*
 * Reads and writes the ACCOUNT table, which holds pairs of user id and domain, in two ways. An
 * instance built with a Context must call open() before any direct query, insert or delete; open()
 * fetches the shared DataBaseHelper and a writable database, and close() leaves that connection
 * open. The instance from getInstance() holds no Context. Its clearAccount, insertAnAccount and
 * checkUserIdExist methods therefore take a Context or a database as an argument, and the first
 * two send their requests through the ContentResolver to GroupwareProvider URIs.
 */
package com.Miraria.GlobalGroupware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.Miraria.GlobalGroupware.providers.GroupwareProvider;

public class AccountAdapter
{
	
	public static final String TABLE = "ACCOUNT";
	public static final String COLUMN_USER_ID = "USER_ID";
	public static final String COLUMN_DOMAIN = "DOMAIN";
    public static final String COLUMN_ID = "_id";

	
	public static final String TAG = "DatabaseCategoryAdapter";
    private DataBaseHelper m_DBHelper;
    private SQLiteDatabase m_Database;
    private Context m_Context;
    
    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */    
    public AccountAdapter(Context ctx){
    	this.m_Context = ctx;
	}

    /**
     * Open the shared database helper and obtain a writable database.
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     */
    public synchronized AccountAdapter open(){
    	
		if (m_DBHelper == null) {
			m_DBHelper = DataBaseHelper.getInstance(m_Context.getApplicationContext());
		}

		m_Database = m_DBHelper.getWritableDatabase();

        return this;
    }

    public void close(){
    }
    
    public int deleteAll() {
    	return m_Database.delete(TABLE, null, null);
 	}
    
	/**
	 * Returns false without querying when the values carry no USER_ID. Otherwise it returns true
	 * when at least one ACCOUNT row has that id; the table puts no unique constraint on the
	 * column, so the count can exceed one.
	 */
	public boolean exist(ContentValues cv) {
		
		String userId = cv.getAsString(COLUMN_USER_ID);
		
		if(userId != null)
		{
			Cursor c =m_Database.rawQuery("select 1 from ACCOUNT where USER_ID =?", new String[]{userId});
			boolean exist = (c.getCount() > 0);
			c.close();
			
			return exist;
		}
		
		return false;
	}

	public boolean exist(String userId) {
		
		Cursor c =m_Database.rawQuery("select 1 from ACCOUNT where USER_ID =?", new String[]{userId});
		boolean exist = (c.getCount() > 0);
		c.close();
		
		return exist;
	}
	
    public long insertIdItem(ContentValues cv)
	{
    	long id = 0;
    	try
    	{
			// SQLiteDatabase.insert returns the new row id, or -1 when the row cannot be written;
			// 0 comes back only if a SQLiteConstraintException reaches the catch below.
			id = m_Database.insert(TABLE, null, cv);
    	}
    	catch(SQLiteConstraintException e)
    	{
    		e.printStackTrace();
    	}
		return id;
	}
    
    public Cursor fetchAllAccounts() {

        Cursor mCursor = m_Database.query(TABLE, new String[] { COLUMN_ID, COLUMN_USER_ID, COLUMN_DOMAIN }, null, null, null, null, null);

        // Puts the cursor on the first row. With no accounts, moveToFirst returns false and the
        // empty cursor is still returned; the caller must close it.
        mCursor.moveToFirst();
		return mCursor;
    }
    
    public static ContentValues createValue(String userId, String domain) 
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId);
    	values.put(COLUMN_DOMAIN, domain);
        return values;
    }

     // Singleton instance Model Manager Class
	private static AccountAdapter instance;
	private AccountAdapter(){}
	
	/**
	 * Creates the shared instance on the first call through the private constructor, so it has no
	 * Context or database of its own.
	 */
	public static AccountAdapter getInstance() {
		if (instance == null) {
			instance = new AccountAdapter();
		}
		return instance;
	}
	
	public void clearAccount(Context context)
	{
		// Appends delete_all_account=true to the provider's base URI. No selection is passed, so
		// the provider decides for that URI which rows are removed.
		Uri mAccountUri = GroupwareProvider.CONTENT_URI.buildUpon().appendQueryParameter(
				"delete_all_account", "true")
				.build();
		
		context.getContentResolver().delete(mAccountUri, null, null);
	}
	
	public void insertAnAccount(Context context,ContentValues values)
	{
		Uri mAccountUri = GroupwareProvider.CONTENT_URI.buildUpon().appendQueryParameter(
				"insert_an_account", "true").build();

		context.getContentResolver().insert(mAccountUri, values);
	}
	
	public boolean checkUserIdExist(SQLiteDatabase db,ContentValues values)
	{
		String userId = values.getAsString(AccountAdapter.COLUMN_USER_ID);
		Cursor c = null;
		try {
			c = db.query(AccountAdapter.TABLE, null, AccountAdapter.COLUMN_USER_ID + "= ?", new String[] { userId }, null, null, null);
			// An empty result, where moveToFirst fails, gives false. The finally block closes the
			// cursor on both return paths.
			if (c != null && c.moveToFirst()) {
				return (c.getCount() > 0);
			} else
				return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}
}
