/*
 * Gives a lazily created shared manager for a "thumb/" folder under root_path, creating the folder
 * when it is first built, and deletes thumbnail files inside it by name.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.content.Context;

import java.io.File;

public class FileThumbManager extends BaseFileManager{
	private static FileThumbManager instance;
	
	public FileThumbManager(Context context) {
		super(context);
		path = root_path + "thumb/";
		File file = new File(path);
		if(!file.exists()) file.mkdirs();
	}
	
	public static FileThumbManager getInstance(Context context) {
		if(instance == null) {
			instance = new FileThumbManager(context);
		}
		return instance;
	}
	
	/**
	 * The folder path ends in "/", so filename is appended as a relative name.
	 */
	public void removeFileThumb(String filename) {
		removeFile(path + filename);
	}
	
}
