/*
 * Models one node of an organisation tree as read from JSON and converts it into a
 * ContactTreeModelItem. convert copies a fixed subset of the fields across; the rest are reachable
 * only through their accessors.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApprovalFormLineTree implements Serializable {
	private static final long serialVersionUID = -4938112665872722361L;
	private String type;
	private String id;
	private String name;
	/**
	 * The JSON key is "long", which is a Java keyword, so Gson maps that key onto this field under
	 * a different name.
	 */
	@SerializedName("long")
	private String strlong;
	private String groupno;
	private String cn;
	private String groupname;
	private String userno;
	private String email;
	private String mobile;
	private String position;
	private String rankno;
	private String ishead;
	private String username;
	private String duty;
	private String dutyno;
	private String fullname;
	private String fulldept;
	private String fullrank;
	/**
	 * "seqno":"15",
	 */
	private String seqno;

	/**
	 * Unlike ApprovalFormLine, the id is taken as given rather than built from cn, group and user
	 * numbers. No attribute type is set, and the item's text is the user name.
	 */
	public ContactTreeModelItem convert() {
		ContactTreeModelItem modelItem = new ContactTreeModelItem();
		ContactTreeAttribute attribute = new ContactTreeAttribute();
		modelItem.setAttributes(attribute);
		// Fields not copied here include type, name, strlong, mobile, position, rankno, ishead and
		// the full* values.
		attribute.setEmail(email);
		// cn and userno are written to both the item and its attributes, so either place can be
		// read back later.
		modelItem.setCn(cn);
		modelItem.setUserno(userno);
		modelItem.setId(id);

		modelItem.setText(username);
		attribute.setUsername(username);
		attribute.setUserno(userno);
		attribute.setDuty(duty);
		// The rank attribute is filled from dutyno, not from this class's own rankno field.
		attribute.setRankno(dutyno);
		attribute.setCn(cn);
		attribute.setGroupname(groupname);
		attribute.setGroupno(groupno);
		return modelItem;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStrlong() {
		return strlong;
	}

	public void setStrlong(String strlong) {
		this.strlong = strlong;
	}

	public String getGroupno() {
		return groupno;
	}

	public void setGroupno(String groupno) {
		this.groupno = groupno;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRankno() {
		return rankno;
	}

	public void setRankno(String rankno) {
		this.rankno = rankno;
	}

	public String getIshead() {
		return ishead;
	}

	public void setIshead(String ishead) {
		this.ishead = ishead;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getDutyno() {
		return dutyno;
	}

	public void setDutyno(String dutyno) {
		this.dutyno = dutyno;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getFulldept() {
		return fulldept;
	}

	public void setFulldept(String fulldept) {
		this.fulldept = fulldept;
	}

	public String getFullrank() {
		return fullrank;
	}

	public void setFullrank(String fullrank) {
		this.fullrank = fullrank;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

}
