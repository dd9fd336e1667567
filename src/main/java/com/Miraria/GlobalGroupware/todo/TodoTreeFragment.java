package com.Miraria.GlobalGroupware.todo;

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
import com.Miraria.GlobalGroupware.todo.model.TodoTreeItem;
import com.Miraria.GlobalGroupware.todo.model.TodoTreeModel;
import com.Miraria.GlobalGroupware.todo.view.TodoTreeAdapter;
import com.google.gson.Gson;

public class TodoTreeFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BoardTreeFragment";

    private TreeDelegate delegate = null;
    private RequestManager requestManager = null;

    private ListView listView = null;

    /**
     * Kept as a field so it outlives the view and can be rebound in onActivityCreated.
     */
    private TodoTreeModel model = null;
    private TodoTreeAdapter adapter = null;

    public interface TreeDelegate {
        void onTreeItemClick(TodoTreeItem item);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement TreeDelegate or this cast throws.
        delegate = (TreeDelegate) activity;

        requestManager = new RequestManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.todo_tree_main, container, false);

        listView = (ListView) v.findViewById(R.id.listView);
        // Each new view gets its own listener; the tapped position indexes the model's rows.
        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPrepareMyOptionsMenu(ViewGroup v) {
        super.onPrepareMyOptionsMenu(v);
    }

    @Override
    public boolean onOptionsItemSelected(View item) {

        switch (item.getId()) {

            case R.id.ibBack:
                getActivity().onBackPressed();
                break;

            case R.id.ibRefresh:
                refresh();
                break;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first creation fetches the tree; a rebuilt view reuses the kept model without a
        // network call.
        if(model == null)
            sendRequest(C.ID_REQUEST_TREE);
        else
            setModel(model);

    }

    /**
     * The refresh code is handled the same way as the first request in onHttpCompleted and
     * onHandleResponse.
     */
    public void refresh() {

        sendRequest(C.ID_REFRESH_TREE);

    }

    private void sendRequest(int requestCode) {

        HttpItem item = requestManager.tree(requestCode);
        item.setDelegate(this);

        sendRequest(item, true);

    }


    @Override
    public int getMyOptionMenuId() {
        return R.layout.circular_tree_options_menu;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

        // pos indexes the rows the adapter was built from; until a model with rows arrives, the
        // list has no adapter and no items to tap.
        delegate.onTreeItemClick(model.getRows().get(pos));

    }

    public void setModel(TodoTreeModel model) {
        // An adapter is built whenever the model has a row list. Without one, the list keeps
        // whatever adapter it had, while this.model is still replaced below.
        if(model != null && model.getRows() != null) {
            adapter = new TodoTreeAdapter(getActivity(), model.getRows());
            listView.setAdapter(adapter);
        }

        this.model = model;
    }

    private void onHandleResponse(Message msg) {

        // A detached fragment has no activity to post to, so the reply is dropped.
        if (!isAdded())
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (msg.arg1) {

                    case C.ID_REQUEST_TREE:
                    case C.ID_REFRESH_TREE:

                        TodoTreeModel m = (TodoTreeModel) msg.obj;

                        setModel(m);

                        break;

                }

                // Reported after the model is applied, for any request code.
                getSendRequestable().onRequestFinish();

            }
        });

    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem rq, byte[] data) {

        // Decoded with the platform default charset.
        String response = new String(data);

        Message msg = Message.obtain();

        msg.arg1 = requestCode;

        switch (requestCode) {

            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE:

                TodoTreeModel obj = new Gson().fromJson(response, TodoTreeModel.class);
                // init runs on the parsed model before it is posted, so setModel only sees an
                // initialised model.
                obj.init();

                msg.obj = obj;

                break;

        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem rq) {

        // No message is passed, so neither the request code nor an error kind reaches
        // onHandleRequestError.
        onHandleRequestError(null);
    }

}
