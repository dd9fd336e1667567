/*
 * Holds the roster rows and success flag used when writing a team, and can pick out the rows
 * marked selected.
 */
package com.Miraria.GlobalGroupware.project.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.ArrayList;
import java.util.List;

public class TeamWriteInit extends GlobalParcelable{
	private boolean success;
	private List<TeamRosterItem> rows;
	
	/**
	 * Returns a new list on each call, holding the selected rows in their original order. Null
	 * rows give an empty list, never null.
	 */
	public List<TeamRosterItem> getSelected(){
		List<TeamRosterItem> temp = new ArrayList<TeamRosterItem>();
		if(rows != null){
			for(TeamRosterItem item : rows){
				if(item.isSelected()){
					temp.add(item);
				}
			}
		}
		
		return temp;
	}
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public List<TeamRosterItem> getRows() {
		return rows;
	}
	public void setRows(List<TeamRosterItem> rows) {
		this.rows = rows;
	}
	
	
}
