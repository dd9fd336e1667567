/*
 * Lists age groups page by page and passes row taps and the chart button to the host activity. The
 * first show and the refresh button request page 1 with ID_LIST_REQUEST. The footer button raises
 * the model's page and requests that page with ID_ADD_MORE. Replies are parsed with Gson into
 * AgeModel and applied on the UI thread: page 1 replaces the model, and later pages are merged
 * into it with addMore. notifyDataChanged then shows or hides the footer according to hasRemain
 * and resizes the list to match.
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
import com.Miraria.GlobalGroupware.organization.model.AgeItemModel;
import com.Miraria.GlobalGroupware.organization.model.AgeModel;
import com.Miraria.GlobalGroupware.organization.view.AgeAdapter;
import com.google.gson.Gson;

public class AgeFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {
	private View view;
	private ListView listView;
	private RequestManager requestManager;
	/**
	 * The host activity, cast in onAttach; it must implement AgeListDelegate.
	 */
	private AgeListDelegate delegate;
	/**
	 * Inflated once per view and attached to the list only while the model reports more pages.
	 */
	private View footer;
	/**
	 * Holds every page loaded so far and the current page number; it outlives the view, so
	 * onActivityCreated can rebind it.
	 */
	private AgeModel model;
	private AgeAdapter mAdapter;
	
	private static final String TAG = JobCategoryFragment.class.getSimpleName();
	
	public interface AgeListDelegate{
		void onOpenChart(int type, String url, String title);
		void onAgeClicked(AgeItemModel model, boolean isAdmin);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (AgeListDelegate) activity;
		requestManager = new RequestManager(activity);
	}
	public static AgeFragment createInstance(String title, boolean isAdmin) {
		AgeFragment f = new AgeFragment();
		Bundle args = new Bundle();
		args.putString("data", title);
		// The admin flag is stored under "data2" and read back in onItemClick.
		args.putBoolean("data2", isAdmin);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.age_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		// The listener sits on the footer's root view, so onClick only pages when that root's id
		// is buttonMore.
		footer.setOnClickListener(this);
		return view;
	}
	
	private void sendRequest(int pageIndex, int requestCode){
		// Page numbers start at 1; the request code tells onHttpCompleted whether to replace or
		// extend the model.
		HttpItem item = requestManager.age(pageIndex, requestCode);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (model == null)
			sendRequest(1, C.ID_LIST_REQUEST);
		else
			setModel(model);
	}
	private void setModel(AgeModel model){
		if(model == null)
			return;
		// Footer changes come before setAdapter, because ListView before API 19 accepts
		// addFooterView only while no adapter is set.
		notifyDataChanged();
		mAdapter = new AgeAdapter(getActivity(), model.getRows());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibChart:
			// Passes the chart type, the key "age" and a localized title unchanged to the host.
			delegate.onOpenChart(3, "age", getString(R.string.hr_mp_age_tb));
			break;

		case R.id.ibRefresh:
			refresh();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes model.getRows() directly, and the admin flag comes from the
		// arguments.
		delegate.onAgeClicked(model.getRows().get(position), getArguments().getBoolean("data2"));
	}
	public void refresh() {
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup container) {
		super.onPrepareMyOptionsMenu(container);
	}
	private void onHandleResponse(final Message msg) {
		if(!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				// first page
				case C.ID_LIST_REQUEST:{
					// A first-page reply replaces the whole model, so refresh discards any pages
					// loaded earlier.
					model = (AgeModel) msg.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
				} break;
					
				// next page
				case C.ID_ADD_MORE:{
					AgeModel more = (AgeModel) msg.obj;
					// The model is non-null here, because the footer that starts next-page
					// requests is added only after a model exists.
					model.addMore(more);
					// Checks hasRemain again, so the footer disappears once the last page has been
					// merged.
					notifyDataChanged();
				} break;
					
				default:
					break;
				}
				// Runs for every code, ending the base class's busy state.
				onRequestFinish();
			}
		});
	}
	
	private void notifyDataChanged(){
		if(model == null) return;
		// The list's parent in age_layout must be a RelativeLayout, or this cast throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) listView.getLayoutParams();
		if(model.hasRemain()){
			// The count check keeps repeated calls from adding the same footer twice.
			if(listView.getFooterViewsCount() < 1)
				listView.addFooterView(footer);
			
			// With pages remaining the list wraps its rows, so the footer sits right below them;
			// otherwise the list fills its parent.
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			listView.setLayoutParams(params);
		}else{
			// Removing a footer that was never added just returns false, so this branch is
			// harmless on the first page.
			listView.removeFooterView(footer);
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			listView.setLayoutParams(params);
		}
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
		String jsonItems = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		switch (requestCode) {
		
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			// Both request codes parse to the same model type; the handler decides whether to
			// replace or merge.
			msg.obj = new Gson().fromJson(jsonItems, AgeModel.class);
			break;

		default:
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		Message msg = Message.obtain();
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (requestCode == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		// Every failure is reported as NETWORK_ERROR whatever the request code.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.buttonMore:
			// The page is raised before sending: with page 1 loaded, a tap sets 2 and asks for
			// page 2, and onHttpError sets it back to 1 if that fails.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
			
		default:
			break;
		}
	}
	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_job_category_options;
	}

}
