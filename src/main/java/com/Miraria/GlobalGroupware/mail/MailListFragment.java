/*
 * Shows one mail folder's messages in a swipe-to-dismiss list, with a search and sort bar, an edit
 * mode with checkboxes, and a quick-action menu for delete, move and spam on the checked mails.
 * Each request is built by RequestManager with a type id; onHttpCompleted parses the reply with
 * Gson according to that id, puts the id in Message.arg1, and onHandleResponse dispatches on the
 * UI thread. List replies replace or extend the model and adapter, while bulk actions report
 * success to the host activity through MailListDelegate.onMailListCompleted. The host activity
 * must implement MailListDelegate, and views are bound in onCreateView before onActivityCreated
 * creates the adapter and sends the first load.
 */
package com.Miraria.GlobalGroupware.mail;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;
import com.Miraria.GlobalGroupware.mail.models.MailListModel;
import com.Miraria.GlobalGroupware.mail.models.MailListRequestData;
import com.Miraria.GlobalGroupware.mail.views.MailListAdapter;
import com.Miraria.GlobalGroupware.model.IntCommonResponse;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;
import java.util.List;

public class MailListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, QuickAction.OnActionItemClickListener, AdapterView.OnItemSelectedListener, IHttpManagerDelegate
{
	/**
	 * Implemented by the host activity, which onAttach casts to this type, so an activity that
	 * does not implement it fails with a ClassCastException when the fragment attaches.
	 */
	public interface MailListDelegate {
		void onItemClicked(int position, MailListItemModel model);
		
		void onMoveTofolder(List<MailListItemModel> list, String from);

		void onMailListCompleted();

	}
	

    private static final String TAG = "MailListFragment";
	private TextView tvTitle;
    private ToggleButton tbEdit;
    private View btAdd;
    private EnhancedListView listView;
    private MailListAdapter adapter;
    private MailListModel model;
    private MailListRequestData requestData;
    private MailListDelegate delegate;
    private View footer;
    /**
     * Folder key taken from the "data" argument; getRequestData compares it to "Receive" and
     * onClick compares it to "Spam".
     */
    private String key;  
    private View searchPart;
    private EditText etSearch;
    private Spinner spType, spSort, spSortType;
    private RequestManager requestManager;
    /**
     * The key goes under "data" and the title under "data1". onCreateView reads the title, while
     * onActivityCreated, moveToFolder and onItemsAction read "data".
     */
    public static MailListFragment createInstance(String key, String title) {
		MailListFragment fragment = new MailListFragment();
		Bundle arguments = new Bundle();
        arguments.putString("data", key);
        arguments.putString("data1", title);
        fragment.setArguments(arguments);
		return fragment;
	}
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Both fields come from the activity here, before any view or request callback uses them.
    	requestManager = new RequestManager(activity);
    	delegate = (MailListDelegate) activity;    	
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	delegate = null;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.mail_list_layout, null);		
		tvTitle = (TextView) ret.findViewById(R.id.tvTitle);
		tvTitle.setText(getArguments().getString("data1"));
		tbEdit = (ToggleButton) ret.findViewById(R.id.tbEdit);
		tbEdit.setOnCheckedChangeListener(this);
		btAdd = ret.findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		
		listView = (EnhancedListView) ret.findViewById(R.id.listView);
		// The footer is attached to the list only while the model reports remaining mail (see
		// addFooter), and its clicks are routed to onClick.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		listView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
			
			@Override
			public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
				MailListItemModel item = (MailListItemModel) adapter.getItem(position);
				adapter.remove(position);
				return new Undo(item, position);
			}
		});
		listView.setAbsoluteDelete(new EnhancedListView.OnAbsoluteDelete() {

			@Override
			public void onObsoluteDelete(List<EnhancedListView.Undoable> items) {
				if(items != null) {
					List<MailListItemModel> dataItems = new ArrayList<MailListItemModel>(items.size());
					for(EnhancedListView.Undoable undo : items) {
						dataItems.add(((MailListItemModel)undo.getData()));
					}
					onDelete(dataItems);
				}
			}

			@Override
			public void onUnDelete(List<EnhancedListView.Undoable> items) {
				// The unchecked cast relies on every Undoable coming from onDismiss above, which
				// always creates an Undo. Items are reinserted at their recorded positions in list
				// order.
				for(Undo undo : (List<Undo>)(List)items) {
					adapter.insert(undo.pos, (MailListItemModel) undo.getData());
				}
			}
			
		});
		listView.setUndoStyle(EnhancedListView.UndoStyle.MULTILEVEL_POPUP);
        /*
         * Enable swiping to dismiss.
         */
        listView.enableSwipeToDismiss();

	    /*
	     * Set the swipe direction.
	     */
        listView.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);
        /*
         * Set the layout id of the actual row items.
         */
        listView.setSwipingLayout(R.id.rlItem);	
		listView.setOnItemClickListener(this);
		searchPart = ret.findViewById(R.id.searchPart);
		etSearch = (EditText) ret.findViewById(R.id.etSearch);
		// The keyboard's search action reloads from the first item using the current search
		// fields. Other actions return false so the default handling still runs.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					refresh();
					return true;
				}
				return false;
			}
		});
		spType = (Spinner) ret.findViewById(R.id.spType);
		spSort = (Spinner) ret.findViewById(R.id.spSort);
		spSortType = (Spinner) ret.findViewById(R.id.spSortType);
		spSort = (Spinner) ret.findViewById(R.id.spSort);

		// Spinners report a selection when first laid out. With two spinners listening, the first
		// two calls are those initial ones, and onItemSelected skips them by this counter.
		selectedCount = 0;
		spSortType.setOnItemSelectedListener(this);
		spSort.setOnItemSelectedListener(this);
		return ret;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		key = getArguments().getString("data");
		requestData = new MailListRequestData();
		adapter = new MailListAdapter(getActivity(), null);
		listView.setAdapter(adapter);
		// The model field outlives the fragment's view, so a recreated view shows the kept data
		// without a new request.
		if(model == null) {
			// The request type comes back as msg.arg1 in onHandleResponse.
			this.sendRequestMailList(C.ID_LIST_REQUEST);			
		} else {
			setModel(model);
		}
	}
	
	/**
	 * handle the incoming data of a load more action 
	 * @param model
	 */
	public void setModelForLoadmore(MailListModel model) {
		// With no model yet, the page is adopted as the model. Otherwise it is appended, and the
		// adapter is given the combined list.
		if(this.model == null) {
			this.model = model;
		} else {
			this.model.addMore(model);
		}
		adapter.setDataList(this.model.getMaillist());
		notifyModelHasChanged();
	}
	
	/**
	 * set the internal model data, resetting the old data  
	 * @param model
	 */
	public void setModel(MailListModel model) {
		// A null model is ignored, so the list keeps showing the previous data.
		if(model == null) {
			return;
		}
		this.model = model;
		adapter.setDataList(this.model.getMaillist());
		notifyModelHasChanged();
	}
	
	/**
	 * reload the list from the server 
	 */
	public void refresh() {
		// Resetting start to 0 makes the request fetch from the first mail. loadMore does not set
		// start itself; onClick sets it to the current list size first.
		requestData.setStart(0);
		this.sendRequestMailList(C.ID_LIST_REQUEST);
	}
	
	/**
	 * load the next part of the list 
	 */
	public void loadMore() {
		this.sendRequestMailList(C.ID_ADD_MORE);
	}
	
	/**
	 * get selected items
	 * @return List<MailListItemModel> selected items in this fragment (checkbox be checked)
	 */
	public List<MailListItemModel> getCheckedItems() {
		return adapter.getCheckedItems();
	}
	
	/**
	 * Unlike setModelForLoadmore, this gives no new list to the adapter and does not leave edit
	 * mode.
	 */
	public void addMore(MailListModel model) {
		this.model.addMore(model);
		if(this.model.hasRemain()) {
			addFooter();
		} else {
			hideFooter();
		}
		adapter.notifyDataSetChanged();
	}
	
	public void setTitle(String title) {
		if(tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public MailListDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(MailListDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * run action move to other folder
	 * @param to
	 */
	public void moveToFolder(String to) {
		// The source folder is the "data" argument and the destination is the given folder; the
		// reply is handled under ID_MOVE_FOLDER in onHandleResponse.
		List<MailListItemModel> items = adapter.getCheckedItems();
		// With nothing checked, no request is sent.
		if(items.size() > 0) {
			int id = C.ID_MOVE_FOLDER;
			HttpItem httpItem =  requestManager.moveToFolder(getArguments().getString("data"), to, items, id);
			httpItem.setDelegate(this);
			sendRequest(httpItem);
		}
	}
	
	/**
	 * delete the given items
	 */
	public void onDelete(List<MailListItemModel> items) {
		// Called both for swipe-dismissed items and for the quick-action delete; the reply is
		// handled under ID_DELETE_MULTIPLE.
		int id = C.ID_DELETE_MULTIPLE;
		HttpItem httpItem =  requestManager.delete(items, id);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	private void notifyModelHasChanged() {
		// Unchecking tbEdit, if it was checked, fires onCheckedChanged, which clears the checks
		// and hides the checkboxes and btAdd, so every model load leaves edit mode.
		tbEdit.setChecked(false);
		if (model != null) {
			if (model != null && model.getMaillist() != null) {
				listView.setSelection(model.getLastPosition());
			}
		}
		// The footer ("more" row) is shown only while the server reports remaining mail.
		if (model.hasRemain()) {
			addFooter();
		} else {
			hideFooter();
		}
		adapter.notifyDataSetChanged();
	}
	
	private MailListRequestData getRequestData() {
		// Search criteria are sent only while the search bar is visible; otherwise the request
		// data is reset instead. Each spinner's position indexes a parallel resource array, so
		// spSort at position 1 sends mail_sort_values[1]. For searchbox, a key of "Receive" (in
		// any case) is sent as is, and any other folder sends "all".
		if (searchPart.getVisibility() == View.VISIBLE) {
			requestData.setKeyword(etSearch.getText().toString());
			requestData.setSearchfild(getResources().getStringArray(R.array.mail_search_values)[spType.getSelectedItemPosition()]);
			requestData.setMailsort(getResources().getStringArray(R.array.mail_sort_values)[spSort.getSelectedItemPosition()]);
			requestData.setSortkind(getResources().getStringArray(R.array.mail_sort_type_values)[spSortType.getSelectedItemPosition()]);
			requestData.setSearchbox(key.equalsIgnoreCase("Receive") ? key : "all");
		} else {
			requestData.reset();
		}
		return requestData;
	}
	
	/**
	 * pos is the quick-action id. Move hands the choice of target
	 * folder to the activity. Spam reuses its id as the request type.
	 */
	private void onItemsAction(List<MailListItemModel> items, int pos) {
		switch (pos) {
		case C.ID_DELETE_MULTIPLE:
			onDelete(items);
			break;
		case C.ID_MOVE_FOLDER:
			delegate.onMoveTofolder(items, getArguments().getString("data"));
			break;			
		case C.ID_MOVE_SPAM:
		{
			HttpItem httpItem = requestManager.moveMulSpam(items, getArguments().getString("data"), pos);
			httpItem.setDelegate(this);
			sendRequest(httpItem);
		}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * The type travels with the request and comes back in onHttpCompleted, where it selects how
	 * the reply is parsed.
	 */
	private void sendRequestMailList(int type) {
		HttpItem httpItem = requestManager.mailList(getRequestData(), key, type);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}
    
    private void onHandleResponse(final Message msg) {
    	// Replies that arrive after the fragment has been removed are dropped, since getActivity
    	// would then return null.
    	if (!this.isAdded()) {
			return;
		}
    	getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MailListModel listModel;
		        // List replies replace the model (ID_LIST_REQUEST) or append to it (ID_ADD_MORE).
		        // Bulk actions with success == 1 notify the delegate; a null or failed reply shows
		        // an error toast instead.
		        switch (msg.arg1) {
		        case C.ID_LIST_REQUEST:
					listModel = (MailListModel) msg.obj;
	        		setModel(listModel);              
					getSendRequestable().onRequestFinish();
		            break;
		        case C.ID_ADD_MORE:	            
					listModel = (MailListModel) msg.obj;		        	
	        		setModelForLoadmore(listModel);
					getSendRequestable().onRequestFinish();		            
		            break;

		        case C.ID_DELETE_MULTIPLE:
		        	IntCommonResponse result0 = (IntCommonResponse) msg.obj;
					if(result0 != null && result0.getSuccess() == 1) {			            
						if(delegate != null) {
	        				delegate.onMailListCompleted();
						}
					} else {
						Toast.makeText(getActivity(), R.string.email_delete_error, Toast.LENGTH_LONG).show();
						getSendRequestable().onRequestFinish();
					}
		            break;
		        case C.ID_MOVE_FOLDER:
		        	IntCommonResponse result = (IntCommonResponse) msg.obj;
					if(result != null && result.getSuccess() == 1) {			            
						if(delegate != null) {
	        				delegate.onMailListCompleted();
						}
					} else {
						Toast.makeText(getActivity(), R.string.mail_move_error, Toast.LENGTH_LONG).show();
						getSendRequestable().onRequestFinish();
					}
		            break;
		        case C.ID_MOVE_SPAM:
		        	IntCommonResponse result1 = (IntCommonResponse) msg.obj;
		        	if(result1 != null && result1.getSuccess() == 1) {			            
		        		if(delegate != null) {
		        			delegate.onMailListCompleted();
		        		}
		        	} else {
		        		Toast.makeText(getActivity(), R.string.mail_move_spam_error, Toast.LENGTH_LONG).show();
		        		getSendRequestable().onRequestFinish();
		        	}
		            break;
		        default:
		            break;
		        
		        }
		        // Runs after the switch for every type, including types no case handles.
		        onRequestFinish();				
			}
		});
    }
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The counter is shared by both spinners, so after the two initial calls, any change on
		// either one reloads the list from the start.
		if(selectedCount > 1) {
			switch (parent.getId()) {
			case R.id.spSort:
				listView.discardUndo();
				refresh();
				break;
			case R.id.spSortType:
				listView.discardUndo();
				refresh();				
				break;

			default:
				break;
			}
		}
		selectedCount++;
	}
	/**
	 * Also reset to 0 in onCreateView, so each new view skips its own initial spinner calls.
	 */
	private int selectedCount = 0; 
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	@Override
	public boolean onOptionsItemSelected(View v) {
		Log.v(TAG, "" + v.getId());
		switch (v.getId())
		{
			case R.id.ibBack:
			case R.id.ibBox:
			{
				/*
				 * Remove all pending deletions silently.
				 */
				listView.discardUndo();

				getActivity().onBackPressed();
			}
				break;
			case R.id.ibRefresh:
			{
				/*
				 * Remove all pending deletions silently.
				 */
				listView.discardUndo();

				// refresh builds and sends the request before the search text is cleared, so a
				// visible search bar still sends its old keyword on this reload.
				requestData.setStart(0);
				refresh();
				etSearch.setText(null);
			}
				break;
			case R.id.ibOption:
			{
				/*
				 * Remove all pending deletions silently.
				 */
				listView.discardUndo();

				// This visibility decides, in getRequestData, whether search and sort criteria go
				// with the next request.
				if(searchPart.getVisibility() == View.VISIBLE)
				{
					searchPart.setVisibility(View.GONE);
				}
				else
				{
					searchPart.setVisibility(View.VISIBLE);
				}
			}
				break;
		}
		return super.onOptionsItemSelected(v);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.tbEdit) {
			// Leaving edit mode clears every check mark in the model; entering it keeps any
			// existing checks.
			if(!isChecked && this.model != null) {
				this.model.resetChecked(false);
			}
			adapter.setShowCheckBox(isChecked);
			btAdd.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap does nothing here. Otherwise the item at the same position in the
		// model's list is passed to the delegate.
		final MailListItemModel item = model.getMaillist().get(position);		
		if(adapter.isShowCheckBox()) {
		} else if(delegate != null) {
			delegate.onItemClicked(position, item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btAdd:
			/*
			 * Remove all pending deletions silently.
			 */
			listView.discardUndo();
			// Each action id is the request type that onItemsAction dispatches on.
			QuickAction quickAction = new QuickAction(getActivity(), 1);
			// The action ids must match the cases in onItemsAction.
			int id = C.ID_DELETE_MULTIPLE;
			quickAction.addActionItem(new ActionItem(id, getString(R.string.delete_label), null));
			id = C.ID_MOVE_FOLDER;
			quickAction.addActionItem(new ActionItem(id, getString(R.string.mail_move_to_folder), null));
			// Inside the Spam folder the third action reads as "not spam", but it still sends
			// ID_MOVE_SPAM.
			int idres = "Spam".equals(key) ? R.string.mail_not_spam : R.string.mail_move_to_spam;
			id = C.ID_MOVE_SPAM;
			quickAction.addActionItem(new ActionItem(id, getString(idres), null));
			quickAction.show(v);
			quickAction.setOnActionItemClickListener(this);
			break;
		case R.id.buttonMore:
			if (delegate != null) {
				if(this.model != null && this.model.getMaillist() != null) {
					// The next page starts after the mails already loaded. For example, with 20
					// mails shown, start becomes 20. With no delegate, nothing is loaded.
					requestData.setStart(this.model.getMaillist().size());
				}
				this.loadMore();
			}
			break;			
		default:
			break;
		}
	}
	
	@Override
	public void onHttpCompleted(int type, IRequestItem httpItem, byte[] result) {
		Gson gson = new Gson();
		MailListModel listModel;
		// Decoded with the platform default charset.
		String data = new String(result);
		Log.v("VKD", data);
		Message message = Message.obtain();
		message.arg1 = type;
		IntCommonResponse jsonResult;
		switch (type) {
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			listModel = gson.fromJson(data, MailListModel.class);
			message.obj = listModel;
			onHandleResponse(message);
			break;
		case C.ID_DELETE_MULTIPLE:
		case C.ID_MOVE_FOLDER:
		case C.ID_MOVE_SPAM:
		// These three types and ID_MOVE_CLOUD are parsed, but onHandleResponse has no case for
		// them, so only onRequestFinish runs.
		case C.ID_MULTY_MOVE_FOLDER:
		case C.ID_MULTY_MOVE_SPAM:
		case C.ID_MOVE_CLOUD:
			jsonResult = null;
			// skip anything before the JSON object
			int jsonStart = data.indexOf('{');
			if (data.trim().length() > 0 && jsonStart >= 0) {
				jsonResult = gson.fromJson(data.substring(jsonStart), IntCommonResponse.class) ;
			}
			message.obj = jsonResult;
			onHandleResponse(message);
			break;
		default:
			onHandleResponse(message);
			break;
		}
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		// Warns when no mail is checked or no delegate is attached; otherwise the checked items
		// are read again and passed on with the chosen action id.
		if(delegate == null || getCheckedItems().size() == 0) {
			Toast.makeText(getActivity(), R.string.missing_selected_item_warning, Toast.LENGTH_LONG).show();
		} else {
			onItemsAction(adapter.getCheckedItems(), actionId);	
		}
	}

	@Override
	public void onHttpError(int type, IRequestItem httpItem) {		
		// Errors for every request type go to the same handler.
		onHandleRequestError(null);
	}
	
	private void addFooter() {
		if(footer == null) {
			return;
		}
		// Failures are only logged, so the list keeps working without the footer.
		try{
			// The list's footer count shows it is already attached, which keeps it from being
			// added twice.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footer);
				footer.setOnClickListener(this);
			}
		} catch(Exception e) {
			Log.v(TAG, "addFooter failed: " + e);
		}
	}

	private void hideFooter() {
		if(footer == null) {
			return;
		}
		try{
			// Removes the footer whenever the list has any footer at all.
			if(listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footer);
			}
		} catch(Exception e) {
			Log.v(TAG, "hideFooter failed: " + e);
		}
	}
	
	
	/**
	 * Records a dismissed mail and its adapter position. undo() reinserts that single item, while
	 * onUnDelete reinserts a whole batch.
	 */
	class Undo extends EnhancedListView.Undoable {
	        public int pos;
	        private MailListItemModel data;

	        public Undo(MailListItemModel data, int pos) {
	                this.data = data;
	                this.pos = pos;

	        }

	        @Override
	        public Object getData() {
	                return this.data;
	        }

	        @Override
	        public void undo() {
	                adapter.insert(pos, this.data);
	        }
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.mail_list_option;
	}
}
