package com.Miraria.GlobalGroupware.project.model;

/**
 * Paging part of a list reply: how many rows the whole list holds.
 */
public class Page {
	private int total_num;

	public int getTotal_num() {
		return total_num;
	}
}
