/*
 * Plain holder for the folder and permission details of a viewed post. BoardViewParser fills it
 * from the response's "attributes" object: foldername, chownmsg, shareuser and the five flags
 * always, and catseq only when that key exists. The attributes, cn and userno fields are never set
 * on that path. The flags stay false until a setter runs.
 */
package com.Miraria.GlobalGroupware.board.model;

public class BoardViewAttribute {
	private String attributes;
	private String foldername;
	private String chownmsg;
	private String catseq;

	/**
	 * Left null when the response has no catseq key; BoardViewModel.convert copies it as the
	 * category number of the edit form.
	 */
	public String getCatseq() {
		return catseq;
	}

	public void setCatseq(String catseq) {
		this.catseq = catseq;
	}

	private String shareuser;
	private boolean iswrite = false;
	private boolean isedit = false;
	private boolean isdel = false;
	private boolean isadmin = false;
	private boolean noname = false;
	private String cn;
	private String userno;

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
