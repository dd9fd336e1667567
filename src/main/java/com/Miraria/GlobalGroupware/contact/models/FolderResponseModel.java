package com.Miraria.GlobalGroupware.contact.models;

/**
 * Reply of the folder detail request (/ngw/addrbook/folder/get/&lt;fldseq&gt;): success flag,
 * message and the folder record in rows.
 */
public class FolderResponseModel {
	private boolean success;
	private String msg;
	private FolderDetail rows;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public FolderDetail getRows() {
		return rows;
	}
	public void setRows(FolderDetail rows) {
		this.rows = rows;
	}
}
