/*
 * Describes one team on a team-control screen: name, comment, ptseq and its member list.
 * initValues turns these into three title-value pairs, with the members joined into one roster
 * string by getRoster. It caches the result, so getValues returns null until initValues has run
 * once. TeamControlModel.init calls initValues on each of its rows.
 */
package com.Miraria.GlobalGroupware.project.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;

public class TeamControlItemModel {
	
	private String name;
	private String comment;
	private String ptseq;
	private List<Team_userEntity> team_user;
	private List<PairValueEntry> values; 
	
	public List<PairValueEntry> initValues(Context context){
		// Built only on the first call. Later calls return the cached list even if name, comment
		// or team_user have changed since, and they ignore the new context.
		if(values == null){
			values = new ArrayList<PairValueEntry>();
			PairValueEntry entry = new PairValueEntry();
			entry.title = context.getString(R.string.project_team_name_msg);
			entry.value = name;
			values.add(entry);
			
			entry = new PairValueEntry();
			entry.title = context.getString(R.string.project_select_list);
			entry.value = getRoster();
			values.add(entry);
			
			entry = new PairValueEntry();
			entry.title = context.getString(R.string.proj_notice_detail);
			entry.value = comment;
			values.add(entry);
		}
		
		return values;
	}

	public List<PairValueEntry> getValues() {
		return values;
	}
	
	/**
	 * Joins member usernames one per line; for example, users a and b give "a\nb", since the
	 * trailing newline is removed. A null or empty member list gives an empty string, and a null
	 * username is appended as the text null.
	 */
	public String getRoster(){
		StringBuilder builder = new StringBuilder();
		if(team_user != null){
			for (Team_userEntity item : team_user) {
				builder.append(item.getUsername()+"\n");
			}
			
			if(builder.length() > 0)
				builder.delete(builder.length() - 1, builder.length());
		}
		
		return builder.toString();
	}

	public void setTeam_user(List<Team_userEntity> team_user) {
		this.team_user = team_user;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setPtseq(String ptseq) {
		this.ptseq = ptseq;
	}

	public List<Team_userEntity> getTeam_user() {
		return team_user;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getPtseq() {
		return ptseq;
	}

	public class Team_userEntity{
		private String ucn;
		private String username;
		private String longname;
		private String no;
		
		public void setUcn(String ucn) {
			this.ucn = ucn;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public void setLongname(String longname) {
			this.longname = longname;
		}
		public void setNo(String no) {
			this.no = no;
		}
		
		public String getUcn() {
			return ucn;
		}
		public String getUsername() {
			return username;
		}
		public String getLongname() {
			return longname;
		}
		public String getNo() {
			return no;
		}
	}
}
