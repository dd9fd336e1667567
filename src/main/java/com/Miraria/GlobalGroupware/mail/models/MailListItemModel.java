package com.Miraria.GlobalGroupware.mail.models;

import com.Miraria.GlobalGroupware.push.ArticalItemModel;
import com.Miraria.GlobalGroupware.search.model.ISearchListItem;

import java.io.Serializable;

/**
 * One row of the "maillist" reply (Gson names: mid, acl, subject, addr, date, is_file, isnew).
 * Serializable because MailListModel is saved to files and rows travel in intents (push, search,
 * widget). The checked state is only a screen state and is not saved.
 */
public class MailListItemModel implements Serializable, ISearchListItem {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String acl;
	private String subject;
	private String addr;
	private String date;
	private int is_file;
	private int isnew;
	private transient boolean checked;

	public MailListItemModel() {
	}

	/**
	 * A mail announced by push: its docuId is the mail id, the sender and message stand in for
	 * the address and subject until the mail is opened. The caller sets the acl.
	 */
	public MailListItemModel(ArticalItemModel push) {
		if (push == null)
			return;
		mid = push.getDocuId();
		addr = push.getSender();
		subject = push.getMessage();
	}

	public String getMid() {
		return mid;
	}

	public String getAcl() {
		return acl;
	}

	public void setAcl(String acl) {
		this.acl = acl;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 1 when the mail has attachments.
	 */
	public int getIs_file() {
		return is_file;
	}

	public void setIs_file(int is_file) {
		this.is_file = is_file;
	}

	/**
	 * 1 while the mail is unread.
	 */
	public int getIsnew() {
		return isnew;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * The writer, as in the other search rows.
	 */
	@Override
	public String getData1() {
		return addr;
	}

	@Override
	public String getData2() {
		return date;
	}
}
