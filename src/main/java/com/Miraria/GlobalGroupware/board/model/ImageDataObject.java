/*
 * Describes one image attached to a board post and renders it as an HTML img tag that points at
 * the groupware image endpoint on the given site. Of its fields, only fileseq and note shape the
 * tag.
 */
package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.Log;

public class ImageDataObject {
	private static final String IMAGE_TAG_FORMAT = "<img alt=\"\" border=\"0\" src=\"http://%s/gw/m.php?do=common_image&type=board&btype=%s&file=%s&act=zoom&thumb=L\" />";
	/**
	 * Same URL as the format above but without thumb=L, used when the image is a note.
	 */
	private static final String IMAGE_NOTE_TAG_FORMAT = "<img alt=\"\" border=\"0\" src=\"http://%s/gw/m.php?do=common_image&type=board&btype=%s&file=%s&act=zoom\" />";
	private String filename;
	private String mchecksum;
	private String pcn;
	private String fileseq;
	private boolean note;

	public String getImgTag(String siteAddress, String boardType) {
		String tag = null;
		// The three format arguments fill the site host, the board type and the file sequence, in
		// that order.
		if (note)
			tag = String.format(IMAGE_NOTE_TAG_FORMAT, siteAddress, boardType, fileseq);
		else
			tag = String.format(IMAGE_TAG_FORMAT, siteAddress, boardType, fileseq);
		Log.v("img tag: " + tag);
		return tag;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getMchecksum() {
		return mchecksum;
	}

	public void setMchecksum(String mchecksum) {
		this.mchecksum = mchecksum;
	}

	public String getPcn() {
		return pcn;
	}

	public void setPcn(String pcn) {
		this.pcn = pcn;
	}

	public String getFileseq() {
		return fileseq;
	}

	public void setFileseq(String fileseq) {
		this.fileseq = fileseq;
	}

	public boolean isNote() {
		return note;
	}

	public void setNote(boolean note) {
		this.note = note;
	}
}
