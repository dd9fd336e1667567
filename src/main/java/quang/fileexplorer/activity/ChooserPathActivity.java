/*
 * Lets the user browse folders and pick one as a storage path, which the save action stores under
 * the "path_storage" key. onCreate loads the dropdown labels, builds the action bar and list, and
 * picks a start folder from saved state, the stored path or the start directory, then lists it.
 * listContents hands a folder to LoadFolder, and setCurrentDir refreshes the list, header label,
 * title and selection for the new folder. Up, back and the dropdown all navigate through
 * listContents, while a per-item popup offers properties and rename.
 */
package quang.fileexplorer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import quang.fileexplorer.adapter.FolderAdapter;
import quang.fileexplorer.base.LoadFolder;
import quang.fileexplorer.helper.ActionItemOperationCallback;
import quang.fileexplorer.model.FileItem;
import quang.fileexplorer.model.FileLister;
import quang.fileexplorer.quickaction.ActionItem;
import quang.fileexplorer.quickaction.IArrowListener;
import quang.fileexplorer.quickaction.QuickAction;
import quang.fileexplorer.util.Util;
import quang.groupwarewidget.storage.Pref;

public class ChooserPathActivity extends BaseFileListActivity
	implements QuickAction.OnActionItemClickListener, IArrowListener {
	
	/** action record. */
	public static final int MENU_SAVE = 1;	
	private ListView lvFile;
	private FolderAdapter adapter;
	private List<FileItem> listFolder;
	private QuickAction quickActionPopup;
	/**
	 * Read once in onCreate; when true, setCurrentDir scrolls to the child folder just left
	 * instead of to the top.
	 */
	private boolean focusOnParent;
	
	protected ActionItemOperationCallback<Void> listener;
	protected Object mCurrentActionMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// add initiat navigation path.
		String[] lstGotoPostion = getResources().getStringArray(R.array.goto_folder_chooser_path);
		// The labels must be stored before prepareActionBar, which builds the dropdown adapter
		// over gotoPosition.
		initNameFileToGo(lstGotoPostion);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fe_choosed_path_layout);
		//prepare action bar.
		prepareActionBar();
		// get root dir.
		initRootDir(savedInstanceState);
		// The list must exist before initView hands it to the adapter, which shares the same list
		// object that setCurrentDir later refills.
		listFolder = new ArrayList<FileItem>();
		//init view.
		initView();	
		//focus on last open.
		focusOnParent = getPreferenceHelper().focusOnParent();
		//list child in root path.
		listContents(currentDir);
		listener = new ActionItemOperationCallback<Void>() {

			@Override
			public Void onSuccess() {
				return null;
			}

			@Override
			public void onFailure(Throwable error) {
			}
		};	
	}
	
	/**
	 * Create option menu.
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu).
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu_chooser, menu);	
		menu.add(0, MENU_SAVE, 0, getString(com.recorderactivity.R.string.save))
        .setIcon(android.R.drawable.ic_menu_save)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	/**
	 * Optional item selected option menu.
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (MENU_SAVE):
			// Saving stores the folder currently shown, not a selected list item, and then closes
			// the activity.
			String path = currentDir.getAbsolutePath();
			savePathFile(path);
			return true;
		
		case (R.id.menu_newfolder):
			confirmCreateFolder();
			return true;
		
		case android.R.id.home:
				//Back parent folder.
				gotoParentPath();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Saves the current directory.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a String path; initRootDir reads it back with toString and rebuilds the File.
		outState.putSerializable(CURRENT_DIR, currentDir.getAbsolutePath());
	}

	/**
	 * Backs with keypad or backbutton, will either finish the activity, or
	 * traverse the dir-tree upward.
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// At the filesystem root there is no parent to go to, so back closes the chooser instead.
		if (Util.isRoot(currentDir)) {
			finish();
		} else {
			gotoParentPath();
		}
	}
	
	private void initPopup() {
		// The ids 2 and 3 are the actionId values that onItemClick switches on, so they must stay
		// in step.
		ActionItem property = new ActionItem(2, getString(R.string.popup_property),
				getResources().getDrawable(R.drawable.ic_action_about));
		ActionItem rename   = new ActionItem(3, getString(R.string.popup_rename),
				getResources().getDrawable(R.drawable.popup_rename));
		
		quickActionPopup = new QuickAction(this, QuickAction.HORIZONTAL);
		quickActionPopup.setOnActionItemClickListener(this);
		quickActionPopup.setSizeItem(2);
		quickActionPopup.addActionItem(property);
		quickActionPopup.addActionItem(rename);
	}
	
	private void prepareActionBar() {
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		// ArrayAdapter built from an array wraps that same array, so writing gotoPosition[0] and
		// calling notifyDataSetChanged updates the header label.
		mSpinnerAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_dropdown_item, gotoPosition);
		actionbar.setListNavigationCallbacks(mSpinnerAdapter, getActionbarListener(actionbar));
	}
	
	private void confirmCreateFolder(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.confirm_create_folder));
        final EditText input = new EditText(this);
        input.setHint(getString(R.string.input_folder_name));
        input.setSingleLine();
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Editable name = input.getText();
                // The list is reloaded only when Util.mkDir reports success; on failure the dialog
                // just closes.
                if (Util.mkDir(currentDir.getAbsolutePath(), name)){
                	listContents(currentDir);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
	}
	
	private ActionBar.OnNavigationListener getActionbarListener(final ActionBar actionBar) {
		return new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				// The selection is read from the action bar rather than from itemPosition. Index 0
				// is the current-folder label, 1 goes to the preference start directory, 2 goes to
				// /sdcard, and any other index does nothing but still returns true.
				final int idx = actionBar.getSelectedNavigationIndex();
				// the first item is a no-op, it stays there as a label.
				if (idx == 0) {
					return false;
				}
				switch (idx) {
				case 1:
					listContents(getPreferenceHelper().getStartDir());
					break;
				case 2:
					listContents(new File("/sdcard"));
					break;
				}
				return true;
			}
		};
	}
	
	/**
	 * List files of given File
	 * 
	 * @param mFile
	 *            The file to list
	 * @param previousChild
	 *            the child it's coming from, passed back to the
	 *            setCurrentDir-callback
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void listContents(File mFile, File previousChild) {
		// Files that are not directories, and protected folders, are skipped silently, leaving the
		// current listing unchanged.
		if (mFile.isDirectory() && !Util.isProtected(mFile)) {
			if (previousChild != null) {
				// setCurrentDir reads this later to put the selection on the child folder just
				// left. A null value means no such focus is wanted.
				previousOpenDirChild = new File(previousChild.getAbsolutePath());
			} else {
				previousOpenDirChild = null;
			}
			new LoadFolder(this).execute(mFile);
		}
	}
	
	/**
	 * List files of given File
	 * 
	 * @param mFile
	 *            The file to list
	 */
	private void listContents(File mFile) {
		listContents(mFile, null);
	}
	
	public void refreshList() {
		listContents(currentDir);
	}
	
	private void savePathFile(String path){
		Pref.setPrefFileExplorer(this, "path_storage", path);		
		Toast.makeText(this,getString(R.string.download_path), Toast.LENGTH_SHORT).show();
		finish();	
		finish();
	}
	
	private void gotoParentPath() {
		if (!Util.isRoot(currentDir)) {
			// Passing currentDir as the child lets the parent listing scroll back to the folder
			// just left.
			listContents(currentDir.getParentFile(), currentDir);
		}
	}

	private void initRootDir(Bundle savedInstanceState){
		// A folder saved in instance state takes priority over the stored path. The stored path
		// is used only when there is no saved folder.
		String fatherLocal = Pref.getPrefFileExplorer(this, "path_storage", Environment.getExternalStorageDirectory()+"/GlobalGroupware");
		// Decision trace: with no saved state and a stored path that exists as a directory, that
		// path is used. If the stored path is missing or is not a directory, the start directory
		// is used. If a saved folder exists, it is restored.
		Serializable savedDir = savedInstanceState == null ? null : savedInstanceState.getSerializable(CURRENT_DIR);
		if (fatherLocal != null && savedDir == null) {
			File fatherLocalPath = new File(fatherLocal);
			if (fatherLocalPath.exists() && fatherLocalPath.isDirectory()) {
				currentDir = fatherLocalPath;
				// Once the stored folder is chosen, the folder extra is removed from the launching
				// intent.
				getIntent().removeExtra("quang.fileexplorer.extra.FOLDER");
			} else {
				currentDir = getPreferenceHelper().getStartDir();
			}
		}else{
			if (savedDir != null) {
				currentDir = new File(savedDir.toString());
			} else {			
				currentDir = getPreferenceHelper().getStartDir();
			}
		}
	}
	
	private void initView() {
		lvFile = (ListView) findViewById(R.id.listView);
		adapter = new FolderAdapter(this, listFolder, this);
		lvFile.setAdapter(adapter);
		lvFile.setTextFilterEnabled(true);
		
		lvFile.setOnItemClickListener(listViewClick());
	}
	
	private AdapterView.OnItemClickListener listViewClick() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the list is not clickable.
				if (lvFile.isClickable()) {
					FileItem f = (FileItem) lvFile.getAdapter().getItem(position);
					select(f.getPath());
				}
			}
		};
	}
	
	private void select(final File f) {
		// Protected folders only show an access-denied dialog; every other item is passed to
		// listContents, which lists it only if it is a directory.
		if (Util.isProtected(f)) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.access_denie))
					.setMessage(getString(R.string.can_not_open_dir, f.getName()))
					.show();
		} else {
			listContents(f);
		}
	}
	
	/**
	 * do rename file
	 * 
	 * @param mContext
	 * @param file
	 */
	private void doRename(final Activity mContext, final File file) {
		final EditText edtInput = new EditText(mContext);
		edtInput.setHint(mContext.getString(R.string.new_name_hint));
		edtInput.setSingleLine(true);
	
		if (mContext != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					mContext);
			builder.setTitle(mContext.getString(R.string.rename_file_dialog_title,
					file.getName()));
			builder.setView(edtInput);
	
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final Editable name = edtInput.getText();
							try {
								File parentFolder = file.getParentFile();
								// The new name is taken as entered, relative to the old parent, so
								// the item stays in the same folder.
								File mReNamed = new File(parentFolder, name.toString());
								if (file.renameTo(mReNamed)) {				
									// If the renamed folder is the stored storage path, the
									// preference follows the rename. For example, a stored
									// ".../GlobalGroupware" renamed to "Docs" becomes parentFolder
									// + "/Docs".
									if (file.getPath().equals(Pref.getPrefFileExplorer(
											 mContext, "path_storage",
											 Environment.getExternalStorageDirectory()+"/GlobalGroupware"))) {
											Pref.setPrefFileExplorer(
													 mContext, "path_storage",parentFolder+"/"+name.toString());
									}
									Toast.makeText(
											mContext,
											mContext.getString(R.string.rename_toast_success,
													file.getName(), name),
											Toast.LENGTH_SHORT).show();									
									
									// The listing is reloaded from currentDir so the new name
									// appears.
									refreshList();
								} else {
									if (mContext != null) {
										new AlertDialog.Builder(mContext)
												.setIcon(android.R.drawable.ic_dialog_alert)
												.setTitle(
														mContext.getString(R.string.error))
												.setMessage(
														mContext.getString(
																R.string.rename_msg_fail,
																file.getName())).
														show();
									}
								}
							} catch (Exception e) {
								// Any exception during the rename shows the same failure dialog as
								// a rename that returns false.
								if (mContext != null) {
									new AlertDialog.Builder(mContext)
											.setIcon(android.R.drawable.ic_dialog_alert)
											.setTitle(mContext.getString(R.string.error))
											.setMessage(
													mContext.getString(R.string.rename_msg_fail,
															file.getName())).
															show();
								}
							}
	
						}
					});
	
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	private void doProperty(FileItem file, Context mContext) {
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.properties_for, file.getName()))
				.setItems(Util.getFileProperties(file, mContext),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						}).show();

	}
	
	public synchronized void setCurrentDir(final File mDirent, FileLister fileLister) {
		// currentDir changes here, not when a listing is requested, so the header, title and save
		// action always match what is shown.
		currentDir = mDirent;
		final List<FileItem> files = fileLister.getListFileChild();;
		TextView empty =  (TextView) findViewById(android.R.id.empty);
		if (empty != null) {
			empty.setText(R.string.end_folder);
			// The empty-folder text is shown only when the new listing has no children.
			empty.setVisibility(files.size() > 0 ? View.GONE : View.VISIBLE);
		}	
		// The adapter shares listFolder, so it is refilled in place and notifyDataSetChanged is
		// called instead of creating a new adapter.
		listFolder.clear();
		listFolder.addAll(files);
		adapter.notifyDataSetChanged();
		getSupportActionBar().setSelectedNavigationItem(0);
		if (Util.isRoot(currentDir)) {
			// Element 0 of the dropdown works as the folder label, showing the filesystem name at
			// the root and the folder name elsewhere.
			gotoPosition[0] = getString(R.string.filesystem);
		} else {
			gotoPosition[0] = currentDir.getName();
		}
		
		if (previousOpenDirChild != null && focusOnParent) {
			// The child just left is found by a FileItem built from its absolute path. A negative
			// index leaves the current scroll position as it is.
			int position = listFolder.indexOf(new FileItem(previousOpenDirChild.getAbsolutePath()));
			if (position >= 0) {
				lvFile.setSelection(position);
			}
		} else {
			lvFile.setSelection(0);
		}
		mSpinnerAdapter.notifyDataSetChanged();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSelectedNavigationItem(0);
		actionBar.setSubtitle(getString(R.string.item_count_subtitle, files.size()));
		// The up arrow and folder title are shown only below the root and when a parent exists;
		// otherwise the title shows the filesystem name.
		if (!Util.isRoot(currentDir)	&& currentDir.getParentFile() != null) {
			actionBar.setTitle(currentDir.getName());
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setTitle(getString(R.string.filesystem));
		}
	}

	@Override
	public void onItemClick(QuickAction source, int pos, final int actionId) {
		// The popup carries the FileItem set in onDetailFileFolderClick, and actionId matches the
		// ids given in initPopup.
		FileItem mItem = (FileItem) source.getData();
		switch (actionId) {
		case 2:
			doProperty(mItem, this);
			break;
		case 3:
			doRename(this, mItem.getPath());
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetailFileFolderClick(View arg0, FileItem item) {
		// A new popup is built on each detail click and then bound to the tapped item before it is
		// shown at the tapped view.
		initPopup();
		quickActionPopup.setData(item);
		quickActionPopup.show(arg0);
	}

}
