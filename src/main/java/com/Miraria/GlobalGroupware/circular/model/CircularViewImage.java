/*
 * Describes one image attached to a circular body and builds the HTML img tag that
 * CircularViewBody appends to the content. Only caseq, the note flag, and the host and cn passed
 * in feed the tag.
 */
package com.Miraria.GlobalGroupware.circular.model;

import com.Miraria.GlobalGroupware.Log;

public class CircularViewImage {
	private String filename;
	private String mchecksum;
	private String pcn;
	private String caseq;
	private boolean note;
	/**
	 * Takes host, caseq and cn in that order; ends with thumb=L.
	 */
	private static final String IMAGE_TAG_FORMAT = "<img alt=\"\" border=\"0\" src=\"http://%s/gw/m.php?do=common_image&type=circular&file=%s&cn=%s&act=zoom&thumb=L\" />";
	/**
	 * Same as IMAGE_TAG_FORMAT without the thumb parameter.
	 */
	private static final String IMAGE_NOTE_TAG_FORMAT ="<img alt=\"\" border=\"0\" src=\"http://%s/gw/m.php?do=common_image&type=circular&file=%s&cn=%s&act=zoom\" />";

	public String getImgTag(String base_host, String cn) {
		String img_link = null;
		if (note) {
			img_link = String
					.format(IMAGE_NOTE_TAG_FORMAT, base_host, caseq, cn);
		} else
			img_link = String.format(IMAGE_TAG_FORMAT, base_host, caseq, cn);
		Log.v("img tag: " + img_link);
		return img_link;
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

	/**
	 * Reads caseq; setFileseq writes the same field.
	 */
	public String getFileseq() {
		return caseq;
	}

	public void setFileseq(String fileseq) {
		this.caseq = fileseq;
	}

	public boolean isNote() {
		return note;
	}

	public void setNote(boolean note) {
		this.note = note;
	}

}
