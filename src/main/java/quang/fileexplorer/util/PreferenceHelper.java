package quang.fileexplorer.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.Miraria.GlobalGroupware.R;

import java.io.File;

/**
 * The file explorer's settings, in the default preferences: "focusOnParent" (after going up, the
 * folder just left stays selected; default on) and "defaultHome" (the start folder; default the
 * external storage).
 */
public class PreferenceHelper {

	private final SharedPreferences prefs;

	public PreferenceHelper(Activity activity) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** A theme with an action bar: the chooser navigates with its drop-down list. */
	public int getTheme() {
		return R.style.Theme_AppCompat_Light_DarkActionBar;
	}

	public boolean focusOnParent() {
		return prefs.getBoolean("focusOnParent", true);
	}

	public File getStartDir() {
		String home = prefs.getString("defaultHome", null);
		if (home != null && new File(home).isDirectory()) {
			return new File(home);
		}
		return Environment.getExternalStorageDirectory();
	}
}
