/*
 * Builds board requests for the groupware server without sending them. Each method either fills a
 * list of form fields or formats a URL, passes it to RequestBuilder with the stored context, and
 * wraps the result in an HttpItem. The HttpItem carries an action id that the response handler
 * uses to tell replies apart. Some items also carry extra data, such as the category, attachment,
 * parent node or attached files, so the handler knows what the reply refers to. Calls that act on
 * one post add a brd_session header. download returns a bare HttpPost instead of an HttpItem.
 */
package com.Miraria.GlobalGroupware.board;

import android.content.Context;
import android.net.Uri;

import com.Miraria.GlobalGroupware.board.model.BoardFolderModel;
import com.Miraria.GlobalGroupware.board.model.BoardListItemModel;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;
import com.Miraria.GlobalGroupware.board.model.BoardSettingCategory;
import com.Miraria.GlobalGroupware.board.model.BoardTreeItemModel;
import com.Miraria.GlobalGroupware.board.model.BoardViewAttachment;
import com.Miraria.GlobalGroupware.board.model.BoardViewHeader;
import com.Miraria.GlobalGroupware.board.model.BoardViewModel;
import com.Miraria.GlobalGroupware.board.model.BoardViewReplyItem;
import com.Miraria.GlobalGroupware.board.model.BoardWriteModel;
import com.Miraria.GlobalGroupware.board.model.MemoInitEditData;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager
{
   final private static String LINK_BOARDTREE_DATA = "/gw/m.php?do=board_tree";

   /**
    * The placeholders are, in order: folder, field, keyword, page, limit, order_by and sort_by.
    * page and limit are %d, so listRequest must pass ints in exactly this order.
    */
   final private static String LINK_BOARDLIST_DATA = "/ngw/board/board/index/?folder=%s&all=0&short_name=true&field=%s&keyword=%s&page=%d&limit=%d&order_by=%s&sort_by=%s";
   final private static String LINK_BOARDVIEW_DATA = "/gw/m.php?do=board_view";
   final private static String LINK_CHECKPASS_DATA = "/gw/m.php?do=board_key";
   final private static String LINK_CATEGORY_DATA = "/gw/m.php?do=board_common";
   final private static String LINK_BOARDWRITE_DATA = "/gw/m.php?do=board_write";
   final private static String LINK_BOARDREPLY_DATA = "/gw/m.php?do=board_reply";
   final private static String LINK_BOARDDELETE_DATA = "/gw/m.php?do=board_del";

   final private static String LINK_HISTORY = "/gw/m.php?do=board_read";
   /**
    * This is the same path as LINK_BOARDREPLY_DATA. Only the "mode" field tells edit, reply, add
    * and delete apart.
    */
   final private static String LINK_EDIT = "/gw/m.php?do=board_reply";

   final private static String LINK_GET_FILE_DATA = "/gw/m.php?do=board_down";
   final private static String LINK_MOVE_CLOUD = "/gw/m.php?do=common_cloud&type=board";

   /**
    * The query is fixed, so myFolder sends it with no parameters.
    */
   final private static String LINK_BOARD_SETTING = "/ngw/board/tree/index/?type=my&folder=0&root=1&tree=dynatree&all=1";

   /**
    * %s is filled with the folder's fldseq, not its id.
    */
   private static final String LINK_FOLDER_DETAIL = "/ngw/board/folder/get/%s";
   private static final String LINK_DELETE_FOLDER = "/ngw/board/folder/delete/%s";

   private static final String LINK_CATEGORY_LIST = "/ngw/board/category/index?folder=%s";
   private static final String LINK_MODIFY_CATEGORY = "/ngw/board/category/save/";
   private static final String LINK_FOLDER_MODIFY = "/ngw/board/folder/save/";
   private static final String LINK_DELETE_ATTACHMENT = "/gw/?do=board_file";

   /**
    * Used by most builders. treeRequest, checkPass and viewRequest take their own Context
    * parameter, which shadows this field.
    */
   private Context context;

   public RequestManager(Context context)
   {
      this.context = context;
   }

   /**
    * With a null category only "folder" is sent, with no mode. The category is attached as extra
    * data so the response handler can find which one was removed.
    */
   public HttpItem deleteCategory(BoardSettingCategory category, BoardTreeItemModel folder)
   {
      List<NameValuePair> params = new ArrayList<>();
      if (category != null)
      {
         params.add(new BasicNameValuePair("catseq", category.getCatseq()));
         params.add(new BasicNameValuePair("mode", "del"));
      }
      params.add(new BasicNameValuePair("folder", folder.getId()));

      HttpPost post = RequestBuilder.build(LINK_MODIFY_CATEGORY, params, context);
      HttpItem item = new HttpItem(post, 144);
      item.setExtraData(category);
      return item;
   }

   /**
    * An existing category is sent as mode "update" with its catseq. A null category means mode
    * "add". For example, adding a category named "News" posts mode=add, name=News and folder=<id>.
    */
   public HttpItem saveCategory(BoardSettingCategory category, String name, BoardTreeItemModel folder)
   {
      List<NameValuePair> params = new ArrayList<>();
      if (category != null)
      {
         params.add(new BasicNameValuePair("catseq", category.getCatseq()));
         params.add(new BasicNameValuePair("mode", "update"));
      }
      else
      {
         params.add(new BasicNameValuePair("mode", "add"));
      }

      params.add(new BasicNameValuePair("name", name));
      params.add(new BasicNameValuePair("folder", folder.getId()));

      HttpPost post = RequestBuilder.build(LINK_MODIFY_CATEGORY, params, context);
      HttpItem item = new HttpItem(post, C.REQUEST_ID_WRITE);

      return item;
   }

   /**
    * Sent as a GET with the folder id in the query string.
    */
   public HttpItem categories(BoardTreeItemModel folder)
   {
      String link = String.format(LINK_CATEGORY_LIST, folder.getId());
      HttpGet get = RequestBuilder.build(link, context);
      HttpItem http = new HttpItem(get, C.ID_LIST_REQUEST);
      return http;
   }

   /**
    * Uses fldseq, like folderDetail. This builder overload takes a null parameter list and an
    * extra int, unlike the GET and POST overloads used elsewhere.
    */
   public HttpItem deleteFolder(BoardTreeItemModel folder)
   {
      String link = String.format(LINK_DELETE_FOLDER, folder.getFldseq());
      HttpRequestBase delete = RequestBuilder.build(link, context, null, 1);
      HttpItem http = new HttpItem(delete, 165);
      return http;
   }

   public HttpItem folderDetail(BoardTreeItemModel folder)
   {
      String link = String.format(LINK_FOLDER_DETAIL, folder.getFldseq());
      HttpGet get = RequestBuilder.build(link, context);
      HttpItem http = new HttpItem(get, C.ID_REQUEST_VIEW);
      return http;
   }

   /**
    * The form fields come entirely from BoardFolderModel.postData().
    */
   public HttpItem folder(BoardFolderModel folder)
   {
      HttpPost post = RequestBuilder.build(LINK_FOLDER_MODIFY, folder.postData(), context);
      HttpItem http = new HttpItem(post, C.REQUEST_ID_WRITE);
      return http;
   }

   /**
    * The attachment is stored as extra data so the response handler knows which file the reply
    * concerns.
    */
   public HttpItem deleteAttachment(BoardViewAttachment attachment, String btype, String seqno)
   {
      List<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("act", ""));
      params.add(new BasicNameValuePair("btype", btype));
      params.add(new BasicNameValuePair("seqno", seqno));
      params.add(new BasicNameValuePair("file", attachment.getFileseq()));

      HttpPost post = RequestBuilder.build(LINK_DELETE_ATTACHMENT, params, context);
      HttpItem http = new HttpItem(post, C.ID_DELETE_ATTACHMENT);
      http.setExtraData(attachment);

      return http;
   }

   /**
    * A null parent asks for the top level, so no "id" field is sent. The parent, even when null,
    * is kept as extra data so the handler can tell which node the children belong to. The caller
    * picks the action id, so one builder serves several tree actions.
    */
   public HttpItem treeRequest(BoardTreeItemModel parent, int kind, Context context)
   {
      List<NameValuePair> postParams = new ArrayList<NameValuePair>();
      postParams.add(new BasicNameValuePair("cate", "o^s^d^p"));
      if (parent != null)
         postParams.add(new BasicNameValuePair("id", parent.getId()));
      HttpPost post = RequestBuilder.build(LINK_BOARDTREE_DATA, postParams, context);
      HttpItem http = new HttpItem(post, kind);
      http.setExtraData(parent);
      return http;
   }

   /**
    * A null field, keyword, orderByField or sortBy becomes an empty string. Only the keyword is
    * URI-encoded. Locale.US keeps the %d digits ASCII on any device locale. Example: folder "12",
    * keyword "a b", page 2 gives "...folder=12&...&keyword=a%20b&page=2&limit=" followed by
    * ITEM_PER_PAGE.
    */
   public HttpItem listRequest(String folder, String keyword, String field, String orderByField, String sortBy, int page, int kind)
   {
      if (orderByField == null)
         orderByField = "";
      if (sortBy == null)
         sortBy = "";
      String link = String.format(Locale.US, LINK_BOARDLIST_DATA, folder, field == null ? "" : field, Uri.encode(keyword == null ? "" : keyword), page, C.ITEM_PER_PAGE, orderByField, sortBy);
      HttpGet get = RequestBuilder.build(link, context);
      HttpItem http = new HttpItem(get, kind);
      return http;
   }

   public HttpItem checkPass(String pass, String btype, String seqno, Context context)
   {
      List<NameValuePair> postParams = new ArrayList<NameValuePair>();
      postParams.add(new BasicNameValuePair("spasswd", pass));
      postParams.add(new BasicNameValuePair("seqno", seqno));
      postParams.add(new BasicNameValuePair("btype", btype));
      HttpPost post = RequestBuilder.build(LINK_CHECKPASS_DATA, postParams, context);
      HttpItem http = new HttpItem(post, C.ID_CHECK_PASS);
      return http;
   }

   /**
    * The brd_session header is added only when session is non-null. The other post-level builders
    * add it every time.
    */
   public HttpItem viewRequest(BoardListItemModel boardItem, String session, int kind, Context context)
   {
      List<NameValuePair> postParams = new ArrayList<NameValuePair>();
      postParams.add(new BasicNameValuePair("btype", boardItem.getBtype()));
      postParams.add(new BasicNameValuePair("seqno", boardItem.getBrdseq()));
      HttpPost post = RequestBuilder.build(LINK_BOARDVIEW_DATA, postParams, context);
      if (session != null)
         post.addHeader("brd_session", session);
      HttpItem http = new HttpItem(post, kind);
      return http;
   }

   /**
    * Returns a plain HttpPost with no action id, delegate or session header, so the caller runs it
    * and handles the response itself.
    */
   public HttpPost download(BoardViewAttachment attachment, BoardListItemModel boardItem)
   {
      List<NameValuePair> postParams = new ArrayList<>(3);
      postParams.add(new BasicNameValuePair("btype", boardItem.getBtype()));
      postParams.add(new BasicNameValuePair("seqno", boardItem.getBrdseq()));
      postParams.add(new BasicNameValuePair("fileno", attachment.getFileseq()));
      HttpPost httpPost = RequestBuilder.build(LINK_GET_FILE_DATA, postParams, context);
      return httpPost;
   }

   /**
    * Identifies the file by btype and fileno only, without the post's seqno.
    */
   public HttpItem moveToCloud(BoardViewAttachment attachment, BoardListItemModel boardItem, String session)
   {
      List<NameValuePair> postParams = new ArrayList<NameValuePair>();
      postParams.add(new BasicNameValuePair("btype", boardItem.getBtype()));
      postParams.add(new BasicNameValuePair("fileno", attachment.getFileseq()));
      HttpPost post = RequestBuilder.build(LINK_MOVE_CLOUD, postParams, context);
      post.addHeader("brd_session", session);
      HttpItem http = new HttpItem(post, C.ID_MOVE_CLOUD);
      return http;
   }

   public HttpItem delete(BoardListItemModel boardItem, String session)
   {
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("btype", boardItem.getBtype()));
      params.add(new BasicNameValuePair("seqno", boardItem.getBrdseq()));
      HttpPost post = RequestBuilder.build(LINK_BOARDDELETE_DATA, params, context);
      post.addHeader("brd_session", session);
      HttpItem http = new HttpItem(post, C.ID_DELETE_VIEW);
      return http;
   }

   /**
    * Sends the same fields as delete, but to the read-history endpoint with a different action id.
    */
   public HttpItem history(BoardListItemModel boardItem, String session)
   {
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("btype", boardItem.getBtype()));
      params.add(new BasicNameValuePair("seqno", boardItem.getBrdseq()));
      HttpPost post = RequestBuilder.build(LINK_HISTORY, params, context);
      post.addHeader("brd_session", session);
      HttpItem http = new HttpItem(post, C.ID_READ_HISTORY);
      return http;
   }

   /**
    * seqno is taken from the loaded view header, not from boardItem.getBrdseq(). Mode "view" asks
    * for the existing comment, and the reply is tagged ID_EDIT_INIT.
    */
   public HttpItem editCommentInit(BoardViewReplyItem comment, BoardViewModel viewData, BoardListItemModel boardItem, String session)
   {
      BoardViewHeader headerInfo = viewData.getHeaders();
      List<NameValuePair> params = new ArrayList<NameValuePair>();

      params.add(new BasicNameValuePair("mode", "view"));
      params.add(new BasicNameValuePair("seqno", headerInfo.getSeqno()));
      params.add(new BasicNameValuePair("btype", boardItem.getBtype()));
      params.add(new BasicNameValuePair("rplno", comment.getRplno()));
      HttpPost post = RequestBuilder.build(LINK_BOARDREPLY_DATA, params, context);
      post.addHeader("brd_session", session);
      HttpItem http = new HttpItem(post, C.ID_EDIT_INIT);
      return http;
   }

   /**
    * Unlike the other comment builders, every identifier comes from the BoardMemoInitEdit data
    * rather than from the list or view models. isSecr becomes "1" or "0".
    */
   public HttpItem editRequest(String content, boolean isSecr, BoardMemoInitEdit initData, String session)
   {

      MemoInitEditData editInit = initData.getData();
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("btype", editInit.getBtype()));
      params.add(new BasicNameValuePair("seqno", editInit.getSeqno()));
      params.add(new BasicNameValuePair("seqno", editInit.getSeqno()));
      params.add(new BasicNameValuePair("rplno", editInit.getRplno()));
      params.add(new BasicNameValuePair("secret", isSecr ? "1" : "0"));
      params.add(new BasicNameValuePair("memo", content));
      params.add(new BasicNameValuePair("mode", "edit"));

      HttpPost post = RequestBuilder.build(LINK_EDIT, params, context);
      post.addHeader("brd_session", session);
      HttpItem item = new HttpItem(post, C.ID_WRITE_COMMENT);

      return item;
   }

   /**
    * A comment whose rootno is "0_0" or "0" is treated as a thread root, so its own rplno is sent
    * as rootno. Otherwise its rootno is passed on. Example: replying to rplno 7 with rootno "0"
    * sends rootno=7. Replying to rplno 9 with rootno 7 also sends rootno=7.
    */
   public HttpItem replyRequest(String content, boolean isSecr, BoardViewReplyItem comment, BoardViewModel viewData, BoardListItemModel boardItem, String session)
   {
      BoardViewHeader headerInfo = viewData.getHeaders();

      List<NameValuePair> params = new ArrayList<NameValuePair>();

      params.add(new BasicNameValuePair("btype", boardItem.getBtype()));
      params.add(new BasicNameValuePair("seqno", headerInfo.getSeqno()));

      if ("0_0".equals(comment.getRootno()) || "0".equals(comment.getRootno()))
         params.add(new BasicNameValuePair("rootno", comment.getRplno()));
      else
         params.add(new BasicNameValuePair("rootno", comment.getRootno()));

      params.add(new BasicNameValuePair("rplno", comment.getRplno()));
      params.add(new BasicNameValuePair("secret", isSecr ? "1" : "0"));
      params.add(new BasicNameValuePair("memo", content));
      params.add(new BasicNameValuePair("mode", "reply"));

      HttpPost post = RequestBuilder.build(LINK_BOARDREPLY_DATA, params, context);
      post.addHeader("brd_session", session);
      HttpItem item = new HttpItem(post, C.ID_WRITE_COMMENT);
      return item;
   }

   /**
    * Adds a top-level comment, so there is no rootno or rplno. Integer.toString produces the same
    * "1"/"0" values as the other builders. add, reply, edit and delete all share ID_WRITE_COMMENT,
    * so the response handler cannot tell them apart by action id alone.
    */
   public HttpItem comment(String content, boolean isSecr, String session, BoardListItemModel boardData)
   {
      List<NameValuePair> params = new ArrayList<NameValuePair>();

      params.add(new BasicNameValuePair("btype", boardData.getBtype()));
      params.add(new BasicNameValuePair("seqno", boardData.getBrdseq()));
      params.add(new BasicNameValuePair("secret", Integer.toString(isSecr ? 1 : 0)));
      params.add(new BasicNameValuePair("memo", content));
      params.add(new BasicNameValuePair("mode", "add"));
      HttpPost post = RequestBuilder.build(LINK_BOARDREPLY_DATA, params, context);
      post.addHeader("brd_session", session);
      HttpItem item = new HttpItem(post, C.ID_WRITE_COMMENT);
      return item;
   }

   /**
    * Unlike replyRequest, the comment's rootno is sent unchanged, even when it is "0" or "0_0".
    */
   public HttpItem deleteComment(BoardViewReplyItem comment, BoardListItemModel boardItem, BoardViewModel viewData, String session)
   {
      List<NameValuePair> params = new ArrayList<NameValuePair>();

      params.add(new BasicNameValuePair("btype", boardItem.getBtype()));
      params.add(new BasicNameValuePair("seqno", viewData.getHeaders().getSeqno()));
      params.add(new BasicNameValuePair("rootno", comment.getRootno()));
      params.add(new BasicNameValuePair("rplno", comment.getRplno()));
      params.add(new BasicNameValuePair("mode", "del"));
      HttpPost post = RequestBuilder.build(LINK_BOARDREPLY_DATA, params, context);
      post.addHeader("brd_session", session);
      HttpItem item = new HttpItem(post, C.ID_WRITE_COMMENT);
      return item;
   }

   /**
    * Asks the common endpoint for the board's categories (mode "category") before writing.
    */
   public HttpItem boardWriteInit(String btype)
   {
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("btype", btype));
      params.add(new BasicNameValuePair("mode", "category"));
      HttpPost post = RequestBuilder.build(LINK_CATEGORY_DATA, params, context);
      HttpItem item = new HttpItem(post, C.ID_INIT_DATA);
      return item;
   }

   /**
    * SettingTreeDialog uses this for both its first load and its refresh, so both replies arrive
    * tagged ID_REQUEST_TREE.
    */
   public HttpItem myFolder()
   {
      HttpGet httpGet = RequestBuilder.build(LINK_BOARD_SETTING, context);
      HttpItem item = new HttpItem(httpGet, C.ID_REQUEST_TREE);
      return item;
   }


   /**
    * The form fields are not passed to the upload builder. They are stored on the item with
    * setData. Attached files go in as extra data only when the model has any.
    */
   public HttpItem write(BoardWriteModel model, String content)
   {
      List<NameValuePair> params = model.postData(content);
      HttpPost post = RequestBuilder.buildUploadNote(LINK_BOARDWRITE_DATA, context);

      HttpItem item = new HttpItem(post, C.REQUEST_ID_WRITE);
      item.setData(params);
      if (model.getFilesAttachment() != null)
         item.setExtraData(model.getFilesAttachment());

      return item;
   }
}
