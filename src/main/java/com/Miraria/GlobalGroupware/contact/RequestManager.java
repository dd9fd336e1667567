/*
 * Builds, without sending, the HTTP requests used by the address book screens. Each method
 * assembles a path and form parameters, has RequestBuilder turn them into an HttpGet or HttpPost
 * with the stored context, and wraps the result in an HttpItem tagged with a request code. Callers
 * set a delegate on the returned item, send it, and use that code to tell the responses apart.
 * Some methods fix the code themselves while others take it from the caller. A few methods also
 * attach extra data for the response handler, such as upload attachments or the parent tree node.
 */
package com.Miraria.GlobalGroupware.contact;

import android.content.Context;
import android.net.Uri;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeObject;
import com.Miraria.GlobalGroupware.contact.models.ContactWriteModel;
import com.Miraria.GlobalGroupware.contact.models.FolderModel;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager 
{
	/**
	 * Passed to every RequestBuilder call; set once by the constructor.
	 */
	private Context context;
	
	/**
	 * Sent as the "cate" value by contactTree and by searchRequest when no cake is given.
	 */
	public static final String TREE_CAKE = "o^s^c^p";
	
	/**
	 * The paths under /ngw carry their values in the path or query through %s placeholders, and
	 * each placeholder count must match the arguments given to String.format below.
	 */
	private static final String LINK_CHECK_REFRESH_ORGANIZATION = "/gw/m.php?do=addrbook_last";
	private static final String LINK_SETTING_TREE = "/ngw/addrbook/tree/index/type/my/folder/my_1?root=1&tree=dynatree&all=1";
	private static final String LINK_FOLDER_MODIFY = "/ngw/addrbook/folder/add/";
	private static final String LINK_GROUP_MOVE = "/ngw/addrbook/group/move";
	private static final String LINK_DELETE_FOLDER = "/ngw/addrbook/folder/delete/%s";
	private static final String LINK_FOLDER_DETAIL = "/ngw/addrbook/folder/get/%s";
	private static final String LINK_FOLDER_COPY = "/ngw/addrbook/contact/copy";
	private static final String LINK_FOLDER_MOVE = "/ngw/addrbook/contact/move";
	private static final String LINK_FOLDER_LIST = "/ngw/addrbook/contact/folder?id=%s&type=%s";

	/**
	 * These paths pick the server action through the do query parameter. LINK_CONTACT_EDIT and
	 * LINK_UPLOAD_IMG also have placeholders, which writeContact and sendImage fill.
	 */
	private static final String LINK_CONTACT_O_LIST = "/gw/m.php?do=addrbook_olist";
	private static final String LINK_CONTACT_G_LIST = "/gw/m.php?do=addrbook_list";
	private static final String LINK_CONTACT_SEARCH = "/gw/?do=addrbook_tree";
	private static final String LINK_CONTACT_TREE = "/gw/m.php?do=addrbook_tree";
	private static final String LINK_CONTACT_WRITE = "/gw/m.php?do=addrbook_write";
	private static final String LINK_CONTACT_EDIT = "/gw/m.php?do=addrbook_write&mode=edit&atype=%s&seqno=%s";
	private static final String LINK_CONTACT_VIEW = "/gw/m.php?do=addrbook_view";
	private static final String LINK_CONTACT_VIEW_OVIEW = "/gw/m.php?do=addrbook_oview";
	private static final String LINK_CONTACT_DELETE = "/gw/m.php?do=addrbook_del";
	private static final String LINK_WRITE_INIT = "/gw/m.php?do=addrbook_common";
	private static final String LINK_UPLOAD_IMG = "/gw/m.php?do=addrbook_photo&atype=%s&seqno=%s&%s=%s";

	public RequestManager(Context context)
	{
		super();
		this.context = context;
	}

	/**
	 * A GET with no parameters, whose request code comes from the caller.
	 */
	public HttpItem shouldRefreshOrg(int requestCode)
	{
		HttpGet get = RequestBuilder.build(LINK_CHECK_REFRESH_ORGANIZATION, context);
		HttpItem item = new HttpItem(get, requestCode);
		return item;
	}

	/**
	 * Sends the folder's getFolder value as id, plus the group and seqno exactly as given.
	 */
	public HttpItem moveGroup(ContactTreeObject folder, String group, String seqno)
	{
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("id", folder.getFolder()));
		params.add(new BasicNameValuePair("group", group));
		params.add(new BasicNameValuePair("seqno", seqno));

		HttpPost post = RequestBuilder.build(LINK_GROUP_MOVE, params, context);
		HttpItem item = new HttpItem(post, C.ID_MOVE_GROUP);
		return item;
	}

	/**
	 * copyFolder and moveFolder send the same three parameters and differ only in path and request
	 * code, so a handler can tell them apart only by the code.
	 */
	public HttpItem copyFolder(ContactTreeObject model, String newFolder, String seqno)
	{
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("id", model.getFolder()));
		params.add(new BasicNameValuePair("new", newFolder));
		params.add(new BasicNameValuePair("seqno", seqno));

		HttpPost post = RequestBuilder.build(LINK_FOLDER_COPY, params, context);
		HttpItem item = new HttpItem(post, C.ID_COPY_FOLDER);
		return item;
	}

	public HttpItem moveFolder(ContactTreeObject model, String newFolder, String seqno)
	{
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("id", model.getFolder()));
		params.add(new BasicNameValuePair("new", newFolder));
		params.add(new BasicNameValuePair("seqno", seqno));

		HttpPost post = RequestBuilder.build(LINK_FOLDER_MOVE, params, context);
		HttpItem item = new HttpItem(post, C.ID_MOVE_FOLDER);
		return item;
	}

	/**
	 * A folder id starting with "g" asks for type=folder, and anything else, null included, asks
	 * for type=all. For example, "g12" gives type=folder. The id placed in the query is
	 * getItemFolder, not getFolder.
	 */
	public HttpItem moveFolderList(ContactTreeObject model, int requestCode)
	{
		String folder = model.getFolder();
		String type = (folder != null && folder.startsWith("g"))? "folder" : "all";
		HttpGet get = RequestBuilder.build(String.format(LINK_FOLDER_LIST, model.getItemFolder(), type), context);
		return new HttpItem(get, requestCode);
	}


	public HttpItem delete(String atype, String addrseq)
	{
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("atype", atype));
		params.add(new BasicNameValuePair("addrseq", addrseq));

		HttpPost post = RequestBuilder.build(LINK_CONTACT_DELETE, params, context);
		HttpItem item = new HttpItem(post, C.ID_DELETE_VIEW);
		return item;
	}

	public HttpItem contactView(String atype, String seqno, int viewType)
	{
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("atype", atype));
		params.add(new BasicNameValuePair("seqno", seqno));

		// A viewType of 2 uses the addrbook_view action and every other value uses addrbook_oview.
		// Both share the C.ID_REQUEST_VIEW code.
		String link = (viewType == 2) ? LINK_CONTACT_VIEW : LINK_CONTACT_VIEW_OVIEW;
		HttpPost post = RequestBuilder.build(link, params, context);
		HttpItem item = new HttpItem(post, C.ID_REQUEST_VIEW);
		return item;
	}

	/**
	 * Posts to the common write-init action with mode=category for the given atype.
	 */
	public HttpItem getCategories(String atype)
	{
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("atype", atype));
		params.add(new BasicNameValuePair("mode", "category"));

		HttpPost post = RequestBuilder.build(LINK_WRITE_INIT, params, context);
		HttpItem item = new HttpItem(post, C.ID_INIT_DATA);
		return item;
	}

	public HttpItem writeContact(ContactWriteModel model, String atype, String seqno)
	{
		// The form fields come from the model and are stored on the item through setData, while
		// the builder receives only the link.
		List<NameValuePair> params = model.buildPost();

		// A non-null seqno switches to edit mode, with atype and seqno filled into the edit link;
		// a null seqno creates a new contact.
		String link = (seqno != null) ? String.format(LINK_CONTACT_EDIT, atype, seqno) : LINK_CONTACT_WRITE;
		HttpPost post = RequestBuilder.buildUploadNote(link, context);
		HttpItem item = new HttpItem(post, C.REQUEST_ID_WRITE);
		item.setData(params);
		// The name card image and the icon are each tagged with the parameter they upload under,
		// vcard or photo. Either may be absent, so the list holds zero to two attachments.
		// setParam modifies the model's own attachment objects.
		List<WriteAttachment> lockAttachments = new ArrayList<>(1);
		if(model.getNameCardImg() != null)
		{
			WriteAttachment attachment = model.getNameCardImg();
			attachment.setParam("vcard");
			lockAttachments.add(attachment);
		}

		if(model.getIcon() != null)
		{
			WriteAttachment attachment = model.getIcon();
			attachment.setParam("photo");
			lockAttachments.add(attachment);
		}

		item.setExtraData(lockAttachments);
		return item;
	}

	public HttpItem sendImage(WriteAttachment attachment, String atype, String seqno, int viewId, int requestCode)
	{
		List<WriteAttachment> attachments = new ArrayList<>(1);
		attachments.add(attachment);

		// The icon save button gives the key photo and any other view id gives vcard. The key and
		// the URI-encoded file name go into the query, so the name "my card.jpg" becomes
		// ...&vcard=my%20card.jpg.
		String key = (viewId == R.id.tvIconSave)? "photo" : "vcard";

		HttpPost post = RequestBuilder.buildToUpLoadFile(String.format(LINK_UPLOAD_IMG, atype, seqno, key, Uri.encode(attachment.getName())), context);
		HttpItem item = new HttpItem(post, requestCode);
		attachment.setParam(key);
		item.setExtraData(attachments);
		return item;
	}

	public HttpItem getList(ContactTreeObject model, int page, int requestCode)
	{
		// This uses the same "g" prefix rule as moveFolderList, here to choose between the olist
		// and list actions. The raw folder id is also sent as atype.
		String folder = model.getFolder();

		String type = (folder != null && folder.startsWith("g"))? LINK_CONTACT_O_LIST : LINK_CONTACT_G_LIST;

		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("atype", folder));
		params.add(new BasicNameValuePair("page", Integer.toString(page)));

		HttpPost post = RequestBuilder.build(type, params, context);
		HttpItem item = new HttpItem(post, requestCode);
		return item;
	}

	/**
	 * Uses TREE_CAKE as the cate value.
	 */
	public HttpItem searchRequest(String keyword, String field, int requestCode)
	{
		return searchRequest(keyword, field, RequestManager.TREE_CAKE, requestCode);
	}

	/** cake: the books searched, as the picker's caller gave them. */
	public HttpItem searchRequest(String keyword, String field, String cake, int requestCode)
	{
		// Removes surrounding whitespace from the keyword. A null keyword stays null and is still
		// added as a parameter.
		if (keyword != null)
			keyword = keyword.trim();
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cate", cake));
		params.add(new BasicNameValuePair("field", field));
		params.add(new BasicNameValuePair("keyword", keyword));

		HttpPost post = RequestBuilder.build(LINK_CONTACT_SEARCH, params, context);
		HttpItem item = new HttpItem(post, requestCode);
		return item;
	}

	/**
	 * Without a parent only cate is sent; with a parent, its id is added. The parent, possibly
	 * null, is kept as extra data so the response handler can read it back.
	 */
	public HttpItem contactTree(ContactTreeObject parent, int requestCode)
	{
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cate", RequestManager.TREE_CAKE));
		if(parent != null)
		{
			params.add(new BasicNameValuePair("id", parent.getId()));
		}

		HttpPost post = RequestBuilder.build(LINK_CONTACT_TREE, params, context);
		HttpItem item = new HttpItem(post, requestCode);
		item.setExtraData(parent);
		return item;
	}

	/**
	 * request list folder tree for setting fragment or dialog
	 * @return request item
     */
	public HttpItem settingTree()
	{
		HttpGet get = RequestBuilder.build(LINK_SETTING_TREE, context);
		HttpItem item = new HttpItem(get, C.ID_REQUEST_TREE);
		return item;
	}

	/**
	 * Fills the detail path with the item's fldseq and shares C.ID_REQUEST_VIEW with contactView.
	 */
	public HttpItem folderDetail(SettingTreeItemModel model)
	{
		HttpGet get = RequestBuilder.build(String.format(LINK_FOLDER_DETAIL, model.getFldseq()), context);
		HttpItem item = new HttpItem(get, C.ID_REQUEST_VIEW);
		return item;
	}

	/**
	 * Posts the model's own form data under C.REQUEST_ID_WRITE, the same code writeContact uses.
	 */
	public HttpItem folder(FolderModel model)
	{
		HttpPost post = RequestBuilder.build(LINK_FOLDER_MODIFY, model.postData(), context);
		HttpItem item = new HttpItem(post, C.REQUEST_ID_WRITE);
		return item;
	}

	public HttpItem deleteFolder(SettingTreeItemModel item)
	{
		//here call url with post null param mean method POST
		HttpPost post = RequestBuilder.build(String.format(LINK_DELETE_FOLDER, item.getFldseq()), null, context);
		// SettingTreeFragment matches the literal 165 to parse the delete result, so both places
		// must change together.
		HttpItem httpItem = new HttpItem(post, 165);
		return httpItem;
	}

}
