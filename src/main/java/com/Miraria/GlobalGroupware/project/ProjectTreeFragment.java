/*
 * Shows the project folder tree fetched from TREE_LINK and lets the user expand folders in place.
 * onActivityCreated requests the tree only when no adapter exists yet; otherwise it reattaches the
 * kept one, and refresh reissues the same request. Each reply is kept as raw text in treeResponse,
 * parsed with Gson into projectTreeModel, and turned on the UI thread by initTree into a
 * ProjectTreeAdapter, after which the options menu is rebuilt. Folder taps go through
 * onCellClickListener, which inserts or collapses children. Leaf folders and plain item clicks go
 * to the hosting activity through ProjectFolderDelegate, which the activity must implement.
 */
package com.Miraria.GlobalGroupware.project;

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
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.adapter.ProjectTreeAdapter;
import com.Miraria.GlobalGroupware.project.model.ProjectFolderModel;
import com.Miraria.GlobalGroupware.project.model.ProjectTreeModel;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import org.apache.http.client.methods.HttpGet;

public class ProjectTreeFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener, ProjectTreeAdapter.CellClickListener, MessageDialog.MessageDialogDelegate {
    public final static String TAG = "tree";
    public static final int INIT_TREE = 1;
    public static final String TREE_LINK = "/ngw/project/project/folder/type/all";

    private ListView listView;
    private ProjectFolderDelegate delegate;

    private ProjectTreeAdapter projectTreeAdapter;
    private ProjectTreeModel projectTreeModel;

    /**
     * Project Tree Respond
     */
    private String treeResponse;

    /**
     * Raw body of the latest reply, or null until one arrives. It is set in onHttpCompleted for
     * any request code.
     */
    public String getTreeResponse() {
        return treeResponse;
    }

    public interface ProjectFolderDelegate {
        void onProjectFolderClicked(ProjectFolderModel folder);

        void onCreateProject();

        void onProjectTreeRefresh();
    }



    @Override
    public void OnConfirmButtonClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // ProjectFolderDelegate.
        delegate = (ProjectFolderDelegate) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.project_tree_layout, container, false);
        listView = (ListView) root.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        dissmissKeyboard();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a missing adapter triggers a fetch, so returning to this fragment shows the tree as
        // last expanded, with no new request.
        if (projectTreeAdapter == null) {
            HttpGet request = RequestBuilder.build(TREE_LINK, getActivity());
            HttpItem item = new HttpItem(request, INIT_TREE);
            item.setDelegate(this);
            sendRequest(item, true);
        } else {
            listView.setAdapter(projectTreeAdapter);
        }
    }

    /**
     * Sends the same request as the first load. The reply replaces the adapter in initTree.
     */
    public void refresh(){
        HttpGet request = RequestBuilder.build(TREE_LINK, getActivity());
        HttpItem item = new HttpItem(request, INIT_TREE);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void onHandleResponse(final Message msg) {
        if (!isAdded()) {
            return;
        }

        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int reqCode = msg.arg1;
                onRequestFinish();
                if (reqCode == INIT_TREE) {
                    initTree(projectTreeModel);
                    // The menu is rebuilt after every tree reply so onPrepareMyOptionsMenu can
                    // read the new writer attribute.
                    getBaseActivity().invalidateMyOptionsMenu();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(View item) {

        if (item.getId() == R.id.ibBack) {
            getActivity().onBackPressed();
        } else if (item.getId() == R.id.ibRefresh) {
            // The refresh button is handed to the hosting activity rather than calling refresh
            // here.
            delegate.onProjectTreeRefresh();
        } else if (item.getId() == R.id.ibWrite) {
            delegate.onCreateProject();
        }
        // Returns false for every button and does not call the superclass.
        return false;
    }

    @Override
    public void onHttpCompleted(int reqCode, IRequestItem request, byte[] result) {
        // The raw body is stored before parsing, so getTreeResponse reflects this reply whatever
        // the parse yields.
        String content = treeResponse = new String(result);

        Message msg = Message.obtain();
        msg.arg1 = reqCode;
        if (reqCode == INIT_TREE) {
            Gson gson = new Gson();
            projectTreeModel = gson.fromJson(content, ProjectTreeModel.class);
        }
        onHandleResponse(msg);
    }

    private void initTree(ProjectTreeModel response) {
        // A null model is ignored and no message is shown.
        if (response == null) return;
        if (!response.isSuccess()) {
            showMessageDialog("", response.getMsg(), TAG);
            return;
        }
        // Rows come from the model's initTree, which is told whether the user may write. A missing
        // attr counts as not a writer, and this fragment receives cell clicks.
        projectTreeAdapter = new ProjectTreeAdapter(getActivity(), response.initTree(getActivity().getApplicationContext(), response.getAttr() != null && response.getAttr().isIs_user_writer()), this) { };
        listView.setAdapter(projectTreeAdapter);
    }

    @Override
    public void onHttpError(int requestType, IRequestItem request) {
        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }
    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menuLayout) {
        super.onPrepareMyOptionsMenu(menuLayout);
        if (projectTreeModel == null) return;

        // Write stays visible when attr is missing. It is hidden only when attr says the user is
        // not a writer.
        if (projectTreeModel.getAttr() != null)
            if (!projectTreeModel.getAttr().isIs_writer()) {
                menuLayout.findViewById(R.id.ibWrite).setVisibility(View.GONE);
            }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.project_tree_option_menu;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ProjectFolderModel folder = (ProjectFolderModel) adapterView.getItemAtPosition(position);
        delegate.onProjectFolderClicked(folder);
    }

    @Override
    public void onCellClickListener(ProjectFolderModel projectFolder, int position) {
        // A collapsed folder with children is expanded by inserting its children into the
        // adapter's list right after it. Example: a folder at position 2 with three children puts
        // them at positions 3 to 5.
        if (!projectFolder.isSelected() && projectFolder.getChildren().size() > 0) {
            projectTreeAdapter.getItems().addAll(position + 1, projectFolder.getChildren());
            projectFolder.setSelected(true);
        } else if (projectFolder.getChildren().size() > 0) {
            projectFolder.setSelected(false);
            projectTreeAdapter.collapseChild(projectFolder);
        } else if (projectFolder.getChildren().size() == 0) {
            delegate.onProjectFolderClicked(projectFolder);
        }
        // The footer and list are refreshed after every branch, including the leaf case.
        projectTreeAdapter.resetFooter();
        projectTreeAdapter.notifyDataSetChanged();
    }
}
