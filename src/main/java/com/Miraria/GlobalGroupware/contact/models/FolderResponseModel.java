package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of the folder detail request (/ngw/addrbook/folder/get/&lt;fldseq&gt;): success flag,
 * message and the folder record in rows.
 */
public class FolderResponseModel extends CommonResponse {
	private FolderDetail rows;

	public FolderDetail getRows() {
		return rows;
	}
	public void setRows(FolderDetail rows) {
		this.rows = rows;
	}
}
