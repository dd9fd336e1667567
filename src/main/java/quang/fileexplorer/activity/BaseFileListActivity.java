/*
 * Applies the stored theme and watches shared preferences for changes to the theme or quick-action
 * settings. onCreate builds the PreferenceHelper, sets its theme, then calls super.onCreate and
 * registers a listener that onDestroy unregisters. It also holds the directory state and the
 * header dropdown labels that subclasses fill in and display.
 */
package quang.fileexplorer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import java.io.File;

import quang.fileexplorer.util.PreferenceHelper;

public class BaseFileListActivity extends AppCompatActivity {
    protected static final String CURRENT_DIR = "current-dir";
    /**
     * Folder last open children.
     */
    protected File previousOpenDirChild;
    /**
     * Current Folder.
     */
    protected File currentDir;
    /**
     * Shared pref menage.
     */
    protected PreferenceHelper prefs;
    /**
     * Flag set when the theme or quick action preference changes.
     */
    protected boolean restartFileExp = false;
    /** the adapter for the header dropdown */
    protected ArrayAdapter<CharSequence> mSpinnerAdapter;
    /**
     * Labels for the header dropdown. Subclasses rewrite element 0 with the current folder name.
     */
    protected CharSequence[] gotoPosition;
    /** preference changing listener. */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    /**
     * Create activity.
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = new PreferenceHelper(this);
        // The helper has to exist first because it supplies the theme id. The theme is set before
        // super.onCreate so the views created from then on use it.
        setTheme(prefs.getTheme());

        super.onCreate(savedInstanceState);
        listenToThemeChange();
    }

    /**
     * Add change listener.
     */
    private void listenToThemeChange() {

        // Kept in a field so that onDestroy unregisters this same instance. Only the "theme" and
        // "useQuickActions" keys raise restartFileExp; any other key is ignored and the flag is
        // never cleared here.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if ("theme".equals(key)) {
                    restartFileExp = true;
                }

                if ("useQuickActions".equals(key)) {
                    restartFileExp = true;
                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    public synchronized PreferenceHelper getPreferenceHelper() {
        return prefs;
    }

    /**
     * Destroy activity.
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the preference store from holding this listener after the
        // activity is gone.
        PreferenceManager.getDefaultSharedPreferences(
                this).unregisterOnSharedPreferenceChangeListener(listener);
    }

    protected void initNameFileToGo(String[] lstTile) {
        // Stores the caller's array itself, not a copy, so later writes to its elements are seen
        // by whatever holds the same array.
        gotoPosition = lstTile;
    }
}
