/*
 * Shows a contact tree as a flat, expandable list with check boxes and reports each check or
 * uncheck to the host activity. The root level and each child level are loaded by
 * requestContactTree. If a cached file named after the user, category and node id exists it is
 * read, otherwise an HTTP POST is sent. Both paths end in onHttpCompleted, which parses the JSON,
 * writes network results to the cache, and hands off to onHandleResponse. On the UI thread
 * onHandleResponse either rebuilds the adapter or splices fetched children in after their parent.
 * Expanding inserts child rows into modelItems and collapsing removes them with removeSub.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.view.ContactSyncSelectAdapter;
import com.Miraria.GlobalGroupware.core.GroupwareDialogSuperFragment;
import com.Miraria.GlobalGroupware.core.http.FileItem;
import com.Miraria.GlobalGroupware.core.http.FilesLoader;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.customlistview.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ContactSyncSelectFragment extends GroupwareDialogSuperFragment implements IHttpManagerDelegate,
		View.OnClickListener {

	private static final String EXIST_CONTACT_KEY = "contacts";

	private final static String TAG = "ContactTreeFragment";

	private static final String LINK_CONTACT_TREE = "/gw/m.php?do=addrbook_tree";

	private static final String CAKE_KEY = "cake";

	private static final String ID_KEY = "id";

	/**
	 * Request ids mark which kind of load a response belongs to. They come back as requestID and
	 * are carried on as Message.arg1.
	 */
	private final static int REQUEST_ID_CONTACT_TREE = 1;

	protected final static int REQUEST_ID_SUB_CONTACT_TREE = 2;

	protected static final int REQUEST_ID_REFRESH = 3;

	private RefreshableListView listViewContactTree;

	/**
	 * Visible rows in display order; an expanded node's children sit directly after it. The
	 * fragment is retained, so this list outlives activity recreation.
	 */
	private List<ContactTreeModelItem> modelItems;

	private ContactSyncSelectAdapter listAdapterContactTree;

	private ContactSyncSelectDelegate delegate;

	private String cake;

	/**
	 * The selection passed in through the arguments, handed to every parseJson call.
	 */
	private List<ContactTreeModelItem> selectedItems;

	/**
	 * Cache file name: user number, user cn, category and node id. For example, the root of
	 * category "c" gives "<no>_<cn>_c_0".
	 */
	private static final String FILE_NAME_FORMAT = "%s_%s_%s_%s";

	private FilesLoader filesLoader;

	public static ContactSyncSelectFragment createInstance(int id, String cake) {
		Bundle args = new Bundle();
		args.putInt(ID_KEY, id);
		args.putString(CAKE_KEY, cake);
		ContactSyncSelectFragment fragment = new ContactSyncSelectFragment();
		fragment.setArguments(args);

		return fragment;
	}

	public static ContactSyncSelectFragment createInstance(int id, String cake, ArrayList<ContactTreeModelItem> exist) {
		Bundle args = new Bundle();
		args.putInt(ID_KEY, id);
		args.putString(CAKE_KEY, cake);
		args.putParcelableArrayList(EXIST_CONTACT_KEY, exist);
		ContactSyncSelectFragment fragment = new ContactSyncSelectFragment();
		fragment.setArguments(args);

		return fragment;
	}

	public ContactSyncSelectFragment() {
		// Retention keeps modelItems across recreation, so onActivityCreated can rebuild the
		// adapter without a new request.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement ContactSyncSelectDelegate, or this cast throws
		// ClassCastException.
		this.delegate = (ContactSyncSelectDelegate) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_sync_selection_fm, container, false);

		listViewContactTree = (RefreshableListView) view.findViewById(R.id.listViewContactTree);
		view.findViewById(R.id.tvCancel).setOnClickListener(this);
		view.findViewById(R.id.tvOk).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			// Cancel closes the whole dialog activity.
			getActivity().finish();
			break;
		case R.id.tvOk:
			// OK goes back, which pops this fragment off the back stack the activity pushed it on.
			getActivity().onBackPressed();
			break;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		filesLoader = FilesLoader.getInstance(getActivity());
		this.cake = getArguments().getString(CAKE_KEY);
		this.selectedItems = getArguments().getParcelableArrayList(EXIST_CONTACT_KEY);

		// After recreation modelItems is still set, so only the adapter is rebuilt.
		if (modelItems == null)
			requestContactTree(this.cake, null, REQUEST_ID_CONTACT_TREE);
		else
			setModelForContactTree(modelItems);

	}

	public void refresh() {
		FilesLoader.dropFiles(getActivity());
		// The refresh id makes onHandleResponse stop the pull indicator before it rebuilds the
		// list.
		requestContactTree(cake, null, REQUEST_ID_REFRESH);
	}

	private void requestContactTree(String cake, ContactTreeModelItem model, int requestID) {
		AppSetting setting = AppSetting.getInstance(getActivity());
		// The root level uses node id "0".
		String id = model == null ? "0" : model.getId();
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(), setting.getUserCn(), cake, id);
		// Both branches report to onHttpCompleted with the same request id, and the file read
		// carries the model as extra just as the POST does.
		if (FilesLoader.fileExist(getActivity(), fileName)) {
			sendReadFile(cake, model, requestID);
		} else {
			sendContactTreeRequest(cake, model, requestID);
		}
	}

	private void sendWriteFile(String cake, ContactTreeModelItem model, String content) {
		String id = model == null ? "0" : model.getId();
		AppSetting setting = AppSetting.getInstance(getActivity());
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(), setting.getUserCn(), cake, id);
		// A write with id 0 and no delegate, so no completion is reported for it.
		FileItem item = new FileItem(0);
		item.setFileName(fileName);
		item.setContent(content);
		filesLoader.addHttpRequest(item);
	}

	private void sendReadFile(String cake, ContactTreeModelItem model, int requestId) {
		String id = model == null ? "0" : model.getId();
		AppSetting setting = AppSetting.getInstance(getActivity());
		String fileName = String.format(FILE_NAME_FORMAT, setting.getUserNo(), setting.getUserCn(), cake, id);
		FileItem item = new FileItem(requestId);
		item.setFileName(fileName);
		item.setDelegate(this);
		item.setExtra(model);
		filesLoader.addHttpRequest(item);
	}

	private void sendContactTreeRequest(String cake, ContactTreeModelItem model, int requestId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cate", cake));

		String id = model == null ? "0" : model.getId();

		// A node whose id is "1" is requested with only the category, while the root's "0" is
		// sent.
		if (!"1".equals(id)) {
			nameValuePairs.add(new BasicNameValuePair("id", id));
		}

		HttpPost requestContactTree = RequestBuilder.build(LINK_CONTACT_TREE, nameValuePairs, getActivity());

		HttpItem item = new HttpItem(requestContactTree, requestId);

		// Comes back through getExtraData in onHttpCompleted as the parent whose children were
		// fetched.
		item.setExtraData(model);

		Helper.showPostData(requestContactTree);

		item.setDelegate(this);
		sendHttpPostRequest(item);

	}

	private void setModelForContactTree(final List<ContactTreeModelItem> modelItems) {
		Log.v(TAG, "setModelForContactTree");
		if (modelItems == null)
			return;
		// Each call builds a new adapter over the given list. The listeners below read rows from
		// this parameter and insert into the field; every caller in this class passes the field.
		listAdapterContactTree = new ContactSyncSelectAdapter(getActivity(), modelItems);
		listAdapterContactTree.setDelegate(delegate);
		listAdapterContactTree.setPlusListener(new ContactSyncSelectAdapter.ContactTreeAdapterPlusListener() {

			@Override
			public void onPlusClick(ContactTreeModelItem model, int pos) {

				Log.v(TAG, "item.getnSub() :" + model.getnSub());

				// An nSub of 0 means collapsed, so the tap expands; otherwise it collapses.
				if (model.isHaschild()) {
					if (model.getnSub() == 0) {
						// Children are fetched only for depth 0 or 1. A deeper node without loaded
						// children does nothing.
						if (model.getChildren() == null && model.getDept() < 2) {
							model.setPosition(pos);
							requestContactTree(cake, model, REQUEST_ID_SUB_CONTACT_TREE);
						} else if (model.getChildren() != null) {
							// nSub records how many rows are inserted, which removeSub later takes
							// back out.
							model.setnSub(model.getChildren().size());

							// node types: 2 and 6 are closed nodes, 4 is an opened node
							if ((model.getType() == 2 || model.getType() == 6) && !model.getChildren().isEmpty()) {
								model.refreshType();
								model.setType(4);
								model.getChildren().get(model.getChildren().size() - 1)
										.setType(2);
							}
							// For example, a parent at row 3 with two children puts them at rows 4
							// and 5.
							ContactSyncSelectFragment.this.modelItems.addAll(pos + 1, model.getChildren());
							listAdapterContactTree.notifyDataSetChanged();
						}

					} else {

						Log.v(TAG, "item.nsub:" + model.getnSub());
						removeSub(model, pos, modelItems);
						model.setnSub(0);
						listAdapterContactTree.notifyDataSetChanged();
					}
				}

			}
		});
		listViewContactTree.setAdapter(listAdapterContactTree);
		listViewContactTree.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		listViewContactTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes the list this adapter was built on.
				ContactTreeModelItem item = modelItems.get(position);

				if (view != null) {
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

					// Only rows showing a check box toggle selection; the delegate then updates
					// the activity's selection list.
					if (checkBox.getVisibility() == View.VISIBLE) {

						item.setCheked(!item.isCheked());
						checkBox.setChecked(item.isCheked());
						delegate.onItemSelected(item);
					}
				}

				if (item.isHaschild()) {
					if (item.getnSub() == 0) {

						// Unlike the plus button, a row tap fetches children at any depth.
						if (item.getChildren() == null) {
							item.setPosition(position);
							requestContactTree(cake, item, REQUEST_ID_SUB_CONTACT_TREE);
						} else {
							item.setnSub(item.getChildren().size());
							ContactSyncSelectFragment.this.modelItems.addAll(position + 1, item.getChildren());
							if ((item.getType() == 2 || item.getType() == 6) && !item.getChildren().isEmpty()) {
								item.refreshType();
								item.setType(4);
								item.getChildren().get(item.getChildren().size() - 1)
										.setType(2);
							}
							listAdapterContactTree.notifyDataSetChanged();
						}
					} else {

						Log.v(TAG, "item.nsub:" + item.getnSub());
						removeSub(item, position, modelItems);
						item.setnSub(0);
						listAdapterContactTree.notifyDataSetChanged();
					}
				}

				// A depth-1 node that is not a leaf does nothing more once it has been expanded or
				// collapsed.
				if (item.getDept() == 1 && !item.isLeaf()) {
					return;
				}
				// Childless rows of type "user" toggle and report their selection; any other kind
				// is passed to onContactTreeItemClicked.
				if (!item.isHaschild()) {
					if (item.getAttributes().getType().equals("user")) {
						item.setCheked(!item.isCheked());
						delegate.onItemSelected(item);
					} else {
						delegate.onContactTreeItemClicked(item);
					}
				}

			}

		});

	}

	/**
	 * Removes an expanded node's visible descendants from the flat list. Take a parent at row 3
	 * with nSub 2, child A at row 4 expanded over one grandchild at row 5, and child B at row 6.
	 * A's grandchild is removed first, then A, which moves B to row 4; B is removed next.
	 */
	public static void removeSub(ContactTreeModelItem item, int pos, List<ContactTreeModelItem> models) {
		if (item.getChildren() == null)
			return;
		int nsub = item.getnSub();

		for (int i = 0; i < nsub; i++) {
			// The child's own expanded rows go first, so the next sibling is again at pos + 1.
			removeSub(models.get(pos + 1), pos + 1, models);
			// If a removed child carries type 2 or 6, the parent reverts to type 2.
			if (models.get(pos + 1).getType() == 2
					|| models.get(pos + 1).getType() == 6) {
				models.get(pos).setType(2);
			}
			item.setnSub(0);
			// The index is always pos + 1 because each removal shifts the later rows up.
			models.remove(pos + 1);
		}
	}

	/**
	 * Handle response data
	 */
	private void onHandleResponse(final Message message) {
		// The response can arrive after the fragment has been detached, and then nothing is shown.
		if (getGrupwareDialogActivity() == null)
			return;
		if (!isAdded())
			return;

		getGrupwareDialogActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (message.arg1) {
				// A refresh falls through so the list is rebuilt after the indicator stops.
				case REQUEST_ID_REFRESH:
					listViewContactTree.completeRefreshing();
				case REQUEST_ID_CONTACT_TREE:

					setModelForContactTree(modelItems);

					break;
				case REQUEST_ID_SUB_CONTACT_TREE:

					// obj is null when onHttpCompleted found the children already loaded; the
					// index check below then stops the splice.
					ContactTreeModelItem parentItem = (ContactTreeModelItem) message.obj;
					// Position of the parent in the list as it is now; the children are inserted
					// after it.
					int parentPosition = parentItem == null ? -1 : ContactTreeModelItem.indexOfItem(modelItems, parentItem);
					if (parentPosition < 0) {
						// onHttpCompleted already set nSub to the child count. Resetting it keeps
						// the node collapsed, so a later tap expands it from the stored children.
						if (parentItem != null)
							parentItem.setnSub(0);
						break;
					}

					if ((parentItem.getType() == 2 || parentItem.getType() == 6) && !parentItem.getChildren().isEmpty()) {
						parentItem.refreshType();
						parentItem.setType(4);
						parentItem.getChildren().get(parentItem.getChildren().size() - 1)
								.setType(2);
					}

					modelItems.addAll(parentPosition + 1, parentItem.getChildren());
					listAdapterContactTree.notifyDataSetChanged();

					break;

				default:
					break;
				}

				// Reached after every case, including the early breaks.
				getGrupwareDialogActivity().onRequestFinish();

			}
		});

	}

	@Override
	public void onHttpCompleted(int requestID, IRequestItem item, byte[] data) {
		Message message = Message.obtain();
		message.arg1 = requestID;
		// Bytes are decoded with the platform default charset.
		String json = new String(data);
		switch (requestID) {
		case REQUEST_ID_SUB_CONTACT_TREE:
			ContactTreeModelItem parent = (ContactTreeModelItem) item.getExtraData();
			// Children already present means nothing is parsed, and obj stays null.
			if (parent.getChildren() != null)
				break;
			// Only network responses are cached; a file read is not written back.
			if (item instanceof HttpItem)
				sendWriteFile(cake, parent, json);

			List<ContactTreeModelItem> subModels = new ArrayList<ContactTreeModelItem>();
			// Children are parsed one depth below their parent.
			ContactTreeModelItem.parseJson(json, subModels, parent.getDept() + 1, parent, selectedItems);
			List<ContactTreeModelItem> childItems = ContactTreeModelItem.removeUser(subModels);
			// nSub is set to the child count, the number of rows onHandleResponse inserts.
			parent.setnSub(childItems.size());
			parent.setChildren(childItems);
			message.obj = parent;
			break;
		case REQUEST_ID_REFRESH:
		case REQUEST_ID_CONTACT_TREE:
			if (item instanceof HttpItem)
				sendWriteFile(cake, (ContactTreeModelItem) item.getExtraData(), json);
			// A new list replaces the old one; the adapter switches to it when onHandleResponse
			// rebuilds it.
			this.modelItems = new ArrayList<ContactTreeModelItem>();
			ContactTreeModelItem.parseJson(json, this.modelItems, 0, null, selectedItems);

			this.modelItems = ContactTreeModelItem.removeUser(modelItems);
			break;
		default:
			break;
		}

		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		// A failed refresh also stops the pull indicator.
		if (requestCode == REQUEST_ID_REFRESH && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listViewContactTree.completeRefreshing();
				}
			});
		}
		// The error goes on to the base handler for every request id.
		onHandleRequestError(null);
	}

	/**
	 * Implemented by the host activity. The same instance is also given to the adapter.
	 */
	public interface ContactSyncSelectDelegate {
		public void onContactTreeItemClicked(ContactTreeModelItem item);

		public void onItemSelected(ContactTreeModelItem model);
	}
}
