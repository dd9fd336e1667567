/*
 * Process-wide registry mapping each app widget id to its menu data and to its on-screen menu
 * list, kept in two maps that are saved to two separate private files. Call load and loadUI before
 * reading if earlier state is wanted, and save or saveUI after changes, since put, putUI and
 * remove only touch memory. Errors while saving or loading are caught, leaving the in-memory maps
 * as they were.
 */
package quang.groupwarewidget.model;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import quang.groupwarewidget.util.Log;

/**
 * Lazily created singleton; the null check in getInstance has no synchronization.
 */
@SuppressLint("UseSparseArrays")
public class MenuWidgetController {
	private HashMap<Integer, WidgetDataMenuModel> hashMap;
	private HashMap<Integer, ListMenuModel> hashMapUI;
	private static MenuWidgetController instance;
	private final static String MENU_HASH_MAP_FILE_NAME = "MENU_HASH_MAP_FILE_NAME";
	private final static String MENU_HASH_MAP_FILE_NAME_UI = "MENU_HASH_MAP_FILE_NAME_UI";

	/**
	 * Closes the stream only if it was opened and prints any close error instead of throwing, so a
	 * finally block can call it.
	 */
	private static void closeQuietly(final FileInputStream fis) {
		if (fis != null) {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private MenuWidgetController() {
		hashMap = new HashMap<Integer, WidgetDataMenuModel>();
		hashMapUI = new HashMap<Integer, ListMenuModel>();
	}

	public static MenuWidgetController getInstance() {
		if (instance == null) {
			instance = new MenuWidgetController();
		}
		return instance;
	}

	public void put(final int appWidgetId, final WidgetDataMenuModel menuModel) {
		hashMap.put(appWidgetId, menuModel);
	}

	public void putUI(final int appWidgetId, final ListMenuModel menuModelUI) {
		hashMapUI.put(appWidgetId, menuModelUI);
	}

	/**
	 * Never returns null: an unknown widget id yields a new WidgetDataMenuModel that is not
	 * stored, so changes to it are lost unless passed to put.
	 */
	public WidgetDataMenuModel get(final int appWidgetId) {
		WidgetDataMenuModel menuModel = hashMap.get(appWidgetId);
		if (menuModel == null) {
			menuModel = new WidgetDataMenuModel();
		}
		return menuModel;
	}

	/**
	 * Unlike get, returns null for an unknown widget id.
	 */
	public ListMenuModel getUI(final int appWidgetId) {
		return hashMapUI.get(appWidgetId);
	}

	/**
	 * Drops the id from both maps; the files keep it until the next save and saveUI.
	 */
	public void remove(final int appWidgetId) {
		hashMap.remove(appWidgetId);
		hashMapUI.remove(appWidgetId);
	}

	/**
	 * Writes the whole data map, replacing the earlier file content.
	 */
	public void save(final Context context) {
		try {
			FileOutputStream fos = context.openFileOutput(MENU_HASH_MAP_FILE_NAME, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(hashMap);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the whole UI map with the file's; on any error the current map stays, and the null
	 * check leaves a usable map in every case.
	 */
	@SuppressWarnings("unchecked")
	public void loadUI(final Context context) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(MENU_HASH_MAP_FILE_NAME_UI);
			ObjectInputStream is = new ObjectInputStream(fis);
			hashMapUI = (HashMap<Integer, ListMenuModel>) is.readObject();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		if (hashMapUI == null) {
			hashMapUI = new HashMap<Integer, ListMenuModel>();
		}
	}
	
	public void saveUI(final Context context) {
		try {
			FileOutputStream fos = context.openFileOutput(MENU_HASH_MAP_FILE_NAME_UI, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(hashMapUI);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as loadUI for the data map, but a failure, such as no file existing yet, is
	 * only logged.
	 */
	@SuppressWarnings("unchecked")
	public void load(final Context context) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(MENU_HASH_MAP_FILE_NAME);
			ObjectInputStream is = new ObjectInputStream(fis);
			hashMap = (HashMap<Integer, WidgetDataMenuModel>) is.readObject();
			is.close();
		} catch (Exception e) {
			Log.d("Exception : Load file menu phone empty");
		} finally {
			closeQuietly(fis);
		}
		if (hashMap == null) {
			hashMap = new HashMap<Integer, WidgetDataMenuModel>();
		}
	}
}
