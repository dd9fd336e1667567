package quang.fileexplorer.quickaction;

import android.view.View;

import quang.fileexplorer.model.FileItem;

/**
 * Told when the detail arrow of a folder row is tapped (the row itself opens the folder).
 */
public interface IArrowListener {

	void onDetailFileFolderClick(View arrow, FileItem item);
}
