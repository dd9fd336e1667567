/*
 * Loads a calendar folder tree from the server with a POST request, shows it in a ListView and
 * expands or collapses nodes on demand. The first load or a refresh replaces the whole modelItems
 * list and appends three fixed rows at its end. Expanding a node fetches its children and splices
 * them in after the node. The adapter is built over the same list, so every splice or removal is
 * followed by notifyDataSetChanged. The HTTP callback parses the response, then hands a Message to
 * a handler that updates views on the UI thread. Leaf clicks and the end of the first load are
 * reported to the host activity.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeItemModel;
import com.Miraria.GlobalGroupware.calendar.view.CalendarTreeAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class CalendarTreeFragment extends BaseFragment
implements IHttpManagerDelegate, CalendarTreeAdapter.TreeAdapterDelegate{
	private static final String TAG = "CalendarTreeFragment";
	private ListView listView;
	private CalendarTreeAdapter adapter;
	private List<CalendarTreeItemModel> modelItems;
	
	/**
	 * Set in onAttach by casting the host activity, so that activity must implement
	 * CalendarTreeDelegate.
	 */
	private CalendarTreeDelegate delegate;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (CalendarTreeDelegate) activity;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			this.getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			this.refresh();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_tree_layout, container, false);

		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A list kept on this fragment instance from an earlier load is rebound to the new view
		// without a network call.
		if(modelItems!=null){
			setModelForCalendarTree(modelItems);
		}else{
			// 142: initial tree load
			sendCalendarTreeRequest("o^s^d^p", null, C.ID_REQUEST_TREE);
		}
		
	}
	
	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_calendar_tree;
	}
	
	public void refresh() {
		// 145: tree refresh
		sendCalendarTreeRequest("o^s^d^p", null, C.ID_REFRESH_TREE);
	}

	/**
	 * The node is also stored as the request's extra data, so onHttpCompleted can tell which node
	 * the children belong to. Without a node, only "cate" is posted.
	 */
	private void sendCalendarTreeRequest(String cate, CalendarTreeItemModel item,
			int request) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("cate", cate));
		if (item != null) {
			postData.add(new BasicNameValuePair("id", item.getId()));
		}
		HttpPost request_ = RequestBuilder.build(
				"/gw/m.php?do=calendar_tree", postData, getActivity());
		HttpItem item_ = new HttpItem(request_, request);
		item_.setExtraData(item);
		item_.setDelegate(this);
		sendRequest(item_, true);
	}
	
	/**
	 * With a null list the method returns early and the ListView keeps no adapter. Rows are
	 * toggled by nSub: zero means the children are not shown and must be fetched, and any other
	 * value is the number of child rows currently in the list.
	 */
	private void setModelForCalendarTree(final List<CalendarTreeItemModel> items){
		Log.v(TAG,"setModelForCalendarTree");
		if (items == null)
			return;
		adapter = new CalendarTreeAdapter(getActivity(), items);
		adapter.setDelegate(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Clicks are ignored while the base fragment reports that it cannot take input.
				if(!getSendRequestable().canInteract()){
					return;
				}
				CalendarTreeItemModel item = items.get(position);
				// A row that is both a leaf and has children is reported to the delegate and also
				// toggled.
				if(item.isLeaf()&&delegate!=null){
					delegate.onCalendarTreeItemClicked(item);
				}
				if (item.isHaschild()) {
					if (item.getnSub() == 0) {
						// The request is asynchronous, so the row index is kept on the node for
						// the response handler to know where to insert the children.
						item.setPosition(position);
						// 146: sub tree request
						sendCalendarTreeRequest("", item,
								C.ID_REQUEST_SUBTREE);
					} else {
						CalendarTreeItemModel.removeSub(item.getnSub(),
								position, modelItems);
						item.setnSub(0);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * Toggles a node the same way a row click does, but without the canInteract check and without
	 * notifying the delegate about leaves.
	 */
	@Override
	public void onArrowClicked(int position,CalendarTreeItemModel item) {
		if (item.isHaschild()) {
			if (item.getnSub() == 0) {
				item.setPosition(position);
				sendCalendarTreeRequest("", item,
						C.ID_REQUEST_SUBTREE);
			} else {
				CalendarTreeItemModel.removeSub(item.getnSub(),
						position, modelItems);
				item.setnSub(0);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void onHandleResponse(final Message msg) {
		// A response that arrives after the fragment is detached is dropped, because getActivity()
		// would no longer give a host to post to.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				case C.ID_REQUEST_TREE:
					// Only the initial load tells the host that the tree is ready. A refresh just
					// rebinds the list.
					delegate.onTreeLoaded();
					setModelForCalendarTree(modelItems);
					break;
				case C.ID_REFRESH_TREE:
					setModelForCalendarTree(modelItems);
					break;
				case C.ID_REQUEST_SUBTREE:
					AddMoreData addMoreData = (AddMoreData) msg.obj;
					CalendarTreeItemModel.addTail(addMoreData.getData(),
							addMoreData.getItem().getPosition(), modelItems);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Runs after every case, including unknown request codes, so the base fragment's
				// pending-request state always ends.
				getSendRequestable().onRequestFinish();
			}
		});
	}
	
	/**
	 * Parsing happens here, before the view update is posted. For a subtree the children get depth
	 * parent + 1, so a node at depth 0 yields children at depth 1. nSub records how many rows were
	 * added, so a later collapse removes exactly that many. If the server returns no children,
	 * nSub stays 0 and the next click requests them again.
	 */
	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request,
			byte[] response) {
		String result = new String(response);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		switch (requestCode) {
		case C.ID_REQUEST_SUBTREE:
			CalendarTreeItemModel addTo = (CalendarTreeItemModel) request
					.getExtraData();
			ArrayList<CalendarTreeItemModel> list = new ArrayList<CalendarTreeItemModel>();
			CalendarTreeItemModel.parseJson(result, list, addTo.getDept() + 1,
					null);
			addTo.setnSub(list.size());
			AddMoreData moreData = new AddMoreData();
			moreData.setData(list);
			moreData.setItem(addTo);
			msg.obj = moreData;
			onHandleResponse(msg);
			break;
		case C.ID_REFRESH_TREE:
		case C.ID_REQUEST_TREE:
			// A new list replaces the old one, so the old adapter no longer sees changes; the
			// handler rebinds a new adapter over this list.
			modelItems = new ArrayList<CalendarTreeItemModel>();
			CalendarTreeItemModel.parseJson(result, modelItems, 0, null);
			CalendarTreeItemModel blankItem = new CalendarTreeItemModel();
			blankItem.setType(1);
			blankItem.setText(this.getString(R.string.menu_item_setting));
			modelItems.add(blankItem);

			CalendarTreeItemModel settingItem = new CalendarTreeItemModel();
			settingItem.setId("setting");
			settingItem.setLeaf(true);
			settingItem.setType(4);
			settingItem.setText(this.getString(R.string.menu_item_setting));
			modelItems.add(settingItem);

			// The leaf ids "setting" and "setting_sync" are what the delegate receives when these
			// rows are clicked.
			CalendarTreeItemModel syncItem = new CalendarTreeItemModel();
			syncItem.setId("setting_sync");
			syncItem.setLeaf(true);
			syncItem.setType(2);
			syncItem.setText(this.getString(R.string.setting_sync_settings_label));
			modelItems.add(syncItem);
			
			onHandleResponse(msg);
			break;
		default:
			onHandleResponse(msg);
			break;
		}
	}
	
	@Override
	public void onHttpError(int requestCode, IRequestItem request) {
		onHandleRequestError(null);
	}
	
	public interface CalendarTreeDelegate{
		public void onCalendarTreeItemClicked(CalendarTreeItemModel item);
		public void onTreeLoaded();
	}
}
