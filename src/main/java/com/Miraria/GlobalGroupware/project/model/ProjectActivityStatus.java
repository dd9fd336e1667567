/*
 * Holds a project's activity-status result and turns it into a flat list of title/value rows for
 * display. Callers fill the fields through setters, then call init(Context), which builds the
 * localized headers and has RowsEntity build its row list. RowsEntity reads its own scalar fields
 * and the nested PartUser, ChangeUser and AssignListItem lists to make those rows, marking each
 * with a type and code so the display can tell summary rows, assignee rows and work-item rows
 * apart. Nothing is built until init runs, so the row and header getters return null or fail
 * before it.
 */
package com.Miraria.GlobalGroupware.project.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivityStatus {
	private boolean success;
	private RowsEntity rows;
	private String[] headers;
	/**
	 * Codes stored in PairValueEntry.code by RowsEntity; summary rows use the literal 0, which
	 * equals TYPE_GENERAL.
	 */
	public final static int TYPE_GENERAL = 0;
	public final static int TYPE_PERSON_INCHARGE = 1;
	public final static int TYPE_PERSON_INCHARGE_LIST = 2;
	/**
	 * Builds the two headers once and caches them: index 0 is the status label, index 1 joins two
	 * labels with "/". Later calls with another Context keep the first strings.
	 */
	private String[] getHeaders(Context context) {
		if (headers == null) {
			headers = new String[2];
			headers[0] = context.getString(R.string.proj_status);
			headers[1] = context.getString(R.string.project_target_msg) + "/" + context.getString(R.string.project_work_subject_msg);
		}
		return headers;
	}

	/**
	 * Needs init to have run first, since headers stays null until then; pos must be 0 or 1 or the
	 * array access throws.
	 */
	public String getHeaders(int pos) {
		return headers[pos];
	}
	/**
	 * Rebuilds the row list each call, but the headers only on the first, because
	 * getHeaders(Context) keeps an existing array.
	 */
	public void init(Context context) {
		if (rows != null) {
			rows.init(context);
		}
		getHeaders(context);
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setRows(RowsEntity rows) {
		this.rows = rows;
	}

	public boolean isSuccess() {
		return success;
	}

	public RowsEntity getRows() {
		return rows;
	}

	/**
	 * Project summary values plus the assignee lists; init turns them into the list returned by
	 * getData().
	 */
	public static class RowsEntity {
		private List<PartUser> part_user;
		private List<AssignListItem> assign_list;
		private List<ChangeUser> charge_user;
		private String end_date;
		private int percent;
		private String subject;
		private int total_days;
		private int total_user;
		private int complete_work;
		private int total_work;
		private String status_title;
		private String start_date;
		private boolean is_period;
		private List<PairValueEntry> data;
		public void init(Context context) {
			data = getData(context);
		}
		/**
		 * Returns null until init has run, and the list built by the last init after that.
		 */
		public List<PairValueEntry> getData() {
			return data;
		}
		/**
		 * Builds rows in a fixed order: period, subject, member count, percent/status, persons in
		 * charge, participants, work counts, then each assignee followed by that assignee's work
		 * items. Only the member-count row is always added; the others depend on their data. For
		 * example, with start_date "A" and end_date "B" the first row's value is "A-B"; if either
		 * date is null the period row is left out.
		 */
		private List<PairValueEntry> getData(Context context) {
			List<PairValueEntry> data = new ArrayList<PairValueEntry>(20);
			if (start_date != null && end_date != null) {
				PairValueEntry e = new PairValueEntry();
				e.title = context.getString(R.string.proj_period);
				e.value = start_date + "-" + end_date;
				e.type = 0;
				e.code = 0;
				data.add(e);
			}
			if (subject != null && subject.length() > 0) {
				PairValueEntry e = new PairValueEntry();
				e.title = context.getString(R.string.project_ticket_subject_msg);
				e.value = subject;
				e.type = 0;
				e.code = 0;
				data.add(e);
			}

			// Added with no condition, so total_user shows even when it is 0.
			PairValueEntry e = new PairValueEntry();
			e.title = context.getString(R.string.project_select_list);
			e.value = Integer.toString(total_user);
			e.type = 0;
			e.code = 0;
			data.add(e);
			if (status_title != null && status_title.length() > 0) {
				PairValueEntry e3 = new PairValueEntry();
				e3.title = context.getString(R.string.project_work_percent_msg);
				// With percent 40 and status_title "x" the value is "40 x"; the row is left out
				// when status_title is null or empty.
				e3.value = percent + " " + status_title;
				e3.type = 0;
				e3.code = 0;
				data.add(e3);
			}
			if (charge_user != null && charge_user.size() > 0) {
				PairValueEntry e4 = new PairValueEntry();
				e4.title = context.getString(R.string.project_target_msg);
				e4.value = changeUserStr();
				e4.type = 0;
				e4.code = 0;
				data.add(e4);
			}
			if (part_user != null && part_user.size() > 0) {
				PairValueEntry e5 = new PairValueEntry();
				e5.title = context.getString(R.string.project_project_participant_msg);
				e5.value = participantUserStr();
				e5.type = 0;
				e5.code = 0;
				data.add(e5);
			}
			// Shown only when there are participants, though its value comes from total_work and
			// complete_work. With total_work 5 and complete_work 3 the value is the total label,
			// "5", the complete label, then "3".
			if (part_user != null && part_user.size() > 0) {
				PairValueEntry e6 = new PairValueEntry();
				e6.title = context.getString(R.string.project_total_work_msg);
				StringBuffer buffer = new StringBuffer();
				e6.value = buffer.append(context.getString(R.string.project_total_work_number_msg)).append(total_work).append(context.getString(R.string.project_complete_work_number_msg)).append(complete_work).toString();
				e6.type = 0;
				e6.code = 0;
				data.add(e6);
			}

			// Each assignee adds a header row with a null value and code TYPE_PERSON_INCHARGE,
			// followed by one row per work item with code TYPE_PERSON_INCHARGE_LIST whose value is
			// the item's status number as text. All of these rows have type 1, against 0 for the
			// summary rows.
			if (assign_list != null) {
				for (AssignListItem item : assign_list) {
					PairValueEntry person_incharge = new PairValueEntry();
					person_incharge.title = item.getWork_username();
					person_incharge.value = null;
					person_incharge.type = 1;
					person_incharge.code = TYPE_PERSON_INCHARGE;
					data.add(person_incharge);
					if (item.getWork_list() != null) {
						for (AssignListItem.Work_listEntity listEntity : item.getWork_list()) {
							PairValueEntry person_incharge_list = new PairValueEntry();
							person_incharge_list.title = listEntity.getSubject();
							person_incharge_list.value = Integer.toString(listEntity.getStatus());
							if (person_incharge_list.value == null) {
								person_incharge_list.value = "0";
							}
							person_incharge_list.type = 1;
							person_incharge_list.code = TYPE_PERSON_INCHARGE_LIST;
							data.add(person_incharge_list);
						}
					}

				}
			}
			return data;
		}

		/**
		 * Joins participant usernames with newlines and removes the last newline, so ["a","b"]
		 * gives "a\nb". A null or empty list gives "".
		 */
		public String participantUserStr() {
			StringBuilder str = new StringBuilder();
			if (part_user != null) {
				for (PartUser item : part_user) {
					str.append(item.getUsername() + "\n");
				}
			}
			if (str.length() > 0) {
				str.delete(str.length() - 1, str.length());
			}
			return str.toString();
		}

		/**
		 * Same joining as participantUserStr, over the person-in-charge list.
		 */
		public String changeUserStr() {
			StringBuilder str = new StringBuilder();
			if (charge_user != null) {
				for (ChangeUser item : charge_user) {
					str.append(item.getUsername() + "\n");
				}
			}
			if (str.length() > 0) {
				str.delete(str.length() - 1, str.length());
			}
			return str.toString();
		}

		public boolean is_period() {
			return is_period;
		}

		public List<PartUser> getPart_user() {
			return part_user;
		}

		public void setPart_user(List<PartUser> part_user) {
			this.part_user = part_user;
		}

		public List<AssignListItem> getAssign_list() {
			return assign_list;
		}

		public void setAssign_list(List<AssignListItem> assign_list) {
			this.assign_list = assign_list;
		}

		public List<ChangeUser> getCharge_user() {
			return charge_user;
		}

		public void setCharge_user(List<ChangeUser> charge_user) {
			this.charge_user = charge_user;
		}

		public void setEnd_date(String end_date) {
			this.end_date = end_date;
		}

		public void setPercent(int percent) {
			this.percent = percent;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setTotal_days(int total_days) {
			this.total_days = total_days;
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

		public void setStatus_title(String status_title) {
			this.status_title = status_title;
		}

		public void setStart_date(String start_date) {
			this.start_date = start_date;
		}

		public void setIs_period(boolean is_period) {
			this.is_period = is_period;
		}

		public String getEnd_date() {
			return end_date;
		}

		public int getPercent() {
			return percent;
		}

		public String getSubject() {
			return subject;
		}

		public int getTotal_days() {
			return total_days;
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

		public String getStatus_title() {
			return status_title;
		}

		public String getStart_date() {
			return start_date;
		}

		public boolean isIs_period() {
			return is_period;
		}
	}

	/**
	 * One participant entry; of its fields, RowsEntity reads only username.
	 */
	public static class PartUser {
		private String cn;
		private String groupname;
		private String index;
		private String longname;
		private String name;
		private String position;
		private String username;
		private String userno;

		public void setPosition(String position) {
			this.position = position;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setLongname(String longname) {
			this.longname = longname;
		}

		public void setCn(String cn) {
			this.cn = cn;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setGroupname(String groupname) {
			this.groupname = groupname;
		}

		public void setUserno(String userno) {
			this.userno = userno;
		}

		public String getPosition() {
			return position;
		}

		public String getIndex() {
			return index;
		}

		public String getUsername() {
			return username;
		}

		public String getLongname() {
			return longname;
		}

		public String getCn() {
			return cn;
		}

		public String getName() {
			return name;
		}

		public String getGroupname() {
			return groupname;
		}

		public String getUserno() {
			return userno;
		}
	}

	/**
	 * One assignee and that assignee's work items; RowsEntity uses work_username as the header row
	 * title.
	 */
	public static class AssignListItem {
		private String work_no;
		private List<Work_listEntity> work_list;
		private String work_cn;
		private String work_longname;
		private String work_username;

		public void setWork_no(String work_no) {
			this.work_no = work_no;
		}

		public void setWork_list(List<Work_listEntity> work_list) {
			this.work_list = work_list;
		}

		public void setWork_cn(String work_cn) {
			this.work_cn = work_cn;
		}

		public void setWork_longname(String work_longname) {
			this.work_longname = work_longname;
		}

		public void setWork_username(String work_username) {
			this.work_username = work_username;
		}

		public String getWork_no() {
			return work_no;
		}

		public List<Work_listEntity> getWork_list() {
			return work_list;
		}

		public String getWork_cn() {
			return work_cn;
		}

		public String getWork_longname() {
			return work_longname;
		}

		public String getWork_username() {
			return work_username;
		}

		/**
		 * Only subject and status are read, as the title and the text value of a work-item row.
		 */
		public static class Work_listEntity {
			private int status;
			private String subject;

			public void setStatus(int status) {
				this.status = status;
			}

			public void setSubject(String subject) {
				this.subject = subject;
			}

			public int getStatus() {
				return status;
			}

			public String getSubject() {
				return subject;
			}
		}
	}

	/**
	 * One person-in-charge entry, with the same fields as PartUser; only username is read here.
	 */
	public static class ChangeUser {
		private String cn;
		private String groupname;
		private String index;
		private String longname;
		private String name;
		private String position;
		private String username;
		private String userno;

		public void setPosition(String position) {
			this.position = position;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setLongname(String longname) {
			this.longname = longname;
		}

		public void setCn(String cn) {
			this.cn = cn;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setGroupname(String groupname) {
			this.groupname = groupname;
		}

		public void setUserno(String userno) {
			this.userno = userno;
		}

		public String getPosition() {
			return position;
		}

		public String getIndex() {
			return index;
		}

		public String getUsername() {
			return username;
		}

		public String getLongname() {
			return longname;
		}

		public String getCn() {
			return cn;
		}

		public String getName() {
			return name;
		}

		public String getGroupname() {
			return groupname;
		}

		public String getUserno() {
			return userno;
		}
	}

}
