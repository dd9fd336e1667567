package com.Miraria.GlobalGroupware.explorer;

import java.io.File;

/**
 * One row of the file list: the file and whether it is checked.
 */
public class ItemModel {

	public boolean isCheck;

	private File file;

	public ItemModel(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
