/*
 * Shows the circular folders as a settings list and lets the host activity act on them. onAttach
 * takes the host as its FragmentAction delegate and creates a RequestManager. onActivityCreated
 * fetches the folder tree, unless a model from an earlier view is still held, in which case it is
 * shown again. onHttpCompleted decodes the JSON into a Message keyed by action id and passes it to
 * onHandleResponse, which runs on the UI thread and either rebuilds the adapter or handles a
 * delete result. A successful delete starts a tree refresh, and the request is finished only once
 * that reload arrives.
 */
package com.Miraria.GlobalGroupware.circular;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.circular.model.CircularFolderItem;
import com.Miraria.GlobalGroupware.circular.model.CircularFolderModel;
import com.Miraria.GlobalGroupware.circular.view.SettingAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

/**
 * Settings screen listing circular folders. It loads the tree, refreshes it and deletes folders,
 * and passes row and menu clicks to the host activity. Action id 144 is delete.
 */
public class SettingFragment extends BaseFragment implements IHttpManagerDelegate, SettingAdapter.AdapterDelegate {
    private static final String TAG = "SettingFragment";
    private ListView listView;
    /**
     * Host activity, cast in onAttach; it receives every row click and adapter menu click.
     */
    private FragmentAction delegate;
    private SettingAdapter adapter;
    /**
     * The last folder model received; kept so a rebuilt view can reuse it without another request.
     */
    private CircularFolderModel model;
    private RequestManager requestManager;

    /**
     * The title is stored under "data". onCreateView reads it for the header, and onHttpCompleted
     * uses it as the text of the root row.
     */
    public static SettingFragment createInstance(String title) {
        SettingFragment fragment = new SettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement FragmentAction.
        delegate = (FragmentAction) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup toolBar) {
        super.onPrepareMyOptionsMenu(toolBar);
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        // The back button defers to the activity's back handling, and the refresh button reloads
        // the tree with C.ID_REFRESH_TREE.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.board_tree_layout, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getArguments().getString("data"));
        listView = (ListView) view.findViewById(R.id.listView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh fragment has no model and fetches one; a fragment whose view was rebuilt reuses
        // the model it kept.
        if (model == null)
            sendRequest(C.ID_REQUEST_TREE);
        else
            setModel(model);
    }

    public void refresh() {
        sendRequest(C.ID_REFRESH_TREE);
    }

    /**
     * The folder id goes to the delete request tagged 144, which onHttpCompleted parses as a
     * CommonResponse.
     */
    public void delete(final CircularFolderItem item) {
        HttpItem httpItem = requestManager.deleteFolder(item.getId(), 144);
        httpItem.setDelegate(this);
        sendRequest(httpItem);
    }

    /**
     * Every tree load, first load or refresh, goes through the folders request, differing only in
     * action id.
     */
    private void sendRequest(int actionId) {
        HttpItem httpItem = requestManager.folders(actionId);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void setModel(final CircularFolderModel model) {
        Log.v(TAG, "setModel");
        this.model = model;
        // A null model is still stored, which clears the cached one, but the list keeps its old
        // adapter.
        if (model == null)
            return;
        adapter = new SettingAdapter(getActivity(), model.getData());
        listView.setAdapter(adapter);
        adapter.setDelegate(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircularFolderItem cirCategory = model.getData().get(position);
                delegate.onSettingItemClick(cirCategory, R.id.ivEdit);
            }
        });
    }

    @Override
    public void onItemClick(CircularFolderItem item, int menuId) {
        delegate.onSettingItemClick(item, menuId);
    }

    private void onHandleResponse(final Message msg) {
        // Stops once the fragment is detached, because getActivity() would then have no activity
        // to post to.
        if (!isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonResponse response;
                switch (msg.arg1) {
                    case C.ID_REQUEST_TREE:
                    case C.ID_REFRESH_TREE:
                        CircularFolderModel model = (CircularFolderModel) msg.obj;
                        setModel(model);
                        break;
                    case 144:
                        response = (CommonResponse) msg.obj;
                        // On success the refresh starts a new request and leaves finishing to that
                        // tree response. On failure the request is finished here and the server
                        // message is shown.
                        if (response.isSuccess()) {
                            refresh();
                        } else {
                            getSendRequestable().onRequestFinish();
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Skipped for 144 because that case has already finished the request or handed it
                // to the refresh.
                if (144 != msg.arg1)
                    getSendRequestable().onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int actionId, IRequestItem requestItem, byte[] response) {
        // Decodes the bytes with the platform default charset.
        String jsonData = new String(response);
        Message message = Message.obtain();
        message.arg1 = actionId;
        CommonResponse responseData;
        CircularFolderModel model;
        switch (actionId) {
            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE:
                // The body must parse to a model with a rows list, because a root row is inserted
                // into it next.
                model = new Gson().fromJson(jsonData, CircularFolderModel.class);

                // A synthetic root row, with key "0_0", type 1 and the screen title as text, is
                // put at index 0 ahead of the server's rows.
                CircularFolderItem folderItem = new CircularFolderItem();
                folderItem.setKey("0_0");
                folderItem.setType(1);
                folderItem.setText(getArguments().getString("data"));
                model.getRows().add(0, folderItem);
                message.obj = model;
                break;
            case 144:
                responseData = new Gson().fromJson(jsonData, CommonResponse.class);
                message.obj = responseData;
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int actionId, IRequestItem requestItem) {
        // Every failed request, whatever its action id, goes to the base class's error handling
        // with no message.
        onHandleRequestError(null);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_tree_options;
    }

    /**
     * Must be implemented by the host activity; the menu id says which row action was chosen.
     */
    public interface FragmentAction {
        void onSettingItemClick(CircularFolderItem item, int menuId);
    }
}
