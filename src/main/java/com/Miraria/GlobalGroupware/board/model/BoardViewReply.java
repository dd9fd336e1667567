/*
 * Reply section of a viewed post: the isreply flag and the flat, depth-first list of reply items
 * built by BoardViewParser.
 */
package com.Miraria.GlobalGroupware.board.model;

import java.util.List;

public class BoardViewReply {
	private boolean isreply;
	private List<BoardViewReplyItem> replydata;

	public boolean isIsreply() {
		return isreply;
	}

	public void setIsreply(boolean isreply) {
		this.isreply = isreply;
	}

	public List<BoardViewReplyItem> getReplydata() {
		return replydata;
	}

	public void setReplydata(List<BoardViewReplyItem> replydata) {
		this.replydata = replydata;
	}

}
