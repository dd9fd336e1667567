package com.Miraria.GlobalGroupware.login.model;

import java.util.List;

/**
 * Reply of the home count refresh (/gw/m.php?do=index_main&act=count): the home items with
 * their counts.
 */
public class HomeModel {

	private List<HomeItemModel> data;

	public List<HomeItemModel> getData() {
		return data;
	}
}
