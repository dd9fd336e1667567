/*
 * Hosts the calendar sync selection flow and owns `result`, the list of chosen
 * CalendarTreeSelectItem entries. CalSyncSelectedFragment reads and displays that list through
 * getData. onAddClicked swaps in a back-stacked CalSyncSelectFragment tree seeded with the same
 * list, and each checkbox toggle in that tree comes back through onItemSelected, which adds or
 * removes the item. The list survives activity recreation through the saved-state bundle under
 * "rs".
 */
package com.Miraria.GlobalGroupware.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeSelectItem;
import com.Miraria.GlobalGroupware.core.GroupwareDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class CalSyncActivity extends GroupwareDialogActivity implements
		CalSyncSelectFragment.CalSyncSelectDelegate,
		CalSyncSelectedFragment.CalSyncSelectedFragmentDelegete {

	public static final String CONTACTS_KEY = "result";
	public static final String EXIST_CONTACT_KEY = "exist";
	public static final String RESULT_KEY = "rs";
	public static final String ORGANIZATION_TREE = "c";
	public static final String FULL_CALENDAR_TREE = "o^s^d^p";
	public static final String CAKE_KEY = "cake";
	public static final String KEY_UNCHECKED_LIST = "un";

	private ArrayList<CalendarTreeSelectItem> result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list is restored before super.onCreate so that fragments recreated there, whose
		// onAttach calls getData, receive the saved list rather than null.
		if (savedInstanceState != null) {
			result = savedInstanceState.getParcelableArrayList("rs");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_sync_layout);

		// On recreation the fragment manager brings back the earlier fragments itself; adding
		// another here would stack a duplicate "list" fragment.
		if (savedInstanceState != null) {
			return;
		}

		if (result == null) {
			result = new ArrayList<CalendarTreeSelectItem>();
		}

		CalSyncSelectedFragment csFragment = new CalSyncSelectedFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.flContainer, csFragment, "list");
		ft.commit();
	}

	@Override
	public void onItemSelected(CalendarTreeSelectItem item) {
		// contains and remove depend on CalendarTreeSelectItem equality. The contains check keeps
		// a re-checked item from being added twice, and an unchecked or null item is removed if
		// present.
		if (item != null && item.isChecked()) {
			if (!result.contains(item)) {
				result.add(item);
			}
		} else {
			result.remove(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("rs", result);
	}

	@Override
	public void onAddClicked() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// FULL_CALENDAR_TREE becomes the tree request's "cate" value. Passing `result` lets the
		// tree parser account for entries already chosen.
		Fragment contactTreeFragment = CalSyncSelectFragment.createInstance(1,
				FULL_CALENDAR_TREE, result);
		ft.replace(R.id.flContainer, contactTreeFragment, "tree");
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public List<CalendarTreeSelectItem> getData() {
		return result;
	}

	public void onPrepare() {
	}
}
