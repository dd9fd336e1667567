package com.Miraria.GlobalGroupware.board.model;

/**
 * Reply of /ngw/board/folder/get/{fldseq}: the folder detail comes in "rows" as one object.
 */
public class BoardFolderResponse {
	private boolean success;
	private String msg;
	private BoardFolderDetail rows;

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

	public BoardFolderDetail getRows() {
		return rows;
	}

	public void setRows(BoardFolderDetail rows) {
		this.rows = rows;
	}
}
