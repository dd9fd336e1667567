/*
 * Hosts a PaintingFragment as the drawing surface and forwards toolbar clicks, menu items, style
 * popup choices and dialog answers to it, looking the fragment up by PAINTING_FRAGMENT_TAG on each
 * call. The launching intent decides where output goes and how Save ends. KEY_IS_REPLACED asks for
 * confirmation first. KEY_IS_SIGN writes a PNG and returns its path. Otherwise the drawing is
 * exported to a .note file and a NoteInfor holding the stored note size is returned. Back presses
 * and replace requests go through a ConfirmDialog, whose answer comes back in onConfirmed keyed by
 * the dialog id.
 */
package com.Miraria.android.painting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import com.Miraria.android.painting.model.NoteInfor;
import com.Miraria.android.painting.popup.EraseStyleWindows;
import com.Miraria.android.painting.popup.PenStyleWindows;
import com.Miraria.android.painting.popup.TextStyleWindows;
import com.Miraria.android.painting.utils.FileName;
import com.Miraria.android.painting.utils.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityPainter extends BaseActivity implements View.OnClickListener, SaveDialogListener, PenStyleWindows.OnPenStyleWindowsListener, EraseStyleWindows.OnEraseStyleWindowsListener, TextStyleWindows.OnTextStyleWindowsListener, OnConfirmed, PaintingFragment.PaintingFragmentDelegate {

	/**
	 * Every handler looks the fragment up under this constant, so it must match the tag used when
	 * onCreate adds the fragment.
	 */
	public static final String PAINTING_FRAGMENT_TAG  = "painting";
	/**
	 * Shared by the save and confirm dialogs; the confirm paths remove any dialog already shown
	 * under this tag before showing their own.
	 */
	public static final String DIALOG_TAG = "d";
	
	/**
	 * confirm dialog id for replacing the note.
	 */
	public static final int NOTE_REPLACE_ID = 11114;
	
	/**
	 * on back pressed confirm id.
	 */
	private static final int BACK_CONFIRM_ID = 1;
	private static final String TAG = "ActivityPainter";
	/**
	 * key intent for path to data set.
	 */
	public static final String KEY_PATH = "p";
	/** key intent for path to existed file. */
	public static final String KEY_FILE = "file";
	/** result key. */
	public static final String KEY_RESULT = "r";
	/** is replace config key. */
	public static final String KEY_IS_REPLACED = "ir";
	/**
	 * Result extra carrying the absolute path of the PNG written by saveSignCompleted.
	 */
	public static final String KEY_FILE_PATH = "key_file_path";
	/**
	 * Intent flag; when true, Save writes a PNG and returns its path instead of exporting a note.
	 */
	public static final String KEY_IS_SIGN = "key_is_sign";
	/**
	 * Directory from KEY_PATH; onExport joins it to the note name with no separator, so it needs a
	 * trailing separator for the note to land inside it.
	 */
	private String dirPath;
	/**
	 * Existing file from KEY_FILE, handed to the fragment; when non-null, saving exports back to
	 * this path instead of building a new name under dirPath.
	 */
	private String filePath;
	/**
	 * Both come from intent extras and default to false; isReplaced is checked before isFromSign
	 * when Save is chosen.
	 */
	private boolean isFromSign, isReplaced;
	
	private PenStyleWindows penStyleWindows;
	private EraseStyleWindows eraseStyleWindows;
	private TextStyleWindows textStyleWindows;
	
	/**
	 * The tool button that currently shows as selected; pen, memo and erase clicks move the
	 * selected state here so only one tool looks active.
	 */
	private View lastSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras give null strings and false flags, which select the new-note export path.
		dirPath = getIntent().getStringExtra(KEY_PATH);
		filePath = getIntent().getStringExtra(KEY_FILE);
		isReplaced = getIntent().getBooleanExtra(KEY_IS_REPLACED, false);
		isFromSign = getIntent().getBooleanExtra(KEY_IS_SIGN, false);
		// On API 9 and later, sensor portrait also allows upside-down portrait; older versions are
		// held to plain portrait.
		if(Build.VERSION.SDK_INT >= 9) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.painter_activity_layout);
		// The fragment is always added under PAINTING_FRAGMENT_TAG, because every later lookup
		// depends on that tag.
		PaintingFragment fragment = PaintingFragment.createInstance(filePath);
		fragment.setHasOptionsMenu(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment, PAINTING_FRAGMENT_TAG)
			.commit();
		ActionBar actionBar = getSupportActionBar();
		// The layout decides where the tools live. Without a bottom bar they go in a custom action
		// bar view; with one, the bottom bar holds them and the action bar gets an Up arrow. In
		// both cases pen starts selected.
		if(findViewById(R.id.bottomActionBarMenu) == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = inflater.inflate(R.layout.action_bar_custom, null);
			actionBar.setCustomView(customView);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			View btBack = customView.findViewById(R.id.btBack);
			btBack.setOnClickListener(this);
			btBack.setSelected(false);
			View btPen = customView.findViewById(R.id.btPen);
			btPen.setOnClickListener(this);
			btPen.setSelected(true);
			lastSelected = btPen;
			View btMemo = customView.findViewById(R.id.btMemo);
			btMemo.setOnClickListener(this);
			btMemo.setSelected(false);
			View btErase = customView.findViewById(R.id.btErase);
			btErase.setOnClickListener(this);
			btErase.setSelected(false);
			View btUndo = customView.findViewById(R.id.btUndo);
			btUndo.setOnClickListener(this);
			btUndo.setSelected(false);
		} else {
			// The Up arrow arrives as android.R.id.home in onOptionsItemSelected and is treated as
			// back.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			View btBottomPen = findViewById(R.id.btBottomPen);
			btBottomPen.setOnClickListener(this);
			btBottomPen.setSelected(true);
			lastSelected = btBottomPen;
			View btBottomMemo = findViewById(R.id.btBottomMemo);
			btBottomMemo.setOnClickListener(this);
			btBottomMemo.setSelected(false);
			View btBottomErase = findViewById(R.id.btBottomErase);
			btBottomErase.setOnClickListener(this);
			btBottomErase.setSelected(false);
			View btBottomUndo = findViewById(R.id.btBottomUndo);
			btBottomUndo.setOnClickListener(this);
			btBottomUndo.setSelected(false);
			// Only the bottom bar has an add-image button, which is why onPrepareOptionsMenu hides
			// the menu item in that layout.
			View btBottomAddImage = findViewById(R.id.btBottomAddImage);
			btBottomAddImage.setOnClickListener(this);
			btBottomAddImage.setSelected(false);
		}
		// The popups must exist before any click, configuration change or style query uses them.
		initPopUp();
		// Until the note size is measured, a note comes back 0 x 0 and its preview is blank: the
		// calibration screen opens over this one, stores the size and closes.
		if(AppSetting.getInstance(this).getNoteWidth() == 0) {
			startActivity(new Intent(this, WidthHeightActivity.class));
		}
	}
@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only one popup is resized, and the pen popup takes priority over the text popup; the
		// erase popup is never resized here.
		if(penStyleWindows.isShowing()) {
			penStyleWindows.onSizeChanged();
		} else {
			if(textStyleWindows.isShowing()) {
				textStyleWindows.onSizeChanged();
			}
		}
	}
	
	private void initPopUp() {
		penStyleWindows = new PenStyleWindows(this);
		penStyleWindows.setListener(this);
		eraseStyleWindows = new EraseStyleWindows(this);
		eraseStyleWindows.setListener(this);
		textStyleWindows = new TextStyleWindows(this);
		textStyleWindows.setListener(this);
	}
	
	/**
	 * get screen orientation.
	 */
	@SuppressLint("InlinedApi")
	private int getScreenOrientation() {
	    // Turns the current rotation into a fixed ActivityInfo constant. The device's natural
	    // orientation is inferred from whether the long side matches the rotation: for example,
	    // rotation 90 with a 1920 x 1080 display means a portrait-natural device turned to
	    // landscape, which gives LANDSCAPE.
	    int rotation = getWindowManager().getDefaultDisplay().getRotation();
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;
	    int orientation;
	    // if the device's natural orientation is portrait:
	    if ((rotation == Surface.ROTATION_0
	            || rotation == Surface.ROTATION_180) && height > width ||
	        (rotation == Surface.ROTATION_90
	            || rotation == Surface.ROTATION_270) && width > height) {
	        switch(rotation) {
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
	                Log.v("Unknown screen orientation. Defaulting to portrait.");
	                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                break;
	        }
	    }
	    // if the device's natural orientation is landscape or if the device
	    // is square:
	    else {
	        // A square display satisfies neither strict comparison above and lands here; for
	        // example, rotation 270 on a landscape-natural device gives PORTRAIT.
	        switch(rotation) {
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
	                Log.v("Unknown screen orientation. Defaulting to landscape.");
	                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                break;
	        }
	    }

	    return orientation;
	}
	
	/**
	 * get default style pen;
	 */
	@Override
	public int getDefaultStyle() {
		// Returns 0 here, and the paint getters below return null, until initPopUp has built the
		// popups.
		if(penStyleWindows != null) {
			return penStyleWindows.getDefaultStyle();
		}
		return 0;
	}
	/**
	 * return default pen paint.
	 */
	@Override
	public Paint getDefaultPaint() {
		if(penStyleWindows != null) {
			return penStyleWindows.getDefaultPaint();
		}
		return null;
	}
	/**
	 * return default erase paint.
	 */
	public Paint getDefaultErasePaint() {
		if(eraseStyleWindows != null) {
			return eraseStyleWindows.getDefaultPaint();
		}
		return null;
	}
	
	/**
	 * set fix orientation.
	 */
	public void setFixOrientation() {
		// Locks the screen to the orientation it shows now, so rotating the device has no effect
		// until setNormalOrienration is called.
		setRequestedOrientation(getScreenOrientation());
	}
	/**
	 * set normal orientation.
	 */
	public void setNormalOrienration() {
		// BEHIND follows the activity beneath this one, replacing the portrait lock set in
		// onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The bottom bar already offers add image, so the duplicate menu entry is hidden there.
		if(findViewById(R.id.bottomActionBarMenu) != null) {
			MenuItem itemChooseImage = menu.findItem(R.id.menuChooseImage);
			itemChooseImage.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.painter_menu, menu);
		return true;
	}
	
	/**
	 * when user change note.
	 */
	private void onReplaceNote() {
		// Removing the old dialog first keeps two dialogs from sharing DIALOG_TAG.
		DialogFragment f = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
		if(f != null) {
			getSupportFragmentManager().beginTransaction().remove(f).commit();
		}
		// The answer returns through onConfirmed with NOTE_REPLACE_ID, which exports only if the
		// user says yes.
		ConfirmDialog dlg = ConfirmDialog.createInstance(R.string.dialog_confirm_title, R.string.note_replace_confirm_msg, NOTE_REPLACE_ID);
		dlg.show(getSupportFragmentManager(), DIALOG_TAG);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menuChooseImage:
			PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
			fragment.onOpenImageSelector(null);
			return true;
		case R.id.menuSave:
			// Replace mode never exports directly and always confirms first; sign mode skips the
			// needSave check and always writes a PNG.
			if(isReplaced) {
				onReplaceNote();
				return true;
			}
			if(isFromSign) {
				saveSignCompleted();
				return true;
			}
			PaintingFragment f = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
			// An opened file is overwritten in place. A new note takes the fragment's name, or the
			// current millisecond count when it has none, and is placed under dirPath.
			if(f != null && f.needSave()) {
				if(filePath!=null) {
					onExport(filePath, false);
				} else {
					String name = f.getName();
					if(name == null) {
						name = System.currentTimeMillis() + "";
					}
					onExport(name , true);
				}
				return true;
			}
			// nothing to save: leave like the back button
			onBackPressed();
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Packs the note description into the result and closes the activity, so callers receive it in
	 * onActivityResult with RESULT_OK.
	 */
	private void onResult(NoteInfor result) {
		Intent intent = new Intent();		
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_RESULT, result);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// The temp directory is deleted each time the activity is destroyed, whether or not the
		// note was saved.
		StorageHelper.deleteTempDir(this);
		super.onDestroy();
	}
	
	/**
	 * open save dialog.
	 */
	private void openSaveDialog() {
		// The name the user enters comes back through onFileNameInserted, which exports a new note
		// under dirPath.
		SaveDialog saveDialog = SaveDialog.createInstance();
		saveDialog.show(getSupportFragmentManager(), DIALOG_TAG);
	}
	@Override
	public void onSelectTextStyle(Paint p) {
		// This and the popup callbacks below forward to the fragment and do nothing while it is
		// not attached.
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if(fragment != null) {
			fragment.onSelectTextStyle(p);
		}
	}
	@Override
	public void onSelectEraseStyle(Paint p) {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if(fragment != null) {
			fragment.onSelectedEraseStyle(p);
		}
	}
	@Override
	public void onClearAll() {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if(fragment != null) {
			fragment.onClearAll();
		}
	}
	@Override
	public void onSelectStyle(Paint p, int index) {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if(fragment != null) {
			fragment.onSelectStyle(p, index);
		}
	}
	private void onExport(String name, boolean createDir) {
		// If the fragment fails to export, the method returns without a result and the activity
		// stays open with the drawing intact.
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if(fragment != null) {
			// With createDir, a bare name such as "sketch" becomes dirPath + "sketch.hbr";
			// otherwise the name is already a full path. Either way, FileName splits it and
			// ".note" replaces the last part's suffix.
			name = createDir?dirPath+name+".hbr":name;
			FileName fileName = new FileName(name);
			name = fileName.path() + "/" +fileName.filename()+".note";
			if (!fragment.onExportImage(name))
				return;
			NoteInfor infor = new NoteInfor();
			infor.setFilePath(name);
			// The size comes from AppSetting, which stays 0 x 0 until the calibration screen has
			// stored it.
			infor.setHeigth(AppSetting.getInstance(this).getNoteHeight());
			infor.setWidth(AppSetting.getInstance(this).getNoteWidth());			
			onResult(infor);
		}
	}
	@Override
	public void onFileNameInserted(String fileName) {
		onExport(fileName, true);
	}
	/**
	 * Cancelling the save dialog leaves the drawing and the activity untouched.
	 */
	@Override
	public void onCancel() {
		
	}
	/**
	 * open file.
	 */
	public void onOpen(String filePath) {
		// Does nothing if the fragment is not attached.
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if(fragment != null) {
			fragment.onOpen(filePath);
		}
	}
	@Override
	public void onBackPressed() {
		PaintingFragment f = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		// Unsaved work triggers a confirm prompt instead of leaving. A yes calls
		// super.onBackPressed from onConfirmed, which skips this check so the prompt does not
		// repeat.
		if(f.needSave()) {
			DialogFragment dlg = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
			if(dlg != null) {
				getSupportFragmentManager().beginTransaction().remove(dlg).commit();
			}
			ConfirmDialog confirmDialog = ConfirmDialog.createInstance(R.string.note_dialog_exit_title, R.string.note_dialog_exit_msg, BACK_CONFIRM_ID);
			confirmDialog.show(getSupportFragmentManager(), DIALOG_TAG);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Pen, memo and erase buttons from either bar switch the fragment's tool, show that tool's
		// popup and move the selection; undo and add image leave the selection alone.
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		switch(v.getId()) {
		case R.id.btBack:
			onBackPressed();
			break;
		case R.id.btBottomPen:
			fragment.onOpenPenSelector(v);
			penStyleWindows.show(v);
			v.setSelected(true);
			// The previous button is deselected only when a different button was pressed, so
			// tapping the same tool twice keeps it selected.
			if(lastSelected != null && lastSelected != v) {
				lastSelected.setSelected(false);
			}
			lastSelected = v;
			break;
		case R.id.btBottomMemo:
			fragment.onOpenMemoSelector(v);
			textStyleWindows.show(v);
			v.setSelected(true);
			if(lastSelected != null && lastSelected != v) {
				lastSelected.setSelected(false);
			}
			lastSelected = v;
			break;
		case R.id.btBottomErase:
			fragment.onOpenErase(v);
			eraseStyleWindows.showPopup(v);
			v.setSelected(true);
			if(lastSelected != null && lastSelected != v) {
				lastSelected.setSelected(false);
			}
			lastSelected = v;
			break;
		case R.id.btBottomUndo:
			fragment.onUndo(v);
			break;
		case R.id.btBottomAddImage:
			fragment.onOpenImageSelector(null);
			break;
		case R.id.btPen:
			fragment.onOpenPenSelector(v);
			penStyleWindows.show(v);
			v.setSelected(true);
			if(lastSelected != null && lastSelected != v) {
				lastSelected.setSelected(false);
			}
			lastSelected = v;
			break;
		case R.id.btMemo:
			fragment.onOpenMemoSelector(v);
			textStyleWindows.show(v);
			v.setSelected(true);
			if(lastSelected != null && lastSelected != v) {
				lastSelected.setSelected(false);
			}
			lastSelected = v;
			break;
		case R.id.btErase:
			fragment.onOpenErase(v);
			eraseStyleWindows.showPopup(v);
			v.setSelected(true);
			if(lastSelected != null && lastSelected != v) {
				lastSelected.setSelected(false);
			}
			lastSelected = v;
			break;
		case R.id.btUndo:
			fragment.onUndo(v);
			break;
		default:
			break;
		}	
	}
	@Override
	public void onConfirmed(boolean isYes, int id) {
		
		// A "no" answer to any dialog only closes it.
		if(!isYes) {
			return;
		}
		switch (id) {
		case BACK_CONFIRM_ID:
			// Calling super directly avoids re-entering the needSave prompt in onBackPressed.
			super.onBackPressed();
			return;
		case NOTE_REPLACE_ID:
			PaintingFragment f = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
			// Uses the same export rule as Save. If nothing needs saving, nothing happens and the
			// activity stays open.
			if(f != null && f.needSave()) {
				if(filePath!=null) {
					onExport(filePath, false);
				} else {
					String name = f.getName();
					if(name == null) {
						name = System.currentTimeMillis() + "";
					}
					onExport(name , true);
				}
			}
			break;
		}
	}
	
	/**
	 * Writes the drawing as a PNG, named by the current millisecond time, into the KEY_PATH
	 * directory. When the PNG cannot be written the activity stays open with no result, as when
	 * a note cannot be exported.
	 * With no fragment the activity finishes without a result.
	 */
	private void saveSignCompleted() {
		PaintingFragment fragment = (PaintingFragment) getSupportFragmentManager().findFragmentByTag(PAINTING_FRAGMENT_TAG);
		if(fragment != null) {
			String fileName = getIntent().getStringExtra(KEY_PATH);
			// KEY_PATH is read from the intent again and joined with "/", so a trailing separator
			// on it gives a doubled slash, not a wrong folder.
			File file = new File(fileName + "/" + System.currentTimeMillis() + ".png");
			try {
				if (!fragment.save(new FileOutputStream(file)))
					return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(KEY_FILE_PATH, file.getAbsolutePath());
			setResult(RESULT_OK, intent);
		}
		// Reached after a successful write, or at once when there is no fragment; in both cases
		// the activity closes.
		finish();
	}
}
