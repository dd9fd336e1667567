package quang.fileexplorer.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import quang.fileexplorer.adapter.FolderAdapter;
import quang.fileexplorer.model.FileItem;
import quang.fileexplorer.model.FileLister;

/**
 * The file manager of the settings screen: lists the files and folders of the download folder
 * (extra "KEY_PATH"); a folder opens, a file opens in the app that shows its type, Back goes up
 * to the download folder and then closes.
 */
public class FileExplorerActivity extends BaseFileListActivity {

	private File startDir;
	private final List<FileItem> items = new ArrayList<FileItem>();
	private FolderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fe_choosed_path_layout);
		String path = getIntent().getStringExtra("KEY_PATH");
		startDir = path != null ? new File(path) : getPreferenceHelper().getStartDir();
		ListView list = (ListView) findViewById(R.id.listView);
		adapter = new FolderAdapter(this, items, null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = items.get(position).getPath();
				if (f.isDirectory()) {
					show(f);
				} else {
					ActivityUtils.startExecuteFile(FileExplorerActivity.this, f.getAbsolutePath());
				}
			}
		});
		show(startDir);
	}

	private void show(File dir) {
		currentDir = dir;
		List<FileItem> files = new FileLister(dir, false).getListFileChild();
		items.clear();
		items.addAll(files);
		adapter.notifyDataSetChanged();
		TextView empty = (TextView) findViewById(android.R.id.empty);
		empty.setText(R.string.end_folder);
		empty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(dir.getName());
		actionBar.setSubtitle(getString(R.string.item_count_subtitle, files.size()));
		actionBar.setDisplayHomeAsUpEnabled(!dir.equals(startDir));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (currentDir.equals(startDir) || currentDir.getParentFile() == null) {
			finish();
		} else {
			show(currentDir.getParentFile());
		}
	}
}
