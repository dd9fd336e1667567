/*
 * Hosts the project module as a stack of fragments: the folder tree, project lists and views,
 * works, subworks, tickets, activities, references and folder management all run inside this
 * activity and report user actions back through the delegate interfaces it implements. A
 * navigation callback builds the next fragment from the ids it receives and adds it under a tag.
 * Most completion callbacks call onRequestFinish, back out with onBackPressed, then look up the
 * screens below by tag and refresh whichever are still added. Confirm dialogs and date pickers
 * come back through onConfirmed and onActivityResult, which use the dialog id or request code to
 * pick the fragment that should act. The one HTTP request parsed here, the project save, is
 * decoded with Gson and finished on the UI thread, while the folder tree's state lives in a
 * TreeStateManager that survives recreation through the saved-instance Bundle.
 */
package com.Miraria.GlobalGroupware.project_v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.AttachmentTypePicker;
import com.Miraria.GlobalGroupware.project.ActivityStatusFragment;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjMyActivitiesAdapter;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjMyWorkAdapter;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjFolderCRUFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjActFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjActViewFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjActWriteFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjCreateWorkFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjDashboardFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjListFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjManageFolderFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjMangeTeamFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjMyActivitiesFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjMyworkFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjPersonInchargeListFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjRefWorkWriteFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjSubworkInsertFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjTicketFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjTicketReplyFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjTicketViewFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjTicketWriteFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjTreeFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjViewFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjWorkListFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjWorkRefInsertFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjWorkRefListFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjWorkRelatedTicketFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjWorkSubworkFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjWorkViewFragment;
import com.Miraria.GlobalGroupware.project_v2.fragment.PrjWriteFragment;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActDetailResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActMemoResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjFolderModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjManageFolderNode;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMenuItem;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMyActivitiesResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMyWorkResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjResponseListModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjSaveResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjSubworkListResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketHistoryResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketViewResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkCmtResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkDetailResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRefResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRelatedTicketModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkResponseModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;
import com.dalvador.core.widget.treeview.TreeStateManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements one delegate interface per hosted screen or adapter so those classes can hand
 * navigation, confirmation and completion events to the activity; the callbacks find previously
 * added screens again through the tags declared below.
 */
public class PrjActivity extends BaseActivity implements PrjTreeFragment.PrjTreeFragmentDelegate, PrjListFragment.PrjListFragment_Delegate, PrjViewFragment.PrjViewFragment_Delegate, IHttpManagerDelegate, PrjMyWorkAdapter.PrjMyWorkAdapter_Delegate, PrjMyActivitiesAdapter.PrjMyActivitiesAdapter_Delegate, PrjTicketFragment.PrjTicketFragmentDelegate, PrjWorkListFragment.PrjWorkListFragmentDelegate, PrjActFragment.PrjActFragmentDelegate, PrjActViewFragment.PrjActViewFragmentDelegate, PrjMyActivitiesFragment.PrjMyActivitiesFragmentDelegate, PrjMyworkFragment.PrjMyworkFragmentDelegate, PrjWorkViewFragment.PrjWorkViewFragmentDelegate, PrjWorkSubworkFragment.PrjWorkSubworkFragmentDelegate, PrjCreateWorkFragment.PrjCreateWorkFragmentDelegate, PrjWorkRelatedTicketFragment.PrjWorkRelatedTicketFragmentDelegate, PrjTicketWriteFragment.PrjTicketWriteFragmentDelegate, PrjTicketViewFragment.PrjTicketViewFragmentDelegate, PrjTicketReplyFragment.PrjTicketReplyFragmentDelegate, PrjManageFolderFragment.PrjManageFolderFragmentDelegate, PrjFolderCRUFragment.PrjFolderCRUFragmentDelegate, PrjWriteFragment.PrjWriteFragmentDelegate, PrjSubworkInsertFragment.PrjSubworkInsertFragmentDelegate, PrjWorkRefListFragment.PrjWorkRefListFragmentDelegate, PrjWorkRefInsertFragment.PrjWorkRefInsertFragmentDelegate, PrjRefWorkWriteFragment.PrjRefWorkWriteFragmentDelegate, PrjActWriteFragment.PrjActWriteFragmentDelegate {
    /**
     * Tags a screen is added under and later found by with findFragmentByTag; a refresh or confirm
     * action only reaches a screen added with the matching tag, so screens added under literal
     * tags such as "write", "d" or "ad" cannot be reached through these constants.
     */
    private static final String TAG_TREE_FRAGMENT = "TAG_TREE_FRAGMENT";

    private static final String TAG_LIST_FRAGMENT = "TAG_LIST_FRAGMENT";

    private static final String TAG_VIEW_FRAGMENT = "TAG_VIEW_FRAGMENT";

    /**
     * Used for the work view whether it was opened from the work list, My Work or the subwork
     * list, so delete and comment confirmations reach it through this one tag.
     */
    private static final String TAG_WORK_VIEW_FRAGMENT = "TAG_WORK_VIEW_FRAGMENT";

    private static final String TAG_WRITE_FRAGMENT = "TAG_WRITE_FRAGMENT";

    private static final String TAG_MANAGE_FOLDER_FRAGMENT = "TAG_MANAGE_FOLDER_FRAGMENT";

    private static final String TAG_WORK_LIST_FRAGMENT = "TAG_WORK_LIST_FRAGMENT";

    private static final String TAG_TICKET_LIST_FRAGMENT = "TAG_TICKET_LIST_FRAGMENT";

    private static final String TAG_ACTIVITY_LIST_FRAGMENT = "TAG_ACTIVITY_LIST_FRAGMENT";

    /**
     * Shared by the activity detail opened from a project's activity list and from My Activities,
     * so the memo and activity delete confirmations reach either.
     */
    private static final String TAG_ACT_DETAIL_FRAGMENT = "TAG_ACT_DETAIL_FRAGMENT";

    private static final String TAG_DASHBOARD_FRAGMENT = "TAG_DASHBOARD_FRAGMENT";

    private static final String TAG_MY_WORK_LIST_FRAGMENT = "TAG_MY_WORK_LIST_FRAGMENT";

    private static final String TAG_MY_ACT_LIST_FRAGMENT = "TAG_MY_ACT_LIST_FRAGMENT";

    private static final String TAG_ACT_WRITE_FRAGMENT = "TAG_ACT_WRITE_FRAGMENT";

    /**
     * Subwork list screen (PrjWorkSubworkFragment), refreshed after a subwork insert completes.
     */
    private static final String TAG_SUBWORK_LIST_FRAGMENT = "TAG_SUBWORK_LIST_FRAGMENT";

    /**
     * Subwork insert screen (PrjSubworkInsertFragment), distinct from the subwork list above;
     * onActionSaveWorkCompleted refreshes it.
     */
    private static final String TAG_SUBWORK_FRAGMENT = "TAG_SUBWORK_FRAGMENT";

    private static final String TAG_WORK_RELATED_TICKET_FRAGMENT = "TAG_WORK_RELATED_TICKET_FRAGMENT";

    private static final String TAG_TICKET_VIEW_FRAGMENT = "TAG_TICKET_VIEW_FRAGMENT";

    /**
     * Reference insert screen (PrjWorkRefInsertFragment), not to be confused with
     * TAG_WORK_REF_FRAGMENT, which marks the reference list.
     */
    private static final String TAG_REF_WORK_FRAGMENT = "TAG_REF_WORK_FRAGMENT";

    private static final String TAG_REF_WORK_WRITE_FRAGMENT = "TAG_REF_WORK_WRITE_FRAGMENT";

    /**
     * Reference list screen (PrjWorkRefListFragment), reloaded after an insert or a reference
     * save.
     */
    private static final String TAG_WORK_REF_FRAGMENT = "TAG_WORK_REF_FRAGMENT";

    private static final String TAG_TEAM_FRAGMENT = "TAG_TEAM_FRAGMENT";

    /**
     * Bundle keys under which onSaveInstanceState stores lastIndex and the tree state, and from
     * which onCreate reads them back after recreation.
     */
    private static final String SAVE_INSTANCE_INDEX_FOLDER_MENU = "SAVE_INSTANCE_INDEX_FOLDER_MENU";
    private static final String SAVE_INSTANCE_TREE_FOLDER_STATE = "SAVE_INSTANCE_TREE_FOLDER_STATE";

    /**
     * Folder tree state owned by the activity so it outlives the tree fragment; made fresh on
     * first launch and restored from the Bundle after recreation, so it has to remain Serializable
     * for putSerializable and the cast in onCreate.
     */
    private TreeStateManager treeStateManager;
    /**
     * Starts at -1 and is carried across recreation under SAVE_INSTANCE_INDEX_FOLDER_MENU; this
     * class only saves and restores it.
     */
    private int lastIndex = -1;
    /**
     * Set only when onCreate adds the tree on a fresh launch without extras; after recreation it
     * stays null, because the field is not restored even though the FragmentManager brings the
     * fragment itself back.
     */
    private PrjTreeFragment prjTreeFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.launchLoginPage(this);

        // Fresh launch only: a recreated activity takes its tree state from the Bundle and its
        // fragments come back through the FragmentManager, so the tree is not added again.
        if(savedInstanceState == null) {
            // Starting state for a new tree: default state set to false and any default requested
            // state cleared, before any tree fragment is created.
            treeStateManager = new TreeStateManager();
            treeStateManager.setDefaultState(false);
            treeStateManager.clearDefaultRequestedState();

            // Only a launch without extras starts at the folder tree; startPrjActivity with a null
            // Bundle gives this case, and with extras nothing is added here.
            if(getIntent().getExtras() == null) {
                prjTreeFragment = PrjTreeFragment.createInstance(null);
                // The tree is put in place with replace as the root screen, unlike the add used
                // for the screens opened from it later.
                replace(prjTreeFragment, TAG_TREE_FRAGMENT, false, false);

            }
        } else {
            // Both values were written by onSaveInstanceState; the cast relies on the stored
            // object being the TreeStateManager put there.
            lastIndex = savedInstanceState.getInt(SAVE_INSTANCE_INDEX_FOLDER_MENU);
            treeStateManager = (TreeStateManager) savedInstanceState.getSerializable(SAVE_INSTANCE_TREE_FOLDER_STATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_INSTANCE_INDEX_FOLDER_MENU, lastIndex);
        outState.putSerializable(SAVE_INSTANCE_TREE_FOLDER_STATE, treeStateManager);
    }

    /**
     * Entry point for other screens: the flags are added to the Intent and the Bundle, when given,
     * becomes its extras; passing null makes onCreate open the folder tree.
     */
    public static void startPrjActivity(Context context, Bundle bundle, int flags) {
        Intent intent = new Intent(context, PrjActivity.class);
        intent.addFlags(flags);
        if(bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected String getTabKey() {
        return "project";
    }

    @Override
    public void PrjTreeFragmentDelegate_OnListItemTreeClick(PrjMenuItem menuItem, PrjFolderModel.AttrEntity attrEntity) {
        // The menu item's type is turned into a String by concatenation and passed, with its id,
        // text and the folder's attributes, to build the project list for that folder.
        PrjListFragment prjListFragment = PrjListFragment.createInstance(menuItem.getType() + "", menuItem.getId(), attrEntity, menuItem.getText());
        add(prjListFragment, TAG_LIST_FRAGMENT, true, true);
    }

    @Override
    public void PrjTreeFragmentDelegate_OnTouchSetting() {
        // Settings on the tree opens folder management; its add, edit and delete actions return
        // through the PrjManageFolderFragment and PrjFolderCRUFragment callbacks further down.
        PrjManageFolderFragment prjManageFolderFragment = PrjManageFolderFragment.createInstance(null);
        add(prjManageFolderFragment, TAG_MANAGE_FOLDER_FRAGMENT, true, true);
    }

    @Override
    public void PrjTreeFragmentDelegate_OnTouchSubAct(String id, String text) {
        // Opens My Activities for the sub-menu entry touched in the tree, keyed by its id and
        // labelled with its text.
        PrjMyActivitiesFragment prjMyActivitiesFragment = PrjMyActivitiesFragment.creatInstance(id, text);
        add(prjMyActivitiesFragment, TAG_MY_ACT_LIST_FRAGMENT, true, true);
    }

    @Override
    public void PrjTreeFragmentDelegate_OnTouchSubWork(String id, String text) {
        PrjMyworkFragment prjMyworkFragment = PrjMyworkFragment.createInstance(id, text);
        add(prjMyworkFragment, TAG_MY_WORK_LIST_FRAGMENT, true, true);
    }

    @Override
    public void PrjListFragment_OnListItemClick(PrjResponseListModel.RowPrj rowPrj, String type, String folderid) {
        // The list's type and folder id go to the view together with the row's sequence number,
        // code name and subject; the other ways of opening a project view below use a
        // four-argument overload instead.
        PrjViewFragment prjViewFragment = PrjViewFragment.createInstance(rowPrj.getSeq_no(), type, folderid, rowPrj.getCode_name(), rowPrj.getSubject());
        add(prjViewFragment, TAG_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void PrjListFragment_OnWriteProject(boolean isEdit, String seqnoFolderID, String grpFolderID, String seqnoProject) {
        // From the list, seqnoProject fills the fourth argument and the fifth is null;
        // PrjViewFragment_OnEditProjectClick fills the fifth instead and always passes edit mode
        // true.
        PrjWriteFragment prjWriteFragment = PrjWriteFragment.createInstance(isEdit, seqnoFolderID, grpFolderID, seqnoProject, null);
        add(prjWriteFragment, TAG_WRITE_FRAGMENT, true, true);
    }

    @Override
    public void PrjViewFragment_OnClickWorkMenu(String projectSeqno, String projectName) {
        PrjWorkListFragment prjWorkListFragment = PrjWorkListFragment.createInstance(projectSeqno, projectName);
        add(prjWorkListFragment, TAG_WORK_LIST_FRAGMENT, true, true);
    }

    @Override
    public void PrjViewFragment_OnClickTicketMenu(String projectName, String projectSeqno) {
        PrjTicketFragment prjTicketFragment = PrjTicketFragment.createInstance(projectName, projectSeqno);
        add(prjTicketFragment, TAG_TICKET_LIST_FRAGMENT, true, true);
    }

    @Override
    public void PrjViewFragment_OnClickActivityMenu(String projectSeqno, String projectName) {
        PrjActFragment prjActFragment = PrjActFragment.createInstance(projectSeqno, projectName);
        add(prjActFragment, TAG_ACTIVITY_LIST_FRAGMENT, true, true);
    }

    @Override
    public void PrjViewFragment_OnDeletePrjCompleted() {
        // Leaves the deleted project's view and reloads the project list beneath it, if that list
        // is still added.
        onRequestFinish();
        onBackPressed();
        PrjListFragment prjListFragment = (PrjListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST_FRAGMENT);
        if(prjListFragment != null) {
            prjListFragment.refresh();
        }
    }

    @Override
    public void PrjViewFragment_OnEditProjectClick(String seqnoFolderID, String grpFolderID, String seqnoProject) {
        PrjWriteFragment prjWriteFragment = PrjWriteFragment.createInstance(true, seqnoFolderID, grpFolderID, null, seqnoProject);
        add(prjWriteFragment, TAG_WRITE_FRAGMENT, true, true);
    }

    @Override
    public void PrjViewFragment_OnTeamClick(String seqnoProject) {
        PrjMangeTeamFragment prjMangeTeamFragment = PrjMangeTeamFragment.createInstance(seqnoProject);
        add(prjMangeTeamFragment, TAG_TEAM_FRAGMENT, true, true);
    }

    @Override
    public void PrjViewFragment_OnDoashboardProjectClick(String seqNo) {
        PrjDashboardFragment prjDashboardFragment = PrjDashboardFragment.createInstance(seqNo);
        add(prjDashboardFragment, TAG_DASHBOARD_FRAGMENT, true, true);
    }

    // The id tells which confirm dialog was accepted; data carries the item to delete.
    @Override
    public void onConfirmed(boolean accept, int id, Object data) {
        // BaseActivity's handler runs first for every confirm result; nothing below happens when
        // the user declines.
        super.onConfirmed(accept, id, data);
        if(accept) {
            // Each case casts data to the model its dialog was opened with, so a dialog id and its
            // data type must stay paired or the cast throws ClassCastException; a case whose
            // target screen is no longer found by tag does nothing.
            switch (id) {
                case PrjViewFragment.DELETE_ACTION:
                    PrjViewFragment prjViewFragment = (PrjViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_VIEW_FRAGMENT);
                    if(prjViewFragment != null) {
                        prjViewFragment.requestDeletePrjView();
                    }
                    break;
                case PrjActViewFragment.ID_CONFIRM_DELETE_ACT_MEMO:
                    PrjActMemoResponseModel.ActMemoModel actMemoModel = (PrjActMemoResponseModel.ActMemoModel) data;
                    PrjActViewFragment prjActViewFragment = (PrjActViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_ACT_DETAIL_FRAGMENT);
                    if(prjActViewFragment != null) {
                        // Only the memo's mseq_no is handed to the detail screen to delete.
                        prjActViewFragment.requestDelActMemo(actMemoModel.getMseq_no());
                    }
                    break;
                case PrjActViewFragment.ID_CONFIRM_DELETE_ACT:
                    PrjActDetailResponseModel.RowsEntity.WorkModel workModel = (PrjActDetailResponseModel.RowsEntity.WorkModel) data;
                    PrjActViewFragment prjActViewFragment1 = (PrjActViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_ACT_DETAIL_FRAGMENT);
                    if(prjActViewFragment1 != null) {
                        // Activity deletion passes both seq_no and wseq_no taken from the work
                        // model.
                        prjActViewFragment1.requestActDel(workModel.getSeq_no(), workModel.getWseq_no());
                    }
                    break;
                case PrjTicketViewFragment.ID_CONFIRM_DELETE_TICKET_REPLY:
                    PrjTicketHistoryResponseModel.TicketHistoryModel ticketHistoryModel = (PrjTicketHistoryResponseModel.TicketHistoryModel) data;
                    PrjTicketViewFragment prjTicketViewFragment = (PrjTicketViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_TICKET_VIEW_FRAGMENT);
                    if(prjTicketViewFragment != null) {
                        prjTicketViewFragment.requestDeleteTicketReply(ticketHistoryModel.getTrseq_no());
                    }
                    break;
                case PrjTicketViewFragment.ID_CONFIRM_DELETE_TICKET:
                    PrjTicketViewResponseModel.RowsEntity.TicketEntity ticketEntity = (PrjTicketViewResponseModel.RowsEntity.TicketEntity) data;
                    PrjTicketViewFragment prjTicketViewFragment1 = (PrjTicketViewFragment) PrjActivity.this.getSupportFragmentManager().findFragmentByTag(TAG_TICKET_VIEW_FRAGMENT);
                    if(prjTicketViewFragment1 != null) {
                        // Unlike the id-based cases, ticket and work deletes hand the whole model
                        // to the fragment.
                        prjTicketViewFragment1.requestDeleteTicket(ticketEntity);
                    }
                    break;
                case PrjWorkViewFragment.ID_CONFIRM_DELETE_WORK:
                    PrjWorkDetailResponseModel.WorkDetail workDetail = (PrjWorkDetailResponseModel.WorkDetail) data;
                    PrjWorkViewFragment prjWorkViewFragment = (PrjWorkViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORK_VIEW_FRAGMENT);
                    if(prjWorkViewFragment != null) {
                        prjWorkViewFragment.requestDeleteWork(workDetail);
                    }
                    break;
                case PrjWorkViewFragment.ID_CONFIRM_DELETE_WORK_COMMENT:
                    PrjWorkCmtResponseModel.WorkCmtModel workCmtModel = (PrjWorkCmtResponseModel.WorkCmtModel) data;
                    PrjWorkViewFragment prjWorkViewFragment1 = (PrjWorkViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORK_VIEW_FRAGMENT);
                    if(prjWorkViewFragment1 != null) {
                        prjWorkViewFragment1.requestDeleteWorkCmt(workCmtModel.getCseq_no());
                    }
                    break;
                case PrjWorkRelatedTicketFragment.ID_CONFIRM_DELETE_RELATED_TICKET:
                    PrjWorkRelatedTicketModel.WorkRelateTicket workRelateTicket = (PrjWorkRelatedTicketModel.WorkRelateTicket) data;
                    PrjWorkRelatedTicketFragment prjWorkRelatedTicketFragment = (PrjWorkRelatedTicketFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORK_RELATED_TICKET_FRAGMENT);
                    if(prjWorkRelatedTicketFragment != null) {
                        // The related ticket is unlinked by the pair of its seq_no and tseq_no.
                        prjWorkRelatedTicketFragment.requestDeleteRelatedTicket(workRelateTicket.getSeq_no(), workRelateTicket.getTseq_no());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] data) {
        // new String(data) decodes with the platform default charset; the whole body is then
        // logged under the tag VKD.
        String result = new String(data);
        Log.i("VKD", result);
        Gson gson = new Gson();
        // Stays null for any request code other than ID_REQUEST_SAVE, in which case
        // onHandleResponse only calls onRequestFinish.
        PrjSaveResponseModel responseModel = null;
        // arg1 carries the request code so onHandleResponse can switch on it after the hop to the
        // UI thread; obj carries the parsed model.
        final Message msg = Message.obtain();
        msg.arg1 = requestCode;
        switch (requestCode) {
            case PrjWriteFragment.ID_REQUEST_SAVE:
                // Gson maps the JSON body onto PrjSaveResponseModel; a body that is not valid JSON
                // makes fromJson throw JsonSyntaxException before onHandleResponse is reached.
                responseModel = gson.fromJson(result, PrjSaveResponseModel.class);
                msg.obj = responseModel;
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem requestItem) {
        Message message = Message.obtain();
        // The error code takes the place of the request code; obj stays null, so even if the code
        // matched the save case the null check would fail, and this path ends in onRequestFinish
        // alone.
        message.arg1 = C.NETWORK_ERROR;
        onHandleResponse(message);
    }

    private void onHandleResponse(final Message msg) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the fragment transactions and refreshes below happen on the main thread
        // whichever thread delivered the HTTP callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case PrjWriteFragment.ID_REQUEST_SAVE:
                        PrjSaveResponseModel responseModel = (PrjSaveResponseModel) msg.obj;
                        // A null or unsuccessful save response leaves the form open; only success
                        // backs out and refreshes. On success onRequestFinish runs twice, once
                        // inside onActionSaveCompleted and once after the switch.
                        if (responseModel != null && responseModel.isSuccess()) {
                            onActionSaveCompleted(responseModel.getMode());
                        }
                        break;
                }
                // Runs after the switch for success, failure and network error alike.
                onRequestFinish();
            }
        });
    }

    /**
     * Gives other code access to the activity-owned tree state, which outlives any single tree
     * fragment.
     */
    public TreeStateManager getTreeStateManager() {
        return treeStateManager;
    }

    /**
     * Called after a successful project save with the mode from the response: "edit" refreshes
     * both the project view and the project list, while any other mode, including null, which
     * "edit".equals tolerates, refreshes only the list.
     */
    public void onActionSaveCompleted(String type) {
        onRequestFinish();
        onBackPressed();
        if("edit".equals(type)) {
            PrjViewFragment prjViewFragment = (PrjViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_VIEW_FRAGMENT);
            if(prjViewFragment != null) {
                prjViewFragment.refresh();
            }

            PrjListFragment prjListFragment = (PrjListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST_FRAGMENT);
            if(prjListFragment != null) {
                prjListFragment.refresh();
            }
        } else {
            PrjListFragment prjListFragment = (PrjListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST_FRAGMENT);
            if(prjListFragment != null) {
                prjListFragment.refresh();
            }
        }
    }

    /**
     * Shared end step for both saving and deleting a work: backs out, then refreshes the work
     * list, the work view and the subwork insert screen, skipping any that are no longer added.
     */
    private void onActionSaveWorkCompleted() {
        onRequestFinish();
        onBackPressed();
        PrjWorkListFragment prjWorkListFragment = (PrjWorkListFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORK_LIST_FRAGMENT);
        if(prjWorkListFragment != null) {
            prjWorkListFragment.refreshList();
        }
        PrjWorkViewFragment prjWorkViewFragment = (PrjWorkViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORK_VIEW_FRAGMENT);
        if(prjWorkViewFragment != null) {
            prjWorkViewFragment.refresh();
        }

        PrjSubworkInsertFragment prjSubworkInsertFragment = (PrjSubworkInsertFragment) getSupportFragmentManager().findFragmentByTag(TAG_SUBWORK_FRAGMENT);
        if(prjSubworkInsertFragment != null) {
            prjSubworkInsertFragment.refresh();
        }
    }

    @Override
    public void PrjMyWorkAdapter_OnClickPrj(PrjMyWorkResponse.MyWorkModel myWorkModel) {
        // My Work rows open the project through the four-argument overload, carrying the row's
        // sequence number and project subject.
        PrjViewFragment prjViewFragment = PrjViewFragment.createInstance(myWorkModel.getSeq_no(), "", "", myWorkModel.getPsubject());
        add(prjViewFragment, TAG_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void PrjMyActivitiesAdapter_OnClickPrjLayout(PrjMyActivitiesResponseModel.MyActModel myActModel) {
        // Passes the folder id stored with the activity row, and psubject for both remaining
        // arguments.
        PrjViewFragment prjViewFragment = PrjViewFragment.createInstance(myActModel.getSeq_no(), myActModel.getFolderidFromTab(), myActModel.getPsubject(), myActModel.getPsubject());
        add(prjViewFragment, TAG_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void PrjMyActivitiesAdapter_OnClickPersonView(PrjMyActivitiesResponseModel.MyActModel myActModel) {
        // The dialog opens only when the row has at least one worker; a null row, a null worker
        // list or an empty one shows the no_data toast instead.
        if(myActModel != null && myActModel.getWorkers() != null && myActModel.getWorkers().size() > 0) {
            PrjPersonInchargeListFragment prjPersonInchargeListFragment = PrjPersonInchargeListFragment.createInstance(myActModel);
            // STYLE_NO_TITLE with theme 0 drops the dialog's title area while keeping the default
            // dialog theme.
            prjPersonInchargeListFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            prjPersonInchargeListFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            Toast.makeText(PrjActivity.this, R.string.no_data, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void PrjTicketFragment_OnItemListClick(PrjTicketResponseModel.RowTicket rowTicket) {
        PrjTicketViewFragment prjTicketViewFragment = PrjTicketViewFragment.createInstance(rowTicket.getSeq_no(), rowTicket.getTseq_no());
        add(prjTicketViewFragment, TAG_TICKET_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void PrjTicketFragment_OnClickWriteTicket(String seqnoproject, String projectname) {
        // New ticket: edit flag false, then project name and project sequence number; the edit
        // path below passes sequence numbers in these slots. Tagged "write", a tag shared with the
        // other forms.
        PrjTicketWriteFragment prjTicketWriteFragment = PrjTicketWriteFragment.createInstance(false, projectname, seqnoproject);
        add(prjTicketWriteFragment, "write", true, true);
    }

    @Override
    public void PrjWorkListFragmentDelegate_OnClickItemListview(PrjWorkResponseModel.RowsWork rowsWork) {
        PrjWorkViewFragment prjWorkViewFragment = PrjWorkViewFragment.createInstance(rowsWork.getSeq_no(), rowsWork.getTaseq_no());
        add(prjWorkViewFragment, TAG_WORK_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void PrjWorkListFragmentDelegate_OnWriteWork(String taseq, String pseq) {
        // New work form tagged "write", the tag onActivityResult looks up when a date comes back
        // for ID_DATE_PICKER.
        PrjCreateWorkFragment prjCreateWorkFragment = PrjCreateWorkFragment.createInstance(false, taseq, pseq);
        add(prjCreateWorkFragment, "write", true, true);
    }

    @Override
    public void PrjActFragmentDelegate_OnItemListClick(PrjActResponseModel.RowsEntity rowsEntity) {
        // The row's notice flag travels with its two sequence numbers into the detail screen.
        PrjActViewFragment prjActViewFragment = PrjActViewFragment.createInstance(rowsEntity.getSeq_no(), rowsEntity.getWseq_no(), rowsEntity.isNotice());
        add(prjActViewFragment, TAG_ACT_DETAIL_FRAGMENT, true, true);
    }

    @Override
    public void PrjActFragmentDelegate_OnWriteActivity(String pseq, String wseq, boolean isNotice) {
        PrjActWriteFragment prjActWriteFragment = PrjActWriteFragment.createInstance(pseq, wseq, isNotice);
        // Writing and editing both use createInstance(pseq, wseq, isNotice) under
        // TAG_ACT_WRITE_FRAGMENT; the result returns through
        // PrjActWriteFragmentDelegate_OnSaveCompleted.
        add(prjActWriteFragment, TAG_ACT_WRITE_FRAGMENT, true, true);
    }

    @Override
    public void PrjActFragmentDelegate_OnActStatus(String folderID) {
        ActivityStatusFragment activityStatusFragment = ActivityStatusFragment.createInstance(folderID);
        // Activity status comes from the older project package and is added under the literal tag
        // "ad", so no lookup in this class reaches it.
        add(activityStatusFragment, "ad", true, true);
    }

    @Override
    public void PrjActViewFragmentDelegate_OnDeleteCompleted() {
        // Backs out of the deleted activity's detail and reloads the project's activity list if it
        // is still added.
        onRequestFinish();
        onBackPressed();
        PrjActFragment prjActFragment = (PrjActFragment) getSupportFragmentManager().findFragmentByTag(TAG_ACTIVITY_LIST_FRAGMENT);
        if(prjActFragment != null) {
            prjActFragment.refreshList();
        }
    }

    @Override
    public void PrjActViewFragmentDelegate_OnEditAct(String pseq, String wseq, boolean isNotice) {
        PrjActWriteFragment prjActWriteFragment = PrjActWriteFragment.createInstance(pseq, wseq, isNotice);
        add(prjActWriteFragment, TAG_ACT_WRITE_FRAGMENT, true, true);
    }

    @Override
    public void PrjMyActivitiesFragmentDelegate_OnItemListClick(String pseq, String wseq) {
        // My Activities rows always open with isNotice false, unlike the project activity list,
        // which passes the row's own flag.
        PrjActViewFragment prjActViewFragment = PrjActViewFragment.createInstance(pseq, wseq, false);
        add(prjActViewFragment, TAG_ACT_DETAIL_FRAGMENT, true, true);
    }

    @Override
    public void PrjMyworkFragmentDelegate_OnItemListClick(PrjMyWorkResponse.MyWorkModel myWorkModel) {
        PrjWorkViewFragment prjWorkViewFragment = PrjWorkViewFragment.createInstance(myWorkModel.getSeq_no(), myWorkModel.getTaseq_no());
        add(prjWorkViewFragment, TAG_WORK_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void PrjWorkViewFragmentDelegate_OnClickSubWork(String mode, String subject, String pseq, String taseq, String parentTaseq) {
        // The subwork list goes under TAG_SUBWORK_LIST_FRAGMENT, the tag
        // PrjSubworkInsertFragmentDelegate_OnInsertCompleted refreshes.
        PrjWorkSubworkFragment prjWorkSubworkFragment = PrjWorkSubworkFragment.createInstance(mode, subject, pseq, taseq, parentTaseq);
        add(prjWorkSubworkFragment, TAG_SUBWORK_LIST_FRAGMENT, true, true);
    }

    @Override
    public void PrjWorkViewFragmentDelegate_OnEditClick(String subject, String pseq, String taseq) {
        // Edit form for an existing work: flag true with taseq and pseq, tagged "write" like the
        // create form, so a picked date reaches it the same way.
        PrjCreateWorkFragment prjCreateWorkFragment = PrjCreateWorkFragment.createInstance(true, taseq, pseq);
        add(prjCreateWorkFragment, "write", true, true);
    }

    @Override
    public void PrjWorkViewFragmentDelegate_OnClickRefList(String pseq, String taseq) {
        PrjWorkRefListFragment prjWorkRefListFragment = PrjWorkRefListFragment.createInstance(pseq, taseq);
        // The reference list goes under TAG_WORK_REF_FRAGMENT, which the reference insert and
        // reference save callbacks refresh.
        add(prjWorkRefListFragment, TAG_WORK_REF_FRAGMENT, true, true);
    }

    @Override
    public void PrjWorkViewFragmentDelegate_OnClickRelatedTicket(String seqNo, String taSeqNo) {
        PrjWorkRelatedTicketFragment prjWorkRelatedTicketFragment = PrjWorkRelatedTicketFragment.createInstance(seqNo, taSeqNo);
        // Related tickets go under the tag onConfirmed uses for ID_CONFIRM_DELETE_RELATED_TICKET.
        add(prjWorkRelatedTicketFragment, TAG_WORK_RELATED_TICKET_FRAGMENT, true, true);
    }

    @Override
    public void PrjWorkViewFragmentDelegate_OnDeleteCompleted() {
        // A work delete reuses the save completion path, so the same list, view and subwork insert
        // refreshes happen.
        onActionSaveWorkCompleted();
    }

    @Override
    public void PrjWorkViewFragmentDelegate_OnDownloadAttachfile(TicketAttachFile attachFile) {
        // Same download screen, arguments and tag "d" as the ticket view uses for its attachments.
        DownloadFragment downloadFragment = DownloadFragment.createInstance(attachFile, true);
        add(downloadFragment, "d", true, true);
    }

    @Override
    public void PrjWorkSubworkFragmentDelegate_OnItemListClick(PrjSubworkListResponseModel.SubWorkModel subWorkModel) {
        // A subwork opens in the same work view under TAG_WORK_VIEW_FRAGMENT, so delete and
        // comment confirmations find it through that tag.
        PrjWorkViewFragment prjWorkViewFragment = PrjWorkViewFragment.createInstance(subWorkModel.getSeq_no(), subWorkModel.getTaseq_no());
        add(prjWorkViewFragment, TAG_WORK_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void PrjWorkSubworkFragmentDelegate_OnInsertSubwork(boolean isRelated, String pseq, String taseq, String parentId) {
        // The insert screen sits under TAG_SUBWORK_FRAGMENT; onActionSaveWorkCompleted refreshes
        // it after a work save, and PrjSubworkInsertFragmentDelegate_OnInsertCompleted backs out
        // of it.
        PrjSubworkInsertFragment prjSubworkInsertFragment = PrjSubworkInsertFragment.createInstance(isRelated, pseq, taseq, parentId);
        add(prjSubworkInsertFragment, TAG_SUBWORK_FRAGMENT, true, true);
    }

    @Override
    public void PrjWorkRelatedTicketFragmentDelegate_OnListItemClick(PrjWorkRelatedTicketModel.WorkRelateTicket workRelateTicket) {
        // Opening a ticket from the related list reuses TAG_TICKET_VIEW_FRAGMENT, so ticket
        // confirmations and refreshes reach it as well.
        PrjTicketViewFragment prjTicketViewFragment = PrjTicketViewFragment.createInstance(workRelateTicket.getSeq_no(), workRelateTicket.getTseq_no());
        add(prjTicketViewFragment, TAG_TICKET_VIEW_FRAGMENT, true, true);
    }

    @Override
    public void PrjCreateWork_OnOpenDatePicker(String time) {
        Intent intent = new Intent(PrjActivity.this, DatePickerActivity.class);
        // The form's current date text is parsed by TextAppFormater and split with Calendar; MONTH
        // is zero-based, so the fifth day of the third month is passed as day 5, month 2, then the
        // year.
        Date date = TextAppFormater.parseDate(time, PrjActivity.this);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        DatePickerActivity.addParams(intent, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), 0, 1);
        // ID_DATE_PICKER makes onActivityResult deliver the result to the work form under "write";
        // the project form's picker uses ID_DATE_PICKER_2.
        startActivityForResult(intent, C.ID_DATE_PICKER);
    }

    @Override
    public void PrjCreateWork_OnSaveWorkCompleted() {
        onActionSaveWorkCompleted();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored; only RESULT_OK results are read, and request codes other
        // than the two date pickers fall through the switch.
        if (resultCode == RESULT_OK) {
            int date = -1, month = -1, year = -1;
            switch (requestCode) {
                // Date picked for a work
                case C.ID_DATE_PICKER:
                    // Extras data, data1 and data2 hold day, month and year in that order, each
                    // defaulting to 0 when missing; setDate receives them as year, day, month.
                    date = data.getIntExtra("data", 0);
                    month = data.getIntExtra("data1", 0);
                    year = data.getIntExtra("data2", 0);
                    // The cast assumes the fragment under "write" is the work form, which holds
                    // when the picker was opened through PrjCreateWork_OnOpenDatePicker, since
                    // other forms share that tag.
                    PrjCreateWorkFragment prjCreateWorkFragment = (PrjCreateWorkFragment) getSupportFragmentManager().findFragmentByTag("write");
                    if(prjCreateWorkFragment != null) {
                        prjCreateWorkFragment.setDate(year, date, month);
                    }
                    break;
                // Date picked for a project
                case C.ID_DATE_PICKER_2:
                    // Here the fragment is found first and the extras are read only when it
                    // exists; the extras and the setDate argument order match the work case.
                    PrjWriteFragment prjWriteFragment = (PrjWriteFragment) getSupportFragmentManager().findFragmentByTag(TAG_WRITE_FRAGMENT);
                    if(prjWriteFragment != null) {
                        date = data.getIntExtra("data", 0);
                        month = data.getIntExtra("data1", 0);
                        year = data.getIntExtra("data2", 0);
                        prjWriteFragment.setDate(year, date, month);
                    }
                    break;
            }
        }
    }

    @Override
    public void onTicketAttachClicked() {
        // Shows the attachment type picker as a dialog under the tag "dl".
        AttachmentTypePicker attachmentTypePicker = AttachmentTypePicker.createInstance();
        attachmentTypePicker.show(getSupportFragmentManager(), "dl");
    }

    @Override
    public void onSaveTicketCompleted() {
        // Called after a ticket save, new or edited: backs out of the form, then refreshes the
        // ticket view and the ticket list, whichever are still added.
        onRequestFinish();
        onBackPressed();
        PrjTicketViewFragment prjTicketViewFragment = (PrjTicketViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_TICKET_VIEW_FRAGMENT);
        if(prjTicketViewFragment != null) {
            prjTicketViewFragment.refresh();
        }
        PrjTicketFragment prjTicketFragment = (PrjTicketFragment) getSupportFragmentManager().findFragmentByTag(TAG_TICKET_LIST_FRAGMENT);
        if(prjTicketFragment != null) {
            prjTicketFragment.refresh();
        }
    }

    @Override
    public void PrjTicketViewFragmentDelegate_OnDownloadAttachfile(TicketAttachFile attachFile) {
        DownloadFragment downloadFragment = DownloadFragment.createInstance(attachFile, true);
        add(downloadFragment, "d", true, true);
    }

    @Override
    public void PrjTicketViewFragmentDelegate_OnEditTicket(String pseq, String tseq) {
        // Edit passes flag true with pseq and tseq in the slots where a new ticket passes project
        // name and sequence number.
        PrjTicketWriteFragment prjTicketWriteFragment = PrjTicketWriteFragment.createInstance(true, pseq, tseq);
        add(prjTicketWriteFragment, "write", true, true);
    }

    @Override
    public void PrjTicketViewFragmentDelegate_OnChangeTicket(String pseq, String tseq, String trseq) {
        // A status change opens a reply with the command "add"; createInstance takes tseq before
        // pseq, the reverse of this callback's parameters.
        PrjTicketReplyFragment prjTicketReplyFragment = PrjTicketReplyFragment.createInstance(tseq, pseq, trseq, "add");
        add(prjTicketReplyFragment, "write", true, true);
    }

    @Override
    public void PrjTicketViewFragmentDelegate_OnDeleteCompleted() {
        // Backs out of the deleted ticket and reloads only the ticket list.
        onRequestFinish();
        onBackPressed();
        PrjTicketFragment prjTicketFragment = (PrjTicketFragment) getSupportFragmentManager().findFragmentByTag(TAG_TICKET_LIST_FRAGMENT);
        if(prjTicketFragment != null) {
            prjTicketFragment.refresh();
        }
    }

    @Override
    public void PrjTicketViewFragmentDelegate_OnTicketReplyEdit(String pseq, String tseq, String trseq, String cmd) {
        // Editing a reply passes the caller's command through unchanged; the save comes back
        // through PrjTicketReplyFragmentDelegate_OnSaveCompleted.
        PrjTicketReplyFragment prjTicketReplyFragment = PrjTicketReplyFragment.createInstance(tseq, pseq, trseq, cmd);
        add(prjTicketReplyFragment, "write", true, true);
    }

    @Override
    public void PrjTicketReplyFragmentDelegate_OnSaveCompleted() {
        // Backs out of the reply form, then refreshes the ticket view and the ticket list,
        // whichever are still added.
        onRequestFinish();
        onBackPressed();
        PrjTicketViewFragment prjTicketViewFragment = (PrjTicketViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_TICKET_VIEW_FRAGMENT);
        if(prjTicketViewFragment != null) {
            prjTicketViewFragment.refresh();
        }
        PrjTicketFragment prjTicketFragment = (PrjTicketFragment) getSupportFragmentManager().findFragmentByTag(TAG_TICKET_LIST_FRAGMENT);
        if(prjTicketFragment != null) {
            prjTicketFragment.refresh();
        }
    }

    @Override
    public void PrjManageFolderFragmentDelegate_OnDeleteFolder(PrjManageFolderNode folderNode) {
        // Both the management screen and a node are required; if either is missing the delete
        // request is dropped.
        PrjManageFolderFragment prjManageFolderFragment = ((PrjManageFolderFragment) getSupportFragmentManager().findFragmentByTag(TAG_MANAGE_FOLDER_FRAGMENT));
        if(prjManageFolderFragment != null && folderNode != null) {
            prjManageFolderFragment.requestDeleteFolder(folderNode);
        }
    }

    @Override
    public void PrjManageFolderFragmentDelegate_OnAddSubFolder(PrjManageFolderNode folderNode) {
        // Adding opens the folder dialog in MODE_ADD for the selected node; its result returns
        // through PrjFolderCRUFragmentDelegate_OnAddFolder.
        PrjFolderCRUFragment prjFolderCRUFragment = PrjFolderCRUFragment.createInstance(folderNode, PrjFolderCRUFragment.MODE_ADD);
        prjFolderCRUFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void PrjManageFolderFragmentDelegate_OnDeleteCompleted() {
        // No onBackPressed here: the management screen stays open and is only reloaded.
        PrjManageFolderFragment prjManageFolderFragment = ((PrjManageFolderFragment) getSupportFragmentManager().findFragmentByTag(TAG_MANAGE_FOLDER_FRAGMENT));
        if(prjManageFolderFragment != null) {
            prjManageFolderFragment.refresh();
        }
    }

    @Override
    public void PrjManageFolderFragmentDelegate_OnTouchListItem(PrjManageFolderNode folderNode) {
        // Touching a folder opens the same dialog in MODE_EDIT; its result returns through
        // PrjFolderCRUFragmentDelegate_OnEditFolder.
        PrjFolderCRUFragment prjFolderCRUFragment = PrjFolderCRUFragment.createInstance(folderNode, PrjFolderCRUFragment.MODE_EDIT);
        prjFolderCRUFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void PrjFolderCRUFragmentDelegate_OnAddFolder(String folderName, PrjManageFolderNode dataSubMenuNode) {
        PrjManageFolderFragment prjManageFolderFragment = ((PrjManageFolderFragment) getSupportFragmentManager().findFragmentByTag(TAG_MANAGE_FOLDER_FRAGMENT));
        if(prjManageFolderFragment != null) {
            // false marks a new folder under dataSubMenuNode; the edit callback below makes the
            // same call with true.
            prjManageFolderFragment.requestSaveFolder(false, dataSubMenuNode, folderName);
        }
    }

    @Override
    public void PrjFolderCRUFragmentDelegate_OnEditFolder(String folderName, PrjManageFolderNode dataSubMenuNode) {
        PrjManageFolderFragment prjManageFolderFragment = ((PrjManageFolderFragment) getSupportFragmentManager().findFragmentByTag(TAG_MANAGE_FOLDER_FRAGMENT));
        if(prjManageFolderFragment != null) {
            prjManageFolderFragment.requestSaveFolder(true, dataSubMenuNode, folderName);
        }
    }

    @Override
    public void PrjWriteFragmentDelegate_OnOpenDatePicker(String time) {
        Intent intent = new Intent(PrjActivity.this, DatePickerActivity.class);
        // Same date conversion as the work picker, but ID_DATE_PICKER_2 sends the result to the
        // project form under TAG_WRITE_FRAGMENT.
        Date date = TextAppFormater.parseDate(time, PrjActivity.this);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        DatePickerActivity.addParams(intent, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), 0, 1);
        startActivityForResult(intent, C.ID_DATE_PICKER_2);
    }

    @Override
    public void PrjSubworkInsertFragmentDelegate_OnWriteWork(String taseq, String pseq, String parentId) {
        // The four-argument form carries parentId from the subwork insert screen; when the form
        // reports a save through PrjCreateWork_OnSaveWorkCompleted, that insert screen is
        // refreshed.
        PrjCreateWorkFragment prjCreateWorkFragment = PrjCreateWorkFragment.createInstance(false, taseq, pseq, parentId);
        add(prjCreateWorkFragment, "write", true, true);
    }

    @Override
    public void PrjSubworkInsertFragmentDelegate_OnInsertCompleted() {
        // Backs out of the insert screen and reloads the subwork list that opened it.
        onRequestFinish();
        onBackPressed();
        PrjWorkSubworkFragment prjWorkSubworkFragment = (PrjWorkSubworkFragment) getSupportFragmentManager().findFragmentByTag(TAG_SUBWORK_LIST_FRAGMENT);
        if(prjWorkSubworkFragment != null) {
            prjWorkSubworkFragment.refreshList();
        }
    }

    @Override
    public void PrjWorkRefListFragmentDelegate_OnInsertRefWork(String pseq, String taseq) {
        PrjWorkRefInsertFragment prjWorkRefInsertFragment = PrjWorkRefInsertFragment.createInstance(pseq, taseq);
        // The insert screen goes under TAG_REF_WORK_FRAGMENT, separate from the list's
        // TAG_WORK_REF_FRAGMENT; both are refreshed after a reference save.
        add(prjWorkRefInsertFragment, TAG_REF_WORK_FRAGMENT, true, true);
    }

    @Override
    public void PrjWorkRefListFragmentDelegate_OnEditRefWork(PrjWorkRefResponse.WorkRefModel workRefModel) {
        // Editing from the list uses the three-argument form with true plus the row's pseq_no and
        // rseq_no, tagged "write".
        PrjRefWorkWriteFragment prjRefWorkWriteFragment = PrjRefWorkWriteFragment.createInstance(true, workRefModel.getPseq_no(), workRefModel.getRseq_no());
        add(prjRefWorkWriteFragment, "write", true, true);
    }

    @Override
    public void PrjWorkRefInsertFragmentDelegate_OnInsertCompleted() {
        // Backs out of the insert screen and reloads the reference list beneath it.
        onRequestFinish();
        onBackPressed();
        PrjWorkRefListFragment prjWorkRefListFragment = (PrjWorkRefListFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORK_REF_FRAGMENT);
        if(prjWorkRefListFragment != null) {
            prjWorkRefListFragment.refreshList();
        }
    }

    @Override
    public void PrjWorkRefInsertFragmentDelegate_OnWriteRefWork(String seqno, String taSeqno) {
        // New reference form from the insert screen: the two-argument form, tagged "write".
        PrjRefWorkWriteFragment prjRefWorkWriteFragment = PrjRefWorkWriteFragment.createInstance(seqno, taSeqno);
        add(prjRefWorkWriteFragment, "write", true, true);
    }

    @Override
    public void PrjRefWorkWriteFragmentDelegate_OnSaveRefCompleted() {
        // Pops the reference form and refreshes the insert screen and the reference list below it
        // (an edit is opened from the list).
        onRequestFinish();
        onBackPressed();
        PrjWorkRefInsertFragment prjWorkRefInsertFragment = (PrjWorkRefInsertFragment) getSupportFragmentManager().findFragmentByTag(TAG_REF_WORK_FRAGMENT);
        if(prjWorkRefInsertFragment != null) {
            prjWorkRefInsertFragment.refresh();
        }
        PrjWorkRefListFragment prjWorkRefListFragment = (PrjWorkRefListFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORK_REF_FRAGMENT);
        if(prjWorkRefListFragment != null) {
            prjWorkRefListFragment.refreshList();
        }
    }

    @Override
    public void PrjActWriteFragmentDelegate_OnSaveCompleted(String mode) {
        // mode "edit" also refreshes the activity detail screen if it is added; the project's
        // activity list is reloaded for every mode.
        onRequestFinish();
        onBackPressed();
        if("edit".equals(mode)) {
            PrjActViewFragment prjActViewFragment = (PrjActViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_ACT_DETAIL_FRAGMENT);
            if(prjActViewFragment != null) {
                prjActViewFragment.refresh();
            }
        }
        PrjActFragment prjActFragment = (PrjActFragment) getSupportFragmentManager().findFragmentByTag(TAG_ACTIVITY_LIST_FRAGMENT);
        if(prjActFragment != null) {
            prjActFragment.refreshList();
        }
    }
}
