/*
 * File helpers for the app's storage: a root folder on external storage, a private temp folder
 * from Context.getDir, and unique bitmap file names inside it. They also cover renames, deletes
 * and turning content URIs into file paths. getUniqueFileInTemp and deleteTempDir both work on
 * getTempDir, and renameExtension relies on FileName. fileIndex is a static counter shared by
 * every caller in the process.
 */
package com.Miraria.android.painting.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class StorageHelper {
	/**
	 * Computed once, when the class loads.
	 */
	public static final String DEFAULT_SAVED_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/note/";
	public static final String DEFAULT_SAVED_TEMP_DIR = "temp";
	public static final String DEFAULT_BITMAP_NAME = "bit_map";
	/**
	 * Never reset, so generated names keep increasing for the life of the process.
	 */
	private static int fileIndex = 0;
	
	/**
	 *	创建程序文件夹
	 */
	public static void createRootFoler() {
		File root = new File(DEFAULT_SAVED_DIR);
		if (!root.exists()) {
			// mkdir creates only the last level. The .nomedia marker is made only when the folder
			// is created here, not for an existing folder.
			root.mkdir();
			
			File noMedia = new File(root, ".nomedia");
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *	创建文件
	 */
	public static boolean createFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			// True only when this call created the file; an existing file gives false.
			return file.createNewFile();
		}
		return false;
	}
	
	/**
	 *	针对于临时文件重命名其扩展名，文件平均以这种方式命名 file_name_without_ext.ext_another_ext
	 */
	public static void renameExtension(String path, String newExt) {
		File mFile = new File(path);
		File dir = mFile.getParentFile();
		
		String fileName = new FileName(path).filename() + "." + newExt;
		// For example, "/t/bit_map3.png" with "png_k" becomes "/t/bit_map3.png_k". The result of
		// renameTo is ignored.
		mFile.renameTo(new File(dir, fileName));
	}
	
	/**
	 *	清空临时文件夹
	 */
	public static void deleteTempDir(Context baseContext) {
		File temp = getTempDir(baseContext);
		if (temp != null && temp.isDirectory()) {
			File[] files = temp.listFiles();
			if (files != null) {
				for (File file : files) {
				      // Only direct children are removed. File.delete fails on a non-empty
				      // directory, so nested folders with content remain.
				      file.delete();
				}
			}
		}
	}
	
	/**
	 *	删除文件，确保没有文件残留
	 */
	public static boolean deleteFile(File file) {
		// Depth-first: children are removed before their parent, because File.delete cannot remove
		// a non-empty directory.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		}
		return file.delete();
	}
	
	/**
	 *	获得程序根目录
	 */
	public static File getSavedDir() {
		File root = new File(DEFAULT_SAVED_DIR);
		if (!root.exists()) {
			root.mkdir();
		}
		return root;
	}
	
	/**
	 *	获得一个存储bitamp的文件
	 */
	public static File getUniqueFileInTemp(Context baseContext) {
		File tempDir = getTempDir(baseContext);
		
		String fileName = null;
		do {
			// If bit_map0 and bit_map1 already exist and the counter is 0, the loop skips both and
			// returns bit_map2, leaving fileIndex at 3. The file is only named here, not created.
			fileName = DEFAULT_BITMAP_NAME + (fileIndex ++);
		} while (isExist(fileName, tempDir));
		
		return new File(tempDir, fileName);
	}
	
	/**
	 * 临时文件夹
	 */
	public static File getTempDir(Context baseContext) {
		return baseContext.getDir(DEFAULT_SAVED_TEMP_DIR, Context.MODE_PRIVATE);
	}
	
	/**
	 *	检测文件是否存在于文件夹当中
	 */
	public static boolean isExist(String name, File dir) {
		if (name == null) {
			return false;
		}
		
		File[] files = dir.listFiles();
		
		// An unlistable directory counts as "not found".
		if (files == null) {
			return false;
		}
		
		for (File file : files) {
			if (name.equals(file.getName())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 *	获得文件真实路径
	 */
	public static String getRealPath(Uri uri, Context context) {
        String result;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Any exception, including a null cursor or a missing DATA column, falls to the catch
            // branch, which uses the URI text instead.
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            result = uri.toString();
            if (result.substring(0, 5).contains("file:")) {
                result = uri.toString().substring(5);
            }
        }
        return Uri.decode(result);
    }
	
	public static String getImagePath(Uri uri, Context context) {
		String picturePath = "";
		
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null; 
		String sortOrder = null;
		
		try {
			Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			if (cursor != null) {
				try {
				if (cursor.moveToFirst()) {
			      // The first column of the first row is taken as an id, and the text after its
			      // last ':' is looked up as an _ID in external images. For example, "image:42"
			      // gives "42". The result is "" when nothing matches or a query throws.
			      String id = cursor.getString(0);
			      String pre = id.substring(id.lastIndexOf(":") + 1);

			      Cursor mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID +" = ? ", new String[] {pre}, null);
			      try {
			      if (mediaCursor.moveToFirst()) {
			    	  picturePath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
			      }
			      } finally {
			    	  if (mediaCursor != null) {
			    		  mediaCursor.close();
			    	  }
			      }
			    }
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return picturePath;
	}
}
