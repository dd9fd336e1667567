package quang.fileexplorer.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import com.Miraria.GlobalGroupware.R;

import java.io.File;
import java.util.Date;

import quang.fileexplorer.model.FileItem;

/**
 * File helpers of the file explorer and the download-folder setting.
 */
public class Util {

	/** The top of the file system, which has no parent. */
	public static boolean isRoot(File dir) {
		return dir.getParentFile() == null;
	}

	/** A file or folder this app may not read. */
	public static boolean isProtected(File path) {
		return !path.canRead();
	}

	/** Makes the folder and the folders above it; false when it does not then exist. */
	public static boolean mkDir(String path) {
		File dir = new File(path);
		return dir.mkdirs() || dir.isDirectory();
	}

	/** Makes the folder name in dir; false for an empty name or when it could not be made. */
	public static boolean mkDir(String dir, CharSequence name) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.toString().trim())) {
			return false;
		}
		return new File(dir, name.toString().trim()).mkdir();
	}

	/** Lines of the properties dialog: path, kind with its size or item count, last change. */
	public static CharSequence[] getFileProperties(FileItem file, Context context) {
		File f = file.getPath();
		String size;
		if (f.isDirectory()) {
			String[] children = f.list();
			size = context.getString(R.string.fe_property_items, children == null ? 0 : children.length);
		} else {
			size = context.getString(R.string.fe_property_size, Formatter.formatFileSize(context, f.length()));
		}
		String modified = DateFormat.getDateFormat(context).format(new Date(f.lastModified())) + " "
				+ DateFormat.getTimeFormat(context).format(new Date(f.lastModified()));
		return new CharSequence[] { context.getString(R.string.fe_property_path, f.getAbsolutePath()), size,
				context.getString(R.string.fe_property_modified, modified) };
	}
}
