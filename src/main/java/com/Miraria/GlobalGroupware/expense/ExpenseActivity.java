/*
 * Runs the expense module. It hosts a folder tree, report lists, report views, screens for writing
 * and adding items, folder settings, analysis charts and an approval chain, each as a fragment.
 * Fragments and adapters report user actions through the delegate methods here; each handler
 * either opens the next fragment under a fixed tag or finds an open one by tag and forwards the
 * call to it. Server calls are built by a lazily created RequestManager and sent with this
 * activity as delegate. onHttpCompleted parses each body by request code into a Message, and
 * onHandleResponse hands it to the matching fragment on the UI thread. The tree state manager,
 * cached fragment references and the approval content and link id are shared across these calls.
 */
package com.Miraria.GlobalGroupware.expense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.ApprovalFlowFragment;
import com.Miraria.GlobalGroupware.approval.ApprovalFormFragment;
import com.Miraria.GlobalGroupware.approval.ApprovalSubmitFragment;
import com.Miraria.GlobalGroupware.approval.ApprovalWriteFragment;
import com.Miraria.GlobalGroupware.approval.FlowOptionsFragment;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowItem;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalWriteModel;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contact.ContactListOptionFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.InputStringDialog;
import com.Miraria.GlobalGroupware.expense.adapter.CreditCardAdapter;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseTreeAdapter;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseViewAdapter;
import com.Miraria.GlobalGroupware.expense.adapter.UsePurposeAdapter;
import com.Miraria.GlobalGroupware.expense.dialog.FormAddCreditCard;
import com.Miraria.GlobalGroupware.expense.dialog.FormAddUsePurpose;
import com.Miraria.GlobalGroupware.expense.fragment.AddItemExpenseFragment;
import com.Miraria.GlobalGroupware.expense.fragment.AttachmentListFragment;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseAnalysisFragment;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseListCCFragment;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseListFragment;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseMemoFragment;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseTreeFragment;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseViewChartFragment;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseViewFragment;
import com.Miraria.GlobalGroupware.expense.fragment.ExpenseWriteFragment;
import com.Miraria.GlobalGroupware.expense.fragment.FormUsePurposeFragment;
import com.Miraria.GlobalGroupware.expense.fragment.SettingExpenseCRUFragment;
import com.Miraria.GlobalGroupware.expense.fragment.SettingExpenseFragment;
import com.Miraria.GlobalGroupware.model.BaseResponseModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCategoryModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCompItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCreditCardModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseExchangeRatioModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseItemDataModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseTreeResponseModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseUsePurposeModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseViewAttachment;
import com.Miraria.GlobalGroupware.expense.model.ExpenseWriteModel;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.MoveCloudResponse;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.NumberUtil;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;
import com.dalvador.core.widget.treeview.TreeStateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for every delegate interface it lists. Tags passed to add(...) here
 * must match the strings later passed to findFragmentByTag, since that lookup is how callbacks
 * reach an already open screen.
 */
public class ExpenseActivity extends BaseActivity implements IHttpManagerDelegate,
        ExpenseTreeFragment.ExpenseTreeFragmentDelegate, ExpenseListFragment.ExpenseListFragmentDelegate,
        ExpenseViewAdapter.ViewAdapterDelegate, ExpenseWriteFragment.ExpenseWriteFragmentDelegate,
        ListAttachmentAdapter.ListAttachmentDelegate, ExpenseViewFragment.ExpenseViewFragmentDelegate,
        ApprovalFormFragment.ApprovalFormDelegate, ApprovalFlowFragment.ApprovalFlowDelegate,
        ApprovalWriteFragment.ApprovalWriteDelegate, AddItemExpenseFragment.IAddItemExpenseFragmentDelegate,
        ApprovalSubmitFragment.ApprovalSubmitDelegate, FormUsePurposeFragment.FormUsePurposeFragmentDelegate,
        SettingExpenseFragment.SettingExpenseFragmentDelegate,
        SettingExpenseCRUFragment.SettingExpenseCRUFragmentDelegate,
        ExpenseListCCFragment.ExpenseListCCFragmentDelegate, CreditCardAdapter.CreditCardAdapterDelegate,
        UsePurposeAdapter.UsePurposeAdapterDelegate, ExpenseAnalysisFragment.ExpenseAnalysisFragmentDelegate,
        FlowOptionsFragment.ApprovalOptionsDelegate, ContactListOptionFragment.ContactListDelegate {

    public static final String TAG = "ExpenseActivity";

    /**
     * Stays -1 unless onCreate restores a value saved under SAVE_INSTANCE_INDEX_MENU.
     */
    private int lastIndex = -1;

    /**
     * Collapsed by default, handed to fragments through getTreeStateManager, and its
     * default-requested state is cleared again whenever full tree data arrives.
     */
    private TreeStateManager treeStateManager;
    /**
     * Bundle keys for the menu index and the serialized tree state read back in onCreate.
     */
    private static final String SAVE_INSTANCE_INDEX_MENU = "SAVE_INSTANCE_INDEX_MENU";
    private static final String SAVE_INSTANCE_TREE_STATE = "SAVE_INSTANCE_TREE_STATE";
    /**
     * Cached references: tree callbacks return early when fragmentExpenseTree is null, and
     * fragmentSetting is re-read by tag after a folder change because the cached one may be stale.
     */
    private ExpenseTreeFragment fragmentExpenseTree;
    private ExpenseWriteFragment fragmentWriteExpense;
    private SettingExpenseFragment fragmentSetting;

    private static final String TAG_FORM = "form";

    /**
     * Set together by onMenuClickRequestApproval and read later by onFormSelected, onSave and
     * onSaved, so that menu action has to start the approval chain or both are still null.
     */
    private String approvalContent;
    private String approvalLinkId;
    /**
     * Created on first use by getRequestManager and reused for every request this activity sends.
     */
    private RequestManager mRequestManager;

    private RequestManager getRequestManager() {
        if (mRequestManager == null) {
            mRequestManager = new RequestManager(this);
        }
        return mRequestManager;
    }


    /**
     * Request code handed to InputStringDialog when asking for an edit reason during approval
     * submit.
     */
    private static final int ID_INPUT_REASON = 1;
    /**
     * Tags for the approval submit and approval form screens; the same constants are used when
     * adding and when looking up.
     */
    private static final String TAG_SUBMIT = "submit";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.launchLoginPage(this);

        // Only a fresh start builds a new tree state with nodes collapsed by default. On
        // recreation the state comes back from the bundle, and the fragment fields are looked up
        // again by tag.
        if (savedInstanceState == null) {
            treeStateManager = new TreeStateManager();
            treeStateManager.setDefaultState(false);
            treeStateManager.clearDefaultRequestedState();
            // When the activity is started with extras, no tree fragment is created or shown here.
            if (getIntent().getExtras() == null) {
                fragmentExpenseTree = ExpenseTreeFragment.newInstance(null);
                replace(fragmentExpenseTree, "tree", false, false);
            }
        }else{
            lastIndex = savedInstanceState.getInt(SAVE_INSTANCE_INDEX_MENU);
            treeStateManager = (TreeStateManager) savedInstanceState.getSerializable(SAVE_INSTANCE_TREE_STATE);
            // The bundle may lack a saved manager; the fallback uses the same defaults as a fresh
            // start.
            if (treeStateManager == null) {
                treeStateManager = new TreeStateManager();
                treeStateManager.setDefaultState(false);
                treeStateManager.clearDefaultRequestedState();
            }
            // The fragment manager restores fragments by itself, but this activity's fields are
            // new, so they are bound again to the restored instances by tag.
            fragmentExpenseTree = (ExpenseTreeFragment) getSupportFragmentManager().findFragmentByTag("tree");
            fragmentSetting = (SettingExpenseFragment) getSupportFragmentManager()
                    .findFragmentByTag("expense_setting_fragment");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getTabKey() {
        return "expense";
    }

    /**
     * Static entry point: flags are always added, and extras only when the bundle is non-null,
     * which is the case that makes onCreate show the tree.
     */
    public static void startExpenseActivity(Context context, Bundle bundle, int flags){
        Intent intent = new Intent(context, ExpenseActivity.class);
        intent.addFlags(flags);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public TreeStateManager getTreeStateManager() {
        return treeStateManager;
    }

    /**
     * The caller's request code decides which branch of onHttpCompleted and onHandleResponse
     * handles the reply; C.ID_REQUEST_TREE and C.ID_REFRESH_TREE both rebuild the whole tree.
     */
    public void requestTreeExpense(int requestCode){
        HttpItem item = getRequestManager().requestTree(this, requestCode);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    public void requestRefreshTree() {
        requestTreeExpense(C.ID_REFRESH_TREE);
    }

    /**
     * A saved report ends the same way as a finished menu action: progress ends, the screen is
     * popped, and the list and view below are refreshed.
     */
    private void onExpenseSaved() {
        OnActionMenuViewFragmentComplete();
    }

    private static final String TAG_CONTACT = "contact";
    /**
     * Tags of the approval route list and its per-item options screen; the value only has to match
     * between add and lookup.
     */
    private static final String TAG_FLOW = "low";
    private static final String TAG_FLOW_OPTIONS = "flow_option";
    @Override
    public void onConfirmed(boolean delete, int requestCode, Object data) {
        super.onConfirmed(delete, requestCode, data);
        // Only a positive confirmation acts; a cancel falls through and does nothing beyond the
        // base class call.
        if (delete) {
            switch (requestCode) {
                case C.ID_DELETE_MULTIPLE:
                    // "list" holds whichever list was opened last from the tree, the report list
                    // or the Cc / shared list, so the request code tells which type is expected.
                    ExpenseListFragment fragment = (ExpenseListFragment) getSupportFragmentManager()
                            .findFragmentByTag("list");
                    if (fragment != null) {
                        fragment.sendDeleteSelectItem();
                    }
                    break;
                case FormAddCreditCard.DELETE_CREDIT_CARD:
                    FormAddCreditCard fragAddCreditCard = (FormAddCreditCard) getSupportFragmentManager()
                            .findFragmentByTag("credit_card");
                    if (fragAddCreditCard != null) {
                        // data is the card given to the confirm dialog in onClickCreditCardItem,
                        // cast back to its type.
                        fragAddCreditCard.removeCreditCard((ExpenseCreditCardModel.CreditCard) data);
                    }
                    break;
                case ExpenseListCCFragment.ID_REQUEST_DELETE_CC:
                    ExpenseListCCFragment fragmentListCC = (ExpenseListCCFragment) getSupportFragmentManager()
                            .findFragmentByTag("list");
                    if (fragmentListCC != null) {
                        fragmentListCC.sendDeleteSelectedCCItem();
                    }
                    break;
                case FormUsePurposeFragment.DELETE_USE_PURPOSE:
                    FormAddUsePurpose fragAddUsePurpose = (FormAddUsePurpose) getSupportFragmentManager()
                            .findFragmentByTag("u_p_f_t");
                    if (fragAddUsePurpose != null) {
                        // data is the use purpose given to the confirm dialog in
                        // UsePurposeAdapterDelegate_OnClickUsePurposeItem.
                        fragAddUsePurpose.deleteUsePurpose(((ExpenseUsePurposeModel.UsePurpose) data));
                    }
                    break;
                case C.ID_DELETE_VIEW:
                    ExpenseViewFragment fragmentExpenseView = (ExpenseViewFragment) getSupportFragmentManager()
                            .findFragmentByTag("view");
                    if (fragmentExpenseView != null) {
                        fragmentExpenseView.onClickDeteleView();
                    }
                    break;
                case C.ID_DELETE_ITEM:
                    ExpenseViewFragment fragExpenseView = (ExpenseViewFragment) getSupportFragmentManager()
                            .findFragmentByTag("view");
                    if (fragExpenseView != null) {
                        // data is the detail item given to the confirm dialog in
                        // onClickViewDetailItem's delete case.
                        fragExpenseView.onClickDeleteItem(((ExpenseDetailItemModel) data));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem httpItem, byte[] data) {
        // Decodes with the platform default charset, then logs the raw body.
        String body = new String(data);
        Log.i(TAG, body);

        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        switch (requestCode) {
            case RequestManager.ID_REQUEST_COMP_EXPENSE:
            case RequestManager.ID_REQUEST_COMP_DETAIL_EXPENSE:
                ArrayList<ExpenseCompItemModel> listTreeChild = new ArrayList<ExpenseCompItemModel>();
                // Company lists may arrive wrapped in a "rows" field; when it is absent or not a
                // string the whole body is parsed instead.
                try{
                    JSONObject jsonObject = new JSONObject(body);
                    body = jsonObject.getString("rows");
                }catch (JSONException e){
                    // keep the whole body when there is no "rows" field
                }
                // Children sit one level below the node being expanded: if the current parent has
                // level 1 the new items get level 2, and if the parent is not found they get level
                // 1.
                if (fragmentExpenseTree != null) {
                    ExpenseCategoryModel mo = fragmentExpenseTree.getTreeAdapter().getItemById(
                            fragmentExpenseTree.getIdCurrentParent());
                    int level = 0;
                    if (mo != null) {
                        level = mo.getLevel();
                    }
                    level++;
                    ExpenseCompItemModel.parseContactFolderTree(body, listTreeChild, level, "",
                            fragmentExpenseTree.getIdCurrentParent());
                    // With no tree fragment, msg.obj stays null and the UI step skips attaching
                    // anything.
                    msg.obj = listTreeChild;
                }
                break;
            case RequestManager.ID_REQUEST_MY_EXPENSE:
            case RequestManager.ID_REQUEST_ANALYSIS_FOLDER:
            case SettingExpenseFragment.ID_REQUEST_FOLDER_SETTING:
                msg.obj = gson.fromJson(body, ExpenseTreeResponseModel.class);
                break;
            case C.ID_ADD_MORE:
            case C.ID_LIST_REQUEST:
            // 203 is the code onExpenseAnalysisGetChart sends, so chart data takes the same path
            // as the analysis item lists.
            case 203:
                ExpenseItemDataModel itemDataExpenseAnalysis = new Gson().fromJson(body, ExpenseItemDataModel.class);
                msg.obj = itemDataExpenseAnalysis;
                break;
            case C.ID_REQUEST_TREE:
            case C.ID_REFRESH_TREE:
                ExpenseTreeResponseModel objTree = gson.fromJson(body, ExpenseTreeResponseModel.class);
                // The full tree is prepared before display: header/footer rows are generated and
                // default levels assigned.
                objTree.generateHeaderFooter();
                objTree.setDefaultLevel();
                // The default-requested state of the shared tree state is reset each time a full
                // tree arrives.
                treeStateManager.clearDefaultRequestedState();
                msg.obj = objTree;
                break;
            case C.ID_MOVE_CLOUD:
                msg.obj = gson.fromJson(body, MoveCloudResponse.class);
                break;

            case C.REQUEST_ID_WRITE:
                msg.obj = gson.fromJson(body, CommonResponse.class);
                break;

            case RequestManager.ID_REQUEST_DELETE_FOLDER:
            case RequestManager.ID_REQUEST_EDIT_FOLDER:
            case C.ID_SAVE:
                msg.obj = gson.fromJson(body, BaseResponseModel.class);
                break;
            default:
                break;
        }
        // Parsing stays in this method; every fragment change happens in onHandleResponse.
        onHandleResponse(msg);
    }

    /**
     * Posts the work to the UI thread so fragment calls and toasts run there whatever thread
     * delivered the response, then routes by msg.arg1 and ends the request with onRequestFinish.
     */
    private void onHandleResponse(final Message msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (msg.arg1) {
                    // A move-to-cloud result is shown only while the attachment dialog that
                    // started it is still open.
                    case C.ID_MOVE_CLOUD:
                        //MoveCloudResponse
                        MoveCloudResponse move = (MoveCloudResponse) msg.obj;
                        AttachmentListFragment dialog = (AttachmentListFragment) getSupportFragmentManager()
                                .findFragmentByTag("dialog");
                        if (dialog == null) {
                            return;
                        }
                        if (move != null && move.isSuccess()) {
                            // The toast uses the dialog's activity as context; failure shows the
                            // server's error text, or a fixed message when the body did not parse.
                            Toast.makeText(dialog.getActivity(), R.string.move_cloud_success_msg, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(dialog.getActivity(), move != null ? move.getError()
                                    : getString(R.string.move_cloud_error_msg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // The analysis fragment parses these replies itself from the Message it is
                    // handed.
                    case C.ID_ADD_MORE:
                    case C.ID_LIST_REQUEST:
                    case 203:
                        ExpenseAnalysisFragment fragExpenseAnalysis = (ExpenseAnalysisFragment) getSupportFragmentManager()
                                .findFragmentByTag("Expense_Analysis");
                        if (fragExpenseAnalysis != null) {
                            fragExpenseAnalysis.processDataRespone(msg);
                        }
                        break;
                    case C.ID_REQUEST_TREE:
                    case C.ID_REFRESH_TREE:
                        ExpenseTreeResponseModel objReal = (ExpenseTreeResponseModel) msg.obj;
                        if (fragmentExpenseTree != null) {
                            // A refresh replaces the whole tree with the newly fetched rows.
                            fragmentExpenseTree.setTreeData(objReal.getRows());
                        }
                        break;
                    case RequestManager.ID_REQUEST_MY_EXPENSE:
                        ExpenseTreeResponseModel obj = (ExpenseTreeResponseModel) msg.obj;
                        if (fragmentExpenseTree != null) {
                            // The "my" node's children are attached, the tree is reset from all
                            // its nodes so they appear, and then the "my" node is toggled open.
                            fragmentExpenseTree.addListChildExpense("my", obj.getRows());
                            fragmentExpenseTree.setTreeData(fragmentExpenseTree.getAllNodeTrees());
                            fragmentExpenseTree.getTreeAdapter().expandCollapse(
                                    fragmentExpenseTree.getTreeAdapter().getItemById("my"));
                        }
                        break;
                    case RequestManager.ID_REQUEST_COMP_EXPENSE:
                    case RequestManager.ID_REQUEST_COMP_DETAIL_EXPENSE:
                        @SuppressWarnings("unchecked")
                        List<ExpenseCompItemModel> listTreeComp = (List<ExpenseCompItemModel>) msg.obj;
                        // An empty or missing list leaves the tree and the stored current parent
                        // unchanged.
                        if (fragmentExpenseTree != null && listTreeComp != null && listTreeComp.size() > 0) {
                            String id = fragmentExpenseTree.getIdCurrentParent();
                            fragmentExpenseTree.addListChildExpense(id, listTreeComp);
                            fragmentExpenseTree.getTreeAdapter().expandCollapse(
                                    fragmentExpenseTree.getTreeAdapter().getItemById(id));
                            // The parent id is cleared once used, so the next lazy load has to set
                            // it again before its request.
                            fragmentExpenseTree.setIdCurrentParent(null);
                        }
                        break;
                    case RequestManager.ID_REQUEST_ANALYSIS_FOLDER:
                        obj = (ExpenseTreeResponseModel) msg.obj;
                        if (fragmentExpenseTree != null) {
                            fragmentExpenseTree.addListChildExpense("analysis", obj.getRows());
                            fragmentExpenseTree.setTreeData(fragmentExpenseTree.getAllNodeTrees());
                            fragmentExpenseTree.getTreeAdapter().expandCollapse(
                                    fragmentExpenseTree.getTreeAdapter().getItemById("analysis"));
                        }
                        break;
                    case SettingExpenseFragment.ID_REQUEST_FOLDER_SETTING:
                        // get setting
                        obj = (ExpenseTreeResponseModel) msg.obj;
                        // The settings tree gets a "setting" header prepended before headers and
                        // footers are generated, so that row exists in the settings list.
                        ExpenseCategoryModel itemTreeHeader = ExpenseCategoryModel.newInstanceForHeaderWithId(
                                "setting", "Setting Expense");
                        if (fragmentSetting != null && obj != null) {
                            obj.addHeaderItem(itemTreeHeader);
                            obj.generateHeaderFooter();
                            fragmentSetting.setTreeData(obj.getRows());
                        }
                        break;
                    case RequestManager.ID_REQUEST_DELETE_FOLDER:
                    case RequestManager.ID_REQUEST_EDIT_FOLDER:
                    case C.ID_SAVE:
                        BaseResponseModel objEdit = (BaseResponseModel) msg.obj;
                        // On success the folder list is fetched again with the settings request
                        // code, so the reply lands in the settings branch above and redraws that
                        // screen.
                        if (objEdit.isSuccess()) {
                            fragmentSetting = (SettingExpenseFragment) getSupportFragmentManager()
                                    .findFragmentByTag("expense_setting_fragment");
                            if (fragmentSetting != null) {
                                requestMyExpenseReport(SettingExpenseFragment.ID_REQUEST_FOLDER_SETTING);
                            }
                        } else {
                            Toast.makeText(ExpenseActivity.this, objEdit.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case C.REQUEST_ID_WRITE:
                        CommonResponse objAddReport = (CommonResponse) msg.obj;
                        if (objAddReport != null) {
                            // Either flag counts as success; the early return skips the
                            // onRequestFinish below because onExpenseSaved reaches it through
                            // OnActionMenuViewFragmentComplete.
                            if (objAddReport.isOk() || objAddReport.isSuccess()) {
                                onExpenseSaved();
                                return;
                            }
                            Toast.makeText(ExpenseActivity.this, objAddReport.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
                // Reached by every branch except the two early returns.
                onRequestFinish();
            }

        });
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem httpItem) {
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleResponse(msg);
    }

    // //////////// ExpenseAnalysisFragmentDelegate ///////////
    @Override
    public void onExpenseAnalysisGetItemList(String key, int currentPage, int requestCode, String dataType, String datePoint) {
        HttpItem item = getRequestManager().getItemList(currentPage, key, requestCode, dataType, datePoint);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    @Override
    public void onExpenseAnalysisGetChart(String key, String dataType, String datePoint) {
        // Chart requests always use code 203, which onHttpCompleted parses as
        // ExpenseItemDataModel.
        HttpItem item = getRequestManager().getChartExpense(key, 203,
                dataType, datePoint);
        item.setDelegate(this);
        sendRequest(item, true);
    }


    /**
     * The reply fills the "analysis" node of the tree through
     * RequestManager.ID_REQUEST_ANALYSIS_FOLDER.
     */
    public void requestMyExpenseAnalysis(){
        HttpItem item = getRequestManager().requestAnalysisExpense(RequestManager.ID_REQUEST_ANALYSIS_FOLDER);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * The same request serves two screens: RequestManager.ID_REQUEST_MY_EXPENSE fills the "my"
     * node, SettingExpenseFragment.ID_REQUEST_FOLDER_SETTING fills the settings tree.
     */
    public void requestMyExpenseReport(int requestCode) {
        HttpItem item = getRequestManager().requestMyExpense(this, requestCode);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * id is "all" for the company root or a company node id for its details; the reply is attached
     * under the tree fragment's current parent id.
     */
    private void requestCompExpenseReport(String id, int requestCode) {
        HttpItem item = getRequestManager().requestCompExpense(id, requestCode);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestSettingAddFolder(String title, String parentId) {
        // Adding a folder uses C.ID_SAVE, which shares its reply handling with edit and delete.
        HttpItem item = getRequestManager().addFolderSetting(title, parentId, C.ID_SAVE);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestSettingEditFolder(String title, String parentId) {
        HttpItem item = getRequestManager().editFolderSetting(title, parentId, RequestManager.ID_REQUEST_EDIT_FOLDER);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestSettingDeleteFolder(String folderId) {
        HttpItem item = getRequestManager().deleteFolderSetting(folderId, RequestManager.ID_REQUEST_DELETE_FOLDER);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    // ////////////ExpenseTreeFragment Delegate //////////////////////////
    @Override
    public void expenseTreeFragmentDelegate_ActionBackTree() {
        onBackPressed();
    }

    @Override
    public void expenseTreeFragmentDelegate_ActionRefreshTree() {
        requestRefreshTree();
    }

    @Override
    public void expenseTreeFragmentDelegate_OnclickItem(int pos, ExpenseCategoryModel item) {
        if (fragmentExpenseTree == null) {
            return;
        }
        ExpenseTreeAdapter adapter = fragmentExpenseTree.getTreeAdapter();
        // The company root lists every company report with key "all".
        if ("comp".equals(item.getId())) {
            ExpenseListFragment frg = ExpenseListFragment.createInstance("all", item.getTitle(),
                    item.getSection());
            if (frg != null) {
                add(frg, "list", true, true);
            }
        } else if ("comp".equals(item.getSection())) {
            // First-level company nodes only expand or collapse; deeper nodes open their report
            // list.
            if (item.getLevel() == 1) {
                // expand node company
                fragmentExpenseTree.getTreeAdapter().expandCollapse(item);
            } else {
                // show detail
                ExpenseListFragment frg = ExpenseListFragment.createInstance(item.getId(), item.getTitle(),
                        item.getSection());
                if (frg != null) {
                    add(frg, "list", true, true);
                }
            }
        } else if ("my".equals(item.getId())
                || "my".equals(item.getParent_id())
                || "my".equals(item.getSection())) {
            // The "my" root lists all reports; any other node builds its key as id and cn joined
            // by an underscore, so id "12" with cn "3" gives "12_3".
            String key;
            if ("my".equals(item.getId())) {
                key = "all";
            }else{
                key = item.getId() + "_" + item.getCn();
            }
            ExpenseListFragment frg = ExpenseListFragment.createInstance(key, item.getTitle(),
                    item.getSection());
            if (frg != null) {
                add(frg, "list", true, true);
            }
        } else if ("cc".equals(item.getId()) || "shared".equals(item.getId())) {
            ExpenseListCCFragment frg = ExpenseListCCFragment.createInstance(item.getId(), item.getName(),
                    item.getSection());
            if (frg != null) {
                add(frg, "list", true, true);
            }
        } else if ("setting".equals(item.getId())) {
            // The settings screen is cached so the settings reply branch can reach it.
            fragmentSetting = SettingExpenseFragment.createInstance(item);
            if (fragmentSetting != null) {
                add(fragmentSetting, "expense_setting_fragment", true, true);
            }

        } else if ("analysis".equals(item.getId())) {
            // Analysis children are fetched only once; later taps just toggle the loaded node.
            if (adapter.nodeHasChild(item.getId())) {
                fragmentExpenseTree.getTreeAdapter().expandCollapse(item);
            } else {
                requestMyExpenseAnalysis();
            }
        } else if("analysis".equals(item.getParent_id())){
            // A child of the analysis node opens the analysis screen for that child's id.
            ExpenseAnalysisFragment frg = ExpenseAnalysisFragment.createInstance(item.getId());
            if (frg != null) {
                    add(frg, "Expense_Analysis", true, true);
            }
        }
    }

    @Override
    public void expenseTreeAdapterDelegate_TouchArrow(ExpenseCategoryModel item) {
        // set current parent folder
        if(fragmentExpenseTree != null){
            ExpenseTreeAdapter adapter = fragmentExpenseTree.getTreeAdapter();
            if ("comp".equals(item.getId())) {
                if (adapter.nodeHasChild(item.getId())) {
                    fragmentExpenseTree.getTreeAdapter().expandCollapse(item);
                    return;
                }
                // The parent id has to be stored before the request, because the reply handler
                // reads it to know where to attach the children.
                fragmentExpenseTree.setIdCurrentParent("comp");
                requestCompExpenseReport("all", RequestManager.ID_REQUEST_COMP_EXPENSE);
            } else if ("comp".equals(item.getSection())) {
                if (adapter.nodeHasChild(item.getId())) {
                    fragmentExpenseTree.getTreeAdapter().expandCollapse(item);
                } else {
                    fragmentExpenseTree.setIdCurrentParent(item.getId());
                    requestCompExpenseReport(item.getId(), RequestManager.ID_REQUEST_COMP_DETAIL_EXPENSE);
                }
            }else if ("my".equals(item.getId())) {
                if (adapter.nodeHasChild(item.getId())) {
                    fragmentExpenseTree.getTreeAdapter().expandCollapse(item);
                } else {
                    requestMyExpenseReport(RequestManager.ID_REQUEST_MY_EXPENSE);
                }
            }else if ("analysis".equals(item.getId())) {
                if (adapter.nodeHasChild(item.getId())) {
                    fragmentExpenseTree.getTreeAdapter().expandCollapse(item);
                } else {
                    requestMyExpenseAnalysis();
                }
            }
            else {
                // Nodes of other sections have their children already, so they only toggle.
                fragmentExpenseTree.getTreeAdapter().expandCollapse(item);
            }
        }
    }

    // ////////////////////EXPENSE LIST FRAGMENT DELEGATE /////////////////////////
    @Override
    public void onClickViewDetail(String id, ExpenseListItemModel expenseItem, String section) {
        // id is the list key the list screen was opened with; the view is added under "view", the
        // tag later used for refreshes and deletes.
        ExpenseViewFragment frg = ExpenseViewFragment.createInstance(id, expenseItem.getId(),
                expenseItem.getTitle(), section);
        if (frg != null) {
            add(frg, "view", true, true);
        }
    }

    // ///////////////////// ExpenseWriteFragmentDelegate /////////////////////////
    @Override
    public void onMenuClickWriteFragment(String folderId, String expenseId) {
        // A null expenseId or a report id is passed through to the write fragment, which is cached
        // and also found later by its tag.
        fragmentWriteExpense = ExpenseWriteFragment.createInstance(folderId, expenseId);
        if (fragmentWriteExpense != null) {
            add(fragmentWriteExpense, "expense_write_fragment", true, true);
        }
    }

    @Override
    public void onMenuClickRequestApproval(String content, String linkId) {
        // Kept for the rest of the approval chain: content fills the selected form and the link id
        // becomes the submit callback.
        this.approvalContent = content;
        this.approvalLinkId = linkId;
        add(ApprovalFormFragment.createInstance(), TAG_FORM, true, true);
    }

    @Override
    public void onMenuClickInsertItem(ExpenseDetailModel view, ExpenseExchangeRatioModel modelExchange) {
        // A missing max amount becomes 0.0; a value that is not a plain number makes
        // Double.parseDouble throw NumberFormatException.
        double maxAmount = view.getRows().getMax_amount() == null ? 0.0
                : Double.parseDouble(view.getRows().getMax_amount());
        AddItemExpenseFragment frg = AddItemExpenseFragment.createInstance(maxAmount, modelExchange, null, view,
                null, "INSERT");
        if (frg != null) {
            add(frg, "write", true, true);
        }
    }

    // //////////////// EXPENSE VIEW FRAGMENT DELEGATE /////////////////////////
    @Override
    public void onClickViewDetailItem(ExpenseDetailItemModel item, ExpenseDetailModel view, int type, int from) {
        // from picks the screen that raised the click: MODE_VIEW for a saved report, MODE_ADD for
        // the write screen; any other value only refreshes the open view.
        if(from == ExpenseViewAdapter.MODE_VIEW){
            ExpenseViewFragment fragExpenseView = (ExpenseViewFragment) getSupportFragmentManager().findFragmentByTag(
                    "view");
            if (fragExpenseView != null) {
                switch (type) {
                    case ExpenseViewAdapter.CLICK_DELETE:
                        // Deletion waits for the dialog; onConfirmed with C.ID_DELETE_ITEM then
                        // calls the view's delete for this item.
                        ConfirmDialog dialog = ConfirmDialog.createInstance(R.string.delete_item_title,
                                R.string.delete_item_msg, C.ID_DELETE_ITEM, item);
                        dialog.show(getSupportFragmentManager(), "dialog");
                        break;
                    case ExpenseViewAdapter.CLICK_ATTACHMENT:
                        fragExpenseView.onClickViewDetailInfo(item, "file",
                                C.ID_ATTACH_FILE);
                        break;
                    case ExpenseViewAdapter.CLICK_MEMO:
                        fragExpenseView.onClickViewDetailInfo(item, "memo",
                                C.ID_ACTIVITY_MEMO);
                        break;
                    case ExpenseViewAdapter.CLICK_EDIT:
                        // The limit handed to the edit screen is the report maximum plus this
                        // item's own amount converted by its currency ratio; a max of 500, amount
                        // 100 and ratio 1.5 give 650. With no max amount the limit stays 0.
                        double maxAmount = 0;
                        ExpenseExchangeRatioModel modelExchange = fragExpenseView.getModelExchange();
                        if(view.getRows().getMax_amount() != null){
                            maxAmount = NumberUtil.getDoubleNumberFormat(view.getRows().getMax_amount());
                            // A ratio that could not be had counts as 1.
                            maxAmount += (modelExchange == null ? 1 : modelExchange.getRatioByKey(item.getCurrency_id()))
                                    * NumberUtil.getDoubleNumberFormat(item.getAmount());
                        }
                        // The edited item is identified as id and cn joined by an underscore.
                        AddItemExpenseFragment expense = AddItemExpenseFragment.createInstance(maxAmount,
                                modelExchange, null, view, item.getId() + "_" + item.getCn(), "EDIT");
                        if(expense != null){
                            add(expense, "write", true, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }else if(from == ExpenseViewAdapter.MODE_ADD){
            // In the write screen items are not saved yet, so delete and edit act on its local
            // model rather than the server.
            fragmentWriteExpense = (ExpenseWriteFragment) getSupportFragmentManager().findFragmentByTag(
                    "expense_write_fragment");
            if (fragmentWriteExpense != null) {
                switch (type) {
                    case ExpenseViewAdapter.CLICK_DELETE:
                        fragmentWriteExpense.removeItemData(item);
                        break;
                    case ExpenseViewAdapter.CLICK_MEMO:
                        ExpenseMemoFragment mFrg = ExpenseMemoFragment.createInstance(item.getHtml());
                        // dialog style without a title
                        mFrg.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        mFrg.show(getSupportFragmentManager(), "dialog");
                        break;
                    case ExpenseViewAdapter.CLICK_EDIT:
                        ((ExpenseWriteModel) fragmentWriteExpense.getModel()).setEditItem(item);
                        double maxAmount = 0.0;
                        if(((ExpenseWriteModel) fragmentWriteExpense.getModel()).getMaxAmount() != null){
                            maxAmount = NumberUtil.getDoubleNumberFormat(((ExpenseWriteModel) fragmentWriteExpense.getModel())
                                .getMaxAmount());
                        }
                        AddItemExpenseFragment addItem = AddItemExpenseFragment.createInstance(maxAmount, null,
                                fragmentWriteExpense.getModel(), null, null, "ADD");
                        if (addItem != null) {
                            add(addItem, "write", true, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }else{
            ExpenseViewFragment fragment = (ExpenseViewFragment) getSupportFragmentManager().findFragmentByTag("view");
            if (fragment != null) {
                fragment.refresh();
            }
        }
    }

    @Override
    public void ExpenseWriteFragmentDelegate_OnAddExpenseItem(ExpenseWriteModel modelWrite,
            ExpenseExchangeRatioModel modelExchange, double amount) {
        AddItemExpenseFragment frg = AddItemExpenseFragment.createInstance(amount, modelExchange, modelWrite,
                null, null, "ADD");
        if (frg != null) {
            add(frg, "write", true, true);
        }
    }

    @Override
    public void onSaveClicked(IAttachment attach, int type) {
        StorageHelper.updateExternalStorageState();
        if (!StorageHelper.isExternalStorageWriteable()) {
            Toast.makeText(getApplicationContext(), R.string.download_sdcard_none,
                    Toast.LENGTH_LONG).show();
            return;
        }
        AttachmentListFragment dialog = (AttachmentListFragment) getSupportFragmentManager()
                .findFragmentByTag("dialog");
        // The action belongs to the open attachment dialog; without it nothing happens.
        if (dialog == null) {
            return;
        }
        ExpenseViewAttachment attachment = (ExpenseViewAttachment) attach;
        switch (type) {
            case 2:
            case 1:
                dialog.dismiss();
                // Downloads address the attachment as id then cn, while the cloud move below uses
                // cn then id.
                attachment.setHttpPost(getRequestManager().download(attachment.getId() + "_" + attachment.getCn()));
                DownloadFragment downloadF = DownloadFragment.createInstance(attachment,
                        type == 2);
                add(downloadF, "d", true, true);
                break;
            case 3:
                HttpItem http = getRequestManager().moveToCloud(attachment.getCn() + "_" + attachment.getId());
                http.setDelegate(this);
                sendRequest(http, true);
                break;
            default:
                break;
        }

    }

    // ///////////// ExpenseWriteDelegate ////////////////////////////////
    @Override
    public void OnActionMenuViewFragmentComplete() {
        onRequestFinish();
        onBackPressed();
        // "list" is the report list or the Cc / shared list, whichever the view was opened from.
        Fragment list = getSupportFragmentManager().findFragmentByTag("list");
        if (list instanceof ExpenseListFragment) {
            ((ExpenseListFragment) list).refresh();
        } else if (list instanceof ExpenseListCCFragment) {
            ((ExpenseListCCFragment) list).refresh();
        }
        ExpenseViewFragment frgView = (ExpenseViewFragment) getSupportFragmentManager().findFragmentByTag("view");
        if (frgView != null) {
            frgView.refresh();
        }
    }

    // ////////////ApprovalFormDelegate /////////////////
    @Override
    public void onFormSelected(ApprovalFormModel model) {
        // A selection missing its form item or detail is ignored and the form list stays open.
        if (model == null || model.getFormItem() == null || model.getFormDetail() == null) {
            return;
        }
        model.setContent(approvalContent);
        add(ApprovalWriteFragment.createInstance(model, null, null), "write", true, true);
    }

    // /////////// ApprovalFlowDelegate
    @Override
    public void onSortRoute(ArrayList<ApprovalFlowItem> items, boolean isRcpt) {
        // The route screen gets its own list object holding the same items, so adding or removing
        // entries there leaves the caller's list intact.
        ArrayList<ApprovalFlowItem> mList = new ArrayList<ApprovalFlowItem>(items.size());
        mList.addAll(items);
        ApprovalFlowFragment frg = ApprovalFlowFragment.createInstance(mList, isRcpt);
        add(frg, TAG_FLOW, true, true);
    }

    // ////////////////// ApprovalWriteDelegate
    @Override
    public void onSave(ApprovalWriteModel model) {
        // The link id saved at the start of the chain becomes the callback of the approval model.
        model.setCallback(approvalLinkId);
        add(ApprovalSubmitFragment.createInstance(model), TAG_SUBMIT, true, true);
    }

    @Override
    public void onApprovalFlowItemClick(ApprovalFlowItem item, boolean isRcpt, boolean isLast) {
        // isLast is passed on so the options screen knows whether this is the final route entry.
        FlowOptionsFragment frg = FlowOptionsFragment.createInstance(item, isRcpt, isLast);
        add(frg, TAG_FLOW_OPTIONS, true, true);
    }

    @Override
    public void onCC(ArrayList<ContactTreeModelItem> items, int requestCode) {
        // The title is the Cc label for C.ID_CC_LIST and the referrer label for any other request
        // code.
        ContactListOptionFragment fragment = ContactListOptionFragment.createInstance(items,
                getString(requestCode == C.ID_CC_LIST ? R.string.cc_label : R.string.holiday_referrer_label),
                requestCode);
        add(fragment, TAG_CONTACT, true, true);
    }

    // /////////ApprovalSubmitDelegate
    @Override
    public void onInsertReason() {
        // The result arrives under ID_INPUT_REASON through the dialog's own callback path.
        InputStringDialog dialog = InputStringDialog.createInstance(getString(R.string.approval_draft_docedit_reason),
                getString(R.string.edit_text), 2, ID_INPUT_REASON);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onSaved() {
        ExpenseViewFragment frag = (ExpenseViewFragment) getSupportFragmentManager().findFragmentByTag("view");
        if (frag != null) {
            onBackPressed();
            onBackPressed();
            onBackPressed();
            frag.sendUpdateApprovalStatus(approvalLinkId);
        } else {
            onBackPressed();
            onBackPressed();
            onBackPressed();
        }
    }

    // /////////// ApprovalFlowDelegate
    @Override
    public void onApprovalFlow(ApprovalFlowModel data) {
        // A route goes to the write screen when one is open, otherwise to the form screen; the
        // back press then closes the route screen.
        ApprovalWriteFragment frg = (ApprovalWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
        if (frg != null) {
            frg.setRoute(data);
        } else {
            ApprovalFormFragment frgForm = (ApprovalFormFragment) getSupportFragmentManager().findFragmentByTag(TAG_FORM);
            if (frgForm != null) {
                frgForm.setRoute(data.getData());
            }
        }
        onBackPressed();
    }

    // /////////// IAddItemExpenseFragmentDelegate
    @Override
    public void IAddItemExpenseFragmentDelegate_OnOpenDatePicker(String date) {
        Intent intent = new Intent(this, DatePickerActivity.class);
        Date dateParse = TextAppFormater.parseDate(date, this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateParse);
        DatePickerActivity.addParams(intent, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR), 0, 1);
        startActivityForResult(intent, C.ID_DATE_PICKER);
    }

    @Override
    public void ExpenseWriteFragmentDelegate_OnOpenDatePicker(String date) {
        // Same as the add-item picker but with C.ID_DATE_PICKER_2, so onActivityResult delivers
        // the date only to the write screen.
        Intent intent = new Intent(this, DatePickerActivity.class);
        Date dateParse = TextAppFormater.parseDate(date, this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateParse);
        DatePickerActivity.addParams(intent, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR), 0, 1);
        startActivityForResult(intent, C.ID_DATE_PICKER_2);
    }

    @Override
    public void IAddItemExpenseFragmentDelegate_OnSave(ExpenseWriteModel model) {
        fragmentWriteExpense = (ExpenseWriteFragment) getSupportFragmentManager().findFragmentByTag(
                "expense_write_fragment");
        if (fragmentWriteExpense != null) {
            fragmentWriteExpense.updateDataList(model);
        }
    }

    @Override
    public void IAddItemExpenseFragmentDelegate_OnEditOrInsert() {
        // After an item of a saved report is edited or inserted, the add screen is popped and the
        // report view beneath is reloaded.
        onRequestFinish();
        // request view expense
        ExpenseViewFragment frg = (ExpenseViewFragment) getSupportFragmentManager().findFragmentByTag("view");
        if (frg != null) {
            onBackPressed();// back view
            frg.refresh();
        }
    }

    @Override
    public void IAddItemExpenseFragmentDelegate_OnAddCreditCard() {
        // The tag must match the lookups in onConfirmed and onClickCreditCardItem.
        add(FormAddCreditCard.createInstance(), "credit_card", true, true);
    }

    @Override
    public void IAddItemExpenseFragmentDelegate_OnAddUsePurpose() {
        // The tag must match the lookups in onConfirmed and
        // UsePurposeAdapterDelegate_OnClickUsePurposeItem.
        add(FormAddUsePurpose.createInstance(null), "u_p_f_t", true, true);
    }

    // ///////////////// VIEW RESULT ACTIVITY ///////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case C.ID_DATE_PICKER_2:
                    ExpenseWriteFragment fragment = (ExpenseWriteFragment) getSupportFragmentManager().findFragmentByTag(
                            "expense_write_fragment");
                    if (fragment != null) {
                        int day = data.getIntExtra("data", 0);
                        int month = data.getIntExtra("data1", 0);
                        int year = data.getIntExtra("data2", 0);
                        fragment.setDate(year, day, month);
                    }
                    break;
                case C.ID_DATE_PICKER:
                    int dayPickE = data.getIntExtra("data", 0);
                    int monthPickE = data.getIntExtra("data1", 0);
                    int yearPickE = data.getIntExtra("data2", 0);
                    AddItemExpenseFragment frgEx = (AddItemExpenseFragment) getSupportFragmentManager()
                            .findFragmentByTag("write");
                    // The add-item screen takes the date when it is open; otherwise the write
                    // screen gets it.
                    if (frgEx != null) {
                        frgEx.setDate(yearPickE, dayPickE, monthPickE);
                    } else {
                        ExpenseWriteFragment frgWrite = (ExpenseWriteFragment) getSupportFragmentManager()
                                .findFragmentByTag("expense_write_fragment");
                        if (frgWrite != null) {
                            frgWrite.setDate(yearPickE, dayPickE, monthPickE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // //////////////// FormUsePurposeFragmentDelegate //////////////////////////////////
    @Override
    public void FormUsePurposeFragmentDelegate_AddOk() {
        // After a use purpose is added, the open add-item screen reloads its initial data.
        AddItemExpenseFragment frgAdd = (AddItemExpenseFragment) getSupportFragmentManager().findFragmentByTag("write");
        if (frgAdd != null) {
            frgAdd.requestInitData();
        }
    }

    // //////////////EXPENSE SETTING /////////////////
    @Override
    public void SettingExpenseFragmentDelegate_OnTouchListItem(ExpenseCategoryModel item) {
        // The folder dialog opens with mode 2 from a row touch and mode 1 from the add button.
        SettingExpenseCRUFragment frg = SettingExpenseCRUFragment.createInstance(item,
                2);
        frg.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void SettingExpenseFragmentDelegate_OnClickAddItem(ExpenseCategoryModel item) {
        SettingExpenseCRUFragment frg = SettingExpenseCRUFragment.createInstance(item,
                1);
        frg.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void SettingExpenseFragmentDelegate_OnClickDeleteItem(ExpenseCategoryModel item) {
        if (item != null) {
            // Folder ids are sent as id and cn joined by an underscore, so id "5" with cn "2"
            // gives "5_2"; a null item sends nothing.
            requestSettingDeleteFolder(String.format(Locale.ENGLISH, "%s_%s", item.getId(), item.getCn()));
        }
    }

    @Override
    public void SettingExpenseCRUFragmentDelegate_OnAddFolder(String title, ExpenseCategoryModel parent) {
        // The parent folder id uses the same id_cn form as delete.
        requestSettingAddFolder(title, String.format(Locale.ENGLISH,"%s_%s",parent.getId(),parent.getCn()));
    }

    @Override
    public void SettingExpenseCRUFragmentDelegate_OnEditFolder(String title, ExpenseCategoryModel parent) {
        requestSettingEditFolder(title, String.format(Locale.ENGLISH,"%s_%s",parent.getId(),parent.getCn()));
    }

    // /////////// CreditCardAdapter Delegate //////////////
    @Override
    public void onClickCreditCardItem(ExpenseCreditCardModel.CreditCard item, int type) {
        // Type 3 asks for delete confirmation and type 2 edits the card in place; both need the
        // card form open.
        FormAddCreditCard fragCreditCard = (FormAddCreditCard) getSupportFragmentManager().findFragmentByTag(
                "credit_card");
        if (fragCreditCard != null) {
            switch (type) {
                case 3:
                    ConfirmDialog confirmDialog = ConfirmDialog.createInstance(R.string.delete_item_title,
                            R.string.delete_item_msg, FormAddCreditCard.DELETE_CREDIT_CARD, item);
                    confirmDialog.show(getSupportFragmentManager(), "dialog");
                    break;
                case 2:
                    fragCreditCard.editCreditCard(item);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void UsePurposeAdapterDelegate_OnClickUsePurposeItem(ExpenseUsePurposeModel.UsePurpose item, int type) {
        // Type 2 prepares an edit and type 3 asks for delete confirmation; both need the use
        // purpose form open.
        FormAddUsePurpose fragmentForm = (FormAddUsePurpose) getSupportFragmentManager()
                .findFragmentByTag("u_p_f_t");
        if (fragmentForm != null) {
            switch (type) {
                case 2:
                    fragmentForm.prepareEditPurpose(item);
                    break;
                case 3:
                    ConfirmDialog dialog = ConfirmDialog.createInstance(R.string.delete_item_title,
                            R.string.delete_item_msg, FormUsePurposeFragment.DELETE_USE_PURPOSE, item);
                    dialog.show(getSupportFragmentManager(), "dialog");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewExpenseChart(List<ExpenseItemDataModel.DataChartModel> arrSource) {
        // Opens the chart screen on the data points the analysis screen already holds.
        ExpenseViewChartFragment fragChartView = ExpenseViewChartFragment.createInstance(arrSource);
        if (fragChartView != null) {
            add(fragChartView, "Expense Chart", true, true);
        }
    }

    // /////////////////////ON CHANGE ROUTE /////////////////////
    @Override
    public void onApprovalFlowItem(ApprovalFlowItem data) {
        // The edited route entry goes back to the route list, then the options screen is closed.
        ApprovalFlowFragment frg = (ApprovalFlowFragment) getSupportFragmentManager().findFragmentByTag(TAG_FLOW);
        if (frg != null) {
            frg.onItemEditted(data);
        }
        onBackPressed();
    }

    @Override
    public void onContactItemClicked(ContactTreeModelItem item) {

    }

    @Override
    public void onContactsResult(ArrayList<ContactTreeModelItem> vectorContactSelected, int requestCode) {
        // Selected contacts go to the submit screen when it is open, otherwise to the approval
        // write screen, with the request code telling which field they fill.
        ApprovalSubmitFragment frg = (ApprovalSubmitFragment) getSupportFragmentManager().findFragmentByTag(TAG_SUBMIT);
        if (frg != null) {
            frg.setContacts(vectorContactSelected, requestCode);
        } else {

            ApprovalWriteFragment frgWrite = (ApprovalWriteFragment) getSupportFragmentManager().findFragmentByTag(
                    "write");
            if (frgWrite != null) {
                frgWrite.setContacts(vectorContactSelected, requestCode);
            }
        }
    }
}
