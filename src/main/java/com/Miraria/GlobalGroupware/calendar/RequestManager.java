/*
 * Builds HttpItem objects for the calendar server's endpoints without running them. Each method
 * collects name and value parameters or formats an id into a path, then passes it to
 * RequestBuilder.build with a Context. It tags the request with an id so whoever runs it can tell
 * responses apart. Methods that take their own Context parameter use it instead of the field from
 * the constructor. The paths combine with whatever base address RequestBuilder applies.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.content.Context;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.calendar.model.CalWriteInitData;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarFolderModel;
import com.Miraria.GlobalGroupware.calendar.model.CalendarSettingCategory;
import com.Miraria.GlobalGroupware.calendar.model.CalendarWriteModel;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.calendar.model.WriteCategoryItemModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager
{
	public static final String CTYPE_MY_CAL = "mycal";

	public static final String LINK_CALENDAR_WRITE_INIT = "/gw/m.php?do=calendar_write&mode=view";
	public static final String LINK_CALENDAR_MONTH = "/gw/m.php?do=calendar_view";
	public static final String LINK_CALENDAR_LIST = "/ngw/calendar/view/index";
	public static final String LINK_CAL_SEARCH = "/ngw/calendar/view/calendar_search";
	public static final String LINK_CALENDAR_DELETE = "/gw/m.php?do=calendar_write";
	public static final String LINK_CALENDAR_CATEGORY = "/gw/m.php?do=calendar_common";
	public static final String LINK_CALENDAR_WRITE = "/gw/m.php?do=calendar_write";
	public static final String LINK_CAL_TIME_ZONE = "/gw/m.php?do=calendar_common&mode=timezone";
	private static final String LINK_GET_CALENDAR = "/groupware/?category=calendar&section=getCommonOK";
	public static final String LINK_CALENDAR_TREE = "/gw/m.php?do=calendar_tree";

	private static final String LINK_CATEGORY_LIST = "/ngw/calendar/category/index?folder=%s";
	private static final String LINK_MODIFY_CATEGORY = "/ngw/calendar/category/save/";
	// setting tree
	private static final String LINK_SETTING_TREE = "/ngw/calendar/tree/index/type/my/folder/my_0?root=1&tree=dynatree&all=1";
	private static final String LINK_TIMEZONE = "/ngw/main/timezone";
	private static final String LINK_FOLDER_DETAIL = "/ngw/calendar/folder/get/%s";
	private static final String LINK_FOLDER_MODIFY = "/ngw/calendar/folder/add/";
	private static final String LINK_DELETE_FOLDER = "/ngw/calendar/folder/delete/%s";
	private Context context;

	public RequestManager(Context context)
	{
		this.context = context;
	}

	public HttpItem deleteCategory(CalendarSettingCategory category,
			SettingTreeItemModel selectItem)
	{
		// With a null category only the folder id is sent, and no mode or catseq.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (category != null)
		{
			params.add(new BasicNameValuePair("catseq", category.getCatseq()));
			params.add(new BasicNameValuePair("mode", "del"));
		}
		params.add(new BasicNameValuePair("folder", selectItem.getId()));
		HttpPost rq = RequestBuilder.build(LINK_MODIFY_CATEGORY, params,
				context);
		HttpItem httpItem = new HttpItem(rq, C.ID_DELETE_VIEW);
		// The category travels with the item as extra data so the response handler can tell which
		// one was removed.
		httpItem.setExtraData(category);
		return httpItem;
	}
	
	public HttpItem saveCategory(CalendarSettingCategory category, String text, SettingTreeItemModel selectItem)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An existing category is sent as an update with its catseq; a null category means add.
		if (category != null)
		{
			params.add(new BasicNameValuePair("catseq", category.getCatseq()));
			params.add(new BasicNameValuePair("mode", "update"));
		}
		else
		{
			params.add(new BasicNameValuePair("mode", "add"));
		}	
		params.add(new BasicNameValuePair("name", text));
		params.add(new BasicNameValuePair("folder", selectItem.getId()));
		HttpPost rq = RequestBuilder.build(LINK_MODIFY_CATEGORY, params,
				context);
		HttpItem httpItem = new HttpItem(rq, C.REQUEST_ID_WRITE);
		return httpItem;
	}

	public HttpItem categories(SettingTreeItemModel item)
	{
		// The folder id is formatted into the path, not sent as a parameter.
		HttpRequestBase rq = RequestBuilder.build(String.format(
				LINK_CATEGORY_LIST, item.getId()), context);
		HttpItem httpItem = new HttpItem(rq, C.ID_LIST_REQUEST);
		return httpItem;
	}

	public HttpItem deleteFolder(SettingTreeItemModel item)
	{
		
		HttpRequestBase rq = RequestBuilder.build(String.format(
				LINK_DELETE_FOLDER, item.getFldseq()), context,null,1);
		HttpItem httpItem = new HttpItem(rq, 165);
		return httpItem;
	}

	public HttpItem timeZone()
	{
		HttpGet rq = RequestBuilder.build(LINK_TIMEZONE, context);
		HttpItem item = new HttpItem(rq, C.ID_TIME_ZONE_LIST);
		return item;
	}

	public HttpItem folder(CalendarFolderModel data)
	{
		HttpPost rq = RequestBuilder.build(LINK_FOLDER_MODIFY, data.postData(),
				context);
		HttpItem httpItem = new HttpItem(rq, C.REQUEST_ID_WRITE);
		return httpItem;
	}

	public HttpItem folderDetail(SettingTreeItemModel item)
	{
		HttpGet rq = RequestBuilder.build(String.format(LINK_FOLDER_DETAIL,
				item.getFldseq()), context);
		HttpItem httpItem = new HttpItem(rq, C.ID_REQUEST_VIEW);
		return httpItem;
	}

	public HttpItem settingTree()
	{
		HttpGet rq = RequestBuilder.build(LINK_SETTING_TREE, context);
		HttpItem httpItem = new HttpItem(rq, C.ID_REQUEST_TREE);
		return httpItem;
	}

	/**
	 * The context parameter here hides the field of the same name.
	 */
	public HttpItem deleteCalendar(CalendarDataItem data, String ctype, int requestCode, Context context)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ctype", ctype));
		nameValuePairs.add(new BasicNameValuePair("mode", "del"));
		nameValuePairs.add(new BasicNameValuePair("calseq", data.getCalseq()));
		nameValuePairs.add(new BasicNameValuePair("ucn", data.getUcn()));
		HttpPost request = RequestBuilder.build(LINK_CALENDAR_DELETE,
				nameValuePairs, context);
		HttpItem httpItem = new HttpItem(request, requestCode);
		return httpItem;
	}

	public HttpItem searchRequest(String ctype, String keyword, int code)
	{
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("ctype", ctype));
		param.add(new BasicNameValuePair("keyword", keyword));
		// ctype and keyword are passed to build together with the trailing 2, which decides how
		// RequestBuilder sends them.
		HttpRequestBase request = RequestBuilder.build(
				LINK_CAL_SEARCH, context, param, 2);
		HttpItem httpItem = new HttpItem(request, code);
		return httpItem;
	}

	public HttpItem buildViewRequest(String mode, String ctype, Date date, Date end, int requestCode, Context context) {
		// When mode is null, a ctype starting with "holiday" or equal to "public" moves into mode
		// and ctype is cleared; otherwise mode is "". When a mode is given, ctype is cleared.
		// ctype must not be null when mode is null.
		if (mode == null)
		{
			if (ctype.startsWith("holiday") || ctype.equals("public"))
			{
				mode = ctype;
				ctype = "";
			}
			else
			{
				mode = "";
			}
		}
		else
		{
			ctype = "";
		}
		// The formatted dates are only logged; the request itself carries epoch seconds.
		SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
		String dateStart = format.format(date);
		String dateEnd = format.format(end);
		Log.v("DATE ", "date start : " + dateStart);
		Log.v("DATE ", "date end : " + dateEnd);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mode", mode));
		params.add(new BasicNameValuePair("ctype", ctype));
		// Start goes back 35 days, which is 3600*24*35 = 3,024,000 seconds. For example, a date at
		// 1,000,000,000 seconds sends a start of 996,976,000.
		params.add(new BasicNameValuePair("start", (date.getTime() / 1000
				- (3600 * 24 * 35) )+ ""));
		params.add(new BasicNameValuePair("end", end.getTime() / 1000 + ""));
		Log.showRequestData(params);
		HttpPost request = RequestBuilder.build(LINK_CALENDAR_MONTH, params,
				context);
		HttpItem httpItem = new HttpItem(request, requestCode);
		return httpItem;
	
	}

	public HttpItem sendTimeZone(Context context) 
	{
		HttpPost requsetTimeZone = RequestBuilder.build(
				LINK_CAL_TIME_ZONE, null, context);
		HttpItem httpItem = new HttpItem(requsetTimeZone, C.ID_TIME_ZONE_LIST);
		return httpItem;
	}

	public HttpItem sendInitRequest(String ctype, int requestCode, Context context) 
	{
		// ctype goes into the query string through String.format, and no body parameters are sent.
		String url = String.format("/gw/m.php?do=calendar_write&mode=config&ctype=%s", ctype);
		HttpPost httpRequest = RequestBuilder.build(url, null, context);
		HttpItem httpItem = new HttpItem(httpRequest, requestCode);
		return httpItem;
	}

	public HttpItem sendCalendarEditInit(CalendarDataItem dataItem,String ctype, int requestCode, Context context) 
	{
		// A null ctype is sent as an empty value so the parameter is always present.
		if (ctype == null)
		{
			ctype = "";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ctype", ctype));
		params.add(new BasicNameValuePair("calseq", dataItem.getCalseq()));
		params.add(new BasicNameValuePair("ucn", dataItem.getUcn()));
		params.add(new BasicNameValuePair("start_date", dataItem.getDateday()));
		HttpPost calURI = RequestBuilder.build(
				LINK_CALENDAR_WRITE_INIT, params, context);
		HttpItem item = new HttpItem(calURI, requestCode);
		Log.showRequestData(params);
		return item;
	}

	public HttpItem saveCalender(CalendarWriteModel model, CalWriteInitData mCalwriteCommonData, int requestCode, String ucn, Context context) 
	{
		String catseq = "";
		// catseq is filled only for an index above 0 that lies inside the category list. Index 2
		// with 3 categories uses the third entry's catseq; with 2 categories, or at index 0,
		// catseq stays "".
		if (model.getCategoryIndex() > 0 && mCalwriteCommonData != null && mCalwriteCommonData.getCategory() != null && mCalwriteCommonData.getCategory().size() > model.getCategoryIndex())
		{
			catseq = mCalwriteCommonData.getCategory().get(model.getCategoryIndex()).getCatseq();
		}
		List<NameValuePair> params = model.postData(catseq, ucn);
		Log.showRequestData(params);
		HttpPost request = RequestBuilder.build(LINK_CALENDAR_WRITE, params, context);
		HttpItem httpItem = new HttpItem(request, requestCode);
		return httpItem;
	}
}
