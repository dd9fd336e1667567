/*
 * Defines the app's SQLite schema and owns its single open helper. getInstance() creates one
 * DataBaseHelper for the process, and every adapter gets it before asking for a writable database.
 * When the database is first created, onCreate() builds all seven tables. When a stored database
 * has an older schema version, onUpgrade() drops those tables and rebuilds them, discarding their
 * rows.
 */
package com.Miraria.GlobalGroupware.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper 
{

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version. An
	 * existing version-19 database is rebuilt only if 19 gets a case in the switch below.
	 */
	private static final int	DATABASE_VERSION	= 19;
	private static final String	DATABASE_NAME		= "MiraRiaGroupware";
	
	private static DataBaseHelper instance;

	   /**
	     * getInstance should be used to create a new DataBaseHelper.
     */
	
    public static synchronized DataBaseHelper getInstance(Context context) {
    	  // Only the first call's Context is kept, and later calls return the same helper whatever
    	  // Context they pass. The method is synchronized so two threads cannot create two
    	  // helpers.
    	  if (instance == null) {
              instance = new DataBaseHelper(context);
    	  }
 		 return instance;
     }	
	
	private DataBaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private static final String	CATEGORY_CREATE_STATEMENT	= "CREATE TABLE CATEGORY "
																	+ "(_id integer primary key autoincrement,"
																	+ "name text not null, label text not null, state0 INTEGER not null, state1 INTEGER not null)";
	
	private static final String HOMEITEMS_CREATE_STATEMENT = "CREATE TABLE HOME_ITEM "
		+ "(_id integer primary key autoincrement,"
		+ "name text not null, num INTEGER not null, title text not null, show INTEGER not null)";
	
	private static final String	DOMAINS_CREATE_STATEMENT	= "CREATE TABLE DOMAINS "
																	+ "(_id integer primary key autoincrement,"
																	+ "domain text unique" +")";
	
	/**
	 * name is unique, so a second insert of the same name fails with a constraint error.
	 */
	private static final String	ID_CREATE_STATEMENT	= "CREATE TABLE user "
			+ "(_id integer primary key autoincrement,"
			+ "name text unique)";
	
	private static final String	ACCOUNT_CREATE_STATEMENT	= "CREATE TABLE ACCOUNT "
			+ "(_id integer primary key autoincrement,"
			+ "USER_ID text, "
			+ "DOMAIN text)";
	
	public static final String	NOTIFICATION_CREATE_STATEMENT	= "CREATE TABLE NOTIFICATION "
			+ "(_id integer primary key autoincrement, "
			+ "DATATYPE text, "
			+ "TIME text, "
			+ "NEW text, "
			+ "SENDER text, "
			+ "DOMAIN text, "
			+ "USER text, "
			+ "A_ID text, "
			+ "TITLE text)";
	
	private static final String MAIL_LIST_CREATE_STATEMENT = "CREATE TABLE MAIL_LIST "
			+ "(_id integer primary key autoincrement,"
			+ "mail text)";

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CATEGORY_CREATE_STATEMENT);
		
		db.execSQL(HOMEITEMS_CREATE_STATEMENT);
		
		db.execSQL(DOMAINS_CREATE_STATEMENT);
		
		db.execSQL(ID_CREATE_STATEMENT);
		
		db.execSQL(ACCOUNT_CREATE_STATEMENT);
		
		db.execSQL(NOTIFICATION_CREATE_STATEMENT);
		
		db.execSQL(MAIL_LIST_CREATE_STATEMENT);
	}

	private static final int VERSION_10 = 10;
	private static final int VERSION_11 = 11;
	private static final int VERSION_12 = 12;
	private static final int VERSION_13 = 13;
	private static final int VERSION_14 = 14;
	private static final int VERSION_15 = 15;
	private static final int VERSION_16 = 16;
	private static final int VERSION_17 = 17;
	private static final int VERSION_18 = 18;
	private static final int VERSION_19 = 19;
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{		
		Log.w(DataBaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

		// Every case falls through to the same drop-and-create block. An old version from 0
		// through 18 loses all seven tables and gets the current schema; for example, 12 to 19
		// runs the seven drops and then onCreate. An old version outside 0–18 matches no case and
		// changes nothing.
		switch (oldVersion){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case VERSION_10:
	        case VERSION_11:
	        case VERSION_12: 
	        case VERSION_13:
	        case VERSION_14:
	        case VERSION_15:
	        case VERSION_16: 
	        case VERSION_17:
	        case VERSION_18:
				// Older schemas are dropped and recreated
				db.execSQL("DROP TABLE IF EXISTS CATEGORY");
				db.execSQL("DROP TABLE IF EXISTS HOME_ITEM");
				db.execSQL("DROP TABLE IF EXISTS DOMAINS");
				db.execSQL("DROP TABLE IF EXISTS user");
				db.execSQL("DROP TABLE IF EXISTS ACCOUNT");
				db.execSQL("DROP TABLE IF EXISTS NOTIFICATION");
				db.execSQL("DROP TABLE IF EXISTS MAIL_LIST");
				// Recreating after the drops gives the tables exactly the definitions in onCreate.
				// The IF EXISTS drops let this run even when a table was missing from the older
				// schema.
				onCreate(db);
	}
	}
}
