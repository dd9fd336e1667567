/*
 * Keeps a list of unique names in the user table. open() gets the shared DataBaseHelper and its
 * writable database, and every other method except the loader works on that database. Duplicate
 * names are handled either by checking exist() before inserting or by catching the
 * unique-constraint exception and ignoring it. Reads come back as a Cursor placed on its first row
 * or as a SQLiteCursorLoader over FECHALL_SELECT.
 */
package com.Miraria.GlobalGroupware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;

// API with cursor loader
public class DBIdAdapter
{
	
	public static final String	FECHALL_SELECT	= "SELECT _id ,name FROM user";
	
	public static final String	CHECK_EXIST_QUERY	= "SELECT 1 from user where name =%s";

	public static final String	KEY_ROWID	= "_id";
	public static final String	KEY_NAME		= "name";

	public static final String	TAG			= "DatabaseCategoryAdapter";
	public static final String TABLE = "user";
    private DataBaseHelper m_DBHelper;
    private SQLiteDatabase m_Database;
    private Context m_Context;
    
    public DBIdAdapter(Context ctx){
    	this.m_Context = ctx;
	}

  public synchronized DBIdAdapter open(){
    	
		if (m_DBHelper == null) {
			m_DBHelper = DataBaseHelper.getInstance(m_Context.getApplicationContext());
		}

		m_Database = m_DBHelper.getWritableDatabase();

        return this;
    }

    public void deleteAll() {
            m_Database.delete(TABLE, null, null);
    }
    
    public boolean exist(String name) {
    	// The name is bound as a parameter rather than formatted into CHECK_EXIST_QUERY. Since the
    	// name column is unique, the count is 0 or 1.
    	Cursor c = m_Database.rawQuery("select 1 from user where name =?", new String[]{name});
    	boolean exits= (c.getCount() > 0);
    	c.close();
		return exits;
	}
    
	public void insertIfNotExist(String name) {
		if (!exist(name)) {
			ContentValues cv = createValue(name);
			m_Database.insert(TABLE, null, cv);
		}
	}
	
	 public void insertIdItem(String id)
		{
			try
			{
				ContentValues initialValues = createValue(id);
				// Inserting a name that already exists breaks the unique constraint. Any
				// SQLiteConstraintException raised is dropped and the table is left unchanged.
				m_Database.insert(TABLE, null, initialValues);
			}
			catch (SQLiteConstraintException e) 
			{
			}

		}
		
		   public SQLiteCursorLoader fetchAllViaCursorLoader() 
	      {

		        return new SQLiteCursorLoader(m_Context,m_DBHelper,FECHALL_SELECT, null);
		    }
		    
		    public Cursor fetchAllFavorite()
		    {
		    	
		    	Cursor mCursor = m_Database.query(TABLE, new String[] {KEY_ROWID,KEY_NAME},null, null, null, null, null);
		   
				mCursor.moveToFirst();
				return mCursor;
		    }
		    
		    public Cursor fetchId(long rowId) 
		    {
		    	
		    	// Returns the name for one row id, with the cursor on its first row; when no row
		    	// matches, the cursor is empty.
		    	Cursor mCursor =
		            m_Database.query(true, TABLE, new String[] {KEY_NAME},
		            		KEY_ROWID + " = " + rowId, null,
		                    null, null, null, null);
		        if (mCursor != null) {
		            mCursor.moveToFirst();
		        }
		        return mCursor;
		}
		    
		    
		    public boolean deleteId(long rowId) 
		    {
		        return m_Database.delete(TABLE, KEY_ROWID + "=" + rowId, null) > 0;
		    }
		    
		    private ContentValues createValue(String value) 
		    {
		        ContentValues initialValues = new ContentValues();
		        initialValues.put(KEY_NAME, value);
		        return initialValues;
		    }

		    public void close(){
		    }

}
