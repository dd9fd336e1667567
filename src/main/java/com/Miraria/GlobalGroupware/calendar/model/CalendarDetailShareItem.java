package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

/**
 * One entry of a folder's share_list as received (Gson): a user (userno set) or a department
 * (groupno set), with its permission level chown. convert() turns it into the contact tree item
 * that the sharing screens and CalendarFolderModel.getShareParams work with.
 */
public class CalendarDetailShareItem {

	private String cn;
	private String name;
	private String userno;
	private String groupno;
	private int chown = 1;

	public CalendarDetailShareItem() {
	}

	/**
	 * A blank userno makes a department item (type "org", id = groupno); otherwise a user item
	 * (type "user", id = userno). The shown text is name, or cn when name is missing.
	 */
	public ContactTreeModelItem convert() {
		boolean isUser = userno != null && userno.trim().length() > 0;
		ContactTreeAttribute attribute = new ContactTreeAttribute();
		attribute.setCn(cn);
		attribute.setUserno(isUser ? userno : null);
		attribute.setGroupno(groupno);
		attribute.setType(isUser ? ContactTreeAttribute.TYPE_USER : ContactTreeAttribute.TYPE_GROUP);
		if (isUser) {
			attribute.setUsername(name);
		} else {
			attribute.setGroupname(name);
		}
		ContactTreeModelItem item = new ContactTreeModelItem(isUser ? userno : groupno,
				name != null ? name : cn);
		item.setAttributes(attribute);
		item.setChown(chown);
		return item;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getGroupno() {
		return groupno;
	}

	public void setGroupno(String groupno) {
		this.groupno = groupno;
	}

	public int getChown() {
		return chown;
	}

	public void setChown(int chown) {
		this.chown = chown;
	}
}
