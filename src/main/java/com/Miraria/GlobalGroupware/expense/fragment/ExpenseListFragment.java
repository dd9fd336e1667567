/*
 * Shows a paged list of expenses for one tree node and section, with optional keyword and sort
 * filters, multi-select delete and a participant popup. Each request goes out through
 * RequestManager with this fragment as its delegate. onHttpCompleted parses the body with Gson
 * according to the request code, and onHandleResponse applies the result on the UI thread. Page
 * loads fill listModel, and setModel copies its rows into items, the list handed to the adapter.
 * The host activity must implement ExpenseListFragmentDelegate, which receives the detail and
 * write navigation calls.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseListAdapter;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListModel;
import com.Miraria.GlobalGroupware.expense.model.ParticipantListModel;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ExpenseListFragment extends BaseFragment implements IHttpManagerDelegate,View.OnClickListener,AdapterView.OnItemSelectedListener,ExpenseListAdapter.ListAdapterDelegate
{
	private View footer, searchPart;
	private ListView listView;
	private EditText etSearch;
	private ExpenseListFragmentDelegate delegate;
	private ExpenseListModel listModel;
	private ExpenseListAdapter adapter;
	private List<ExpenseListItemModel> items;
	private RequestManager requestManager;
	private Spinner spType, spSortType, spSort;
	private ImageView imgDelete;
	private String idTree, section;
	
	private String sortby, keyword,searchField,sorttype;
	/**
	 * Counts selection events from both sort spinners together; onItemSelected refreshes only once
	 * the count passes 2.
	 */
	int countCheat = 0;
	
	/**
	 * Arguments are stored under "data", "data1" and "data2", and onCreateView reads them back as
	 * tree id, title and section.
	 */
	public static ExpenseListFragment createInstance(String idTree, String title, String section)
	{
		ExpenseListFragment fragment = new ExpenseListFragment();
		Bundle args = new Bundle();
		args.putString("data", idTree);
		args.putString("data1", title);
		args.putString("data2", section);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host activity must implement ExpenseListFragmentDelegate, otherwise this cast throws
		// ClassCastException.
		delegate = (ExpenseListFragmentDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.expense_list_layout,container, false);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.addFooterView(footer);
		// The load-more footer stays hidden until setModel sees a page that reports remaining
		// rows.
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(this);
		searchPart=view.findViewById(R.id.searchPart);
		idTree = getArguments().getString("data");
		section = getArguments().getString("data2");
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(getArguments().getString("data1"));
		// items and adapter are kept when the view is recreated, so the same list and its loaded
		// rows are reused.
		if (items == null)
		{
			items = new ArrayList<ExpenseListItemModel>(0);
		}
		if (adapter == null)
		{
			adapter = new ExpenseListAdapter(getActivity(), items);
		}
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					refresh();
					return true;
				}
				return false;
			}
		});
		spType = (Spinner) view.findViewById(R.id.spType);
		spSortType = (Spinner) view.findViewById(R.id.spSortType);
		spSort = (Spinner) view.findViewById(R.id.spSort);
		imgDelete = (ImageView) view.findViewById(R.id.img_delete);
		spSortType.setOnItemSelectedListener(this);
		spSort.setOnItemSelectedListener(this);
		imgDelete.setOnClickListener(this);
		adapter.setDelegate(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				// The size check skips the footer row: with 10 items the footer sits at position
				// 10, and 10 > 10 fails.
				if (items != null && items.size() > position)
				{
					TextView title = (TextView) view.findViewById(R.id.txt_title);
					title.setTypeface(null, Typeface.NORMAL);
					delegate.onClickViewDetail(idTree, items.get(position), section);
				}
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Search fields are set to empty strings before the first request, so page 1 goes out
		// without filters.
		resetSearch();
		//init listExpense
		sendRequestListExpense(1, C.ID_LIST_REQUEST);
	}
	
	private void sendRequestListExpense(int page, int requestCode)
	{
		HttpItem item = requestManager.getExpenseList(idTree, page, sorttype,sortby,keyword, requestCode,section);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	private void sendRequestListParticipant(String idDoc)
	{
		// Request code 129 routes the reply to the participant branch in onHttpCompleted and
		// onHandleResponse.
		HttpItem item = requestManager.getLinkInfoDetailItem(idDoc, "granter", 129);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	private void setModel()
	{
		// Rows are refilled in place rather than replacing items, which keeps the list instance
		// given to the adapter constructor; the footer follows hasRemain.
		if (listModel != null && listModel.getRows() != null)
		{
			if (listModel.hasRemain())
			{
				footer.setVisibility(View.VISIBLE);
				footer.setOnClickListener(this);
			}
			else
			{
				footer.setVisibility(View.GONE);
			}
			if (items != null)
			{
				items.clear();
				items.addAll(listModel.getRows());
			}
			else
			{
				items = listModel.getRows();
			}
			notifyDataChanged();
		}
	}
	
	private void onHandleResponse(final Message msg)
	{
		// A reply can arrive after the fragment is detached, and the message is then dropped
		// before getActivity is used.
		if (!isAdded())
		{
			return;
		}
		// Model and view updates run on the UI thread, whichever thread delivered the reply.
		getActivity().runOnUiThread(new Runnable() {
			public void run()
			{
				switch (msg.arg1)
				{
					case C.ID_LIST_REQUEST:
					{
						listModel = (ExpenseListModel) msg.obj;
						if (listModel.getSuccess())
						{
							setModel();
						}
						break;
					}
					case C.ID_ADD_MORE:
					{
						ExpenseListModel temp = (ExpenseListModel) msg.obj;
						if (temp.getSuccess())
						{
							// The page counter advances only after a successful load, so a failed
							// page is asked for again: on page 1, a failed reply keeps page 1 and
							// the next tap requests page 2 again.
							listModel.setPage(listModel.getPage() + 1);
							listModel.addMore(temp);
							setModel();
						}
						break;
					}
					case 129:
					{
						onRequestFinish();
						ParticipantListModel model = (ParticipantListModel) msg.obj;
						if (model != null)
						{
							if (model.isSuccess() && model.getRows() != null)
							{
								ParticipantListFragment participantListFrag = ParticipantListFragment.createInstance(model);
								participantListFrag.setStyle(DialogFragment.STYLE_NO_TITLE,0);
								participantListFrag.show(getActivity().getSupportFragmentManager(), "dialog");	
							}
							else
							{
								Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
							}
							
						}
						break;
					}
					case C.ID_DELETE_MULTIPLE:
					{
						CommonResponse response = (CommonResponse) msg.obj;
						if (response != null && response.isSuccess())
						{
							// On success the selected rows are removed locally instead of
							// reloading the list, and then the selection is emptied.
							List<ExpenseListItemModel> listTemp = adapter.getItemSelect();
							if (listTemp != null)
							{
								for (ExpenseListItemModel item : listTemp)
								{
									adapter.remove(item);
								}
							}
							listTemp.clear();
							adapter.setItemSelect(listTemp);
							notifyDataChanged();
						}
						else
						{
							Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
				// onRequestFinish runs after every branch, including request codes with no case.
				onRequestFinish();
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(View v){
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibOption:
			// Showing the search panel refreshes with its current filters. Hiding it does not
			// reload, so the old filters stay until the next refresh.
			if(searchPart.getVisibility()==View.VISIBLE){
				searchPart.setVisibility(View.GONE);
			}else {
				searchPart.setVisibility(View.VISIBLE);
				refresh();
			}
			break;
		case R.id.ibWrite:
			delegate.onMenuClickWriteFragment(idTree, null);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}
	
	private void resetSearch(){
		keyword="";
		sorttype="";
		sortby="";
		searchField="";
	}
	
	public void refresh(){
		if(searchPart.getVisibility()==View.VISIBLE){
			keyword=etSearch.getText().toString();
			// sortby and sorttype are taken from string arrays at the spinners' selected
			// positions, so each array's order has to match its spinner's entries.
			sortby=getResources().getStringArray(R.array.expense_search_values)[spSort.getSelectedItemPosition()];
			sorttype=getResources().getStringArray(R.array.expense_sort_by)[spSortType.getSelectedItemPosition()];
		}else {
			resetSearch();
		}
		if(adapter != null){
			// The selection is cleared before the reload, and page 1 under ID_LIST_REQUEST
			// replaces the whole list.
			adapter.resetAllItemSelected();
		}
		sendRequestListExpense(1,C.ID_LIST_REQUEST);
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] data)
	{
		// The body is decoded with the platform default charset; a request code with no case
		// leaves msg.obj null.
		String s = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		switch (requestCode)
		{
			case C.ID_LIST_REQUEST:
			case C.ID_ADD_MORE:
			{
				msg.obj = new Gson().fromJson(s, ExpenseListModel.class);
				break;
			}
			case 129:
			{
				msg.obj = new Gson().fromJson(s, ParticipantListModel.class);
				break;
			}
			case C.ID_DELETE_MULTIPLE:
			{
				msg.obj = new Gson().fromJson(s, CommonResponse.class);
				break;
			}
			default:
				break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem request)
	{
		Message msg = Message.obtain();
		// Every failure is reported as C.NETWORK_ERROR; the request code is not passed on.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
	
	public interface ExpenseListFragmentDelegate
	{
		public void onClickViewDetail(String idTree, ExpenseListItemModel itemListModel, String section);

		public void onMenuClickWriteFragment(String idTree, String expenseId);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.buttonMore:
			{
				// The next page is requested; the page is advanced once it loads. listModel is
				// non-null here because the footer only becomes visible after setModel has run.
				sendRequestListExpense(listModel.getPage() + 1, C.ID_ADD_MORE);
				break;
			}
			case R.id.img_delete:
			{
				// The confirm dialog is created with the delete request code C.ID_DELETE_MULTIPLE.
				ConfirmDialog dialog = ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, C.ID_DELETE_MULTIPLE, null);
				dialog.show(getActivity().getSupportFragmentManager(), "dialog");
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		switch (parent.getId())
		{
			case R.id.spSortType:
			case R.id.spSort:
				countCheat++;
				if(countCheat > 2){
					refresh();
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.task_list_options_menu;
	}

	public void sendDeleteSelectItem()
	{
		// Sends the adapter's current selection in one delete request, whose reply is handled
		// under C.ID_DELETE_MULTIPLE.
		HttpItem linkDelete = requestManager.getLinkDeleteItem(adapter.getItemSelect(), C.ID_DELETE_MULTIPLE);
		linkDelete.setDelegate(this);
		sendRequest(linkDelete, true);
	}

	private void notifyDataChanged()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		// Every list change hides the delete icon; onSelectItem can show it again.
		imgDelete.setVisibility(View.GONE);
	}
	
	@Override
	public void onGetParticipant(String idDoc)
	{
		sendRequestListParticipant(idDoc);
	}

	@Override
	public void onSelectItem(int countSelect)
	{
		// countSelect is passed straight to setVisibility as the visibility value.
		imgDelete.setVisibility(countSelect);
	}
}
