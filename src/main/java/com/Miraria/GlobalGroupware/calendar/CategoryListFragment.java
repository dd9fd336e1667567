/*
 * Lists the calendar categories of the SettingTreeItemModel passed in "data", in a
 * DragSortListView where rows can be removed but not sorted. Removing a row, tapping one or
 * pressing add only informs the host activity through CategoryListDelegate. The host then calls
 * saveCategory or deleteCategory, and RequestManager builds those requests. Responses are parsed
 * with Gson by request ID. A category list goes to setModel. A write or delete result comes back
 * as a CommonResponse carrying the request's extra data, which either removes that category from
 * the adapter or triggers a full reload.
 */
package com.Miraria.GlobalGroupware.calendar;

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
import com.Miraria.GlobalGroupware.calendar.model.CalendarCategoryListModel;
import com.Miraria.GlobalGroupware.calendar.model.CalendarSettingCategory;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.calendar.view.CategoryListAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class CategoryListFragment extends BaseFragment implements
		View.OnClickListener, IHttpManagerDelegate {
	public interface CategoryListDelegate {
		void onCategoryClick(CalendarSettingCategory item);
		void onDeleteCategory(CalendarSettingCategory item);
	}
	private final static String TAG = "CategoryListFragment";
	private DragSortListView listView;
	private CalendarCategoryListModel model;
	private CategoryListAdapter adapter;
	private CategoryListDelegate delegate;
	private RequestManager requestManager;	

	public static CategoryListFragment createInstance(SettingTreeItemModel item) {
		CategoryListFragment f = new CategoryListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", item);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CategoryListDelegate, or this cast throws
		// ClassCastException.
		delegate = (CategoryListDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.board_category_list_layout,
				container, false);

		listView = (DragSortListView) view.findViewById(R.id.listView);
		listView.setRemoveListener(new DragSortListView.RemoveListener() {
			
			@Override
			public void remove(int which) {
				// The row is not removed here. The delegate decides, and the adapter only changes
				// once a delete or write response carrying that category comes back.
				CalendarSettingCategory item = adapter.getItem(which);
				delegate.onDeleteCategory(item);
				
				
			}
		});
		// The settings fields are declared further down, but field initializers run at
		// construction, so they are set before onCreateView reads them.
		mController = buildController(listView);
		listView.setFloatViewManager(mController);
		listView.setOnTouchListener(mController);
		listView.setDragEnabled(dragEnabled);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model from an earlier load is still held when the view is recreated, so it is shown
		// again without a new request.
		if (model == null)
			refresh();
		else
			setModel(model);
	}

	public void refresh() {
		SettingTreeItemModel item = getArguments().getParcelable("data");
		HttpItem request = requestManager.categories(item);
		request.setDelegate(this);
		sendRequest(request);

	}
	
    /**
     * These values configure the DragSortController in buildController. Changing them changes how
     * rows are dragged and removed.
     */
    private int dragStartMode = 0;
    private boolean removeEnabled = true;
    private int removeMode = 1;
    private boolean sortEnabled = false;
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

	@Override
	public boolean onOptionsItemSelected(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ibAdd:
			// A null category tells the delegate to start a new category rather than edit one.
			delegate.onCategoryClick(null);
			break;
		case R.id.ibSave:
			getActivity().onBackPressed();
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}

	private void setModel(final CalendarCategoryListModel model) {
		// An empty list shows a message, but the adapter is still installed below with the empty
		// rows.
		if (model == null || model.getRows() == null
				|| model.getRows().size() < 1) {
			Toast.makeText(getActivity(), R.string.board_no_cate_msg,
					Toast.LENGTH_LONG).show();
		}
		adapter = new CategoryListAdapter(getActivity(), 0,
				model.getRows());
		adapter.setDelegate(this.delegate);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the model given to this call, so each click maps position to the rows
				// this adapter was built from.
				CalendarSettingCategory item = model.getRows().get(position);
				delegate.onCategoryClick(item);
			}

		});
	}

	public void saveCategory(CalendarSettingCategory item, String subject) {
		SettingTreeItemModel sitem = getArguments().getParcelable("data");
		HttpItem request = requestManager.saveCategory(item, subject, sitem);
		request.setDelegate(this);
		sendRequest(request);
	}
	
	/**
	 * Only sends the request. The row leaves the list when onHandleResponse gets a successful
	 * CommonResponse whose holder is this category.
	 */
	public void deleteCategory(CalendarSettingCategory item) {
		SettingTreeItemModel sitem = getArguments().getParcelable("data");
		HttpItem request = requestManager.deleteCategory(item, sitem);
		request.setDelegate(this);
		sendRequest(request);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private void onHandleResponse(final Message msg) {
		if(!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				// Delete and write results share one path. If the response carries a holder, that
				// category is taken out of the adapter. Otherwise the whole list is reloaded.
				case C.ID_DELETE_VIEW:
				case C.REQUEST_ID_WRITE:
					CommonResponse model_edit = (CommonResponse) msg.obj;
					if (model_edit != null && model_edit.isSuccess()) {
						if (model_edit.holder != null) {
							CalendarSettingCategory cate = (CalendarSettingCategory) model_edit.holder;
							adapter.remove(cate);
						} else {
							refresh();
						}
					} else {
						// Called here because the common finish call at the end skips
						// REQUEST_ID_WRITE.
						onRequestFinish();
						Toast.makeText(getActivity(),
								model_edit.getMsg(),
								Toast.LENGTH_LONG).show();
					}
					break;
				case C.ID_LIST_REQUEST:
					model = (CalendarCategoryListModel) msg.obj;
					if (model != null && model.isSuccess()) {
						setModel(model);
					}
					break;

				}
				// When a write succeeds without a holder, the refresh() above sends a list
				// request, and its response makes the finish call.
				if(C.REQUEST_ID_WRITE != msg.arg1)
					onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestID, IRequestItem request,
			byte[] data) {
		String strResponse = new String(data);
		Message message = Message.obtain();
		message.arg1 = requestID;
		switch (requestID) {
		case C.ID_LIST_REQUEST:
			message.obj = new Gson().fromJson(strResponse,
					CalendarCategoryListModel.class);
			break;
		case C.ID_DELETE_VIEW:
		case C.REQUEST_ID_WRITE:
			CommonResponse model_edit = new Gson().fromJson(strResponse,
					CommonResponse.class);
			// Attaches the request's extra data, so the handler knows which category the result
			// refers to.
			model_edit.holder = request.getExtraData();
			message.obj = model_edit;
			break;
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestID, IRequestItem request) {
		Message message = Message.obtain();
		// Errors are reported under C.NETWORK_ERROR whatever the request ID was.
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}

	public void refreshAdapter() {
		// Redraws the rows from the adapter's current items, for when the host has changed them.
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}


	@Override
	public int getMyOptionMenuId() {
		// Supplies the options menu layout whose buttons (add, save, back) reach
		// onOptionsItemSelected.
		return R.layout.board_category_list_options_menu;
	}
}
