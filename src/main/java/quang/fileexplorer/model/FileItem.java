package quang.fileexplorer.model;

import java.io.File;

/**
 * One file or folder of a listing; two items are equal when their absolute paths are.
 */
public class FileItem {

	private final File path;

	public FileItem(String path) {
		this.path = new File(path);
	}

	public File getPath() {
		return path;
	}

	public String getName() {
		return path.getName();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileItem && path.getAbsolutePath().equals(((FileItem) o).path.getAbsolutePath());
	}

	@Override
	public int hashCode() {
		return path.getAbsolutePath().hashCode();
	}
}
