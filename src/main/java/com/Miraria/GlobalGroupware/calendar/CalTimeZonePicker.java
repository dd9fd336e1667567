/*
 * Lets the user pick a time zone. It loads the CalTimeZoneModel from the "data" intent extra into
 * a CalTimeZonePickerFM and forwards every change of the search text to that fragment's filter.
 * When the fragment reports a click, the chosen CalTimeZoneItem is returned under "data" with
 * RESULT_OK and the activity closes.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneItem;
import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneModel;

public class CalTimeZonePicker extends AppCompatActivity implements OnTimeZoneClicked,
SearchView.OnQueryTextListener{
	private CalTimeZonePickerFM listFragment;
	private static final String TAG = "ContactsPickerActivity";
	private SearchView mSearchView;
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_CONTACT_NAME = "contact_name";
	public static final String SELECTED_CONTACT_ID = "contact_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_picker_layout);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		listFragment = CalTimeZonePickerFM.createInstance((CalTimeZoneModel) getIntent().getParcelableExtra("data"));
		// A new fragment is created on every onCreate; replace swaps out any fragment restored
		// into the container, so listFragment always points at the one shown.
		ft.replace(R.id.fragment_container,listFragment);
		ft.commit();
	}

	@Override
	public void onTimeZoneClicked( CalTimeZoneItem model) {
		Intent data = new Intent();
		data.putExtra("data",model);
		setResult(Activity.RESULT_OK,data);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contact_picker_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_search);

		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		mSearchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Filtering happens on each keystroke, which relies on listFragment having been set in
		// onCreate.
		listFragment.onFilter(newText);
		Log.v(TAG, "new text : " + newText);
		return true;
	}

	protected boolean isAlwaysExpanded() {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {
		// Returning false leaves submit handling to the SearchView, since the list is already
		// filtered on each change.
		return false;
	}
}
