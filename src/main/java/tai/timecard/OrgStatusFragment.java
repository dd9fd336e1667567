/*
 * Loads the organisation-wide status list into a ListView and forwards row taps and the org menu
 * button to the hosting activity through FragmentAction. Every load calls RequestManager.orgStatus
 * with no start date. The reply is parsed by Gson in onHttpCompleted and passed to
 * onHandleResponse, which on the UI thread stores the model, builds a fresh adapter and rebuilds
 * the options menu. onItemClick reads its rows from that same stored model.
 */
package tai.timecard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

import tai.timecard.adapter.OrgStatusAdapter;
import tai.timecard.model.OrgStatusItem;
import tai.timecard.model.OrgStatusModel;

public class OrgStatusFragment extends BaseFragment implements IHttpManagerDelegate, 
		View.OnClickListener, AdapterView.OnItemClickListener{
	private RequestManager			requestManager;
	private static final String		TAG = "OrgStatusFragment";
	private View					view;
	private ListView				listView;
	private OrgStatusAdapter		mAdapter;
	/**
	 * Last list reply; onItemClick indexes its rows and onActivityCreated reuses it rather than
	 * fetching.
	 */
	private OrgStatusModel			model;

	private FragmentAction			fragmentAction;

	public interface FragmentAction{
		void	onOrgStatusClick(OrgStatusItem item);
		void	onOrgMenuClick();
	}

	public static	OrgStatusFragment createInstance() {
		OrgStatusFragment fragment = new OrgStatusFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity implements FragmentAction.
		this.fragmentAction = (FragmentAction) activity;
		this.requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.timecard_org_list, container, false);
		this.listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	/**
	 * A null start date leaves start_date empty in the query.
	 */
	private void	sendRequest(String startDate, int r){
		HttpItem req = this.requestManager.orgStatus(startDate, r);
		req.setDelegate(this);
		sendRequest(req);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.model == null)
			this.sendRequest(null, C.ID_LIST_REQUEST);
		else
			setModel(this.model);
	}

	private void	setModel(OrgStatusModel m){
		if (m != null){
			// Notifies the old adapter, if both it and a model exist, before a new one over the
			// new rows replaces it.
			notifyDataChanged();
			mAdapter = new OrgStatusAdapter(getActivity(), m.getRows());
			listView.setAdapter(mAdapter);
			// Clicks are only listened for once a model exists, so onItemClick never runs before
			// there are rows to index.
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void	onClick(View v){
		switch (v.getId()){
		}
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibRefresh:
				refresh();
				break;
			case R.id.ibOrg:
				this.fragmentAction.onOrgMenuClick();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match model rows because the adapter was built from the same list.
		this.fragmentAction.onOrgStatusClick(model.getRows().get(position));
	}

	public void	refresh() {
		this.sendRequest(null, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup v) {
		super.onPrepareMyOptionsMenu(v);
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.timecard_org_status_options;
	}

	private void	notifyDataChanged(){
		if (this.model != null)
			if (this.mAdapter != null){
				this.mAdapter.notifyDataSetChanged();
			}
	}

	private void	onHandleResponse(final Message msg){
		if (isAdded() == false)
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override public void    run() {
				// Only list replies change the model; onRequestFinish runs for every reply,
				// add-more and unknown ids included, even if the fragment was detached after
				// posting.
				if (msg.arg1 == C.ID_LIST_REQUEST && isAdded()) {
					model = (OrgStatusModel) msg.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
				}
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem request, byte[] data) {
		String content = new String(data);
		OrgStatusModel	model;
		Gson gson;
		Message msg = Message.obtain();
		msg.arg1 = id;
		// Add-more replies are parsed as well, but only list replies are applied; other ids leave
		// msg.obj null.
		switch (id){
			case C.ID_ADD_MORE:
			case C.ID_LIST_REQUEST:
				gson = new Gson();
				model = gson.fromJson(content, OrgStatusModel.class);
				msg.obj = model;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int id, IRequestItem request) {
		// Every failure is reported with the same network error arg1, whatever the id.
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
}
