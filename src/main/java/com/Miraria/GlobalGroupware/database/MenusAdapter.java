/*
 * Keeps menu entries in the CATEGORY table, each holding a name, a label and two integer states.
 * Direct methods need open() first to get the shared writable database. The singleton from
 * getInstance() has no Context and reaches the same table through GroupwareProvider instead.
 * clearMenus sends a delete and updateMenuLists a bulk insert, each marked by a query parameter on
 * CONTENT_URI_MENU.
 */
package com.Miraria.GlobalGroupware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.Miraria.GlobalGroupware.login.model.MenuItemModel;
import com.Miraria.GlobalGroupware.providers.GroupwareProvider;

import java.util.List;

public class MenusAdapter 
{

	public static final String	KEY_NAME	= "name";
	public static final String	KEY_LABEL	= "label";
	public static final String	KEY_ROWID	= "_id";
	public static final String	KEY_STATE_0	= "state0";
	public static final String	KEY_STATE_1	= "state1";
	public static final String	TAG			= "DatabaseCategoryAdapter";
	public static final String TABLE = "CATEGORY";
    private DataBaseHelper m_DBHelper;
    private SQLiteDatabase m_Database;
    private Context m_Context;
    
    public MenusAdapter(Context ctx){
    	this.m_Context = ctx;
	}

    public synchronized MenusAdapter open(){
    	
		if (m_DBHelper == null) {
			 m_DBHelper = DataBaseHelper.getInstance(m_Context.getApplicationContext());
		}
		m_Database = m_DBHelper.getWritableDatabase();
		
        return this;
    }

    public void deleteAll() {
            m_Database.delete(TABLE, null, null);
    }
    
    public void insert(ContentValues cv) {
            m_Database.insert(TABLE, null, cv);
    }
    
	public void insertCategory(String mail, String status, int[] iconStatus)
	{
		// iconStatus must hold at least two values: index 0 becomes state0 and index 1 becomes
		// state1. For example, an array of {3, 7} stores state0=3 and state1=7.
		ContentValues initialValues = createCategoryValue(mail, status, iconStatus[0], iconStatus[1]);
		m_Database.insert(TABLE, null, initialValues);
		
	}
	
    public Cursor fetchAll()
    {
    	
    	Cursor mCursor = m_Database.query(TABLE, new String[] {KEY_ROWID,KEY_NAME,KEY_LABEL,KEY_STATE_0,KEY_STATE_1}, null, null, null, null, null);
   
		mCursor.moveToFirst();
		return mCursor;
    }
    
    private ContentValues createCategoryValue(String mail, String status, int state0, int state1) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, mail);
        initialValues.put(KEY_LABEL, status);
        initialValues.put(KEY_STATE_0, state0);
        initialValues.put(KEY_STATE_1, state1);
        return initialValues;
    }
    
    private MenusAdapter(){}
    
    private static MenusAdapter instance;
    /**
     * Creates the shared instance on the first call through the private constructor. It holds no
     * Context, which clearMenus and updateMenuLists take as an argument.
     */
    public static MenusAdapter getInstance()
    {
    	if(instance==null)
    		instance = new MenusAdapter();
    	
    	return instance;
    }
    
    public void clearMenus(Context context)
    {
    	Uri mMenusUri = GroupwareProvider.CONTENT_URI_MENU.buildUpon().appendQueryParameter("delete_all_menus",
    			"true").build();
    	
    	context.getContentResolver().delete(mMenusUri, null, null);
    	
    }
    
    public void updateMenuLists(Context context, List<MenuItemModel> menus)
    {
    	// Builds one ContentValues per menu, in list order. The off icon goes to state0 and the on
    	// icon to state1, the same layout insertCategory uses. An empty list sends a zero-length
    	// array.
    	ContentValues[] cvs = new ContentValues[menus.size()];
    	
    	for(int i=0;i<menus.size();i++)
    	{
    		MenuItemModel item = menus.get(i);
    		ContentValues cv = new ContentValues();
    		
	        cv.put(MenusAdapter.KEY_NAME, item.getName());
	        cv.put(MenusAdapter.KEY_LABEL, item.getTitle());
	        cv.put(MenusAdapter.KEY_STATE_0, item.getOffIcon());
	        cv.put(MenusAdapter.KEY_STATE_1, item.getOnIcon());
	        
	        cvs[i] = cv;
    	}
    	
    	Uri mMenusUri = GroupwareProvider.CONTENT_URI_MENU.buildUpon().appendQueryParameter("insert_menus",
    			"true").build();
    	
    	// The whole array goes to the provider in one bulkInsert call on the URI marked
    	// insert_menus=true.
    	context.getContentResolver().bulkInsert(mMenusUri,cvs);
    	
    }

    public void close(){
    }
    
}
