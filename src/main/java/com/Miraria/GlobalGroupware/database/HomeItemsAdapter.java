/*
 * Stores and reads rows of the HOME_ITEM table, each holding a name, a number, a title and a show
 * flag. A caller must call open() to get the shared writable database before any other method, and
 * close() keeps it open. Rows are written one at a time by insertHomeItem and read back either all
 * together or by row id.
 */
package com.Miraria.GlobalGroupware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class HomeItemsAdapter
{
	
	public static final String KEY_NAME = "name";
	public static final String KEY_NUM = "num";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SHOW = "show";
	public static final String KEY_ROWID = "_id";

	public static final String	TAG			= "DatabaseCategoryAdapter";
	public static final String TABLE = "HOME_ITEM";
    private DataBaseHelper m_DBHelper;
    private SQLiteDatabase m_Database;
    private Context m_Context;
    
    public HomeItemsAdapter(Context ctx){
    	this.m_Context = ctx;
	}

    public synchronized HomeItemsAdapter open(){
    	
		if (m_DBHelper == null) {
			m_DBHelper = DataBaseHelper.getInstance(m_Context.getApplicationContext());
		}

		m_Database = m_DBHelper.getWritableDatabase();

        return this;
    }

    public void deleteAll() {
            m_Database.delete(TABLE, null, null);
    }
    
	public void insertHomeItem(String name, int num, String title, boolean show)
	{
		// The table declares all four columns not null, so a null name or title makes insert
		// return -1 instead of adding the row.
		ContentValues initialValues = createCategoryValue(name, num, title, show);
		m_Database.insert(TABLE, null, initialValues);
	}
	
    public Cursor fetchAllFavorite()
    {
    	
    	Cursor mCursor = m_Database.query(TABLE, new String[] {KEY_ROWID,KEY_NAME,KEY_TITLE,KEY_NUM,KEY_SHOW},null, null, null, null, null);
   
		mCursor.moveToFirst();
		return mCursor;
    }
    
    public Cursor fetchFavorite(long rowId) 
    {
    	 
    	Cursor mCursor =
            m_Database.query(true, TABLE, new String[] {KEY_NAME, KEY_TITLE,KEY_NUM,KEY_SHOW},
            		KEY_ROWID + " = " + rowId, null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
	}
    
    
    /**
     * Removes the HOME_ITEM row with that _id and reports whether one was deleted.
     */
    public boolean deleteCategory(long rowId) 
    {
        return m_Database.delete(TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    private ContentValues createCategoryValue(String name, int num, String title, boolean show) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_NUM, num);
        initialValues.put(KEY_TITLE, title);
        // SQLite has no boolean type, so show is stored as 1 for true and 0 for false.
        initialValues.put(KEY_SHOW, show?1:0);
        return initialValues;
    }

    public void close(){
    }
    
}
