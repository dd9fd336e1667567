/*
 * Carries the fields of a project being written: subject and code name, three user lists,
 * notification flags, dates, guest credentials and the target folder. The three int constants
 * select one of those lists in getListUser, which turns the chosen users into contact tree items.
 * The two guest getters treat a stored "0" as no value and return an empty string.
 */
package com.Miraria.GlobalGroupware.project.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;

public class ProjectWriteModel extends WriteModel {
	/**
	 * Values passed to getListUser: 1 picks charge_user, 2 part_user and 3 read_user.
	 */
	public static final int LEADER_USERS = 1;
	public static final int PARTICIPANT_USERS = 2;
	public static final int CC_USERS = 3;

	private String subject;
	private String code_name;
	private ArrayList<User> charge_user, part_user, read_user;
	private String date_format;
	private boolean is_sms, is_mail, show_exform;
	private String comment;
	private String start_date, end_date;
	private String guest_id;
	private String guest_pass;
	private String folder_no, folder_name;

	public ArrayList<User> getRead_user() {
		return read_user;
	}

	public void setRead_user(ArrayList<User> read_user) {
		this.read_user = read_user;
	}

	public String getDate_format() {
		return date_format;
	}

	public void setDate_format(String date_format) {
		this.date_format = date_format;
	}

	public boolean isIs_sms() {
		return is_sms;
	}

	public void setIs_sms(boolean is_sms) {
		this.is_sms = is_sms;
	}

	public boolean isShow_exform() {
		return show_exform;
	}

	public void setShow_exform(boolean show_exform) {
		this.show_exform = show_exform;
	}

	public boolean isIs_mail() {
		return is_mail;
	}

	public void setIs_mail(boolean is_mail) {
		this.is_mail = is_mail;
	}

	public String getFolder_no() {
		return folder_no;
	}

	public void setFolder_no(String folder_no) {
		this.folder_no = folder_no;
	}

	public ArrayList<User> getCharge_user() {
		return charge_user;
	}

	public void setCharge_user(ArrayList<User> charge_user) {
		this.charge_user = charge_user;
	}

	public ArrayList<User> getPart_user() {
		return part_user;
	}

	public void setPart_user(ArrayList<User> part_user) {
		this.part_user = part_user;
	}

	public String getFolder_name() {
		return folder_name;
	}

	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getGuest_id() {
		// A stored "0" reads back as an empty string, while null is returned unchanged;
		// setGuest_id keeps the raw value.
		if ("0".equals(guest_id)) {
			return "";
		}

		return guest_id;
	}

	public void setGuest_id(String guest_id) {
		this.guest_id = guest_id;
	}

	public String getGuest_pass() {
		// Same rule as getGuest_id: "0" becomes empty, and other values, including null, pass
		// through.
		if ("0".equals(guest_pass)) {
			return "";
		}

		return guest_pass;
	}

	public void setGuest_pass(String guest_pass) {
		this.guest_pass = guest_pass;
	}

	/**
	 * Always reports false, whatever the fields hold.
	 */
	@Override
	public boolean canBeSaved() {
		return false;
	}

	/**
	 * Builds a new list on each call. For example, type 2 with two users in part_user yields two
	 * items, each made from that user's index and username in list order. A type other than 1, 2
	 * or 3, or a null list, yields an empty list rather than null.
	 */
	public ArrayList<ContactTreeModelItem> getListUser(int type) {
		ArrayList<ContactTreeModelItem> listItems = new ArrayList<ContactTreeModelItem>();
		ArrayList<User> selectedItems = null;

		if (type == LEADER_USERS) {
			selectedItems = charge_user;
		} else if (type == PARTICIPANT_USERS) {
			selectedItems = part_user;
		} else if (type == CC_USERS) {
			selectedItems = read_user;
		}

		if (selectedItems == null) {
			return listItems;
		}

		for (User user : selectedItems) {
			listItems.add(new ContactTreeModelItem(user.getIndex(), user
					.getUsername()));
		}

		return listItems;
	}

}
