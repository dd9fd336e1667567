/*
 * Shows an approval route as a drag-sortable list where the user can reorder it, pick contacts for
 * it and save it back to the hosting activity. The route items arrive as fragment arguments and
 * are wrapped in an ApprovalFlowModel in onCreate. They reach the adapter in onActivityCreated,
 * once onCreateView has built it. Item taps, saves and edits go out through the host activity,
 * which must implement ApprovalFlowDelegate.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowItem;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowModel;
import com.Miraria.GlobalGroupware.approval.view.RouteSortAdapter;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class ApprovalFlowFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, DragSortListView.DropListener {
	public interface ApprovalFlowDelegate {
		public void onApprovalFlowItemClick(ApprovalFlowItem it, boolean isExcuted, boolean isLast);

		public void onApprovalFlow(ApprovalFlowModel model);
	}

	private ApprovalFlowDelegate delegate;

	private DragSortListView listView;
	private ApprovalFlowModel model;

	/**
	 * The "data1" flag marks an executed route. It is read back by onItemClick and isExecutedType,
	 * and it decides which last-item rule validateRouteCondition enforces on save.
	 */
	public static ApprovalFlowFragment createInstance(ArrayList<ApprovalFlowItem> data, boolean isExcuted) {
		ApprovalFlowFragment f = new ApprovalFlowFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("data", data);
		args.putBoolean("data1", isExcuted);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// ApprovalFlowDelegate, so every host must implement it.
		delegate = (ApprovalFlowDelegate) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model is built here so that it exists before onActivityCreated hands its data to the
		// adapter.
		ArrayList<ApprovalFlowItem> data = getArguments().getParcelableArrayList("data");
		model = new ApprovalFlowModel();
		model.setData(data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.approval_flow_layout, container, false);
		listView = (DragSortListView) v.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setDropListener(this);
		// One controller serves both as float view manager and as touch listener, so drags begin
		// from the drag_handle view inside each row.
		mController = buildController(listView);
		listView.setFloatViewManager(mController);
		listView.setOnTouchListener(mController);
		listView.setDragEnabled(dragEnabled);
		// ini add button
		View button = v.findViewById(R.id.tvRouteButton);
		button.setOnClickListener(this);
		// The adapter starts empty; onActivityCreated fills it through setModel.
		adapter = new RouteSortAdapter(getActivity());
		listView.setAdapter(adapter);
		return v;
	}

	private RouteSortAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the adapter exists and receives the model's item list.
		setModel(model);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ApprovalFlowItem it = (ApprovalFlowItem) parent.getItemAtPosition(position);
		boolean isLast = false;
		// isLast is true only for the final row; for example, with 3 items a tap at position 2
		// gives 2 + 1 == 3.
		if (model.getData().size() == position + 1) {
			isLast = true;
		}
		if (delegate != null) {
			delegate.onApprovalFlowItemClick(it, getArguments().getBoolean("data1"), isLast);
		}
	}

	@Override
	public void drop(int from, int to) {
		if (from != to) {
			ApprovalFlowItem item = (ApprovalFlowItem) adapter.getItem(from);
			// A drop onto position 0 is ignored, so no item can be moved to the head of the route.
			// Other moves remove the item and reinsert it; for example, moving from 1 to 3 in
			// [A,B,C,D] gives [A,C,D,B].
			if (to == 0) {
				return;
			}
			if (adapter != null) {
				adapter.getItems().remove(item);
				adapter.getItems().add(to, item);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibSave:
			// The model reaches the delegate only when the last route item meets the rule for this
			// route's type.
			if (validateRouteCondition()) {
				if (delegate != null) {
					delegate.onApprovalFlow(model);
				}
			}
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		}
		return super.onOptionsItemSelected(view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list returned by the contacts screen replaces the model's contacts, and the list is
		// redrawn.
		if (resultCode == Activity.RESULT_OK && requestCode == C.ID_TO_LIST) {
			Bundle b = data.getExtras();
			ArrayList result = b.getParcelableArrayList("result");
			model.setContacts(result);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRouteButton:
			// The current contacts are passed so the picker starts from them. The result comes
			// back to onActivityResult under C.ID_TO_LIST.
			ActivityUtils.startContacts(this, C.ID_TO_LIST, 0, model.getContacts(), 4);
			break;

		}
	}

	/**
	 * getDepartment holds a radio-button id. Executed routes must end with rbReceived and all
	 * others with rbInternal; otherwise an alert is shown and false is returned.
	 */
	private boolean validateRouteCondition() {
		ApprovalFlowItem it = null;
		if (isExecutedType()) {
			it = (ApprovalFlowItem) adapter.getLastItem();
			if (it.getDepartment() != R.id.rbReceived) {
				showAlertDialog(getString(R.string.msg_alert_approval_condition_lastuser_rcpt));
				return false;
			}
		} else {
			it = (ApprovalFlowItem) adapter.getLastItem();
			if (it.getDepartment() != R.id.rbInternal) {
				showAlertDialog(getString(R.string.msg_alert_approval_condition_lastuser_inner));
				return false;
			}
		}
		return true;
	}

	private boolean isExecutedType() {
		// Missing arguments count as a non-executed route.
		if (getArguments() == null) {
			return false;
		}
		return getArguments().getBoolean("data1");
	}

	public void refresh() {
		if (model != null) {
			model.refresh();
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void setModel(ApprovalFlowModel model) {
		if (adapter != null) {
			adapter.setListApprovalFlow(model.getData());
		}
	}

	public void onItemEditted(ApprovalFlowItem it) {
		if (model != null) {
			model.edittedItem(it);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_approval_form;
	}

	/**
	 * buildController and onCreateView read these settings. Because field initializers run at
	 * construction, the values are set before the view is built: drag starts on touch down,
	 * sorting is on and removal is off.
	 */
	private int dragStartMode = DragSortController.ON_DOWN;
	private boolean removeEnabled = false;
	private int removeMode = DragSortController.FLING_REMOVE;
	private boolean sortEnabled = true;
	private boolean dragEnabled = true;

	private DragSortController mController;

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
}
