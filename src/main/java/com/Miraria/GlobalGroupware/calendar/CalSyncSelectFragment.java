/*
 * Shows a server-fetched calendar tree with checkboxes for choosing sync targets.
 * onActivityCreated reads the cate string and the already-chosen list from the arguments, then
 * requests the root level unless a retained model already exists. Replies arrive in
 * onHttpCompleted, are parsed into `model` or into a node's children, and are applied on the UI
 * thread by onHandleResponse. Expanding a top node fetches its children and splices them into the
 * flat model right after it, and collapsing removes them. Checkbox toggles are forwarded to the
 * host's CalSyncSelectDelegate.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeSelectItem;
import com.Miraria.GlobalGroupware.calendar.view.CalSyncSelectAdapter;
import com.Miraria.GlobalGroupware.core.GroupwareDialogSuperFragment;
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

public class CalSyncSelectFragment extends GroupwareDialogSuperFragment
		implements IHttpManagerDelegate,
		View.OnClickListener, CalSyncSelectAdapter.CalAdapterPlusListener,
		AdapterView.OnItemClickListener {

	private static final String CAKE_KEY = "cake";
	private static final String ID_KEY = "id";
	private static final String EXIST_CONTACT_KEY = "contacts";

	/**
	 * Request codes travel through HttpItem into onHttpCompleted and onHandleResponse, where they
	 * tell a first load, a child expansion and a pull-to-refresh apart.
	 */
	private static final int REQUEST_ID_CONTACT_TREE = 1;
	protected static final int REQUEST_ID_SUB_CONTACT_TREE = 2;
	protected static final int REQUEST_ID_REFRESH = 3;
	private static final String LINK_CAL_TREE = "/gw/m.php?do=calendar_tree";
	private  static final String TAG = "ContactTreeFragment";

	private CalSyncSelectAdapter adapter;
	private CalSyncSelectDelegate delegate;
	private List<CalendarTreeSelectItem> model;
	private List<CalendarTreeSelectItem> except;
	private RefreshableListView lvContactTree;
	private String cake;

	public static CalSyncSelectFragment createInstance(int type, String cake,
			ArrayList<CalendarTreeSelectItem> exists) {

		Bundle bundle = new Bundle();
		bundle.putInt(ID_KEY, type);
		bundle.putString(CAKE_KEY, cake);
		bundle.putParcelableArrayList(EXIST_CONTACT_KEY, exists);

		CalSyncSelectFragment fragment = new CalSyncSelectFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public CalSyncSelectFragment() {
		// The instance is retained across activity recreation, so `model` survives and
		// onActivityCreated rebinds it instead of fetching again.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CalSyncSelectDelegate, or this cast throws.
		delegate = (CalSyncSelectDelegate) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.contact_sync_selection_fm,
				container, false);

		lvContactTree = (RefreshableListView) view
				.findViewById(R.id.listViewContactTree);

		view.findViewById(R.id.tvCancel).setOnClickListener(this);
		view.findViewById(R.id.tvOk).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvCancel:
			// Cancel closes the whole activity and drops the selection.
			getActivity().finish();
			break;

		case R.id.tvOk:
			// OK pops back to the selected-list fragment, whose rebuilt view shows the shared list
			// that onItemSelected has already updated.
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		cake = bundle.getString(CAKE_KEY);
		except = bundle.getParcelableArrayList(EXIST_CONTACT_KEY);

		if (model == null) {
			sendTreeRequest(cake, null, REQUEST_ID_CONTACT_TREE);
		} else {
			setModelForContactTree(model);
		}
	}

	public void refresh() {
		sendTreeRequest(cake, null, REQUEST_ID_REFRESH);
	}

	private void sendTreeRequest(String cake,
			CalendarTreeSelectItem parentItem, int request) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cate", cake));
		params.add(new BasicNameValuePair("do", "calendar_tree"));
		params.add(new BasicNameValuePair("opt2", "1"));
		// A null parent means the root level and sends id "0"; otherwise the node's id asks for
		// its children. The parent is carried as extra data so the reply can find the node again.
		String id = parentItem == null ? "0" : parentItem.getId();

		params.add(new BasicNameValuePair(ID_KEY, id));

		HttpPost post = RequestBuilder.build(LINK_CAL_TREE, params,
				getActivity());
		HttpItem item = new HttpItem(post, request);
		item.setExtraData(parentItem);
		Helper.showPostData(post);
		item.setDelegate(this);
		sendHttpPostRequest(item);
	}

	private void setModelForContactTree(List<CalendarTreeSelectItem> model) {
		Log.v(TAG, "setModelForContactTree");
		if (model == null) {
			return;
		}
		// A fresh adapter is bound on each call because first load and refresh replace `model`
		// with a new list.
		adapter = new CalSyncSelectAdapter(getActivity(), model);
		adapter.setPlusListener(this);
		lvContactTree.setAdapter(adapter);
		lvContactTree
				.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refresh();
					}
				});
		lvContactTree.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the flat model directly, including any children spliced in by earlier
		// expansions.
		CalendarTreeSelectItem item = model.get(position);
		item.setChecked(!item.isChecked());
		if (view != null) {
			CheckBox cb = (CheckBox) view.findViewById(R.id.checkboxAddressbook);
			// A visible checkbox means the row can be selected, so the toggle goes to the
			// delegate; otherwise the click acts like the plus button.
			if (cb.getVisibility() == View.VISIBLE) {
				cb.setChecked(!cb.isChecked());
				delegate.onItemSelected(item);
			} else {
				onPlusClick(item, position);
			}
		}
	}

	@Override
	public void onPlusClick(CalendarTreeSelectItem currentItem, int position) {

		Log.v(TAG, "item.getnSub() :"
				+ currentItem.getnSub());
		// Only top nodes expand. nSub counts the children currently inserted after the node: 0
		// means collapsed, so the children are fetched; any other value is handed to removeSub
		// with the node's position to drop them from model, and the count is reset.
		if (currentItem.getAttributeObject() != null
				&& currentItem.getAttributeObject().isTop()) {
			if (currentItem.getnSub() == 0) {
				// The position is stored so the reply can insert the children directly below this
				// row.
				currentItem.setPosition(position);
				sendTreeRequest(cake, currentItem, REQUEST_ID_SUB_CONTACT_TREE);
			} else {
				CalendarTreeSelectItem.removeSub(currentItem.getnSub(),
						position, model);
				currentItem.setnSub(0);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void onHandleResponse(final Message message) {

		// The reply can arrive after the fragment has left its activity; in that case it is
		// dropped.
		if (getGrupwareDialogActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		getGrupwareDialogActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (message.arg1) {
				case REQUEST_ID_REFRESH:
					lvContactTree.completeRefreshing();
					// falls through to rebuild the list
				case REQUEST_ID_CONTACT_TREE:
					setModelForContactTree(model);
					break;

				case REQUEST_ID_SUB_CONTACT_TREE:
					CalendarTreeSelectItem plusItem = (CalendarTreeSelectItem) message.obj;
					if (plusItem.getType() == 2 || plusItem.getType() == 6) {
						plusItem.refreshType();
						plusItem.setType(4);
						// Guards get(size - 1), which would throw for a node that came back with
						// no children.
						if (plusItem.getChildren().size() > 0) {
							plusItem.getChildren().get(
									plusItem.getChildren().size() - 1)
									.setType(2);
						}
					}
					// For example, a node at position 5 with three children puts them at 6, 7 and
					// 8, and later rows shift down by three.
					model.addAll(plusItem.getPosition() + 1,
							plusItem.getChildren());
					adapter.notifyDataSetChanged();
					break;
				}
				getGrupwareDialogActivity().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem,
			byte[] data) {
		// The body is decoded with the platform default charset.
		String body = new String(data);
		Message message = Message.obtain();
		message.arg1 = requestCode;

		switch (requestCode) {
		case REQUEST_ID_CONTACT_TREE:
		case REQUEST_ID_REFRESH:
			// A new list is built so that a refresh replaces the tree instead of appending to it.
			// Root entries are parsed at depth 0.
			model = new ArrayList<CalendarTreeSelectItem>();
			CalendarTreeSelectItem.parseJsonFromCalendarTree(body, model, 0,
					except);
			break;

		case REQUEST_ID_SUB_CONTACT_TREE:
			CalendarTreeSelectItem plusItem = (CalendarTreeSelectItem) requestItem
					.getExtraData();
			List<CalendarTreeSelectItem> children = new ArrayList<CalendarTreeSelectItem>();
			// Children are parsed one level deeper than their parent. nSub is set here so a later
			// collapse knows how many rows to remove.
			CalendarTreeSelectItem.parseJsonFromCalendarTree(body, children,
					plusItem.getDept() + 1, except);
			plusItem.setnSub(children.size());
			plusItem.setChildren(children);
			message.obj = plusItem;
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
					lvContactTree.completeRefreshing();
				}
			});
		}
		// The shared error handling runs for every request code, after the refresh indicator has
		// been stopped.
		onHandleRequestError(null);
	}

	public interface CalSyncSelectDelegate {

		void onItemSelected(CalendarTreeSelectItem item);
	}
}
