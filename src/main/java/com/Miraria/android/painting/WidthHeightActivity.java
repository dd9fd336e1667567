/*
 * Hosts a single PaintingFragment and acts as the go-between for it, its pen, eraser and text
 * style popups, and its toolbar buttons, then stores a note width and height when sized. The
 * directory and file paths come from intent extras. The popups are built before the fragment is
 * added. Every popup callback and button click looks the fragment up again by
 * PAINTING_FRAGMENT_TAG rather than keeping a reference. Back and save both ask the fragment
 * whether it needs saving, and show a ConfirmDialog or SaveDialog under one shared dialog tag.
 */
package com.Miraria.android.painting;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.core.BaseActivity;
import com.Miraria.android.painting.dialog.ConfirmDialog;
import com.Miraria.android.painting.dialog.OnConfirmed;
import com.Miraria.android.painting.dialog.SaveDialog;
import com.Miraria.android.painting.dialog.SaveDialogListener;
import com.Miraria.android.painting.popup.EraseStyleWindows;
import com.Miraria.android.painting.popup.PenStyleWindows;
import com.Miraria.android.painting.popup.TextStyleWindows;
import com.Miraria.android.painting.utils.StorageHelper;

public class WidthHeightActivity extends BaseActivity implements View.OnClickListener, SaveDialogListener, PenStyleWindows.OnPenStyleWindowsListener, EraseStyleWindows.OnEraseStyleWindowsListener, TextStyleWindows.OnTextStyleWindowsListener, OnConfirmed {

	/**
	 * Request code given to the exit ConfirmDialog; onConfirmed gets it back but decides on isOk
	 * alone.
	 */
	private static final int BACK_CONFIRM_ID = 1;
	/**
	 * Shared by SaveDialog and ConfirmDialog, so onBackPressed can find and remove whichever
	 * dialog is up before showing a new one.
	 */
	public static final String DIALOG_TAG = "d";
	public static final String KEY_FILE = "file";
	public static final String KEY_PATH = "p";
	public static final String KEY_RESULT = "r";
	/**
	 * Must match the tag used in onCreate's replace, since every callback finds the fragment by
	 * this tag.
	 */
	public static final String PAINTING_FRAGMENT_TAG = "painting";

	private String dirPath;

	private EraseStyleWindows eraseStyleWindows;
	private String filePath;
	private PenStyleWindows penStyleWindows;
	private TextStyleWindows textStyleWindows;
	/**
	 * Background of the active bottom-bar tool button; the previously active one is reset to
	 * transparent.
	 */
	private static final int SELECTED_BG_COLOR = 0xff3E80CD;
	/**
	 * Tool button highlighted last, so choosing another tool can clear it; null until the first
	 * tool click.
	 */
	private View lastSelected;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dirPath = getIntent().getStringExtra(KEY_PATH);
		filePath = getIntent().getStringExtra(KEY_FILE);
		setContentView(R.layout.painter_activity_layout);
		// Popups exist before the fragment is added, so their listeners and default paints are
		// ready when the fragment or a configuration change reaches them.
		initPopUp();
		PaintingFragment fragment = PaintingFragment.createInstance(filePath);
		fragment.setHasOptionsMenu(true);
			// replace removes any fragment already in the container, so only one fragment is found
			// under the tag.
			getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment, PAINTING_FRAGMENT_TAG).commit();
	}

	/**
	 * Saves the given size as the note height and width in AppSetting, then closes the activity.
	 */
	public void onSized(int width , int height) {
		
		AppSetting.getInstance(this).setNoteHeight(height);
		AppSetting.getInstance(this).setNoteWidth(width);
		 
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only one popup is resized, with pen checked before text; the eraser popup is not resized
		// here.
		if (penStyleWindows.isShowing()) {
			penStyleWindows.onSizeChanged();
		}
		else if (textStyleWindows.isShowing()) {
			textStyleWindows.onSizeChanged();
		}
	};

	private void initPopUp() {
		penStyleWindows = new PenStyleWindows(this);
		penStyleWindows.setListener(this);

		eraseStyleWindows = new EraseStyleWindows(this);
		eraseStyleWindows.setListener(this);

		textStyleWindows = new TextStyleWindows(this);
		textStyleWindows.setListener(this);
	}

	@SuppressLint("InlinedApi")
	private int getScreenOrientation() {

		@SuppressWarnings("deprecation")
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		int orientation;

		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				Log.v("Unknown screen orientation. Defaulting to " + "portrait.");
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
		}
		// if the device's natural orientation is landscape or if the device
		// is square:
		else {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			default:
				Log.v("Unknown screen orientation. Defaulting to " + "landscape.");
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}

		return orientation;
	}

	/**
	 * Returns null until initPopUp has run; the same holds for the erase paint below.
	 */
	public Paint getDefaultPaint() {
		if (penStyleWindows != null) {
			return penStyleWindows.getDefaultPaint();
		}
		return null;
	}

	public Paint getDefaultErasePaint() {
		if (eraseStyleWindows != null) {
			return eraseStyleWindows.getDefaultPaint();
		}
		return null;
	}

	public void setFixOrientation() {
		// Freezes the orientation at whatever getScreenOrientation reports now.
		setRequestedOrientation(getScreenOrientation());
	}

	public void setNormalOrienration() {
		// BEHIND follows the orientation of the activity beneath this one in the stack.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// A layout with the bottom action bar has its own add-image button, so the menu entry is
		// hidden to avoid a duplicate.
		if(findViewById(R.id.bottomActionBarMenu) != null){
			menu.findItem(R.id.menuChooseImage).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.painter_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.menuChooseImage:
			PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
			fragment.onOpenImageSelector(null);
			return true;
		case R.id.menuSave:
			fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
			if (fragment != null) {
				// A known filePath is exported without an exit check. Otherwise a name held by the
				// fragment is exported with checkExit true. With neither, the SaveDialog asks for
				// a name, which returns through onFileNameInserted.
				if (fragment.needSave()) {
					if (filePath != null) {
						onExport(filePath, false);
					} else if (fragment.getName() != null) {
						onExport(fragment.getName(), true);
					} else {
						openSaveDialog();
					}
					return true;
				}
			}
			// nothing to save: behave like the back button
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void onExport(String name, boolean checkExit) {
	}

	@Override
	protected void onDestroy() {
		// Deletes StorageHelper's temp directory for this context every time the activity is
		// destroyed.
		StorageHelper.deleteTempDir(this);
		super.onDestroy();
	}

	private void openSaveDialog() {
		SaveDialog.createInstance().show(getSupportFragmentManager(), DIALOG_TAG);
	}

	@Override
	public void onSelectTextStyle(Paint paint) {
		// Each popup callback here forwards to the fragment and drops the event when no fragment
		// is attached under the tag.
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if (fragment != null) {
			fragment.onSelectTextStyle(paint);
		}
	}

	@Override
	public void onSelectEraseStyle(Paint paint) {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if (fragment != null) {
			fragment.onSelectedEraseStyle(paint);
		}
	}

	@Override
	public void onClearAll() {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if (fragment != null) {
			fragment.onClearAll();
		}
	}

	@Override
	public void onSelectStyle(Paint paint, int style) {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if (fragment != null) {
			fragment.onSelectStyle(paint, style);
		}
	}

	@Override
	public void onFileNameInserted(String file) {
		// A name typed into the SaveDialog is exported with checkExit true, like a name taken from
		// the fragment.
		onExport(file, true);
	}

	public void onOpen(String name) {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if (fragment != null) {
			fragment.onOpen(name);
		}
	}

	@Override
	public void onBackPressed() {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if (fragment.needSave()) {

			// Removing any dialog already under DIALOG_TAG keeps exit confirmations from stacking
			// on repeated back presses.
			DialogFragment oldFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
			if (oldFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();
			}

			ConfirmDialog.createInstance(R.string.note_dialog_exit_title, R.string.note_dialog_exit_msg, BACK_CONFIRM_ID).show(getSupportFragmentManager(),
					DIALOG_TAG);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfirmed(boolean isOk, int requestCode) {
		if (isOk) {
			// Calls the superclass directly, because this class's onBackPressed would see needSave
			// again and reopen the dialog.
			super.onBackPressed();
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onClick(View v) {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
			switch (v.getId()) {
	
			case R.id.btUndo:
				fragment.onUndo(v);
				break;
	
			case R.id.btBack:
				onBackPressed();
				break;
	
			// Top-bar tools only toggle the selected state; the bottom-bar versions below also
			// paint the background.
			case R.id.btPen:
				// The fragment is switched to the tool first, and then the popup is shown anchored
				// to the tapped button.
				fragment.onOpenPenSelector(v);
				penStyleWindows.show(v);
				v.setSelected(true);
				// Tapping the same button again keeps it selected, because it is only cleared when
				// a different button takes over.
				if(lastSelected != null && lastSelected != v){
					lastSelected.setSelected(false);
				}
				lastSelected = v;
				break;
	
			case R.id.btMemo:
				fragment.onOpenMemoSelector(v);
				textStyleWindows.show(v);
				v.setSelected(true);
				if(lastSelected != null && lastSelected != v){
					lastSelected.setSelected(false);
				}
				lastSelected = v;
				break; 
	
			case R.id.btErase:
				fragment.onOpenErase(v);
				eraseStyleWindows.showPopup(v);
				v.setSelected(true);
				if(lastSelected != null && lastSelected != v){
					lastSelected.setSelected(false);
				}
				lastSelected = v;
				break;
			case R.id.btBottomAddImage:
				fragment.onOpenImageSelector(null);
				break;
			case R.id.btBottomPen:
				fragment.onOpenPenSelector(v);
				penStyleWindows.show(v);
				v.setSelected(true);
				// Bottom-bar tools show selection through SELECTED_BG_COLOR as well as the
				// selected state.
				v.setBackgroundColor(SELECTED_BG_COLOR);
				if(lastSelected != null && lastSelected != v){
					lastSelected.setSelected(false);
					// A previous top-bar button reaching this branch is also given a transparent
					// background.
					lastSelected.setBackgroundColor(Color.TRANSPARENT);
				}
				lastSelected = v;
				break;
			case R.id.btBottomMemo:
				fragment.onOpenMemoSelector(v);
				textStyleWindows.show(v);
				v.setSelected(true);
				v.setBackgroundColor(SELECTED_BG_COLOR);
				if(lastSelected != null && lastSelected != v){
					lastSelected.setSelected(false);
					lastSelected.setBackgroundColor(Color.TRANSPARENT);
				}
				lastSelected = v;
				break;
				
			case R.id.btBottomErase:
				fragment.onOpenErase(v);
				eraseStyleWindows.showPopup(v);
				// The colour is set before the selected state here; the end state is the same as
				// for the pen and memo buttons.
				v.setBackgroundColor(SELECTED_BG_COLOR);
				v.setSelected(true);
				if(lastSelected != null && lastSelected != v){
					lastSelected.setSelected(false);
					lastSelected.setBackgroundColor(Color.TRANSPARENT);
				}
				lastSelected = v;
				break;
			case R.id.btBottomUndo:
				fragment.onUndo(v);
				break;
				
			default:
				break;
			}
	}

}
