package com.Miraria.GlobalGroupware.utils.mime;

import android.webkit.MimeTypeMap;

import com.Miraria.GlobalGroupware.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * For download unknown mimetypes files
 */
public class MimeTypes {
	private Map<String, String> mMimeTypes = new HashMap<String, String>();

	public void put(String extension, String mimetype) {
		mimetype = mimetype.toLowerCase();
		mMimeTypes.put(extension, mimetype);
	}

	public String getMimeType(String filename) {
		String extension = FileUtils.getExtension(filename);

		if (extension.length() > 0) {
			// The first character of the extension is dropped for the platform lookup, while the
			// fallback table below is searched with the full extension.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension.substring(1));
			if (mimeType != null) {
				return mimeType;
			}
		}

		// Lookups use the lowercased extension, so only keys stored in lowercase through put can
		// match.
		extension = extension.toLowerCase();
		String value = mMimeTypes.get(extension);

		if (value == null) {
			value = "*/*";
		}
		return value;
	}
}
