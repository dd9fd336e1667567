/*
 * Holds a circular's body from a view reply. getContent builds the HTML shown to the user by
 * appending an img tag for each attached image after the stored text. getPoll turns the vote list
 * into WriteRowValue rows.
 */
package com.Miraria.GlobalGroupware.circular.model;

import com.Miraria.GlobalGroupware.Log;

import java.util.ArrayList;
import java.util.List;

public class CircularViewBody {
	private String content;
	private List<CircularViewImage> imgdata;
	private int isopt;
	private boolean isvote;
	private ArrayList<CircularViewVote> votelist;

	public String getRawContent() {
		return content;
	}

	/**
	 * Returns null when there is no vote list, and an empty list when the vote list is empty.
	 */
	public List<WriteRowValue> getPoll() {
		if (null != votelist) {
			List<WriteRowValue> data = new ArrayList<WriteRowValue>(
					votelist.size());
			for (CircularViewVote circularViewVote : votelist) {
				data.add(circularViewVote.convert());
			}
			return data;
		}
		return null;
	}

	public String getContent(String base_host, String cn) {
		// Image tags go after the text in imgdata order, each built from the same host and cn.
		StringBuffer result = new StringBuffer(content);
		if (imgdata != null) {
			for (CircularViewImage image : imgdata) {
				result.append(image.getImgTag(base_host, cn));
			}

		}
		Log.v("CircularViewBody", "content : " + result.toString());

		return result.toString();
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<CircularViewImage> getImgdata() {
		return imgdata;
	}

	public void setImgdata(List<CircularViewImage> imgdata) {
		this.imgdata = imgdata;
	}

	public boolean isOpt() {
		// True only for isopt values 0, 1 and 2.
		return isopt == 0 || isopt == 1 || isopt == 2 ? true : false;
	}

	public int getIsopt() {
		return isopt;
	}

	public void setIsopt(int isopt) {
		this.isopt = isopt;
	}

	public ArrayList<CircularViewVote> getVotelist() {
		return this.votelist;
	}

	public void setVotelist(ArrayList<CircularViewVote> votelist) {
		this.votelist = votelist;
	}

	public boolean isIsvote() {
		return isvote;
	}

	public void setIsvote(boolean isvote) {
		this.isvote = isvote;
	}

}
