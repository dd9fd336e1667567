/*
 * Lets the user pick a time zone from a searchable list and returns the choice to the caller.
 * onCreate builds the list fragment from the TimeZoneModel passed under KEY_MODEL. The search view
 * in the options menu forwards each text change to that fragment's filter. A click on a row comes
 * back through onTimeZoneClicked, which returns the chosen TimeZoneItem with RESULT_OK and closes
 * the screen.
 */
package com.Miraria.GlobalGroupware.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.setting.fragment.TimeZonePickerFragment;
import com.Miraria.GlobalGroupware.setting.model.OnTimeZoneClicked;
import com.Miraria.GlobalGroupware.setting.model.TimeZoneItem;
import com.Miraria.GlobalGroupware.setting.model.TimeZoneModel;

public class TimeZonePicker extends AppCompatActivity implements
        OnTimeZoneClicked, SearchView.OnQueryTextListener{

    /**
     * Callers must put the TimeZoneModel under this key, because onCreate reads it back as a
     * parcelable.
     */
    public static final String KEY_MODEL = "model";
    /**
     * The chosen TimeZoneItem is returned under this key, so callers read their result from it.
     */
    public static final String SELECTED_CONTACT_ID = "contact_id";
    public static final String KEY_CONTACT_NAME = "contact_name";
    public static final String KEY_PHONE_NUMBER = "phone_number";

    private static final String TAG = "ContactsPickerActivity";

    TimeZonePickerFragment listFragment;

    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contacts_picker_layout);

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // The fragment is replaced, not added, on every creation. This keeps listFragment pointing
        // at the fragment in the container that search filters.
        listFragment = TimeZonePickerFragment.createInstance(
                (TimeZoneModel)getIntent().getParcelableExtra(KEY_MODEL));
        ft.replace(R.id.fragment_container, listFragment);
        ft.commit();

    }

    @Override
    public void onTimeZoneClicked(TimeZoneItem timeZoneItem) {
        Intent intent = new Intent();
        intent.putExtra(SELECTED_CONTACT_ID,timeZoneItem);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_picker_menu, menu);

        final MenuItem item = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        // Filtering runs on each keystroke through onQueryTextChange. listFragment is already set
        // by then, because onCreate runs before the menu is created.
        mSearchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        listFragment.onFilter(newText);
        Log.v(TAG, "new text : " + newText);
        return true;
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since the list was
        // already filtered as the text changed.
        return false;
    }

}
