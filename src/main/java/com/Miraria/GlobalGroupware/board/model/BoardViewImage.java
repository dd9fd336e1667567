/*
 * Describes one inline image of a post body, filled by Gson from the response's imgdata array, and
 * renders it as an HTML img tag.
 */
package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.Log;

public class BoardViewImage {
	private static final String IMAGE_TAG_FORMAT = "<img alt=\"\" border=\"0\" src=\"http://%s/gw/m.php?do=common_image&type=board&btype=%s&file=%s&act=zoom&thumb=L\" />";
	private static final String IMAGE_NOTE_TAG_FORMAT = "<img alt=\"\" border=\"0\" src=\"http://%s/gw/m.php?do=common_image&type=board&btype=%s&file=%s&act=zoom\" />";
	private String filename;
	private String mchecksum;
	private String pcn;
	private String fileseq;

	/**
	 * Fills the chosen format with domain, board type and fileseq, in that order. A note image
	 * uses the format without thumb=L, and every other image uses the one with it. The finished
	 * tag is also written to the verbose log.
	 */
	public String getImgTag(String domain, String type) {
		String tag = null;
		if (note) {
			tag = String.format(IMAGE_NOTE_TAG_FORMAT, domain, type, fileseq);
		} else
			tag = String.format(IMAGE_TAG_FORMAT, domain, type, fileseq);
		Log.v("img tag: " + tag);
		return tag;
	}

	/**
	 * Gson sets this only from a "note" key; otherwise it stays false.
	 */
	private boolean note;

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
