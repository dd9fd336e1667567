/*
 * Stores a list of mail addresses in the MAIL_LIST table. open() sets the shared helper and the
 * writable database. It must come before both direct access and fetchAllViaCursorLoader, which
 * hands the helper to the loader. insert() writes every address of a WhiteListModel inside one
 * transaction through insertItem().
 */
package com.Miraria.GlobalGroupware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Miraria.GlobalGroupware.mail.models.WhiteListModel;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;

public class MailItemsAdapter 
{

	public static final String TABLE = "MAIL_LIST";
	public static final String COLUMN_EMAIL = "mail";
    public static final String COLUMN__ROWID = "_id";

	public static final String TAG = "DatabaseCategoryAdapter";
    private DataBaseHelper m_DBHelper;
    private SQLiteDatabase m_Database;
    private Context m_Context;
    
	public static final String FECHALL_SELECT = "SELECT _id ,mail FROM MAIL_LIST";

	public MailItemsAdapter(Context ctx){
    	this.m_Context = ctx;
	}

	  public SQLiteCursorLoader fetchAllViaCursorLoader() 
      {
        return new SQLiteCursorLoader(m_Context,m_DBHelper,FECHALL_SELECT, null);

    }
	  
    public synchronized MailItemsAdapter open(){

		if (m_DBHelper == null) {
			m_DBHelper = DataBaseHelper.getInstance(m_Context.getApplicationContext());
		}

		m_Database = m_DBHelper.getWritableDatabase();

        return this;
    }



    public void deleteAll() {
            m_Database.delete(TABLE, null, null);
    }
    
    public void insert(WhiteListModel model)
    {
    	// With three addresses, the three inserts commit together. If one throws, endTransaction
    	// runs without the success mark and all three are rolled back. A null model or list
    	// commits an empty transaction.
    	m_Database.beginTransaction();
    	try
    	{
    		if(model!=null&&model.getAddrlist()!=null)
    		for(String mail : model.getAddrlist())
    			insertItem(mail);
    		
    		 m_Database.setTransactionSuccessful();
    	 } finally
    	 {
    		 m_Database.endTransaction();
    	 }
    	
    }
    
	public void insertItem(String mail)
	{
		ContentValues initialValues = createCategoryValue(mail);
		// MAIL_LIST has no unique constraint, so the same address inserted twice gives two rows.
		m_Database.insert(TABLE, null, initialValues);
	}
	
    public Cursor fetchAll()
    {
    	
    	Cursor mCursor = m_Database.query(TABLE, new String[] {COLUMN__ROWID,COLUMN_EMAIL}, null, null, null, null, null);
   
		// The cursor is left on the first row, or moveToFirst returns false for an empty table;
		// the caller closes it.
		mCursor.moveToFirst();
		return mCursor;
    }    

    private ContentValues createCategoryValue(String value) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_EMAIL, value);
        return initialValues;
    }

    public void close(){
    }
    
}
