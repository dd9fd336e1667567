package com.Miraria.GlobalGroupware.explorer.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the explorer: extension, file of a Uri, MIME types read
 * from the res/xml table.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	private static MimeTypes mimeTypes;

	/**
	 * Extension of a file name with its dot ("a.pdf" gives ".pdf"), or "" when
	 * it has none.
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot < slash) {
			return "";
		}
		return name.substring(dot);
	}

	/** The file a file:// Uri (or a plain path Uri) points to. */
	public static File getFile(Uri uri) {
		return new File(uri.getPath());
	}

	/**
	 * Reads an XML table of &lt;type extension=".x" mimetype="a/b"/&gt;
	 * elements.
	 */
	public static MimeTypes getMimeTypes(Context context, int xmlRes) {
		MimeTypes types = new MimeTypes();
		XmlResourceParser parser = context.getResources().getXml(xmlRes);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "type".equals(parser.getName())) {
					String extension = parser.getAttributeValue(null, "extension");
					String mimetype = parser.getAttributeValue(null, "mimetype");
					if (extension != null && mimetype != null) {
						types.put(extension, mimetype);
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "getMimeTypes " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "getMimeTypes " + e.getMessage());
		} finally {
			parser.close();
		}
		return types;
	}

	/** MIME type of the file, or null when unknown. */
	public static String getMimeType(Context context, File file) {
		if (mimeTypes == null) {
			mimeTypes = getMimeTypes(context, R.xml.mimetypes);
		}
		return mimeTypes.getMimeType(file.getName());
	}
}
