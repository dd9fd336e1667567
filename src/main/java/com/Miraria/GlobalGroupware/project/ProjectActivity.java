/*
 * Hosts every project screen as a fragment and serves as the one callback target that each child
 * fragment and dialog casts its host to. Navigation callbacks build a fragment through its factory
 * and show it with replace or add under a string tag. Completion callbacks look a fragment up by
 * that same tag and ask it to reload, so the tags are the shared state linking the two paths. One
 * tag can cover several screens: "write" is reused by every editor, "project_ticket_detail" holds
 * activity details and "project_ticket_detail_xxx" holds ticket details.
 */
package com.Miraria.GlobalGroupware.project;

import android.os.Bundle;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.dialog.AttachmentTypePicker;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.project.adapter.AttachFileListAdapter;
import com.Miraria.GlobalGroupware.project.dialog.FileAttachmentFragment;
import com.Miraria.GlobalGroupware.project.dialog.ProjectSelectDialog;
import com.Miraria.GlobalGroupware.project.model.ConfirmHolder;
import com.Miraria.GlobalGroupware.project.model.DeleteConfirmDelegate;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityModel;
import com.Miraria.GlobalGroupware.project.model.ProjectFolderModel;
import com.Miraria.GlobalGroupware.project.model.ProjectModel;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketModel;
import com.Miraria.GlobalGroupware.project.model.SaveToCloudDisk;
import com.Miraria.GlobalGroupware.project.model.SearchListItem;
import com.Miraria.GlobalGroupware.project.model.TeamWriteInit;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;
import com.Miraria.GlobalGroupware.views.DownloadFragment;

public class ProjectActivity extends BaseActivity implements
        ProjectTreeFragment.ProjectFolderDelegate,
        ProjectListFragment.FragmentActions,
        ProjectRateFragment.ProjectRateDelegate,
        ProjectViewFragment.projectViewListener,
        ActivityListFragment.ProjectWorkListListener,
        ProjectTicketListFragment.ProjectTicketDelegate,
        ActivityDetailFragment.ActivityDetailDeligate,
        ActivityReferenceListFragment.ActivityReferenceListDeligete,
        FileAttachmentFragment.onAttachmentDownload,
        ProjectTicketDetailFragment.TicketDeleteDeligate,
        ActivityReferenceViewFragment.ActivityReferenceDeligate,
        ProjectListFragment.ProjectWriteDelegate,
        ProjectSelectDialog.ProjectSeletionDelegate,
        ProjectWriteFragment.ProjectWriteFragmentDelegate,
        ActivityWriteFragment.ProjectActivityFragmentDelegate,
        TicketWriteFragment.TicketWriteDelegate,
        ActivityReferenceWriteFragment.WriteActivityReferenceDelegate,
        ConfirmDialog.OnConfirmed, AttachFileListAdapter.saveToCloudDiskClick,
        TeamControlFragment.FragmentAction,
        TeamProcessFragment.FragmentAction, TeamWriteFragment.FragmentAction, RosterListFragment.FragmentActions,
        SearchListFragment.FragmentActions {

    /**
     * Key handed to BaseActivity for this screen; what BaseActivity does with it is decided there.
     */
    @Override
    protected String getTabKey() {
        return "project";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh start installs the folder tree; after recreation the fragment manager
        // restores the existing fragments, and adding the tree again would stack a second copy
        // under the same tag.
        if (savedInstanceState == null) {
            ProjectTreeFragment tree = new ProjectTreeFragment();
            replace(tree, "tree", false, false);
        }
    }

    /**
     * Confirm results whose data is a ConfirmHolder go to the fragment whose tag the holder
     * carries. That fragment must implement DeleteConfirmDelegate and must still be registered
     * under the tag, because the lookup result is used directly. Results with null data fall
     * through to BaseActivity's handling.
     */
    @Override
    public void onConfirmed(boolean ok, int tag, Object data) {
        if (data != null) {
            ConfirmHolder holder = (ConfirmHolder) data;
            String fragTag = holder.getTag();
            DeleteConfirmDelegate fragment = (DeleteConfirmDelegate) getSupportFragmentManager().findFragmentByTag(fragTag);
            fragment.onConfirmed(ok, tag, data);
        } else {
            super.onConfirmed(ok, tag, data);
        }

    }

    @Override
    public void onProjectFolderClicked(ProjectFolderModel folder) {

        String tag = ProjectListFragment.TAG;

        // Maps folder ids to list type codes: "my_project" gives 2, "holding" 4, "cloesed" 3,
        // "completed" 0, and "0_0" or any other id keeps 1. ProjectListFragment queries folder
        // "0_0" when the type is "2", and it can offer the write button only for type "1".
        int type = 1;
        String id = folder.getId();
        if (id.equals("my_project")) {
            type = 2;
        } else if (id.equals("0_0")) {
            type = 1;
        } else if (id.equals("holding")) {
            type = 4;
        } else if (id.equals("cloesed")) {
            type = 3;
        } else if (id.equals("completed")) {
            type = 0;
        }

        // The list is registered under ProjectListFragment.TAG so that
        // onDeleteProjectSuccessListener and onAddProjectCompleted can find it and reload it.
        replace(ProjectListFragment.newInstance(folder.getId(), folder.getText(), String.valueOf(type)), tag, true, false);
    }

    @Override
    public void onProjectTreeRefresh() {
        // The tree is found by the "tree" tag given in onCreate; if it is no longer registered,
        // nothing is refreshed.
        ProjectTreeFragment realDelegate = (ProjectTreeFragment) getSupportFragmentManager()
                .findFragmentByTag("tree");
        if (realDelegate != null) {
            realDelegate.refresh();
        }
    }

    @Override
    public void onCreateProject() {
        ProjectWriteFragment write = ProjectWriteFragment.newInstance();

        if (write != null) {
            replace(write, "write", true, false);
        }
    }

    /**
     * Registered as "project_view", which onEditProjectCompleted looks up after an edit is saved.
     */
    @Override
    public void onProjectItemClicked(ProjectModel project) {

        replace(ProjectViewFragment.newInstance(project.getSeq_no()),
                "project_view", true, false);

    }

    @Override
    public void onWorkListClick(String pseq) {
        // The "activity_list" tag is read back by onActivityDeleteComplete and
        // onAddActivityCompleted.
        replace(ActivityListFragment.newInstance(pseq), "activity_list", true, false);
    }

    @Override
    public void onTicketList(String pseq) {
        // The "ticket_list" tag is read back by onDeleteTicketSuccess and onTicketSaveCompleted.
        replace(ProjectTicketListFragment.newInstance(pseq), "ticket_list", true, false);
    }

    @Override
    public void onEditProject(String pseq) {
        replace(ProjectWriteFragment.newInstance(pseq), "write", true, false);
    }

    @Override
    public void onDeleteProjectSuccessListener() {
        ProjectListFragment list = (ProjectListFragment) getSupportFragmentManager()
                .findFragmentByTag(ProjectListFragment.TAG);
        if (list != null)
            list.refresh();
    }

    @Override
    public void onActivityItemListener(String pseq, ProjectActivityModel item) {
        // A null item is ignored. The activity detail is registered as "project_ticket_detail",
        // the tag onEditActivityCompleted uses to reload it.
        if (item == null)
            return;
        replace(ActivityDetailFragment.newInstance(pseq, item.getWseq_no(), item.isNotice()),
                "project_ticket_detail", true, false);
    }

    @Override
    public void onWriteActivity(boolean notice, String pseq) {
        replace(ActivityWriteFragment.newInstance(pseq, null, notice), "write", true, false);
    }

    @Override
    public void onProjectTicketClicked(ProjectTicketModel item) {
        if (item == null)
            return;
        // Ticket details are registered as "project_ticket_detail_xxx"; reply deletion and reply
        // save look them up by this tag.
        replace(ProjectTicketDetailFragment.newInstance(item.getSeq_no(),
                item.getTseq_no()), "project_ticket_detail_xxx", true, false);
    }

    @Override
    public void onProjectTicketWrite(String pseq) {
        // A null ticket sequence opens the editor for a new ticket; onEditTicketSuccess passes a
        // real tseq instead.
        replace(TicketWriteFragment.newInstance(pseq, null), "write", true, false);
    }

    @Override
    public void onActivityReferenceList(String pseq, String wseq) {
        replace(ActivityReferenceListFragment.newInstance(pseq, wseq), "freference_list", true, false);
    }

    @Override
    public void onActivityEdit(String pseq, String wseq, boolean isNotice) {
        replace(ActivityWriteFragment.newInstance(pseq, wseq, isNotice), "write", true, false);
    }

    @Override
    public void onActivityDeleteComplete() {
        ActivityListFragment list = (ActivityListFragment) getSupportFragmentManager()
                .findFragmentByTag("activity_list");
        if (list != null)
            list.refreshData();
    }

    @Override
    public void onActivtyReferenceClick(String wseq, String wtseq, String wtrseq) {
        replace(ActivityReferenceViewFragment.newInstance(wseq, wtseq, wtrseq), "activity_reference_detail", true, false);
    }

    @Override
    public void onTicketAttachmentDownload(TicketAttachFile file) {
        boolean isReference = true;
        // The reference flag is always true on this path, and the download screen is added on top
        // instead of replacing the current one, so the screen below stays in place.
        DownloadFragment f = DownloadFragment.createInstance(file, isReference);
        add(f, "d", true, true);
    }

    @Override
    public void onDeleteTicketSuccess(String message) {
        ProjectTicketListFragment list = (ProjectTicketListFragment) getSupportFragmentManager()
                .findFragmentByTag("ticket_list");
        if (list != null) {
            list.refreshData();
        }
    }

    @Override
    public void onDeleteTicketReplySuccess(String message) {
        ProjectTicketDetailFragment list = (ProjectTicketDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("project_ticket_detail_xxx");
        if (list != null) {
            list.refreshData();
        }
    }

    @Override
    public void onEditTicketSuccess(String data, String tseq) {
        replace(TicketWriteFragment.newInstance(data, tseq), "write", true, false);
    }

    @Override
    public void onAddTicketReplySuccess(String data, String wseq, String message, String tseq) {
        replace(TicketReplyWriteFragment.newInstance(data, wseq, message, tseq), "write", true, false);
    }

    @Override
    public void onActivityReferenceSuccess(String project, String wtseq) {

        ActivityReferenceListFragment list = (ActivityReferenceListFragment) getSupportFragmentManager()
                .findFragmentByTag("freference_list");
        if (list != null) {
            list.refreshData();
        }
    }

    @Override
    public void onProjectWriteClick(String id, String parentFoldername) {
        replace(ProjectWriteFragment.newInstance(id, parentFoldername), "write", true, false);
    }

    @Override
    public void onProjectSeletionDelegate(ProjectFolderModel folder) {

        // The project chosen in the selection dialog is handed to whatever fragment holds the
        // shared "write" tag. The cast assumes that a ProjectWriteFragment holds it when this
        // dialog is used.
        ProjectWriteFragment write = (ProjectWriteFragment) getSupportFragmentManager()
                .findFragmentByTag("write");

        if (write != null) {
            write.setSelectProject(folder);
        }

    }

    @Override
    public void onEditProjectCompleted() {
        ProjectViewFragment view = (ProjectViewFragment) getSupportFragmentManager()
                .findFragmentByTag("project_view");
        if (view != null) {
            view.refreshData();
        }
    }

    @Override
    public void onAddProjectCompleted() {
        ProjectListFragment list = (ProjectListFragment) getSupportFragmentManager()
                .findFragmentByTag(ProjectListFragment.TAG);
        if (list != null) {
            list.refresh();
        }
    }

    @Override
    public void onEditActivityCompleted() {
        ActivityDetailFragment detail = (ActivityDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("project_ticket_detail");
        if (detail != null) {
            detail.reLoadData();
        }
    }

    @Override
    public void onAddActivityCompleted() {
        ActivityListFragment list = (ActivityListFragment) getSupportFragmentManager()
                .findFragmentByTag("activity_list");
        if (list != null) {
            list.refreshData();
        }
    }

    @Override
    public void onTicketAttachClicked() {
        AttachmentTypePicker picker = AttachmentTypePicker.createInstance();
        picker.show(getSupportFragmentManager(), "dl");
    }

    @Override
    public void onTicketSaveCompleted() {
        ProjectTicketListFragment list = (ProjectTicketListFragment) getSupportFragmentManager()
                .findFragmentByTag("ticket_list");
        if (list != null)
            list.refreshData();
    }

    @Override
    public void onTicketReplySaveCompleted() {
        ProjectTicketDetailFragment detail = (ProjectTicketDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("project_ticket_detail_xxx");
        // When no ticket detail is registered, the reply save refreshes the ticket list instead,
        // so one visible screen still reloads.
        if (detail != null)
            detail.refreshData();
        else
            onTicketSaveCompleted();
    }

    @Override
    public void onCreateActivityReference(String projectSeq, String wtseq, String repto) {
        replace(ActivityReferenceWriteFragment.newInstance(projectSeq, wtseq, repto),
                "write",
                true,
                false);
    }

    @Override
    public void onCreateActivityReferenceComment(String pseq, String wseq, String wtseq, String wtrseq) {
        replace
                (
                        ActivityReferenceWriteFragment.newInstance(pseq, wseq, wtseq, null, null, "add"),
                        "write",
                        true,
                        false
                );
    }

    @Override
    public void onWriteCompleted() {
        ActivityReferenceListFragment list = (ActivityReferenceListFragment) getSupportFragmentManager()
                .findFragmentByTag("freference_list");
        if (list != null) {
            list.refreshData();
        }
    }

    @Override
    public void onActivityReferenceReply(String pseq, String wseq, String wtseq, String wtrseq, String pos, String Commentmode) {
        replace(
                ActivityReferenceWriteFragment.newInstance(pseq, wseq, wtseq, wtrseq, pos, Commentmode),
                "write",
                true,
                false
        );
    }

    @Override
    public void onSaveFileSelect(TicketAttachFile mTicketFileData, boolean isTicketTypeFile, String clickFileSource) {
        // clickFileSource is the tag of the fragment that started the save; that fragment must
        // implement SaveToCloudDisk, and nothing happens if it is no longer registered.
        SaveToCloudDisk saveToCloudDisk = (SaveToCloudDisk)
                getSupportFragmentManager().findFragmentByTag(clickFileSource);
        if (saveToCloudDisk != null) {
            saveToCloudDisk.SaveFileToCloudDisk(mTicketFileData, isTicketTypeFile);
        }
    }

    @Override
    public void onStartTimeHistory(String pseq, String wseq) {
        // The timeline screen receives its title text from a string resource, resolved here in the
        // activity.
        ActivityTimeHistoryFragment f = ActivityTimeHistoryFragment.createInstance(pseq, wseq, getString(R.string.project_ticket_timeline_msg));
        replace(f, ActivityTimeHistoryFragment.TAG, true, true);
    }

    @Override
    public void onActivityStatus(String wseq) {
        ActivityStatusFragment f = ActivityStatusFragment.createInstance(wseq);
        replace(f, "ad", true, true);
    }

    @Override
    public void onTeamProcess(String pseq, String wseq) {
        replace(TeamProcessFragment.createInstance(pseq, wseq), TeamProcessFragment.TAG, true, true);
    }

    @Override
    public void onTeamControl(String pseq, String wseq) {
        replace(TeamControlFragment.createInstance(pseq, wseq), TeamControlFragment.TAG, true, true);
    }

    @Override
    public void onWriteTeam(String pseq) {
        replace(TeamWriteFragment.createInstance(pseq, null), TeamWriteFragment.TAG, true, true);
    }

    @Override
    public void onRateSaveClicked(String pseq, String wseq, TodoViewTargetData data) {

    }

    @Override
    public void onTeamSaved() {
        // Closes the team editor, then refreshes the team control screen registered under
        // TeamControlFragment.TAG. That screen must be in the fragment manager, because the lookup
        // result is used without a null check.
        onBackPressed();
        TeamControlFragment f = (TeamControlFragment) getSupportFragmentManager().findFragmentByTag(TeamControlFragment.TAG);
        f.refresh();
    }

    @Override
    public void onSelectRoster(TeamWriteInit init) {
        // The roster list is added on top, starting at index 0, so the TeamWriteFragment stays
        // registered underneath and onRosterSelected can find it by TeamWriteFragment.TAG.
        RosterListFragment f = RosterListFragment.createInstance(init, 0);
        add(f, RosterListFragment.TAG, true, true);
    }

    @Override
    public void onRosterSelected(TeamWriteInit init, int index) {
        TeamWriteFragment f = (TeamWriteFragment) getSupportFragmentManager().findFragmentByTag(TeamWriteFragment.TAG);
        if (f != null) {
            f.setRoster(init);
        }
    }

    @Override
    public void onSearchItemClicked(SearchListItem item) {

        // Search hits are routed by ptype: "p" opens the project, "w" opens an activity detail
        // (not as a notice, with wtseq passed as the activity sequence), "t" and "c" both open a
        // ticket detail, and "b" opens an activity reference. A null item, a null ptype or any
        // other type does nothing. The tags match those used for direct navigation, so later
        // refresh callbacks reach these screens too.
        if (item == null || item.getPtype() == null) {
            return;
        }

        String type = item.getPtype();
        String pseq;
        String wseq;
        String wtseq;

        switch (type) {
            case "p":
                pseq = item.getPseq();
                replace(ProjectViewFragment.newInstance(pseq), "project_view", true, false);
                break;
            case "w":
                pseq = item.getPseq();
                wseq = item.getWtseq();
                replace(ActivityDetailFragment.newInstance(pseq, wseq, false), "project_ticket_detail", true, false);
                break;
            case "t":
                replace(ProjectTicketDetailFragment.newInstance(item.getPseq(), item.getWtseq()), "project_ticket_detail_xxx", true, false);
                break;
            case "c":
                replace(ProjectTicketDetailFragment.newInstance(item.getPseq(), item.getWtseq()), "project_ticket_detail_xxx", true, false);
                break;
            case "b":
                pseq = item.getPseq();
                wseq = item.getWtseq();
                wtseq = item.getWtrseq();
                replace(ActivityReferenceViewFragment.newInstance(pseq, wseq, wtseq), "activity_reference_detail", true, false);
                break;
        }
    }

    @Override
    public void onSearch(String type, String keyword) {
        // The results screen is registered under SearchListFragment.TAG; the type and keyword come
        // from the list fragment's search bar.
        replace(SearchListFragment.newInstance(type, keyword), SearchListFragment.TAG, true, false);
    }
}
