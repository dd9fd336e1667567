package com.Miraria.GlobalGroupware.login.model;

import java.io.Serializable;

/**
 * One home-screen item with its count: name (module key), num, title and show. Parsed with Gson
 * from the login reply "data" list and from the count refresh.
 */
public class HomeItemModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int num;
	private String title;
	private boolean show;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
