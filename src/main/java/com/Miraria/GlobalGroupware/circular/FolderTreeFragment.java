/*
 * Shows the circular folder list under a title taken from the arguments and reports the tapped
 * folder to the host. The first load starts in onActivityCreated, or the model already held is
 * reused when the view is rebuilt; refresh reloads through a separate request id. Replies are
 * parsed in onHttpCompleted, which puts a root folder first, then handled on the UI thread by
 * onHandleResponse, which installs the model through setModel and ends the progress.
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
import com.Miraria.GlobalGroupware.circular.view.FolderTreeAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

/**
 * Folder list for circulars. The host activity must implement FragmentAction; 165 is a
 * result that triggers a refresh.
 */
public class FolderTreeFragment extends BaseFragment implements IHttpManagerDelegate
{
    private static final String TAG = "BoardTreeFragment";
    private ListView listView;
    private FolderTreeAdapter adapter;
    private CircularFolderModel model;
    private RequestManager requestManager;
    /**
     * Set in onAttach, where the cast throws ClassCastException if the activity does not implement
     * FragmentAction.
     */
    private FragmentAction delegate;

    public interface FragmentAction
    {
        public void onFolderClicked(CircularFolderItem item);
    }

    public static FolderTreeFragment createInstance(String titleName)
    {
        FolderTreeFragment frm = new FolderTreeFragment();

        Bundle b = new Bundle();
        // The title under data is used both for the header and as the text of the root folder
        // entry.
        b.putString("data", titleName);
        frm.setArguments(b);

        return frm;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        delegate = (FragmentAction) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.board_tree_layout, container, false);
        TextView textView = (TextView) view.findViewById(R.id.tvTitle);
        textView.setText(getArguments().getString("data"));
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The model field outlives the view, so when the view is recreated the held folders are
        // shown again without a new request.
        if (model == null)
            sendRequest(C.ID_REQUEST_TREE);
        else
            setModel(model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu)
    {
        super.onPrepareMyOptionsMenu(menu);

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
                refresh();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getMyOptionMenuId()
    {
        return R.layout.board_tree_options;
    }

    public void refresh()
    {
        sendRequest(C.ID_REFRESH_TREE);
    }

    private void sendRequest(int what)
    {
        // The first load and refresh both build the folder request, differing only in id, and both
        // replies reach the same handler.
        HttpItem item = requestManager.folders(what);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void setModel(final CircularFolderModel model)
    {
        this.model = model;
        Log.v(TAG, "setModel");
        // A null model clears the field and leaves the list as it was, so the next
        // onActivityCreated fetches again.
        if (model == null)
            return;

        adapter = new FolderTreeAdapter(getActivity(), model.getData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The click position indexes getData directly, so the adapter must show items in
                // the same order as getData.
                CircularFolderItem item = model.getData().get(position);
                delegate.onFolderClicked(item);
            }
        });
    }

    private void onHandleResponse(final Message msg)
    {
        if (isAdded() == false)
            return;
        getActivity().runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {

                switch (msg.arg1)
                {
                    case C.ID_REQUEST_TREE:
                    case C.ID_REFRESH_TREE:
                        CircularFolderModel circularFolderModel = (CircularFolderModel) msg.obj;
                        setModel(circularFolderModel);
                        break;
                    case 165:
                        CommonResponse resultResponse = (CommonResponse) msg.obj;

                        // On success, refresh starts C.ID_REFRESH_TREE, and that request ends the
                        // progress when it completes. On failure the progress is ended here.
                        if (resultResponse.isSuccess())
                            refresh();
                        else
                        {
                            getSendRequestable().onRequestFinish();
                            Toast.makeText(getActivity(), resultResponse.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
                // Skipped for 165 so the progress is neither ended twice nor cut off before the
                // refresh completes.
                if (165 != msg.arg1)
                    getSendRequestable().onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int what, IRequestItem requestData, byte[] data)
    {
        // Decoded with the platform default charset.
        String response = new String(data);
        Message message = Message.obtain();
        message.arg1 = what;
        switch (what)
        {
            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE:
                CircularFolderModel circularFolderModel = new Gson().fromJson(response, CircularFolderModel.class);
                // Prepend a root entry titled with the fragment's title
                CircularFolderItem root = new CircularFolderItem();
                // The root entry has key 0_0 and type 1 and is inserted at index 0 of the rows,
                // ahead of every folder from the server.
                root.setKey("0_0");
                root.setType(1);
                root.setText(getArguments().getString("data"));
                circularFolderModel.getRows().add(0, root);
                message.obj = circularFolderModel;

                break;
            case 165:
                message.obj = new Gson().fromJson(response, CommonResponse.class);
                break;
            default:
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int what, IRequestItem requestData)
    {
        // Unlike the completed path, no message or request id is passed, so every failure reaches
        // the base handler the same way.
        onHandleRequestError(null);
    }

}
