/*
 * Shows a list of time card tree items loaded from the server and reports taps to the host
 * activity through TimeCardTreeDelegate. onActivityCreated either sends a request with code
 * C.ID_REQUEST_TREE or, when a model is already held, renders that model again; the refresh option
 * sends C.ID_REFRESH_TREE. onHttpCompleted parses the reply with Gson, removes a row with id
 * "private_process", and passes the code and model in a Message to onHandleResponse.
 * onHandleResponse renders on the UI thread and tells getSendRequestable() that the request
 * finished.
 */
package tai.timecard.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

import tai.timecard.RequestManager;
import tai.timecard.model.TimeCardTreeItem;
import tai.timecard.model.TimeCardTreeModel;
import tai.timecard.view.TimeCardTreeAdapter;

public class TimecardTreeFragment extends BaseFragment implements IHttpManagerDelegate {

    /**
     * Implemented by the host activity; it receives the tapped item and its position in the
     * model's data list.
     */
    public interface  TimeCardTreeDelegate {
        void onTreeItemClicked(TimeCardTreeItem item,int position);
    }
    private ListView listView;
    private TimeCardTreeModel model;
    private int lastSelection = 0;
    private TimeCardTreeAdapter adapter;
    private TimeCardTreeDelegate delegate;

    private RequestManager requestManager;

    public static TimecardTreeFragment createInstance() {
        TimecardTreeFragment fragment = new TimecardTreeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        requestManager = new RequestManager(activity);
        // Throws ClassCastException if the activity does not implement TimeCardTreeDelegate.
        delegate = (TimeCardTreeDelegate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout_ attributes on the layout's root element are
        // ignored.
        View view = inflater.inflate(R.layout.calendar_tree_layout, null);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // model is kept in a field, so when the view is rebuilt for the same instance, the tree is
        // shown again without a new request.
        if (model == null) {
            sendRequest(C.ID_REQUEST_TREE);
        } else {
            setModel(model);
        }
    }

    /**
     * Both the first load and refresh go through here; type selects the tree request that
     * requestManager.tree builds.
     */
    public void sendRequest(int type) {
        HttpItem item = requestManager.tree(type);
        item.setDelegate(this);
        sendRequest(item);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("data",lastSelection);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        // ibBack goes back through the activity and ibRefresh reloads the tree; every id, handled
        // or not, is then passed to the base class.
        switch (view.getId()) {
            case com.Miraria.GlobalGroupware.R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case com.Miraria.GlobalGroupware.R.id.ibRefresh:
                refresh();
                break;
            default: break;
        }
        return super.onOptionsItemSelected(view);
    }

    /**
     * Builds a new adapter on each call; the click listener reads from the same model passed in
     * here, so list positions map directly onto model.getData().
     */
    private void setModel(final TimeCardTreeModel model){
        adapter = new TimeCardTreeAdapter(getActivity(),model.getData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                delegate.onTreeItemClicked(model.getData().get(i),i);
            }
        });
    }

    private void notifyDataChanged() {
        if (adapter!=null) adapter.notifyDataSetChanged();
    }

    private void refresh() {
        sendRequest(C.ID_REFRESH_TREE);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.timecard_tree_options;
    }

    private void onHandleResponse(final Message msg) {
        // Responses that arrive after the fragment is detached are dropped, and so is the
        // onRequestFinish call.
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.ID_REQUEST_TREE:
                    case C.ID_REFRESH_TREE:
                        // A null model, as Gson returns for an empty body, keeps the list already
                        // shown; onRequestFinish below runs for every code either way.
                        if (msg.obj != null) {
                            model = (TimeCardTreeModel) msg.obj;
                            setModel(model);
                        }
                        break;
                    default: break;
                }
                getSendRequestable().onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int reqCode, IRequestItem requestItem, byte[] data) {
        String response = new String(data);
        // The Message carries the code in arg1 and the parsed model in obj; any other code leaves
        // obj null, so nothing is rendered.
        Message msg = Message.obtain();

        msg.arg1 = reqCode;
        switch (reqCode) {
            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE:
                TimeCardTreeModel calendarTreeModel = new Gson().fromJson(response, TimeCardTreeModel.class);
                msg.obj = calendarTreeModel;
                if (calendarTreeModel != null && calendarTreeModel.getRows() != null) {
                    // List.remove(Object) relies on TimeCardTreeItem.equals, so this probe, which
                    // has only its id set, removes the first row that equals it.
                    TimeCardTreeItem item = new TimeCardTreeItem();
                    item.setId("private_process");
                    calendarTreeModel.getRows().remove(item);
                }
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int reqCode, IRequestItem requestItem) {
        // Errors for any code are handed to the base class handler with no message.
        onHandleRequestError(null);
    }
}
