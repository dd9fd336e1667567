/*
 * Shows the circular folder tree in a dialog and reports the folder the user taps. onAttach takes
 * the host activity as the FragmentAction delegate and creates a RequestManager. onActivityCreated
 * always requests the tree. onHttpCompleted parses the JSON, puts a root row first and hands a
 * Message to onHandleResponse, which fills a FolderTreeAdapter on the UI thread. A row tap passes
 * the matching folder to the host and dismisses the dialog, so a choice is reported at most once
 * for each time the dialog is shown.
 */
package com.Miraria.GlobalGroupware.circular;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseDialogFragment;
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
 * Dialog for picking a circular folder. It loads the tree, reports the chosen folder to the host
 * activity and closes. 165 is handled like a delete result.
 */
public class SettingTreeDialog extends BaseDialogFragment implements IHttpManagerDelegate {

    private static final String TAG = "BoardTreeFragment";
    private ListView listView;
    private FragmentAction delegate;
    private FolderTreeAdapter adapter;
    private CircularFolderModel model;
    private RequestManager requestManager;

    /**
     * The bundle is empty; the dialog reads no arguments.
     */
    public static SettingTreeDialog createInstance() {
        SettingTreeDialog dialogFragment = new SettingTreeDialog();
        dialogFragment.setArguments(new Bundle());
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement FragmentAction.
        delegate = (FragmentAction) activity;
        requestManager = new RequestManager(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Android requires requestFeature to be called before the window gets its content, so the
        // title bar is removed while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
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
        View viewContainer = inflater.inflate(R.layout.circular_dialog_layout, container, false);

        listView = (ListView) viewContainer.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes model.getData(), the same list given to the adapter. The
                // host is notified before the dialog closes.
                delegate.onFolderDialogClicked(model.getData().get(position));
                dismiss();
            }
        });

        return viewContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike SettingFragment, there is no cached-model check; the tree is fetched each time
        // the activity is created.
        sendRequest(C.ID_REQUEST_TREE);
    }

    public void refresh() {
        sendRequest(C.ID_REFRESH_TREE);
    }

    private void sendRequest(int actionId) {
        HttpItem httpItem = requestManager.folders(actionId);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void setModel(CircularFolderModel model) {
        // A null model is stored, but the current adapter stays in place.
        this.model = model;
        if (model == null)
            return;
        adapter = new FolderTreeAdapter(getActivity(), model.getData());
        listView.setAdapter(adapter);
    }

    private void onHandleResponse(final Message msg) {
        // Stops once the dialog is detached, because getActivity() would then have no activity to
        // post to.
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
                    case 165:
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
                // Skipped for 165 because that case has already finished the request or handed it
                // to the refresh.
                if (165 != msg.arg1)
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
                model = new Gson().fromJson(jsonData, CircularFolderModel.class);

                // A synthetic root row, with key "0_0" and type 1, goes at index 0. Its label
                // comes from the R.string.mail_folder_title resource, not from arguments.
                CircularFolderItem folderItem = new CircularFolderItem();
                folderItem.setKey("0_0");
                folderItem.setType(1);
                folderItem.setText(getString(R.string.mail_folder_title));
                model.getRows().add(0, folderItem);

                message.obj = model;
                break;
            case 165:
                responseData = new Gson().fromJson(jsonData, CommonResponse.class);
                message.obj = responseData;
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int actionId, IRequestItem requestItem) {
        // Any failure goes to the base dialog's error handling with no message.
        onHandleRequestError(null);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_tree_options;
    }

    /**
     * Must be implemented by the host activity to receive the chosen folder.
     */
    public interface FragmentAction {
        void onFolderDialogClicked(CircularFolderItem model);
    }
}
