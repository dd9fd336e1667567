/*
 * Shows a project's folder tree in a TreeListView and passes the user's actions on it to the host
 * activity. Requests go out through RequestManager with this fragment as the HTTP delegate.
 * onHttpCompleted parses each JSON reply with Gson according to its request id. onHandleResponse
 * then applies the result on the UI thread: a full load rebuilds the tree under a header node, a
 * sub-folder reply inserts children under their parent, and a save or delete result is reported to
 * the host. The host activity must be a PrjActivity that implements
 * PrjManageFolderFragmentDelegate, because onAttach and getActi cast it.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project_v2.PrjActivity;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjManageFolderAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjManageFolderNode;
import com.Miraria.GlobalGroupware.project_v2.model.PrjManageFolderResponseModel;
import com.google.gson.Gson;
import com.dalvador.core.widget.treeview.TreeListView;

public class PrjManageFolderFragment extends BaseFragment implements PrjManageFolderAdapter.PrjManageFolderAdapterDelegate, AdapterView.OnItemClickListener, IHttpManagerDelegate {

    /**
     * Each request id comes back as requestId and then as msg.arg1, where it chooses both the Gson
     * target class and the response branch, so the four values must stay distinct.
     */
    public static final int ID_REQUEST_DELETE_FOLDER = 3;
    public static final int ID_REQUEST_FOLDER_SAVE = 4;
    private static final String TAG = "PrjManageFolderFragment";
    private static final int ID_REQUEST_FOLDER = 1;
    private static final int ID_REQUEST_SUB_FOLDER = 2;
    private PrjManageFolderAdapter adapter;
    private TreeListView lv_prj_folder;
    private PrjManageFolderFragmentDelegate delegate;
    private PrjManageFolderNode tempParentNode = null;

    public PrjManageFolderFragment() {
    }

    /**
     * Null args leaves the fragment with no arguments; the fragment reads none of its own.
     */
    public static PrjManageFolderFragment createInstance(Bundle args) {
        PrjManageFolderFragment fragment = new PrjManageFolderFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement the
        // delegate interface, so a wrong host fails at attach time rather than on the first
        // callback.
        delegate = (PrjManageFolderFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host on detach makes every later callback skip it, since each use checks
        // delegate for null first.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_manage_folder, container, false);
        lv_prj_folder = (TreeListView) view.findViewById(R.id.lv_prj_folder);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter uses the activity's tree state manager, so expand and collapse state belongs
        // to PrjActivity rather than to this fragment.
        adapter = new PrjManageFolderAdapter(getActi(), getActi().getTreeStateManager());
        adapter.setDelegate(this);
        lv_prj_folder.setAdapter(adapter);
        lv_prj_folder.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load is sent in onCreate, before onActivityCreated builds the adapter; the
        // full-load branch checks adapter for null for this reason. refresh sends the same depth-1
        // request for the same root id.
        requestFolder(ID_REQUEST_FOLDER, 1, "0_0");
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
            case R.id.menu_refresh:
                refresh();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public PrjActivity getActi() {
        return ((PrjActivity) getActivity());
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_tree_options_expense;
    }

    public void refresh() {
        requestFolder(ID_REQUEST_FOLDER, 1, "0_0");
    }

    /**
     * depth and pId go straight into RequestManager. requestId is the only thing that tells the
     * reply branch whether to rebuild the whole tree or insert children.
     */
    private void requestFolder(int requestId, int depth, String pId) {
        HttpItem item = RequestManager.requestSubTreePrj(getActivity(), requestId, depth, pId);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    public void requestDeleteFolder(PrjManageFolderNode prjManageFolderNode) {
        HttpItem item = RequestManager.deleteFolderSetting(getActivity(), ID_REQUEST_DELETE_FOLDER, prjManageFolderNode.getId());
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * The save outcome comes back under ID_REQUEST_FOLDER_SAVE and is handled in the same branch
     * as a delete.
     */
    public void requestSaveFolder(boolean isEdit, PrjManageFolderNode parentNode, String folderName) {
        tempParentNode = parentNode;
        HttpItem item = RequestManager.requestSaveFolder(getActivity(), ID_REQUEST_FOLDER_SAVE, isEdit, parentNode, folderName);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * isAdded is checked twice: once before posting, and again inside the Runnable, because the
     * fragment can detach between posting and running. Returning early also skips onRequestFinish.
     */
    private void onHandleResponse(final Message msg) {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                switch (msg.arg1) {
                    case ID_REQUEST_FOLDER:

                        PrjManageFolderResponseModel responseModel = (PrjManageFolderResponseModel) msg.obj;

                        // The rows are prepared in place, in this order: levels set as root, the
                        // header node added, then headers and footers generated. The adapter then
                        // receives the same list as both arguments of setTreeList.
                        PrjManageFolderNode headerNode = PrjManageFolderNode.newInstanceForHeaderWithId(getString(R.string.proj_label));
                        if (	responseModel != null) {
                            responseModel.setLevelRoot();
                            responseModel.addHeaderItem(headerNode);
                            responseModel.generateHeaderFooter();

                            if (adapter != null) {
                                adapter.setTreeList(responseModel.getRows(), responseModel.getRows());
                            }
                        }
                        break;

                    case ID_REQUEST_SUB_FOLDER:
                        responseModel = (PrjManageFolderResponseModel) msg.obj;

                        // The reply is used only when it holds at least one row, because the
                        // parent is looked up from the first row's parent_id. An empty or failed
                        // reply leaves the tree unchanged.
                        if (	responseModel != null && responseModel.isSuccess() && responseModel.getRows() != null && responseModel.getRows().size() > 0) {
                            String pId = responseModel.getRows().get(0).getParent_id();
                            PrjManageFolderNode parentNode = adapter.getLevelAndIndexAtItemId(pId);
                            // The children go right after the parent in the flat list and are
                            // built with the parent's level as their base. For example, a parent
                            // at index 4 gets its first child at index 5. The tree list is then
                            // reset from all nodes, and the parent is expanded.
                            adapter.getListData().addAll(parentNode.getIndexInArray() + 1, responseModel.generateTreeTable(parentNode.getLevel()));
                            adapter.setTreeList(adapter.getListAllNode(), adapter.getListAllNode());
                            adapter.expandCollapse(parentNode);
                        }
                        break;

                    case ID_REQUEST_FOLDER_SAVE:
                    // Save and delete share one branch. On success both call the host's
                    // OnDeleteCompleted callback; on failure the server's message is shown in a
                    // long toast.
                    case ID_REQUEST_DELETE_FOLDER:
                        CommonResponse res = (CommonResponse) msg.obj;
                        if (res.isSuccess()) {
                            if (delegate != null) {
                                delegate.PrjManageFolderFragmentDelegate_OnDeleteCompleted();
                            }
                        } else {
                            Toast.makeText(getActivity(), res.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Runs after every branch, including an id that matches no case, so the request's
                // finish handling happens once for each reply that reaches here.
                onRequestFinish();
            }
        });
    }

    @Override
    public void PrjManageFolderAdapterDelegate_TouchArrow(PrjManageFolderNode node) {

        // A node whose children were already loaded is simply toggled. Otherwise one level is
        // fetched, and the expansion happens later in the ID_REQUEST_SUB_FOLDER branch.
        if (node.isRequested()) {
            adapter.expandCollapse(node);
        } else {
            requestFolder(ID_REQUEST_SUB_FOLDER, 1, node.getId());

        }
    }

    @Override
    public void PrjManageFolderAdapterDelegate_TouchAdd(PrjManageFolderNode node) {
        if (delegate != null) {
            delegate.PrjManageFolderFragmentDelegate_OnAddSubFolder(node);
        }
    }

    @Override
    public void PrjManageFolderAdapterDelegate_TouchDelete(final PrjManageFolderNode nodeItem) {
        // Pressing OK gives the node to the host instead of calling requestDeleteFolder here, so
        // the host decides how the delete is sent. Cancel only dismisses the dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.confirm_delete_push));
        dialogBuilder.setMessage(getString(R.string.confirm_delete_file, nodeItem.getText()));
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (delegate != null) {
                    delegate.PrjManageFolderFragmentDelegate_OnDeleteFolder(nodeItem);
                }
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            PrjManageFolderNode node = (PrjManageFolderNode) adapter.getItem(position);
            // A node whose type is 1 is ignored on tap; any other node is passed to the host.
            if (node.getType() == 1){
                return;
            }
            if (delegate != null) {
                delegate.PrjManageFolderFragmentDelegate_OnTouchListItem(node);
            }
        }
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem item, byte[] data) {
        // The body is decoded with the platform's default charset and parsed on the calling
        // thread. Only the UI work is moved to the main thread. An id that matches no case leaves
        // msg.obj null, and malformed JSON makes Gson throw here.
        String con = new String(data);
        Log.i(TAG, con);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestId;
        switch (requestId) {
            case ID_REQUEST_SUB_FOLDER:
            case ID_REQUEST_FOLDER:
                msg.obj = gson.fromJson(con, PrjManageFolderResponseModel.class);
                break;
            case ID_REQUEST_DELETE_FOLDER:
                msg.obj = gson.fromJson(con, CommonResponse.class);
                break;
            case ID_REQUEST_FOLDER_SAVE:
                msg.obj = gson.fromJson(con, CommonResponse.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestId, IRequestItem item) {
        if (!isAdded()) {
            return;
        }
        Message msg = Message.obtain();
        // Every failed request reports the same C.NETWORK_ERROR; the requestId is not passed on.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    /**
     * Callbacks the host activity must implement; onAttach casts the activity to this type.
     */
    public interface PrjManageFolderFragmentDelegate {
        void PrjManageFolderFragmentDelegate_OnAddSubFolder(PrjManageFolderNode parentNode);

        void PrjManageFolderFragmentDelegate_OnDeleteFolder(PrjManageFolderNode prjManageFolderNode);

        void PrjManageFolderFragmentDelegate_OnDeleteCompleted();

        void PrjManageFolderFragmentDelegate_OnTouchListItem(PrjManageFolderNode node);
    }

}
