/*
 * Shows one group member's time card entries in an expandable list and lets the user approve or
 * delete them. The group and user numbers travel in the fragment arguments. The list is fetched
 * through RequestManager unless a model is already held, and replies reach onHttpCompleted, are
 * parsed with Gson and are passed as a Message to onHandleResponse. That method switches to the UI
 * thread and rebuilds the adapter for list replies. After a successful approve or delete it shows
 * the server's message and reloads the list.
 */
package tai.timecard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.organization.model.WorkStatusItem;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;
import com.google.gson.Gson;

import tai.timecard.adapter.OrgStatusDetailAdapter;
import tai.timecard.model.OrgStatusUserItem;
import tai.timecard.model.OrgStatusUserModel;

public class OrgStatusDetailFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemSelectedListener,
		OrgStatusDetailAdapter.AdapterDelegate{
	private RequestManager	requestManager;
	private static final String TAG = "OrgStatusDetailFragment";
	private static final String KEY_TITLE = "title";
	private int	year;
	private View view;
	private AnimatedExpandableListView listView;
	private Spinner	spYears;
	/**
	 * Set only by list replies, so onActivityCreated can redraw from it instead of fetching again.
	 */
	private OrgStatusUserModel	model;
	private OrgStatusDetailAdapter	mAdapter;
	private boolean		firstSet = false;
	/**
	 * Request id for approvals; onHttpCompleted and onHandleResponse treat it like the delete id,
	 * as a CommonResponse reply.
	 */
	private static final int ID_PERMIT = 1;

	public interface StatusListDelegate
	{
		public void	onItemClick(WorkStatusItem item);
	}

	/**
	 * The group number goes under "data" and the user number under "data1"; sendRequest and
	 * onOptionClick read them back by those keys.
	 */
	public static	OrgStatusDetailFragment createInstance(String title, String groupNo, String userNo) {
		OrgStatusDetailFragment fragment = new OrgStatusDetailFragment();
		Bundle args = new Bundle();
		args.putString("data", groupNo);
		args.putString("data1", userNo);
		args.putString(KEY_TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		Bundle args = getArguments();
		this.year			= args.getInt("data1");
		this.requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.timecard_dept_status_detail_layout, container, false);
		((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString(KEY_TITLE));
		this.spYears = (Spinner)view.findViewById(R.id.spYears);
		listView = (AnimatedExpandableListView) view.findViewById(R.id.listView);
		// Returning true consumes the click so the list's built-in toggle does not also run; the
		// animated call is picked from the group's current state.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (listView.isGroupExpanded(groupPosition))
					listView.collapseGroupWithAnimation(groupPosition);
				else
					listView.expandGroupWithAnimation(groupPosition);
				return true;
			}
		});
		return view;
	}

	/**
	 * RequestManager stamps the request with today's date, and making this fragment the delegate
	 * routes the reply to onHttpCompleted.
	 */
	private void	sendRequest(int r){
		HttpItem req = this.requestManager.orgStatusDetail(getArguments().getString("data"), getArguments().getString("data1"), r);
		req.setDelegate(this);
		sendRequest(req);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.model == null){
			this.sendRequest(C.ID_LIST_REQUEST);
		}else{
			setModel(this.model);
		}
	}

	private void	setModel(OrgStatusUserModel m){
		if (m != null){
			mAdapter = new OrgStatusDetailAdapter(getActivity(), m.getRows());
			mAdapter.setDelegate(this);
			listView.setAdapter(mAdapter);
			// Set only when the listener is first attached, so the spinner's first selection callback
			// is swallowed; a reload keeps the selection and brings no callback.
			this.firstSet = spYears.getOnItemSelectedListener() == null;
			spYears.setOnItemSelectedListener(this);
		}
	}

	@Override
	public void	onItemSelected(AdapterView<?> parent, View view, int position, long id){
		// Example: the first reply sets firstSet true, so the spinner's initial callback only
		// clears it; a later pick stores that item as year and requests the list again.
		if (this.firstSet == false){
			this.year = (int)parent.getItemAtPosition(position);
			this.sendRequest(C.ID_LIST_REQUEST);
		}
		this.firstSet = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent){}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibRefresh:
				refresh();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void	onOptionClick(OrgStatusUserItem item, int id) {
		HttpItem req = null;
		// Both actions pass a null date, so RequestManager sends today's, along with the tapped
		// row and the argument group and user. Other ids do nothing.
		switch (id){
			case R.id.ibDelete:
				req = this.requestManager.delete(null, getArguments().getString("data"), getArguments().getString("data1"), item, C.ID_DELETE_VIEW);
				req.setDelegate(this);
				sendRequest(req);
				break;
			case R.id.ibPermit:
				req = this.requestManager.permit(null, getArguments().getString("data"), getArguments().getString("data1"), item, ID_PERMIT);
				req.setDelegate(this);
				sendRequest(req);
				break;
		}
	}

	public void refresh() {
		sendRequest(C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup v) {
		super.onPrepareMyOptionsMenu(v);
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.org_list_options_menu;
	}

	private void	onHandleResponse(final Message msg){
		// Checked here because getActivity is null once detached, and again in the runnable
		// because detachment can happen before it runs.
		if (isAdded() == false)
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void    run() {
				if (isAdded() == false)
					return;
				// On approve or delete success, onRequestFinish is left to the list reply that
				// refresh triggers; on failure the error is shown only if a response was parsed.
				// Ids not listed do nothing.
				switch (msg.arg1){
					case C.ID_LIST_REQUEST:
						model = (OrgStatusUserModel) msg.obj;
						setModel(model);
						getBaseActivity().invalidateMyOptionsMenu();
						onRequestFinish();
						break;
					case ID_PERMIT:
					case C.ID_DELETE_VIEW:
						CommonResponse response = (CommonResponse)msg.obj;
						if (response == null || !response.isSuccess()){
							onRequestFinish();
							if (response != null)
								Toast.makeText(getActivity(), response.getError(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
							refresh();
						}
						break;
				}
			}
		});
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem request, byte[] data) {
		String content = new String(data);
		OrgStatusUserModel	model;
		Message msg = Message.obtain();
		msg.arg1 = id;
		Gson gson;
		// Cases mirror the ids this fragment gives RequestManager; list models are initialised
		// with the activity before crossing to the UI thread, and other ids arrive with no object.
		switch (id){
			case ID_PERMIT:
			case C.ID_DELETE_VIEW:
				gson = new Gson();
				CommonResponse res = gson.fromJson(content, CommonResponse.class);
				msg.obj = res;
				onHandleResponse(msg);
				break;
			case C.ID_LIST_REQUEST:
				gson = new Gson();
				model = gson.fromJson(content, OrgStatusUserModel.class);
				model.init(getActivity());
				msg.obj = model;
				onHandleResponse(msg);
				break;
			default:
				onHandleResponse(msg);
		}
	}

	@Override
	public void onHttpError(int id, IRequestItem request) {
		// The failing id is dropped; every error reaches onHandleRequestError with the same
		// network error arg1.
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
}
