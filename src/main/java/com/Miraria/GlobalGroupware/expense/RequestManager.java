/*
 * Builds HTTP requests for the expense module's server endpoints, one method per operation, and
 * sends none of them. Each method gathers form fields as a NameValuePair list and passes an
 * endpoint path and the stored Context to a RequestBuilder helper. Most methods then wrap the
 * resulting HttpGet or HttpPost in an HttpItem together with an integer request ID, taken from the
 * caller, from a constant in C, or from a literal. download and getURLCallbackApproval differ: the
 * first returns the raw request, the second a link string that updateApprovalStatus can later post
 * to. The only state is the context set at construction, so the methods can be called in any
 * order.
 */
package com.Miraria.GlobalGroupware.expense;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseWriteModel;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {
	
	
	/**
	 * Prefix joined onto every path below except LINK_GET_PHOTO, which starts at its own root.
	 */
	private static final String BRANCH = "/ngw";
	private static final String LINK_MY_EXPENSE_TREE = BRANCH+"/expense/expense/tree/all/1";
	private static final String LINK_EXPENSE_TREE = BRANCH+"/expense/expense/mobile_tree";
	/**
	 * Template whose %s slot is filled by String.format in requestCompExpense; for example, group
	 * "12" gives /ngw/org/tree/group/12/.
	 */
	private static final String LINK_GET_CONTACT_TREE = BRANCH+"/org/tree/group/%s/";
	private static final String LINK_EXPENSE_LIST = BRANCH+"/expense/expense";
	/**
	 * Filled by getLinkPhoto with the user number first and the cn value second.
	 */
	private static final String LINK_GET_PHOTO = "/eapproval/?mod=user&req=photo&no=%s&cn=%s";
	private static final String LINK_DELETE = BRANCH+"/expense/expense/expenses_delete";
	private static final String LINK_VIEW_DETAIL = BRANCH+"/expense/expense/detail_item";
	private static final String LINK_DELETE_ITEM_DETAIL = BRANCH+"/expense/expense/delete_item";
	private static final String LINK_INFO_DATA = BRANCH+"/expense/expense/load_data";
	private static final String LINK_DOWNLOAD_ATTACHMENT = BRANCH+"/expense/expense/file_download";
	private static final String LINK_MOVE_CLOUD_ATTACHMENT = BRANCH+"/common/talmelio_save/";
	private static final String LINK_EXCHANGE_RATIO = BRANCH+"/expense/expense/currencies_ratio";
	private static final String LINK_ADD_USE_PURPOSE = BRANCH+"/expense/expense/save_use_purpose";
	private static final String LINK_EXPENSE_WRITE = BRANCH+"/expense/expense/write";
	/**
	 * Two slots, filled with the id first and the token second by getURLCallbackApproval.
	 */
	private static final String LINK_UPDATE_APPROVAL = BRANCH+"/expense/expense/approved/id/%s/token/%s";
	private static final String LINK_UPLOAD_FILE = BRANCH+"/common/upload3";
	private static final String LINK_SAVE_ITEM = BRANCH+"/expense/expense/save_item_data";
	private static final String LINK_UPLOAD_MULTI_FILE = BRANCH+"/expense/expense/upload_multi_file";
	private static final String LINK_GET_ITEM_LIST = BRANCH+"/expense/expense/chart_data";
	private static final String LINK_STATIC_EXPENSE = BRANCH+"/expense/expense/analysis_list";
	private static final String LINK_ADD_FOLDER_SETTING = BRANCH+"/expense/expense/save_folder";
	private static final String LINK_DELETE_FOLDER_SETTING = BRANCH+"/expense/expense/delete_folder";
	private static final String LINK_SAVE_CREDIT_CARD = BRANCH+"/expense/expense/save_credit_card";
	private static final String LINK_DELETE_CREDIT_CARD= BRANCH+"/expense/expense/delete_credit_card";
	private static final String LINK_DELETE_USE_PURPOSE = BRANCH+"/expense/expense/delete_use_purpose";
	private static final String LINK_ADD_FOLDER_ANALYSIS = BRANCH+"/expense/expense/tree/section/analysis";
	
	/**
	 * Set once by the constructor and passed to every RequestBuilder call, except in requestTree
	 * and requestMyExpense, whose own context parameter shadows it.
	 */
	private Context context;
	

	/**
	 * Public request IDs for callers to pass as tag or requestId arguments; no method in this
	 * class refers to them.
	 */
	public static final int ID_REQUEST_MY_EXPENSE = 1;
	public static final int ID_REQUEST_COMP_EXPENSE = 2;
	public static final int ID_REQUEST_DELETE_FOLDER = 3;
	public static final int ID_REQUEST_EDIT_FOLDER = 4;
	public static final int ID_REQUEST_ANALYSIS_FOLDER = 5;
	public static final int ID_REQUEST_COMP_DETAIL_EXPENSE = 7;
	
	public RequestManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Sends the whole write form as one JSON string in the single "data" field, which the model
	 * builds from tag and context; the request ID is always C.REQUEST_ID_WRITE, whatever tag is.
	 */
	public HttpItem requestWriteExpense(ExpenseWriteModel model, String tag) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("data", model.jsonWriteExpense(tag, context)));
		HttpPost httpPost = RequestBuilder.build(LINK_EXPENSE_WRITE, data, context);
		HttpItem httpItem = new HttpItem(httpPost, C.REQUEST_ID_WRITE);
		return httpItem;
		
	}
	
	/**
	 * Builds the GET with the context argument rather than the field, so the caller decides which
	 * context is used.
	 */
	public HttpItem requestTree(Context context, int tag){
		HttpGet httpGet = RequestBuilder.buildHttp(LINK_EXPENSE_TREE, context);
		HttpItem httpItem = new HttpItem(httpGet, tag);
		return httpItem;
	}
	
	public HttpItem requestMyExpense(Context context, int tag){
		HttpGet httpGet = RequestBuilder.buildHttp(LINK_MY_EXPENSE_TREE, context);
		HttpItem httpItem = new HttpItem(httpGet, tag);
		return httpItem;
	}
	
	/**
	 * idGroup goes straight into the path; a null idGroup becomes the text "null" through
	 * String.format.
	 */
	public HttpItem requestCompExpense(String idGroup, int requestID){
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(LINK_GET_CONTACT_TREE, idGroup), context);
		HttpItem httpItem = new HttpItem(httpGet, requestID);
		return httpItem;
	}
	
	/**
	 * Page-based listing: the page is sent as given and the page size is always C.ITEM_PER_PAGE.
	 * All seven fields are added in the order shown, even when a value is null or empty.
	 */
	public HttpItem getExpenseList(String category,int page, String sortType, String sortColumn, String search, int tag, String section){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("page", String.valueOf(page)));
		data.add(new BasicNameValuePair("category", category));
		data.add(new BasicNameValuePair("limit", String.valueOf(C.ITEM_PER_PAGE)));
		data.add(new BasicNameValuePair("sort_type", sortType));
		data.add(new BasicNameValuePair("sort_column", sortColumn));
		data.add(new BasicNameValuePair("search_key", search));
		data.add(new BasicNameValuePair("section", section));
		HttpPost httpPost = RequestBuilder.build(LINK_EXPENSE_LIST, data, context);
		HttpItem httpItem = new HttpItem(httpPost, tag);
		return httpItem;
	}
	
	/**
	 * Builds a GET for a user photo and also stores the formatted path on the item as extra data;
	 * the request ID is fixed at 0.
	 */
	public HttpItem getLinkPhoto(String id, String group){
		String link = String.format(LINK_GET_PHOTO, id, group);
		HttpGet httpGet = RequestBuilder.build(link, context);
		HttpItem httpItem = new HttpItem(httpGet, 0);
		httpItem.setExtraData(link);
		return httpItem;
	}
	
	/**
	 * Encodes the selection as indexed array fields: three items send id[0], id[1] and id[2], each
	 * holding that item's id, and an empty list posts no fields at all.
	 */
	public HttpItem getLinkDeleteItem(List<ExpenseListItemModel> listItem, int requestID) {
		int i = 0;
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		for (ExpenseListItemModel  item: listItem) {
			data.add(new BasicNameValuePair("id["+String.valueOf(i)+"]", item.getId()));
			i++;
		}
		
		HttpPost httpPost = RequestBuilder.build(LINK_DELETE, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestID);
		return httpItem;
	}

	/**
	 * The request ID is the literal 1000, not a parameter, so callers cannot choose it.
	 */
	public HttpItem getLinkDetailExpense(String id, String section) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("id", id));
		data.add(new BasicNameValuePair("section", section));
		HttpPost httpPost = RequestBuilder.build(LINK_VIEW_DETAIL, data, context);
		HttpItem httpItem = new HttpItem(httpPost, 1000);
		return httpItem;
	}

	/**
	 * Deletes one detail line by its id, tagged with C.ID_DELETE_ITEM.
	 */
	public HttpItem getLinkDeleteItemDetail(String idDetail) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("id", idDetail));
		HttpPost httpPost = RequestBuilder.build(LINK_DELETE_ITEM_DETAIL, data, context);
		HttpItem httpItem = new HttpItem(httpPost, C.ID_DELETE_ITEM);
		return httpItem;
	}
	
	/**
	 * Shares the load_data endpoint with loadInitExpenseItem. This method sends both id and type,
	 * and its int argument becomes the request ID.
	 */
	public HttpItem getLinkInfoDetailItem(String idArticles, String type, int id) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("id", idArticles));
		data.add(new BasicNameValuePair("type", type));
		
		HttpPost httpPost = RequestBuilder.build(LINK_INFO_DATA, data, context);
		HttpItem httpItem = new HttpItem(httpPost, id);
		return httpItem;
	}
	
	/**
	 * Returns the bare request from a RequestBuilder.build overload called with the literal 2,
	 * with no HttpItem wrapper and so no request ID. The type field is always "file".
	 */
	public HttpRequestBase download(String idItem) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("id", idItem));
		data.add(new BasicNameValuePair("type", "file"));
		HttpRequestBase httpPost = RequestBuilder.build(LINK_DOWNLOAD_ATTACHMENT, context, data, 2);
		return httpPost;
	}
	
	/**
	 * Sends the file number, with module fixed to "expense", to the common endpoint, tagged
	 * C.ID_MOVE_CLOUD.
	 */
	public HttpItem moveToCloud(String filesno) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("module", "expense"));
		data.add(new BasicNameValuePair("file_no", filesno));
		HttpPost httpPost = RequestBuilder.build(LINK_MOVE_CLOUD_ATTACHMENT, data, context);
		HttpItem httpItem = new HttpItem(httpPost, C.ID_MOVE_CLOUD);
		return httpItem;
	}
	
	
	/**
	 * The parameter named id is sent under the "type" key and no "id" field is sent, unlike
	 * getLinkInfoDetailItem on the same endpoint.
	 */
	public HttpItem loadInitExpenseItem(String id, int requestID) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("type", id));
		HttpPost httpPost = RequestBuilder.build(LINK_INFO_DATA, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestID);
		return httpItem;
	}

	/**
	 * Sends only the currency id; the caller supplies the request ID.
	 */
	public HttpItem loadExchangeRatio(String id, int requestID) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("currency_id", id));
		HttpPost httpPost = RequestBuilder.build(LINK_EXCHANGE_RATIO, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestID);
		return httpItem;
	}
	
	
	/**
	 * Posts to the same save_use_purpose endpoint as saveUsePurpose, but with name, max_amount and
	 * currency instead of id and title.
	 */
	public HttpItem addUsePurpose(String names, String amount, String id, int requestID) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("name", names));
		data.add(new BasicNameValuePair("max_amount", amount));
		data.add(new BasicNameValuePair("currency", id));
		HttpPost httpPost = RequestBuilder.build(LINK_ADD_USE_PURPOSE, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestID);
		return httpItem;
	}

	/**
	 * Only builds and returns a link string. For example, idPar "5" and idToken "abc" give
	 * /ngw/expense/expense/approved/id/5/token/abc, which is then passed to buildLink with false.
	 */
	public String getURLCallbackApproval(String idPar, String idToken) {
		return RequestBuilder.buildLink(String.format(LINK_UPDATE_APPROVAL, idPar, idToken), context, false);
	}
	
	/**
	 * Takes a ready URL, such as the one from getURLCallbackApproval, and posts status=progress to
	 * it, tagged C.ID_CHANGE_STATUS_APPROVAL.
	 */
	public HttpItem updateApprovalStatus(String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("status", "progress"));
		HttpPost httpPost = RequestBuilder.buildPostHttp(url, data, context);
		HttpItem httpItem = new HttpItem(httpPost, C.ID_CHANGE_STATUS_APPROVAL);
		return httpItem;
	}
	
	/**
	 * The fresh UUID is placed in the item's data list, not in the built post, and the attachment
	 * list is stored as extra data. That data list is logged before the item is returned.
	 */
	public HttpItem saveAttachment(List<WriteAttachment> listAttachment, int tag) {
		HttpPost httpPost = RequestBuilder.buildUploadNote(LINK_UPLOAD_FILE, context);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("id",Helper.generateUUID().toString()));
		HttpItem httpItem = new HttpItem(httpPost, tag);
		httpItem.setData(data);
		httpItem.setExtraData(listAttachment);
		Log.showRequestData(data);
		return httpItem;
	}
	
	/**
	 * The caller supplies the complete field list, which is passed through unchanged and tagged
	 * C.ID_SAVE.
	 */
	public HttpItem saveItemExpense(List<NameValuePair> data) {
		HttpPost httpPost = RequestBuilder.buildPostHttp(LINK_SAVE_ITEM, data, context);
		HttpItem httpItem = new HttpItem(httpPost, C.ID_SAVE);
		return httpItem;
	}
	
	/**
	 * Unlike saveAttachment, no UUID data list is attached; only the attachment list is stored, as
	 * extra data.
	 */
	public HttpItem saveMultiAttachment(List<WriteAttachment> listAttachment, int tag) {
		HttpPost httpPost = RequestBuilder.buildUploadNote(LINK_UPLOAD_MULTI_FILE, context);
		HttpItem httpItem = new HttpItem(httpPost, tag);
		httpItem.setExtraData(listAttachment);
		return httpItem;
	}

	/**
	 * Uses the same chart_data endpoint as getChartExpense and adds paging (page plus the fixed
	 * C.ITEM_PER_PAGE limit) and just_item=1.
	 */
	public HttpItem getItemList(int page, String type, int requestId, String dataType, String date) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("page", String.valueOf(page)));
		data.add(new BasicNameValuePair("limit", String.valueOf(C.ITEM_PER_PAGE)));
		data.add(new BasicNameValuePair("type", type));
		data.add(new BasicNameValuePair("dataType", dataType));
		data.add(new BasicNameValuePair("date_point", date));
		data.add(new BasicNameValuePair("just_item", "1"));
		HttpPost httpPost = RequestBuilder.build(LINK_GET_ITEM_LIST, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestId);
		return httpItem;
	}

	/**
	 * Sends only type, dataType and date_point, with no paging fields and no just_item flag, to
	 * the endpoint getItemList also uses.
	 */
	public HttpItem getChartExpense(String type, int requestId, String dataType, String date) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("type", type));
		data.add(new BasicNameValuePair("dataType", dataType));
		data.add(new BasicNameValuePair("date_point", date));
		HttpPost httpPost = RequestBuilder.build(LINK_GET_ITEM_LIST, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestId);
		return httpItem;
	}
	
	/**
	 * The five filters are sent as given, null or empty included, followed by page and the fixed
	 * C.ITEM_PER_PAGE limit.
	 */
	public HttpItem getStaticAnalysisExpense(int page, int requestId, String week, String month,
			String year, String usePurpose, String paymentMethod) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("week", week));
		data.add(new BasicNameValuePair("month", month));
		data.add(new BasicNameValuePair("year", year));
		data.add(new BasicNameValuePair("use_purpose", usePurpose));
		data.add(new BasicNameValuePair("payment_method", paymentMethod));
		data.add(new BasicNameValuePair("page", String.valueOf(page)));
		data.add(new BasicNameValuePair("limit", String.valueOf(C.ITEM_PER_PAGE)));
		HttpPost httpPost = RequestBuilder.build(LINK_STATIC_EXPENSE, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestId);
		return httpItem;
	}
	
	/**
	 * Creation payload: title plus parent_id, posted to save_folder.
	 */
	public HttpItem addFolderSetting(String name, String idParent, int requestId) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("title", name));
		data.add(new BasicNameValuePair("parent_id", idParent));
		HttpPost httpPost = RequestBuilder.buildPostHttp(LINK_ADD_FOLDER_SETTING, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestId);
		return httpItem;
	}
	
	/**
	 * Posts to the same save_folder endpoint as addFolderSetting; the only payload difference is
	 * that id is sent instead of parent_id.
	 */
	public HttpItem editFolderSetting(String name, String id, int requestId) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("title", name));
		data.add(new BasicNameValuePair("id", id));
		HttpPost httpPost = RequestBuilder.buildPostHttp(LINK_ADD_FOLDER_SETTING, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestId);
		return httpItem;
	}
	
	/**
	 * Sends only the folder id; the caller supplies the request ID.
	 */
	public HttpItem deleteFolderSetting(String id, int requestId) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("id", id));
		HttpPost httpPost = RequestBuilder.buildPostHttp(LINK_DELETE_FOLDER_SETTING, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestId);
		return httpItem;
	}

	/**
	 * id is added only when TextUtils.isEmpty finds it neither null nor "". So a null or empty id
	 * posts just card_no, name and owner_name. The request ID is the literal 158.
	 */
	public HttpItem saveCreditCard(String id, String cardNo, String name, String ownerName) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(id)){
			data.add(new BasicNameValuePair("id", id));	
		}
		data.add(new BasicNameValuePair("card_no", cardNo));
		data.add(new BasicNameValuePair("name", name));
		data.add(new BasicNameValuePair("owner_name", ownerName));
		HttpPost httpPost = RequestBuilder.buildPostHttp(LINK_SAVE_CREDIT_CARD, data, context);
		HttpItem httpItem = new HttpItem(httpPost, 158);
		return httpItem;
	}
	
	/**
	 * Uses the same literal request ID, 158, as saveCreditCard and deleteUsePurpose.
	 */
	public HttpItem deleteCreditCard(String id) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("id", id));
		HttpPost httpPost = RequestBuilder.buildPostHttp(LINK_DELETE_CREDIT_CARD, data, context);
		HttpItem httpItem = new HttpItem(httpPost, 158);
		return httpItem;
	}
	
	/**
	 * Follows the same optional-id rule as saveCreditCard: a null or empty id leaves out that
	 * field, so only title is posted.
	 */
	public HttpItem saveUsePurpose(String id, String title, int requestId) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(id)){
			data.add(new BasicNameValuePair("id", id));
		}
		data.add(new BasicNameValuePair("title", title));
		HttpPost httpPost = RequestBuilder.buildPostHttp(LINK_ADD_USE_PURPOSE, data, context);
		HttpItem httpItem = new HttpItem(httpPost, requestId);
		return httpItem;
	}
	
	
	/**
	 * Posts only the id, also tagged with the literal 158.
	 */
	public HttpItem deleteUsePurpose(String id) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("id", id));
		HttpPost httpPost = RequestBuilder.buildPostHttp(LINK_DELETE_USE_PURPOSE, data, context);
		HttpItem httpItem = new HttpItem(httpPost, 158);
		return httpItem;
	}

	/**
	 * Sends a GET with no parameters to the analysis tree path, tagged with the caller's request
	 * ID.
	 */
	public HttpItem requestAnalysisExpense(int requestId) {
		HttpGet httpGet = RequestBuilder.buildHttp(LINK_ADD_FOLDER_ANALYSIS, context);
		HttpItem httpItem = new HttpItem(httpGet, requestId);
		return httpItem;
	}
	
}
