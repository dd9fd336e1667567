/*
 * Builds HttpItem request objects for the mail screens. Each public method fills a list of form
 * name-value pairs, usually the action "act", the folder "acl", the message ids "mid" and the
 * session cookie from AppSetting as MIRARIA_GW. It hands that list and a server path to
 * RequestBuilder and wraps the resulting HttpPost with a request code. Most requests go to the
 * same mailTohtml5.do path and differ mainly by their act value, and a few also copy their values
 * into the URL query. Nothing is sent here; executing the returned item is left to the caller.
 */
package com.Miraria.GlobalGroupware.mail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;
import com.Miraria.GlobalGroupware.mail.models.MailListRequestData;
import com.Miraria.GlobalGroupware.mail.models.MailViewAttach;
import com.Miraria.GlobalGroupware.mail.models.MailWriteModel;
import com.Miraria.GlobalGroupware.mail.models.MailviewModel;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import ezvcard.util.org.apache.commons.codec.binary.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {

	private final static String LINK_UPLOAD_FILE = "/cgi-bin/NEW/mailTohtml5.do";

	private static final String LINK_GET_DATA_EMAIL = "/cgi-bin/NEW/mailTohtml5.do";

	/**
	 * moveToCLoud fills the placeholders in this order: acl, mid, charset, filename, count, then
	 * the cookie.
	 */
	public static final String LINK_MOVE_CLOUD = "/cgi-bin/NEW/mailTohtml5.do?act=moveCloud&acl=%s&mid=%s&charset=%s&filename=%s&count=%s&MIRARIA_GW=%s";

	public static final String LINK_DELETE_MUL_EMAIL = "/cgi-bin/NEW/mailTohtml5.do";

	/**
	 * moveMulSpam fills this with the chosen act (tospam or toham) and then the current folder.
	 */
	private static final String LINK_MOVE_MUL_SPAM = "/cgi-bin/NEW/mailTohtml5.do?act=%s&acl=%s";

	/**
	 * moveToFolder fills this with the target folder and then the cookie.
	 */
	private static final String LINK_MOVE_MUL_FOLDER = "/cgi-bin/NEW/mailTohtml5.do?act=mailmove&acl=Spam&moveDir=%s&MIRARIA_GW=%s";

	private static final String LINK_MOVE_FOLDER = "/cgi-bin/NEW/mailTohtml5.do?act=mailmove&acl=Spam&mid=%s&moveDir=%s&MIRARIA_GW=%s";

	private static final String LINK_MOVE_SPAM = "/cgi-bin/NEW/mailTohtml5.do?act=%s&acl=%s&mid=%s";

	private static final String LINK_SEND_MAIL = "/cgi-bin/NEW/mailTohtml5.do?act=mobileSend";

	private static final String LINK_ADD_EMAIL_CONTACT = "/gw/m.php?do=addrbook_common&mode=mail";

	public static final String VIEW_MODE_REPLY = "reply",
			VIEW_MODE_REPLYALL = "allreply", VIEW_MODE_FORWARD = "forward";

	/**
	 * Used to read the session cookie from AppSetting and passed to RequestBuilder on every
	 * request.
	 */
	private Context context;

	public RequestManager(Context c) {
		context = c;
	}

	/**
	 * Get signature
	 * 
	 * @return HttpItem
	 */
	public HttpItem getSignature(int request) {
		// Asks for the signature in HTML form, with the session cookie sent as MIRARIA_GW.
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "signature"));
		data.add(new BasicNameValuePair("mode1", "html"));
		data.add(new BasicNameValuePair("MIRARIA_GW", AppSetting.getInstance(context).getCookie()));
		HttpPost httppost = RequestBuilder.build(LINK_GET_DATA_EMAIL, data, context);
		return new HttpItem(httppost, request);
	}

	/**
	 * @param mail
	 * @param mid
	 */
	public HttpItem sendMail(MailWriteModel mail, String mid, int requestCode) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "mobileSend"));
		// A draft with a null or empty folder is sent as Maildir.
		data.add(new BasicNameValuePair("acl", (TextUtils.isEmpty(mail.getAcl()) ? "Maildir" : mail.getAcl())));

		// The mail is serialized to JSON from its own option and the given mid, and the same JSON
		// is built a second time for the log line below.
		data.add(new BasicNameValuePair("maildata", mail.buildJson(mail.getOption(), mid)));
		Log.logLongString("VKD long long log :",mail.buildJson(mail.getOption(), mid));
		// Numbering starts at 1, so the fields are talmelio1, talmelio2 and so on. Each value is
		// "path|name", for example "/docs|a.pdf". An empty list adds no fields.
		int i = 1;
		for (CloudAttachment at : mail.getCloudAttachments()) {
			data.add(new BasicNameValuePair("talmelio" + (i++), at.getPath() + "|" + at.getName()));

		}

		HttpPost httppost = RequestBuilder.build(LINK_SEND_MAIL, data, context);
		return new HttpItem(httppost, requestCode);
	}

	/**
	 * Uploads files.
	 * 
	 * @param files
	 *            the files
	 * @param requestCode
	 *            the request code
	 * @return the http item
	 */
	public HttpItem sendAttactments(List<WriteAttachment> files, int requestCode) {
		// Upload uses a separate builder. The files are not encoded into the post here; they
		// travel on the HttpItem as extra data, together with the act=fileupload2 field set
		// through setData.
		HttpPost httppost = RequestBuilder.buildToUpLoadFile(LINK_UPLOAD_FILE, context);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "fileupload2"));
		HttpItem item = new HttpItem(httppost, requestCode);
		item.setExtraData(files);
		item.setData(data);
		return item;
	}

	/**
	 * Move email contact to addressbook
	 * 
	 * @param mailView
	 * 
	 * @return
	 */
	public HttpItem moveContact(MailviewModel mailView, int requestCode) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String mail = Base64.encodeBase64String(mailView.getFrom().getBytes());
		data.add(new BasicNameValuePair("email", mail));
		HttpPost httppost = RequestBuilder.build(LINK_ADD_EMAIL_CONTACT, data, context);
		return new HttpItem(httppost, requestCode);
	}

	/**
	 * Move attachment to cloud.
	 * 
	 */
	public HttpItem moveToCLoud(MailViewAttach attachment) {

		// All five values come from the attachment's map. A missing key gives a null form value,
		// and String.format writes it into the URL as the text "null".
		Map<String, String> attData = attachment.getData();

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "moveCloud"));
		data.add(new BasicNameValuePair("acl", attData.get("acl")));
		data.add(new BasicNameValuePair("mid", attData.get("mid")));
		data.add(new BasicNameValuePair("charset", attData.get("charset")));
		data.add(new BasicNameValuePair("filename", attData.get("filename")));
		data.add(new BasicNameValuePair("count", attData.get("count")));
		data.add(new BasicNameValuePair("MIRARIA_GW", AppSetting.getInstance(context).getCookie()));

		HttpPost httppost = RequestBuilder.build(
				String.format(LINK_MOVE_CLOUD, attData.get("acl"), attData.get("mid"), attData.get("charset"),
						attData.get("filename"), attData.get("count"),
						AppSetting.getInstance(context).getCookie()), data, context);
		// The request code is fixed to C.ID_MOVE_CLOUD rather than taken from the caller.
		return new HttpItem(httppost, C.ID_MOVE_CLOUD);
	}

	/**
	 * Move multiple email to spam or ham.
	 * 
	 * @param items
	 * @param acl
	 *            Folder email currently in.
	 * @param requestCode
	 * @return
	 */
	public HttpItem moveMulSpam(List<MailListItemModel> items, String acl, int requestCode) {
		// The direction depends on the current folder. For acl "Spam" the act becomes toham, and
		// for any other value, including "Maildir" or null, it stays tospam. The comparison is
		// case-sensitive.
		String move = "tospam";
		if ("Spam".equals(acl)) {

			move = "toham";
		}
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", move));
		data.add(new BasicNameValuePair("acl", acl));

		// Each selected mail adds its own repeated mid field, so three mails give three mid pairs.
		// An empty list sends no mid at all.
		for (MailListItemModel item : items) {
			data.add(new BasicNameValuePair("mid", item.getMid()));
		}

		HttpPost httppost = RequestBuilder.build(String.format(LINK_MOVE_MUL_SPAM, move, acl), data, context);
		return new HttpItem(httppost, requestCode);
	}

	/**
	 * Deletes multiple email.
	 * 
	 * @param items
	 * @param requestCode
	 * @return
	 */
	public HttpItem delete(List<MailListItemModel> items, int requestCode) {

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "maildel"));
		// The folder is taken from the first item only, so the list must hold at least one mail.
		// get(0) throws on an empty list.
		data.add(new BasicNameValuePair("acl", items.get(0).getAcl()));
		for (MailListItemModel item : items)
			data.add(new BasicNameValuePair("mid", item.getMid()));
		data.add(new BasicNameValuePair("mobile", "1"));
		HttpPost httppost = RequestBuilder.build(LINK_DELETE_MUL_EMAIL, data, context);
		return new HttpItem(httppost, requestCode);
	}

	/**
	 * Move email to folder
	 * 
	 * @param acl
	 *            Name folder email currently in.
	 * @param moveDir
	 *            Name folder email moving to.
	 * @param items
	 * @param requestCode
	 * @return
	 */
	public HttpItem moveToFolder(String acl, String moveDir, List<MailListItemModel> items, int requestCode) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "mailmove"));
		data.add(new BasicNameValuePair("acl", acl));
		for (MailListItemModel item : items) {
			data.add(new BasicNameValuePair("mid", item.getMid()));
		}
		// moveDir goes both into the form data and into the URL query.
		data.add(new BasicNameValuePair("moveDir", moveDir));
		data.add(new BasicNameValuePair("MIRARIA_GW", AppSetting.getInstance(context).getCookie()));
		// LINK_MOVE_MUL_FOLDER expects moveDir first and the cookie second.
		HttpPost httppost = RequestBuilder.build(String.format(LINK_MOVE_MUL_FOLDER, moveDir,
				AppSetting.getInstance(context).getCookie()), data, context);
		return new HttpItem(httppost, requestCode);
	}

	/**
	 * Get list mail box
	 * 
	 * @param requestCode
	 */
	public HttpItem mailBox(int requestCode) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "mailbox"));
		data.add(new BasicNameValuePair("MIRARIA_GW", AppSetting.getInstance(context).getCookie()));
		HttpPost httppost = RequestBuilder.build(LINK_GET_DATA_EMAIL, data, context);
		return new HttpItem(httppost, requestCode);
	}

	/**
	 * Get mail view.
	 * 
	 * @param mid
	 * @param act
	 * @param acl
	 * @param requestCode
	 * @return HttpItem object.
	 */
	public HttpItem mailView(String mid, String act, String acl, int requestCode) {

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", act));
		data.add(new BasicNameValuePair("mid", mid));
		// The folder field is added only when acl is given. A null acl leaves it out entirely, and
		// no default is applied here.
		if (acl != null)
			data.add(new BasicNameValuePair("acl", acl));
		data.add(new BasicNameValuePair("MIRARIA_GW", AppSetting.getInstance(context).getCookie()));
		HttpPost httppost = RequestBuilder.build(LINK_GET_DATA_EMAIL, data, context);

		return new HttpItem(httppost, requestCode);
	}

	/**
	 * Fetches a mail with act fixed to mailview plus a viewmode field. A null or empty acl falls
	 * back to Maildir. Unlike mailView, no MIRARIA_GW cookie field is added.
	 */
	public HttpItem writeInit(String mid, String acl, String viewMode, int requestCode) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "mailview"));
		data.add(new BasicNameValuePair("mid", mid));
		data.add(new BasicNameValuePair("viewmode", viewMode));
		data.add(new BasicNameValuePair("acl", TextUtils.isEmpty(acl) ? "Maildir" : acl));
		HttpPost httppost = RequestBuilder.build(LINK_GET_DATA_EMAIL, data, context);
		return new HttpItem(httppost, requestCode);
	}

	/**
	 * Get mail list
	 * 
	 * @param requestCode
	 */
	public HttpItem mailList(MailListRequestData requestData, String acl, int requestCode) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", "maillist"));
		data.add(new BasicNameValuePair("acl", acl));
		// Search and sort fields are sent only when requestData exists. The keyword is
		// percent-encoded with Uri.encode before it is added.
		if (requestData != null) {
			data.add(new BasicNameValuePair("searchbox", requestData.getSearchbox()));
			data.add(new BasicNameValuePair("mailsort", requestData.getMailsort()));
			data.add(new BasicNameValuePair("sortkind", requestData.getSortkind()));
			data.add(new BasicNameValuePair("searchfild", requestData.getSearchfild()));
			data.add(new BasicNameValuePair("keyword", Uri.encode(requestData.getKeyword())));
		}
		// Without requestData, paging defaults to start 0 and block 25. viewcont joins the two
		// values as "start,block", so start 50 with block 25 gives "50,25".
		int start = requestData == null ? 0 : requestData.getStart();
		int block = requestData == null ? 25 : requestData.getBlock();

		data.add(new BasicNameValuePair("viewcont", start + "," + block));
		data.add(new BasicNameValuePair("MIRARIA_GW", AppSetting.getInstance(context).getCookie()));
		HttpPost httppost = RequestBuilder.build(LINK_GET_DATA_EMAIL, data, context);
		return new HttpItem(httppost, requestCode);
	}

}
