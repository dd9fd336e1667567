/*
 * Manages the DOMAINS table, whose domain column is unique, through a writable database that
 * open() gets from the shared DataBaseHelper. open() must run first: every query and insert uses
 * the database it stores, and fetchAllViaCursorLoader needs the helper it sets. Inserts come in
 * two forms. One checks exist() before writing; the other lets SQLite reject duplicates and
 * swallows the constraint exception.
 */
package com.Miraria.GlobalGroupware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;

public class DBDomainAdapter
{
	
	public static final String	FECHALL_SELECT	= "SELECT _id ,domain FROM DOMAINS";
	
	public static final String	KEY_ROWID	= "_id";
	public static final String	KEY_DOMAIN_NAME		= "domain";

	public static final String	TAG			= "DatabaseCategoryAdapter";
	public static final String TABLE = "DOMAINS";
    private DataBaseHelper m_DBHelper;
    private SQLiteDatabase m_Database;
    private Context m_Context;
    
    public DBDomainAdapter(Context ctx){
    	this.m_Context = ctx;
	}

    /**
     * Open the shared database helper and obtain a writable database.
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     */
    public synchronized DBDomainAdapter open(){
    	
		if (m_DBHelper == null) {
			m_DBHelper = DataBaseHelper.getInstance(m_Context.getApplicationContext());
		}

		m_Database = m_DBHelper.getWritableDatabase();

        return this;
    }

    public void deleteAll() {
            m_Database.delete(TABLE, null, null);
    }
    
	public void insertIfNotExist(String domain) {
		// Checking first keeps a repeated domain from hitting the unique constraint: a second call
		// with the same name finds the existing row and inserts nothing.
		if (!exist(domain)) {
			ContentValues cv = createCategoryValue(domain);
			m_Database.insert(TABLE, null, cv);
		}

	}
	
	public boolean exist(String name) {
		Cursor mCursor =m_Database.rawQuery("select 1 from DOMAINS where domain=?", new String[]{name});
		boolean exist = (mCursor.getCount() > 0);
		mCursor.close();
		return exist;
	}

    public void insertDomainItem(String domain)
	{
		try
		{
			ContentValues initialValues = createCategoryValue(domain);
			m_Database.insert(TABLE, null, initialValues);
		} 
		catch (SQLiteConstraintException e) {
		}
	}
	
	   public SQLiteCursorLoader fetchAllViaCursorLoader() 
      {

	        // The loader runs FECHALL_SELECT against the helper set in open(). open() must
	        // therefore come first, or the helper passed here is null.
	        return new SQLiteCursorLoader(m_Context,m_DBHelper,FECHALL_SELECT, null);
	    }
	    
	    public Cursor fetchAllFavorite()
	    {
	    	
	    	Cursor mCursor = m_Database.query(TABLE, new String[] {KEY_ROWID,KEY_DOMAIN_NAME},null, null, null, null, null);
	   
			mCursor.moveToFirst();
			return mCursor;
	    }
	    
	    public Cursor fetchDomain(long rowId) 
	    {
	    	
	    	// The row id goes straight into the where clause as a number. Because _id is the
	    	// primary key, the distinct query returns at most one domain, and the cursor is placed
	    	// on it when found.
	    	Cursor mCursor =
	            m_Database.query(true, TABLE, new String[] {KEY_DOMAIN_NAME},
	            		KEY_ROWID + " = " + rowId, null,
	                    null, null, null, null);
	        if (mCursor != null) {
	            mCursor.moveToFirst();
	        }
	        return mCursor;
		}
	    
	    
	    public boolean deleteDomain(long rowId) 
	    {
	        // True when a row was removed; an id that matches no row gives false.
	        return m_Database.delete(TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	    }
	    
	    private ContentValues createCategoryValue(String value) 
	    {
	        ContentValues initialValues = new ContentValues();
	        initialValues.put(KEY_DOMAIN_NAME, value);
	        return initialValues;
	    }

	    public void close(){
	    }
	    
}
