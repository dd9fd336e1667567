/*
 * Holds a contact view's folder name, a message, a shared user value, the contact's cn and userno,
 * and five boolean flags. It is a plain data holder with getters and setters and no logic of its
 * own.
 */
package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class ContactViewAttribute extends GlobalParcelable {
	private String attributes, foldername, chownmsg, shareuser, cn, userno;
	/**
	 * All five flags start false, so an object from the no-argument constructor reports none of
	 * them as set.
	 */
	private boolean iswrite = false, isedit = false, isdel = false,
			isadmin = false, noname = false;

	public ContactViewAttribute() {
		// foldername starts as an empty string rather than null; the other strings stay null until
		// set.
		foldername = "";
	}

	/**
	 * cn and userno are not parameters here and stay null; foldername takes whatever is passed,
	 * including null.
	 */
	public ContactViewAttribute(String attributes, String foldername,
			String chownmsg, String shareuser, boolean iswrite,
			boolean isedit, boolean isdel, boolean isadmin, boolean noname) {
		super();
		this.attributes = attributes;
		this.foldername = foldername;
		this.chownmsg = chownmsg;
		this.shareuser = shareuser;
		this.iswrite = iswrite;
		this.isedit = isedit;
		this.isdel = isdel;
		this.isadmin = isadmin;
		this.noname = noname;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public String getChownmsg() {
		return chownmsg;
	}

	public void setChownmsg(String chownmsg) {
		this.chownmsg = chownmsg;
	}

	public String getShareuser() {
		return shareuser;
	}

	public void setShareuser(String shareuser) {
		this.shareuser = shareuser;
	}

	public boolean isIswrite() {
		return iswrite;
	}

	public void setIswrite(boolean iswrite) {
		this.iswrite = iswrite;
	}

	public boolean isIsedit() {
		return isedit;
	}

	public void setIsedit(boolean isedit) {
		this.isedit = isedit;
	}

	public boolean isIsdel() {
		return isdel;
	}

	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}

	public boolean isIsadmin() {
		return isadmin;
	}

	public void setIsadmin(boolean isadmin) {
		this.isadmin = isadmin;
	}

	public boolean isNoname() {
		return noname;
	}

	public void setNoname(boolean noname) {
		this.noname = noname;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

}
