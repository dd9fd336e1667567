/*
 * Builds the HTTP requests that the asset-management screens send to the server, each wrapped as
 * an HttpItem that is ready to dispatch. Each method formats one of the path templates below,
 * fills the leading %s with BRANCH and any later slots with its arguments, then passes the path
 * and the Context to a RequestBuilder factory. That factory is buildHttp for reads, build for form
 * POSTs, buildHttpDelete or buildHttpDeleteWithBody for removals, and buildToUpLoadFile for photo
 * uploads. POST bodies are lists of name-value pairs with booleans turned into strings. No state
 * is kept between calls, and the int passed as activity, or a fixed id, is stored in the HttpItem
 * beside the request.
 */
package com.Miraria.GlobalGroupware.asset_management;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.asset_management.model.AssetItemModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetWriteModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpDeleteWithBody;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds only static final constants and request factories, so getLinkDeleteItem, the single
 * instance method, gives the same result on any instance.
 */
public class RequestManager {
	/**
	 * Fills the first path segment of every template here, so the permission menu path becomes
	 * "/ngw/asset/setting/permission_menu". Being public, it is also available outside this class,
	 * for example to format API_GET_IMAGE_ASSET.
	 */
	public static final String BRANCH = "ngw";
	/**
	 * Page size for the depreciation list only, written into its limit=%d slot.
	 */
	private final static int LIMIT = 20;
	/**
	 * Page size used by requestListAssetByFolder, written into the limit slot of API_ASSET_LIST.
	 */
	private final static int LIMIT_LIST = 30;

	/**
	 * cn and category_id are inserted as given, without URL encoding, so they must already be safe
	 * to place in a query string.
	 */
	private static final String API_ASSET_REPORT_BASE = "/%s/asset/report/dashboard?cn=%s&category_id=%s";
	private static final String API_ASSET_MANAGEMENT_LIST = "/%s/asset/tree/index/type/asset/folder/%s";
	private static final String API_ASSET_PERMISSION = "/%s/asset/setting/permission_menu";
	/**
	 * The curPage and limit slots are %d, so they must receive integer arguments, because
	 * String.format throws IllegalFormatConversionException for a String there.
	 */
	private static final String API_ASSET_DEPRECIATE_LIST = "/%s/asset/depreciate/list?curPage=%d&limit=%d&sortBy=%s&sortType=%s&field=%s&keyword=%s";
	private static final String API_ASSET_DEPRECIATE_DETAIL = "/%s/asset/depreciate/get_detail?id=%s";
	/**
	 * After the branch, thirteen slots are filled strictly by position: limit, field, keyword,
	 * location_id, area_id, category, start_date, end_date, status, id, page, sort_by, order_by.
	 * All of them are %s, so numbers are printed as their plain text.
	 */
	private static final String API_ASSET_LIST = "/%s/asset/asset/list/?limit=%s&field=%s&keyword=%s&location_id=%s&area_id=%s&category=%s&start_date=%s&end_date=%s&status=%s&id=%s&page=%s&sort_by=%s&order_by=%s";

	/**
	 * The write form is seeded per category, while the edit form in the next template is seeded
	 * from an existing asset id.
	 */
	private static final String API_ASSET_WRITE_INIT_DATA = "/%s/asset/asset/selector_write/?category=%s";
	private static final String API_ASSET_EDIT_INIT_DATA = "/%s/asset/asset/write/?id=%s";

	/**
	 * item_id and id are separate query keys, and requestViewAsset fills them in that order.
	 */
	private static final String API_ASSET_VIEW = "/%s/asset/asset/view/?item_id=%s&id=%s";
	/*
	 * setting
	 * */
	private static final String API_ASSET_SETTING_CONFIGURATION_CHECK = "/%s/asset/setting/index";
	private static final String API_ASSET_SETTING_CONFIGURATION_USER = "/%s/asset/setting/user";

	private static final String API_ASSET_SETTING_CONFIGURATION_DELETE_USER = "/%s/asset/setting/delete_user";

	private static final String API_ASSET_SETTING_CONFIGURATION_UPDATE_USER = "/%s/asset/setting/update_user";
	private static final String API_ASSET_SETTING_CONFIGURATION_UPDATE_SETTING = "/%s/asset/setting/update_setting_mobile";

	private static final String API_ASSET_SETTING_CATEGORY_FOLDER_DETAIL = "/%s/asset/category/get/%s";
	private static final String API_ASSET_SETTING_CATEGORY_FOLDER_SAVE = "/%s/asset/category/save";
	private static final String API_ASSET_SETTING_CATEGORY_FOLDER_DELETE = "/%s/asset/category/delete/%s";

	/**
	 * all=1 here, and the same flag on the location tree below, are fixed query values sent
	 * unchanged on every call.
	 */
	private static final String API_ASSET_SETTING_CATEGORY_FOLDER = "/%s/asset/category/index?all=1";

	private static final String API_ASSET_SETTING_LOCATION_LIST = "/%s/asset/location/tree?all=1";
	private static final String API_ASSET_SETTING_LOCATION_GET_DETAIL = "/%s/asset/location/get/%s";
	private static final String API_ASSET_SETTING_LOCATION_SAVE = "/%s/asset/location/save";
	private static final String API_ASSET_SETTING_LOCATION_DELETE = "/%s/asset/location/delete/%s";
	private static final String API_ASSET_SETTING_LOCATION_AREA_LIST = "/%s/asset/location/list_area/%s";
	private static final String API_ASSET_SETTING_LOCATION_AREA_DELETE = "/%s/asset/location/delete_area/%s";
	private static final String API_ASSET_SETTING_LOCATION_AREA_SAVE = "/%s/asset/location/save_area";
	private static final String API_ASSET_SETTING_LOCATION_AREA_DETAIL_ITEM = "/%s/asset/location/detail_area/%s";
	/*
	 * setting permission
	 * */
	private static final String API_ASSET_SETTING_PERMISSION_LIST = "/%s/asset/resource/list";
	private static final String API_ASSET_SETTING_PERMISSION_DETAIL_ITEM = "/%s/asset/resource/detail/%s";
	private static final String API_ASSET_SETTING_PERMISSION_SAVE = "/%s/asset/resource/save";
	private static final String API_ASSET_SETTING_PERMISSION_ACTIVE = "/%s/asset/resource/update";
	/**
	 * The category list and its sub-category variant share the same fixed query flags. Only the
	 * org segment differs, and it is filled with the caller's category id.
	 */
	private static final String API_ASSET_SETTING_PERMISSION_CATEGORY_LIST = "/%s/asset/category/index?contact=0&tree=dynatree&type=1";
	private static final String API_ASSET_SETTING_PERMISSION_SUB_CATEGORY_LIST = "/%s/asset/category/org/%s?contact=0&tree=dynatree&type=1";
	private static final String API_ASSET_SETTING_PERMISSION_DELETE = "/%s/asset/resource/delete";
	/*
	 * link to an asset's image
	 * */
	public static final String API_GET_IMAGE_ASSET = "/%s/asset/asset/photo/id/%s";


	/**
	 * Save and delete carry their data in the POST body rather than in the path.
	 */
	private static final String API_ASSET_SAVE = "/%s/asset/asset/save";

	/**
	 * The ids to remove travel in the POST body, which getLinkDeleteItem builds.
	 */
	private static final String API_LINK_DELETE_ASSET = "/%s/asset/asset/delete";
	private static final String API_LINK_UPLOAD_PHOTO_ASSET = "/%s/asset/asset/photo";

	/**
	 * A read request like this one has no body: the path goes to RequestBuilder.buildHttp, and the
	 * resulting GET is wrapped with the caller's activity value unchanged.
	 */
	public static HttpItem requestSettingPermissionCategoryList(Context context, int activity) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_PERMISSION_CATEGORY_LIST, BRANCH), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestSettingPermissionSubCategoryList(Context context, int activity, String cId) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_PERMISSION_SUB_CATEGORY_LIST, BRANCH, cId), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * The id is sent under the key rId here, while the delete and active requests send it as rid,
	 * so keep each spelling as written. Booleans become "true" or "false", and ctype is sent as
	 * its decimal text, so 2 becomes "2".
	 */
	public static HttpItem requestSettingPermissionSave(Context context, int activity, String user_group, String rId, String category_list, String description, boolean is_active, int ctype) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_group", user_group));
		nameValuePairs.add(new BasicNameValuePair("rId", rId));
		nameValuePairs.add(new BasicNameValuePair("category_list", category_list));
		nameValuePairs.add(new BasicNameValuePair("description", description));
		nameValuePairs.add(new BasicNameValuePair("is_active", is_active ? "true" : "false"));
		nameValuePairs.add(new BasicNameValuePair("ctype", String.valueOf(ctype)));
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SETTING_PERMISSION_SAVE, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, activity);
	}

	public static HttpItem requestSettingPermissionList(Context context, int activity) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_PERMISSION_LIST, BRANCH), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * The id travels in the DELETE request's body under rid, which is why buildHttpDeleteWithBody
	 * is used. The area, location and category deletes below put their id in the path and use
	 * plain buildHttpDelete.
	 */
	public static HttpItem requestSettingPermissionDelete(Context context, int activity, String rId) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("rid", rId));
		HttpDeleteWithBody httpDeleteWithBody = RequestBuilder.buildHttpDeleteWithBody(String.format(Locale.ENGLISH, API_ASSET_SETTING_PERMISSION_DELETE, BRANCH), context, nameValuePairs);
		return new HttpItem(httpDeleteWithBody, activity);
	}

	/**
	 * status is forwarded as the caller's string, unchanged, in a POST to the update endpoint.
	 */
	public static HttpItem requestSettingPermissionActive(Context context, int activity, String rId, String status) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("rid", rId));
		nameValuePairs.add(new BasicNameValuePair("status", status));
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SETTING_PERMISSION_ACTIVE, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, activity);
	}

	public static HttpItem requestSettingPermissionDetail(Context context, int activity, String id) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_PERMISSION_DETAIL_ITEM, BRANCH, id), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestSettingLocationAreaDetailItem(Context context, int activity, String areaId) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_LOCATION_AREA_DETAIL_ITEM, BRANCH, areaId), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestSettingLocationAreaList(Context context, int activity, String lId) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_LOCATION_AREA_LIST, BRANCH, lId), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * Removing an area carries the area id in the path and sends no body.
	 */
	public static HttpItem requestSettingLocationAreaDelete(Context context, int activity, String areaId) {
		HttpDelete httpDelete = RequestBuilder.buildHttpDelete(String.format(Locale.ENGLISH, API_ASSET_SETTING_LOCATION_AREA_DELETE, BRANCH, areaId), context);
		return new HttpItem(httpDelete, activity);
	}

	/**
	 * aId identifies the area and location_id its parent location. Both are sent as given, with
	 * is_active sent as "true" or "false".
	 */
	public static HttpItem requestSettingLocationAreaSave(Context context, int activity, String aId, String locationId, String name, String description, boolean is_active) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("aId", aId));
		nameValuePairs.add(new BasicNameValuePair("location_id", locationId));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("description", description));
		nameValuePairs.add(new BasicNameValuePair("is_active", is_active ? "true" : "false"));
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SETTING_LOCATION_AREA_SAVE, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, activity);
	}

	public static HttpItem requestSettingLocationDelete(Context context, int activity, String id) {
		HttpDelete httpDelete = RequestBuilder.buildHttpDelete(String.format(Locale.ENGLISH, API_ASSET_SETTING_LOCATION_DELETE, BRANCH, id), context);
		return new HttpItem(httpDelete, activity);
	}

	public static HttpItem requestSettingLocationList(Context context, int activity) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_LOCATION_LIST, BRANCH), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestSettingLocationGetDetail(Context context, int activity, String id) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_LOCATION_GET_DETAIL, BRANCH, id), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * The id goes under the key locationId. lng and lat are strings passed through without
	 * parsing, so the caller decides how they are formatted.
	 */
	public static HttpItem requestSettingLocationSave(Context context, int activity, String id, String name, String description, String address, String address2, String zipcode, String lng, String lat, boolean is_active) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("locationId", id));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("description", description));
		nameValuePairs.add(new BasicNameValuePair("address", address));
		nameValuePairs.add(new BasicNameValuePair("address2", address2));
		nameValuePairs.add(new BasicNameValuePair("zipcode", zipcode));
		nameValuePairs.add(new BasicNameValuePair("lng", lng));
		nameValuePairs.add(new BasicNameValuePair("lat", lat));
		nameValuePairs.add(new BasicNameValuePair("is_active", is_active ? "true" : "false"));
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SETTING_LOCATION_SAVE, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, activity);
	}

	public static HttpItem requestSettingCategoryFolderDetail(Context context, int activity, String folderId) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_CATEGORY_FOLDER_DETAIL, BRANCH, folderId), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestSettingCategoryDelete(Context context, int activity, String categoryId) {
		HttpDelete httpDelete = RequestBuilder.buildHttpDelete(String.format(Locale.ENGLISH, API_ASSET_SETTING_CATEGORY_FOLDER_DELETE, BRANCH, categoryId), context);
		return new HttpItem(httpDelete, activity);
	}

	/**
	 * reserve_list is always sent as an empty string, and the three flags become "true" or
	 * "false".
	 */
	public static HttpItem requestSettingCategorySave(Context context, int activity, String categoryId, String category_name, String parent_id, String description, boolean is_active, boolean is_approval, boolean is_public) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("category_name", category_name));
		nameValuePairs.add(new BasicNameValuePair("category_id", categoryId));
		nameValuePairs.add(new BasicNameValuePair("parent_id", parent_id));
		nameValuePairs.add(new BasicNameValuePair("reserve_list", ""));
		nameValuePairs.add(new BasicNameValuePair("description", description));
		nameValuePairs.add(new BasicNameValuePair("is_active", is_active ? "true" : "false"));
		nameValuePairs.add(new BasicNameValuePair("is_approval", is_approval ? "true" : "false"));
		nameValuePairs.add(new BasicNameValuePair("is_public", is_public ? "true" : "false"));
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SETTING_CATEGORY_FOLDER_SAVE, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, activity);
	}

	public static HttpItem requestSettingCategoryFolder(Context context, int activity) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_CATEGORY_FOLDER, BRANCH), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestSettingConfigurationCheck(Context context, int activity) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_CONFIGURATION_CHECK, BRANCH), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestSettingConfigurationUser(Context context, int activity) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_SETTING_CONFIGURATION_USER, BRANCH), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * Adds one pair per entry, keyed list[0], list[1] and so on in list order, so ["7","9"] gives
	 * list[0]=7 and list[1]=9. An empty list posts an empty body, and a null list throws on
	 * size().
	 */
	public static HttpItem requestSettingConfigurationDeleteContact(Context context, int activity, List<String> uNos) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		for (int i = 0; i < uNos.size(); i++) {
			nameValuePairs.add(new BasicNameValuePair(String.format(Locale.ENGLISH, "list[%d]", i), uNos.get(i)));
		}
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SETTING_CONFIGURATION_DELETE_USER, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, activity);
	}

	/**
	 * Uses the same indexed form as the delete above, with keys userno[i] in place of list[i].
	 */
	public static HttpItem requestSettingConfigurationUpdateContact(Context context, int activity, List<String> uNos) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		for (int i = 0; i < uNos.size(); i++) {
			nameValuePairs.add(new BasicNameValuePair(String.format(Locale.ENGLISH, "userno[%d]", i), uNos.get(i)));
		}
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SETTING_CONFIGURATION_UPDATE_USER, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, activity);
	}

	/**
	 * These three switches are encoded as "1" or "0", not as the "true" or "false" used by the
	 * other saves.
	 */
	public static HttpItem requestSettingConfigurationUpdateCheck(Context context, int activity, boolean location, boolean reservation, boolean depreciation) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("location", location ? "1" : "0"));
		nameValuePairs.add(new BasicNameValuePair("reservation", reservation ? "1" : "0"));
		nameValuePairs.add(new BasicNameValuePair("depreciation", depreciation ? "1" : "0"));
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SETTING_CONFIGURATION_UPDATE_SETTING, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, activity);
	}

	/**
	 * fId is the last path segment, so the folder's tree is chosen by path rather than by query.
	 */
	public static HttpItem requestTreeFolderMenu(Context context, int activity, String fId) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_MANAGEMENT_LIST, BRANCH, fId), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestPermission(Context context, int activity) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_PERMISSION, BRANCH), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * page and LIMIT fill the two %d slots, and keyword is URL-encoded as UTF-8 so that spaces and
	 * reserved characters survive. For page 3 with keyword "a b" the query gets curPage=3&limit=20
	 * and keyword=a+b. sortBy, sortType and field are inserted unencoded.
	 */
	public static HttpItem requestDeprecation(Context context, int activity, int page, String sortBy, String sortType, String field, String keyword) {
		HttpGet httpGet = null;
		try {
			// Locale.ENGLISH keeps the %d numbers in ASCII digits whatever the device locale is.
			httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_DEPRECIATE_LIST, BRANCH, page, LIMIT, sortBy, sortType, field, URLEncoder.encode(keyword, "UTF-8")), context);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached in practice.
			// If it were, httpGet would stay null and be wrapped as null below.
			e.printStackTrace();
		}
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestDeprecationDetail(Context context, int activity, String id) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_DEPRECIATE_DETAIL, BRANCH, id), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * cn and category_id fill the dashboard query in that order.
	 */
	public static HttpItem requestReportBase(Context context, int activity, String cn, String category_id) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_REPORT_BASE, BRANCH, cn, category_id), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * fId fills the id query slot, not a path segment, and the category slot is always sent empty.
	 * page sits between id and sort_by, so fId "5" with page 1 gives ...&id=5&page=1&sort_by=...
	 * in the query.
	 */
	public static HttpItem requestListAssetByFolder(Context context, int activity, String fId, int page, String field, String keyword, String location_id, String area_id, String start_date, String end_date, String status, String sortBy, String orderBy) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_LIST, BRANCH, LIMIT_LIST, field, keyword, location_id, area_id, "", start_date, end_date, status, fId, page, sortBy, orderBy), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestInitDataWrite(Context context, int activity, String category_id) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_WRITE_INIT_DATA, BRANCH, category_id), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * assId fills the id query value of the edit endpoint.
	 */
	public static HttpItem requestInitDataEdit(Context context, int activity, String assId) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_EDIT_INIT_DATA, BRANCH, assId), context);
		return new HttpItem(httpGet, activity);
	}

	public static HttpItem requestViewAsset(Context context, int activity, String itemId, String id) {
		HttpGet httpGet = RequestBuilder.buildHttp(String.format(Locale.ENGLISH, API_ASSET_VIEW, BRANCH, itemId, id), context);
		return new HttpItem(httpGet, activity);
	}

	/**
	 * Builds a GET for an asset photo with a fixed request id of 0 instead of a caller-given one.
	 * It stores the relative path, for example "/ngw/asset/asset/photo/id/12", as extra data on
	 * the item.
	 */
	public static HttpItem getLinkPhotoAsset(Context context, String id) {
		String url = String.format(API_GET_IMAGE_ASSET, BRANCH, id);

		// This build overload takes only the path and the Context, unlike the form builds above,
		// which also take name-value pairs.
		HttpGet httpGet = RequestBuilder.build(url, context);
		HttpItem httpItem = new HttpItem(httpGet, 0);
		httpItem.setExtraData(url);
		return httpItem;
	}

	/**
	 * Posts the whole write model as one form, and its request id is fixed to C.REQUEST_ID_WRITE
	 * rather than taken from the caller. mChosenAsset is sent as mode. Empty optional strings are
	 * replaced with defaults so that each of those keys is present: id, tag, branch, category_id,
	 * content, upload_id, ec_idx, ec_is_system and category_resource fall back to "", asset_id to
	 * "1", and location_id and area_id to "0".
	 */
	public static HttpItem requestSaveAsset(Context context, String mChosenAsset, AssetWriteModel mAssetWrite) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("mode", mChosenAsset));
		nameValuePairs.add(new BasicNameValuePair("parse_id", mAssetWrite.getParse_id()));
		// TextUtils.isEmpty treats null and "" alike, so both get the default.
		nameValuePairs.add(new BasicNameValuePair("id", TextUtils.isEmpty(mAssetWrite.getId()) ? "" : mAssetWrite.getId()));
		// A new asset with no asset_id is sent as asset_id=1, and one with no location is sent as
		// location_id=0.
		nameValuePairs.add(new BasicNameValuePair("asset_id", TextUtils.isEmpty(mAssetWrite.getAsset_id()) ? "1" : mAssetWrite.getAsset_id()));
		nameValuePairs.add(new BasicNameValuePair("location_id", TextUtils.isEmpty(mAssetWrite.getLocation_id()) ? "0" : mAssetWrite.getLocation_id()));
		// name, model, po_number, serial, purchase_from, purchase_date and price have no default,
		// so a null from the getter is handed to BasicNameValuePair as null.
		nameValuePairs.add(new BasicNameValuePair("name", mAssetWrite.getName()));
		nameValuePairs.add(new BasicNameValuePair("area_id", TextUtils.isEmpty(mAssetWrite.getArea_id()) ? "0" : mAssetWrite.getArea_id()));
		nameValuePairs.add(new BasicNameValuePair("tag", TextUtils.isEmpty(mAssetWrite.getTag()) ? "" : mAssetWrite.getTag()));
		nameValuePairs.add(new BasicNameValuePair("branch", TextUtils.isEmpty(mAssetWrite.getBranch()) ? "" : mAssetWrite.getBranch()));
		nameValuePairs.add(new BasicNameValuePair("category_id", TextUtils.isEmpty(mAssetWrite.getCategory_id()) ? "" : mAssetWrite.getCategory_id()));
		nameValuePairs.add(new BasicNameValuePair("model", mAssetWrite.getModel()));
		nameValuePairs.add(new BasicNameValuePair("po_number", mAssetWrite.getPo_number()));
		nameValuePairs.add(new BasicNameValuePair("serial", mAssetWrite.getSerial()));
		nameValuePairs.add(new BasicNameValuePair("active", String.valueOf(mAssetWrite.getActive())));
		nameValuePairs.add(new BasicNameValuePair("purchase_from", mAssetWrite.getPurchase_from()));
		nameValuePairs.add(new BasicNameValuePair("purchase_date", mAssetWrite.getPurchase_date()));
		nameValuePairs.add(new BasicNameValuePair("price", mAssetWrite.getPrice()));
		// The form's currency, location number and useful life are sent too, so they are saved.
		nameValuePairs.add(new BasicNameValuePair("currency", mAssetWrite.getCurrency()));
		nameValuePairs.add(new BasicNameValuePair("location_number", mAssetWrite.getLocation_number()));
		nameValuePairs.add(new BasicNameValuePair("dpc_useful_year", mAssetWrite.getDpc_useful_year()));
		nameValuePairs.add(new BasicNameValuePair("status", String.valueOf(mAssetWrite.getStatus())));
		// With no owner contact, both belong_uno and belong_ucn become "0". Otherwise the
		// contact's user number and cn are sent through String.valueOf.
		nameValuePairs.add(new BasicNameValuePair("belong_uno", mAssetWrite.getContact_belong() == null ? "0" : String.valueOf(mAssetWrite.getContact_belong().getUserno())));
		nameValuePairs.add(new BasicNameValuePair("belong_ucn", mAssetWrite.getContact_belong() == null ? "0" : String.valueOf(mAssetWrite.getContact_belong().getCn())));
		nameValuePairs.add(new BasicNameValuePair("gps_active", String.valueOf(mAssetWrite.getGps_active())));
		nameValuePairs.add(new BasicNameValuePair("approval", String.valueOf(mAssetWrite.getApproval())));
		nameValuePairs.add(new BasicNameValuePair("dpc_active", String.valueOf(mAssetWrite.getDpc_active())));
		nameValuePairs.add(new BasicNameValuePair("dpc_method", String.valueOf(mAssetWrite.getDpc_method())));
		nameValuePairs.add(new BasicNameValuePair("dpc_round_number", String.valueOf(mAssetWrite.getDpc_round_number())));
		nameValuePairs.add(new BasicNameValuePair("dpc_convention", String.valueOf(mAssetWrite.getDpc_convention())));
		nameValuePairs.add(new BasicNameValuePair("dpc_factor", String.valueOf(mAssetWrite.getDpc_factor())));
		nameValuePairs.add(new BasicNameValuePair("dpc_salvage", String.valueOf(mAssetWrite.getDpc_salvage())));
		nameValuePairs.add(new BasicNameValuePair("content", TextUtils.isEmpty(mAssetWrite.getContent()) ? "" : mAssetWrite.getContent()));
		nameValuePairs.add(new BasicNameValuePair("upload_id", TextUtils.isEmpty(mAssetWrite.getUpload_id()) ? "" : mAssetWrite.getUpload_id()));
		nameValuePairs.add(new BasicNameValuePair("sync", String.valueOf(mAssetWrite.isSync())));
		nameValuePairs.add(new BasicNameValuePair("ec_idx", TextUtils.isEmpty(mAssetWrite.getEc_idx()) ? "" : mAssetWrite.getEc_idx()));
		nameValuePairs.add(new BasicNameValuePair("ec_is_system", TextUtils.isEmpty(mAssetWrite.getEc_is_system()) ? "" : mAssetWrite.getEc_is_system()));
		nameValuePairs.add(new BasicNameValuePair("ec_last_value", String.valueOf(mAssetWrite.getEc_last_value())));
		// et_name repeats name, but here an empty name becomes "", while the name key above sends
		// the value unchanged.
		nameValuePairs.add(new BasicNameValuePair("et_name", TextUtils.isEmpty(mAssetWrite.getName()) ? "" : mAssetWrite.getName()));
		nameValuePairs.add(new BasicNameValuePair("category_resource", TextUtils.isEmpty(mAssetWrite.getCategory_resource()) ? "" : mAssetWrite.getCategory_resource()));
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_ASSET_SAVE, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, C.REQUEST_ID_WRITE);
	}

	/**
	 * Each asset's id is sent as id[0], id[1] and so on in list order, and category is appended
	 * once after them. The type value becomes the HttpItem's request id. For two assets with ids
	 * "4" and "8" the body is id[0]=4, id[1]=8, then category.
	 */
	public HttpItem getLinkDeleteItem(Context context, List<AssetItemModel> list, String category, int type) {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		// i counts positions while the for-each walks the list, since that loop has no index of
		// its own.
		int i = 0;
		for (AssetItemModel assetItemModel : list) {
			nameValuePairs.add(new BasicNameValuePair("id[" + String.valueOf(i) + "]", assetItemModel.getId()));
			i++;
		}
		// Added after the loop, so category always follows every id pair in the body.
		nameValuePairs.add(new BasicNameValuePair("category", category));
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.ENGLISH, API_LINK_DELETE_ASSET, BRANCH), nameValuePairs, context);
		return new HttpItem(httpPost, type);
	}

	/**
	 * The upload POST is created without a body. cn, id and mode go onto the HttpItem through
	 * setData, and the attachment list through setExtraData, so the request object itself carries
	 * neither.
	 */
	public static HttpItem getLinkPhotoUpload(Context context, int activity, String cn, String id, String mode, List<WriteAttachment> attachments) {
		// Formatted with the default locale, but its only slot is a %s string, so the output
		// matches the English form.
		HttpPost httpPost = RequestBuilder.buildToUpLoadFile(String.format(API_LINK_UPLOAD_PHOTO_ASSET, BRANCH), context);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("cn", cn));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		nameValuePairs.add(new BasicNameValuePair("mode", mode));
		HttpItem httpItem = new HttpItem(httpPost, activity);
		httpItem.setExtraData(attachments);
		// The pairs are stored in cn, id, mode order and are not attached to httpPost.
		httpItem.setData(nameValuePairs);
		return httpItem;
	}
}
