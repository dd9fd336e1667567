/*
 * Keeps a persisted map from each item key to the names that item has had, and uses it to rename
 * local entries when an item's name changes. The single instance loads the map from a private file
 * when it is created. setNewLanguageData merges a fresh listing into the map, writes it back, then
 * renames each local entry whose name is an older name of some key to that key's newest name.
 */
package talmelio.globalgroupware.com.vn.hp.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import talmelio.globalgroupware.com.vn.hp.controller.FileFolderManager;
import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.pref.LocalPersistence;
import talmelio.globalgroupware.com.vn.hp.pref.SerializeModel;

public class LanguageSerializeModel extends SerializeModel {
	private static final long serialVersionUID = 1L;
	private static final String FILE_NAME = "lang.clouddisk";
	private static LanguageSerializeModel instance;

	/**
	 * Creates the instance on first use. Later calls return it and ignore the Context they pass.
	 */
	public static LanguageSerializeModel getInstance(Context context) {
		if (instance == null)
			instance = new LanguageSerializeModel(context);
		return instance;
	}

	private Context context;

	private LanguageSerializeModel(Context context) {
		this.context = context;
		// A missing or unreadable file yields null, which is replaced by an empty map.
		mLanguages = (Hashtable<String, Vector<String>>) LocalPersistence
				.readObjectFromFile(context, FILE_NAME);
		if (mLanguages == null)
			mLanguages = new Hashtable<String, Vector<String>>();
		isFirst = false;
	}

	/**
	 * Under each key, names are kept in the order seen, with the newest last.
	 */
	private Hashtable<String, Vector<String>> mLanguages;

	private boolean isFirst;

	public void printLog() {
		Enumeration<Vector<String>> enums = mLanguages.elements();
		while (enums.hasMoreElements()) {
			Vector<String> names = enums.nextElement();
			for (int i = 0; i < names.size(); i++) {
				Log.v(names.get(i));
			}
		}
	}

	/**
	 * Accepts target only when its canonical path lies strictly below base. For base "/d/lang" and
	 * new name "../x", the target resolves to "/d/x" and is refused. An IOException also refuses.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Removes only the first match and stops; the caller then re-adds the name at the end.
	 */
	private void removeExistLangName(Vector<String> names, String name) {
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equals(name)) {
				names.remove(i);
				break;
			}
		}
	}

	public void setNewLanguageData(ListFileFolderModel listData) {

		// With isFirst false, as the constructor leaves it, each call takes the else branch.
		if (isFirst == true) {
			isFirst = true;
		} else {
			Log.v("Set language again");
			for (int i = 0; i < listData.getCount(); i++) {
				BaseItem mBaseItem = listData.getItem(i);
				// If key K maps to ["A","B"] and the listing names K "A", the list becomes
				// ["B","A"], making A the newest again.
				if (mLanguages.containsKey(mBaseItem.mKey)) {
					Vector<String> names = mLanguages.get(mBaseItem.mKey);
					removeExistLangName(names, mBaseItem.mName);
					names.add(mBaseItem.mName);
				} else {
					Vector<String> names = new Vector<String>();
					names.add(mBaseItem.mName);
					mLanguages.put(mBaseItem.mKey, names);
				}
			}
			// The map is saved before any rename, so it persists even if renames fail.
			LocalPersistence
					.witeObjectToFile(context, mLanguages, FILE_NAME);
			String[] file_names = FileFolderManager.getInstance(context)
					.getFileNames();
			if (file_names != null && file_names.length > 0) {
				// setDefault runs before getPath is read inside the loop.
				FileFolderManager.getInstance(context).setDefault();
				File file;
				for (int i = 0; i < file_names.length; i++) {
					String lang_file = file_names[i];
					Enumeration<String> enums = mLanguages.keys();
					while (enums.hasMoreElements()) {

						String key = enums.nextElement();
						Vector<String> names = mLanguages.get(key);
						for (int j = 0; j < names.size(); j++) {
							if (lang_file.equals(names.get(j))) {
								// the last name in the list is the newest one
								String new_name = names.get(names.size() - 1);
								if (new_name.equals(lang_file) == false) {
									String base_path = FileFolderManager
											.getInstance(context).getPath();
									// base_path and new_name are joined directly, with no
									// separator added.
									File target = new File(base_path
											+ new_name);
									if (isInsideFolder(new File(base_path),
											target)) {
										file = new File(base_path
												+ lang_file);
										boolean success = file
												.renameTo(target);
										Log.v("Rename folder : " + success);
									}
								}
								// Stops scanning this key's names after the first match; other
								// keys are still checked.
								break;
							}
						}
					}
				}
			}
		}

	}

}
