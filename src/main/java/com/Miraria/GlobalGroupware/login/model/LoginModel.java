/*
 * Holds the login reply as Gson reads it by field name and serves as the session state AppSetting
 * keeps. setData is the one setter that notifies OnHomeDataChanged listeners; setMenu and the
 * other setters only assign. reset blanks every reply field to "" or false and gives both lists
 * new empty instances without notifying anyone, leaving the registered listeners in place.
 */
package com.Miraria.GlobalGroupware.login.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Login reply (parsed with Gson; keys are the field names) and the session data AppSetting keeps
 * in memory. Listeners hear when the home items are replaced.
 */
public class LoginModel {

	public interface OnHomeDataChanged {
		void onHomeDataChanged(List<HomeItemModel> arrayList);
	}

	private boolean success;
	private String msg;
	private String cookie;
	private String hmail_key;
	private String autologin_key;
	private String title;
	private String dateform;
	private String emailDomain;
	private String u_cn;
	private String u_no;
	private String zone_name;
	private String timezone;
	private boolean cloud;
	private String lang;
	private String date;
	private String time;
	private List<HomeItemModel> data;
	private List<MenuItemModel> menu;

	/**
	 * Transient, so Gson neither reads nor writes it; add and remove still guard against null, and
	 * add recreates the list when needed.
	 */
	private transient List<OnHomeDataChanged> homeChangedListeners = new ArrayList<OnHomeDataChanged>();

	/**
	 * Clears the session values; lists become empty, listeners stay.
	 */
	public void reset() {
		// After reset the getters return "" rather than null, unlike a freshly parsed reply where
		// missing keys stay null.
		success = false;
		msg = "";
		cookie = "";
		hmail_key = "";
		autologin_key = "";
		title = "";
		dateform = "";
		emailDomain = "";
		u_cn = "";
		u_no = "";
		zone_name = "";
		timezone = "";
		cloud = false;
		lang = "";
		date = "";
		time = "";
		// New lists rather than clear(), so lists handed out earlier keep their contents.
		data = new ArrayList<HomeItemModel>();
		menu = new ArrayList<MenuItemModel>();
	}

	public void addHomeChangedListener(OnHomeDataChanged listener) {
		if (homeChangedListeners == null)
			homeChangedListeners = new ArrayList<OnHomeDataChanged>();
		// contains uses equals, so registering the same listener twice has no effect.
		if (!homeChangedListeners.contains(listener))
			homeChangedListeners.add(listener);
	}

	public void removeHomeChangedListener(OnHomeDataChanged listener) {
		if (homeChangedListeners != null)
			homeChangedListeners.remove(listener);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public String getAutologin_key() {
		return autologin_key;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getHmail_key() {
		return hmail_key;
	}

	public void setHmail_key(String hmail_key) {
		this.hmail_key = hmail_key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateform() {
		return dateform;
	}

	public void setDateForm(String dateform) {
		this.dateform = dateform;
	}

	public String getEmailDomain() {
		return emailDomain;
	}

	public void setEmailDomain(String emailDomain) {
		this.emailDomain = emailDomain;
	}

	public String getU_cn() {
		return u_cn;
	}

	public void setU_cn(String u_cn) {
		this.u_cn = u_cn;
	}

	public String getU_no() {
		return u_no;
	}

	public void setU_no(String u_no) {
		this.u_no = u_no;
	}

	public String getZone_name() {
		return zone_name;
	}

	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public boolean isCloud() {
		return cloud;
	}

	public void setCloud(boolean cloud) {
		this.cloud = cloud;
	}

	public String getLang() {
		return lang;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public List<HomeItemModel> getData() {
		return data;
	}

	/**
	 * Listeners get a copy of the new list.
	 */
	public void setData(List<HomeItemModel> data) {
		this.data = data;
		// A null list is stored but no listener is told.
		if (homeChangedListeners != null && data != null) {
			// Looping over a copy lets a listener add or remove listeners during its callback;
			// each listener gets its own copy of the items, so changes it makes reach neither the
			// others nor this model.
			for (OnHomeDataChanged listener : new ArrayList<OnHomeDataChanged>(homeChangedListeners)) {
				listener.onHomeDataChanged(new ArrayList<HomeItemModel>(data));
			}
		}
	}

	public List<MenuItemModel> getMenu() {
		return menu;
	}

	public void setMenu(List<MenuItemModel> menu) {
		this.menu = menu;
	}
}
