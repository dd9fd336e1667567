/*
 * Shows the address book folder tree in a titleless dialog and reports the tapped folder to the
 * host activity. onActivityCreated calls refresh, which sends the settingTree request with this
 * dialog as delegate. onHttpCompleted parses the JSON reply, puts a local "my address" entry
 * first, and passes the result to onHandleResponse. onHandleResponse installs the tree on the UI
 * thread through setModel and ends the busy state. A row tap is ignored while canInteract is
 * false; otherwise it goes to onItemDialogClick and the dialog closes.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseDialogFragment;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeModel;
import com.Miraria.GlobalGroupware.contact.view.SettingTreeDialogAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class SettingTreeDialog extends BaseDialogFragment implements IHttpManagerDelegate
{

	private static final String TAG = "SettingTreeDialog";
	private ListView listView;
	private SettingTreeDialogAdapter adapter;
	private SettingTreeModel model;
	private SettingTreeDialogDelegate delegate;
	private RequestManager requestManager;

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The host activity must implement SettingTreeDialogDelegate or the cast fails. The
		// RequestManager is created here, so refresh works only after attach.
		delegate = (SettingTreeDialogDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the window's content is set, which is why it is called
		// here straight after the dialog is created.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(View item) 
	{
		switch (item.getId()) 
		{
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			this.refresh();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Nullable
    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.contact_tree_layout, container, false);
		listView = (ListView)root.findViewById(R.id.listView);
		return root;
	}

    @Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Reloads the tree every time, with no reuse of an earlier model.
		this.refresh();
	}

	public void refresh()
	{
		HttpItem item = requestManager.settingTree();
		item.setDelegate(this);
		sendRequest(item);
	}

	/**
	 * A null model is stored, but the current adapter and click listener are left in place.
	 */
	private void setModel(SettingTreeModel model)
	{
		this.model = model;
		if (model == null)
			return;

		adapter = new SettingTreeDialogAdapter(getActivity(), model.getData());
		listView.setAdapter(adapter);
		// The listener captures this model, and each setModel installs a new listener, so a
		// position always indexes the same list the adapter shows.
		final SettingTreeModel currentModel = model;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (!SettingTreeDialog.this.getSendRequestable().canInteract())
					return;
				SettingTreeItemModel item = currentModel.getData().get(position);
				delegate.onItemDialogClick(item);
				SettingTreeDialog.this.dismiss();
			}
		});
	}

    //region Override
    @Override
    public int getMyOptionMenuId() {
        return R.layout.options_menu_calendar_tree;
    }
    //endregion
    @Override
    public void onDetach() {
        super.onDetach();
        // Calls onRequestFinish on detach as well as after each response.
        this.onRequestFinish();
    }

	private void onHandleResponse(final Message msg)
	{
		// A response that arrives after the dialog is detached is dropped, because getActivity
		// would then be null.
		if(!isAdded())
		{
			return;
		}

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only ID_REQUEST_TREE installs a model, but onRequestFinish runs for every
				// request code.
				if(msg.arg1 == C.ID_REQUEST_TREE)
				{
					SettingTreeModel setting = (SettingTreeModel)msg.obj;
					setModel(setting);
				}

				SettingTreeDialog.this.getSendRequestable().onRequestFinish();
			}
		});
	}

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data)
	{
		// Decodes the body with the platform default charset.
		String result = new String(data);

		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		if(requestCode == C.ID_REQUEST_TREE || requestCode == C.ID_REFRESH_TREE)
		{
			Gson gson = new Gson();
			SettingTreeModel setting = gson.fromJson(result, SettingTreeModel.class);

			if(setting != null && setting.getRows() != null)
			{
				// The extra entry has its name, text and title set to the same localized string,
				// so a server list of 3 rows becomes 4 rows with this entry at position 0. A null
				// result or null rows skips the insert.
				SettingTreeItemModel allAddress = new SettingTreeItemModel();
				allAddress.setName(getString(R.string.addrbook_my_address));
				allAddress.setText(getString(R.string.addrbook_my_address));
				allAddress.setTitle(getString(R.string.addrbook_my_address));
				//add on top of list
				setting.getRows().add(0, allAddress);
			}

			msg.obj = setting;
		}

		onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem item) 
	{
		// Any HTTP error goes to the base class handler with no detail.
		onHandleRequestError(null);
	}

	public interface SettingTreeDialogDelegate
	{
		void onItemDialogClick(SettingTreeItemModel folder);
	}
}
