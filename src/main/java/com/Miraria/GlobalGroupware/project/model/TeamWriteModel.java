/*
 * Gathers a team's name, comment, mode, pseq and roster, and turns them into name-value pairs for
 * a form post. canSave checks the name and the roster, and getPostData flattens the roster into
 * comma-separated indices through getRosterStr.
 */
package com.Miraria.GlobalGroupware.project.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TeamWriteModel extends GlobalParcelable {
	private String team_name;
	private String team_comment;
	/**
	 * Defaults to "add", so a new model posts in add mode unless setMode changes it.
	 */
	private String mode = "add";
	private String pseq;
	private List<TeamRosterItem> rosters;
	/**
	 * True only when team_name is non-empty and rosters holds at least one item; a name with a
	 * null or empty roster gives false.
	 */
	public boolean canSave() {
		boolean bSave = false;
		if (team_name != null) {
			if (team_name.length() > 0) {
				bSave = true;
			}
		}
		if (bSave) {
			if (rosters != null && rosters.size() > 0) {
				bSave = true;
			} else {
				bSave = false;
			}
		}
		return bSave;
	}
	public List<NameValuePair> getPostData() {
		List<NameValuePair> listPost = new ArrayList<NameValuePair>();
		listPost.add(new BasicNameValuePair("pseq", pseq));
		listPost.add(new BasicNameValuePair("team_name", team_name));
		listPost.add(new BasicNameValuePair("team_comment", team_comment));
		listPost.add(new BasicNameValuePair("mode", mode));
		listPost.add(new BasicNameValuePair("team_roster", getRosterStr()));
		return listPost;
	}
	
	/**
	 * Appends each index followed by a comma, then deletes the last character; indices 3 and 7
	 * give "3,7", and a null or empty roster gives an empty string.
	 */
	private String getRosterStr() {
		StringBuilder builder = new StringBuilder();
		if (rosters != null) {
			for (TeamRosterItem item : rosters) {
				builder.append(item.getIndex() + ",");
			}
			if (builder.length() > 0) {
				builder.delete(builder.length() - 1, builder.length());
			}
		}
		return builder.toString();
	}
	
	public String getTeam_name() {
		return team_name;
	}
	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}
	public String getTeam_comment() {
		return team_comment;
	}
	public void setTeam_comment(String team_comment) {
		this.team_comment = team_comment;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getPseq() {
		return pseq;
	}
	public void setPseq(String pseq) {
		this.pseq = pseq;
	}
	public void setRosters(List<TeamRosterItem> rosters) {
		this.rosters = rosters;
	}
	/**
	 * Creates an empty list on first call when none was set, so items added to the returned list
	 * are seen by canSave and getPostData.
	 */
	public List<TeamRosterItem> getRosters() {
		if (rosters == null) {
			rosters = new ArrayList<TeamRosterItem>(0);
		}
		return rosters;
	}
}
