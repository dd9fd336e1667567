/*
 * Builds the HTTP requests for the circular screens: folder tree and folder edits, list, view,
 * password check, delete, receipt, voting, cloud copy, attachment delete and download, and write.
 * Each method gathers form fields as name-value pairs and passes them, with one of the path
 * constants and the stored context, to RequestBuilder. Most wrap the result in an HttpItem tagged
 * with the caller's action id, so one delegate can tell the responses apart. Nothing is sent here;
 * callers such as SettingFragment set a delegate on the item and send it themselves. The only
 * shared state is the context, and the methods can be called in any order.
 */
package com.Miraria.GlobalGroupware.circular;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.circular.model.CirViewAttachment;
import com.Miraria.GlobalGroupware.circular.model.CircularListItem;
import com.Miraria.GlobalGroupware.circular.model.CircularViewTargetData;
import com.Miraria.GlobalGroupware.circular.model.CircularViewVoteItem;
import com.Miraria.GlobalGroupware.circular.model.CircularWriteModel;
import com.Miraria.GlobalGroupware.circular.model.ListRequestData;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {

    private static final String LINK_CIRCULAR_TREE = "/ngw/circular/main/circular_menu";
    private static final String LINK_CHECK_PASS = "/ngw/circular/main/checksecure";
    private static final String LINK_CIRCULAR_LIST = "/ngw/circular/main/list";
    private static final String LINK_CIRCULAR_VIEW = "/ngw/circular/main/view";
    /**
     * Used only by folders(); the trailing path segments are fixed here, so that request carries
     * no form fields.
     */
    private static final String LINK_FOLDER = "/ngw/circular/tree/get_treeservice_data/all/true";
    private static final String LINK_CIRCULAR_DELETE = "/gw/m.php?do=circular_del";
    private static final String LINK_SEND_RECEIPT = "/gw/m.php?do=circular_target";
    private static final String LINK_DELETE_ATTACHMENT = "/gw/?do=circular_file";
    private static final String LINK_MOVE_CLOUD = "/gw/m.php?do=common_cloud&type=circular";
    private static final String LINK_RATE_POLL = "/gw/m.php?do=circular_vote";
    private static final String LINK_GET_FILE_DATA = "/gw/m.php?do=circular_down";
    private static final String LINK_WRITE_CIRCULAR = "/gw/m.php?do=circular_write";
    private static final String LINK_EDIT_FOLDER = "/ngw/circular/tree/update_folder";
    private static final String LINK_ADD_FOLDER = "/ngw/circular/tree/add_folder";
    private static final String LINK_DELETE_FOLDER = "/ngw/circular/tree/delete_folder";
    private static final String LINK_MOVE_FOLDER = "/ngw/circular/main/move_to_folder";

    /**
     * Set once in the constructor and handed to every RequestBuilder call.
     */
    private Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Flattens the selected items into indexed array fields, items[n][...], then adds the target
     * folder and type. With a null list the request carries only folder[folder_id] and type.
     */
    public HttpItem move(List<CircularListItem> ids, String folderId, String type, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        if (ids != null) {
            int index = 0;
            for (CircularListItem id : ids) {
                // An id such as "12_34_56" splits into cn=12, seq=34 and ucn=56 under items[0]; an
                // id with any other number of parts sends no cn, seq or ucn.
                String[] keys = id.getId().split("_");
                if (keys.length == 3) {
                    data.add(new BasicNameValuePair("items[" + index + "][cn]", keys[0]));
                    data.add(new BasicNameValuePair("items[" + index + "][seq]", keys[1]));
                    data.add(new BasicNameValuePair("items[" + index + "][ucn]", keys[2]));
                }
                // Added for every item, even when its id did not split into three parts.
                data.add(new BasicNameValuePair("items[" + index + "][truetype]", id.getTruetype()));
                // Advances once per item, so item n keeps the index n whether or not its id split.
                index++;
            }
        }
        data.add(new BasicNameValuePair("folder[folder_id]", folderId));
        data.add(new BasicNameValuePair("type", type));
        HttpPost reqToSend = RequestBuilder.build(LINK_MOVE_FOLDER, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        return httpItem;
    }

    /**
     * Sends the folder's new name with its own id and parent id; addFolder sends the same fields
     * minus folderId.
     */
    public HttpItem editFolder(String folderName, String folderId, String parentId, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("parentId", parentId));
        data.add(new BasicNameValuePair("name", folderName));
        data.add(new BasicNameValuePair("folderId", folderId));
        HttpPost reqToSend = RequestBuilder.build(LINK_EDIT_FOLDER, data, context);
        return new HttpItem(reqToSend, actionId);
    }

    public HttpItem addFolder(String folderName, String parentId, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("parentId", parentId));
        data.add(new BasicNameValuePair("name", folderName));
        HttpPost reqToSend = RequestBuilder.build(LINK_ADD_FOLDER, data, context);
        return new HttpItem(reqToSend, actionId);
    }

    public HttpItem deleteFolder(String folderId, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("folderId", folderId));
        HttpPost reqToSend = RequestBuilder.build(LINK_DELETE_FOLDER, data, context);
        return new HttpItem(reqToSend, actionId);
    }

    /**
     * Unlike the other builders, this one uses the four-argument build with no form data and
     * yields an HttpRequestBase rather than an HttpPost.
     */
    public HttpItem folders(int actionId) {
        // request method 2
        HttpRequestBase reqToSend = RequestBuilder.build(LINK_FOLDER, context, null, 2);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        httpItem.setNeedUseOldClient(true);
        return httpItem;
    }

    /**
     * Uses the upload builder instead of a name-value form: the fields come from model.buildPost()
     * and are attached with setData.
     */
    public HttpItem save(CircularWriteModel model, int actionId) {
        HttpPost reqToSend = RequestBuilder.buildUploadNote(LINK_WRITE_CIRCULAR, context);
        HttpItem item = new HttpItem(reqToSend, actionId);
        item.setData(model.buildPost());
        List<WriteAttachment> attachments = model.getFilesAttachment();
        // Files go on the item as extra data only when the model has a list; a null list leaves
        // extra data unset.
        if (attachments != null) {
            item.setExtraData(attachments);
        }
        Log.showRequestData(model.buildPost());
        item.setNeedUseOldClient(true);
        return item;
    }

    /**
     * Ignores any caller action id and always tags the item with C.ID_DELETE_ATTACHMENT. The
     * attachment is stored as extra data so the response handler knows which one was removed.
     */
    public HttpItem deleteAttachment(CirViewAttachment attachment, String seqNo, String cn) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("cn", cn));
        data.add(new BasicNameValuePair("seqno", seqNo));
        data.add(new BasicNameValuePair("file", attachment.getCaseq()));
        HttpPost reqToSend = RequestBuilder.build(LINK_DELETE_ATTACHMENT, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, C.ID_DELETE_ATTACHMENT);
        httpItem.setExtraData(attachment);
        return httpItem;
    }

    public HttpItem rate(CircularViewVoteItem item, String seqNo, String cn, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("seqno", seqNo));
        data.add(new BasicNameValuePair("cn", cn));
        // The vote number becomes text by concatenation, so 3 is sent as "3".
        data.add(new BasicNameValuePair("vote", item.getNo() + ""));
        HttpPost reqToSend = RequestBuilder.build(LINK_RATE_POLL, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        httpItem.setNeedUseOldClient(true);
        return httpItem;
    }

    public HttpItem moveToCloud(IAttachment item, String seqNo, String cn, int actionId) {
        // The cast means any IAttachment that is not a CirViewAttachment throws ClassCastException
        // here.
        CirViewAttachment attachment = (CirViewAttachment) item;
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("seqno", seqNo));
        data.add(new BasicNameValuePair("fileno", attachment.getCaseq()));
        data.add(new BasicNameValuePair("cn", cn));
        HttpPost reqToSend = RequestBuilder.build(LINK_MOVE_CLOUD, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        httpItem.setNeedUseOldClient(true);
        return httpItem;
    }


    /**
     * Returns the bare HttpPost with no HttpItem, so there is no action id and no delegate; the
     * caller must execute it and read the file data itself.
     */
    public HttpPost download(CirViewAttachment item, CircularListItem viewData) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("seqno", viewData.getSeqno()));
        data.add(new BasicNameValuePair("fileno", item.getCaseq()));
        data.add(new BasicNameValuePair("cn", viewData.getCn()));
        return RequestBuilder.build(LINK_GET_FILE_DATA, data, context);
    }

    public HttpItem receiptRequest(String seqNo, String cn, String memo, boolean isYes,
                                   CircularViewTargetData targetData, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("seqno", seqNo));
        data.add(new BasicNameValuePair("cseqno", targetData.getCtseq()));
        // The yes/no choice is sent as "1" or "0".
        data.add(new BasicNameValuePair("isrecv", isYes ? "1" : "0"));
        data.add(new BasicNameValuePair("memo", memo));
        data.add(new BasicNameValuePair("cn", cn));
        HttpPost reqToSend = RequestBuilder.build(LINK_SEND_RECEIPT, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        httpItem.setNeedUseOldClient(true);
        return httpItem;
    }

    public HttpItem deleteItem(String seqNo, String cn, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("seqno", seqNo));
        data.add(new BasicNameValuePair("cn", cn));
        HttpPost reqToSend = RequestBuilder.build(LINK_CIRCULAR_DELETE, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        return httpItem;
    }

    public HttpItem checkPass(String pass, String id, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        // The password travels under the field name "secure", next to the item id.
        data.add(new BasicNameValuePair("secure", pass));
        data.add(new BasicNameValuePair("id", id));
        HttpPost reqToSend = RequestBuilder.build(LINK_CHECK_PASS, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        return httpItem;
    }

    public HttpItem view(CircularListItem viewModel, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("type", viewModel.getType()));
        data.add(new BasicNameValuePair("id", viewModel.getId()));
        HttpPost reqToSend = RequestBuilder.build(LINK_CIRCULAR_VIEW, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        httpItem.setNeedUseOldClient(true);
        return httpItem;
    }

    /**
     * Requests one page of the list: type, page number, an optional folder, a fixed page size, an
     * encoded keyword and the sort settings from requestData.
     */
    public HttpItem list(ListRequestData requestData, int curPage, int actionId) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("type", requestData.type));
        data.add(new BasicNameValuePair("curPage", curPage + ""));
        // folderId is left out entirely when null rather than sent empty.
        if (requestData.folderId != null)
            data.add(new BasicNameValuePair("folderId", requestData.folderId));
        // The page size is fixed at 15 items per request.
        data.add(new BasicNameValuePair("limit", "15"));
        String keyword = "";
        try {
            if (!TextUtils.isEmpty(requestData.keyword))
                keyword = URLEncoder.encode(requestData.keyword, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard Java charset, so this branch is not expected to run; if it did,
            // the keyword would stay empty.
            e.printStackTrace();
        }

        // Always sent, as an empty string when no keyword was given.
        data.add(new BasicNameValuePair("keyword", keyword));
        data.add(new BasicNameValuePair("sortby", requestData.sortby));
        data.add(new BasicNameValuePair("sorttype", requestData.sorttype));

        HttpPost reqToSend = RequestBuilder.build(LINK_CIRCULAR_LIST, data, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        return httpItem;
    }

    public HttpItem tree(int actionId) {
        // The menu tree needs no form fields, so null data is passed.
        HttpPost reqToSend = RequestBuilder.build(LINK_CIRCULAR_TREE, null, context);
        HttpItem httpItem = new HttpItem(reqToSend, actionId);
        return httpItem;
    }
}
