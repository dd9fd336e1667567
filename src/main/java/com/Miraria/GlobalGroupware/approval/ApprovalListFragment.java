/*
 * Shows one approval category's documents as a list and lets the user search, sort, page and open
 * them. The category tree model comes in through the fragment arguments and is read again for the
 * title and for each list request. Requests go through RequestManager and BaseFragment; replies
 * come back to onHttpCompleted, are parsed with Gson and are applied on the UI thread. The stored
 * model must be set by a successful first-page reply before the footer's load-more or an item
 * click can use it. The search, type and sort criteria are kept in fields and sent with every
 * request until refresh changes them.
 */
package com.Miraria.GlobalGroupware.approval;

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
import com.Miraria.GlobalGroupware.approval.model.ApprovalListItemModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalListModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalTreeModel;
import com.Miraria.GlobalGroupware.approval.view.ApprovalListAdapter;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class ApprovalListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	private static final String TAG = ApprovalListFragment.class.getSimpleName();
	/**
	 * Host activities must implement this, since onAttach casts the activity to it; an activity
	 * without it fails there with a ClassCastException.
	 */
	public interface ApprovalListDelegate
	{
		void onItemClick(ApprovalListItemModel itemModel);
	}
	
	private View view;
	private View footer;
	private ListView listView;
	private View searchPart;
	private EditText etSearch;
	private Spinner spType;
	private Spinner spSort;
	private Spinner spSortType;
	
	/**
	 * The four search fields are null when the search panel is hidden, which sends an unfiltered
	 * list request.
	 */
	private String keyword = null;
	private String searchType = null;
	private String sortType = null;
	private String sortField = null;
	
	private ApprovalListModel model;
	private ApprovalListAdapter mAdapter;
	private RequestManager requestManager;
	private ApprovalListDelegate delegate;
	/**
	 * Counts spinner selection callbacks so that onItemSelected can ignore the ones fired when the
	 * two spinners first report their initial selection.
	 */
	private int selectedCount = 0;
	
	/**
	 * The tree model is stored under "data", and onCreateView and sendRequest read it back from
	 * the arguments each time.
	 */
	public static ApprovalListFragment createInstance(ApprovalTreeModel treeModel)
	{
		ApprovalListFragment approvalListFragment = new ApprovalListFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", treeModel);
		approvalListFragment.setArguments(args);
		
		return approvalListFragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		delegate = (ApprovalListDelegate)activity;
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
		view = inflater.inflate(R.layout.approval_list_layout, container, false);
		// The footer is inflated once and reused, so setModel and the append path can add and
		// remove the same view.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		ApprovalTreeModel treeModel = (ApprovalTreeModel)(getArguments().getSerializable("data"));
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setText(treeModel.getName());

		listView = (ListView)view.findViewById(R.id.listView);
		
		searchPart = view.findViewById(R.id.searchPart);
		etSearch = (EditText)view.findViewById(R.id.etSearch);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					refresh();
					return true;
				}
				else
					return false;
			}
		});
		
		spType = (Spinner)view.findViewById(R.id.spType);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.approval_search_titles));
		typeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spType.setAdapter(typeAdapter);
		
		spSort = (Spinner)view.findViewById(R.id.spSort);
		spSortType = (Spinner)view.findViewById(R.id.spSortType);
		
		spSort = (Spinner)view.findViewById(R.id.spSort);
		selectedCount = 0;
		spSortType.setOnItemSelectedListener(this);
		spSort.setOnItemSelectedListener(this);
		
		return view;
	}
	
	// responseType 140 loads the first page, 132 appends more data
	private void sendRequest(int page, int responseType)
	{
		ApprovalTreeModel treeModel = (ApprovalTreeModel)(getArguments().getSerializable("data"));
		HttpItem httpItem = requestManager.listRequest(treeModel.getStrType(), treeModel.getKey(), keyword, searchType, sortField, sortType, page, responseType);
		// setNeedUseOldClient(true) and setDelegate(this) are set on every list request, so both
		// the first page and appended pages reply to this fragment.
		httpItem.setNeedUseOldClient(true);
		httpItem.setDelegate(this);
		
		sendRequest(httpItem);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		sendRequest(1, C.ID_LIST_REQUEST);
	}
	
	private void setModel(ApprovalListModel approvalModel)
	{
		if(approvalModel != null && approvalModel.getList() != null)
		{
			// The footer count check keeps a second footer from being added when a later
			// first-page reply still has more items to load.
			if(approvalModel.hasRemain() && listView.getFooterViewsCount() < 1)
			{
				listView.addFooterView(footer);
				
				footer.setOnClickListener(this);
			}
			else if(!approvalModel.hasRemain())
				listView.removeFooterView(footer);
			
			// A new adapter is built on every first-page reply, so a refresh replaces the whole
			// list instead of merging into it.
			mAdapter = new ApprovalListAdapter(getActivity(), approvalModel.getList());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.options_menu_approval_list;
	}
	
	@Override
	public boolean onOptionsItemSelected(View v)
	{
		switch(v.getId())
		{
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibRefresh:
				refresh();
				break;
			case R.id.ibOption:
				if(searchPart.getVisibility() == View.VISIBLE)
					searchPart.setVisibility(View.GONE);
				else
					searchPart.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
	{
		// The position indexes the stored model's list, so a click only works after a successful
		// first-page reply has set that model.
		ApprovalListItemModel itemModel = model.getList().get(position);
		// The item is marked read locally and the list is redrawn before the delegate is told, so
		// the row looks read without a new request.
		itemModel.setIsReadLocal(true);
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
		
		delegate.onItemClick(itemModel);
	}
	
	/**
	 * Applies the search panel's criteria when it is visible, or clears them when it is hidden,
	 * and then reloads from page 1.
	 */
	public void refresh()
	{
		if(searchPart.getVisibility() == View.VISIBLE)
		{
			keyword = etSearch.getText().toString();
			// Each spinner position indexes a matching values array; for example, position 2 in
			// spType sends the third entry of approval_search_values. The titles and values arrays
			// must stay in the same order.
			searchType = getResources().getStringArray(R.array.approval_search_values)[spType.getSelectedItemPosition()];
			sortField = getResources().getStringArray(R.array.approval_sort_values)[spSort.getSelectedItemPosition()];
			sortType = getResources().getStringArray(R.array.todo_sort_type)[spSortType.getSelectedItemPosition()];
		}
		else
		{
			keyword = null;
			searchType = null;
			sortField = null;
			sortType = null;
		}
			
		sendRequest(1, C.ID_LIST_REQUEST);
	}
	
	private void onHandleResponse(final Message msg)
	{
		// Replies that arrive after the fragment is detached are dropped, since getActivity()
		// would have no activity to post to.
		if(!isAdded())
			return;
		
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch(msg.arg1)
				{
					case C.ID_ADD_MORE:
					{
						ApprovalListModel model = (ApprovalListModel) msg.obj;
						// The reply for the next page is merged into the stored model, and the
						// footer is removed once the merged model reports that nothing remains.
						ApprovalListFragment.this.model.addMore(model);
						if(!ApprovalListFragment.this.model.hasRemain())
							listView.removeFooterView(footer);
						mAdapter.notifyDataSetChanged();
						break;
					}
					case C.ID_LIST_REQUEST:
					{
						// A successful 140 response with a list replaces the stored model, which
						// later appends and item clicks index into.
						ApprovalListModel newModel = (ApprovalListModel)msg.obj;
						if(newModel != null)
						{
							if(newModel.isSuccess())
							{
								if(newModel.getList() != null)
									model = newModel;
								setModel(newModel);
							}
							else
								Toast.makeText(getActivity(), newModel.getMsg(), Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(getActivity(), getString(R.string.error_message_loaddata), Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// This is reached for every response type, including ones no case handles, so the
				// base fragment always sees the request finish.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int responseType, IRequestItem requestItem, byte[] dataReceived)
	{
		// The bytes are decoded with the platform default charset. Response types without a case
		// here leave msg.obj null.
		String resStr = new String(dataReceived);
		Log.v(TAG, "logloglogloglog ::::: " + resStr);
		Message msg = Message.obtain();
		msg.arg1 = responseType;
		
		switch(responseType)
		{
			case C.ID_LIST_REQUEST:
			case C.ID_ADD_MORE:
				msg.obj = new Gson().fromJson(resStr, ApprovalListModel.class);
				break;
		}
		
		onHandleResponse(msg);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.buttonMore:
				// The page is advanced before the request, so onHttpError has to step it back if
				// the request fails.
				model.setPage(model.getPage() + 1);
				sendRequest(model.getPage(), C.ID_ADD_MORE);
				break;
		}
	}

	@Override
	public void onHttpError(int responseType, IRequestItem item)
	{
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (responseType == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		final Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the sort spinners trigger a reload. The first two callbacks are skipped, and spType
		// changes wait until the user starts a search or a refresh.
		if(selectedCount > 1)
		{
			switch(parent.getId())
			{
				case R.id.spSort:
				case R.id.spSortType:
					refresh();
					break;
			}
		}
		selectedCount++;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
}
