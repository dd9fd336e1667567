/*
 * Builds the request for a user's holiday status in one year: a POST from RequestBuilder on the
 * formatted URL, wrapped in an HttpItem tagged HolidayTreeActivity.HOLIDAY_STATUS_LIST.
 */
package com.Miraria.GlobalGroupware.holiday;

import android.content.Context;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import org.apache.http.client.methods.HttpPost;

public class RequestManager {
	private static final String LINK_HOLIDAY_STATUS = "/jqmobile/view/holiday/prc_set.php?type=User_Holiday_status&year=%s";

	private Context context;

	public RequestManager(Context context) {
		this.context = context;
	}

	public HttpItem holidayStatus(final String year) {
		String url = String.format(LINK_HOLIDAY_STATUS, year);
		HttpPost httpPost = RequestBuilder.build(url, null, context);
		HttpItem ret = new HttpItem(httpPost, HolidayTreeActivity.HOLIDAY_STATUS_LIST);
		// Keeps the requested year on the item itself, besides its place in the query string.
		ret.setExtraData(year);
		return ret;
	}
}
