/*
 * Holds one notification row for a sectioned list: a server key, a display name, an on/off flag,
 * and flags for showing an arrow and an on/off control.
 * SettingInitModel.parseJsonForNotifycationPart builds these rows from server JSON.
 */
package com.Miraria.GlobalGroupware.setting.model;

import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;

public class NotifycationItemModel implements ISectionListItem{
	
	private String key;
	private String name;
	private boolean selected;
	private boolean isShowArrow;
	/**
	 * The parser sets this to 1 on the first row only, and the other rows keep 0.
	 */
	private int type;
	/**
	 * Starts true, while the other flags default to false.
	 */
	private boolean showOnOff = true;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public int getType() {
		return type;
	}
	@Override
	public void setType(int type) {
		this.type = type;
	}
	public boolean isSelected() {
		return selected;
	}
	/**
	 * Gives the same flag as the string "on" or "off".
	 */
	public String getSelected() {
		return selected ? "on" : "off";
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isShowArrow() {
		return isShowArrow;
	}
	public void setShowArrow(boolean isShowArrow) {
		this.isShowArrow = isShowArrow;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public boolean isShowOnOff() {
		return showOnOff;
	}
	public void setShowOnOff(boolean showOnOff) {
		this.showOnOff = showOnOff;
	}
}
