/*
 * Holds the fields of a reply on a ticket, including subject, type, priority, worker, status,
 * content, users and attachments, and builds form data for posting it. The user list feeds
 * getListUser and getListUserForSpinner, which turn each User into a ContactTreeModelItem of index
 * and username. buildData combines the caller's pseq, tseq, trseq and mode with this model's own
 * fields.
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

public class TicketReplyWriteModel extends WriteModel {
	private String subject;
	private String ttype;
	private int prior;
	private String workno;
	private String resolve;
	private String content;
	private int status;
	private ArrayList<User> user_list;
	private ArrayList<TicketAttachFile> file_list;
	private boolean is_sms;
	private boolean is_mail;

	public int getPrior() {
		return prior;
	}

	public void setPrior(int prior) {
		this.prior = prior;
	}

	public String getResolve() {
		return resolve;
	}

	public void setResolve(String resolve) {
		this.resolve = resolve;
	}

	public String getWorkno() {
		return workno;
	}

	public void setWorkno(String workno) {
		this.workno = workno;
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

	public String getTtype() {
		return ttype;
	}

	public void setTtype(String ttype) {
		this.ttype = ttype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean canBeSaved() {
		return false;
	}

	/**
	 * Maps each User in user_list to an item of its index and username, keeping list order;
	 * user_list must be set before this is called.
	 */
	public ArrayList<ContactTreeModelItem> getListUser() {
		ArrayList<ContactTreeModelItem> list = new ArrayList<>();
		for (User pl : this.user_list) {
			list.add(new ContactTreeModelItem(pl.getIndex(), pl.getUsername()));
		}
		return list;
	}

	/**
	 * Puts a placeholder item with id "0" and the no-select label first, so each user sits one
	 * position after its place in user_list; with two users the result has three items.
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

	/**
	 * Sends priority and status as decimal strings, status under the key action, content through
	 * the inherited getHtml rather than the content field, and the mail flag as "1" or "0";
	 * resolve, attachments and the sms flag are not included.
	 */
	public List<NameValuePair> buildData(String pseq, String tseq,
			String trseq, String mode) {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("pseq", pseq));
		list.add(new BasicNameValuePair("tseq", tseq));
		list.add(new BasicNameValuePair("trseq", trseq));
		list.add(new BasicNameValuePair("mode", mode));
		list.add(new BasicNameValuePair("subject", getSubject()));
		list.add(new BasicNameValuePair("ttype", getTtype()));
		list.add(new BasicNameValuePair("prior", String.valueOf(getPrior())));
		list.add(new BasicNameValuePair("content", getHtml()));
		list.add(new BasicNameValuePair("workno", getWorkno()));
		list.add(new BasicNameValuePair("action", String.valueOf(getStatus())));
		list.add(new BasicNameValuePair("ismail", isIs_mail() ? "1" : "0"));
		return list;
	}

}
