/*
 * Holds a ticket being created or edited, with its project and ticket ids, subject, type,
 * priority, worker value, content, users and attachments, and builds the form data for posting it.
 * Whether the post adds or edits is decided in buildData from ticketId alone. User lists become
 * ContactTreeModelItem lists for display and selection.
 */
package com.Miraria.GlobalGroupware.project.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TicketWriteModel extends WriteModel {
	private String subject;
	private String inChares;
	private int prior;
	private String ttype;
	private ArrayList<User> user_list;
	private ArrayList<TicketAttachFile> file_list;
	private boolean is_sms;
	private boolean is_mail;
	private String ticketId;
	private String projectId;
	
	public String getTtype() {
		return ttype;
	}

	public void setTtype(String ttype) {
		this.ttype = ttype;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getPrior() {
		return prior;
	}

	public void setPrior(int prior) {
		this.prior = prior;
	}

	/**
	 * Treats both null and "0" as no value and returns an empty string; "0" is also the
	 * placeholder id that getListUserForSpinner puts first.
	 */
	public String getInChares() {
		if (inChares == null || "0".equals(inChares)) {
			return "";
		}
		return inChares;
	}

	public void setInChares(String inChares) {
		this.inChares = inChares;
	}

	public ArrayList<User> getUser_list() {
		return user_list;
	}

	public void setUser_list(ArrayList<User> user_list) {
		this.user_list = user_list;
	}

	public ArrayList<TicketAttachFile> getFile_list() {
		return file_list;
	}

	public void setFile_list(ArrayList<TicketAttachFile> file_list) {
		this.file_list = file_list;
	}

	public boolean isIs_sms() {
		return is_sms;
	}

	public void setIs_sms(boolean is_sms) {
		this.is_sms = is_sms;
	}

	public boolean isIs_mail() {
		return is_mail;
	}

	public void setIs_mail(boolean is_mail) {
		this.is_mail = is_mail;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Backs getContent and setContent, while buildData sends getHtml instead.
	 */
	private String content;

	@Override
	public boolean canBeSaved() {
		return false;
	}

	/**
	 * Maps each User to an item of index and username in list order; user_list must be set first.
	 */
	public ArrayList<ContactTreeModelItem> getListUser() {
		ArrayList<ContactTreeModelItem> list = new ArrayList<>();
		for (User pl : this.user_list) {
			list.add(new ContactTreeModelItem(pl.getIndex(), pl.getUsername()));
		}
		return list;
	}

	/**
	 * A null or empty ticketId gives mode add with no tseq; any other value, say "12", adds
	 * tseq=12 and mode edit. Priority goes out as a decimal string, content through the inherited
	 * getHtml, workno through getInChares, and both flags as "1" or "0".
	 */
	public List<NameValuePair> buildData() {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("pseq", getProjectId()));
		if (getTicketId() == null || "".equals(getTicketId())) {
			list.add(new BasicNameValuePair("mode", "add"));
		} else {
			list.add(new BasicNameValuePair("tseq", getTicketId()));
			list.add(new BasicNameValuePair("mode", "edit"));
		}
		list.add(new BasicNameValuePair("subject", getSubject()));
		list.add(new BasicNameValuePair("ttype", getTtype()));
		list.add(new BasicNameValuePair("prior", String.valueOf(getPrior())));
		list.add(new BasicNameValuePair("content", getHtml()));
		list.add(new BasicNameValuePair("workno", getInChares()));
		list.add(new BasicNameValuePair("ismail", isIs_mail() ? "1" : "0"));
		list.add(new BasicNameValuePair("issms", isIs_sms() ? "1" : "0"));
		return list;
	}

	/**
	 * Starts with a placeholder of id "0" and the no-select label, so each user appears one
	 * position later than in user_list.
	 */
	public ArrayList<ContactTreeModelItem> getListUserForSpinner(Context con) {
		ArrayList<ContactTreeModelItem> list = new ArrayList<>();
		list.add(new ContactTreeModelItem("0", con
				.getString(R.string.proj_no_select)));
		for (User pl : this.user_list) {
			list.add(new ContactTreeModelItem(pl.getIndex(), pl.getUsername()));
		}
		return list;
	}

}
