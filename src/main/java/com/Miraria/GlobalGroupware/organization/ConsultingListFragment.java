/*
 * Lists consulting entries in an expandable list, page by page, and shows a message view when
 * there is nothing to list. Page 1 is requested with ID_LIST_REQUEST on first show and on refresh.
 * The footer button raises the model's page and requests it with ID_ADD_MORE, and a failed
 * next-page request lowers the page again. Replies are parsed with Gson into ConsultingListModel
 * and handled on the UI thread: page 1 replaces the model and adapter, and later pages are merged
 * with addMore. The footer stays only while hasRemain is true.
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
import com.Miraria.GlobalGroupware.organization.model.ConsultingListModel;
import com.Miraria.GlobalGroupware.organization.model.PositionItem;
import com.Miraria.GlobalGroupware.organization.view.ConsultingListAdapter;
import com.google.gson.Gson;

public class ConsultingListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {
	private View view;
	private ExpandableListView listView;
	private RequestManager requestManager;
	/**
	 * Not assigned anywhere in this class.
	 */
	private PosListDelegate delegate;
	/**
	 * Attached only while the model reports more pages; its click starts the next-page request.
	 */
	private View footer;
	/**
	 * Holds every page merged so far and the current page number, and outlives the view.
	 */
	private ConsultingListModel model;
	private ConsultingListAdapter mAdapter;
	/**
	 * A message view shown in place of the rows when no data is available.
	 */
	private View tvMsg;

	private static final String TAG = "ConsultingListFragment";
	
	public interface PosListDelegate{
		void onItemClick(PositionItem item);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestManager = new RequestManager(activity);
	}
	public static ConsultingListFragment createInstance() {
		ConsultingListFragment f = new ConsultingListFragment();
		// The bundle is empty, but the fragment still has non-null arguments.
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.consulting_list_layout, container, false);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		// onClick compares the id of the view given here, so the root of the addbutton layout must
		// have the id buttonMore.
		footer.setOnClickListener(this);
		listView = (ExpandableListView) view.findViewById(R.id.listView);
		tvMsg = view.findViewById(R.id.tvMsg);
		
		return view;
	}
	
	private void sendRequest(int pageIndex, int requestCode){
		// Page numbers start at 1; the request code tells the handler whether to replace or merge.
		HttpItem item = requestManager.consuting(pageIndex, requestCode);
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
	
	private void setModel(ConsultingListModel model){
		// A null model, null data or an empty list all show the message and return early, keeping
		// any earlier adapter and footer; for example, a first page with zero rows shows only the
		// message.
		if(model == null || model.getData() == null || model.getData().size() <= 0) {
			tvMsg.setVisibility(View.VISIBLE);
			return;
		}
		if(model.hasRemain()){
			// The count check stops a second call from adding the footer twice.
			if(listView.getFooterViewsCount() < 1)
				listView.addFooterView(footer);
		}else{
			listView.removeFooterView(footer);
		}
		mAdapter = new ConsultingListAdapter(getActivity(), model.getData());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// The message is hidden only once rows are bound.
		tvMsg.setVisibility(View.GONE);
	}
	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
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
					// A first-page reply replaces the whole model, so refresh discards pages
					// loaded earlier.
					model = (ConsultingListModel) msg.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
				} break;
					
				// next page
				case C.ID_ADD_MORE:{
					ConsultingListModel more = (ConsultingListModel) msg.obj;
					// The model is non-null here: the footer that starts next-page requests is
					// added only after setModel has accepted a non-empty model.
					model.addMore(more);
					// After the last page the footer is removed, so no further page can be
					// requested.
					if(!model.hasRemain())
						listView.removeFooterView(footer);
					mAdapter.notifyDataSetChanged();
				} break;
					
				default:
					break;
				}
				// Runs for every code, ending the base class's busy state.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
		// The bytes are decoded with the platform default charset.
		String jsonItems = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		switch (requestCode) {

		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			msg.obj = new Gson().fromJson(jsonItems, ConsultingListModel.class);
			break;

		default:
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (requestCode == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		Message msg = Message.obtain();
		// Every failure is reported to the base class as NETWORK_ERROR.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// The page is raised before the request: with page 1 loaded, a tap sets 2 and requests
			// page 2, and if that fails onHttpError sets it back to 1.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		
		default:
			break;
		}
	}
	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_list_options_menu;
	}

}
