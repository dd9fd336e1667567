/*
 * Result of reading one post: the ok flag and message, header, reply thread, attributes and body,
 * as assembled by BoardViewParser. convert turns it into a BoardWriteModel for editing the same
 * post.
 */
package com.Miraria.GlobalGroupware.board.model;

public class BoardViewModel {
	private boolean ok;
	private String msg;
	private BoardViewHeader headers;
	private BoardViewReply reply;
	private BoardViewAttribute attributes;
	private BoardViewBody body;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public BoardViewHeader getHeaders() {
		return headers;
	}

	public void setHeaders(BoardViewHeader headers) {
		this.headers = headers;
	}

	public BoardViewReply getReply() {
		return reply;
	}

	public void setReply(BoardViewReply reply) {
		this.reply = reply;
	}

	public BoardViewAttribute getAttributes() {
		return attributes;
	}

	public void setAttributes(BoardViewAttribute attributes) {
		this.attributes = attributes;
	}

	public BoardViewBody getBody() {
		return body;
	}

	public void setBody(BoardViewBody body) {
		this.body = body;
	}

	/**
	 * Each part is copied only when present, so a missing header leaves subject, seqno and
	 * attachments untouched. The html taken is the body's content without the image tags that
	 * getContent(domain, type) would append.
	 */
	public BoardWriteModel convert(String domain, String type) {
		BoardWriteModel boardWrite = new BoardWriteModel();
		boardWrite.setMode("edit");
		if (headers != null) {
			boardWrite.setSubject(headers.getSubject());
			boardWrite.setSeqno(headers.getSeqno());
			boardWrite.getAttachments().addAll(headers.getFiledata());
		}

		if (attributes != null) {
			boardWrite.setCateno(attributes.getCatseq());
		}

		if (body != null) {
			boardWrite.setHtml(body.getContent());
		}
		return boardWrite;
	}
}
