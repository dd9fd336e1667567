/*
 * Shows the education list as a paged ListView fed by Gson-parsed JSON and, when the isAdmin
 * argument is true, passes tapped rows to the host activity. The first load or a refresh replaces
 * the model and builds a new adapter. The footer button raises the page and requests it, and the
 * reply is appended into the same model. notifyDataChanged is the one place that adds or removes
 * the footer and switches the list's height, and both load paths go through it. Responses come
 * back through onHttpCompleted, are wrapped in a Message and are applied on the UI thread by
 * onHandleResponse.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.EducationItemModel;
import com.Miraria.GlobalGroupware.organization.model.EducationModel;
import com.Miraria.GlobalGroupware.organization.view.EducationAdapter;
import com.google.gson.Gson;

public class EducationFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener,
															AdapterView.OnItemClickListener {

	private static final String TAG = JobCategoryFragment.class.getSimpleName();

	private RequestManager requestManager;
	private ListView listView;
	private View view, footer;
	private EducationAdapter mAdapter;
	private EducationDelegate delegate;
	private EducationModel model;

	public interface EducationDelegate {
		public void onEducationClicked(EducationItemModel employeeJobItem, boolean isAdmin);
	}

	/**
	 * These are the keys read back later. "data1" carries isAdmin and gates item clicks.
	 */
	public static EducationFragment createInstance(String data, boolean isAdmin) {
		EducationFragment f = new EducationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putBoolean("data1", isAdmin);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement EducationDelegate; otherwise this cast throws
		// ClassCastException on attach.
		delegate = (EducationDelegate)activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.education_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		return view;
	}

	private void sendRequest(int page, int requestcode) {
		// The delegate is this fragment, so completion and failure both come back to its HTTP
		// callbacks.
		HttpItem item = requestManager.education(page, requestcode);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (model == null) {
			// 140: first page load, 132: load more
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(EducationModel model) {
		if (model != null) {
			// This runs before the new adapter is made, so the footer is in place before
			// setAdapter; on a first load mAdapter is still null and is not notified.
			notifyDataChanged();
			mAdapter = new EducationAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored unless data1 is true, so the delegate only ever receives true as
		// isAdmin; position indexes straight into the model's rows.
		if (getArguments().getBoolean("data1"))
			delegate.onEducationClicked(model.getRows().get(position), getArguments().getBoolean("data1"));
	}

	public void refresh() {
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}
	
	private void notifyDataChanged() {
		if (model != null) {
			// The cast needs the list's parent to be a RelativeLayout; any other parent layout
			// makes it throw.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
			if (model.hasRemain()) {
				if (listView.getFooterViewsCount() < 1) {
					listView.addFooterView(footer);
				}
				// Height follows hasRemain: wrap content while the footer is shown, and fill the
				// parent once the last page is in.
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(params);
				
			} else {
				listView.removeFooterView(footer);
				params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				listView.setLayoutParams(params);
			}
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void onHandleResponse(final Message message) {
		// handle data here
		if(isAdded() == false){
			// A detached fragment has no activity to post to, so a late reply is dropped.
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (message.arg1) {
				case C.ID_ADD_MORE:
					EducationModel moreModel = (EducationModel) message.obj;
					model.addMore(moreModel);
					// Load-more keeps the existing adapter and only refreshes the footer, the
					// height and the data.
					notifyDataChanged();
					break;
				case C.ID_LIST_REQUEST:
					model = (EducationModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				}
				// This is called for every response that reaches the UI thread, whichever case
				// matched.
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] result) {
		// The bytes are decoded with the platform default charset, which on Android is UTF-8.
		String res = new String(result);
		EducationModel model;
		Gson gson;
		Message message = Message.obtain();
		message.arg1 = requestCode;
		switch (requestCode) {
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			gson = new Gson();
			model = gson.fromJson(res, EducationModel.class);
			message.obj = model;
			break;
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (requestCode == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		Message message = Message.obtain();
		message.arg1 = C.NETWORK_ERROR;
		// The failure goes to the base class's error handler rather than to onHandleResponse, so
		// onRequestFinish is not called from this fragment.
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// Example: after page 2 loads, a tap asks for page 3; if that fails, onHttpError sets
			// it back to 2.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		}

	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_list_options_menu;
	}
}
