/*
 * Builds the HttpItem requests the timecard screens send: GET requests from URL templates filled
 * with String.format, and POST requests from name and value pairs. Each is made by RequestBuilder
 * with the stored Context and tagged with a request id, which callers choose through rqid except
 * in workHoliday and calendar, which fix it at 1. Missing dates are filled in here: the first of
 * the current month for statistics, work holiday and calendar requests, and today for delete,
 * approve and detail requests. Most GET builders turn null group and user numbers into empty
 * strings.
 */
package tai.timecard;

import android.content.Context;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import tai.timecard.model.OrgStatusUserItem;

public class RequestManager{
	/**
	 * Handed to every RequestBuilder.build call; the fragments pass their activity.
	 */
	private Context		context;
	public static final String TIME_CARD_LINK = "/ngw/timecard/user/calendar/?date=%s&dept_no=%s&user_no=%s";
	public static final String TIME_CARD_STATISTIC = "/ngw/timecard/stats/month?date=%s&dept_no=%s&user_no=%s";
	public static final String TIME_CARD_WORK_HOLIDAY = "/ngw/timecard/user/process/?date=%s";
	public static final String TIME_CARD_DELETE = "/ngw/timecard/user/delete";
	public static final String TIME_CARD_PERMIT = "/ngw/timecard/user/approve";

	/**
	 * Only dept_no, year and month are filled; the other parameters always go out empty.
	 */
	private static final String	LINK_DEPT_STATUS = "/ngw/timecard/dept/status/?dept_no=%s&year=%s&month=%s&start_date=&end_date=&mode=";
	private static final String LINK_DEPT_SATUS_DETAIL = "/ngw/timecard/month/status/?dept_no=%s&year=%d&status=%d";
	private static final String	LINK_GET_TREE = "/ngw/timecard/tree/index/all/1";
	private static final String LINK_ORG_STATUS = "/ngw/timecard/org/status/?status=&start_date=%s";
	private static final String LINK_ORG_STATUS_DETAIL = "/ngw/timecard/user/view/?date=%s&dept_no=%s&user_no=%s&tpseq=";
	public static final String TIME_CARD_USER_CONFIG = "/ngw/timecard/config/user/?dept_no=%s&user_no=%s";
	public static final String TIME_CARD_CONFIG_SAVE = "/ngw/timecard/config/user_save";

	public RequestManager(Context c){
		this.context = c;
	}

	public HttpItem	cardStatistic(String date, String groupNo, String userNo, int rqid){
		// Null or blank dates become the first of the current month: the day is set to 1 before
		// formatting, giving yyyyMM01.
		if (date == null || date.trim().length() < 1)
		{
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
			Calendar c1 = Calendar.getInstance();
			c1.set(Calendar.DATE, 1);
			date = ft.format(c1.getTime());
		}
		HttpGet get = RequestBuilder.build(String.format(TIME_CARD_STATISTIC, date, groupNo == null ? "" : groupNo,
				userNo == null ? "" : userNo), context);
		return new HttpItem(get, rqid);
	}

	/**
	 * Posts to the config save endpoint with user, dept and tpseq only; values go in as given,
	 * nulls included.
	 */
	public HttpItem	deleteConfig(String groupNo, String userNo, String id, int rqid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_no", userNo));
		params.add(new BasicNameValuePair("dept_no", groupNo));
		params.add(new BasicNameValuePair("tpseq", id));
		HttpPost post = RequestBuilder.build(TIME_CARD_CONFIG_SAVE, params, context);
		return new HttpItem(post, rqid);
	}

	public HttpItem	delete(String date, String groupNo, String userNo, OrgStatusUserItem item, int rqid) {
		// Only null falls back, here to today; a blank string is sent as is. item must be
		// non-null, as its gubun and tpseq are read.
		if (date == null)
		{
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
			Calendar c1 = Calendar.getInstance();
			date = ft.format(c1.getTime());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_no", userNo));
		params.add(new BasicNameValuePair("dept_no", groupNo));
		params.add(new BasicNameValuePair("gubun", item.getGubun()));
		params.add(new BasicNameValuePair("tpseq", item.getTpseq()));
		params.add(new BasicNameValuePair("date", date));
		HttpPost post = RequestBuilder.build(TIME_CARD_DELETE, params, context);
		return new HttpItem(post, rqid);
	}

	/**
	 * Same five fields as delete; only the endpoint differs.
	 */
	public HttpItem	permit(String date, String groupNo, String userNo, OrgStatusUserItem item, int rqid) {
		if (date == null)
		{
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
			Calendar c1 = Calendar.getInstance();
			date = ft.format(c1.getTime());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_no", userNo));
		params.add(new BasicNameValuePair("dept_no", groupNo));
		params.add(new BasicNameValuePair("gubun", item.getGubun()));
		params.add(new BasicNameValuePair("tpseq", item.getTpseq()));
		params.add(new BasicNameValuePair("date", date));
		HttpPost post = RequestBuilder.build(TIME_CARD_PERMIT, params, context);
		return new HttpItem(post, rqid);
	}

	/**
	 * Builds the same org status request as orgStatus.
	 */
	public HttpItem	timeCard(String date, int rqid) {
		HttpGet get = RequestBuilder.build(String.format(LINK_ORG_STATUS, date == null ? "" : date), context);
		return new HttpItem(get, rqid);
	}
	public HttpItem	orgStatusDetail(String groupNo, String userNo, int rqid) {
		// Always today's date, so callers cannot request another day; tpseq stays empty.
		SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMdd");
		Calendar c1 = Calendar.getInstance();
		String date = ft.format(c1.getTime());
		HttpGet get = RequestBuilder.build(String.format(LINK_ORG_STATUS_DETAIL, date, groupNo == null ? "" : groupNo,
				userNo == null ? "": userNo), context);
		return new HttpItem(get, rqid);
	}

	public HttpItem	orgStatus(String date, int rqid) {
		HttpGet get = RequestBuilder.build(String.format(LINK_ORG_STATUS, date == null ? "" : date), context);
		return new HttpItem(get, rqid);
	}

	public HttpItem	workHoliday(String date)
	{
		if (date == null || date.trim().length() < 1)
		{
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
			Calendar c1 = Calendar.getInstance();
			c1.set(Calendar.DATE, 1);
			date = ft.format(c1.getTime());
		}
		HttpGet get = RequestBuilder.build(String.format(TIME_CARD_WORK_HOLIDAY, date), context);
		// The request id is fixed at 1 for this request.
		return new HttpItem(get, 1);
	}

	/**
	 * A null group or user becomes an empty string in the query.
	 */
	public HttpItem	userConfig(String groupNo, String userNo, int rqid)
	{
		HttpGet get = RequestBuilder.build(String.format(TIME_CARD_USER_CONFIG, groupNo == null ? "" : groupNo,
				userNo == null ? "" : userNo), context);
		return new HttpItem(get, rqid);
	}

	public HttpItem	calendar(String date, String groupNo, String userNo) {
		// Nulls are replaced first so the URL never carries the text null for group or user.
		if (groupNo == null)
			groupNo = "";
		if (userNo == null)
			userNo = "";

		// Same first-of-month default as cardStatistic.
		if (date == null || date.trim().length() < 1)
		{
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
			Calendar c1 = Calendar.getInstance();
			c1.set(Calendar.DATE, 1);
			date = ft.format(c1.getTime());
		}
		HttpGet get = RequestBuilder.build(String.format(TIME_CARD_LINK, date, groupNo, userNo), context);
		return new HttpItem(get, 1);
	}

	/**
	 * Fixed path with no parameters.
	 */
	public HttpItem	tree(int rqid){
		HttpGet get = RequestBuilder.build(LINK_GET_TREE, context);
		return new HttpItem(get, rqid);
	}

	public HttpItem	debtStatusDetail(String groupNo, int year, int status, int rqid){
		// Locale.US keeps the %d fields in ASCII digits whatever the device locale; groupNo is
		// formatted as given, with no null check.
		HttpGet get = RequestBuilder.build(String.format(Locale.US, LINK_DEPT_SATUS_DETAIL, groupNo, year, status), context);
		return new HttpItem(get, rqid);
	}

	/**
	 * Boxed year and month let callers omit either; a null one is sent empty, others through
	 * toString.
	 */
	public HttpItem	debtStatus(String groupNo, Integer year, Integer month, int rqid){
		HttpGet get = RequestBuilder.build(String.format(LINK_DEPT_STATUS, groupNo == null ? "" : groupNo,
				year == null ? "" : year.toString(), month == null ? "" : month.toString()), context);
		return new HttpItem(get, rqid);
	}
}
