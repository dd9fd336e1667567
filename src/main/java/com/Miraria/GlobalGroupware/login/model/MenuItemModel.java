package com.Miraria.GlobalGroupware.login.model;

/**
 * One tab of the bottom bar: name (module key), title, and the off/on drawable ids chosen
 * locally by name through IconMap.
 */
public class MenuItemModel {

	private String name;
	private String title;
	private int offIcon;
	private int onIcon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOffIcon() {
		return offIcon;
	}

	public void setOffIcon(int offIcon) {
		this.offIcon = offIcon;
	}

	public int getOnIcon() {
		return onIcon;
	}

	public void setOnIcon(int onIcon) {
		this.onIcon = onIcon;
	}
}
