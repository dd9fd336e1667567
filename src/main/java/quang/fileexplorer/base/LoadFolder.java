package quang.fileexplorer.base;

import android.os.AsyncTask;

import java.io.File;

import quang.fileexplorer.activity.ChooserPathActivity;
import quang.fileexplorer.model.FileLister;

/**
 * Lists the folders of a folder off the main thread and hands them to the chooser, which shows
 * them as its current folder.
 */
public class LoadFolder extends AsyncTask<File, Void, FileLister> {

	private final ChooserPathActivity activity;
	private File dir;

	public LoadFolder(ChooserPathActivity activity) {
		this.activity = activity;
	}

	@Override
	protected FileLister doInBackground(File... params) {
		dir = params[0];
		return new FileLister(dir, true);
	}

	@Override
	protected void onPostExecute(FileLister result) {
		if (!activity.isFinishing()) {
			activity.setCurrentDir(dir, result);
		}
	}
}
