/*
 * Holds the paging and search parameters for a mail list request: page, start offset, block size
 * and the sort and search strings.
 */
package com.Miraria.GlobalGroupware.mail.models;

public class MailListRequestData  {
	private int page;
	private int start, block;
	private String mailsort, sortkind, searchbox, searchfild, keyword;

	public MailListRequestData() {
		// Block size defaults to 25 until setBlock changes it.
		block = 25;
	}

	/**
	 * Clears sort and keyword but sets searchbox and searchfild to "all". Paging fields are
	 * untouched. Before the first reset both search fields are null, not "all".
	 */
	public void reset() {
		mailsort = sortkind = null;
		searchbox = searchfild = "all";
		keyword = null;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getBlock() {
		return block;
	}

	public void setBlock(int block) {
		this.block = block;
	}

	public String getMailsort() {
		return mailsort;
	}

	public void setMailsort(String mailsort) {
		this.mailsort = mailsort;
	}

	public String getSortkind() {
		return sortkind;
	}

	public void setSortkind(String sortkind) {
		this.sortkind = sortkind;
	}

	public String getSearchbox() {
		return searchbox;
	}

	public void setSearchbox(String searchbox) {
		this.searchbox = searchbox;
	}

	public String getSearchfild() {
		return searchfild;
	}

	public void setSearchfild(String searchfild) {
		this.searchfild = searchfild;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
