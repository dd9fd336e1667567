/*
 * Shows the employee job categories as a paged ListView loaded from JSON with Gson, and hands
 * tapped rows and chart requests to the host activity through EmployeeJobDelegate. The first
 * request or a refresh sets a fresh model and adapter. The footer button raises the model's page,
 * requests it and appends the reply to the same model. notifyDataChanged keeps the footer and the
 * list height in step with hasRemain after either load. Network replies reach onHttpCompleted,
 * travel in a Message and are applied on the UI thread, and a detached fragment drops them.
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
import com.Miraria.GlobalGroupware.organization.model.EmployeeJobItem;
import com.Miraria.GlobalGroupware.organization.model.EmployeeJobModel;
import com.Miraria.GlobalGroupware.organization.view.EmployeeJobAdapter;
import com.google.gson.Gson;

/**
 * Paged list of jobs and occupations. Tapping a row always passes it to the host along with the
 * isAdmin flag, and the chart button opens chart type 1.
 */
public class EmployeeJobCategory extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener,
															AdapterView.OnItemClickListener {

	private static final String TAG = JobCategoryFragment.class.getSimpleName();

	private RequestManager requestManager;
	private ListView listView;
	private View view, footer;
	private EmployeeJobAdapter mAdapter;
	private EmployeeJobDelegate delegate;
	private EmployeeJobModel model;

	public interface EmployeeJobDelegate {
		public void onJobClicked(EmployeeJobItem employeeJobItem, boolean isAdmin);
		public void onOpenChart(int type, String name, String title);
	}

	/**
	 * The only argument is isAdmin, stored under "data" and read back on each item click.
	 */
	public static EmployeeJobCategory createInstance(boolean isAdmin) {
		EmployeeJobCategory f = new EmployeeJobCategory();
		Bundle bundle = new Bundle();
		bundle.putBoolean("data", isAdmin);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that does not implement EmployeeJobDelegate fails here with
		// ClassCastException.
		delegate = (EmployeeJobDelegate)activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.job_category_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		return view;
	}

	private void sendRequest(int page, int requestcode) {
		// The delegate is this fragment, so the reply comes back to onHttpCompleted or
		// onHttpError.
		HttpItem item = requestManager.employeeJobCategory(page, requestcode);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model left from an earlier view is shown again without a new request.
		if (model == null) {
			// 140: first page load, 132: load more
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(EmployeeJobModel model) {
		if (model != null) {
			// The footer is applied before the new adapter is set, which older ListView versions
			// need.
			notifyDataChanged();
			mAdapter = new EmployeeJobAdapter(getActivity(), model.getRows());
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
		case R.id.ibChart:
			// The chart request names "job" and takes its title from the hr_jobs_occupations
			// string.
			delegate.onOpenChart(1, "job", getString(R.string.hr_jobs_occupations));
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
		// position indexes directly into the model's rows, and the isAdmin value is read from the
		// arguments on every click.
		delegate.onJobClicked(model.getRows().get(position), getArguments().getBoolean("data"));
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
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
			// With more pages, the footer is added once and the list wraps its content; on the
			// last page, the footer is removed and the list fills its parent.
			if (model.hasRemain()) {
				if (listView.getFooterViewsCount() < 1) {
					listView.addFooterView(footer);
				}
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(params);
				
			} else {
				listView.removeFooterView(footer);
				params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				listView.setLayoutParams(params);
			}
			// mAdapter is null during the first load, because setModel calls this before building
			// the adapter.
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void onHandleResponse(final Message message) {
		// handle data here
		if(isAdded() == false){
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (message.arg1) {
				case C.ID_ADD_MORE:
					EmployeeJobModel moreModel = (EmployeeJobModel) message.obj;
					model.addMore(moreModel);
					notifyDataChanged();
					break;
				case C.ID_LIST_REQUEST:
					// A full load replaces the held model, dropping any pages appended before it.
					model = (EmployeeJobModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				}
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] result) {
		// The bytes are decoded with the platform default charset, which on Android is UTF-8.
		String res = new String(result);
		EmployeeJobModel model;
		Gson gson;
		Message message = Message.obtain();
		message.arg1 = requestCode;
		switch (requestCode) {
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			gson = new Gson();
			model = gson.fromJson(res, EmployeeJobModel.class);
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
		// The error goes to the base class handler with NETWORK_ERROR; onRequestFinish is not
		// called from here.
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// The page is raised before the request so that the request carries the next page; for
			// example, with page 1 shown, page 2 is asked for.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		}

	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_job_category_options;
	}
}
