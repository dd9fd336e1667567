/*
 * Activity that hosts the contact list fragment and puts a search view in the action bar. Text
 * typed into the search view is passed to the fragment as a filter. Tapping a contact ends the
 * activity with RESULT_OK and the contact id under SELECTED_CONTACT_ID.
 */
package com.Miraria.GlobalGroupware.contact.contactpicker;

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

public class ContactsPickerActivity extends AppCompatActivity implements
		OnContactSelectedListener, SearchView.OnQueryTextListener {
	private static final String TAG = "ContactsPickerActivity";

	public static final String KEY_CONTACT_NAME = "contact_name";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	/**
	 * Result extra key; its value is a long contact id.
	 */
	public static final String SELECTED_CONTACT_ID = "contact_id";
	ContactsListFragment listFragment;
	private SearchView mSearchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contacts_picker_layout);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		listFragment = new ContactsListFragment();

		// replace removes whatever fragment the container already holds, so listFragment refers to
		// the fragment actually shown.
		ft.replace(R.id.fragment_container, listFragment);
		ft.commit();

	}

	@Override
	public void onContactNameSelected(long id) {

		Intent i = new Intent();
		i.putExtra(SELECTED_CONTACT_ID, id);

		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.contact_picker_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		// The search view comes from the menu item's action view, so the listener can only be set
		// once the menu is built.
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		mSearchView.setOnQueryTextListener(this);

		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Called on every keystroke; an empty string brings back the full list.
		listFragment.onFilter(newText);
		Log.v(TAG,"new text : "+newText);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves the submit to the search view's default handling.
		return false;
	}
	protected boolean isAlwaysExpanded() {
        return false;
    }


}
