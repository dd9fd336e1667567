/*
 * Shows the calendar setting tree as an editable list and forwards item actions to the host
 * activity, which must implement TreeSettingDelegate. refresh requests the tree and delete sends a
 * folder deletion, both with this fragment as the HTTP delegate. onHttpCompleted parses each reply
 * by its directory id and passes a Message to onHandleResponse, which runs on the UI thread. A
 * successful 165 reply starts refresh, so the list reloads after the change. RequestManager is
 * created in onAttach, so no request can be sent before attach.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeItemModel;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeModel;
import com.Miraria.GlobalGroupware.calendar.view.CalendarSettingTreeAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SettingTreeFragment extends BaseFragment implements IHttpManagerDelegate {

    private static final String TAG = "SettingTreeFragment";
    private RequestManager requestManager;
    private ListView listView;
    private CalendarSettingTreeAdapter adapter;
    private SettingTreeModel model;
    private TreeSettingDelegate delegate;

    public interface TreeSettingDelegate {
        /**
         * action is a view id: list taps pass R.id.ivEdit, and the adapter receives the same
         * delegate so its row controls can report their own actions.
         */
        void onSettingTreeItem(SettingTreeItemModel item, int action);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements TreeSettingDelegate.
        delegate = (TreeSettingDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.options_menu_calendar_tree;
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibBack:
                getActivity().onBackPressed();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_tree_layout, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tree is requested once the view hierarchy exists, so setModel has a listView to
        // fill.
        refresh();

    }

    public void refresh() {
        HttpItem item = requestManager.settingTree();
        item.setDelegate(this);
        sendRequest(item);
    }

    private void setModel(final SettingTreeModel model) {
        // A null model only clears the field; the old adapter stays on screen.
        this.model = model;
        if (model == null)
            return;
        adapter = new CalendarSettingTreeAdapter(getActivity(), model.getData());
        adapter.setDelegate(delegate);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!getSendRequestable().canInteract())
                    return;
                final SettingTreeItemModel item = model.getData().get(position);
                // A plain row tap is reported as the edit action.
                delegate.onSettingTreeItem(item, R.id.ivEdit);
            }
        });
    }

    public void delete(SettingTreeItemModel model) {
        // The folder model goes to requestManager.deleteFolder, and the reply returns through
        // onHttpCompleted like the tree request.
        HttpItem item = requestManager.deleteFolder(model);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void onHandleResponse(final Message msg) {
        // Replies that arrive after the fragment is removed are dropped, since getActivity would
        // return null.
        if (!isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.ID_REQUEST_TREE:
                        SettingTreeModel model = (SettingTreeModel) msg.obj;
                        setModel(model);
                        break;
                    case 165:
                        CommonResponse res = (CommonResponse) msg.obj;
                        if (res.isSuccess()) {
                            refresh();
                        } else {
                            // On failure the request state ends here and the server message from
                            // CommonResponse is shown in a long toast.
                            getSendRequestable().onRequestFinish();
                            Toast.makeText(getActivity(), res.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // a successful delete keeps the request running through refresh()
                if (165 != msg.arg1) {
                    getSendRequestable().onRequestFinish();
                }
            }
        });
    }

    @Override
    public void onHttpCompleted(int directoryId, IRequestItem requestItem, byte[] response) {
        String json = new String(response);
        Message msg = Message.obtain();
        msg.arg1 = directoryId;
        switch (directoryId) {
            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE:
                SettingTreeModel model = new Gson().fromJson(json, SettingTreeModel.class);
                if (model != null && model.getRows() != null) {
                    SettingTreeItemModel item = new SettingTreeItemModel();
                    item.setName(getString(R.string.calendar_my_calendar));
                    item.setText(getString(R.string.calendar_my_calendar));
                    item.setTitle(getString(R.string.calendar_my_calendar));
                    model.getRows().add(0, item);
                }
                msg.obj = model;
                break;
            case 165:
                // The 165 reply is parsed as a CommonResponse; onHandleResponse calls isSuccess on
                // it, so it must not be null.
                CommonResponse res = new Gson().fromJson(json, CommonResponse.class);
                msg.obj = res;
                break;
            case C.ID_REQUEST_SUBTREE:
                // The parent item travels with the request as extra data. Its children are parsed
                // one depth below it, and nSub becomes the child count; a parent at depth 2 with
                // three children gets depth-3 children and nSub 3.
                CalendarTreeItemModel item = (CalendarTreeItemModel) requestItem.getExtraData();
                ArrayList<CalendarTreeItemModel> list = new ArrayList<>();
                CalendarTreeItemModel.parseJson(json, list, item.getDept() + 1, null);
                item.setnSub(list.size());
                AddMoreData data = new AddMoreData();
                data.setData(list);
                data.setItem(item);
                // onHandleResponse has no case for this id, so the AddMoreData result only ends
                // the request state.
                msg.obj = data;
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int directoryId, IRequestItem requestItem) {
        // Failures of every request id go to the same handler with no detail.
        onHandleRequestError(null);
    }
}
