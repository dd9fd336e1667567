/*
 * Shows a task tree as a list and keeps it in sync with the server. When the activity is created
 * with no items loaded, it requests the tree over HTTP. The response is parsed on the callback
 * thread, then handed to the UI thread, which refills the item list in place and notifies the
 * adapter. Item clicks and option buttons are forwarded to the host activity through
 * TaskTreeDelegate. The item list is shared with the adapter, so it must be mutated rather than
 * replaced while the view exists.
 */
package com.Miraria.GlobalGroupware.task.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.task.RequestManager;
import com.Miraria.GlobalGroupware.task.adapter.TaskTreeAdapter;
import com.Miraria.GlobalGroupware.task.models.DiaryWriteModel;
import com.Miraria.GlobalGroupware.task.models.TaskTreeItemModel;
import com.Miraria.GlobalGroupware.task.models.TaskTreeModel;

import java.util.ArrayList;
import java.util.List;

public class TaskTreeFragment extends BaseFragment implements IHttpManagerDelegate{
	
	/**
	 * The host activity must implement this, because onAttach casts the activity to it.
	 */
	public interface TaskTreeDelegate {

		void onTreeItemClick(TaskTreeItemModel item);
		
		void onCreateWriteWorkDiary(DiaryWriteModel writeModel);
		
		void onCreateWriteTaskReport();
	}
	
	private ListView listView;
	
	private TaskTreeAdapter taskTreeAdapter;
	
	private List<TaskTreeItemModel> items;
	
	private RequestManager requestManager;
	
	private TaskTreeDelegate taskDelegate;
	
	public TaskTreeFragment() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement TaskTreeDelegate.
		taskDelegate = (TaskTreeDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.task_tree_layout, container, false);
		listView = (ListView) root.findViewById(R.id.listView);	
		listView.setDivider(null);
		
		// items outlives view recreation, so a rebuilt view keeps already loaded rows and the
		// adapter wraps that same list object.
		if(items == null) {
			items = new ArrayList<TaskTreeItemModel>(0);
		}
		taskTreeAdapter = new TaskTreeAdapter(getActivity(), items);
		listView.setAdapter(taskTreeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores positions past the end of the list, for example a click arriving while
				// the list is being refilled.
				if(items != null && items.size() > position) {
					TaskTreeItemModel selectedItem = items.get(position);
					taskDelegate.onTreeItemClick(selectedItem);
				}
			}
			
		});
		
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetches only when nothing is loaded, so a recreated view with data skips the request.
		if(items == null || items.size() < 1) {
			sendRequestTaskList();
		}
	}
	
	@Override
	public int getMyOptionMenuId() {
		return R.layout.task_tree_options;
	}

	
	@Override
	public boolean onOptionsItemSelected(final View view) {
		switch(view.getId()) {
		case R.id.task_back:
			getActivity().onBackPressed();
			break;
		case R.id.task_refresh:
			refresh();
			break;
		case R.id.task_write_diary:
			// Passes null as the diary model.
			taskDelegate.onCreateWriteWorkDiary(null);
			break;
		case R.id.task_write_report:
			taskDelegate.onCreateWriteTaskReport();
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	
	public void refresh(){
		sendRequestTaskList();
	}
	
	private void onHandleResponse(final Message msg) {
		// The response can arrive after the fragment is detached, when getActivity() would return
		// null.
		if(!isAdded()){
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch(msg.arg1) {
					// task list tree loaded
					case C.ID_REQUEST_TREE: {
						TaskTreeModel taskListModel = (TaskTreeModel)msg.obj;
						initTree(taskListModel);
					}
					break;
					// reload the tree after this request
					case C.ID_REFRESH_TREE: {
						refresh();
					}
					break;
				}
				// Runs after every tag, including ones the switch does not handle, so the base
				// request state always finishes.
				getSendRequestable().onRequestFinish();
			}
		});
	}
	
	
	private void initTree(TaskTreeModel model) {
		if(model == null) return;
		// Refills in place because the adapter holds this exact list; assigning a new list would
		// leave the adapter showing the old rows.
		if(items != null) {
			items.clear();
			items.addAll(model.getData());
		} else {
			// Reached only before onCreateView ran, so the adapter created there picks up the
			// model's list.
			items = model.getData();
		}
		notifyDataChanged();
	}
	
	private void notifyDataChanged(){
		if(taskTreeAdapter != null){
			taskTreeAdapter.notifyDataSetChanged();
		}
	}
	
	private void sendRequestTaskList() {
		HttpItem requestItem = requestManager.getTaskListTree();
		requestItem.setDelegate(this);
		sendRequest(requestItem, true);
	}

	@Override
	public void onHttpCompleted(int tag, IRequestItem item, byte[] data) {
		// Decodes the bytes with the platform default charset.
		String strData = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = tag;
		// Only ID_REQUEST_TREE gets a parsed model; other tags, such as ID_REFRESH_TREE, pass a
		// message with a null obj to onHandleResponse.
		switch(tag) {
			// task list tree response
			case C.ID_REQUEST_TREE: {
				TaskTreeModel taskListModel = new TaskTreeModel(strData);
				msg.obj = taskListModel;
			}
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestTag, IRequestItem item) {
		// Errors carry no detail here and go to the base handler with null.
		onHandleRequestError(null);
	}

}
