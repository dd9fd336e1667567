/*
 * Parcelable record for one group in a move result. It carries its own sequence, ucn, the fldseq
 * of its folder, and name and ment text, all through plain accessors.
 */
package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class GroupMoveItem extends GlobalParcelable {
	private String grpseq;
	private String ucn;
	private String fldseq;
	private String name;
	private String ment;
	
	public String getGrpseq() {
		return grpseq;
	}
	public void setGrpseq(String grpseq) {
		this.grpseq = grpseq;
	}
	public String getUcn() {
		return ucn;
	}
	public void setUcn(String ucn) {
		this.ucn = ucn;
	}
	public String getFldseq() {
		return fldseq;
	}
	public void setFldseq(String fldseq) {
		this.fldseq = fldseq;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMent() {
		return ment;
	}
	public void setMent(String ment) {
		this.ment = ment;
	}
}
