/*
 * Builds the HTTP POST requests for the unified search screen: saving and loading which categories
 * are searched, and running a keyword search for one category. Each method fills a list of
 * name/value pairs, logs it through Log.showRequestData, and passes the path and pairs to
 * RequestBuilder.build with the stored Context. It then wraps the HttpPost in an HttpItem tagged
 * with the caller's reqType, so the response can be matched to its request. The key given to
 * buildRequest is the string each result model returns from getKey, such as "Board" or "Approval".
 */
package com.Miraria.GlobalGroupware.search;

import android.content.Context;
import android.net.Uri;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.search.model.SearchSettingItem;
import com.Miraria.GlobalGroupware.search.model.SearchSettingModel;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SearchRequestManager
{
	/**
	 * Passed to RequestBuilder.build on every request this manager builds.
	 */
	private Context context;

	public SearchRequestManager(Context context)
	{
		super();
		this.context = context;
	}

	/**
	 * Sends method=Setting_Insert plus one viewer[] pair for each item whose checking flag is 1,
	 * in list order; the repeated viewer[] name carries the list of selected keys. Items A(1),
	 * B(0), C(1) give viewer[]=A and viewer[]=C. A null setting or a null data list sends only the
	 * method pair.
	 */
	public HttpItem buildSaveSetting(int reqType, SearchSettingModel setting)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", "Setting_Insert"));
		if (setting != null && setting.getData() != null)
		{
			for (int i = 0; i < setting.getData().size(); i++)
			{
				SearchSettingItem item = setting.getData().get(i);
				if (item.getChecking() == 1)
				{
					nameValuePairs.add(new BasicNameValuePair("viewer[]", item.getKey()));
				}
			}
		}
		Log.showRequestData(nameValuePairs);
		HttpPost httpPost = RequestBuilder.build("/jqmobile/view/action/Unifsearch_Action.php", nameValuePairs, context);
		return new HttpItem(httpPost, reqType);
	}

	public HttpItem buildSetting(int reqType)
	{
		// Loads the current setting page; no pairs are passed, only the path.
		HttpPost httpPost = RequestBuilder.build("/jqmobile/view/unifsearch/prc_set.php", null, context);
		return new HttpItem(httpPost, reqType);
	}

	/**
	 * Chooses the endpoint and parameters by category key using equals, so a null key falls
	 * through to the last branch. actpage is 1-based and is sent as page. The non-mail categories
	 * ask for 25 rows per page, the same size the result models use in hasRemain.
	 */
	public HttpItem buildRequest(String key, String query, int actpage, int reqType)
	{
		HttpPost httpPost = null;
		List<NameValuePair> nameValuePairs = null;
		if ("Mail".equals(key))
		{
			int pageCount = C.ITEM_PER_PAGE;
			// Mail pages by offset: viewcont is the number of rows before this page. With a page
			// size of 10, actpage 3 gives 20 and the pair "20,10"; actpage 1 gives 0.
			int viewcont = pageCount * (actpage - 1);
			// Locale.US keeps the %d values in ASCII digits whatever the device locale; the query
			// is percent-encoded with Uri.encode before it goes into the URL.
			String url = String.format(Locale.US, "/cgi-bin/NEW/mailTohtml5.do?act=maillist&acl=Maildir&viewcont=%s&page=%d&start=%d&limit=%d&mailsort=date&sortkind=0&msgsig=all&keyword=%s&searchbox=all&searchfild=all",
					viewcont + "," + pageCount,
					actpage,
					0,
					pageCount,
					Uri.encode(query));
			// Most of the mail parameters are repeated as form pairs; here start carries viewcont.
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("act", "maillist"));
			nameValuePairs.add(new BasicNameValuePair("acl", "Maildir"));
			nameValuePairs.add(new BasicNameValuePair("viewcont", viewcont + "," + pageCount));
			nameValuePairs.add(new BasicNameValuePair("page", actpage + ""));
			nameValuePairs.add(new BasicNameValuePair("start", Integer.toString(viewcont)));
			nameValuePairs.add(new BasicNameValuePair("limit", Integer.toString(pageCount)));
			nameValuePairs.add(new BasicNameValuePair("mailsort", "date"));
			nameValuePairs.add(new BasicNameValuePair("sortkind", "0"));
			nameValuePairs.add(new BasicNameValuePair("msgsig", "all"));
			nameValuePairs.add(new BasicNameValuePair("searchbox", "all"));
			nameValuePairs.add(new BasicNameValuePair("searchfild", "all"));
			nameValuePairs.add(new BasicNameValuePair("keyword", Uri.encode(query)));
			httpPost = RequestBuilder.build(url, nameValuePairs, context);
			Log.showRequestData(nameValuePairs);
			return new HttpItem(httpPost, reqType);
		}
		else if ("Board".equals(key))
		{
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("list_num", "25"));
			nameValuePairs.add(new BasicNameValuePair("page", actpage + ""));
			nameValuePairs.add(new BasicNameValuePair("keyword", Uri.encode(query)));
			// Board sends the encoded keyword both in the URL and as a form pair.
			httpPost = RequestBuilder.build(String.format("/gw/?do=board_search&keyword=%s", Uri.encode(query)), nameValuePairs, context);
			Log.showRequestData(nameValuePairs);
			return new HttpItem(httpPost, reqType);
		}
		else if ("Todo".equals(key))
		{
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("list_num", "25"));
			nameValuePairs.add(new BasicNameValuePair("page", actpage + ""));
			httpPost = RequestBuilder.build(String.format("/gw/?do=todo_search&keyword=%s", Uri.encode(query)), nameValuePairs, context);
			Log.showRequestData(nameValuePairs);
			return new HttpItem(httpPost, reqType);
		}
		else if ("Circular".equals(key))
		{
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("list_num", "25"));
			nameValuePairs.add(new BasicNameValuePair("page", actpage + ""));
			httpPost = RequestBuilder.build(String.format("/gw/?do=circular_search&keyword=%s", Uri.encode(query)), nameValuePairs, context);
			Log.showRequestData(nameValuePairs);
			return new HttpItem(httpPost, reqType);
		}
		else if ("Approval".equals(key))
		{
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("list_num", "25"));
			nameValuePairs.add(new BasicNameValuePair("page", actpage + ""));
			// Approval and Report post the query unencoded in the body to a fixed JSON search
			// path.
			nameValuePairs.add(new BasicNameValuePair("keyword", query));
			httpPost = RequestBuilder.build("/eapproval/?m=json&r=search", nameValuePairs, context);
			Log.showRequestData(nameValuePairs);
			return new HttpItem(httpPost, reqType);
		}
		else if ("Report".equals(key))
		{
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("list_num", "25"));
			nameValuePairs.add(new BasicNameValuePair("page", actpage + ""));
			nameValuePairs.add(new BasicNameValuePair("keyword", query));
			httpPost = RequestBuilder.build("/report/?m=json&r=search", nameValuePairs, context);
			Log.showRequestData(nameValuePairs);
			return new HttpItem(httpPost, reqType);
		}
		else
		{
			// Any other key, including null, falls back to the general search page, with only the
			// encoded keyword in the URL.
			httpPost = RequestBuilder.build(String.format("/gw/search.php?keyword=%s", Uri.encode(query)), null, context);
			Log.showRequestData(nameValuePairs);
			return new HttpItem(httpPost, reqType);
		}
		
	}
}
