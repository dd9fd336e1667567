/*
 * Holds a list request's fixed type and folder id, plus optional sort and keyword fields that
 * reset() sets back to null.
 */
package com.Miraria.GlobalGroupware.mail.models;

public class ListRequestData {
	public final String type, folderId;
	public String sorttype, keyword, sortby;
	public ListRequestData(String type, String folderId) {
		this.type = type;
		this.folderId = folderId;
	}
	public void reset() { keyword = sorttype = sortby = null; }
}
