/*
 * Stores received push notifications in the SQLite table NOTIFICATION and reads them back as
 * ListHistoryPush pages or as a ListTypePush of categories. A caller builds the adapter with a
 * Context and calls open(), which fetches the shared DataBaseHelper and a writable database; every
 * other instance method uses that database. insert stamps each row with the domain and user
 * currently held by AppSetting, and the account fetches filter on the same pair, so each login
 * sees only its own history. The category fetch merges types that differ only by letter case and
 * turns each one into display text through NotificationUtil.
 */
package com.Miraria.GlobalGroupware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.Miraria.GlobalGroupware.AppSetting;

import quang.pushnotification.base.model.ListHistoryPush;
import quang.pushnotification.base.model.ListTypePush;
import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.base.model.TypePushModel;
import quang.pushnotification.util.NotificationUtil;

public class NotificationAdapter {
    public static final String TAG = "DatabaseCategoryAdapter";
    // All the column's key
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "TITLE";
    public static final String COLUMN_NEW = "NEW";
    public static final String COLUMN_TYPE = "DATATYPE";
    public static final String COLUMN_SENDER = "SENDER";
    /**
     * Stored as the long from get_time(); the account fetches sort on it, newest first.
     */
    public static final String COLUMN_TIME = "TIME";
    public static final String COLUMN_DOMAIN = "DOMAIN";
    /**
     * DOMAIN and USER together form the account key that insert writes and the account fetches
     * match on.
     */
    public static final String COLUMN_USER = "USER";
    /**
     * Holds the model's docuId; only the two account fetches read it back into the models.
     */
    public static final String COLUMN_DOCU_ID = "A_ID";
    // the table query count where id
    public static final String CHECK_EXIST_QUERY = "SELECT 1 from " + "NOTIFICATION" + " where " + COLUMN_ID + " =%s";

    // the table name
    public static final String TABLE = "NOTIFICATION";

    /**
     * Null until open() runs, and every query method dereferences it, so open() must come first.
     */
    private SQLiteDatabase m_Database;
    /**
     * Looked up once per adapter through DataBaseHelper.getInstance, then reused on later open()
     * calls.
     */
    private DataBaseHelper m_DBHelper;
    private Context m_Context;

    public static final String FECHALL_SELECT = "SELECT " + NotificationAdapter.COLUMN_ID + " ," + NotificationAdapter.COLUMN_TITLE + ", "
            + NotificationAdapter.COLUMN_NEW + ", " + NotificationAdapter.COLUMN_TYPE + ", " + NotificationAdapter.COLUMN_SENDER + ", "
            + COLUMN_DOCU_ID + " FROM " + TABLE;

    public NotificationAdapter(Context context) {
        this.m_Context = context;
    }

    /**
     * Open the database, multi thread safe
     *
     * @return reference to itself
     */
    public synchronized NotificationAdapter open() {
        if (m_DBHelper == null) {
            // The helper is given the application context rather than the context passed to the
            // constructor.
            m_DBHelper = DataBaseHelper.getInstance(m_Context.getApplicationContext());
        }
        // Runs on every open(), so calling open() again just fetches the writable database again.
        m_Database = m_DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * @return the number of entry be deleted
     */
    public int deleteAll() {
        // A null where clause removes every row in the table; the returned count is how many rows
        // went.
        return m_Database.delete(TABLE, null, null);
    }

    /**
     * @return true if exist false if not
     */
    public boolean exist(ContentValues cVal) {
        // The _id value is read as a string and bound as a query parameter, not spliced into the
        // SQL.
        String id = cVal.getAsString(COLUMN_ID);
        Cursor cursor = m_Database.rawQuery("select 1 from " + TABLE + " where " + COLUMN_ID + " =?", new String[]{id});
        // One matching row is enough; "select 1" returns one row per match and no column data is
        // needed.
        boolean bExist = cursor.getCount() > 0;
        cursor.close();
        return bExist;
    }

    /**
     * Same existence check as above, for a caller that already holds the id as a string.
     */
    public boolean exist(String id) {
        Cursor cursor = m_Database.rawQuery("select 1 from " + TABLE + " where " + COLUMN_ID + " =?", new String[]{id});
        boolean bExist = cursor.getCount() > 0;
        cursor.close();
        return bExist;
    }

    /*
    *
    * insert item model
    *
    * */
    public void insert(ReceivedPushModel model) {
        // Domain and user come from AppSetting at insert time, so a later account fetch under a
        // different login will not see this row.
        ContentValues values = createValue(model.get_title(), model.get_new(),
                model.get_type(), model.get_sender(), model.get_time(),
                AppSetting.getInstance(m_Context).getDomain(), AppSetting.getInstance(m_Context).getUserId(), model.getDocuId());
        // No _id is in the values, so SQLite assigns the row id; the result of the insert is
        // discarded.
        m_Database.insert(NotificationAdapter.TABLE, null, values);
    }

    /**
     * Insert an entry to database
     *
     * @param cVal the content values need to be insert
     * @return the row id of the inserted entry, 0 on a constraint error
     */
    public long insertIdItem(ContentValues cVal) {
        // Starts at 0 so that the catch branch returns 0 when the constraint exception is thrown.
        long id = 0;
        try {
            id = m_Database.insert(TABLE, null, cVal);
            return id;
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return id;
        }
    }

    /*
    *
    * get all item
    *
    * */
    public ListHistoryPush fetchAllHistoryPush() {
        ListHistoryPush pushs = new ListHistoryPush();
        // Reads only five columns, so time and docuId stay unset on these models; with no ORDER
        // BY, row order is whatever SQLite returns.
        Cursor cursor = m_Database.query(NotificationAdapter.TABLE, new String[]{COLUMN_ID, COLUMN_TITLE, COLUMN_NEW, COLUMN_TYPE, COLUMN_SENDER},
                null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indexes are resolved once, before the loop, and reused for every row.
                int posId = cursor.getColumnIndex(COLUMN_ID);
                int posTitle = cursor.getColumnIndex(COLUMN_TITLE);
                int posNew = cursor.getColumnIndex(COLUMN_NEW);
                int posType = cursor.getColumnIndex(COLUMN_TYPE);
                int posSender = cursor.getColumnIndex(COLUMN_SENDER);

                do {
                    ReceivedPushModel receivedPushModel = new ReceivedPushModel();
                    receivedPushModel.set_id(cursor.getInt(posId));
                    receivedPushModel.set_title(cursor.getString(posTitle));
                    receivedPushModel.set_new(cursor.getString(posNew));
                    receivedPushModel.set_type(cursor.getString(posType));
                    receivedPushModel.set_sender(cursor.getString(posSender));
                    pushs.add(receivedPushModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pushs;
    }

    /**
     * @Offset--> if is 0 --> start from the beginning
     * @count --> at a time counts ( -1 --> all item )
     */
    public ListHistoryPush fetchHistoryPushOffset(int offset, int count) {
        ListHistoryPush pushs = new ListHistoryPush();
        // SQLite treats a negative LIMIT as no limit, so count -1 returns every row from offset
        // on. With offset 20 and count 10 the result is rows 21 to 30 in table order, across all
        // accounts and with no sort by time.
        String command = "SELECT * FROM " + TABLE + " LIMIT " + count + " OFFSET " + offset;
        Cursor cursor = m_Database.rawQuery(command, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int posId = cursor.getColumnIndex(COLUMN_ID);
                int posTitle = cursor.getColumnIndex(COLUMN_TITLE);
                int posNew = cursor.getColumnIndex(COLUMN_NEW);
                int posType = cursor.getColumnIndex(COLUMN_TYPE);
                int posSender = cursor.getColumnIndex(COLUMN_SENDER);
                int posTime = cursor.getColumnIndex(COLUMN_TIME);
                do {
                    ReceivedPushModel receivedPushModel = new ReceivedPushModel();
                    receivedPushModel.set_id(cursor.getInt(posId));
                    receivedPushModel.set_title(cursor.getString(posTitle));
                    receivedPushModel.set_new(cursor.getString(posNew));
                    receivedPushModel.set_time(cursor.getLong(posTime));
                    receivedPushModel.set_sender(cursor.getString(posSender));
                    receivedPushModel.set_type(cursor.getString(posType));
                    pushs.add(receivedPushModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pushs;
    }

    /**
     * @Offset--> if is 0 --> start from the beginning
     * @count --> at a time counts ( -1 --> all item )
     */
    public ListHistoryPush fetchHistoryPushOffsetByAccount(int offset, int count) {
        ListHistoryPush pushs = new ListHistoryPush();
        // Newest first within the current account: offset 0 with count 20 gives the 20 latest
        // rows, and offset 20 gives the next page.
        String command = "SELECT * FROM " + TABLE + " WHERE DOMAIN=? AND USER=? ORDER BY " + COLUMN_TIME + " DESC LIMIT " + count + " OFFSET " + offset;
        // Domain and user are bound as string parameters after String.valueOf, matching the values
        // insert wrote.
        Cursor cursor = m_Database.rawQuery(command, new String[]{
                String.valueOf(AppSetting.getInstance(m_Context).getDomain()),
                String.valueOf(AppSetting.getInstance(m_Context).getUserId())});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int posId = cursor.getColumnIndex(COLUMN_ID);
                int posTitle = cursor.getColumnIndex(COLUMN_TITLE);
                int posNew = cursor.getColumnIndex(COLUMN_NEW);
                int posType = cursor.getColumnIndex(COLUMN_TYPE);
                int posSender = cursor.getColumnIndex(COLUMN_SENDER);
                int posTime = cursor.getColumnIndex(COLUMN_TIME);
                int posDocuID = cursor.getColumnIndex(COLUMN_DOCU_ID);
                do {
                    ReceivedPushModel receivedPushModel = new ReceivedPushModel();
                    receivedPushModel.set_id(cursor.getInt(posId));
                    receivedPushModel.set_title(cursor.getString(posTitle));
                    receivedPushModel.set_new(cursor.getString(posNew));
                    receivedPushModel.set_time(cursor.getLong(posTime));
                    receivedPushModel.set_sender(cursor.getString(posSender));
                    receivedPushModel.set_type(cursor.getString(posType));
                    receivedPushModel.setDocuId(cursor.getString(posDocuID));
                    pushs.add(receivedPushModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pushs;
    }

    /**
     * @Offset--> if is 0 --> start from the beginning
     * @count --> at a time counts ( -1 --> all item )
     */
    public ListHistoryPush fetchHistoryPushOffsetByAccountAndCategory(int offset, int count, String category) {
        ListHistoryPush pushs = new ListHistoryPush();
        // COLLATE NOCASE applies to the DATATYPE comparison, so a category of "Mail" also matches
        // rows stored as "mail"; SQLite's NOCASE folds ASCII letters only.
        String command = "SELECT * FROM " + TABLE + " WHERE DOMAIN=? AND USER=? AND " + COLUMN_TYPE
                + "=? COLLATE NOCASE ORDER BY " + COLUMN_TIME + " DESC LIMIT " + count + " OFFSET " + offset;
        Cursor cursor = m_Database.rawQuery(command, new String[]{
                String.valueOf(AppSetting.getInstance(m_Context).getDomain()),
                String.valueOf(AppSetting.getInstance(m_Context).getUserId()),
                String.valueOf(category)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int posId = cursor.getColumnIndex(COLUMN_ID);
                int posTitle = cursor.getColumnIndex(COLUMN_TITLE);
                int posNew = cursor.getColumnIndex(COLUMN_NEW);
                int posType = cursor.getColumnIndex(COLUMN_TYPE);
                int posSender = cursor.getColumnIndex(COLUMN_SENDER);
                int posTime = cursor.getColumnIndex(COLUMN_TIME);
                int posDocuID = cursor.getColumnIndex(COLUMN_DOCU_ID);
                do {
                    ReceivedPushModel receivedPushModel = new ReceivedPushModel();
                    receivedPushModel.set_id(cursor.getInt(posId));
                    receivedPushModel.set_title(cursor.getString(posTitle));
                    receivedPushModel.set_new(cursor.getString(posNew));
                    receivedPushModel.set_time(cursor.getLong(posTime));
                    receivedPushModel.set_sender(cursor.getString(posSender));
                    receivedPushModel.set_type(cursor.getString(posType));
                    // a filtered row opens its item as an unfiltered one does
                    receivedPushModel.setDocuId(cursor.getString(posDocuID));
                    pushs.add(receivedPushModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pushs;
    }

    /*
    * Fetch category push
    * */
    public ListTypePush fetchTypePush() {
        ListTypePush types = new ListTypePush();
        // DISTINCT under NOCASE collapses types that differ only in ASCII case into one row, and
        // which spelling is returned is not fixed. There is no DOMAIN or USER filter, so
        // categories from all accounts are listed.
        String command = "SELECT DISTINCT " + COLUMN_TYPE + " COLLATE NOCASE FROM " + TABLE;
        Cursor cursor = m_Database.rawQuery(command, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TypePushModel type = new TypePushModel();
                    type.setType(cursor.getString(0));
                    // The raw type string stays in setType for later category queries, while
                    // stylePush supplies the text that is shown.
                    type.setDisplay(NotificationUtil.stylePush(m_Context, cursor.getString(0)));
                    types.add(type);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return types;
    }

    /**
     * fetch a cursor which is point to the input id
     *
     * @param id the input id
     * @return a reference to the cursor;
     */
    public Cursor fetchId(long id) {
        // The numeric id is concatenated straight into the where clause; distinct is set, so
        // duplicate rows are merged.
        Cursor cursor = m_Database.query(true, TABLE,
                new String[]{COLUMN_ID, COLUMN_TITLE, COLUMN_NEW,
                        COLUMN_TYPE, COLUMN_SENDER}, COLUMN_ID + " = " + id, null, null,
                null, null, null);
        // On a match the cursor is left on that row. With no match it is empty, so callers should
        // check getCount() before reading, and they must close the cursor themselves.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * delete an entry
     *
     * @param id
     * @return true if the entry be deleted
     */
    public boolean deleteId(long id) {
        // The result is true when at least one row was removed and false for an id that is not in
        // the table.
        return m_Database.delete(TABLE,
                COLUMN_ID + "=" + id, null) > 0;
    }

    /**
     * Static, so values can be built without an open adapter. No _id key is added, so an insert
     * with these values lets SQLite assign the id, and comfirm is stored in the NEW column.
     */
    public static ContentValues createValue(String title, String comfirm,
                                            String type, String sender, long time, String domain, String user, String docuId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_NEW, comfirm);
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_SENDER, sender);
        values.put(COLUMN_TIME, time);
        values.put(COLUMN_DOMAIN, domain);
        values.put(COLUMN_USER, user);
        values.put(COLUMN_DOCU_ID, docuId);
        return values;
    }

    /**
     * finish operation
     */
    public void close() {
    }

}
