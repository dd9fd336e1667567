/*
 * Shows the mailbox folder tree in a list, loading it with RequestManager.mailBox under a request
 * type id. onHttpCompleted parses the reply into a MailBoxModel with Gson, and onHandleResponse
 * applies it on the UI thread by building a new adapter. Folder taps, and the first folder after
 * the initial load, go to the host activity, which must implement MailTreeDelegate. A websocket
 * count update feeds the current model back to the adapter.
 */
package com.Miraria.GlobalGroupware.mail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.BaseFragmentVer2;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.models.MailBoxItemModel;
import com.Miraria.GlobalGroupware.mail.models.MailBoxModel;
import com.Miraria.GlobalGroupware.mail.views.MailTreeAdapter;
import com.google.gson.Gson;

public class MailTreeFragment extends BaseFragmentVer2 implements IHttpManagerDelegate
{
	private static final String TAG = "MailTreeFragment";
	/**
	 * The delegate gets the whole tree along with the folder that was tapped.
	 */
	public static interface MailTreeDelegate
	{
		void onTreeItemClick(MailBoxModel tree, MailBoxItemModel item);
	}
	
	private ListView listView;
	private MailBoxModel model;
	private MailTreeAdapter adapter;
	private RequestManager requestManager;
	private MailTreeDelegate delegate;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// A host activity that does not implement MailTreeDelegate fails here with a
		// ClassCastException.
		delegate = (MailTreeDelegate) activity;
		requestManager = new RequestManager(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate onCreate onCreate");
	}
	
	@Override
	public void onPrepareMyOptionsMenu(ViewGroup v)
	{
		super.onPrepareMyOptionsMenu(v);
	}
	
	@Override
	public boolean onOptionsItemSelected(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		}
		return super.onOptionsItemSelected(v);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View ret = inflater.inflate(R.layout.mail_tree_layout, container, false);
		listView = (ListView) ret.findViewById(R.id.listView);
		return ret;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// The model field outlives the view, so a recreated view reuses the kept tree without a
		// request.
		if (model == null)
		{
			// The initial load also selects the first folder; a refresh does not.
			sendRequest(C.ID_REQUEST_TREE);
		}
		else
		{
			setModel(model);
		}
    }
	
	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.circular_tree_options_menu;
	}
	
	public void refresh()
	{
		sendRequest(C.ID_REFRESH_TREE);
	}
	
	private void sendRequest(int type)
	{
		// The type id comes back in onHttpCompleted and onHandleResponse, where it picks the
		// handling branch.
		final HttpItem httpItem = requestManager.mailBox(type);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}
	
	/**
	 * set the model data
	 * @param model
	 */
	private void setModel(final MailBoxModel model) {
		// A null tree is ignored, so the old list stays. Each call creates a new adapter, and the
		// click listener captures this model, not the field.
		if(model == null) {
			return;
		}
		this.model = model;
		this.adapter = new MailTreeAdapter(this.getActivity());
		listView.setAdapter(adapter);
		if(adapter != null)
		{			
			adapter.setDataMailTree(model);
		}

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				final MailBoxItemModel item = (MailBoxItemModel) adapter.getItemAtPosition(position);
				delegate.onTreeItemClick(model, item);
			}
		});
		
	}
	
	
	
	private void onHandleResponse(final Message msg)
	{			
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
			        switch (msg.arg1) {
			        case C.ID_REQUEST_TREE:
						// Only this initial-load branch reports a folder, the first one, and only
						// when the tree is non-empty.
						model = (MailBoxModel) msg.obj;
						MailTreeFragment.this.setModel(model);
						getSendRequestable().onRequestFinish();
			            
			            if(model != null && model.getSize() > 0) {
			            	delegate.onTreeItemClick(model, model.get(0));
			            }
			            break;
			        case C.ID_REFRESH_TREE:
						// This local shadows the field, but setModel still stores the new tree in
						// the field.
						final MailBoxModel model = (MailBoxModel) msg.obj;
						MailTreeFragment.this.setModel(model);
						getSendRequestable().onRequestFinish();
			            break;
			        default:
			            break;
			       
			        }	
				}
			});
	}

	@Override
	public void onHttpCompleted(int type, final IRequestItem httpItem, final byte[] result)
	{
		String str = new String(result);
		Message msg = Message.obtain();
		Log.v("VKD", str);
		msg.arg1 = type;		
		msg.obj = null;	
		switch (type)
		{
			case C.ID_REQUEST_TREE:
			case C.ID_REFRESH_TREE:
				// Other types leave obj null, and onHandleResponse ignores them.
				msg.obj = (new Gson()).fromJson(str, MailBoxModel.class);
				break;
		}
		onHandleResponse(msg);
	
	}
	@Override
	public void onHttpError(int type, final IRequestItem httpItem)
	{
		onHandleRequestError(null);
	}
	
	@Override
	protected void onUpdateCountNumberWebSocket()
	{
			Log.v(TAG, "onUpdateCountNumberWebSocket");
			// Re-feeds the same model so updated counts are redrawn; before the first load there
			// is no adapter and nothing happens.
			if (adapter != null)
			{
				adapter.setDataMailTree(model);
			}
	}
}
