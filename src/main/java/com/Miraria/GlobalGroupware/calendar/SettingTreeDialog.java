/*
 * Shows a dialog listing calendar setting-tree entries and hands the tapped entry to the host
 * activity. onActivityCreated calls refresh, which sends a tree request with this dialog as the
 * HTTP delegate. onHttpCompleted parses the JSON and prepends a "my calendar" row.
 * onHandleResponse then installs the list on the UI thread and ends the request state. A tap calls
 * the activity's onItemDialogClick and dismisses the dialog.
 */
package com.Miraria.GlobalGroupware.calendar;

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

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseDialogFragment;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeModel;
import com.Miraria.GlobalGroupware.calendar.view.SettingTreeDialogAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class SettingTreeDialog extends BaseDialogFragment implements IHttpManagerDelegate {

    private static final String TAG = "SettingTreeDialog";
    private RequestManager requestManager;
    private ListView listView;
    private SettingTreeDialogAdapter adapter;
    private SettingTreeModel model;
    private SettingTreeDialogDelegate delegate;

    /**
     * Callback the host activity implements; it receives the chosen item just before the dialog
     * dismisses itself.
     */
    public interface SettingTreeDialogDelegate {
        void onItemDialogClick(SettingTreeItemModel item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // SettingTreeDialogDelegate; requestManager also only exists after this point.
        delegate = (SettingTreeDialogDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added, so the no-title flag is set
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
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
    public boolean onOptionsItemSelected(@NonNull View item) {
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
        // Loading starts here rather than in onCreate so the listView from onCreateView exists
        // when the response is applied.
        refresh();

    }

    public void refresh() {
        HttpItem item = requestManager.settingTree();
        // With this dialog as delegate, the result comes back through onHttpCompleted or
        // onHttpError below.
        item.setDelegate(this);
        sendRequest(item);
    }

    private void setModel(final SettingTreeModel model) {
        // The field is updated even for null, but a null model leaves the previous adapter and
        // click listener in place.
        this.model = model;
        if (model == null)
            return;
        adapter = new SettingTreeDialogAdapter(getActivity(), model.getData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while canInteract reports false.
                if (!getSendRequestable().canInteract())
                    return;
                final SettingTreeItemModel item = model.getData().get(position);
                delegate.onItemDialogClick(item);
                dismiss();
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching closes the request state the same way a handled response does.
        onRequestFinish();
    }

    private void onHandleResponse(final Message msg) {
        // getActivity returns null once the fragment is no longer added, so late responses are
        // dropped here.
        if (!isAdded())
            return;
        // setModel touches views, so the work is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only ID_REQUEST_TREE results reach setModel; an ID_REFRESH_TREE result is parsed
                // in onHttpCompleted but only ends the request here.
                if (msg.arg1 == C.ID_REQUEST_TREE) {
                    SettingTreeModel model = (SettingTreeModel) msg.obj;
                    setModel(model);
                }
                getSendRequestable().onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int directoryId, IRequestItem requestItem, byte[] response) {
        // The bytes are decoded with the platform default charset.
        String json = new String(response);
        Message msg = Message.obtain();
        msg.arg1 = directoryId;
        switch (directoryId) {
            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE:
                SettingTreeModel model = new Gson().fromJson(json, SettingTreeModel.class);
                // Gson returns null for empty input, so the extra first row is added only when a
                // model with rows exists; rows [A, B] become [my calendar, A, B].
                if (model != null && model.getRows() != null) {
                    SettingTreeItemModel item = new SettingTreeItemModel();
                    item.setName(getString(R.string.calendar_my_calendar));
                    item.setText(getString(R.string.calendar_my_calendar));
                    item.setTitle(getString(R.string.calendar_my_calendar));
                    model.getRows().add(0, item);
                }
                msg.obj = model;
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int directoryId, IRequestItem requestItem) {
        onHandleRequestError(null);
    }
}
