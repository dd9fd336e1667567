/*
 * Joins a post's text with one img tag per attached image, each built from the site address and
 * board type.
 */
package com.Miraria.GlobalGroupware.board.model;

import java.util.List;

public class BodyObject {
	private String content;
	private List<ImageDataObject> imgdata;

	public String getContent(String siteAddress, String btype) {
		// content must be set, since a StringBuffer built from null throws; tags follow the text
		// in list order.
		StringBuffer res = new StringBuffer(content);
		if (imgdata != null) {
			for (ImageDataObject o : imgdata) {
				res.append(o.getImgTag(siteAddress, btype));
			}
		}
		return res.toString();
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImageDataObject> getImgdata() {
		return imgdata;
	}

	public void setImgdata(List<ImageDataObject> imgdata) {
		this.imgdata = imgdata;
	}

}
