/*
 * Shows the address book folder tree as a settings screen whose add, edit and delete actions go to
 * the host activity. The tree is loaded by refresh unless a model is already held from an earlier
 * view. onHttpCompleted parses it with a local "my address" entry placed first, and
 * onHandleResponse installs it on the UI thread. Delete sends request code 165. A successful reply
 * reloads the tree, so the busy state lasts until that reload's response. A failed reply ends the
 * busy state and shows the server message.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeModel;
import com.Miraria.GlobalGroupware.contact.view.ContactSettingTreeAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

public class SettingTreeFragment extends BaseFragment implements IHttpManagerDelegate
{

    private static final String TAG = "SettingTreeFragment";
    private ListView listView;
    private ContactSettingTreeAdapter adapter;
    private SettingTreeModel model;
    private RequestManager requestManager;
    private TreeSettingDelegate delegate;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host activity must implement TreeSettingDelegate. It receives row taps and the add
        // button, and the adapter also gets it.
        delegate = (TreeSettingDelegate) activity;
        requestManager = new RequestManager(activity);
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
            // With no break, this case runs on into default, which only breaks.
            case R.id.ibAdd:
                if (delegate != null)
                    delegate.onAddNewFolderContact();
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
        listView = (ListView) root.findViewById(R.id.listView);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The model field outlives the view, so a rebuilt view shows the tree already loaded
        // without a new request.
        if (this.model == null)
        {
            this.refresh();
        }
        else
        {
            setModel(model);
        }
    }

    public void refresh()
    {
        HttpItem item = requestManager.settingTree();
        item.setDelegate(this);
        sendRequest(item);
    }

    private void setModel(SettingTreeModel model)
    {
        this.model = model;
        if (model == null)
            return;

        adapter = new ContactSettingTreeAdapter(getActivity(), model.getData());
        // The adapter sends its own row actions to the same delegate.
        adapter.setDelegate(delegate);
        listView.setAdapter(adapter);
        final SettingTreeModel currentModel = model;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (!SettingTreeFragment.this.getSendRequestable().canInteract())
                    return;
                // A plain row tap is reported with the tag R.id.ivEdit.
                SettingTreeItemModel item = currentModel.getData().get(position);
                //edit folder
                delegate.onSettingTreeItem(item, R.id.ivEdit);
            }
        });
    }

    //region Override
    @Override
    public int getMyOptionMenuId() {
        return R.layout.contact_setting_options;
    }
    //endregion

    //region Delete folder
    public void delete(SettingTreeItemModel item) {
        // Sent with true as the extra sendRequest flag. The reply returns under 165 and is handled
        // in onHandleResponse.
        HttpItem httpItem = requestManager.deleteFolder(item);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }
    //endregion
    private void onHandleResponse(final Message msg) {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.ID_REQUEST_TREE: {
                        SettingTreeModel setting = (SettingTreeModel) msg.obj;
                        setModel(setting);
                    }
                    break;
                    // On success, refresh is called without ending the busy state, so the reload's
                    // ID_REQUEST_TREE response ends it. On failure, the busy state is ended here
                    // before the toast.
                    case 165: {
                        CommonResponse response = (CommonResponse) msg.obj;
                        if (response.isSuccess()) {
                            //reload tree setting data
                            refresh();
                        }
                        else
                        {
                            getSendRequestable().onRequestFinish();
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Every code except 165 ends the busy state here, because 165 ends it in its own
                // branch or through the reload.
                if (165 != msg.arg1)
                    getSendRequestable().onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
        String result = new String(data);

        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        if(requestCode == C.ID_REQUEST_TREE || requestCode == C.ID_REFRESH_TREE)
        {
            Gson gson = new Gson();
            SettingTreeModel setting = gson.fromJson(result, SettingTreeModel.class);

            // Same insertion as in SettingTreeDialog: a list of 3 server rows becomes 4, with the
            // local entry at position 0. It is skipped when the result or its rows are null.
            if(setting != null && setting.getRows() != null)
            {
                SettingTreeItemModel allAddress = new SettingTreeItemModel();
                allAddress.setName(getString(R.string.addrbook_my_address));
                allAddress.setText(getString(R.string.addrbook_my_address));
                allAddress.setTitle(getString(R.string.addrbook_my_address));
                //add on top of list
                setting.getRows().add(0, allAddress);
            }

            msg.obj = setting;
        }
        else if(requestCode == 165)
        {
            CommonResponse response = new Gson().fromJson(result, CommonResponse.class);
            msg.obj = response;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem item) {
        // Any HTTP error goes to the base class handler with no detail.
        onHandleRequestError(null);
    }

    /**
     * The host activity implements this. onSettingTreeItem receives the tapped item and a tag,
     * which is R.id.ivEdit for row taps here.
     */
    public interface TreeSettingDelegate {
        void onAddNewFolderContact();
        void onSettingTreeItem(SettingTreeItemModel item, int tag);
    }

}
