/*
 * Loads and shows a log list for one account. The creation arguments are passed to
 * requestManager.userLog, with the int type converted to a string. The response is parsed with
 * Gson into an AccountLogModel and applied on the UI thread, where only a list response replaces
 * the adapter. Refresh repeats the same request, and there is no paging.
 */
package com.Miraria.GlobalGroupware.organization;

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
import com.Miraria.GlobalGroupware.organization.model.AccountItemModel;
import com.Miraria.GlobalGroupware.organization.model.AccountLogModel;
import com.Miraria.GlobalGroupware.organization.view.AccountLogAdapter;
import com.google.gson.Gson;

public class AccountLogFragment extends BaseFragment implements IHttpManagerDelegate,
        View.OnClickListener, AdapterView.OnItemClickListener {
    
    
    private static final String TAG = "AccountLogFragment";

    private View view;
    private ListView listView;
    private UserListDelegate delegate;
    private RequestManager requestManager;
    private AccountLogAdapter mAdapter;

    private AccountLogModel model;

    /**
     * Argument keys are "data" for the cn, "data1" for the no and "data2" for an
     * int type.
     */
    public static AccountLogFragment createInstance(String cn, String no, int type) {
        AccountLogFragment fragment = new AccountLogFragment();
        Bundle args = new Bundle();
        args.putString("data", cn);
        args.putString("data1", no);
        args.putInt("data2", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new RequestManager is built against the activity each time the fragment attaches.
        requestManager = new RequestManager(activity);
    }

    public AccountLogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.account_log_layout, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    private void sendRequest() {
        // The int type is sent in text form; a type of 3 becomes "3".
        HttpItem item = requestManager.userLog(getArguments().getString("data"), getArguments().getString("data1"), getArguments().getInt("data2") + "");
        item.setDelegate(this);
        sendRequest(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If a model survived the rebuild of the view, the list is restored from it without a
        // network call.
        if (this.model == null) {
            sendRequest();
        } else {
            setModel(model);
        }
    }

    private void setModel(AccountLogModel model) {
        if (model != null) {
            // A new adapter is built for each model instead of updating the old one.
            mAdapter = new AccountLogAdapter(getActivity(), model.getRows());
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibRefresh:
                refresh();
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    public void refresh() {
        sendRequest();
    }


    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu) {
        super.onPrepareMyOptionsMenu(menu);
    }

    // request code 140 carries the loaded log list
    private void onHandleResponse(final Message message) {
        // A detached fragment may have no activity, so the response is dropped.
        if (!isAdded()) return;
        // Callbacks may arrive off the main thread, so the view is updated on the UI thread.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.arg1) {
                    case C.ID_LIST_REQUEST:
                        model = (AccountLogModel) message.obj;
                        setModel(model);
                        getBaseActivity().invalidateMyOptionsMenu();
                        break;
                }
                // Runs for every request code, including codes that match no case.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem item, byte[] data) {
        String json = new String(data);
        Message msg = Message.obtain();
        msg.arg1 = requestId;
        switch (requestId) {
            case C.ID_ADD_MORE:
            case C.ID_LIST_REQUEST:
                // Both ids are parsed, but onHandleResponse applies only ID_LIST_REQUEST.
                msg.obj = new Gson().fromJson(json, AccountLogModel.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestId, IRequestItem item) {
        // Without paging there is no page counter to roll back, so only the network error is
        // reported.
        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public int getMyOptionMenuId() {
        // The menu layout is shared with the organization list; onOptionsItemSelected reacts to
        // its ibBack and ibRefresh ids.
        return R.layout.org_list_options_menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public interface UserListDelegate {
        public void onItemClick(AccountItemModel item);
    }
}
