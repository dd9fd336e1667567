/*
 * Shows the expense category tree in a TreeListView and forwards taps on it to the host
 * ExpenseActivity. The fragment asks the activity to request the report with
 * ID_REQUEST_FOLDER_SETTING on create and on refresh. setTreeData fills the adapter with a tree
 * list. Arrow taps expand or collapse rows in place, through the adapter, which shares the
 * activity's tree state manager. Add taps, confirmed deletes and row taps go to
 * SettingExpenseFragmentDelegate, which the host must implement.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.expense.ExpenseActivity;
import com.Miraria.GlobalGroupware.expense.adapter.SettingExpenseAdapter;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCategoryModel;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeNode;

import java.util.List;

public class SettingExpenseFragment extends BaseFragment implements SettingExpenseAdapter.SettingExpenseAdapterDelegate,AdapterView.OnItemClickListener {

	public static final String TAG_SETTING_FRAGMENT = "expense_setting_fragment";

	/**
	 * Passed with each report request so that the activity's response can be told apart from other
	 * requests.
	 */
	public static final int ID_REQUEST_FOLDER_SETTING = 6;

	private SettingExpenseAdapter adapter;

	private ExpenseCategoryModel categoryModel;

	private SettingExpenseFragmentDelegate delegate;

	private TreeListView lvSetting;

	public static SettingExpenseFragment createInstance(Bundle b) {
		SettingExpenseFragment fm = new SettingExpenseFragment();
		if (b != null) fm.setArguments(b);
		return fm;
	}

	public static SettingExpenseFragment createInstance(ExpenseCategoryModel obj) {
		Bundle b = new Bundle();
		b.putParcelable("data", obj);

		return createInstance(b);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host does not implement
		// SettingExpenseFragmentDelegate.
		delegate = (SettingExpenseFragmentDelegate) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tree_expense, container, false);
		lvSetting = (TreeListView) v.findViewById(R.id.lvTreeExpense);

		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The category is stored in a field but is not needed to build the adapter below.
		if (getArguments() != null) {
			categoryModel = getArguments().getParcelable("data");
		}

		// adapter shares the activity's tree state manager
		adapter = new SettingExpenseAdapter(getAct(), getAct().getTreeStateManager());
		adapter.setSettingDelegate(this);
		// The adapter starts without tree data; rows appear once setTreeData is called.
		lvSetting.setAdapter(adapter);
		lvSetting.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts here, before onCreateView and onActivityCreated have built the list
		// and its adapter.
		getAct().requestMyExpenseReport(ID_REQUEST_FOLDER_SETTING);
	}

	@Override
	public boolean onOptionsItemSelected(View v) {

		// Back is delegated to the activity's back handling, and refresh repeats the same report
		// request as onCreate.
		switch (v.getId()) {
			case R.id.menu_back:
				getActivity().onBackPressed();
				break;
			case R.id.menu_refresh:
				getAct().requestMyExpenseReport(ID_REQUEST_FOLDER_SETTING);
				break;
		}
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void SettingExpenseAdapterDelegate_TouchArrow(ExpenseCategoryModel obj)  {
		// Expanding or collapsing stays local to the adapter, and the host is not notified.
		adapter.expandCollapse(obj);
	}


	@Override
	public void SettingExpenseAdapterDelegate_TouchAdd(ExpenseCategoryModel obj) {


		if (delegate != null)
			delegate.SettingExpenseFragmentDelegate_OnClickAddItem(obj);

	}

	@Override
	public void SettingExpenseAdapterDelegate_TouchDelete(final ExpenseCategoryModel treeItem) {

		// Asks for confirmation first, with the item's title filled into the message.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		alertDialogBuilder.setTitle(getString(R.string.confirm_delete_push));
		alertDialogBuilder.setMessage(getString(R.string.confirm_delete_file, treeItem.getTitle()));

		alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

                // The host is told to delete only when OK is pressed; cancel only closes the
                // dialog.
                if(delegate != null) delegate.SettingExpenseFragmentDelegate_OnClickDeleteItem(treeItem);
			}
		});

		alertDialogBuilder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		alertDialogBuilder.create().show();
	}


	/**
	 * Assumes the host is an ExpenseActivity; any other activity makes this cast throw.
	 */
	private ExpenseActivity getAct() {
		return (ExpenseActivity) getActivity();
	}

	/**
	 * use for request setting expense
	 *
	 * @param dataTree : list category expense
	 */
	public void setTreeData(List<? extends TreeNode> dataTree) {
		// The same list is given as both arguments. A null list is ignored, so the tree already
		// shown stays as it is.
		if (dataTree != null) adapter.setTreeList(dataTree, dataTree);
	}

	@Override
	public int getMyOptionMenuId() {
		// The option menu is given as a layout resource rather than a menu resource.
		return R.layout.menu_tree_options_expense;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (adapter != null) {
			ExpenseCategoryModel treeItem = (ExpenseCategoryModel) adapter.getItem(position);

			// Rows whose type is 1 are not reported to the host.
			if(treeItem.getType() == 1) return;

			if (delegate != null)
				delegate.SettingExpenseFragmentDelegate_OnTouchListItem(treeItem);

		}
	}

	public interface SettingExpenseFragmentDelegate {

		void SettingExpenseFragmentDelegate_OnTouchListItem(ExpenseCategoryModel treeItem);

		void SettingExpenseFragmentDelegate_OnClickAddItem(ExpenseCategoryModel treeItem);

		void SettingExpenseFragmentDelegate_OnClickDeleteItem(ExpenseCategoryModel treeItem);
	}
}
