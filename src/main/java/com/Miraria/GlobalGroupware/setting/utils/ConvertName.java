/*
 * Maps the eight notification setting keys either to a display label from the app's string
 * resources or to a request parameter name. Any other key is handed back untouched. Both methods
 * test the same keys in the same order, so a new key must be added to each.
 */
package com.Miraria.GlobalGroupware.setting.utils;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

public class ConvertName {

	/**
	 * A null or unknown key fails every equals test and is returned as is, so a null key yields
	 * null rather than a label.
	 */
	public static String convert(String key, Context context) {
		if ("mail".equals(key)) {
			return context
					.getString(R.string.setting_mail_label);
		} else if ("cycle".equals(key)) {
			return context
					.getString(R.string.setting_circular_label);
		} else if ("todo".equals(key)) {
			return context
					.getString(R.string.setting_todo_label);
		} else if ("approval".equals(key)) {
			return context
					.getString(R.string.setting_approval_label);
		} else if ("journal".equals(key)) {
			return context
					.getString(R.string.setting_tasks_label);
		} else if ("memo".equals(key)) {
			return context
					.getString(R.string.setting_whisper_label);
		} else if ("board".equals(key)) {
			return context
					.getString(R.string.setting_boards_label);
		} else if ("holiday".equals(key)) {
			return context
					.getString(R.string.holiday_title);
		}
		return key;
	}
	
	/**
	 * Each known key gets the suffix "_on_off", so "memo" becomes "memo_on_off". An unknown key
	 * such as "sound" comes back unchanged.
	 */
	public static String convertKeyToSendRequest(String key) {
		if ("mail".equals(key)) {
			return "mail_on_off";
		} else if ("cycle".equals(key)) {
			return "cycle_on_off";
		} else if ("todo".equals(key)) {
			return "todo_on_off";
		} else if ("approval".equals(key)) {
			return "approval_on_off";
		} else if ("journal".equals(key)) {
			return "journal_on_off";
		} else if ("memo".equals(key)) {
			return "memo_on_off";
		} else if ("board".equals(key)) {
			return "board_on_off";
		} else if ("holiday".equals(key)) {
			return "holiday_on_off";
		}
		return key;
	}
}
