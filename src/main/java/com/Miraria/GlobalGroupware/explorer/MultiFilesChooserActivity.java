/*
 * Lets the user browse storage as a stack of FileListFragments and collect files, returning their
 * absolute paths under "files". The static mPath holds the directory shown in the path bar. It is
 * seeded from KEY_PATH or the external storage root, restored from saved state, and moved by
 * onFileSelected, onBackPressed and onBackStackChanged. Tapping a folder pushes a fragment whose
 * back stack entry is named by its path, and tapping a file toggles its path in selected_files.
 * Back first pops fragments, then climbs to parent folders until it reaches the storage root.
 */
package com.Miraria.GlobalGroupware.explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;

import java.io.File;
import java.util.ArrayList;

public class MultiFilesChooserActivity extends AppCompatActivity implements OnBackStackChangedListener {

	public static final String KEY_TYPE = "type";
	public static final String KEY_PATH = "key_path";
	public static final String PATH = "path";
	public static final int TYPE_FILE_SELECTION = 1;
	public static final int TYPE_FOLDER_SELECTION = 2;
	/**
	 * Read once, when the class loads; used both as the default start and as the limit for
	 * climbing with back.
	 */
	public static final String EXTERNAL_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Result code set when the action mode ends without cancel; it differs from RESULT_OK.
	 */
	public static final int MULTI_SELECT = 9999;
	/**
	 * Static, so the value outlives this activity instance; on a fresh start an existing value
	 * wins over the KEY_PATH extra.
	 */
	private static String mPath;
	private int type;
	private BroadcastReceiver mStorageListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, R.string.storage_removed, Toast.LENGTH_LONG).show();
		}
	};
	private FragmentManager mFragmentManager;
	private TextView tvFileExplorerPath;
	private ActionBar actionBar;
	/**
	 * Absolute paths, each present at most once, because a second tap removes the path.
	 */
	public ArrayList<String> selected_files = new ArrayList<String>();
	OnClickListener exit = new OnClickListener() {
		@Override
		public void onClick(View view) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_file_chooser_layout);
		actionBar = getSupportActionBar();
		tvFileExplorerPath = (TextView) findViewById(R.id.file_explorer_path);

		actionBar.setDisplayHomeAsUpEnabled(true);

		mFragmentManager = getSupportFragmentManager();
		mFragmentManager.addOnBackStackChangedListener(this);

		Bundle extras = getIntent().getExtras();

		// The root fragment is added only on first creation; after recreation the fragment manager
		// restores the fragments and only the path is read back.
		if (savedInstanceState == null) {
			type = TYPE_FILE_SELECTION;
			if (extras != null) {
				type = extras.getInt(KEY_TYPE, TYPE_FILE_SELECTION);
				mPath = mPath == null ? extras.getString(KEY_PATH) : mPath;

			} else if (mPath == null) {
				mPath = EXTERNAL_BASE_PATH;
			}
			addFragment(mPath);
		} else {
			type = TYPE_FILE_SELECTION;
			if (extras != null) {
				type = extras.getInt(KEY_TYPE, TYPE_FILE_SELECTION);
			}
			mPath = savedInstanceState.getString(PATH);
		}

		tvFileExplorerPath.setText(mPath);
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterStorageListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		registerStorageListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(PATH, mPath);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.multi_files_chooser_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			onBackPressed();

			break;
		case R.id.menuSave:
			// With nothing selected the activity stays open and only a warning is shown.
			if (selected_files != null && selected_files.size() != 0) {
				// Reuses the launching intent, so the caller's own extras come back alongside
				// "files".
				Intent intent = getIntent();
				intent.putStringArrayListExtra("files", selected_files);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, R.string.missing_selected_item_warning, Toast.LENGTH_LONG).show();
			}

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		mFragmentManager = getSupportFragmentManager();

		// With no pushed fragments, back replaces the fragment with the parent folder, adding no
		// back stack entry. For example, EXTERNAL_BASE_PATH + "/Docs" becomes EXTERNAL_BASE_PATH.
		// At that root, or where there is no parent, the default back handling runs instead.
		if (mFragmentManager.getBackStackEntryCount() == 0) {
			File parentFile = new File(mPath).getParentFile();

			if ((parentFile != null) && !mPath.equals(EXTERNAL_BASE_PATH)) {

				mPath = parentFile.getAbsolutePath();

				FileListFragment fileListFragment = FileListFragment.newInstance(mPath);

				mFragmentManager.beginTransaction().replace(R.id.explorer_fragment, fileListFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

		tvFileExplorerPath.setText(this.mPath);
	}

	@Override
	public void onBackStackChanged() {
		int backStackEntryCount = mFragmentManager.getBackStackEntryCount();

		if (backStackEntryCount > 0) {
			// The top entry's name is the path that replaceFragment gave to addToBackStack.
			mPath = mFragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
		} else {
			// Once the stack is empty, mPath moves up one level, for example "/a/b" becomes "/a";
			// at "/" getParent is null and mPath stays.
			File file = new File(mPath);

			if (file.getParent() != null) {
				mPath = file.getParent();
			}
		}
	}

	/**
	 * The root fragment gets no back stack entry, so back at this level takes onBackPressed's
	 * parent-folder branch.
	 */
	private void addFragment(String path) {

		FileListFragment fileListFragment = FileListFragment.newInstance(mPath);

		mFragmentManager.beginTransaction().add(R.id.explorer_fragment, fileListFragment).commit();
	}

	/**
	 * Naming the entry by path is what lets onBackStackChanged recover mPath after a pop.
	 */
	private void replaceFragment(String path) {

		FileListFragment fileListFragment = FileListFragment.newInstance(path);

		mFragmentManager.beginTransaction().replace(R.id.explorer_fragment, fileListFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(path).commit();
	}

	/**
	 * Returns a single file as a file Uri in the result data, or RESULT_CANCELED for null. For a
	 * file outside the root, mPath moves to its folder, and because mPath is static the next
	 * launch starts there.
	 */
	private void finishWithResult(File file) {
		if (file != null) {
			Uri data = Uri.fromFile(file);
			setResult(RESULT_OK, new Intent().setData(data));

			if (!EXTERNAL_BASE_PATH.equals(mPath) && !file.isDirectory()) {
				if (file.getParent() != null) {

					mPath = file.getParent();
				}
			}

			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * In file mode mPath becomes the tapped folder, or a file's directory: "/sdcard/Docs/a.pdf"
	 * gives "/sdcard/Docs". A folder tap pushes a new fragment. A file tap toggles its selection,
	 * except in folder mode.
	 */
	public void onFileSelected(File file, View view) {
		if (file != null) {
			if (type == TYPE_FILE_SELECTION) {
				String path = file.getAbsolutePath();
				if (file.isDirectory()) {
					mPath = path;
				} else {
					// keep the containing directory, without a trailing slash
					mPath = file.getParent();
				}

			}
			// In file mode mPath was already set above; in folder mode it is set here before the
			// new fragment opens.
			if (file.isDirectory()) {
				if (type == TYPE_FOLDER_SELECTION) {
					mPath = file.getAbsolutePath();
				}
				replaceFragment(mPath);
			} else {
				// The check image is changed directly on the tapped row's view. For example,
				// tapping "/x/a.txt" twice adds and then removes "/x/a.txt".
				if (type != TYPE_FOLDER_SELECTION) {
					this.ShowActionMode();
					ImageView checkBox = (ImageView) view.findViewById(R.id.check);
					if (selected_files.contains(file.getAbsolutePath())) {
						selected_files.remove(file.getAbsolutePath());
						checkBox.setImageResource(R.drawable.main_un_chech_box);
					} else {
						selected_files.add(file.getAbsolutePath());
						checkBox.setImageResource(R.drawable.main_chech_box);
					}
				}
			}
		} else {
			Toast.makeText(this, R.string.error_selecting_file, Toast.LENGTH_SHORT).show();
		}
		tvFileExplorerPath.setText(this.mPath);
	}

	/**
	 * Registered in onResume and removed in onPause, so each registration is paired with exactly
	 * one unregister.
	 */
	private void registerStorageListener() {
		IntentFilter storageFilter = new IntentFilter();
		storageFilter.addAction(Intent.ACTION_MEDIA_REMOVED);

		registerReceiver(mStorageListener, storageFilter);
	}

	private void unregisterStorageListener() {
		unregisterReceiver(mStorageListener);
	}

	/**
	 * Null whenever no action mode is shown.
	 */
	ActionMode actionMode;
	/**
	 * Set by the cancel item so that onDestroyActionMode skips returning a result; it is reset
	 * after each destroy.
	 */
	boolean isClose = false;

	public void ShowActionMode() {
		if (actionMode != null)
			return;

	}

	public void closeActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_bar_cancel:
				// The flag must be set before finish, because finishing the mode is what runs
				// onDestroyActionMode.
				isClose = true;
				actionMode.finish();
				actionMode = null;
				return true;
			default:
				return true;
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.contextual_actions, menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Ending the mode any way other than cancel returns selected_files with MULTI_SELECT
			// and closes the activity.
			if (!isClose) {
				Intent intent = getIntent();
				intent.putStringArrayListExtra("files", selected_files);
				setResult(MULTI_SELECT, intent);
				finish();
				actionMode = null;
			}
			isClose = false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework that the action menu was not changed.
			return false;
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		return super.dispatchKeyEvent(keyEvent);
	}
}
