/*
 * Shows and edits the categories of one board, given as a BoardTreeItemModel in the arguments. It
 * loads the category list into a drag-sort list whose rows can be flung or click-removed.
 * Removals, taps and the add button are passed to the hosting activity through
 * CategoryListDelegate, which calls saveCategory or deleteCategory back. Replies are parsed by
 * request id and applied on the UI thread. A reply whose holder is a category removes that row;
 * any other success reloads the list.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardCategoryListModel;
import com.Miraria.GlobalGroupware.board.model.BoardSettingCategory;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.board.view.CategoryListAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class CategoryListFragment extends BaseFragment implements IHttpManagerDelegate,
		View.OnClickListener {
	private static final String TAG = "CategoryListFragment";
	private CategoryListAdapter adapter;
	private DragSortListView listView;
	private CategoryListDelegate delegate;
	private RequestManager requestManager;
	private BoardCategoryListModel model;

	public static CategoryListFragment createInstance(BoardTreeItemModel data) {
		CategoryListFragment fragment = new CategoryListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", data);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (CategoryListDelegate) activity;
		requestManager = new RequestManager(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Controller settings: dragging starts on touch down, rows can be removed by fling or by the
	 * click-remove view, and sorting is off.
	 */
	private DragSortController mController;
	private int dragStartMode = DragSortController.ON_DOWN;
	private boolean removeEnabled = true;
	private boolean sortEnabled = false;
	private boolean dragEnabled = true;
	private int removeMode = DragSortController.FLING_REMOVE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.board_category_list_layout, container,
						false);

		listView = (DragSortListView) v.findViewById(R.id.listView);

		// Removing a row only hands the category to the delegate. The adapter drops the row later,
		// when a successful reply carries the category back in its holder.
		listView.setRemoveListener(new DragSortListView.RemoveListener() {
			public void remove(int position) {
				BoardSettingCategory category = adapter.getItem(position);
				delegate.onDeleteCategory(category);
			}
		});
		mController = buildController(listView);
		listView.setFloatViewManager(mController);
		listView.setOnTouchListener(mController);
		listView.setDragEnabled(dragEnabled);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh();

	}

	public void refresh() {
		// The board item is read from the arguments on every call, so a reload always targets the
		// same board.
		BoardTreeItemModel data = getArguments().getParcelable("data");
		HttpItem request = requestManager.categories(data);
		request.setDelegate(this);
		sendRequest(request);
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

	public static interface CategoryListDelegate {
		public void onDeleteCategory(BoardSettingCategory category);

		public void onCategoryClick(BoardSettingCategory buildNewCategory);
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibAdd:
			// A null category asks the delegate for a new one.
			delegate.onCategoryClick(null);
			break;
		case R.id.ibSave:
			// Save only leaves the screen, because each category is saved on its own through
			// saveCategory.
			getActivity().onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		}

	}

	private void setModel(BoardCategoryListModel model) {
		// An empty or missing list shows a message. Only a null model or null rows stop here; an
		// empty list still installs an empty adapter, which clears old rows.
		if (model == null || model.getRows() == null
				|| model.getRows().size() < 1) { 
			Toast.makeText(getActivity()
					, R.string.board_no_cate_msg, Toast.LENGTH_LONG).show() ;
			if (model == null || model.getRows() == null)
				return;
		}
		 
		// The adapter is only created here, so refreshAdapter and the removal on a reply need a
		// list to have loaded first.
		adapter = new CategoryListAdapter(getActivity(), 0, model.getRows());
		adapter.setDelegate(delegate);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row is read by position from the model's rows, the same list the
				// adapter was built from.
				BoardSettingCategory category = model.getRows().get(arg2);

				delegate.onCategoryClick(category);

			}
		});
	}

	public void saveCategory(BoardSettingCategory category, String lastUrl) {
		BoardTreeItemModel data = getArguments().getParcelable("data");

		HttpItem request = requestManager.saveCategory(category, lastUrl, data);
		request.setDelegate(this);
		sendRequest(request);

	}

	public void deleteCategory(BoardSettingCategory category) {
		BoardTreeItemModel data = getArguments().getParcelable("data");
		HttpItem request = requestManager.deleteCategory(category, data);
		request.setDelegate(this);
		sendRequest(request);
	}

	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onHandleResponse(final Message msg) {
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				CommonResponse response = null;
				switch (msg.arg1) {

				// category list loaded
				case C.ID_LIST_REQUEST:
					model = (BoardCategoryListModel) msg.obj;

					if (model != null && model.isSuccess())
						setModel(model);
					break;
				// Request id 144 falls through to the same handling as a write reply.
				case 144:

				case C.REQUEST_ID_WRITE:

					response = (CommonResponse) msg.obj;
					if (response != null && response.isSuccess()) {
						// The holder is the category from the request's extra data. If present,
						// that row is removed locally; otherwise the whole list is fetched again.
						if (response.holder != null) {
							BoardSettingCategory item = (BoardSettingCategory) response.holder;
							adapter.remove(item);
						} else {
							// The reload's list reply will call onRequestFinish, because its id is
							// not REQUEST_ID_WRITE.
							refresh();
						}

					} else {
						onRequestFinish();
						Toast.makeText(getActivity(), response.getMsg(),
								Toast.LENGTH_LONG).show();

					}

					break;

				}

				// A write-type reply finishes the request here only on failure. On success,
				// finishing is left to the reload or skipped after a local removal.
				if (C.REQUEST_ID_WRITE != msg.arg1)
					onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int whichRequest, IRequestItem request,
			byte[] data) {

		String html = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = whichRequest;
		switch (whichRequest) {
		case C.ID_LIST_REQUEST:
			msg.obj = new Gson().fromJson(html, BoardCategoryListModel.class);

			break;
		// Id 144 has an empty block and falls into the write case. Both parse a CommonResponse and
		// attach the request's extra data as the holder.
		case 144: {
		}
		case C.REQUEST_ID_WRITE: {

			CommonResponse response = new Gson().fromJson(
					html, CommonResponse.class);
			response.holder = request.getExtraData();
			msg.obj = response;
		}

		default:
			break;
		}

		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int error, IRequestItem item) {

		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_category_list_options_menu;
	}
}
