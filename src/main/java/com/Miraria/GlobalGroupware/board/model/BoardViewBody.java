/*
 * Post body: the HTML content plus optional inline images, combined on request by
 * getContent(domain, type).
 */
package com.Miraria.GlobalGroupware.board.model;

import java.util.List;

public class BoardViewBody {
	private String content;
	private List<BoardViewImage> imgdata;

	/**
	 * Adds one img tag per image after the content, in list order; with imgdata null only the
	 * content is returned.
	 */
	public String getContent(String domain, String type) {
		StringBuffer view = new StringBuffer(this.content);
		if (imgdata != null) {
			for (BoardViewImage image : imgdata) {
				view.append(image.getImgTag(domain, type));
			}
		}
		return view.toString();
	}

	public String getContent() {
		return content;
	}

	public List<BoardViewImage> getImgdata() {
		return imgdata;
	}

	public void setImgdata(List<BoardViewImage> imgdata) {
		this.imgdata = imgdata;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
