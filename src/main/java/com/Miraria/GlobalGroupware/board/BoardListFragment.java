/*
 * Shows the paged list of posts in one board folder, which is passed in as a tree item. The first
 * page is requested in onActivityCreated, unless a model kept on this instance can be shown again.
 * Replies are parsed with Gson, and a successful first page replaces the model and adapter on the
 * UI thread. The footer button asks for the next page, and that page's rows are appended to the
 * model. The search panel's visibility decides whether keyword, search type and sort values go
 * with each request. Row clicks are passed to the host activity through BoardListDelegate.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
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
import com.Miraria.GlobalGroupware.board.model.BoardListItemModel;
import com.Miraria.GlobalGroupware.board.model.BoardListModel;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.board.view.BoardListAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class BoardListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = "BoardListFragment";
	private BoardListAdapter mAdapter;
	private BoardListModel model;
	private BoardTreeItemModel treeModel;
	private ListView listView;
	private View footer;
	private View searchPart;
	private EditText etSearch;
	private Spinner spType, spSortType, spSort;
	private View view;
	private RequestManager requestManager;
	private BoardListDelegate delegate;
	/**
	 * These four values are null while the search panel is hidden. They are sent with every
	 * request, next-page requests included.
	 */
	private String keyword = null;
	private String searchType = null;
	private String sortType = null;
	private String sortField = null;
	/**
	 * Counts spinner selection callbacks; it is reset in onCreateView so the start-up events of
	 * each new view are skipped again.
	 */
	private int selectedCount = 0;

	public static BoardListFragment createInstance(BoardTreeItemModel boardTreeModelItem) {
		BoardListFragment boardListFragment = new BoardListFragment();
		Bundle bd = new Bundle();
		bd.putParcelable("data", boardTreeModelItem);
		boardListFragment.setArguments(bd);
		return boardListFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (BoardListDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.board_list_layout, container, false);
		// Added to the list before any adapter is set, and hidden until a loaded model reports
		// remaining pages.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		BoardTreeItemModel current = (BoardTreeItemModel) getArguments().getParcelable("data");
		((TextView) view.findViewById(R.id.tvTitle)).setText(current.getText());
		listView = (ListView) view.findViewById(R.id.listView);
		listView.addFooterView(footer);
		footer.setVisibility(View.GONE);
		searchPart = view.findViewById(R.id.searchPart);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					refresh();
					return true;
				}
				return false;
			}
		});
		
		spType = (Spinner) view.findViewById(R.id.spType);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.board_search_titles));
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spType.setAdapter(adapter);

		spSortType = (Spinner) view.findViewById(R.id.spSortType);
		spSort = (Spinner) view.findViewById(R.id.spSort);

		selectedCount = 0;
		spSortType.setOnItemSelectedListener(this);
		spSort.setOnItemSelectedListener(this);
		return view;
	}

	/**
	 * Reads treeModel, which is set in onActivityCreated, so this must not run before that point.
	 */
	private void sendRequest(int page, int urlId) {
		HttpItem httpItem = requestManager.listRequest(treeModel.getFolderEditted(), keyword, searchType, sortField,
				sortType, page, urlId);
		httpItem.setNeedUseOldClient(true);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// skip the selection events fired while the spinners are set up
		if (selectedCount > 1) {
			switch (parent.getId()) {
			case R.id.spSort:
				refresh();
				break;
			case R.id.spSortType:
				refresh();
				break;
			}
		}
		// Every callback counts. With two spinners firing once each at set-up, counts 0 and 1 are
		// skipped, and the third event (count 2) triggers refresh.
		selectedCount++;
	}

	public String getFolder() {
		if (treeModel != null) {
			return treeModel.getaAttribute().getFolder();
		}
		return null;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		treeModel = (BoardTreeItemModel) getArguments().getParcelable("data");
		// When the view is rebuilt on the same instance, the kept model is shown again instead of
		// being requested.
		if (model == null) {
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	/**
	 * Builds a new adapter over the model's rows. The footer becomes visible and clickable only
	 * when hasRemain is true.
	 */
	private void setModel(BoardListModel model) {
		if (model != null) {
			if (model.hasRemain()) {
				footer.setVisibility(View.VISIBLE);
				footer.setOnClickListener(this);
			} else {
				footer.setVisibility(View.GONE);
			}
			mAdapter = new BoardListAdapter(getActivity(), model.getRows());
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
			refresh();
			// refresh has already read etSearch, so with the panel visible the request still
			// carries the typed keyword; clearing only affects the next request.
			etSearch.setText(null);
			break;
		case R.id.ibOption:
			// Toggling the panel does not send a request; the next refresh picks up the new state.
			if (searchPart.getVisibility() == View.VISIBLE) {
				searchPart.setVisibility(View.GONE);
			} else {
				searchPart.setVisibility(View.VISIBLE);
			}
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The folder's display text is written into the chosen row as its title before the row is
		// passed to the host.
		BoardTreeItemModel treeItemModel = (BoardTreeItemModel) getArguments().getParcelable("data");
		model.getRows().get(position).setTitle(treeItemModel.getText());
		delegate.onItemClick(model.getRows().get(position));
	}

	public void refresh() {
		// Each value array is indexed by a spinner position, so it must match the order and length
		// of the titles that spinner shows.
		if(searchPart.getVisibility() == View.VISIBLE)
		{
			keyword = etSearch.getText().toString();
			// type
			searchType = getResources().getStringArray(R.array.board_search_values)[spType.getSelectedItemPosition()];
	
			// sort
			sortField = getResources().getStringArray(R.array.board_sort_values)[spSort.getSelectedItemPosition()];
			sortType = getResources().getStringArray(R.array.todo_sort_type)[spSortType.getSelectedItemPosition()];
			
		}
		else
		{
			keyword = null;
			searchType = null;
			sortType = null;
			sortField = null;
			
		}
		// A refresh always starts again from page 1 and replaces the list.
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup view) {
		super.onPrepareMyOptionsMenu(view);
		// The write button shows only when loaded attributes allow writing. It is hidden before
		// the first successful load.
		if (model != null && model.getAttributes() != null) {
			if (model.getAttributes().isIs_write()) {
				view.findViewById(R.id.ibWrite).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.ibWrite).setVisibility(View.GONE);
			}
		} else {
			view.findViewById(R.id.ibWrite).setVisibility(View.GONE);
		}
	}

	private void onHandleResponse(final Message message) {
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (message.arg1) {
				// next page loaded
				case C.ID_ADD_MORE:
					BoardListModel loadMore = (BoardListModel) message.obj;
					if (loadMore != null && loadMore.isSuccess()) {
						// The page counter moves only on a successful page, and it is the base for
						// the next footer request.
						model.getAttributes().setPaze(model.getAttributes().getPaze() + 1);
					}
					model.addMore(loadMore);
					// The footer hides once the merged model reports no remaining pages.
					if (!model.hasRemain()) {
						footer.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					break;
				// first page loaded
				case C.ID_LIST_REQUEST:
					BoardListModel loaded = (BoardListModel) message.obj;
					// The kept model and the menu change only when a successful page replaces the
					// list on screen.
					if (loaded == null)
						break;
					if (loaded.isSuccess()) {
						model = loaded;
						setModel(model);
						getBaseActivity().invalidateMyOptionsMenu();

					} else {
						Toast.makeText(getActivity(), loaded.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] response) {
		String data = new String(response);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		Log.v(TAG, data);
		// Both list codes are parsed into the same type; any other code leaves obj null.
		switch (requestCode) {

		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			Gson gson = new Gson();
			msg.obj = gson.fromJson(data, BoardListModel.class);
			break;
		}

		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		Message msg = Message.obtain();
		// The request code is dropped, and every failure goes to the base class as
		// C.NETWORK_ERROR.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// The next page is requested with code 132; for example, page 2 is requested while the
			// counter stays at 1 until that page arrives.
			sendRequest((int) (model.getAttributes().getPaze() + 1), C.ID_ADD_MORE);
			break;

		}
	}

	/**
	 * The host activity must implement this interface; onAttach casts to it.
	 */
	public interface BoardListDelegate {
		public void onItemClick(BoardListItemModel item);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_list_options_menu;
	}

}
