/*
 * Keeps a current folder path under root_path + "files/", shared through a lazily created
 * singleton. setPath moves it to the directory part of a relative path, and setDefault moves it
 * back to the root.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.content.Context;

import java.io.File;

public class FileFolderManager extends BaseFileManager {
	private static FileFolderManager instance;
	/**
	 * The files root saved by setDefault; setPath always appends to it, so repeated calls do not
	 * stack subfolders.
	 */
	private String oldPath;
	
	public FileFolderManager(Context context) {
		super(context);
		setDefault();
	}

	public void setDefault() {
		path = root_path + "files/";
		oldPath = path;
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
	}

	public void setPath(String path) {
		// For example, "docs/a/report.pdf" gives the folder root + "files/docs/a", without a
		// trailing slash. An argument with no "/" makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		String subPath = path.substring(0, path.lastIndexOf("/"));
		this.path = oldPath + subPath;
		File file = new File(this.path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	public void setPathNoCreateFolder(String path) {
		String subPath = path.substring(0, path.lastIndexOf("/"));
		this.path = oldPath + subPath;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The instance keeps the context from the first call; context arguments from later calls are
	 * ignored.
	 */
	public static FileFolderManager getInstance(Context context) {
		if (instance == null) {
			instance = new FileFolderManager(context);
		}
		return instance;
	}

}
