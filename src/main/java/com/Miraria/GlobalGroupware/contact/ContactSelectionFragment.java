/*
 * Shows a contact tree as a flat list and expands it lazily, one level at a time. On first start
 * it asks the server whether the tree changed, comparing an updated stamp with one kept in
 * preferences. It then loads the root either from a per-user cached file or by POST, and writes
 * network replies back to that file cache. All replies arrive in onHttpCompleted, are parsed into
 * ContactTreeModelItem lists, and are applied to modelItems on the UI thread in onHandleResponse.
 * Expanding splices an item's children right after it and collapsing removes them through
 * removeSub, while checks and leaf clicks go to the host through ContactTreeDelegate.
 */
package com.Miraria.GlobalGroupware.contact;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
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
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.models.ShouldRefreshResponse;
import com.Miraria.GlobalGroupware.contact.view.ContactSelectionAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.FileItem;
import com.Miraria.GlobalGroupware.core.http.FilesLoader;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.customlistview.RefreshableListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ContactSelectionFragment extends BaseFragment implements IHttpManagerDelegate,
		ContactSelectionAdapter.ContactTreeAdapterPlusListener, AdapterView.OnItemClickListener
{

	private static final String LINK_CONTACT_TREE = "/gw/m.php?do=addrbook_tree";
	/**
	 * Request ids travel with each request and come back in onHttpCompleted and onHandleResponse
	 * to choose how a reply is handled; C.ID_INIT_DATA marks the should-refresh check.
	 */
	private static final int REQUEST_ID_CONTACT_TREE = 1;
	protected static final int REQUEST_ID_SUB_CONTACT_TREE = 2;
	protected static final int REQUEST_ID_REFRESH = 3;

	private static final String TAG = "ContactTreeFragment";
	private static final String ID_KEY = "id";
	private static final String CAKE_KEY = "cake";
	private static final String KEY_MODE = "mode";
	private static final String EXIST_CONTACT_KEY = "contacts";

	/**
	 * FileName: UserNo_UserCN_Cake_Id
	 */
	private static final String FILE_NAME_FORMAT = "%s_%s_%s_%s";
	/**
	 * Preferences key for the last updated stamp seen from the server; reading it gives -1 when
	 * none has been stored.
	 */
	private static final String KEY_LAST_UPDATE = "lu";

	private RequestManager requestManager;
	private String cake;

	/**
	 * The rows as shown: root items followed by the children of each expanded item, in display
	 * order. List positions index this list, and an item's nSub counts how many of its direct
	 * children are currently spliced in after it.
	 */
	private List<ContactTreeModelItem> modelItems;
	private RefreshableListView listView;
	private ContactTreeDelegate delegate;
	private ContactSelectionAdapter adapter;
	/**
	 * Items already checked when the picker opened, passed to parseJson with every reply.
	 */
	private List<ContactTreeModelItem> selectedItems;
	private FilesLoader filesLoader;

	/**
	 * Values go into the arguments bundle, which onActivityCreated and the mode checks read back
	 * through getArguments().
	 */
	public static ContactSelectionFragment createInstance(int id, String cake, ArrayList<ContactTreeModelItem> selectedItems, int mode)
	{
		Bundle bundle = new Bundle();
		bundle.putInt(ID_KEY, id);
		bundle.putString(CAKE_KEY, cake);
		bundle.putParcelableArrayList(EXIST_CONTACT_KEY, selectedItems);
		bundle.putInt(KEY_MODE, mode);
		ContactSelectionFragment fragment = new ContactSelectionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public ContactSelectionFragment()
	{
		// A retained instance keeps modelItems across activity recreation, so onActivityCreated
		// can redraw the tree without loading it again.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host activity must implement ContactTreeDelegate, or this cast throws
		// ClassCastException.
		delegate = (ContactTreeDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.contact_selection_fm, container, false);
		listView = (RefreshableListView) view.findViewById(R.id.listViewContactTree);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		filesLoader = FilesLoader.getInstance(getActivity());
		cake = getArguments().getString(CAKE_KEY);
		selectedItems = getArguments().getParcelableArrayList(EXIST_CONTACT_KEY);
		// modelItems stays null until the first root reply is applied, so a retained fragment
		// attached to a new activity only rebuilds the adapter.
		if (modelItems == null)
		{
			shouldRefresh();
		}
		else
		{
			setModelForContactTree(modelItems);
		}
	}

	private void shouldRefresh()
	{
		// Starts the load chain: the C.ID_INIT_DATA reply decides in onHandleResponse between
		// refresh() and the cache-first root load.
		HttpItem shouldRefresh = requestManager.shouldRefreshOrg(C.ID_INIT_DATA);
		shouldRefresh.setDelegate(this);
		sendRequest(shouldRefresh);
	}

	public void refresh()
	{
		// Files are dropped before requestContactTree runs its existence check. REQUEST_ID_REFRESH
		// makes the reply also end the pull-to-refresh indicator.
		FilesLoader.dropFiles(getActivity());
		requestContactTree(cake, null, REQUEST_ID_REFRESH);
	}

	private void requestContactTree(String cake, ContactTreeModelItem item, int requestId)
	{
		AppSetting setting = AppSetting.getInstance(getActivity());
		String id = item == null ? "0" : item.getId();
		// Example: user no 12, cn abc, cake c and the root give 12_abc_c_0. sendWriteFile and
		// sendReadFile build the same name, so a reply written there is found here on the next
		// load.
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(), setting.getUserCn(), cake, id);
		boolean fileExist = FilesLoader.fileExist(getActivity(), fileName);
		if (fileExist)
		{
			sendReadFile(cake, item, requestId);
		}
		else
		{
			sendContactTreeRequest(cake, item, requestId);
		}
	}

	private void sendWriteFile(String cake, ContactTreeModelItem item, String content)
	{
		String id = item == null ? "0" : item.getId();
		AppSetting setting = AppSetting.getInstance(getActivity());
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(), setting.getUserCn(), cake, id);
		// Built with id 0 and with no delegate set, unlike the read in sendReadFile.
		FileItem ttItem = new FileItem(0);
		ttItem.setFileName(fileName);
		ttItem.setContent(content);
		filesLoader.addHttpRequest(ttItem);
	}

	private void sendReadFile(String cake, ContactTreeModelItem item, int requestId)
	{
		String id = item == null ? "0" : item.getId();
		AppSetting setting = AppSetting.getInstance(getActivity());
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(), setting.getUserCn(), cake, id);
		// The read carries the caller's request id and the parent item, so onHttpCompleted handles
		// the cached text the same way as a network reply of that id.
		FileItem ttItem = new FileItem(requestId);
		ttItem.setFileName(fileName);
		ttItem.setDelegate(this);
		ttItem.setExtra(item);
		filesLoader.addHttpRequest(ttItem);
	}

	private void sendContactTreeRequest(String cake, ContactTreeModelItem item, int requestId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cate", cake));
		String id;
		if (item == null)
		{
			id = "0";
		}
		else
		{
			id = item.getId();
		}
		// Root loads send id 0. An id of "1" sends no id parameter at all, leaving only cate.
		if (!"1".equals(id))
		{
			params.add(new BasicNameValuePair("id", id));
		}
		HttpPost post = RequestBuilder.build(LINK_CONTACT_TREE, params, getActivity());
		HttpItem ttItem = new HttpItem(post, requestId);
		ttItem.setDelegate(this);
		// The parent rides along as extra data, so onHttpCompleted knows which item the children
		// belong to and which file to cache them in.
		ttItem.setExtraData(item);
		Helper.showPostData(post);
		sendRequest(ttItem);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setModelForContactTree(List<ContactTreeModelItem> modelItems)
	{
		Log.v(TAG, "setModelForContactTree");
		if (modelItems == null) { return; }
		// Each call builds a new adapter over the given list, so a root load or a refresh replaces
		// the whole display, expansions included.
		adapter = new ContactSelectionAdapter(getActivity(), modelItems, getArguments().getInt(KEY_MODE));
		listView.setAdapter(adapter);
		if (getArguments().getInt(KEY_MODE) == ContactSelectionActivity.MODE_SINGLECHOICE)
		{
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		// The adapter sends selections straight to the host delegate, and plus and group-check
		// taps to this fragment.
		adapter.setDelegate(this.delegate);
		adapter.setPlusListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				refresh();
			}
		});
	}

	/**
	 * Removes the sub items (children) of the given item from the list.
	 */
	public static void removeSub(ContactTreeModelItem contactTreeModelItem, int pos, List<ContactTreeModelItem> modelItems)
	{

		// Collapses depth-first. For each of the nsub visible children, the child's own visible
		// subtree is removed first, then the child at pos + 1. Example: a parent at 3 with nSub 2
		// has children A (expanded, one child) and B. The first pass removes A's child at 5 and
		// then A at 4, which shifts B to 4 for the second pass.
		if (contactTreeModelItem.getChildren() == null) { return; }
		int nsub = contactTreeModelItem.getnSub();
		for (int i = 0; i < nsub; i++)
		{
			removeSub(modelItems.get(pos + 1), pos + 1, modelItems);
			// Removing a child of type 2 or 6 sets the parent to type 2. This is the counterpart
			// of the expand step, where the parent became 4 and its last child 2.
			if (modelItems.get(pos + 1).getType() == 2 || modelItems.get(pos + 1).getType() == 6)
			{
				modelItems.get(pos).setType(2);
			}
			// Zeroed inside the loop, but the count was already read into nsub, so the loop still
			// runs nsub times.
			contactTreeModelItem.setnSub(0);
			modelItems.remove(pos + 1);
		}
	}

	private void onHandleResponse(final Message message)
	{
		// A reply that arrives after the fragment was detached is dropped, and onRequestFinish is
		// not called for it.
		if (!isAdded()) { return; }
		// All list and view changes happen on the UI thread, whatever thread delivered the reply.
		getActivity().runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				switch (message.arg1)
				{
				case REQUEST_ID_CONTACT_TREE:
					modelItems = (List<ContactTreeModelItem>) message.obj;
					setModelForContactTree(modelItems);
					break;
				case REQUEST_ID_SUB_CONTACT_TREE:
					ContactTreeModelItem item = (ContactTreeModelItem) message.obj;
					// the expanded item no longer ends its branch; its last child does
					if ((item.getType() == 2 || item.getType() == 6) && !item.getChildren().isEmpty())
					{
						item.refreshType();
						item.setType(4);
						item.getChildren().get(item.getChildren().size() - 1).setType(2);
					}

					// Children go right after the parent, at its current position in the list.
					int index = modelItems.indexOf(item);
					// If the item is no longer found in modelItems, indexOf gives -1 and no
					// children are inserted.
					if (index >= 0)
					{
						modelItems.addAll(index + 1, item.getChildren());
					}
					adapter.notifyDataSetChanged();
					break;
				case REQUEST_ID_REFRESH:
					listView.completeRefreshing();
					modelItems = (List<ContactTreeModelItem>) message.obj;
					setModelForContactTree(modelItems);
					break;
				case C.ID_INIT_DATA:
					ShouldRefreshResponse shouldRefreshResponse = (ShouldRefreshResponse) message.obj;
					// Without a usable answer (a parse failure or an ok other than 1), the
					// cache-first root load runs.
					if (shouldRefreshResponse != null && shouldRefreshResponse.getOk() == 1)
					{
						if (shouldRefreshResponse.isShouldRefresh())
						{
							refresh();
						}
						else
						{
							requestContactTree(cake, null, REQUEST_ID_CONTACT_TREE);
						}
					}
					else
					{
						requestContactTree(cake, null, REQUEST_ID_CONTACT_TREE);
					}
					break;
				}
				// Runs after every reply handled on the UI thread, including ids that match no
				// case above.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] data)
	{
		// The bytes are decoded with the platform default charset.
		String response = new String(data);
		Message message = Message.obtain();
		message.arg1 = requestId;
		switch (requestId)
		{
		case REQUEST_ID_CONTACT_TREE:
		case REQUEST_ID_REFRESH:
			// Only network replies are cached. Text read from the file cache comes back as a
			// non-HttpItem and is not written again.
			if (item instanceof HttpItem)
			{
				ContactTreeModelItem parent = (ContactTreeModelItem) item.getExtraData();
				sendWriteFile(cake, parent, response);
			}
			List<ContactTreeModelItem> items = new ArrayList<ContactTreeModelItem>();
			// Root items are parsed at depth 0 with no parent.
			ContactTreeModelItem.parseJson(response, items, 0, null, selectedItems);
			message.obj = items;

			break;
		case REQUEST_ID_SUB_CONTACT_TREE:
			ContactTreeModelItem parent = (ContactTreeModelItem) item.getExtraData();
			if (item instanceof HttpItem)
			{
				sendWriteFile(cake, parent, response);
			}
			List<ContactTreeModelItem> children = new ArrayList<ContactTreeModelItem>();
			// Children are parsed one level below the parent, with the parent attached.
			ContactTreeModelItem.parseJson(response, children, parent.getDept() + 1, parent, selectedItems);
			int mode = getArguments().getInt(KEY_MODE);
			// In the two group modes, expanding a checked group checks every user child and
			// reports each to the host, which adds them to its result list.
			if (parent.isCheked() && (mode == ContactSelectionActivity.MODE_SELECT_GROUP_CHECKSUB || mode == ContactSelectionActivity.MODE_SELECT_GROUP_ANDSUB))
			{
				for (ContactTreeModelItem child : children)
				{
					if ("user".equals(child.getAttributes().getType()))
					{
						child.setCheked(true);
						delegate.onItemSelected(child);
					}
				}
			}

			// nSub and children are set here, before the UI-thread step splices the children into
			// modelItems.
			parent.setnSub(children.size());
			parent.setChildren(children);
			message.obj = parent;
			break;
		case C.ID_INIT_DATA:
			ShouldRefreshResponse shouldRefreshResponse = null;
			try
			{
				shouldRefreshResponse = new Gson().fromJson(response, ShouldRefreshResponse.class);
			}
			catch (JsonParseException e)
			{
				Log.v(TAG, "should refresh parse error");
			}
			if (shouldRefreshResponse != null)
			{
				SharedPreferences prefs = Prefs.get(getActivity());
				// A stamp that differs from the stored value (read as -1 if absent) asks for a
				// refresh. The new stamp is saved at once, before the refresh has run.
				long updated = prefs.getLong(KEY_LAST_UPDATE, -1);
				shouldRefreshResponse.setShouldRefresh(shouldRefreshResponse.getUpdated() != updated);
				if (shouldRefreshResponse.isShouldRefresh())
				{
					SharedPreferences.Editor edit = prefs.edit();
					edit.putLong(KEY_LAST_UPDATE, shouldRefreshResponse.getUpdated());
					edit.commit();
				}
			}
			message.obj = shouldRefreshResponse;
			break;
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestId, IRequestItem item)
	{
		// Every failure reports the error. A failed should-refresh check falls back to the
		// cache-first load, and a failed refresh completes its indicator.
		onHandleRequestError(null);
		// Copied into a final local so the anonymous Runnable can read it.
		final int failedId = requestId;
		if ((failedId == C.ID_INIT_DATA || failedId == REQUEST_ID_REFRESH) && isAdded())
		{
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					if (failedId == C.ID_INIT_DATA)
					{
						requestContactTree(cake, null, REQUEST_ID_CONTACT_TREE);
					}
					else
					{
						listView.completeRefreshing();
					}
				}
			});
		}
	}

	@Override
	public void onPlusClick(ContactTreeModelItem contactTreeModelItem, int position)
	{
		Log.v(TAG, "item.getnSub() :" + contactTreeModelItem.getnSub());
		// Toggles items that have children: an nSub of 0 means collapsed, so the item expands;
		// otherwise it collapses. Children fetched earlier are spliced back at position + 1
		// without a request. Before a fetch, the position is stored on the item.
		if (contactTreeModelItem.isHaschild())
		{
			if (contactTreeModelItem.getnSub() == 0)
			{
				if (contactTreeModelItem.getChildren() == null)
				{
					contactTreeModelItem.setPosition(position);
					requestContactTree(cake, contactTreeModelItem, REQUEST_ID_SUB_CONTACT_TREE);
				}
				else
				{
					contactTreeModelItem.setnSub(contactTreeModelItem.getChildren().size());
					if ((contactTreeModelItem.getType() == 2 || contactTreeModelItem.getType() == 6) && !contactTreeModelItem.getChildren().isEmpty())
					{
						contactTreeModelItem.refreshType();
						contactTreeModelItem.setType(4);
						contactTreeModelItem.getChildren().get(contactTreeModelItem.getChildren().size() - 1)
								.setType(2);
					}
					modelItems.addAll(position + 1, contactTreeModelItem.getChildren());
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				Log.v(TAG, "item.nsub:" + contactTreeModelItem.getnSub());
				removeSub(contactTreeModelItem, position, modelItems);
				contactTreeModelItem.setnSub(0);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onGroupChecked(ContactTreeModelItem item, int position)
	{
		// A collapsed group (nSub 0) is reported itself. An expanded group instead passes its
		// check state to every user child and reports each child, and the group item is not
		// reported.
		if (item.isHaschild())
		{
			// If item hasn't list child, apply for
			// onItemSelected
			if (item.getnSub() == 0)
			{
				this.delegate.onItemSelected(item);
			}
			// else apply the group's check state to its children
			else
			{
				if (item.getChildren() != null)
				{
					for (ContactTreeModelItem child : item.getChildren())
					{
						// just check contact child
						if ("user".equals(child.getAttributes().getType()))
						{
							child.setCheked(item.isCheked());
							this.delegate.onItemSelected(child);
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Performs the same collapse as the else branch of onPlusClick.
	 */
	private void colapseList(ContactTreeModelItem item, int position)
	{
		removeSub(item, position, modelItems);
		item.setnSub(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Items already expanded (nSub not 0) are left as they are. Here the children are inserted
	 * before the type swap, unlike onPlusClick, but the resulting types are the same.
	 */
	private void expandList(ContactTreeModelItem item, int position)
	{
		if (item.getnSub() == 0)
		{
			if (item.getChildren() == null)
			{
				item.setPosition(position);
				requestContactTree(cake, item, REQUEST_ID_SUB_CONTACT_TREE);
			}
			else
			{
				item.setnSub(item.getChildren().size());
				modelItems.addAll(position + 1, item.getChildren());
				if ((item.getType() == 2 || item.getType() == 6) && !item.getChildren().isEmpty())
				{
					item.refreshType();
					item.setType(4);
					item.getChildren().get(item.getChildren().size() - 1).setType(2);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		// position indexes modelItems directly, so it must match the adapter's row order.
		ContactTreeModelItem item = modelItems.get(position);
		if (item.isHaschild())
		{
			if (item.getnSub() == 0)
			{
				expandList(item, position);
			}
			else
			{
				colapseList(item, position);
			}
		}

		// top-level non-leaf items only expand or collapse
		if ((item.getDept() == 1 && !item.isLeaf())) { return; }

		// return item to Activity
		if (!item.isHaschild())
		{
			// For an item without children, a user row toggles its check and reports it, while any
			// other type goes to the host's onContactTreeItemClicked, which opens the list view
			// for it.
			if (item.getAttributes().getType().equals("user"))
			{
				item.setCheked(!item.isCheked());
				delegate.onItemSelected(item);
			}
			else
			{
				delegate.onContactTreeItemClicked(item);
			}
		}

		// Redraws after every click, including expand and collapse clicks that have already
		// notified.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Implemented by the host activity: onItemSelected carries check changes, and
	 * onContactTreeItemClicked carries a clicked item that has no children and is not a user.
	 */
	public interface ContactTreeDelegate
	{
		public void onContactTreeItemClicked(ContactTreeModelItem item);

		public void onItemSelected(ContactTreeModelItem item);
	}
}
