/*
 * Holds team progress rows with a success flag. Each RowsEntity keeps counts for users and work, a
 * ptseq, a status number and a graph string, and its initValues turns these into five title-value
 * pairs for display. init walks every row and builds those pairs, so getValues on a row is null
 * until init or initValues has run. Unlike the team-control item, RowsEntity is a static nested
 * class.
 */
package com.Miraria.GlobalGroupware.project.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;

public class TeamProcessModel {
	private boolean success;
	private List<RowsEntity> rows;

	public static class RowsEntity {
		private String name;
		private int total_user;
		private int complete_work;
		private int total_work;
		private String ptseq;
		private int work_status;
		private String graph;
		
		private List<PairValueEntry> values;

		public List<PairValueEntry> getValues() {
			return values;
		}

		public List<PairValueEntry> initValues(Context context){
			// Built once and cached: later calls return the same list even after a setter changes
			// a count. The three counts are written as plain decimal strings, and work_status gets
			// a percent sign, so 40 gives "40%". No percentage is computed from complete_work and
			// total_work here.
			if(values == null){
				values = new ArrayList<PairValueEntry>();
				PairValueEntry entry = new PairValueEntry();
				entry.title = context.getString(R.string.project_team_name_msg);
				entry.value = name;
				values.add(entry);
				
				entry = new PairValueEntry();
				entry.title = context.getString(R.string.project_select_list);
				entry.value = Integer.toString(getTotal_user());
				values.add(entry);
				
				entry = new PairValueEntry();
				entry.title = context.getString(R.string.project_total_work_number_msg);
				entry.value = Integer.toString(getTotal_work());
				values.add(entry);
				
				entry = new PairValueEntry();
				entry.title = context.getString(R.string.project_complete_work_number_msg);
				entry.value = Integer.toString(getComplete_work());
				values.add(entry);
				
				entry = new PairValueEntry();
				entry.title = context.getString(R.string.project_work_percent_msg);
				entry.value = Integer.toString(getWork_status()) + "%";
				values.add(entry);
			}
			
			return values;
		}
		
		
		
		public void setWork_status(int work_status) {
			this.work_status = work_status;
		}

		public void setGraph(String graph) {
			this.graph = graph;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTotal_user(int total_user) {
			this.total_user = total_user;
		}

		public void setComplete_work(int complete_work) {
			this.complete_work = complete_work;
		}

		public void setTotal_work(int total_work) {
			this.total_work = total_work;
		}

		public void setPtseq(String ptseq) {
			this.ptseq = ptseq;
		}

		public int getWork_status() {
			return work_status;
		}

		public String getGraph() {
			return graph;
		}

		public String getName() {
			return name;
		}

		public int getTotal_user() {
			return total_user;
		}

		public int getComplete_work() {
			return complete_work;
		}

		public int getTotal_work() {
			return total_work;
		}

		public String getPtseq() {
			return ptseq;
		}
	}

	public void init(Context context) {
		// Null rows leave nothing to build; otherwise each row's cached pairs are filled in with
		// strings from the given context.
		if (rows != null) {
			for (RowsEntity item : rows) {
				item.initValues(context);
			}
		}
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}

	public boolean isSuccess() {
		return success;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}
}
