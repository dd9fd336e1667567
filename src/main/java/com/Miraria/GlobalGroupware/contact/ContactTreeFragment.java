/*
 * Shows the contact directory as a flat, expandable tree list with a search bar, and reports row
 * taps to the host activity. Tree data comes either from a cached file or from the server, chosen
 * in sendRequest. Both sources report back through onHttpCompleted, which parses the text and
 * hands it to onHandleResponse. That method then replaces the list or splices a subtree into it on
 * the UI thread. Expanding a row stores its position on the node, and collapsing removes that
 * node's descendant rows counted through getnSub.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeObject;
import com.Miraria.GlobalGroupware.contact.view.ContactTreeAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.FileItem;
import com.Miraria.GlobalGroupware.core.http.FilesLoader;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;

import java.util.ArrayList;
import java.util.List;

public class ContactTreeFragment extends BaseFragment implements
		IHttpManagerDelegate, View.OnClickListener {
	/**
	 * Implemented by the host activity; onAttach casts the activity to this type, so a host that
	 * does not implement it fails with a ClassCastException.
	 */
	public interface ContactTreeDelegate {
		public void onTreeItemClicked(ContactTreeObject position, int index);
	}

	/**
	 * Cache file name built from user number, user cn, the fixed holding segment and parent id,
	 * with "0" used for the root tree.
	 */
	private final static String FILE_NAME_FORMAT = "%s_%s_%s_%s";
	private RadioGroup rdSearchType;
	private EditText etText;
	private ListView listView;
	private View rlSeachPart;
	private ContactTreeAdapter adapter;
	/**
	 * The same list object is given to the adapter and later edited in place by setModel, addTail
	 * and removeSub.
	 */
	private List<ContactTreeObject> items;
	private FilesLoader filesLoader;
	private RequestManager requestManager;
	private ContactTreeDelegate delegate;
	private int lastSelection = 0; // for save saving coordinate

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		filesLoader = FilesLoader.getInstance(activity);
		requestManager = new RequestManager(activity);
		delegate = (ContactTreeDelegate) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_tree_layout, null);
		rdSearchType = (RadioGroup) view.findViewById(R.id.rdSearchType);
		etText = (EditText) view.findViewById(R.id.etText);
		etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				}
				return false;
			}
		});

		listView = (ListView) view.findViewById(R.id.listView);
		rlSeachPart = view.findViewById(R.id.rlSeachPart);
		view.findViewById(R.id.ivSearch).setOnClickListener(this);
		if (items == null) {
			items = new ArrayList<ContactTreeObject>(0);
		}
		// onArrowClick expands a collapsed row, meaning one whose getnSub is 0, by requesting its
		// children. For an expanded row it removes that many descendant rows and resets the count.
		adapter = new ContactTreeAdapter(getActivity(), items) {
			@Override
			protected void onArrowClick(final ContactTreeObject o, int position) {
				if (o.getnSub() == 0) {
					if (o.getnSub() == 0) {
						// The position is stored on the node because the subtree response reads it
						// back to know where to insert the children.
						o.setPosition(position);
						sendRequest(o, C.ID_REQUEST_SUBTREE);
					} else {
						removeSub(o.getnSub(), position, ContactTreeFragment.this.items);
						o.setnSub(0);
					}
				} else {
					removeSub(o.getnSub(), position, ContactTreeFragment.this.items);
					o.setnSub(0);
					// Only the collapse branch refreshes the adapter here; expansion refreshes
					// later, when the response arrives through addMore.
					adapter.notifyDataSetChanged();
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bounds check guards against a tap arriving while the list is shorter than
				// the adapter position.
				if (items != null && items.size() > position) {
					ContactTreeObject o = items.get(position);
					delegate.onTreeItemClicked(o, position);
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With an empty list the root tree is requested; otherwise the existing rows are kept and
		// the scroll position is restored only if it is positive and in range.
		if (items == null || items.size() < 1) {
			sendRequest(null, C.ID_REQUEST_TREE);
		} else {
			if (items.size() > lastSelection && lastSelection > 0)
				listView.setSelection(lastSelection);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// which position was selected last time
		outState.putInt("data", lastSelection);

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibSearch:
			setSearchVisible(!isSeachVisible());
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Recursively removes a node's visible descendants, which sit directly after it at index+1.
	 * For example, a node at index 3 with nSub 2 removes index 4 twice. Before each removal, that
	 * child's own expanded rows are removed first.
	 */
	private void removeSub(int subSize, int index, List<ContactTreeObject> list) {
		if (subSize != 0) {
			for (int i = 1; i <= subSize; ++i) {
				removeSub(list.get(index + 1).getnSub(), index + 1, list);
				// When a removed child has type 2 or 6, the parent row at index is set to type 2.
				if (list.get(index + 1).getType() == 2 || list.get(index + 1).getType()==6) {
					list.get(index).setType(2);
				}
				list.remove(index + 1);
			}
		}
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.contact_tree_options;
	}

	public void setSearchVisible(boolean visible) {
		int ivis = View.GONE;
		if (visible) {
			ivis = View.VISIBLE;
		}
		rlSeachPart.setVisibility(ivis);
	}

	public boolean isSeachVisible() {
		 return (rlSeachPart.getVisibility() == View.VISIBLE);
	}

	/**
	 * Clears and refills the existing list instead of replacing it, so the list already held by
	 * the adapter is the one that changes.
	 */
	private void setModel(List<ContactTreeObject> newItems) {
		if (items != null) {
			items.clear();
			items.addAll(newItems);
		} else {
			items = newItems;
		}
		notifyDataChanged();
	}

	public void addMore(int position, List<ContactTreeObject> newItems) {
		if (items != null) {
			addTail(newItems, position, items);
		} else {
			items = newItems;
		}
		notifyDataChanged();
	}

	/**
	 * Inserts the new children directly after the parent row in their original order. For example,
	 * a parent at 5 with three children places them at 6, 7 and 8.
	 */
	private void addTail(List<ContactTreeObject> list, int position,
			List<ContactTreeObject> listView) {
		// A parent of type 2 or 6 is reset to type 4, and the last inserted child is given type 2.
		if (listView.get(position).getType() == 2 || listView.get(position).getType()==6) {
			listView.get(position).reSetType(4);
			if (list.size() != 0)
				list.get(list.size() - 1).setType(2);
		}
		int n = 0;
		while (n < list.size()) {
			position++;
			listView.add(position, list.get(n++));
		}
	}

	private void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void performSearch() {
		String s = etText.getText().toString();
		// Blank or whitespace-only input sends no request.
		if (s != null && s.trim().length() > 0) {
			View radioButton = rdSearchType.findViewById(rdSearchType
					.getCheckedRadioButtonId());
			// The index of the checked radio button selects the matching entry of
			// contact_search_type, so the buttons and the array entries must stay in the same
			// order.
			int idx = rdSearchType.indexOfChild(radioButton);
			String[] r = getActivity().getResources().getStringArray(
					R.array.contact_search_type);
			String searchType = r[idx];
			onSearch(s, searchType);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSearch:
			performSearch();
			break;
		}
	}

	private void refresh() {
		// The cache is dropped before the root request, so the file check in sendRequest runs
		// against the cleared cache.
		FilesLoader.dropFiles(getActivity());
		sendRequest(null, C.ID_REQUEST_TREE);
	}

	private void onSearch(String word, String searchType) {
		HttpItem item = requestManager.searchRequest(word, searchType,
				C.ID_SEARCH_LIST);
		item.setDelegate(this);
		sendRequest(item);
	}

	private void sendRequest(ContactTreeObject parent, int requestCode) {
		AppSetting setting = AppSetting.getInstance(getActivity());
		String parentId= "0";
		if(parent!=null) parentId= parent.getId();
		// The name must match the one built in sendReadFile and sendWriteFile, otherwise cached
		// trees are never found.
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(),
				setting.getUserCn(), "o^s^c^p",
				parentId);
		// use the cached tree file when present, otherwise ask the server
		if (FilesLoader.fileExist(getActivity(), fileName)) {
			String sHolding = "o^s^c^p";
			sendReadFile(sHolding, parent, requestCode);
		} else {
			// Server path; the response comes back through onHttpCompleted, where it is also
			// written to the cache.
			HttpItem item = requestManager.contactTree(parent, requestCode);
			item.setDelegate(this);
			sendRequest(item);
		}
	}

	@SuppressWarnings("TypeMayBeWeakened")
	private void sendReadFile(String holding, ContactTreeObject parent,
			int requestCode) {
		String parentId= "0";
		if(parent!=null) parentId= parent.getId();
		AppSetting setting = AppSetting.getInstance(getActivity());
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(),
				setting.getUserCn(), holding, parentId);
		// The file read keeps the original request code and carries the parent as extra, so
		// onHttpCompleted handles file and server results with the same branches.
		FileItem fileItem = new FileItem(requestCode);
		fileItem.setFileName(fileName);
		fileItem.setDelegate(this);
		fileItem.setExtra(parent);
		filesLoader.addHttpRequest(fileItem);
	}

	private void sendWriteFile(ContactTreeObject parent, String xml) {
		String parentId= "0";
		if(parent!=null) parentId= parent.getId();
		AppSetting setting = AppSetting.getInstance(getActivity());
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(),
				setting.getUserCn(), "o^s^c^p",
				parentId);
		// The write uses request code 0 and no delegate, so its completion is not handled by this
		// fragment.
		FileItem fileItem = new FileItem(0);
		fileItem.setFileName(fileName);
		fileItem.setContent(xml);
		filesLoader.addHttpRequest(fileItem);
	}

	private void onHandleResponse(final Message msg) {
		// Responses that arrive after the fragment is detached are dropped, since getActivity
		// would then be unavailable.
		if (!isAdded()) {
			return;
		}
		// runOnUiThread makes sure the shared list and the adapter are changed on the UI thread,
		// whichever thread delivered the callback.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				case C.ID_REQUEST_TREE:
				case C.ID_SEARCH_LIST:
					List<ContactTreeObject> objects = (List<ContactTreeObject>) msg.obj;
					setModel(objects);
					break;

				case C.ID_REQUEST_SUBTREE:
					List<ContactTreeObject> list = (List<ContactTreeObject>) msg.obj;
					addMore(msg.arg2, list);
					break;
				case C.ID_REFRESH_TREE:
					List<ContactTreeObject> arrayList = (List<ContactTreeObject>) msg.obj;
					setModel(arrayList);
					break;
				}
				// Reached for every response code, including unmatched ones, so the base class's
				// request-finished handling always runs.
				getSendRequestable().onRequestFinish();
			}
		});
	}

	// IHttpManagerDelegate
	@SuppressWarnings("TypeMayBeWeakened")
	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
		// The bytes are decoded with the platform default charset.
		String xml = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		boolean isHttp = false;
		switch (requestCode) {
		case C.ID_REQUEST_TREE:
		case C.ID_REFRESH_TREE:
			// Only server responses are written to the cache; a result read from a file is not
			// written back. Both tree codes then fall through into the parsing branch below.
			isHttp = (item instanceof HttpItem);
			if (isHttp) {
				sendWriteFile(null, xml);
			}
		case C.ID_SEARCH_LIST: {
			List<ContactTreeObject> list = new ArrayList<>();
			ContactTreeObject.parseContactTree(xml, list, 0,
					"");
			// Three fixed rows are appended after the parsed tree or search results: a type 1
			// header, a type 4 leaf with id "setting", and a type 2 row with id "setting_sync".
			ContactTreeObject typeHeader = new ContactTreeObject();
			typeHeader.setType(1);
			typeHeader.setText(getString(R.string.menu_item_setting));
			list.add(typeHeader);
			ContactTreeObject settingItem = new ContactTreeObject();
			settingItem.setId("setting");
			settingItem.setLeaf(true);
			settingItem.setType(4);
			settingItem.setText(getString(R.string.menu_item_setting));
			list.add(settingItem);
			ContactTreeObject settingSync = new ContactTreeObject();
			settingSync.setId("setting_sync");
			settingSync.setType(2);
			settingSync.setText(getString(R.string.setting_sync_settings_label));
			list.add(settingSync);
			msg.obj = list;
			onHandleResponse(msg);
		}
			break;
		case C.ID_REQUEST_SUBTREE: {
			// The expanded parent comes from the item's extra data, which sendReadFile sets with
			// setExtra for cache reads.
			ContactTreeObject currentObject = (ContactTreeObject) item
					.getExtraData();
			isHttp = (item instanceof HttpItem);
			if (isHttp) {
				sendWriteFile(currentObject, xml);
			}

			List<ContactTreeObject> list = new ArrayList<>();
			int dept = currentObject.getDept();
			ContactTreeObject.parseContactTree(xml, list,
					dept + 1, currentObject.getAttribute().getFolder());
			// Recording the child count lets a later arrow click collapse exactly these rows
			// through removeSub.
			currentObject.setnSub(list.size());
			msg.obj = list;
			// The position saved in onArrowClick becomes the insertion point passed to addMore.
			msg.arg2 = currentObject.getPosition();
			onHandleResponse(msg);
		}
			break;
		default:
			onHandleResponse(msg);
			break;
		}
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		// Every failure is passed to the base class's error handling with null, regardless of
		// request code.
		onHandleRequestError(null);
	}

}
