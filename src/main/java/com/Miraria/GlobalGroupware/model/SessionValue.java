/*
 * Exposes stored session values as a fresh one-row Cursor, built from AppSetting on each query
 * call.
 */
package com.Miraria.GlobalGroupware.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.Miraria.GlobalGroupware.AppSetting;

public class SessionValue {

	public static final String COLUMN_SESSION = "cookie";
	public static final String COLUMN_HMAIL = "hmail";
	public static final String COLUMN_UNO = "uno";
	public static final String COLUMN_CN = "cn";

	public Cursor query(Context context) {
		AppSetting setting = AppSetting.getInstance(context);
		MatrixCursor matrixCursor = new MatrixCursor(new String[] { "_id",
				COLUMN_HMAIL, COLUMN_SESSION, COLUMN_CN, COLUMN_UNO });
		// Values are added in the same order as the column array, so reordering either one breaks
		// the column mapping.
		matrixCursor.newRow().add(1).add(setting.getHmailKey())
				.add(setting.getCookie()).add(setting.getUserCn())
				.add(setting.getUserNo());
		return matrixCursor;
	}
}
