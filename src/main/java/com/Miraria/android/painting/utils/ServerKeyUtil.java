/*
 * Stores a key in a file's extension by appending "_" and the key, and reads it back. For example,
 * "/d/img.png" with key "k1" becomes "/d/img.png_k1", and decodeFromFile returns the text after
 * the first '_' in the extension, or null when there is none.
 */
package com.Miraria.android.painting.utils;

/**
 *	简单处理文件扩展名小技巧
 */
public class ServerKeyUtil {
	public String encodeToFileName(String filePath, String serverKey) {
		if (filePath == null) {
			return null;
		}
		
		FileName fn = new FileName(filePath);
		return fn.path() + "/" + fn.filename() + "." + fn.extension() + "_" + serverKey;
	}

	public void encodeToFile(String filePath, String serverKey) {
		FileName fn = new FileName(filePath);
		String extension = fn.extension();
		// The rename on disk is done by StorageHelper.renameExtension.
		StorageHelper.renameExtension(filePath, extension + "_" + serverKey); // eg. myimage.png_keykeykeykeykeykyk
	}
	
	public String decodeFromFile(String fileName) {
		FileName fn = new FileName(fileName);
		String extension = fn.extension();
		// A key containing '.' cannot be read back, because the extension then begins after the
		// key's last dot.
		int index = extension.indexOf('_');
		if (index < 0) {
			return null;
		}
		return (String) extension.subSequence(index + 1, extension.length());
	}
}
