/*
 * Parses a mail policy JSON reply into a SettingMailModel that carries a policy flag and an access
 * or deny list of mail strings. Both lists start empty, and at most one is replaced per parse,
 * chosen by the first entry of access_mail_win. A JSONException returns null instead of a model.
 */
package com.Miraria.GlobalGroupware.setting.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMailModel {
	private List<String> listAccessMails = new ArrayList<String>();
	private List<String> listDenyMails = new ArrayList<String>();
	private boolean isAccessMail;
	
	public List<String> getListAccessMails() {
		return listAccessMails;
	}
	public void setListAccessMails(List<String> listAccessMails) {
		this.listAccessMails = listAccessMails;
	}
	public List<String> getListDenyMails() {
		return listDenyMails;
	}
	public void setListDenyMails(List<String> listDenyMails) {
		this.listDenyMails = listDenyMails;
	}
	public boolean isAccessMail() {
		return isAccessMail;
	}
	public void setIsAccessMail(boolean isAccessMail) {
		this.isAccessMail = isAccessMail;
	}
	
	public static SettingMailModel parseJsonMailConfig(String str) {
		try {
			final SettingMailModel model = new SettingMailModel();
			final JSONObject jso = new JSONObject(str);
			
			if (jso.has("policy")) {
				// Policy "access" sets isAccessMail to false and any other value sets it to true;
				// with no policy key it stays false.
				if ("access".equals(jso.getString("policy"))) {
					model.isAccessMail = false;
				} else {
					model.isAccessMail = true;
				}
			}
			
			if (jso.has("access_mail_win")) {
				String str_access_mail_win = jso.getString("access_mail_win");
				JSONArray access_mail_win_arr = new JSONArray(str_access_mail_win);
				
				List<String> listAccessMails = new ArrayList<String>();
				List<String> listDenyMails = new ArrayList<String>();
				
				for (int i = 0; i < access_mail_win_arr.length(); i++) {
					listAccessMails.add(access_mail_win_arr.getString(i));
				}
				
				// deny_mail_win is read only inside this branch, so without access_mail_win both
				// lists stay empty.
				if (jso.has("deny_mail_win")) {
					String str_deny_mail_win = jso.getString("deny_mail_win");
					JSONArray deny_mail_win_arr = new JSONArray(str_deny_mail_win);
					
					for (int i = 0; i < deny_mail_win_arr.length(); i++) {
						listDenyMails.add(deny_mail_win_arr.getString(i));
					}
				}
				
				// If access_mail_win starts with "true", only the deny list is kept; otherwise
				// only the access list is. For example, access ["true"] with deny ["a@b"] yields a
				// deny list ["a@b"] and an empty access list.
				if (listAccessMails.size() > 0 && listAccessMails.get(0).equals("true")) {
					model.listDenyMails = listDenyMails;
				} else
					model.listAccessMails = listAccessMails;
				
			}
			
			return model;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
