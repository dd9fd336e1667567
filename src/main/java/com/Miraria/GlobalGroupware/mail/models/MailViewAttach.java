/*
 * Describes a mail attachment by display name, link and local file name, and turns the link's
 * query string into parameters. getPostData and getData both take the text after the first '?',
 * split it on '&' and then on '='. The first returns an ordered list of pairs, the second a map.
 * getHttpRequest hands back whatever HttpGet was set, null otherwise.
 */
package com.Miraria.GlobalGroupware.mail.models;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class MailViewAttach extends ExistAttachment implements IAttachment, IBuildPost {
	public static final String TAG = "MailViewAttach";

	private String name;
	private String link;
	private String nameOnDir;
	private boolean isNeedView;
	private HttpGet httpGet;

	// splits the query part of the link into name/value pairs
	public List<BasicNameValuePair> getPostData() {
		// An empty or null link yields an empty list.
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		if (link != null && !TextUtils.isEmpty(link)) {
			Log.v(TAG + "VKD", " link : " + link);
			// With no '?', indexOf gives -1 and +1 gives 0, so the whole link is parsed;
			// "view?id=7&f=a.txt" yields "id=7&f=a.txt".
			String values = link.substring(link.indexOf('?') + 1);
			Log.v("VKD", " values : " + values);
			StringTokenizer st = new StringTokenizer(values, "&");
			while (st.hasMoreElements()) {
				// split drops trailing empty strings, so "f=" gives one element; "a=b=c" keeps
				// only "b" as its value.
				String[] temp = ((String) st.nextElement()).split("=");
				BasicNameValuePair pair = null;
				try {
					pair = new BasicNameValuePair(temp[0], temp[1]);
					Log.v("VKD::::", " key = " + temp[0] + "  Value = " + temp[1]);
				} catch (ArrayIndexOutOfBoundsException e) {
					// A key with no value is reached through this exception and is kept with an
					// empty value.
					pair = new BasicNameValuePair(temp[0], "");
					Log.v("VKD:::", "key1 : " + temp[0]);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				list.add(pair);
			}
		}
		return list;
	}
	/**
	 * Same parsing as getPostData but into a HashMap, so order is lost and a repeated key keeps
	 * its last value; a missing value becomes "".
	 */
	public Map<String, String> getData() {
        Map<String,String> m = new HashMap<String, String>();
		if (link != null) {
			String values = link.substring(link.indexOf('?') + 1);
			StringTokenizer st = new StringTokenizer(values, "&");
			while (st.hasMoreElements()) {
				String[] temp = ((String) st.nextElement()).split("=");
                m.put(temp[0], temp.length > 1 ? temp[1] : "");
			}
		}
        return m;
	}
	public MailViewAttach(String link, String name) {
		this.link = link;
		this.name = name;
	}
	public MailViewAttach() {
		super();
	}

	@Override	public String getLink() { return link;	}

	public void setHttpGet(HttpGet httpGet) {
		this.httpGet = httpGet;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Override public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override public String getNameInDir() {
		return nameOnDir;
	}
	@Override public void setNameInDir(String path) {
		this.nameOnDir = path;
	}
	@Override public boolean isNeedView() {
		return isNeedView;
	}
	public void setNeedView(boolean isNeedView) {
		this.isNeedView = isNeedView;
	}
	/**
	 * Returns the HttpGet passed to setHttpGet, or null if none was set; the context is not used.
	 */
	@Override public HttpRequestBase getHttpRequest(Context context) { return httpGet; }

	@Override
	public HashMap<String, String> buildPostData(int event, int count) {
		// Returns no post data for every call.
		return null;
	}

	@Override
	public int getSize() {
		return 0;
	}
}
