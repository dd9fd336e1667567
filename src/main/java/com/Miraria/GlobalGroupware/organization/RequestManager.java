/*
 * Builds HttpItem request objects for the organization and HR endpoints, each pairing a request
 * with the request code that comes back in the delegate callbacks. Each method sends its
 * parameters in one of three ways: as a JSON body through RequestBuilder.buildPost, as form pairs
 * through RequestBuilder.build with a list, or as a query string in a GET URL. Most paged requests
 * take their page size from C.ITEM_PER_PAGE. The only state is the Context passed to
 * RequestBuilder, so calls can come in any order.
 */
package com.Miraria.GlobalGroupware.organization;

import android.content.Context;

import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {
	private static final String LINK_TREE = "/ngw/hr/tree/index/type/org/folder/%s";
	private static final String LINK_PROFILE = "/ngw/org/user/my_profile";
	public static final String LINK_CHART = "/ngw/org/employee/get_chart";
	public static final String LINK_RESIGNER_LIST = "/ngw/hr/resigner/list?page=%d&rows=%d";
	public static final String LINK_PERSONNEL_LIST = "/ngw/hr/personnel/list?page=%d&rows=%d&cn=%s";
	public static final String LINK_CONSULTING_LIST = "/ngw/hr/consulting/list?page=%d&rows=%d";
	public static final String LINK_ASSESSMENT = "/ngw/hr/assessment/list?type=staff_sanction";
	private static final String LINK_WORK_STATUS_DETAIL = "/ngw/hr/workanalysis/work_status_list?uno=%s&st_date=%s&ed_date=%s";
	private static final String LINK_LIST_WORK_STATUS = "/ngw/hr/workanalysis/work_status_list?page=%d&rows=%d&st_date=%s&ed_date=%s";
	public static final String LINK_JOB_CATEGORY = "/ngw/org/main/job_category";

	public static final String LINK_USER_STATUS = "/ngw/org/employee/list_emp_stt";
	public static final String LINK_JOB_DETAIL = "/ngw/org/main/get_job";
	public static final String LINK_EMPLOYEE_JOB = "/ngw/org/employee/list_job";
	public static final String LINK_SENIORITY = "/ngw/org/employee/list_senior";
	public static final String LINK_LICENSE = "/ngw/org/employee/list_lic";
	public static final String LINK_EDUCATION = "/ngw/org/employee/list_edu";
	public static final String LINK_AGE = "/ngw/org/employee/list_age";
	public static final String LINK_REGION = "/ngw/org/employee/list_region";
	public static final String LINK_DEPT_HISTORY = "/ngw/org/main/org_hist";

	public static final String LINK_USER_LOG = "/ngw/org/main/hr_log";
	public static final String LINK_LIST_GENDER = "/ngw/org/employee/list_gender";

	public static final String LINK_LIST_POSITION = "/ngw/org/employee/list_pos";
	public static final String LINK_PHOTO = "/eapproval/?mod=user&req=photo&no=%s&cn=%s";

	public static final String LINK_LIST_USER = "/ngw/org/user/list_user";

	private Context context;
	/**
	 * Gives a four-digit year followed by a two-digit month and a two-digit day, zero-padded and
	 * with no separators.
	 */
	private String DATE_FORMAT = "%04d%02d%02d";

	public RequestManager(Context context) {
		this.context = context;
	}

	/**
	 * chartType is used as the request code, so the callback receives the chart type it asked for.
	 */
	public HttpItem chart(int chartType, String type) {
		// /ngw/org/employee/get_chart
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("type", type));
		HttpPost post = RequestBuilder.build(LINK_CHART, nameValuePairs, context);
		return new HttpItem(post, chartType);
	}

	public HttpItem deptHistory(int page, int requestCode) {
		final String url = LINK_DEPT_HISTORY;
		// curPage and limit go out as quoted strings. Locale.US keeps the digits ASCII whatever
		// the device locale is.
		final String string = String.format(Locale.US, "{\n" + "\t\"curPage\":\"%d\",\n" + "\t\"limit\":\"%d\",\n" + "\t\"sortType\":\"asc\"\n" + "}\n", page, C.ITEM_PER_PAGE);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	/**
	 * For page 2 the body carries curPage "2" and limit C.ITEM_PER_PAGE, sorted ascending, the
	 * same body deptHistory sends.
	 */
	public HttpItem region(int page, int requestCode) {
		final String url = LINK_REGION;
		final String string = String.format(
				"{\n" + "\t\"curPage\":\"%d\",\n" + "\t\"limit\":\"%d\",\n" + "\t\"sortType\":\"asc\"\n" + "}\n", page,
				C.ITEM_PER_PAGE);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	/**
	 * age, education, license and seniority send the same paging body as region, each to its own
	 * path.
	 */
	public HttpItem age(int page, int requestCode) {
		final String url = LINK_AGE;
		final String string = String.format(
				"{\n" + "\t\"curPage\":\"%d\",\n" + "\t\"limit\":\"%d\",\n" + "\t\"sortType\":\"asc\"\n" + "}\n", page,
				C.ITEM_PER_PAGE);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	public HttpItem education(int page, int requestCode) {
		final String url = LINK_EDUCATION;
		final String string = String.format(
				"{\n" + "\t\"curPage\":\"%d\",\n" + "\t\"limit\":\"%d\",\n" + "\t\"sortType\":\"asc\"\n" + "}\n", page,
				C.ITEM_PER_PAGE);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	public HttpItem license(int page, int requestCode) {
		final String url = LINK_LICENSE;
		final String string = String.format(
				"{\n" + "\t\"curPage\":\"%d\",\n" + "\t\"limit\":\"%d\",\n" + "\t\"sortType\":\"asc\"\n" + "}\n", page,
				C.ITEM_PER_PAGE);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	public HttpItem seniority(int page, int requestCode) {
		final String url = LINK_SENIORITY;
		final String string = String.format(
				"{\n" + "\t\"curPage\":\"%d\",\n" + "\t\"limit\":\"%d\",\n" + "\t\"sortType\":\"asc\"\n" + "}\n", page,
				C.ITEM_PER_PAGE);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	/**
	 * The body also sorts by op_name.
	 */
	public HttpItem employeeJobCategory(int page, int requestCode) {
		final String url = LINK_EMPLOYEE_JOB;
		final String string = String.format(Locale.US, "{\n" + "\t\"curPage\":\"%d\",\n" + "\t\"limit\":\"%d\",\n"
				+ "\t\"sortBy\":\"op_name\",\n" + "\t\"sortType\":\"asc\"\n" + "}\n", page, C.ITEM_PER_PAGE);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	/**
	 * Paging goes in the query string: page 3 yields page=3&rows= followed by C.ITEM_PER_PAGE.
	 */
	public HttpItem consuting(int page, int requestCode) {
		final String url = String.format(Locale.US, LINK_CONSULTING_LIST, page, C.ITEM_PER_PAGE);
		final HttpGet get = RequestBuilder.build(url, context);
		return new HttpItem(get, requestCode);
	}

	public HttpItem resigner(int page, int requestCode) {
		final String url = String.format(Locale.US, LINK_RESIGNER_LIST, page, C.ITEM_PER_PAGE);
		final HttpGet get = RequestBuilder.build(url, context);
		return new HttpItem(get, requestCode);
	}

	public HttpItem personnelList(int page, String cn, int requestCode) {
		final String url = String.format(Locale.US, LINK_PERSONNEL_LIST, page, C.ITEM_PER_PAGE, cn);
		final HttpGet get = RequestBuilder.build(url, context);
		return new HttpItem(get, requestCode);
	}

	/**
	 * Covers the whole given year. The start is the first day of January. Adding one year to it
	 * and then going back one day lands on the last day of December of the same year. The request
	 * code is always ID_REQUEST_VIEW.
	 */
	public HttpItem workStatusDetail(String uno, int year) {
		Calendar c_start = Calendar.getInstance();
		c_start.set(Calendar.YEAR, year);
		c_start.set(Calendar.DAY_OF_MONTH, 1);
		c_start.set(Calendar.MONTH, 0);
		// Calendar months count from 0, hence the +1 before formatting.
		final String dateStart = String.format(DATE_FORMAT, c_start.get(Calendar.YEAR),
				c_start.get(Calendar.MONTH) + 1, c_start.get(Calendar.DAY_OF_MONTH));
		c_start.add(Calendar.YEAR, 1);
		c_start.add(Calendar.DAY_OF_MONTH, -1);
		final String dateEnd = String.format(DATE_FORMAT, c_start.get(Calendar.YEAR),
				c_start.get(Calendar.MONTH) + 1, c_start.get(Calendar.DAY_OF_MONTH));
		final String url = String.format(LINK_WORK_STATUS_DETAIL, uno, dateStart, dateEnd);
		final HttpGet get = RequestBuilder.build(url, context);
		return new HttpItem(get, C.ID_REQUEST_VIEW);
	}

	/**
	 * The caller supplies both ends of the range; each is formatted to DATE_FORMAT with its
	 * zero-based month raised by one.
	 */
	public HttpItem workStatus(int page, int requestCode, Calendar c_start, Calendar c_end) {
		final String dateStart = String.format(DATE_FORMAT, c_start.get(Calendar.YEAR),
				c_start.get(Calendar.MONTH) + 1, c_start.get(Calendar.DAY_OF_MONTH));
		final String dateEnd = String.format(DATE_FORMAT, c_end.get(Calendar.YEAR), c_end.get(Calendar.MONTH) + 1,
				c_end.get(Calendar.DAY_OF_MONTH));
		final String url = String.format(Locale.US, LINK_LIST_WORK_STATUS, page, C.ITEM_PER_PAGE, dateStart, dateEnd);
		final HttpGet get = RequestBuilder.build(url, context);
		return new HttpItem(get, requestCode);
	}

	public HttpItem gender(int page, int requestCode) {
		final String url = LINK_LIST_GENDER;
		final String string = String.format(Locale.US, "{\n" + "\t\"curPage\":\"%d\",\n" + "\t\"limit\":\"%d\",\n"
				+ "\t\"sortBy\":\"sex\",\n" + "\t\"sortType\":\"asc\"\n" + "}\n", page, C.ITEM_PER_PAGE);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	/**
	 * Like jobDetail, userLog and userStatus, this always uses ID_LIST_REQUEST as its request
	 * code.
	 */
	public HttpItem assessment() {
		final String url = LINK_ASSESSMENT;
		HttpGet get = RequestBuilder.build(url, context);
		return new HttpItem(get, C.ID_LIST_REQUEST);
	}

	public HttpItem jobDetail(String jobId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", jobId));
		HttpPost post = RequestBuilder.build(LINK_JOB_DETAIL, nvps, context);
		return new HttpItem(post, C.ID_LIST_REQUEST);
	}

	/**
	 * The body is built by concatenation, and limit is the fixed string "25" rather than
	 * C.ITEM_PER_PAGE. Page 4 gives {"curPage":"4","limit":"25","sortBy":"p.no","sortType":"asc"}.
	 */
	public HttpItem listPosition(int page, int requestCode) {
		final String url = LINK_LIST_POSITION;
		final String string = "{" + "\"curPage\":" + "\"" + page + "\","
				+ "\"limit\":\"25\"," + "\"sortBy\":\"p.no\","
				+ "\"sortType\":\"asc\"}";
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}

	/**
	 * The same paging fields as the JSON bodies, sent here as form pairs sorted by op_idx.
	 */
	public HttpItem jobCategory(int page, int requestCode) {
		final String url = LINK_JOB_CATEGORY;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("curPage", "" + page));
		nvps.add(new BasicNameValuePair("limit", "" + C.ITEM_PER_PAGE));
		nvps.add(new BasicNameValuePair("sortBy", "op_idx"));
		nvps.add(new BasicNameValuePair("sortType", "asc"));
		HttpPost post = RequestBuilder.build(url, nvps, context);
		return new HttpItem(post, requestCode);
	}

	public HttpItem userLog(String cn, String no, String code) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("cn", cn));
		nvps.add(new BasicNameValuePair("no", no));
		nvps.add(new BasicNameValuePair("code", code));
		HttpPost post = RequestBuilder.build(LINK_USER_LOG, nvps, context);
		return new HttpItem(post, C.ID_LIST_REQUEST);
	}

	/**
	 * Every value becomes a string pair, so listAll true is sent as "true" and a limit of 20 as
	 * "20".
	 */
	public HttpItem userStatus(String cn, int curpage, int maxPage, int total, int limit, boolean listAll,
			String sortBy, String sortType, String listType) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("cn", cn));
		nvps.add(new BasicNameValuePair("curPage", curpage + ""));
		nvps.add(new BasicNameValuePair("maxPage", maxPage + ""));
		nvps.add(new BasicNameValuePair("total", total + ""));
		nvps.add(new BasicNameValuePair("limit", limit + ""));
		nvps.add(new BasicNameValuePair("isListAll", listAll + ""));
		nvps.add(new BasicNameValuePair("sortBy", sortBy));
		nvps.add(new BasicNameValuePair("sortType", sortType));
		nvps.add(new BasicNameValuePair("listType", listType));
		HttpPost post = RequestBuilder.build(LINK_USER_STATUS, nvps, context);
		return new HttpItem(post, C.ID_LIST_REQUEST);
	}

	/**
	 * rno fills the folder segment of the path, and the request code is always ID_REQUEST_TREE.
	 */
	public HttpItem treeRequest(String rno) {
		final String url = String.format(LINK_TREE, rno);
		HttpGet get = RequestBuilder.build(url, context);
		return new HttpItem(get, C.ID_REQUEST_TREE);
	}

	public HttpItem profileRequest(String rno, String cn) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("no", rno));
		nvps.add(new BasicNameValuePair("cn", cn));
		HttpPost post = RequestBuilder.build(LINK_PROFILE, nvps, context);
		return new HttpItem(post, C.ID_REQUEST_VIEW);
	}

	/**
	 * The url is used as the full request path and also stored on the item as extra data. The
	 * request code is 0.
	 */
	public HttpItem photo(String url) {
		final HttpGet get = RequestBuilder.build(url, context);
		final HttpItem item = new HttpItem(get, 0);
		item.setExtraData(url);
		return item;
	}

	/**
	 * The getters turn null fields into empty strings, so the body listUser builds never contains
	 * the word null. page defaults to 0.
	 */
	public static class UserListRequest {
		public String keyword;
		public int page;
		public String sortType;
		public String sort;
		public String searchField;

		public int getPage() {
			return page;
		}

		public String getSearchField() {
			return searchField == null ? "" : searchField;
		}

		public String getKeyword() {
			return keyword == null ? "" : keyword;
		}

		public String getSortType() {
			return sortType == null ? "" : sortType;
		}

		public String getSort() {
			return sort == null ? "" : sort;
		}
	}

	public HttpItem listUser(UserListRequest request, int requestCode) {
		String search = "";
		// The search part is added only when the keyword has at least one non-space character. The
		// keyword itself is sent untrimmed.
		if (request.keyword != null && request.keyword.trim().length() >= 1) {
			// keyword is escaped so it stays inside its JSON string
			search = String.format(", \t\"search\": {\"%s\": \"%s\"\t}\n", request.getSearchField(),
					request.getKeyword().replace("\\", "\\\\").replace("\"", "\\\""));
		}
		final String url = LINK_LIST_USER;
		// curPage and limit are unquoted numbers here, and maxPage 1 and total 0 are fixed. The
		// search part starts with a comma and is placed after sortType, so the body stays valid
		// JSON with or without it. For the field name and the keyword a"b it adds "search":
		// {"name": "a\"b"}.
		final String string = String.format(Locale.US, "{\n" + "\t\"curPage\": %d,\n" + "\t\"maxPage\": 1,\n"
				+ "\t\"total\": 0,\n" + "\t\"limit\": %d,\n" + "\t\"isListAll\": \"true\",\n"
				+ "\t\"sortBy\": \"%s\",\n" + "\t\"sortType\": \"%s\"\n" + "\t%s" + "}", request.getPage(), C.ITEM_PER_PAGE,
				request.getSort(), request.getSortType(), search);
		final HttpPost post = RequestBuilder.buildPost(url, string, context);
		return new HttpItem(post, requestCode);
	}
}
