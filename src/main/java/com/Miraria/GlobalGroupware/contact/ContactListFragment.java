/*
 * Shows one contact folder's entries page by page and lets the user call, email, copy or move the
 * selected ones. The folder comes from the fragment arguments. The list request is sent first, and
 * only after it succeeds is the folder/group move list fetched with request code 169. The adapter
 * is built when that second answer arrives. Every HTTP answer is parsed in onHttpCompleted,
 * wrapped in a Message keyed by request id and handled on the UI thread in onHandleResponse. Copy
 * and move requests built in onAction reload the whole list when they succeed.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactListAtrribute;
import com.Miraria.GlobalGroupware.contact.models.ContactListModel;
import com.Miraria.GlobalGroupware.contact.models.ContactListModelItem;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeObject;
import com.Miraria.GlobalGroupware.contact.models.FolderMoveItem;
import com.Miraria.GlobalGroupware.contact.models.FolderMoveModel;
import com.Miraria.GlobalGroupware.contact.models.GroupMoveItem;
import com.Miraria.GlobalGroupware.contact.view.ContactListAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.FilesLoader;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

/**
 * The hosting activity must implement ContactListDelegate, because onAttach casts it to that type
 * without a check.
 */
public class ContactListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener, ContactListAdapter.ListAdapterDelegate, QuickAction.OnActionItemClickListener, AdapterView.OnItemSelectedListener {

	private View searchLayout, sortLayout;
	private Spinner spType, spSort, spSortType;
	private EditText edtSearch;
	private static final String TAG = ContactListFragment.class.getSimpleName();
	private RequestManager requestManager;
	private View view, footer, searchPart;
	private ListView listView;
	private ContactListAdapter mAdapter;
	/**
	 * Current list with its paging state, attributes and selection; it is kept in the field so
	 * onActivityCreated can rebind it without a new request when the view is rebuilt.
	 */
	private ContactListModel model;
	/**
	 * Folder and group targets for copy and move; while it is null the add button stays hidden.
	 */
	private FolderMoveModel moveModel;
	/**
	 * Folder this list shows, read from the arguments in onCreateView and passed to every request.
	 */
	private ContactTreeObject treeModel;
	private ContactListDelegate delegate;

	/**
	 * Stores the folder under the key "data"; onCreateView and getFolder read it back from there.
	 */
	public static ContactListFragment createInstance(ContactTreeObject object) {
		ContactListFragment fm = new ContactListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", object);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.delegate = (ContactListDelegate) activity;
		// The request manager is built with the activity here, so sendRequest must not run before
		// onAttach.
		this.requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.contact_list_view_layout, container, false);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		this.treeModel = getArguments().getParcelable("data");
		tvTitle.setText(this.treeModel.getText());
		listView = (ListView) view.findViewById(R.id.listView);
		// The footer is added before any adapter is set and starts hidden; setModel shows it only
		// when the model reports more pages.
		listView.addFooterView(footer);
		footer.setVisibility(View.GONE);
		findViewSearchSort(view);
		return view;
	}

	/**
	 * On first creation the first page is requested; when the view is rebuilt with a model already
	 * loaded, the list is rebound from memory.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 140: contact list request
		if (this.model == null)
			sendRequest(1, C.ID_LIST_REQUEST);
		else
			setModel(this.model);
	}

	private void findViewSearchSort(View v) {// get view search sort
		searchPart = v.findViewById(R.id.searchPart);
		searchLayout = v.findViewById(R.id.search);
		edtSearch = (EditText) searchLayout.findViewById(R.id.edtSearch);
		spType = (Spinner) searchLayout.findViewById(R.id.spTypeSearch);
		sortLayout = v.findViewById(R.id.sort);
		spSort = (Spinner) sortLayout.findViewById(R.id.spSort);
		spSortType = (Spinner) sortLayout.findViewById(R.id.spSortType);
		ArrayAdapter<String> adapterSpTy = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.contact_search_type_titles));
		adapterSpTy.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spType.setAdapter(adapterSpTy);
		ArrayAdapter<String> adapterSpSort = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.contact_sort_titles));
		adapterSpSort.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spSort.setAdapter(adapterSpSort);
		adapterSpTy = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.todo_sort_title));
		adapterSpTy.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spSortType.setAdapter(adapterSpTy);
		spSortType.setOnItemSelectedListener(this);
		spSort.setOnItemSelectedListener(this);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					return true;
				}
				return false;
			}

		});

	}

	/**
	 * Always builds a list request for treeModel; reqCode decides how the answer is treated:
	 * ID_LIST_REQUEST replaces the model, while ID_ADD_MORE appends to it.
	 */
	private void sendRequest(int page, int reqCode) {
		HttpItem request = requestManager.getList(this.treeModel, page, reqCode);
		request.setDelegate(this);
		sendRequest(request);
	}

	/**
	 * Reads the folder from the arguments rather than treeModel, so it also works before
	 * onCreateView; returns null when no tree object was stored.
	 */
	public String getFolder() {
		ContactTreeObject object = getArguments().getParcelable("data");
		if (object != null) {
			return object.getAttribute().getFolder();
		} else
			return null;

	}

	/**
	 * Rebuilds the adapter from scratch, so it is used for a whole new model; appended pages use
	 * notifyDataSetChanged instead. A null model leaves the list as it is.
	 */
	private void setModel(ContactListModel model) {
		if (model != null) {
			if (model.hasRemain()) {
				footer.setVisibility(View.VISIBLE);
				footer.setOnClickListener(this);
			} else
				footer.setVisibility(View.GONE);
			mAdapter = new ContactListAdapter(getActivity(), 0, model);
			mAdapter.setDelegate(this);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View item) {

		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			this.refresh();
			break;
		case R.id.ibWrite:
			break;
		case R.id.ibAdd:
			onAddClick(item);
			break;
		case R.id.ibOption:
			// ibOption toggles the search and sort panel.
			if (searchPart.getVisibility() == View.VISIBLE) {

				searchPart.setVisibility(View.GONE);
			} else {
				searchPart.setVisibility(View.VISIBLE);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copy is always offered. Moving to another folder also needs delete rights, and moving to a
	 * group needs edit rights. For example, isedit true and isdel false gives copy and
	 * move-to-group only.
	 */
	private void onAddClick(View item) {
		QuickAction quickAction = new QuickAction(getActivity(), 1);
		quickAction.setOnActionItemClickListener(this);
		// action ids: 15 copy, 9 move folder, 10 move group
		quickAction.addActionItem(new ActionItem(C.ID_COPY_FOLDER, getString(R.string.text_copy), null));

		// model is non-null here because onPrepareMyOptionsMenu shows ibAdd only when model and
		// its attributes exist.
		ContactListAtrribute attributes = model.getAttributes();
		if (attributes != null) {
			if (attributes.isIsedit() && attributes.isIsdel())
				quickAction.addActionItem(new ActionItem(C.ID_MOVE_FOLDER, getString(R.string.addrbook_folder_move_msg),
						null));
			if (attributes.isIsedit())
				quickAction.addActionItem(new ActionItem(C.ID_MOVE_GROUP, getString(R.string.addrbook_addr_move_msg),
						null));
		}

		quickAction.show(item);
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {

		// Group moves pick from the group list, while copy and folder move both pick from the
		// folder list; the action id is passed to the dialog together with that list.
		switch (actionId) {
		case C.ID_MOVE_GROUP:
			MoveGroupsFM fm1 = MoveGroupsFM.createInstance(this.moveModel.getGroup(), actionId);
			fm1.show(getActivity().getSupportFragmentManager(), "dialog");
			break;
		default:
			MoveFoldersFM fm = MoveFoldersFM.createInstance(this.moveModel.getFolder(), actionId);
			fm.show(getActivity().getSupportFragmentManager(), "dialog");
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// Row positions index model.getRows() directly.
		this.delegate.onListItemClick(model.getRows().get(position));
	}

	public void refresh() {
		// Cached files are dropped before page 1 is asked for again, so a refresh restarts the
		// list through the same list-then-169 chain as the first load.
		FilesLoader.dropFiles(getActivity());
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
		if (model != null && model.getAttributes() != null) {
			if (model.getAttributes().isIswrite()) {
				menu.findViewById(R.id.ibWrite).setVisibility(View.VISIBLE);
			} else
				menu.findViewById(R.id.ibWrite).setVisibility(View.GONE);

			// The add button needs both the move targets and at least one selected row;
			// notifySelected re-runs this check whenever the selection changes.
			if (moveModel != null && model.getSelectedCount() > 0)
				menu.findViewById(R.id.ibAdd).setVisibility(View.VISIBLE);
			else
				menu.findViewById(R.id.ibAdd).setVisibility(View.GONE);

		} else {
			menu.findViewById(R.id.ibWrite).setVisibility(View.GONE);
			menu.findViewById(R.id.ibAdd).setVisibility(View.GONE);
		}
	}

	private void onHandleResponse(Message msg) {
		// An answer arriving after the fragment is detached is dropped, since getActivity would
		// return null.
		if (isAdded() == false)
			return;
		// Model, footer and adapter changes are all made on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				case C.ID_LIST_REQUEST: // contact list
					model = (ContactListModel) msg.obj;
					if (model != null && model.isOk()) {
						// The list is not bound yet: the move target list is fetched first, and
						// setModel and onRequestFinish run when its answer (code 169) arrives.
						HttpItem request = requestManager.moveFolderList(treeModel, 169);
						request.setDelegate(ContactListFragment.this);
						sendRequest(request);
					} else {
						Toast.makeText(getActivity(), model != null ? model.getMsg() : null, Toast.LENGTH_LONG).show();
						onRequestFinish();
					}
					break;

				case C.ID_ADD_MORE: // next page
					ContactListModel more = (ContactListModel) msg.obj;
					// Appends the next page to the existing model; the footer is hidden once no
					// pages remain.
					model.addMore(more);
					if (!model.hasRemain()) {
						footer.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					onRequestFinish();
					break;
				case 169: // move folder list
					moveModel = (FolderMoveModel) msg.obj;
					// Binds the list loaded by the preceding ID_LIST_REQUEST and re-evaluates the
					// menu now that moveModel is known.
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					onRequestFinish();
					break;

				case C.ID_COPY_FOLDER: // copy
				case C.ID_MOVE_FOLDER: // move folder
				case C.ID_MOVE_GROUP: // move group
					CommonResponse commonRes = (CommonResponse) msg.obj;
					// A successful copy or move reloads from page 1 so the list reflects the
					// change; refresh ends in the 169 case, which calls onRequestFinish.
					if(commonRes!=null && commonRes.isSuccess())
						 refresh();
					else {
						Toast.makeText(getActivity(), commonRes != null ? commonRes.getMsg() : null, Toast.LENGTH_LONG).show();
						onRequestFinish();
					}

					break;
				}
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestID, IRequestItem request, byte[] data) {

		// The body is decoded with the platform default charset.
		String jsonString = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestID;
		switch (requestID) {

		case C.ID_COPY_FOLDER:
		case C.ID_MOVE_FOLDER:
		case C.ID_MOVE_GROUP:
			CommonResponse commonRes = new Gson().fromJson(jsonString, CommonResponse.class);
			msg.obj = commonRes;
			onHandleResponse(msg);
			break;
			
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			ContactListModel list = new Gson().fromJson(jsonString, ContactListModel.class);
			// Successful list pages are tagged with the folder taken from treeModel.
			if (list != null && list.isOk() && treeModel != null && treeModel.getAttribute() != null)
				list.setFolder(treeModel.getAttribute().getFolder());
			msg.obj = list;
			onHandleResponse(msg);
			break;
			
		case 169:
			msg.obj = new Gson().fromJson(jsonString, FolderMoveModel.class);
			onHandleResponse(msg);
			break;
			
		// Unknown request ids still reach onHandleResponse with a null obj, where no case matches
		// them.
		default:
			onHandleResponse(msg);
			break;
		}
	}

	@Override
	public void onHttpError(int requestID, IRequestItem request) {
		Message msg = Message.obtain();
		// A failed next page request puts the page number back, so the same page is asked again.
		if (requestID == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// The page is advanced before sending, and onHttpError steps it back if the request
			// fails. For example, with page 2 shown a tap requests page 3; on error the page
			// returns to 2.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;

		}
	}

	@Override
	public void onCallClicked(ContactListModelItem item) {
		// Surrounding spaces are trimmed, so " 0123 " is dialled as tel:0123.
		String phone = "tel:" + item.getPhone().trim();
		Log.v(TAG, "phone : " + phone);
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phone)));
	}

	@Override
	public void onEmailClicked(ContactListModelItem item) {
		// The address goes as a one-element array under "to_email", together with
		// C.ID_WRITE_LAYOUT under "data".
		String[] values = { item.getEmail() };
		Intent composeIntent = new Intent(getActivity(), MailActivity.class);
		composeIntent.putExtra("to_email", values);
		composeIntent.putExtra("data", C.ID_WRITE_LAYOUT);
		startActivity(composeIntent);
	}

	@Override
	public void notifySelected() {
		// Selection changes re-run onPrepareMyOptionsMenu, which shows or hides the add button.
		getBaseActivity().invalidateMyOptionsMenu();
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.contact_list_options_menu;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * data must be a FolderMoveItem for copy and folder move, and a GroupMoveItem for group move.
	 * The selected rows of model are sent with it, and unknown ids send nothing.
	 */
	public void onAction(int actionId, Object data) {
		HttpItem requestItem = null;
		switch (actionId) {

		case C.ID_COPY_FOLDER:
			requestItem = requestManager.copyFolder(treeModel, ((FolderMoveItem) data).getId(), model.getSelected());
			break;
		case C.ID_MOVE_FOLDER:
			requestItem = requestManager.moveFolder(treeModel, ((FolderMoveItem) data).getId(), model.getSelected());
			break;
		case C.ID_MOVE_GROUP:
			GroupMoveItem item = (GroupMoveItem) data;
			// Group targets are addressed as ucn and grpseq joined by an underscore; for example,
			// ucn u1 and grpseq 4 give u1_4.
			requestItem = requestManager.moveGroup(treeModel, item.getUcn() + "_" + item.getGrpseq(), model.getSelected());
			break;

		}

		if (requestItem != null) {
			requestItem.setDelegate(this);
			sendRequest(requestItem);
		}
	}

	/**
	 * Implemented by the hosting activity, which receives the tapped row.
	 */
	public interface ContactListDelegate {

		public void onListItemClick(ContactListModelItem item);
	}
}
