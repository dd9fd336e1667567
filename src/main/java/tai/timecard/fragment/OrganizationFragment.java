/*
 * Shows a contact organization tree as a flat ListView whose rows are expanded and collapsed in
 * place. Start-up first asks the server, under C.ID_INIT_DATA, whether the tree changed since the
 * timestamp kept in preferences. Depending on the answer it either drops the cached files and
 * reloads, or loads the root from cache or from the network. Each node's JSON is cached in a file
 * named after the user, the cake argument and the node id, so later loads read the file instead of
 * posting again. Every response reaches onHttpCompleted, which parses it and hands a Message to
 * onHandleResponse, which applies the change on the UI thread.
 */
package tai.timecard.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.RequestManager;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.models.ShouldRefreshResponse;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.FileItem;
import com.Miraria.GlobalGroupware.core.http.FilesLoader;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import tai.timecard.adapter.ContactSelectionAdapter;

public class OrganizationFragment extends BaseFragment
		implements
			IHttpManagerDelegate,
			ContactSelectionAdapter.AdapterDelegate,
			AdapterView.OnItemClickListener {
	private static final String TAG = "ContactTreeFragment";
	private static final String FILE_NAME_FORMAT = "%s_%s_%s_%s",
			CAKE_KEY = "cake";
	private static final String LINK_CONTACT_TREE = "/gw/m.php?do=addrbook_tree";

	private static final int REQUEST_ID_CONTACT_TREE = 1;
	protected static final int REQUEST_ID_SUB_CONTACT_TREE = 2;

	private ListView listView;

	private ContactSelectionAdapter adapter;

	private FilesLoader filesLoader;
	private RequestManager requestManager;
	private String cake;
	/**
	 * Set from the host activity in onAttach; the activity must implement FragmentAction, or the
	 * cast throws ClassCastException.
	 */
	private FragmentAction delegate;
	/**
	 * The visible rows in display order, with each expanded node's children directly after it.
	 */
	private List<ContactTreeModelItem> modelItems;
	private static final String KEY_LAST_UPDATE = "lu";
	protected static final int REQUEST_ID_REFRESH = 3;

	public static OrganizationFragment createInstance(String cake, String data) {
		Bundle b = new Bundle();
		b.putString(CAKE_KEY, cake);
		b.putString("data", data);
		OrganizationFragment f = new OrganizationFragment();
		f.setArguments(b);
		return f;
	}

	/**
	 * Retaining the instance keeps modelItems when the activity is re-created, so
	 * onActivityCreated can re-bind the rows without a request.
	 */
	public OrganizationFragment() {
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (FragmentAction) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.timecard_contact_fm, container,
				false);
		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		filesLoader = FilesLoader.getInstance(getActivity());
		cake = getArguments().getString(CAKE_KEY);
		// null means nothing has loaded yet, so the refresh check starts the load chain; otherwise
		// the kept rows are shown again.
		if (modelItems == null) {
			shouldRefresh();
		} else {
			setModelForContactTree(modelItems);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
			case R.id.ibBack :
				getActivity().onBackPressed();
				break;
			case R.id.ibRefresh :
				refresh();
				break;
		}
		return super.onOptionsItemSelected(view);
	}

	private void shouldRefresh() {
		HttpItem httpItem = requestManager.shouldRefreshOrg(C.ID_INIT_DATA);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	public void refresh() {
		FilesLoader.dropFiles(getActivity());
		requestContactTree(cake, null, REQUEST_ID_REFRESH);
	}

	/**
	 * The root uses nid "0". If a cache file named user number_user cn_cake_nid exists, it is read
	 * through FilesLoader; otherwise the server is asked. Both paths report to onHttpCompleted
	 * with the same requestID.
	 */
	private void requestContactTree(String cake, ContactTreeModelItem item,
			int requestID) {
		AppSetting setting = AppSetting.getInstance(getActivity());
		String nid = item == null ? "0" : item.getId();
		String fileName = String.format("%s_%s_%s_%s", setting.getUserNo(),
				setting.getUserCn(), cake, nid);
		if (FilesLoader.fileExist(getActivity(), fileName)) {
			sendReadFile(cake, item, requestID);
		} else {
			sendContactTreeRequest(cake, item, requestID);
		}
	}

	/**
	 * Writes a server response under the same file name that requestContactTree checks, so the
	 * next load of that node comes from the cache. The write is queued with id 0 and no delegate.
	 */
	private void sendWriteFile(String cake, ContactTreeModelItem item,
			String fileContent) {
		String nid = item == null ? "0" : item.getId();
		AppSetting setting = AppSetting.getInstance(getActivity());
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(),
				setting.getUserCn(), cake, nid);
		FileItem fileItem = new FileItem(0);
		fileItem.setFileName(fileName);
		fileItem.setContent(fileContent);
		filesLoader.addHttpRequest(fileItem);
	}

	/**
	 * The item rides along as extra so the sub-tree branch of onHttpCompleted can find the parent
	 * after a cached read.
	 */
	private void sendReadFile(String cake, ContactTreeModelItem item,
			int requestID) {
		String nid = item == null ? "0" : item.getId();
		AppSetting setting = AppSetting.getInstance(getActivity());
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(),
				setting.getUserCn(), cake, nid);
		FileItem fileItem = new FileItem(requestID);
		fileItem.setFileName(fileName);
		fileItem.setDelegate(this);
		fileItem.setExtra(item);
		filesLoader.addHttpRequest(fileItem);
	}

	private void sendContactTreeRequest(String cake, ContactTreeModelItem item,
			int requestID) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("cate", cake));
		String nid = item == null ? "0" : item.getId();
		// The id parameter is left out when nid is "1"; the root still sends id=0.
		if (!"1".equals(nid)) {
			postData.add(new BasicNameValuePair("id", nid));
		}
		HttpPost httpPost = RequestBuilder.build(LINK_CONTACT_TREE, postData,
				getActivity());
		HttpItem requestItem = new HttpItem(httpPost, requestID);
		requestItem.setDelegate(this);
		requestItem.setExtraData(item);
		Helper.showPostData(httpPost);
		sendRequest(requestItem);
	}

	private void setModelForContactTree(List<ContactTreeModelItem> items) {
		Log.v(TAG, "setModelForContactTree");
		if (items == null) {
			return;
		}
		adapter = new ContactSelectionAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		adapter.setPlusListener(this);
		listView.setOnItemClickListener(this);
	}

	private void onHandleResponse(final Message msg) {
		if (!isAdded()) {
			return;
		}
		// isAdded stops the work once the fragment is detached; list and adapter changes are
		// posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
					case REQUEST_ID_CONTACT_TREE :
					case REQUEST_ID_REFRESH :
						setModelForContactTree(modelItems);
						break;
					case REQUEST_ID_SUB_CONTACT_TREE :
						ContactTreeModelItem item = (ContactTreeModelItem) msg.obj;
						// On expansion, a parent of type 2 or 6 becomes type 4 and its last child
						// takes type 2.
						if (item.getType() == 2 || item.getType() == 6) {
							item.refreshType();
							item.setType(4);
							ContactTreeModelItem item2 = item.getChildren()
									.get(item.getChildren().size() - 1);
							item2.setType(2);
						}
						// Children go right after the parent's current row. If the parent is no
						// longer listed, the node stays collapsed.
						int index = modelItems.indexOf(item);
						if (index < 0) {
							item.setnSub(0);
						} else {
							modelItems.addAll(index + 1, item.getChildren());
						}
						adapter.notifyDataSetChanged();
						break;
					case C.ID_INIT_DATA :
						ShouldRefreshResponse response = (ShouldRefreshResponse) msg.obj;
						if (response != null && response.getOk() == 1) {
							if (response.isShouldRefresh()) {
								refresh();
							} else {
								requestContactTree(cake, null,
										REQUEST_ID_CONTACT_TREE);
							}
						} else {
							requestContactTree(cake, null,
									REQUEST_ID_CONTACT_TREE);
						}
						break;
				}
				// Runs after every handled response, including ids that no case matches.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem requestItem,
			byte[] response) {
		String temp = new String(response);
		Message msg = Message.obtain();
		msg.arg1 = requestId;
		switch (requestId) {
			case REQUEST_ID_CONTACT_TREE :
			case REQUEST_ID_REFRESH :
				// Only network responses are written to the cache; a response read from a file
				// arrives as a FileItem and is not written again.
				if (requestItem instanceof HttpItem) {
					ContactTreeModelItem extraData = (ContactTreeModelItem) requestItem
							.getExtraData();
					sendWriteFile(cake, extraData, temp);
				}
				// A full load replaces modelItems, and onHandleResponse builds a new adapter for
				// it.
				modelItems = new ArrayList<ContactTreeModelItem>();
				ContactTreeModelItem.parseJson(temp, modelItems, 0, null, null);
				break;
			case REQUEST_ID_SUB_CONTACT_TREE :
				ContactTreeModelItem item = (ContactTreeModelItem) requestItem
						.getExtraData();
				if (requestItem instanceof HttpItem) {
					sendWriteFile(cake, item, temp);
				}
				List<ContactTreeModelItem> list = new ArrayList<ContactTreeModelItem>();
				// Children are parsed one depth below the parent and linked to it; nSub records
				// how many rows the expansion adds.
				ContactTreeModelItem.parseJson(temp, list, item.getDept() + 1,
						item, null);
				item.setnSub(list.size());
				item.setChildren(list);
				msg.obj = item;
				break;
			case C.ID_INIT_DATA :
				Gson gson = new Gson();
				ShouldRefreshResponse res = gson.fromJson(temp,
						ShouldRefreshResponse.class);
				SharedPreferences pref = Prefs.get(getActivity());
				long lastUpdate = pref.getLong(KEY_LAST_UPDATE, -1);
				// Any difference from the stored timestamp marks the tree for refresh and saves
				// the new value; a missing value reads as -1.
				res.setShouldRefresh(res.getUpdated() != lastUpdate);
				if (res.isShouldRefresh()) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putLong(KEY_LAST_UPDATE, res.getUpdated());
					editor.commit();
				}
				msg.obj = res;
				break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestId, IRequestItem requestItem) {
		// Every failed request goes to the same handler with no message.
		onHandleRequestError(null);
	}

	@Override
	public void onPlusClick(ContactTreeModelItem item, int position) {
		Log.v(TAG, "item.getnSub() :" + item.getnSub());
		if (item.isHaschild()) {
			if (item.getnSub() == 0) {
				if (item.getChildren() == null) {
					// The fetch is asynchronous; the response handler inserts the children at the
					// parent's current index from indexOf, not at this stored position.
					item.setPosition(position);
					requestContactTree(cake, item, REQUEST_ID_SUB_CONTACT_TREE);
				} else {
					item.setnSub(item.getChildren().size());
					if (item.getType() == 2 || item.getType() == 6) {
						item.refreshType();
						item.setType(4);
						ContactTreeModelItem item2 = item.getChildren().get(
								item.getChildren().size() - 1);
						item2.setType(2);
					}
					// position must be the parent's index in modelItems, since the children are
					// inserted right after it.
					modelItems.addAll(position + 1, item.getChildren());
					adapter.notifyDataSetChanged();
				}
			} else {
				Log.v(TAG, "item.nsub:" + item.getnSub());
				removeSub(item, position, modelItems);
				item.setnSub(0);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Repeats nSub times: it first collapses the row just below position, then removes that row.
	 * Example: rows P(3), A(4), a1(5), B(6), with P.nSub 2 and A.nSub 1. The first pass removes a1
	 * and then A; the second removes B. When a removed child has type 2 or 6, the parent row gets
	 * type 2 back.
	 */
	public static void removeSub(ContactTreeModelItem item, int position,
			List<ContactTreeModelItem> list) {
		if (item.getChildren() == null) {
			return;
		}
		// nSub is read once before the loop, because the setnSub(0) call inside the loop would
		// otherwise cut later passes short.
		int nsub = item.getnSub();
		for (int i = 0; i < nsub; i++) {
			removeSub(list.get(position + 1), position + 1, list);
			if (list.get(position + 1).getType() == 2 || list.get(position + 1).getType() == 6) {
				list.get(position).setType(2);
			}
			item.setnSub(0);
			list.remove(position + 1);
		}
	}

	/**
	 * Same collapse as the expanded branch of onPlusClick.
	 */
	private void colapseList(ContactTreeModelItem item, int position) {
		removeSub(item, position, modelItems);
		item.setnSub(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same expansion as onPlusClick, except that the children are inserted before the type change.
	 */
	private void expandList(ContactTreeModelItem item, int position) {
		if (item.getnSub() == 0) {
			if (item.getChildren() == null) {
				item.setPosition(position);
				requestContactTree(cake, item, REQUEST_ID_SUB_CONTACT_TREE);
			} else {
				item.setnSub(item.getChildren().size());
				modelItems.addAll(position + 1, item.getChildren());
				if (item.getType() == 2 || item.getType() == 6) {
					item.refreshType();
					item.setType(4);
					ContactTreeModelItem item2 = item.getChildren().get(
							item.getChildren().size() - 1);
					item2.setType(2);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read by position from modelItems, so the adapter's rows must stay in the same
		// order as this list.
		ContactTreeModelItem item = modelItems.get(position);
		// In "admin_user" mode, tapping a non-user row toggles it like the plus button, and only
		// user rows reach the delegate; in every other mode each tap goes to the delegate.
		if ("admin_user".equals(getArguments().getString("data"))) {
			if (!item.isUser())
				onPlusClick(item, position);
			else
				delegate.onContactTreeItemClicked(item,
						getArguments().getString("data"));
		} else
			delegate.onContactTreeItemClicked(item,
					getArguments().getString("data"));
	}

	/**
	 * The host activity implements this to receive a tapped tree item together with the "data"
	 * argument.
	 */
	public interface FragmentAction {
		void onContactTreeItemClicked(ContactTreeModelItem item, String extra);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.timecard_tree_options;
	}

}
