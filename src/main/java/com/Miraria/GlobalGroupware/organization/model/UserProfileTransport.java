/*
 * Data holder for a user's transport entry that turns a stored transport code into display text.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

public class UserProfileTransport {
	private String id;
	private String transport;
	private String transport_txt;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * "walk", "car", "bus" and "subway" map to localized strings; "direct" returns transport_txt
	 * instead; any other value, null included, is returned as stored.
	 */
	public String getTransport(Context context) {
		String text = transport;
		if(!"direct".equals(text)) {
			if("walk".equals(text)) {
				text = context.getString(R.string.hr_walk);
			} else if("car".equals(text)) {
				text = context.getString(R.string.hr_car);
			} else if("bus".equals(text)) {
				text = context.getString(R.string.hr_bus);
			} else if("subway".equals(text)) {
				text = context.getString(R.string.hr_subway);
			}
		} else {
			text = transport_txt;
		}
		return text;
	}
	
	public void setTransport(String transport) {
		this.transport = transport;
	}

}
