/*
 * Builds the HTTP requests for the project module: each public static method fills a path template
 * whose first placeholder is BRANCH, using String.format with Locale.ENGLISH, then asks
 * RequestBuilder for a GET, a form POST, a DELETE or a DELETE carrying a form body, and wraps the
 * result in an HttpItem. Apart from getLinkPhoto, which fixes its code at 0, each item carries the
 * caller's requestCode, by which the caller can tell responses apart. Lookups by id put the ids in
 * the path or query string, while saves, list queries and most deletes send them as form pairs.
 * The one shared piece of state is the static uploadId, which saveAttachment replaces on every
 * call.
 */
package com.Miraria.GlobalGroupware.project_v2;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.core.http.HttpDeleteWithBody;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActWriteModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjManageFolderNode;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWriteModel;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no instance state: every method is static, and apart from uploadId every field is a final
 * String or int constant.
 */
public class RequestManager {

    /**
     * Every template's first %s takes BRANCH and the rest are filled in the order they appear, so
     * a template and the method that formats it must list their values in the same order; an extra
     * or missing placeholder would shift every value after it.
     */
    public static final String API_PRJ_FOLDER_SAVE = "/%s/project/manage/folder_save";
    public static final String API_PRJ_FOLDER_DELETE = "/%s/project/manage/delete_folder";

    //tickets
    public static final String API_PRJ_TICKET_REPLY_SAVE = "/%s/project/ticket/rsave/";
    /**
     * Five placeholders: BRANCH, then pseq, tseq, trseq and mode in that order, matching the
     * argument order requestInitReplyTicket passes to String.format.
     */
    public static final String API_PRJ_TICKET_REPLY_INIT = "/%s/project/ticket/reply/pseq/%s/tseq/%s/trseq/%s/mode/%s";
    public static final String API_PRJ_TICKET_REPLY_DELETE = "/%s/project/ticket/rdelete/";
    /**
     * Query-string template; String.format inserts the pseq, tseq, mode and file strings exactly
     * as the caller gives them, and requestDeleteAttachmentTicket sends the result through
     * buildHttp as a GET.
     */
    public static final String API_PRJ_TICKET_ATTACH_DELETE = "/%s/project/ticket/delfile/?pseq=%s&tseq=%s&mode=%s&file=%s";
    /**
     * The ticket attachment template with trseq added between tseq and mode; only
     * requestDeleteAttachmentTicketReply formats it.
     */
    private static final String API_PRJ_TICKET_REPLY_ATTACH_DELETE = "/%s/project/ticket/delfile/?pseq=%s&tseq=%s&trseq=%s&mode=%s&file=%s";

    //project
    private static final String API_PRJ_SUB_TREE = "/%s/project/project/folder/type/%s/id/%s";
    /**
     * Carries only the BRANCH placeholder, so requestActTree takes no ids.
     */
    private static final String API_PRJ_ACT_TREE = "/%s/project/project/acttree";
    private static final String API_PRJ_VIEW_ACT_MEMO = "/%s/project/work/mlist/pseq/%s/wseq/%s";
    /**
     * One endpoint shared by requestDelActMemo, requestActMemo and requestActChangeProgress; the
     * three differ by the mode pair they send: del, add or edit, and status.
     */
    private static final String API_PRJ_ACT_CHANGE_PROGRESS = "/%s/project/work/msave/";
    private static final String API_PRJ_WORK_CHANGE_STT = "/%s/project/task/status";
    private static final String API_PRJ_WORK_CHANGE_ASSIGNEE = "/%s/project/task/change_assignee";
    private static final String API_PRJ_WORK_SAVE = "/%s/project/task/save";
    private static final String API_PRJ_WORK_WRITE_COMMENT = "/%s/project/task/save_comment";
    private static final String API_PRJ_WORK_GET_HISTORY = "/%s/project/task/history/pseq/%s/taseq/%s/";
    /**
     * Both requestRefWorkInsert and requestWorkRefList post here, but with different page sizes:
     * LIMIT gives 20, LIMIT_LIST gives 15, and only the latter adds taseq.
     */
    private static final String API_PRJ_WORK_REF = "/%s/project/reference/list";
    private static final String API_PRJ_WORK_GET_USER_LIST = "/%s/project/task/user_list/pseq/%s";
    private static final String API_PRJ_WORK_INIT_WRITE = "/%s/project/task/write/pseq/%s/taseq/%s";
    private static final String API_PRJ_ACT_DEL = "/%s/project/work/delete/";
    private static final String API_PRJ_VIEW_ACT_DETAIL = "/%s/project/work/view/pseq/%s/wseq/%s";
    private static final String API_PRJ_WORK_GET_CMT = "/%s/project/task/comment/pseq/%s/taseq/%s";
    private static final String API_PRJ_GET_LIST_MY_WORK = "/%s/project/task/get_my_task";
    private static final String API_PRJ_VIEW_TICKET = "/%s/project/ticket/view/pseq/%s/tseq/%s";
    /**
     * Its mode slot is filled by requestInitWriteTicket with edit or add according to isEdit.
     */
    private static final String API_PRJ_INIT_WRITE_TICKET = "/%s/project/ticket/write/?pseq=%s&tseq=%s&mode=%s";
    /**
     * Target of saveAttachment, the only method here that builds a request with buildUploadNote.
     */
    private static final String LINK_UPLOAD_FILE = "/%s/common/upload3";
    private static final String API_PRJ_TICKET_WRITE = "/%s/project/ticket/save/";
    private static final String API_DELETE_PRJ = "/%s/project/project/delete";
    private static final String API_PRJ_VIEW_DETAIL = "/%s/project/project/view/pseq/%s";
    private static final String API_PRJ_List = "/%s/project/project/list/";
    private static final String API_PRJ_PERMISSION = "/%s/project/project/project_permission/pseq/%s";
    /**
     * The id is fixed in the template, so requestTreePrj asks for the same id on every call and
     * fills in BRANCH only.
     */
    private static final String API_PRJ_TREE = "/%s/project/project/folder/id/0_pdefault";
    private static final String API_PRJ_CHANGE_STATUS_PRJ = "/%s/project/project/status";
    /**
     * The mode slot takes the literal add from requestInitAddPrj; API_PRJ_INIT_EDIT_PRJ below adds
     * a pseq slot after mode.
     */
    private static final String API_PRJ_INIT_CREATE_PRJ = "/%s/project/project/write/mode/%s";
    private static final String API_PRJ_INIT_EDIT_PRJ = "/%s/project/project/write/mode/%s/pseq/%s";
    private static final String API_PRJ_SAVE_PRJ = "/%s/project/project/save";
    private static final String API_PRJ_CURRENCY = "/%s/project/project/currency";
    private static final String API_PRJ_GET_LIST_MY_ACT = "/%s/project/work/mylist";
    public static final String API_PRJ_ACT_SAVE = "/%s/project/work/save/";
    private static final String API_PRJ_DELETE_SUBWORK = "/%s/project/task/remove_sub_task";
    private static final String API_PRJ_DELETE_RELATEDWORK = "/%s/project/task/remove_relate_task";
    /**
     * The page number is put into the path, not the body, and no page size goes with it.
     */
    private static final String API_PRJ_GET_ACT_LIST = "/%s/project/work/list/pseq/%s/page/%s";
    private static final String API_PRJ_GET_WORK_LIST = "/%s/project/task/list";
    public static final String API_PRJ_GET_USER_TEAM = "/%s/project/team/user/pseq/%s";
    public static final String API_PRJ_SAVE_TEAM = "/%s/project/team/save";
    public static final String API_PRJ_DELETE_TEAM = "/%s/project/team/delete";
    public static final String API_PRJ_GET_LIST_TEAM = "/%s/project/team/list/pseq/%s";
    private static final String API_PRJ_SUBWORK_LIST = "/%s/project/task/get_sub_task";
    private static final String API_PRJ_RELATEDWORK_LIST = "/%s/project/task/get_relate_task";
    private static final String API_PRJ_VIEW_TICKET_TIMELINE = "/%s/project/ticket/timeline/pseq/%s/tseq/%s";
    private static final String API_PRJ_VIEW_TICKET_HISTORY = "/%s/project/ticket/mlist/pseq/%s/tseq/%s";
    private static final String API_PRJ_TICKET_DELETE = "/%s/project/ticket/delete/";
    /**
     * Ids travel in the query string of an HTTP DELETE built by requestDeleteAttachmentWork.
     */
    public static final String API_PRJ_WORK_ATTACH_DELETE = "/%s/project/task/del_file/?pseq=%s&taseq=%s&fseq=%s";
    private static final String API_PRJ_WORK_RELATED_TICKET_DELETE = "/%s/project/task/remove_relate_ticket";
    private static final String API_PRJ_WORK_DELETE = "/%s/project/task/delete/";
    public static final String API_RELATED_WORK_INSERT = "/%s/project/task/add_relate_task";
    public static final String API_SUBWORK_INSERT = "/%s/project/task/add_sub_task";
    /**
     * Posted to by requestInsertRelatedWork, with the task list under the key reference_list.
     */
    public static final String API_REF_INSERT_ACTION = "/%s/project/task/add_reference_task";
    /**
     * Holds the same path as API_PRJ_GET_WORK_LIST; requestGetSubWorkInsert posts here with LIMIT
     * and optional sub-task pairs, requestGetWorkList with LIMIT_LIST and empty filters and sort.
     */
    public static final String API_SUBWORK_INSERT_GETLIST = "/%s/project/task/list";
    /**
     * Sent as the type pair by requestInsertListSubwork: "0" when adding sub-tasks and "1", from
     * TYPE_RELATED, when adding related ones.
     */
    private static final int TYPE_SUBWORK = 0;
    private static final int TYPE_RELATED = 1;
    public static final String API_REF_GET_PARENT_TASK_LIST = "/%s/project/task/parent_list";
    public static final String API_REF_INSERT_LIST = "/%s/project/reference/list";
    private static final String API_PRJ_REF_SAVE = "/%s/project/reference/save";
    private static final String API_PRJ_REF_INIT_EDIT = "/%s/project/reference/write/pseq/%s/rseq/%s";
    /**
     * Placeholder order after BRANCH is rseq, fseq, pseq, unlike most templates here that start
     * with pseq; requestDeleteAttachmentRefWork passes its arguments in this same order.
     */
    public static final String API_PRJ_REF_ATTACH_DELETE = "/%s/project/reference/del_file/?rseq=%s&fseq=%s&pseq=%s";
    /**
     * Fills the first placeholder of every template in the class except LINK_GET_PHOTO, which has
     * no branch segment.
     */
    public static final String BRANCH = "ngw";
    private static final String API_PRJ_WORK_DETAIL = "/%s/project/task/view/pseq/%s/taseq/%s";
    /**
     * Five values after BRANCH; the last is the notice flag, which requestActInitWrite passes as
     * the int 1 or 0.
     */
    public static final String API_PRJ_ACT_INIT = "/%s/project/work/write/pseq/%s/wseq/%s/mode/%s/notice/%s";
    /**
     * The get and delete comment templates take the same three ids in the same order, so
     * requestWorkGetCmt with a cseq and requestWorkCmtDelete differ only in path and HTTP method.
     */
    public static final String API_PRJ_WORK_CMT_GET = "/%s/project/task/write_comment/?pseq=%s&taseq=%s&cseq=%s";
    public static final String API_PRJ_WORK_CMT_DELETE = "/%s/project/task/delete_comment/?pseq=%s&taseq=%s&cseq=%s";
    /**
     * pseq rides in the query string; requestChartWorkType and requestChartWorkStatus fill these
     * two templates the same way.
     */
    public static final String API_DASHBOARD_CHART_WORK_TYPE = "/%s/project/task/get_chart_by_type/?pseq=%s";
    public static final String API_DASHBOARD_CHART_WORK_STATUS = "/%s/project/task/get_chart_by_status/?pseq=%s";
    private static final String API_PRJ_GET_TICKET_LIST = "/%s/project/ticket/list";
    private static final String API_PRJ_WORK_RELATED_TICKET = "/%s/project/task/get_relate_ticket";
    /**
     * Page size sent by the project, ticket, work, sub-task, related-work, related-ticket and task
     * reference lists; each of them posts limit "15" whatever page is asked for.
     */
    private static final int LIMIT_LIST = 15;
    /**
     * Its two placeholders take no and cn; getLinkPhoto formats it without a Locale and without
     * BRANCH.
     */
    private static final String LINK_GET_PHOTO = "/eapproval/?mod=user&req=photo&no=%s&cn=%s";
    /**
     * Page size for requestRefWorkInsert, requestGetSubWorkInsert, requestMyWork and requestMyAct,
     * which each post limit "20".
     */
    private static final int LIMIT = 20;

    /**
     * Builds the GET for API_PRJ_ACT_INIT. In add mode the wseq argument is replaced by "0" before
     * formatting, so whatever the caller passed there is ignored. Example: isEdit false, pseq "12"
     * and notice true give /ngw/project/work/write/pseq/12/wseq/0/mode/add/notice/1; with isEdit
     * true and wseq "5" the path has wseq/5 and mode/edit.
     */
    public static HttpItem requestActInitWrite(Context context, int requestCode, boolean isEdit, String pseq, String wseq, boolean notice) {
        String mode = "add";
        if (isEdit) {
            mode = "edit";
        } else {
            wseq = "0";
        }
        HttpGet request = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_ACT_INIT, BRANCH, pseq, wseq, mode, (notice ? 1 : 0)), context);
        return new HttpItem(request, requestCode);
    }

    /**
     * Posts the act form through RequestBuilder.build. Add mode forces wseq to "0" just as
     * requestActInitWrite does, and mode follows isEdit. Mail and sms flags go as "1" or "0", the
     * workers as the single string buildWorkersString returns, and the model's HTML under the key
     * comment.
     */
    public static HttpItem requestSaveAct(Context context, int requestCode, boolean isEdit, boolean notice, String pseq, String wseq, PrjActWriteModel model) {
        List<NameValuePair> pairs = new ArrayList<>();
        if (!isEdit) {
            wseq = "0";
        }
        pairs.add(new BasicNameValuePair("wseq", wseq));
        pairs.add(new BasicNameValuePair("mode", isEdit ? "edit" : "add"));

        pairs.add(new BasicNameValuePair("pseq", pseq));
        pairs.add(new BasicNameValuePair("subject", model.getSubject()));
        pairs.add(new BasicNameValuePair("ismail", model.is_mail() ? "1" : "0"));
        pairs.add(new BasicNameValuePair("issms", model.is_sms() ? "1" : "0"));
        pairs.add(new BasicNameValuePair("charge", model.buildWorkersString()));
        pairs.add(new BasicNameValuePair("comment", model.getHtml()));
        // notice is first turned into the int 1 or 0 and then into text, so the server receives
        // "1" or "0" rather than "true" or "false".
        pairs.add(new BasicNameValuePair("notice", String.valueOf(notice ? 1 : 0)));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_ACT_SAVE, BRANCH), pairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * Builds an HTTP DELETE whose ids travel only in the query string; no form pairs are built.
     */
    public static HttpItem requestDeleteAttachmentRefWork(Context context, int requestCode, String rseq, String fseq, String pseq) {
        HttpDelete request = RequestBuilder.buildHttpDelete(String.format(Locale.ENGLISH, API_PRJ_REF_ATTACH_DELETE, BRANCH, rseq, fseq, pseq), context);
        return new HttpItem(request, requestCode);
    }

    /**
     * GET with pseq and rseq in the path, in that order, matching the template.
     */
    public static HttpItem requestRefInitEdit(Context context, int requestCode, String pseq, String rseq) {
        HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_REF_INIT_EDIT, BRANCH, pseq, rseq), context);
        return new HttpItem(httpGet, requestCode);
    }

    /**
     * Like requestWriteTicket and requestSaveWork, takes its pairs whole from the caller and posts
     * them through buildPostHttp rather than build; nothing is added here, so pairList must
     * already hold every field the save needs.
     */
    public static HttpItem requestSaveRef(Context context, int requestCode, List<NameValuePair> pairList) {
        HttpPost httpPost = RequestBuilder.buildPostHttp(String.format(Locale.ENGLISH, API_PRJ_REF_SAVE, BRANCH), pairList, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * Posts pseq and the caller's search text to the parent task list; search is passed on
     * unchanged.
     */
    public static HttpItem requestRefGetTaskParentList(Context context, int requestCode, String pseq, String search) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("pseq", pseq));
        pairs.add(new BasicNameValuePair("keyword", search));//keyword
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_REF_GET_PARENT_TASK_LIST, BRANCH), pairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * Posts to API_REF_INSERT_ACTION, sending the caller's task_list string under the key
     * reference_list; requestInsertListSubwork is the method that posts to
     * API_RELATED_WORK_INSERT.
     */
    public static HttpItem requestInsertRelatedWork(Context context, int requestCode, String pseq, String taseq, String task_list) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taseq));
        httpPairs.add(new BasicNameValuePair("reference_list", task_list));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_REF_INSERT_ACTION, BRANCH), httpPairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * Posts to the reference list path with LIMIT, so page 2 sends limit "20" and page "2"; no
     * taseq is sent, which sets it apart from requestWorkRefList on the same path.
     */
    public static HttpItem requestRefWorkInsert(Context context, int requestCode, int page, String pseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT)));
        httpPairs.add(new BasicNameValuePair("page", page + ""));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_WORK_REF, BRANCH), httpPairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * DELETE with pseq, taseq and cseq in the query string, filled in the order the template lists
     * them.
     */
    public static HttpItem requestWorkCmtDelete(Context context, int requestCode, String pseq, String taseq, String cseq) {
        HttpDelete httpDelete = RequestBuilder.buildHttpDelete(String.format(Locale.ENGLISH, API_PRJ_WORK_CMT_DELETE, BRANCH, pseq, taseq, cseq), context);
        return new HttpItem(httpDelete, requestCode);
    }

    /**
     * Overload taking cseq: a GET on the write_comment template, while the two-id overload further
     * down fetches from the comment list path.
     */
    public static HttpItem requestWorkGetCmt(Context context, int requestCode, String pseq, String taseq, String cseq) {
        HttpGet httpDelete = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_WORK_CMT_GET, BRANCH, pseq, taseq, cseq), context);
        return new HttpItem(httpDelete, requestCode);
    }

    /**
     * Starts from the sub-task endpoint and type "0"; when isRelatedWork is true the URL is
     * swapped for API_RELATED_WORK_INSERT and type becomes "1". Example: isRelatedWork true posts
     * pseq, taseq, task_list and type "1" to /ngw/project/task/add_relate_task.
     */
    public static HttpItem requestInsertListSubwork(Context context, int requestCode, boolean isRelatedWork, String pseq, String taseq, String task_list) {
        String url = API_SUBWORK_INSERT;
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("pseq", pseq));
        pairList.add(new BasicNameValuePair("taseq", taseq));

        pairList.add(new BasicNameValuePair("task_list", task_list));

        if (isRelatedWork) {
            pairList.add(new BasicNameValuePair("type", String.valueOf(TYPE_RELATED)));
            url = API_RELATED_WORK_INSERT;
        } else {
            pairList.add(new BasicNameValuePair("type", String.valueOf(TYPE_SUBWORK)));
        }

        // The URL must be settled before this call, because this is where BRANCH is put into
        // whichever template the branch above chose.
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, url, BRANCH), pairList, context);

        return new HttpItem(request, requestCode);
    }

    /**
     * Lists tasks that can be inserted. With getSubAll true only pseq, limit and page are posted;
     * with getSubAll false, taseq and is_sub_task "1" are added. Page size is LIMIT, so page 1
     * posts limit "20".
     */
    public static HttpItem requestGetSubWorkInsert(Context context, int requestCode, int page, boolean getSubAll, String pseq, String taseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT)));
        httpPairs.add(new BasicNameValuePair("page", page + ""));
        // When getSubAll is true the taseq argument is never read, so it may be null.
        if (!getSubAll) {
            httpPairs.add(new BasicNameValuePair("taseq", taseq));
            httpPairs.add(new BasicNameValuePair("is_sub_task", "1"));
        }
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_SUBWORK_INSERT_GETLIST, BRANCH), httpPairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * GET with pseq in the query string rather than the path; requestChartWorkStatus builds the
     * same shape on the status chart template.
     */
    public static HttpItem requestChartWorkType(Context context, int requestCode, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_DASHBOARD_CHART_WORK_TYPE, BRANCH, pseq), context);
        return new HttpItem(get, requestCode);
    }

    public static HttpItem requestChartWorkStatus(Context context, int requestCode, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_DASHBOARD_CHART_WORK_STATUS, BRANCH, pseq), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * Uses buildHttpDeleteWithBody, so pseq and ptseq travel as a form body on a DELETE instead of
     * in the URL.
     */
    public static HttpItem requestDeleteTeam(Context context, int requestCode, String pseq, String ptseq) {
        ArrayList<NameValuePair> listHttpPair = new ArrayList<>();
        listHttpPair.add(new BasicNameValuePair("pseq", pseq));
        listHttpPair.add(new BasicNameValuePair("ptseq", ptseq));
        HttpDeleteWithBody httpDeleteWithBody = RequestBuilder.buildHttpDeleteWithBody(String.format(Locale.ENGLISH, API_PRJ_DELETE_TEAM, BRANCH), context, listHttpPair);
        return new HttpItem(httpDeleteWithBody, requestCode);
    }

    /**
     * The ptseq pair is sent only in edit mode; in add mode the ptseq argument is never read. mode
     * is edit or add from isEdit, and team_roster and team_comment are posted as the caller
     * formats them.
     */
    public static HttpItem requestSaveTeam(Context context, int requestCode, boolean isEdit, String ptseq, String pseq, String team_name, String team_roster, String team_comment) {
        List<NameValuePair> listHttpPair = new ArrayList<>();
        listHttpPair.add(new BasicNameValuePair("mode", isEdit ? "edit" : "add"));
        if (isEdit) {
            listHttpPair.add(new BasicNameValuePair("ptseq", ptseq));
        }
        listHttpPair.add(new BasicNameValuePair("pseq", pseq));

        listHttpPair.add(new BasicNameValuePair("team_name", team_name));

        listHttpPair.add(new BasicNameValuePair("team_comment", team_comment));
        listHttpPair.add(new BasicNameValuePair("team_roster", team_roster));

        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_SAVE_TEAM, BRANCH), listHttpPair, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * GET with pseq in the path; requestGetUserTeam below builds the same shape on the team user
     * template.
     */
    public static HttpItem requestGetListTeam(Context context, int requestCode, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_GET_LIST_TEAM, BRANCH, pseq), context);
        return new HttpItem(get, requestCode);
    }

    public static HttpItem requestGetUserTeam(Context context, int requestCode, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_GET_USER_TEAM, BRANCH, pseq), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * The node is read differently by mode. In edit mode up takes node.getParent_id() and fseq
     * takes node.getId(). In add mode up takes node.getId() and no fseq is sent. Example: adding
     * under a node whose getId() is "7" posts mode add, up "7" and fname; the same node in edit
     * mode posts its parent id as up and "7" as fseq.
     */
    public static HttpItem requestSaveFolder(Context context, int requestCode, boolean isEdit, PrjManageFolderNode node, String folderName) {
        List<NameValuePair> listHttpPair = new ArrayList<>();
        if (isEdit) {
            listHttpPair.add(new BasicNameValuePair("mode", "edit"));
            listHttpPair.add(new BasicNameValuePair("up", node.getParent_id()));
            listHttpPair.add(new BasicNameValuePair("fseq", node.getId()));
        } else {
            listHttpPair.add(new BasicNameValuePair("mode", "add"));
            listHttpPair.add(new BasicNameValuePair("up", node.getId()));

        }
        listHttpPair.add(new BasicNameValuePair("fname", folderName));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_FOLDER_SAVE, BRANCH), listHttpPair, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * DELETE with fseq as a form body, built the same way as requestDeleteTeam.
     */
    public static HttpItem deleteFolderSetting(Context context, int requestCode, String fseq) {
        ArrayList<NameValuePair> listHttpPair = new ArrayList<>();
        listHttpPair.add(new BasicNameValuePair("fseq", fseq));
        HttpDeleteWithBody request = RequestBuilder.buildHttpDeleteWithBody(String.format(Locale.ENGLISH, API_PRJ_FOLDER_DELETE, BRANCH), context, listHttpPair);
        return new HttpItem(request, requestCode);
    }


    /**
     * DELETE with pseq, taseq and fseq in the query string of API_PRJ_WORK_ATTACH_DELETE.
     */
    public static HttpItem requestDeleteAttachmentWork(Context context, int requestCode, String pseq, String taseq, String fseq) {
        HttpDelete httpDelete = RequestBuilder.buildHttpDelete(String.format(Locale.ENGLISH, API_PRJ_WORK_ATTACH_DELETE, BRANCH, pseq, taseq, fseq), context);
        return new HttpItem(httpDelete, requestCode);
    }

    /**
     * Deletes a task with a POST, not a DELETE, carrying pseq and taseq as form pairs.
     */
    public static HttpItem requestWorkDelete(Context context, int requestCode, String pseq, String taseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taseq));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_WORK_DELETE, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * POST with pseq and tseq as form pairs to the ticket delete path.
     */
    public static HttpItem requestTicketDelete(Context context, int requestCode, String pseq, String tseq) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("pseq", pseq));
        pairs.add(new BasicNameValuePair("tseq", tseq));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_TICKET_DELETE, BRANCH), pairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * POST with pseq, tseq and trseq as form pairs to the reply delete path.
     */
    public static HttpItem requestTicketReplyDelete(Context context, int requestCode, String pseq, String tseq, String trseq) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("pseq", pseq));
        pairs.add(new BasicNameValuePair("tseq", tseq));
        pairs.add(new BasicNameValuePair("trseq", trseq));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_TICKET_REPLY_DELETE, BRANCH), pairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * Built with buildHttp, so like requestDeleteAttachmentTicket it goes out as a GET on the
     * delfile path; the six values after BRANCH fill the template in the order the parameters are
     * listed, with trseq between tseq and mode.
     */
    public static HttpItem requestDeleteAttachmentTicketReply(Context context,
                                                              int requestCode,
                                                              String pseq,
                                                              String tseq,
                                                              String trseq,
                                                              String mode,
                                                              String file) {
        HttpGet delete = RequestBuilder.buildHttp(String.format(Locale.ENGLISH,
                                                                API_PRJ_TICKET_REPLY_ATTACH_DELETE,
                                                                BRANCH,
                                                                pseq,
                                                                tseq,
                                                                trseq,
                                                                mode,
                                                                file), context);
        return new HttpItem(delete, requestCode);
    }

    /**
     * GET whose four path values after BRANCH are pseq, tseq, trseq and mode, passed in the order
     * API_PRJ_TICKET_REPLY_INIT expects.
     */
    public static HttpItem requestInitReplyTicket(Context context, int requestCode, String pseq, String tseq, String trseq, String mode) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_TICKET_REPLY_INIT, BRANCH, pseq, tseq, trseq, mode), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * GET with pseq, tseq, mode and file in the query string; no trseq, unlike the reply variant
     * above.
     */
    public static HttpItem requestDeleteAttachmentTicket(Context context, int requestCode, String pseq, String tseq, String mode, String file) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_TICKET_ATTACH_DELETE, BRANCH, pseq, tseq, mode, file), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * Posts the caller's pairs unchanged through buildPostHttp to the ticket save path.
     */
    public static HttpItem requestWriteTicket(Context context, int requestCode, List<NameValuePair> pairs) {
        HttpPost post = RequestBuilder.buildPostHttp(String.format(Locale.ENGLISH, API_PRJ_TICKET_WRITE, BRANCH), pairs, context);
        return new HttpItem(post, requestCode);
    }

    /**
     * The id of the last upload built by saveAttachment; the work, ticket or reference save sent
     * after that upload names its files by it.
     */
    public static String uploadId;

    /**
     * Unlike the other builders, RequestBuilder gets only the path and context here. Calling it a
     * second time before the matching save replaces uploadId, so that save sends the id of the
     * second upload only.
     */
    public static HttpItem saveAttachment(Context context, int requestCode, List<WriteAttachment> listWriteAttach) {
        HttpPost post = RequestBuilder.buildUploadNote(String.format(Locale.ENGLISH, LINK_UPLOAD_FILE, BRANCH), context);
        List<NameValuePair> params = new ArrayList<>();
        // Every call builds a new upload id: "project_" followed by a random UUID. The id travels
        // as form data, and the attachments go as extra data on the item. It is kept in uploadId,
        // which the save that follows the upload sends as its upload_id.
        uploadId = "project_" + Helper.generateUUID().toString();
        params.add(new BasicNameValuePair("id", uploadId));
        HttpItem httpExtra = new HttpItem(post, requestCode);
        httpExtra.setData(params);
        httpExtra.setExtraData(listWriteAttach);
        // Logs only params, which holds the single id pair; the attachment list is not part of it.
        Log.showRequestData(params);
        return httpExtra;
    }

    /**
     * The signature takes tseq before pseq, but the template wants pseq first, so the format call
     * passes pseq, tseq in that order; mode is edit or add from isEdit.
     */
    public static HttpItem requestInitWriteTicket(Context context, int requestCode, boolean isEdit, String tseq, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_INIT_WRITE_TICKET, BRANCH, pseq, tseq, isEdit ? "edit" : "add"), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * POST with the caller's ticket_list string, passed on as given, beside pseq and taseq.
     */
    public static HttpItem requestWorkRelatedTicketDelete(Context context, int requestCode, String pseq, String taseq, String ticket_list) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("pseq", pseq));
        pairs.add(new BasicNameValuePair("taseq", taseq));
        pairs.add(new BasicNameValuePair("ticket_list", ticket_list));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_WORK_RELATED_TICKET_DELETE, BRANCH), pairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * Paged POST with LIMIT_LIST, so each page asks for 15; pseq and taseq are sent alongside page
     * and limit.
     */
    public static HttpItem requestWorkRelatedTicket(Context context, int requestCode, int page, String pseq, String taseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("page", page + ""));
        httpPairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT_LIST)));
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taseq));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_WORK_RELATED_TICKET, BRANCH), httpPairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * Same path as requestRefWorkInsert, but sends limit "15" and adds taseq.
     */
    public static HttpItem requestWorkRefList(Context context, int requestCode, int page, String pseq, String taseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("page", page + ""));
        httpPairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT_LIST)));
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taseq));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_WORK_REF, BRANCH), httpPairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * Posts the caller's pairs unchanged through buildPostHttp, as requestSaveRef and
     * requestWriteTicket do.
     */
    public static HttpItem requestSaveWork(Context context, int requestCode, List<NameValuePair> httpPairs) {
        HttpPost request = RequestBuilder.buildPostHttp(String.format(Locale.ENGLISH, API_PRJ_WORK_SAVE, BRANCH), httpPairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * Signature order is taseq, pseq; the template takes pseq first, and the format call passes
     * them in that order.
     */
    public static HttpItem requestInitWriteWork(Context context, int requestCode, String taseq, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_WORK_INIT_WRITE, BRANCH, pseq, taseq), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * Sends the same four pairs as requestDeleteRelatedWork; only the endpoint differs. type is
     * the caller's string, unlike requestInsertListSubwork, which derives it from TYPE_SUBWORK or
     * TYPE_RELATED.
     */
    public static HttpItem requestDeleteSubWork(Context context, int requestCode, String pseq, String taseq, String task_list, String type) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taseq));
        httpPairs.add(new BasicNameValuePair("task_list", task_list));
        httpPairs.add(new BasicNameValuePair("type", type));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_DELETE_SUBWORK, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * Same pairs as requestDeleteSubWork, posted to remove_relate_task.
     */
    public static HttpItem requestDeleteRelatedWork(Context context, int requestCode, String pseq, String taseq, String task_list, String type) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taseq));
        httpPairs.add(new BasicNameValuePair("task_list", task_list));
        httpPairs.add(new BasicNameValuePair("type", type));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_DELETE_RELATEDWORK, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * Paged at LIMIT_LIST like the other task lists, with the caller's type string added to the
     * pairs.
     */
    public static HttpItem requestGetRelatedWork(Context context, int requestCode, int page, String pseq, String taseq, String type) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("page", page + ""));
        httpPairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT_LIST)));
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taseq));
        httpPairs.add(new BasicNameValuePair("type", type));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_RELATEDWORK_LIST, BRANCH), httpPairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * Paged POST at 15 per page with pseq and taseq; unlike requestGetRelatedWork it sends no
     * type.
     */
    public static HttpItem requestGetSubworkList(Context context, int requestCode, int page, String pseq, String taseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("page", page + ""));
        httpPairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT_LIST)));
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taseq));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_SUBWORK_LIST, BRANCH), httpPairs, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * GET; the taskseq argument fills the taseq slot of a template that ends with a slash.
     */
    public static HttpItem requestWorkHistory(Context context, int requestCode, String pseq, String taskseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_WORK_GET_HISTORY, BRANCH, pseq, taskseq), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * taskseq is sent under the key taseq, as in the other task requests; assignee and comment are
     * passed through as given.
     */
    public static HttpItem requestWorkChangeAssignee(Context context, int requestCode, String pseq, String taskseq, String assignee, String comment) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taskseq));
        httpPairs.add(new BasicNameValuePair("assignee", assignee));
        httpPairs.add(new BasicNameValuePair("comment", comment));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_WORK_CHANGE_ASSIGNEE, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * cseq and pcseq are sent only when not empty.
     */
    public static HttpItem requestWorkWriteComment(Context context, int requestCode, String cseq, String pcseq, String pseq, String taskseq, String content, boolean isAttach, String uploadId) {
        // The uploadId parameter shadows the static field, so upload_id carries whatever the
        // caller passes, not the value saveAttachment stored, unless the caller reads the field
        // and passes it. isAttach goes as the text "true" or "false", not "1" or "0".
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("content", content));
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out instead of
        // sending an empty value.
        if (!TextUtils.isEmpty(cseq)) {
            httpPairs.add(new BasicNameValuePair("cseq", cseq));
        }
        if (!TextUtils.isEmpty(pcseq)) {
            httpPairs.add(new BasicNameValuePair("pcseq", pcseq));
        }
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taskseq));
        httpPairs.add(new BasicNameValuePair("isAttach", isAttach ? "true" : "false"));
        httpPairs.add(new BasicNameValuePair("upload_id", uploadId));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_WORK_WRITE_COMMENT, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * status and percent are turned into decimal text; status 2 with percent 50 posts "2" and
     * "50". taskseq goes under the key taseq.
     */
    public static HttpItem requestWorkChangeStatus(Context context, int requestCode, String pseq, String taskseq, int status, int percent, String comment) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("taseq", taskseq));
        httpPairs.add(new BasicNameValuePair("status", status + ""));
        httpPairs.add(new BasicNameValuePair("percent", percent + ""));
        httpPairs.add(new BasicNameValuePair("comment", comment));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_WORK_CHANGE_STT, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * GET with pseq in the path for the task user list.
     */
    public static HttpItem requestWorkUserList(Context context, int requestCode, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_WORK_GET_USER_LIST, BRANCH, pseq), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * Two-id overload: fetches from the comment list path, while the overload with cseq targets
     * the write_comment template.
     */
    public static HttpItem requestWorkGetCmt(Context context, int requestCode, String pseq, String taskseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_WORK_GET_CMT, BRANCH, pseq, taskseq), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * GET with pseq and taskseq in the path of the task view template.
     */
    public static HttpItem requestWorkDetail(Context context, int requestCode, String pseq, String taskseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_WORK_DETAIL, BRANCH, pseq, taskseq), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * Posts to the same endpoint as requestActMemo and requestActChangeProgress with mode fixed to
     * del and mseq naming the memo.
     */
    public static HttpItem requestDelActMemo(Context context, int requestCode, String pseq, String wseq, String mseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("wseq", wseq));
        httpPairs.add(new BasicNameValuePair("mode", "del"));
        httpPairs.add(new BasicNameValuePair("mseq", mseq));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_ACT_CHANGE_PROGRESS, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * mseq is sent only when editing; in add mode the argument is never read and mode is add.
     */
    public static HttpItem requestActMemo(Context context, int requestCode, String pseq, String wseq, boolean isEdit, String mseq, String memo) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("wseq", wseq));
        httpPairs.add(new BasicNameValuePair("mode", isEdit ? "edit" : "add"));
        if (isEdit) {
            httpPairs.add(new BasicNameValuePair("mseq", mseq));
        }
        httpPairs.add(new BasicNameValuePair("memo", memo));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_ACT_CHANGE_PROGRESS, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * mode is fixed to status and the status string is passed through unchanged.
     */
    public static HttpItem requestActChangeProgress(Context context, int requestCode, String pseq, String wseq, String status) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("wseq", wseq));
        httpPairs.add(new BasicNameValuePair("mode", "status"));
        httpPairs.add(new BasicNameValuePair("status", status));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_ACT_CHANGE_PROGRESS, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * Overload with only ids: a GET for the memo list, while the overload taking isEdit posts a
     * memo.
     */
    public static HttpItem requestActMemo(Context context, int requestCode, String pseq, String wseq) {
        HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_VIEW_ACT_MEMO, BRANCH, pseq, wseq), context);
        return new HttpItem(httpGet, requestCode);
    }

    /**
     * POST with pseq and wseq as form pairs to the act delete path.
     */
    public static HttpItem requestActDel(Context context, int requestCode, String pseq, String wseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        httpPairs.add(new BasicNameValuePair("wseq", wseq));
        HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_ACT_DEL, BRANCH), httpPairs, context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * GET with pseq and wseq in the path of the act view template.
     */
    public static HttpItem requestActView(Context context, int requestCode, String pseq, String wseq) {
        HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_VIEW_ACT_DETAIL, BRANCH, pseq, wseq), context);
        return new HttpItem(httpGet, requestCode);
    }

    /**
     * GET with pseq and tseq in the path; requestTicketHistory and requestTicketView below build
     * the same shape on their own templates.
     */
    public static HttpItem requestTicketTimeline(Context context, int requestCode, String pseq, String tseq) {
        HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_VIEW_TICKET_TIMELINE, BRANCH, pseq, tseq), context);
        return new HttpItem(httpGet, requestCode);
    }

    public static HttpItem requestTicketHistory(Context context, int requestCode, String pseq, String tseq) {
        HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_VIEW_TICKET_HISTORY, BRANCH, pseq, tseq), context);
        return new HttpItem(httpGet, requestCode);
    }

    public static HttpItem requestTicketView(Context context, int requestCode, String pseq, String tseq) {
        HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_VIEW_TICKET, BRANCH, pseq, tseq), context);
        return new HttpItem(httpGet, requestCode);
    }

    //Tạo link lấy ảnh user
    public static HttpItem getLinkPhoto(Context context, String no, String cn) {
        // No Locale and no BRANCH: both placeholders are %s filled with the no and cn strings. The
        // one-argument RequestBuilder.build returns an HttpGet here, and the request code is fixed
        // at 0.
        String url = String.format(LINK_GET_PHOTO, no, cn);
        HttpGet httpGet = RequestBuilder.build(url, context);
        HttpItem httpItem = new HttpItem(httpGet, 0);
        // The formatted path is stored on the item as extra data, where the code handling the
        // response can read it back.
        httpItem.setExtraData(url);
        return httpItem;
    }

    /**
     * filters is posted as the caller's string; the page size is LIMIT, so page 1 posts limit
     * "20".
     */
    public static HttpItem requestMyWork(Context context, int requestCode, String list_type, int page, String filters) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("list_type", list_type));
        pairs.add(new BasicNameValuePair("page", page + ""));
        pairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT)));
        pairs.add(new BasicNameValuePair("filters", filters));
        HttpPost httpList = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_GET_LIST_MY_WORK, BRANCH), pairs, context);
        return new HttpItem(httpList, requestCode);
    }

    /**
     * Posts the act string, page and limit "20"; no pseq is sent, so the list is not tied to one
     * project.
     */
    public static HttpItem requestMyAct(Context context, int requestCode, String act, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("act", act));
        pairs.add(new BasicNameValuePair("page", page + ""));
        pairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT)));
        HttpPost httpList = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_GET_LIST_MY_ACT, BRANCH), pairs, context);
        return new HttpItem(httpList, requestCode);
    }

    /**
     * GET with pseq in the path of the permission template.
     */
    public static HttpItem requestPrjPermission(Context context, int requestCode, String pseq) {
        HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_PERMISSION, BRANCH, pseq), context);
        return new HttpItem(httpGet, requestCode);
    }

    /**
     * Deletes a project with a POST carrying pseq as its only form pair.
     */
    public static HttpItem requestDeletePrj(Context context, int requestCode, String pseq) {
        List<NameValuePair> httpPairs = new ArrayList<>();
        httpPairs.add(new BasicNameValuePair("pseq", pseq));
        HttpPost httpList = RequestBuilder.build(String.format(Locale.ENGLISH, API_DELETE_PRJ, BRANCH), httpPairs, context);
        return new HttpItem(httpList, requestCode);
    }

    /**
     * GET whose template has only the BRANCH placeholder.
     */
    public static HttpItem requestCurrency(Context context, int requestCode) {
        HttpGet pairs = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_CURRENCY, BRANCH), context);
        return new HttpItem(pairs, requestCode);
    }

    /**
     * pseq is sent only in edit mode. Most flags go as "1" or "0", but is_modify_logtime uses
     * String.valueOf on a boolean and so posts "true" or "false". The charge, part and read user
     * lists each pass through model.convertContactToUser before sending.
     */
    public static HttpItem requestSavePrj(Context context, int requestCode, boolean isEdit, String pseq, PrjWriteModel model) {
        List<NameValuePair> listHttpPair = new ArrayList<>();
        listHttpPair.add(new BasicNameValuePair("mode", isEdit ? "edit" : "add"));
        if (isEdit) {
            listHttpPair.add(new BasicNameValuePair("pseq", pseq));
        }
        listHttpPair.add(new BasicNameValuePair("subject", model.getSubject()));
        listHttpPair.add(new BasicNameValuePair("folder_no", model.getFolder_no()));
        listHttpPair.add(new BasicNameValuePair("charge", model.convertContactToUser(model.getCharge_user())));
        listHttpPair.add(new BasicNameValuePair("part", model.convertContactToUser(model.getPart_user())));
        listHttpPair.add(new BasicNameValuePair("read", model.convertContactToUser(model.getRead_user())));
        listHttpPair.add(new BasicNameValuePair("is_term", model.getIs_term()));
        listHttpPair.add(new BasicNameValuePair("is_mail", model.is_mail() ? "1" : "0"));
        listHttpPair.add(new BasicNameValuePair("is_sms", model.is_sms() ? "1" : "0"));
        listHttpPair.add(new BasicNameValuePair("code_name", model.getCode_name()));
        listHttpPair.add(new BasicNameValuePair("comment", model.getHtml()));
        listHttpPair.add(new BasicNameValuePair("start_date", model.getStart_date()));
        listHttpPair.add(new BasicNameValuePair("end_date", model.getEnd_date()));
        listHttpPair.add(new BasicNameValuePair("guest_id", model.getGuest_id()));
        listHttpPair.add(new BasicNameValuePair("guest_pass", model.getGuest_pass()));
        listHttpPair.add(new BasicNameValuePair("currency", model.getCurrency()));
        listHttpPair.add(new BasicNameValuePair("type", model.getType()));
        listHttpPair.add(new BasicNameValuePair("use_logtime", model.isUse_logtime() ? "1" : "0"));
        listHttpPair.add(new BasicNameValuePair("working_time", model.getWorking_time()));
        listHttpPair.add(new BasicNameValuePair("standard_cost", model.getStandard_cost()));
        listHttpPair.add(new BasicNameValuePair("ot_cost", model.getOt_cost()));
        listHttpPair.add(new BasicNameValuePair("is_modify_logtime", String.valueOf(model.is_modify_logtime())));
        listHttpPair.add(new BasicNameValuePair("is_exform", model.is_exform() ? "1" : "0"));

        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_SAVE_PRJ, BRANCH), listHttpPair, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * The mode slot is filled with the literal add; requestInitEditPrj fills it with edit and adds
     * pseq.
     */
    public static HttpItem requestInitAddPrj(Context context, int requestCode) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_INIT_CREATE_PRJ, BRANCH, "add"), context);
        return new HttpItem(get, requestCode);
    }

    public static HttpItem requestInitEditPrj(Context context, int requestCode, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_INIT_EDIT_PRJ, BRANCH, "edit", pseq), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * pstatus becomes decimal text under the key status, so 3 posts "3".
     */
    public static HttpItem requestChangeStatusPrj(Context context, int requestCode, String pseq, int pstatus) {
        List<NameValuePair> listHttpPair = new ArrayList<>();
        listHttpPair.add(new BasicNameValuePair("pseq", pseq));
        listHttpPair.add(new BasicNameValuePair("status", "" + pstatus));
        HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_CHANGE_STATUS_PRJ, BRANCH), listHttpPair, context);
        return new HttpItem(request, requestCode);
    }

    /**
     * page is formatted into the path, so page 12 ends the path with /page/12; no page size is
     * sent.
     */
    public static HttpItem requestActList(Context context, int requestCode, String pseq, int page) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_GET_ACT_LIST, BRANCH, pseq, page), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * filters and sort are always posted as empty strings here, and the page size is LIMIT_LIST.
     */
    public static HttpItem requestGetTicketList(Context context, int requestCode, int page, String pseq) {
        List<NameValuePair> listHttpPair = new ArrayList<>();
        listHttpPair.add(new BasicNameValuePair("page", page + ""));
        listHttpPair.add(new BasicNameValuePair("limit", Integer.toString(LIMIT_LIST)));
        listHttpPair.add(new BasicNameValuePair("pseq", pseq));
        listHttpPair.add(new BasicNameValuePair("filters", ""));
        listHttpPair.add(new BasicNameValuePair("sort", ""));
        HttpPost httpList = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_GET_TICKET_LIST, BRANCH), listHttpPair, context);
        return new HttpItem(httpList, requestCode);
    }

    /**
     * Sends the same pairs as requestGetTicketList, with empty filters and sort, to the task list
     * path.
     */
    public static HttpItem requestGetWorkList(Context context, int requestCode, int page, String pseq) {
        List<NameValuePair> listHttpPair = new ArrayList<>();
        listHttpPair.add(new BasicNameValuePair("page", page + ""));
        listHttpPair.add(new BasicNameValuePair("limit", Integer.toString(LIMIT_LIST)));
        listHttpPair.add(new BasicNameValuePair("pseq", pseq));
        listHttpPair.add(new BasicNameValuePair("filters", ""));
        listHttpPair.add(new BasicNameValuePair("sort", ""));
        HttpPost httpList = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_GET_WORK_LIST, BRANCH), listHttpPair, context);
        return new HttpItem(httpList, requestCode);
    }

    /**
     * GET on the tree template, whose id is fixed, so only BRANCH varies.
     */
    public static HttpItem requestTreePrj(Context context, int requestCode) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_TREE, BRANCH), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * type is an int formatted into the path ahead of id, so type 2 with id "x" ends the path with
     * /type/2/id/x.
     */
    public static HttpItem requestSubTreePrj(Context context, int requestCode, int type, String id) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_SUB_TREE, BRANCH, type, id), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * GET on the act tree template, which takes no ids.
     */
    public static HttpItem requestActTree(Context context, int requestCode) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_ACT_TREE, BRANCH), context);
        return new HttpItem(get, requestCode);
    }

    /**
     * keyword is posted under the key id, not keyword. Appending "" to filter and sort turns a
     * null into the text "null" rather than leaving the pair out.
     */
    public static HttpItem requestListPrj(Context context, int requestCode, String type, String keyword, int page, String filter, String sort) {
        List<NameValuePair> listNameValuePairs = new ArrayList<>();
        listNameValuePairs.add(new BasicNameValuePair("type", type));
        listNameValuePairs.add(new BasicNameValuePair("id", keyword));
        listNameValuePairs.add(new BasicNameValuePair("page", page + ""));
        listNameValuePairs.add(new BasicNameValuePair("limit", Integer.toString(LIMIT_LIST)));
        listNameValuePairs.add(new BasicNameValuePair("filters", filter + ""));
        listNameValuePairs.add(new BasicNameValuePair("sort", sort + ""));
        HttpPost httpList = RequestBuilder.build(String.format(Locale.ENGLISH, API_PRJ_List, BRANCH), listNameValuePairs, context);
        return new HttpItem(httpList, requestCode);
    }

    /**
     * GET with pseq in the path of the project view template.
     */
    public static HttpItem requestViewDetail(Context context, int requestCode, String pseq) {
        HttpGet get = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_PRJ_VIEW_DETAIL, BRANCH, pseq), context);
        return new HttpItem(get, requestCode);
    }
}
