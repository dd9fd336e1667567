/*
 * Builds the HTTP requests for the diary and report screens without sending them. Each method
 * collects form parameters and passes them with a path to RequestBuilder. It then wraps the result
 * in an HttpItem tagged with a request code, which the caller either supplies or the action fixes.
 * The only shared state is the Context, which every builder call receives. The two list methods
 * build a GET from a parameter list and getTaskListTree builds a plain GET, while the rest build
 * POSTs; download alone returns a bare HttpPost.
 */
package com.Miraria.GlobalGroupware.task;

import android.content.Context;

import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.task.models.TaskContansts;
import com.Miraria.GlobalGroupware.task.models.TaskFolderItem;
import com.Miraria.GlobalGroupware.task.models.TaskTreeItemModel;
import com.Miraria.GlobalGroupware.task.models.TaskViewAttachment;
import com.Miraria.GlobalGroupware.utils.Base64;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {
    /**
     * Set once in the constructor and handed to every RequestBuilder call.
     */
    private Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    public HttpItem getTaskListTree() {
        // The parameters sit in the path's query string, so no parameter list is built here.
        HttpGet httpRequest = RequestBuilder.build("/report/?m=json&r=getList",
                context);
        return new HttpItem(httpRequest, C.ID_REQUEST_TREE);
    }

    /**
     * keyword must be non-null, since getBytes is called on it before encoding.
     */
    public HttpItem getReportList(TaskTreeItemModel model, int requestCode, int page,
                                String keyword, String order, String type,
                                String category, String keywordType) {
        // Tree types are renamed for the server: "my" becomes "user", and "shared" or "item"
        // becomes "folder". Any other value, including null, passes through as is.
        String strtype = model.getStrtype();
        if ("my".equals(strtype)) {
            strtype = "user";
        }
        if ("shared".equals(strtype) || "item".equals(strtype)) {
            strtype = "folder";
        }

        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("page", String
                .valueOf(page)));
        arrKeyValuePair.add(new BasicNameValuePair("type", strtype));
        // The keyword is turned into bytes with the platform default charset and then Base64
        // encoded.
        String keyword64 = new String(Base64
                .encodeBase64(keyword.getBytes()));
        arrKeyValuePair.add(new BasicNameValuePair("keyword", keyword64));
        // The same encoded keyword is sent a second time under the caller-chosen name, so the
        // server gets it both as "keyword" and as keywordType.
        arrKeyValuePair.add(new BasicNameValuePair(keywordType,
                keyword64));
        // The page size comes from the constant C.ITEM_PER_PAGE, not from the caller.
        arrKeyValuePair.add(new BasicNameValuePair("num_page", String.valueOf(C.ITEM_PER_PAGE)));
        arrKeyValuePair.add(new BasicNameValuePair("order", order));
        arrKeyValuePair.add(new BasicNameValuePair(
                "sort_type", type));
        arrKeyValuePair.add(new BasicNameValuePair("id", model.getKey()));
        HttpRequestBase httpRequestBase = RequestBuilder.build("/ngw/report/report/list/", this.context,
                arrKeyValuePair, RequestBuilder.TYPE_GET);

        return new HttpItem(httpRequestBase, requestCode);
    }

    /**
     * Builds the same parameters with the same type renaming as getReportList, adds category, and
     * targets the diary list path.
     */
    public HttpItem getTaskList(TaskTreeItemModel model, int requestCode,
                                int page, String keyword, String order, String type,
                                String category, String keywordType) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("page", String
                .valueOf(page)));

        String strtype = model.getStrtype();
        if ("my".equals(strtype)) {
            strtype = "user";
        }
        if ("shared".equals(strtype) || "item".equals(strtype)) {
            strtype = "folder";
        }

        arrKeyValuePair.add(new BasicNameValuePair("type", strtype));
        arrKeyValuePair.add(new BasicNameValuePair("id", model.getKey()));

        String keyword64 = new String(Base64
                .encodeBase64(keyword.getBytes()));
        arrKeyValuePair.add(new BasicNameValuePair("keyword", keyword64));
        arrKeyValuePair.add(new BasicNameValuePair(keywordType,
                keyword64));
        arrKeyValuePair.add(new BasicNameValuePair("num_page", String.valueOf(C.ITEM_PER_PAGE)));
        arrKeyValuePair.add(new BasicNameValuePair("order", order));
        arrKeyValuePair.add(new BasicNameValuePair("sort_type",
                type));
        // String.valueOf turns a null category into the text "null" instead of leaving the field
        // out.
        arrKeyValuePair.add(new BasicNameValuePair("category", String
                .valueOf(category)));

        HttpRequestBase httpRequestBase = RequestBuilder.build("/ngw/diary/diary/list",
                this.context, arrKeyValuePair,
                RequestBuilder.TYPE_GET);
        return new HttpItem(httpRequestBase, requestCode);
    }

    public HttpItem getDiaryViewDetail(String id, int requestCode) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("id", id));
        HttpPost httpPost = RequestBuilder.build("/report/?m=json&r=journalRead",
                arrKeyValuePair, this.context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * Like getDiaryViewDetail but for a report, and it adds the pw field.
     */
    public HttpItem getReportViewDetail(String id, String pw, int requestCode) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("id", id));
        arrKeyValuePair.add(new BasicNameValuePair("pw", pw));
        HttpPost httpPost = RequestBuilder.build("/report/?m=json&r=reportRead",
                arrKeyValuePair, this.context);
        return new HttpItem(httpPost, requestCode);
    }

    /**
     * No form fields are supplied, and extraData is stored on the returned item unchanged.
     */
    public HttpItem getInitWrite(int requestCode, Object extraData) {
        HttpPost httpPost = RequestBuilder.build("/report/?m=json&r=journalWriteForm",
                null, this.context);
        HttpItem httpItem = new HttpItem(httpPost, requestCode);
        httpItem.setExtraData(extraData);
        return httpItem;
    }
    public HttpItem getLinkAttactments(String uploadUrl, List<WriteAttachment> attatchments, int type) {
        // uploadUrl is a format pattern whose first %s is filled with a newly generated UUID, so
        // each call gets a new path. The attachment list rides on the item as extra data, and type
        // serves as the request code.
        HttpPost httpPost = RequestBuilder.buildUploadNote(String.format(uploadUrl, Helper.generateUUID().toString()), this.context);
        HttpItem httpItem = new HttpItem(httpPost, type);
        httpItem.setExtraData(attatchments);
        return httpItem;
    }

    public HttpItem getLinkWriteTask(String uploadUrl, List<NameValuePair> params, int type) {
        // params go to the builder as given, so the caller controls their names and values.
        HttpPost httpPost = RequestBuilder.build(uploadUrl, params, this.context);
        return new HttpItem(httpPost, type);
    }

    /**
     * From here on, most methods tag their item with a fixed code from C instead of one chosen by
     * the caller, so responses are told apart by action.
     */
    public HttpItem getTargetListContact(int transactionType) {
        HttpPost httpPost = RequestBuilder.build("/report/?m=json&r=reportTarget",
                null, this.context);
        return new HttpItem(httpPost, C.ID_TARGET_LIST);
    }

    public HttpItem getLinkReadHistory(String url, String id, String pw) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("id", id));
        arrKeyValuePair.add(new BasicNameValuePair("pw", pw));
        HttpPost httpPost = RequestBuilder.build(url,
                arrKeyValuePair, this.context);
        return new HttpItem(httpPost, C.ID_READ_HISTORY);
    }

    public HttpItem getLinkWriteComment(String url, String type, String comment) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("id", type));
        arrKeyValuePair.add(new BasicNameValuePair("comment", comment));
        HttpPost httpPost = RequestBuilder.build(url,
                arrKeyValuePair, this.context);
        return new HttpItem(httpPost, C.ID_WRITE_COMMENT);
    }

    public HttpItem getLinkDeleteTaskView(String type) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("id", type));
        HttpPost httpPost = RequestBuilder.build("/report/?m=json&r=journalDelete",
                arrKeyValuePair, this.context);
        return new HttpItem(httpPost, C.ID_DELETE_VIEW);
    }

    public HttpItem getLinkDeleteComment(String comment) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("id", comment));
        HttpPost httpPost = RequestBuilder.build("/report/?m=json&r=journalCommentDelete",
                arrKeyValuePair, this.context);
        return new HttpItem(httpPost, C.ID_DELETE_COMMENT);
    }

    public HttpItem getLinkTaskFolderList(String url, String category, int requestCode) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        // A null category leaves the id field out entirely, while recursive is always sent as "y".
        if (category != null) {
            arrKeyValuePair.add(new BasicNameValuePair("id", category));
        }
        arrKeyValuePair.add(new BasicNameValuePair("recursive", "y"));

        HttpPost httpPost = RequestBuilder.build(url,
                arrKeyValuePair, this.context);
        return new HttpItem(httpPost, requestCode);
    }

    public HttpItem getLinkSaveDiaryMoveFolder(TaskFolderItem diaryFolder, String key, boolean isCopy) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        // key is sent verbatim as the list value, and isCopy sends copy=y when true or copy=n when
        // false. dst takes the target folder's id, so diaryFolder must be non-null.
        arrKeyValuePair.add(new BasicNameValuePair("list", key));
        arrKeyValuePair.add(new BasicNameValuePair("copy", (isCopy ? "y" : "n")));
        arrKeyValuePair.add(new BasicNameValuePair("dst", diaryFolder.getId()));

        HttpPost httpPost = RequestBuilder.build("/report/?m=json&r=journalMove",
                arrKeyValuePair, this.context);

        return new HttpItem(httpPost, C.ID_MOVE_FOLDER);
    }

    /**
     * Same fields as the diary move plus pw. Both moves return items with the same request code,
     * C.ID_MOVE_FOLDER.
     */
    public HttpItem getLinksaveReportMoveFolder(TaskFolderItem diaryFolder, String key, boolean isCopy, String password) {
        List<NameValuePair> arrKeyValuePair = new ArrayList<NameValuePair>();
        arrKeyValuePair.add(new BasicNameValuePair("list", key));
        arrKeyValuePair.add(new BasicNameValuePair("copy", (isCopy ? "y" : "n")));
        arrKeyValuePair.add(new BasicNameValuePair("dst", diaryFolder.getId()));
        arrKeyValuePair.add(new BasicNameValuePair("pw", password));

        HttpPost httpPost = RequestBuilder.build("/report/?m=json&r=reportMove",
                arrKeyValuePair, this.context);

        return new HttpItem(httpPost, C.ID_MOVE_FOLDER);
    }

    public HttpPost download(TaskViewAttachment attachItem, String id) {
        // The entry id and file id go into the query string through String.format with no
        // escaping. The method returns the raw HttpPost, which carries no request code.
        String url = String.format("/report/?m=json&r=journalReadAttached&id=%s&fid=%s", id, attachItem.getId());
        HttpPost httpPost = RequestBuilder.build(url, null, this.context);
        return httpPost;
    }

    public HttpItem moveToCloud(IAttachment iAttachment, String note_id) {
        // The cast requires a TaskViewAttachment, and any other IAttachment implementation throws
        // ClassCastException here.
        TaskViewAttachment taskViewAttachment = (TaskViewAttachment) iAttachment;
        String fileId = taskViewAttachment.getId();
        // Same attachment path as download, with cloud=y appended.
        String url = String.format("/report/?m=json&r=journalReadAttached&id=%s&fid=%s&cloud=y", note_id, fileId);
        HttpPost httpPost = RequestBuilder.build(url, null, this.context);
        return new HttpItem(httpPost, TaskContansts.REQUEST_ID_MOVE_CLOUD);
    }
}
