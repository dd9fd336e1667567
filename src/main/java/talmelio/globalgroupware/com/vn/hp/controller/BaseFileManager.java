/*
 * Helpers for files in a cache folder and for plain file operations by full path. The constructor
 * builds root_path from the app's external cache dir plus the stored domain and id. The name-based
 * methods instead join the protected path field with a file name. Because path is not set in this
 * class, a subclass must assign it, ending with a separator, before calling them.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;

public class BaseFileManager {
	protected String path;
	protected String root_path;

	public BaseFileManager(Context context) {
		Log.v("Environment.getExternalStorageDirectory() : " + Environment.getExternalStorageDirectory().getAbsolutePath());
		// Example: stored domain "d" and id "u" give "<external cache>/d/u/".
		root_path = context.getExternalCacheDir().getPath() + "/" + Prefs.getPreferren(context, "cloudisk_domain") + "/"
				+ Prefs.getPreferren(context, "cloudisk_id") + "/";
	}

	public void clearCached() {
		// Deletes only direct children and does not recurse; File.delete leaves a non-empty
		// subfolder in place.
		File file = new File(path);
		if (file.exists()) {
			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				// Plain string concatenation, so path must end with a separator for this to name
				// the child.
				new File(path + files[i]).delete();
			}
		}
	}

	public String[] getFileNames() {
		File file = new File(path);
		if (file.exists()) {
			return file.list();
		}
		// Returns null, not an empty array, when the folder does not exist, so callers must check.
		return null;
	}

	public boolean isExist(String fileName) {
		File file = new File(path + fileName);
		return file.exists();
	}

	public String getSDCardPath(String fileName) {
		File file =	 new File(path + fileName);
		if(file.exists()){
			return file.getPath();
		} else {
			// A missing file yields an empty string rather than null.
			return "";
		}
	}
	
	public long getSizeFile(String fileNam) {
		// File.length returns 0 for a missing file, so 0 does not tell a missing file from an
		// empty one.
		return new File(path + fileNam).length();
	}

	public void storeFile(String fileName, InputStream inputStream) throws IOException {
		FileOutputStream outputStream = null;
		try {
			// Overwrites any existing file; both streams, including the caller's input, are closed
			// in finally.
			outputStream = new FileOutputStream(path + fileName);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} finally {
			if (outputStream != null)
				outputStream.close();
			if (inputStream != null)
				inputStream.close();
		}
	}

	public void storeFileWithFullPath(String fileName, InputStream inputStream) throws IOException {
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(fileName);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} finally {
			if (outputStream != null)
				outputStream.close();
			if (inputStream != null)
				inputStream.close();
		}
	}

	public Bitmap readFile(String name) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Lets the decoded pixels be purged under memory pressure.
			options.inPurgeable = true;
			return BitmapFactory.decodeFile(path + name, options);
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		} finally {
			System.gc();
		}

	}

	public void removeFile(String fullpath) {
		File folder = new File(fullpath);
		if (folder.exists()) {

			// Children are removed depth-first before the folder itself, because a directory can
			// only be deleted once it is empty.
			if (folder.isDirectory()) {
				File[] f = folder.listFiles();
				for (int i = 0; i < f.length; i++) {
					removeFile(f[i].getAbsolutePath());
				}
			}

			folder.delete();
		}

	}

	public void renameFile(String oldName, String newName) {
		File from = new File(oldName);
		File to = new File(newName);
		if (from.exists())
			from.renameTo(to);
	}

	/**
	 * IO errors are printed and not rethrown, so a caller cannot tell whether the copy succeeded.
	 */
	public void copyfile(String fromFile, String toFile) {
		try{
			File sourceLocation = new File(fromFile);
			File targetLocation = new File(toFile);
			
	            
	        InputStream in = null;
	        OutputStream out = null;
	        try {
		        in = new FileInputStream(sourceLocation);
		        out = new FileOutputStream(targetLocation);

		        // Copy the bits from input stream to output stream
		        byte[] buf = new byte[4096];
		        int len;
		        while ((len = in.read(buf)) > 0) {
		        	out.write(buf, 0, len);
		        }
	        } finally {
	        	// The nested finally closes the output even if closing the input throws.
	        	try {
	        		if (in != null)
	        			in.close();
	        	} finally {
	        		if (out != null)
	        			out.close();
	        	}
	        }
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
	}

}
