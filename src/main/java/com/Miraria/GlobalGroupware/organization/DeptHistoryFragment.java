/*
 * Shows the department history as a paged ExpandableListView filled from JSON that Gson parses.
 * onActivityCreated requests page 1 unless a model is still held, in which case setModel rebuilds
 * the adapter from it. onHttpCompleted turns the body into a model carried in a Message, and
 * onHandleResponse applies it on the UI thread: a list request replaces the model, and a load-more
 * appends to it. The footer button raises the model's page before requesting it, and onHttpError
 * lowers it again. The footer is only added by setModel once a model exists, so a first load
 * always comes before any load-more.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.DeptHistoryModel;
import com.Miraria.GlobalGroupware.organization.model.JobCategoryItem;
import com.Miraria.GlobalGroupware.organization.view.DeptHistoryAdapter;
import com.google.gson.Gson;

public class DeptHistoryFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener,
															AdapterView.OnItemClickListener {

	private static final String TAG = JobCategoryFragment.class.getSimpleName();

	private RequestManager requestManager;
	private ExpandableListView listView;
	private View view, footer;
	private DeptHistoryAdapter mAdapter;
	private JobCategoryDelegate delegate;
	private DeptHistoryModel model;

	public interface JobCategoryDelegate {
		public void onJobClicked(JobCategoryItem jobItem);
	}

	public static DeptHistoryFragment createInstance(String data) {
		DeptHistoryFragment f = new DeptHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// requestManager is created from the host activity on attach, and every sendRequest call
		// relies on it, so no request can go out before onAttach.
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dept_history_layout, container, false);
		listView = (ExpandableListView) view.findViewById(R.id.listView);
		// The footer is kept detached here; setModel and the load-more path add or remove it
		// according to hasRemain, and its clicks go to onClick.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		return view;
	}

	private void sendRequest(int page, int requestcode) {
		// The delegate is this fragment, so the reply comes back to onHttpCompleted or
		// onHttpError, where the list and load-more codes decide whether to replace or append.
		HttpItem item = requestManager.deptHistory(page, requestcode);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model kept from an earlier view is shown again without a new request.
		if (model == null) {
			// 140: first page load, 132: load more
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(DeptHistoryModel model) {
		if (model != null) {
			if (model.hasRemain()) {
				// The count check keeps a refresh from adding the footer a second time; the footer
				// is added before setAdapter, which older ListView versions require.
				if (listView.getFooterViewsCount() < 1) {
					listView.addFooterView(footer);
				}
			} else {
				listView.removeFooterView(footer);
			}
			// A full load builds a new adapter over the model's rows, while load-more only
			// notifies this one.
			mAdapter = new DeptHistoryAdapter(getActivity(), model.getRows());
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
	}

	public void refresh() {
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	private void onHandleResponse(final Message message) {
		// handle data here
		if(isAdded() == false){
			return;
		}
		// The views may only be changed on the UI thread, so the result is applied there.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (message.arg1) {
				case C.ID_ADD_MORE:
					DeptHistoryModel moreModel = (DeptHistoryModel) message.obj;
					// Example: if page 3 is the last one, hasRemain is false after it is appended
					// and the footer goes away.
					model.addMore(moreModel);
					if (!model.hasRemain()) {
						listView.removeFooterView(footer);
					}
					mAdapter.notifyDataSetChanged();
					break;
				case C.ID_LIST_REQUEST:
					model = (DeptHistoryModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				}
				// This runs for every arg1, including codes that neither case matches.
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] result) {
		String res = new String(result);
		DeptHistoryModel model;
		Gson gson;
		Message message = Message.obtain();
		message.arg1 = requestCode;
		// Only the list and load-more codes are parsed; any other code leaves obj null and ends in
		// onRequestFinish alone.
		switch (requestCode) {
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			gson = new Gson();
			model = gson.fromJson(res, DeptHistoryModel.class);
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
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// Example: with page 1 shown, a tap sets page 2 and requests it.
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
