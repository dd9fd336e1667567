/*
 * Shows an editable list of contact tree items passed in the arguments and hands the edited list
 * back to the hosting activity. Rows can be removed by fling or by the click-remove view but not
 * reordered. The route button opens the contact picker, whose result replaces the list. Save
 * passes the list with the type argument to ContactListDelegate before going back. The arguments
 * hold the list under "data", the type under "data1" and the title under "data2".
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.view.ContactListOptionsAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class ContactListOptionFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = ContactListOptionFragment.class.getSimpleName();
	public static final int DEPART_INTERNAL_ROUTE = 0;
	public static final int DEPART_AGREED_ESSENTIAL = 1;
	public static final int DEPART_AGREED_OPTION = 2;

	public static final int AGREED_WAY_INORDER = 0;

	public static final int AGREED_WAY_ATONCE = 1;

	/**
	 * These flags are applied to the DragSortController in buildController; with sortEnabled
	 * false, rows can be removed but not reordered by dragging.
	 */
	private int dragStartMode = DEPART_INTERNAL_ROUTE;
	private boolean removeEnabled = true;
	private int removeMode = DragSortController.FLING_REMOVE;
	private DragSortListView listView;
	private ContactListOptionsAdapter adapter;
	/**
	 * The list that Save hands back; it is replaced wholesale by a picker result.
	 */
	private ArrayList<ContactTreeModelItem> model;
	private ContactListDelegate delegate;

	private boolean sortEnabled = false;
	private boolean dragEnabled = true;
	private DragSortController mController;

	/**
	 * The list, its type and the title go into the arguments, so they survive fragment
	 * re-creation.
	 */
	public static ContactListOptionFragment createInstance(ArrayList<ContactTreeModelItem> approval, String title, int type) {
		ContactListOptionFragment fm = new ContactListOptionFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", approval);
		bundle.putInt("data1", type);
		bundle.putString("data2", title);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement this class's own ContactListDelegate, not the one in
		// ContactListFragment.
		this.delegate = (ContactListDelegate) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.model = getArguments().getParcelableArrayList("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.contact_list_layout, container, false);
		listView = (DragSortListView) view.findViewById(R.id.listView);
		// Removal looks up the row in the adapter by position and removes it there.
		listView.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				ContactTreeModelItem item = adapter.getItem(which);
				adapter.remove(item);
			}
		});

		// The same controller serves as float view manager and as touch listener, so it sees the
		// touches it needs for the drag handle and the remove gestures.
		mController = buildController(listView);

		listView.setFloatViewManager(mController);
		listView.setOnTouchListener(mController);
		listView.setDragEnabled(dragEnabled);
		view.findViewById(R.id.tvRouteButton).setOnClickListener(this);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(getArguments().getString("data2"));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is bound here because it is built with getActivity().
		setModel(model);
	}

	private DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:

			break;
		case R.id.ibSave:
			// The type given at creation is returned with the list, and onBackPressed then closes
			// this screen.
			delegate.onContactsResult(model, getArguments().getInt("data1"));
			getActivity().onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setModel(ArrayList<ContactTreeModelItem> model) {
		adapter = new ContactListOptionsAdapter(getActivity(), 0, model);
		listView.setAdapter(adapter);
		// The click handler reads from the list passed to this call, which is the model field at
		// that moment.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ContactTreeModelItem item = model.get(position);
				delegate.onContactItemClicked(item);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 129: contact picker request
		if (resultCode == Activity.RESULT_OK) {
			// A RESULT_OK picker answer replaces the list with the "result" extra and rebuilds the
			// adapter.
			if (requestCode == C.ID_TO_LIST) {
				Bundle bundle = data.getExtras();
				model = bundle.getParcelableArrayList("result");
				setModel(model);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvRouteButton) {
			// The picker is started with request code C.ID_TO_LIST, which onActivityResult checks,
			// and is given the current list.
			ActivityUtils.startContacts(this, C.ID_TO_LIST, 0, this.model, false);
		}
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_contacts_list;
	}

	public interface ContactListDelegate {

		public void onContactsResult(ArrayList<ContactTreeModelItem> approval, int approvalType);

		public void onContactItemClicked(ContactTreeModelItem item);
	}

}
