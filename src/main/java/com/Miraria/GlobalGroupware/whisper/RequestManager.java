/*
 * Builds HttpItem requests for the whisper screens: list and conversation pages, sending a message
 * or a reply with attachments, and moving a received file to cloud storage. Each request method
 * fills a list of name/value parameters that includes bigdata_enabled=true and passes a URL path
 * to RequestBuilder, which creates the HttpPost using the context held here. Write and reply both
 * post to the insert path through buildToUpLoadFile; there the parameters are not passed to the
 * builder but stored on the HttpItem with setData, and the files go in through setExtraData.
 */
package com.Miraria.GlobalGroupware.whisper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAudioAttachment;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.whisper.model.WhisperDetailItem;
import com.Miraria.GlobalGroupware.whisper.model.WhisperItemParcel;
import com.Miraria.GlobalGroupware.whisper.model.WhisperListRequestData;
import com.Miraria.GlobalGroupware.whisper.model.WhisperWriteModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {

  private final static String LINK_WHISPER_LIST  = "/ngw/whisper/main/list";
  private final static String LINK_WHISPER_DETAIL  = "/ngw/whisper/main/getconversation";
  public final static String  LINK_WISHPER_WRITE = "/jqmobile/view/action/Task_Action.php?task_account=%s&task_cont=%s&method=Msg_Snd_Set";
  private final static String LINK_MOVE_CLOUD = "/jqmobile/view/action/Task_Action.php";
  
  /**
   * Filled by String.format in order: file id, cn, then the bigdata flag.
   */
  public static final String GW_WHISPER_DOWNLOAD_FILE_BOOTSTRAP_URL = "/ngw/whisper/main/download/id/%s/cn/%s/?bigdata_enabled=%s";
  public static final String GW_WHISPER_BIG_DATA_ENABLE = "true";

  public static final String GW_WHISPER_WRITE_BOOTSTRAP_URL = "/ngw/whisper/main/insert";
  public static final String GW_WHISPER_MOVE_TO_CLOUDDISK = "/ngw/common/talmelio_save/";

  /**
   * Width and height are fixed at 120 with mode=office; the four placeholders take cn, no, memo
   * and the bigdata flag, in that order.
   */
  public static final String GW_WHISPER_DOWNLOAD_PHOTO_BOOTSTRAP_URL = "/ngw/whisper/main/reviewofficefile/?cn=%s&no=%s&memo=%s&width=120&height=120&mode=office&bigdata_enabled=%s";

  /**
   * Used only as an argument to the RequestBuilder calls.
   */
  private Context context;

  public RequestManager(Context context) {
    this.context = context;
  }

  public HttpItem writeWhisper(WhisperWriteModel writeModel) {
    HttpPost post;
    HttpItem item;
    String to = writeModel.getAccountString();
    // Uri.encode escapes the recipient string before it becomes the "to" value, e.g. a space
    // becomes %20.
    String account = Uri.encode(to);
    List<NameValuePair> param = new ArrayList<NameValuePair>(2);

    param.add(new BasicNameValuePair("to", account));
    param.add(new BasicNameValuePair("memo", writeModel.getContent()));
    param.add(new BasicNameValuePair("bigdata_enabled", GW_WHISPER_BIG_DATA_ENABLE));

    // Each cloud attachment becomes its own numbered parameter holding "path|name", e.g. two files
    // give talmelio1 and talmelio2.
    int i = 1;
    for (CloudAttachment cloudAttachment : writeModel.getCloudAttachments()) {
      param.add(new BasicNameValuePair("talmelio" + i, cloudAttachment.getPath() + "|" + cloudAttachment.getName()));
      i++;
    }

    // Audio numbering restarts at 1 and counts only WriteAudioAttachment entries: files [photo,
    // audio, audio] give hanbirovoice_1 and hanbirovoice_2, and the photo's param is left as it
    // was.
    i = 1;
    for (WriteAttachment attachment : writeModel.getFilesAttachment()) {
      if (attachment instanceof WriteAudioAttachment) {
        attachment.setParam("hanbirovoice_" + i++);
      }
    }

    // The path has no format specifiers, so String.format returns it unchanged.
    post = RequestBuilder.buildToUpLoadFile(String.format(Locale.ENGLISH, GW_WHISPER_WRITE_BOOTSTRAP_URL), context);

    item = new HttpItem(post, C.REQUEST_ID_WRITE);
    // The whole file list, audio included, is carried as extra data.
    item.setExtraData(writeModel.getFilesAttachment());
    item.setData(param);

    Log.showRequestData(param);

    return item;
  }

  /**
   * item.getFile() is dereferenced, so it must be non-null; the file number is the only
   * item-specific value, and the module is fixed to whisper.
   */
  public HttpItem moveToCloud(WhisperDetailItem item) {
    List<NameValuePair> param = new ArrayList<NameValuePair>();
    param.add(new BasicNameValuePair("module", "whisper"));
    param.add(new BasicNameValuePair("no", item.getFile().getFile_no()));
    param.add(new BasicNameValuePair("bigdata_enabled", GW_WHISPER_BIG_DATA_ENABLE));
    HttpPost post = RequestBuilder.buildPostHttp(GW_WHISPER_MOVE_TO_CLOUDDISK, param, context);
    return new HttpItem(post, C.ID_MOVE_CLOUD);
  }

  /**
   * Requests one page of a conversation, 15 messages per page, identified by u2u and doc_id.
   * postion is not sent; it only becomes the HttpItem's id, the slot that writeWhisper fills with
   * C.REQUEST_ID_WRITE.
   */
  public HttpItem whisperDetail(WhisperItemParcel data, int page, final int postion) {
    HttpPost post;

    String url = String.format(Locale.ENGLISH, LINK_WHISPER_DETAIL);

    List<NameValuePair> param = new ArrayList<NameValuePair>();
    param.add(new BasicNameValuePair("page", String.valueOf(page)));
    param.add(new BasicNameValuePair("u2u", data.getU2u()));
    param.add(new BasicNameValuePair("limit", String.valueOf(15)));
    param.add(new BasicNameValuePair("doc_id", data.getDocID()));
    param.add(new BasicNameValuePair("device", "app"));
    param.add(new BasicNameValuePair("bigdata_enabled", GW_WHISPER_BIG_DATA_ENABLE));

    post = RequestBuilder.buildHttp(url, param, context);

    return new HttpItem(post, postion);
  }

  /**
   * Page size 15 and type conversation are fixed; search and sort values are copied from data as
   * they are.
   */
  public HttpItem whisperList(WhisperListRequestData data, final int position) {
    HttpPost post;
    List<NameValuePair> param = new ArrayList<NameValuePair>();
    param.add(new BasicNameValuePair("page", String.valueOf(data.getPage())));
    param.add(new BasicNameValuePair("type", "conversation"));
    param.add(new BasicNameValuePair("limit", String.valueOf(15)));
    param.add(new BasicNameValuePair("searchtype", data.getSearchType()));
    param.add(new BasicNameValuePair("searchtext", data.getKeyword()));
    param.add(new BasicNameValuePair("sorttype", data.getSortType()));
    param.add(new BasicNameValuePair("sortby", data.getSortField()));
    param.add(new BasicNameValuePair("device", "app"));
    param.add(new BasicNameValuePair("bigdata_enabled", GW_WHISPER_BIG_DATA_ENABLE));

    post = RequestBuilder.buildHttp(LINK_WHISPER_LIST, param, context);
    return new HttpItem(post, position);
  }

  /**
   * Unlike writeWhisper, the account from data is sent without Uri.encode. For example, arrAtt
   * [cloud A, audio B, cloud C, audio D] gives talmelio1 and talmelio2 for A and C, while B and D
   * go into lst and are numbered hanbirovoice_1 and hanbirovoice_2. When arrAtt is null, the item
   * carries parameters but no extra data.
   */
  public HttpItem reply(List<IWriteAttachment> arrAtt, WhisperItemParcel data, String whis) {
    List<NameValuePair> param = new ArrayList<NameValuePair>();
    List<IWriteAttachment> lst;
    HttpPost pp;
    HttpItem item;

    param.add(new BasicNameValuePair("to", data.getAccount()));
    param.add(new BasicNameValuePair("memo", whis));
    param.add(new BasicNameValuePair("bigdata_enabled", GW_WHISPER_BIG_DATA_ENABLE));
    int i = 1;

    pp = RequestBuilder.buildToUpLoadFile(String.format(Locale.ENGLISH, GW_WHISPER_WRITE_BOOTSTRAP_URL), context);

    item = new HttpItem(pp, C.ID_SAVE);

    if (arrAtt != null) {
      Iterator<IWriteAttachment> iter = arrAtt.iterator();
      lst = new ArrayList<IWriteAttachment>(arrAtt.size());
      // cloud attachments go as parameters, the rest is uploaded
      while (iter.hasNext()) {
        IWriteAttachment att = iter.next();
        if (att instanceof CloudAttachment) {
          param.add(new BasicNameValuePair("talmelio" + i, ((CloudAttachment) att).getPath() + "|" + att.getName()));
          i++;
        } else
          lst.add(att);
      }

      i = 1;

      for (IWriteAttachment attachment : arrAtt) {
        if (attachment instanceof WriteAudioAttachment) {
          ((WriteAudioAttachment) attachment).setParam("hanbirovoice_" + i++);
        }
      }

      // Only non-cloud attachments are handed over as extra data; cloud ones were already sent as
      // talmelio parameters.
      item.setExtraData(lst);
    }

    // Logged after the attachment loop, so the logged list includes the talmelio entries.
    Log.showRequestData(param);
    item.setData(param);

    return item;
  }

  /**
   * Null or empty input returns an empty string. Otherwise the bytes from the platform default
   * charset are encoded with Base64.DEFAULT, which wraps long output and ends it with a line
   * break.
   */
  protected static String encodeBase64WithValue(String value) {
    if (TextUtils.isEmpty(value)) {
      return "";
    }

    return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
  }

}
