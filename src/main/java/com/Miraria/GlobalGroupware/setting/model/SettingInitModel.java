/*
 * Parses the notification part of a settings JSON reply into a SettingInitModel holding a date
 * format, zone strings and NotifycationItemModel rows. Rows are first built from the Msg_Kind key
 * list. A second pass then marks them selected from Ini_Get, and the first row gets type 1. Any
 * JSONException discards the partly built model and returns null.
 */
package com.Miraria.GlobalGroupware.setting.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.setting.utils.ConvertName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingInitModel {
	
	private String date_format;
	private String time_zone;
	private String country_zone;
	/**
	 * parseJsonForNotifycationPart never sets this, so parsed models keep false.
	 */
	private boolean chk_file;
	private List<NotifycationItemModel> notifications;
	
	public String getDate_format() {
		return date_format;
	}
	public void setDate_format(String date_format) {
		this.date_format = date_format;
	}
	public String getTime_zone() {
		return time_zone;
	}
	public void setTime_zone(String time_zone) {
		this.time_zone = time_zone;
	}
	public String getCountry_zone() {
		return country_zone;
	}
	public void setCountry_zone(String country_zone) {
		this.country_zone = country_zone;
	}
	public boolean isChk_file() {
		return chk_file;
	}
	public void setChk_file(boolean chk_file) {
		this.chk_file = chk_file;
	}
	public List<NotifycationItemModel> getNotifications() {
		return notifications;
	}
	public void setNotifications(List<NotifycationItemModel> notifications) {
		this.notifications = notifications;
	}
	
	public static SettingInitModel parseJsonForNotifycationPart(String str, Context context) {
		SettingInitModel init = new SettingInitModel();
		List<NotifycationItemModel> list = new ArrayList<NotifycationItemModel>();;
		try {
			JSONObject jsonObject = new JSONObject(str);
			
			// These three keys are optional, and a missing one leaves its field null.
			if (jsonObject.has("date_format")) {
				init.setDate_format(jsonObject.getString("date_format"));
			}
			
			if (jsonObject.has("country_zone")) {
				init.setCountry_zone(jsonObject.getString("country_zone"));
			}
			
			if (jsonObject.has("time_zone")) {
				init.setTime_zone(jsonObject.getString("time_zone"));
			}
			
			// Msg_Kind and Ini_Get are required: if either is absent, getString throws
			// JSONException and the method returns null. Each value is read as a string and parsed
			// again as JSON.
			final String msgKindString = jsonObject.getString("Msg_Kind");
			
			JSONArray jsonArray = new JSONArray(msgKindString);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				final NotifycationItemModel item = new NotifycationItemModel();
				// Rows keep server order and duplicate keys are not removed, so one key can yield
				// several rows.
				item.setKey(jsonArray.getString(i));
				
				if ("mail".equals(item.getKey())) {
					item.setShowArrow(true);
				}
				
				item.setName(ConvertName.convert(item.getKey(), context));
				list.add(item);
			}
			
			String iniGetArray = jsonObject.getString("Ini_Get");
			JSONObject selectedJson = new JSONObject(iniGetArray);
			
			for (int i = 0; i < list.size(); i++) {
				final NotifycationItemModel item = list.get(i);
				if (selectedJson.has(item.getKey())) {
					// Only the exact value "y" selects a row; any other value or a missing key
					// leaves it unselected. For example, Msg_Kind ["mail","sms"] with Ini_Get
					// {"mail":"y"} selects only the mail row, which also shows the arrow.
					item.setSelected("y".equals(selectedJson.getString(item.getKey())));
				}
			}
			
			if (list.size() > 0)
				list.get(0).setType(1);
			
			init.setNotifications(list);
			
			return init;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null; 
	}
}
