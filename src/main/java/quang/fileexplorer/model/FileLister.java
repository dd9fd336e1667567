package quang.fileexplorer.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The children of a folder that a listing shows: no hidden ones, folders first, then by name
 * (case ignored); with foldersOnly, folders alone.
 */
public class FileLister {

	private final List<FileItem> children = new ArrayList<FileItem>();

	public FileLister(File dir, boolean foldersOnly) {
		File[] files = dir.listFiles();
		List<File> shown = new ArrayList<File>();
		if (files != null) {
			for (File f : files) {
				if (!f.isHidden() && (f.isDirectory() || !foldersOnly)) {
					shown.add(f);
				}
			}
		}
		Collections.sort(shown, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		for (File f : shown) {
			children.add(new FileItem(f.getAbsolutePath()));
		}
	}

	public List<FileItem> getListFileChild() {
		return children;
	}
}
