/*
 * Hosts a contact picker. It puts the tree fragment in flContainer, and can swap in a list
 * fragment for a clicked group or a search fragment for a submitted query. Fragments report
 * through the ContactTreeDelegate callbacks, which move each item between the result list and the
 * unchecked list. Both lists survive recreation through the saved-state bundle. OK returns them
 * along with the caller's "data" extra, while Cancel returns RESULT_CANCELED with no data.
 */
package com.Miraria.GlobalGroupware.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseRawActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;

public class ContactSelectionActivity extends BaseRawActivity implements ContactSelectionFragment.ContactTreeDelegate,
		View.OnClickListener, SearchView.OnQueryTextListener
{

	public static final String CAKE_KEY = "cake";
	public static final String ORGANIZATION_TREE = "c";

	public static final String FULL_CONTACT_TREE = "o^s^c^p";

	public static final String CONTACT_KEY = "contact_key";
	public static final String KEY_MODE = "data1";
	private SearchView mSearchView;
	private RadioGroup rdSearchType;

	public static final String CONTACTS_KEY = "result";

	public static final String EXIST_CONTACT_KEY = "exist";

	public static final int MODE_NORMAL = 1;
	public static final int MODE_SELECT_GROUP_CHECKSUB = 2;
	public static final int MODE_SELECT_GROUP = 3;

	public static final int MODE_SELECT_GROUP_ANDSUB = 4;

	/**
	 * Only returns a Contact or Contact group because the single choice
	 * selection.
	 */
	public static final int MODE_SINGLECHOICE = 5;

	/**
	 * Items currently checked, seeded from the caller's EXIST_CONTACT_KEY list and passed to each
	 * fragment factory that is called here.
	 */
	private ArrayList<ContactTreeModelItem> result;
	/**
	 * Items the user unchecked during this session; onItemSelected keeps this list and result
	 * apart, and it is returned under KEY_UNCHECKED_LIST.
	 */
	private ArrayList<ContactTreeModelItem> unCheckedList;
	public static final String RESULT_KEY = "rs";
	public static final String KEY_UNCHECKED_LIST = "un";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_selection_layout);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		findViewById(R.id.tvOk).setOnClickListener(this);
		findViewById(R.id.ivSearch).setOnClickListener(this);
		rdSearchType = (RadioGroup) findViewById(R.id.rdSearchType);
		// The tree fragment is added only on first creation. After recreation the fragment manager
		// brings back its fragments, and the two lists come from the bundle written in
		// onSaveInstanceState.
		if (savedInstanceState == null)
		{
			Bundle extras = getIntent().getExtras();
			String cake = extras.getString(CAKE_KEY);
			// The "data" int is the id passed to the tree fragment and defaults to 1 here; OK
			// copies the same extra into the result.
			int id = extras.getInt("data", 1);
			int mode = extras.getInt(KEY_MODE);
			result = extras.getParcelableArrayList(EXIST_CONTACT_KEY);
			if (result == null)
			{
				result = new ArrayList<ContactTreeModelItem>();
			}
			unCheckedList = new ArrayList<ContactTreeModelItem>();
			ContactSelectionFragment fragment = ContactSelectionFragment.createInstance(id, cake, result, mode);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.flContainer, fragment, "tree");
			transaction.commit();
		}
		else
		{// restore state
			result = savedInstanceState.getParcelableArrayList(RESULT_KEY);
			unCheckedList = savedInstanceState.getParcelableArrayList(KEY_UNCHECKED_LIST);
		}

	}

	public void onPrepare()
	{
	}

	@Override
	public void onItemSelected(ContactTreeModelItem item)
	{
		// A null item or an unchecked one takes the else branch. Example: checking A puts it in
		// result and drops it from unCheckedList; unchecking A reverses that, and unchecking it
		// again adds no duplicate. Membership tests use ContactTreeModelItem's equals.
		if (item != null && item.isCheked())
		{
			if (!result.contains(item))
			{
				result.add(item);
				unCheckedList.remove(item);
			}
		}
		else
		{
			result.remove(item);
			if (!unCheckedList.contains(item))
			{
				unCheckedList.add(item);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.getMenuInflater().inflate(R.menu.contact_selection_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		mSearchView.setOnQueryTextListener(this);
		final MenuItem refresh = menu.findItem(R.id.menu_refresh);
		// While the search view is expanded, the search-type radio group shows and the refresh
		// item hides; collapsing restores both.
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener()
		{

			@Override
			public boolean onMenuItemActionExpand(MenuItem item)
			{
				rdSearchType.setVisibility(View.VISIBLE);
				refresh.setVisible(false);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item)
			{
				rdSearchType.setVisibility(View.GONE);
				refresh.setVisible(true);
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == R.id.menu_refresh)
		{
			// Refresh goes to the fragment registered under "list" when there is one, otherwise to
			// the one under "tree".
			ContactListSelectionFragment listFragment = (ContactListSelectionFragment) getSupportFragmentManager().findFragmentByTag("list");
			if (listFragment != null)
			{
				listFragment.refresh();
			}
			else
			{
				ContactSelectionFragment treeFragment = (ContactSelectionFragment) getSupportFragmentManager().findFragmentByTag("tree");
				if (treeFragment != null)
				{
					treeFragment.refresh();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(RESULT_KEY, result);
		outState.putParcelableArrayList(KEY_UNCHECKED_LIST, unCheckedList);
	}

	@Override
	public void onContactTreeItemClicked(ContactTreeModelItem item)
	{
		// The list fragment replaces the tree in the container and is pushed on the back stack, so
		// Back returns to the tree.
		ContactListSelectionFragment fragment = ContactListSelectionFragment.createInstance(item, result);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.flContainer, fragment, "list");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tvCancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tvOk:
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putParcelableArrayList(CONTACTS_KEY, result);
			extras.putParcelableArrayList(KEY_UNCHECKED_LIST, unCheckedList);
			// Copies the caller's "data" int into the result, or 0 if the caller gave none.
			intent.putExtra("data", getIntent().getIntExtra("data", 0));
			intent.putExtras(extras);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.ivSearch:

			break;
		}

	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Null or blank queries are consumed without searching.
		if (query == null || query.trim().length() <= 0) { return true; }
		// The checked radio button's position among rdSearchType's children indexes
		// contact_search_type, so the radio order must follow that array's order.
		View checkedType = rdSearchType.findViewById(rdSearchType.getCheckedRadioButtonId());
		int index = rdSearchType.indexOfChild(checkedType);
		String[] types = getResources().getStringArray(R.array.contact_search_type);
		// A search fragment already registered under "extra" is reused and just re-queried.
		// Otherwise one is built from the launch extras and pushed on the back stack.
		ContactSearchFragment fragment = (ContactSearchFragment) getSupportFragmentManager().findFragmentByTag("extra");
		if (fragment == null)
		{
			Bundle bundle = getIntent().getExtras();
			String cake = bundle.getString(CAKE_KEY);
			int mode = bundle.getInt(KEY_MODE);
			fragment = ContactSearchFragment.createInstance(query, types[index], cake, result, mode);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.flContainer, fragment, "extra");
			transaction.addToBackStack("extra");
			transaction.commit();
		}
		else
		{
			fragment.search(query, types[index]);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Returning false leaves text changes to SearchView's default handling; a search runs only
		// on submit.
		return false;
	}
}
