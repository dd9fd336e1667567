package com.Miraria.GlobalGroupware.explorer.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Extension-to-MIME lookup. A local table covers types the OS map does not know.
 */
public class MimeTypes {

	private Map<String, String> mMimeTypes = new HashMap<String, String>();

	/**
	 * Add/Set mapping for file extension -> mime type
	 *
	 * @param extension
	 *            File extension
	 * @param mimeType
	 *            Mime type
	 */
	public void put(String extension, String mimeType) {
		// Only the MIME type is lower-cased; the key is stored as given. Lookups lower-case the
		// extension with its leading dot, so keys must be put that way, e.g. ".pdf".
		mimeType = mimeType.toLowerCase();
		mMimeTypes.put(extension, mimeType);
	}

	/**
	 * Get mime type based on file extension. The OS MimeTypeMap is tried
	 * first, then the mapping table.
	 *
	 * @param file
	 *            File name
	 * @return Mime type or null
	 */
	public String getMimeType(String file) {
		String mimeType = null;

		// Try to get MIME type based on file extension
		String extension = FileUtils.getExtension(file);
		if (extension.length() > 0) {
			// Try the OS MimeTypeMap first, without the leading dot
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			// The OS map wants the extension without its dot: ".pdf" becomes "pdf".
			mimeType = mime.getMimeTypeFromExtension(extension.substring(1));
			if (mimeType != null) {
				return mimeType;
			}
		}

		// If MIME type was not found, try to get it from mapping table, using
		// lower case file extension
		extension = extension.toLowerCase();
		mimeType = mMimeTypes.get(extension);

		return mimeType;
	}

	/**
	 * Get mime type based on device Uri.
	 *
	 * @param uri
	 *            Device Uri
	 * @return Mime type or null
	 */
	public String getMimeType(Uri uri) {
		return getMimeType(FileUtils.getFile(uri).getName());
	}
}
