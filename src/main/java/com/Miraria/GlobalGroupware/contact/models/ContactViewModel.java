/*
 * Wraps a contact detail response: an ok flag, a message, view attributes and the ContactViewBody.
 * Its one piece of logic builds the HTTP request that fetches a contact's photo, choosing the
 * endpoint from the folder code f.
 */
package com.Miraria.GlobalGroupware.contact.models;

import android.content.Context;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.GlobalParcelable;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ContactViewModel extends GlobalParcelable {
	private boolean ok;
	private String msg;
	private ContactViewAttribute attributes;
	private ContactViewBody body;

	public HttpItem getPhotoRequest(Context c, String f, String fname) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Returns null whenever body is null, even for the branch that does not read it.
		if (this.body == null)
			return null;
		String link, extra;
		// f must be non-null. A leading "g" posts the body's userno and cn as no and cn; otherwise
		// f and fname go into the query string and no parameters are sent.
		if(f.startsWith("g"))
		{
			params.add(new BasicNameValuePair("no", this.body.getUserno()));
			params.add(new BasicNameValuePair("cn", this.body.getCn()));
			link = "/eapproval/?mod=user&req=photo";
			extra = String.format("img%s%s",
					this.body.getUserno(), this.body.getCn());
		}
		else
		{ 
			link = String.format("/gw/m.php?do=common_image&type=addrbook&atype=%s&act=zoom&file=%s", f, fname);
			// The extra-data tag is "img" followed by the two values that pick the photo, e.g. f
			// "p1" and fname "a.jpg" give "imgp1a.jpg".
			extra = String.format("img%s%s",
					f, fname);
		}
		HttpPost pReq = RequestBuilder.build(link, params,c);
		HttpItem item = new HttpItem(pReq, 0);
		item.setExtraData(extra);
		return item;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public ContactViewAttribute getAttributes() {
		return attributes;
	}

	public void setAttributes(ContactViewAttribute attributes) {
		this.attributes = attributes;
	}

	public ContactViewBody getBody() {
		return body;
	}

	public void setBody(ContactViewBody body) {
		this.body = body;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
