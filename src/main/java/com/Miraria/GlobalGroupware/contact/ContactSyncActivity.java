/*
 * Hosts a contact-selection flow that starts on SyncSelectedFragment and can swap in
 * ContactSyncSelectFragment to pick more contacts from the tree. The activity owns the selection
 * list: the tree fragment reports checks through onItemSelected, the list fragment reads the
 * selection through getData, and the list is written to and read back from the saved state.
 */
package com.Miraria.GlobalGroupware.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.core.GroupwareDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactSyncActivity extends GroupwareDialogActivity implements
		ContactSyncSelectFragment.ContactSyncSelectDelegate,
		com.Miraria.GlobalGroupware.contact.SyncSelectedFragment.SyncSelectedFragmentDelegete {

	public static final String CAKE_KEY = "cake";

	public static final String RESULT_KEY = "rs";

	public static final String CONTACTS_KEY = "result";

	public static final String EXIST_CONTACT_KEY = "exist";

	public static final String FULL_CONTACT_TREE = "o^s^c^p";

	public static final String KEY_UNCHECKED_LIST = "un";

	public static final String ORGANIZATION_TREE = "c";

	/**
	 * The selection list. getData returns this same list, and onAddClicked passes it to the tree
	 * fragment.
	 */
	private ArrayList<ContactTreeModelItem> result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// On recreation the selection comes back from the saved state before super.onCreate,
			// where the FragmentManager restores the fragments and their onAttach reads it.
			this.result = savedInstanceState.getParcelableArrayList(RESULT_KEY);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_sync_layout);

		if (savedInstanceState == null) {
			if (this.result == null)
				this.result = new ArrayList<ContactTreeModelItem>();

			// Only on first launch; on recreation the FragmentManager brings back whichever
			// fragment was showing.
			SyncSelectedFragment f = new SyncSelectedFragment();
			FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
			tran.add(R.id.flContainer, f, "list");
			tran.commit();
		}

	}

	public void onPrepare() {

	}

	@Override
	public void onItemSelected(ContactTreeModelItem model) {
		// A checked model is added only if it is absent, so repeated checks leave one entry. An
		// unchecked model is removed, and so is null, which changes nothing unless the list holds
		// null.
		if (model != null && model.isCheked()) {
			if (!result.contains(model))
				result.add(model);
		} else
			result.remove(model);
	}

	@Override
	public void onContactTreeItemClicked(ContactTreeModelItem model) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList(RESULT_KEY, this.result);
	}

	@Override
	public void onAddClicked() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Opens the full tree (id 1, cake FULL_CONTACT_TREE) with the current selection. The back
		// stack entry lets Back and the tree's OK button return to the list fragment.
		fragmentTransaction.replace(R.id.flContainer, ContactSyncSelectFragment.createInstance(1, FULL_CONTACT_TREE, result),
				"tree");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public List<ContactTreeModelItem> getData() {
		return this.result;
	}
}
