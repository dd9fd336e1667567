/*
 * Turns content or file URIs into file-system paths by reading the MediaStore data column. The
 * static getRealPath falls back to the URI text when the query fails, and the image and video
 * variants delegate to it.
 */
package talmelio.globalgroupware.com.vn.hp.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class MyFileUtils {

	public static String getRealPath(Uri uri, Context context) {
		String s, realpath;
		try {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri,
					filePathColumn, null, null, null);
			try {
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				s = cursor.getString(columnIndex);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e1) {
			s = uri.toString();
			if (s.substring(0, 5).contains("file:")) {
				s = uri.toString().substring(5);
			}
		}
		realpath = android.net.Uri.decode(s);
		return realpath;
	}

	public static String getImageRealPath(Uri uri, Context context) {
		return getRealPath(uri, context);
	}

	public static String getVideoRealPath(Uri uri, Context context) {
		// Video.Media.DATA is the same "_data" column as Images.Media.DATA.
		return getRealPath(uri, context);
	}

	/**
	 * loadInBackground runs the query on the calling thread; the cursor is closed before returning.
	 */
	public String getImagePath(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(context, uri, filePathColumn,
				null, null, null);
		Cursor cursor = loader.loadInBackground();
		try {
			cursor.moveToFirst();
			// getColumnIndex gives -1 when the provider lacks the column, and getString then
			// throws.
			return cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
		} finally {
			cursor.close();
		}
	}

	public String getVideoPath(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Video.Media.DATA };
		CursorLoader loader = new CursorLoader(context, uri, filePathColumn,
				null, null, null);
		Cursor cursor = loader.loadInBackground();
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
		} finally {
			cursor.close();
		}
	}

}
