package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of /ngw/board/folder/get/{fldseq}: the folder detail comes in "rows" as one object.
 */
public class BoardFolderResponse extends CommonResponse {
	private BoardFolderDetail rows;

	public BoardFolderDetail getRows() {
		return rows;
	}

	public void setRows(BoardFolderDetail rows) {
		this.rows = rows;
	}
}
