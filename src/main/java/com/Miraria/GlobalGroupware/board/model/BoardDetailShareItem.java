package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

/**
 * One entry of a folder's share_list: a group (kind 1) or a user (kind 2) with its permission
 * (chown). The same four values go back to the server as "kind_cn_no:chown" when the folder is
 * saved.
 */
public class BoardDetailShareItem {
	private int kind;
	private String cn;
	private String no;
	private int chown;
	private String name;

	/**
	 * Builds the contact tree entry the share list and the permission screen work with. A group
	 * keeps its number as groupno, a user as userno, so BoardFolderModel.getShareParams gives the
	 * entry its kind back.
	 */
	public ContactTreeModelItem convert() {
		ContactTreeModelItem item = new ContactTreeModelItem();
		ContactTreeAttribute attribute = new ContactTreeAttribute();
		attribute.setCn(cn);
		if (kind == 1) {
			attribute.setGroupno(no);
			attribute.setUserno("");
			attribute.setType(ContactTreeAttribute.TYPE_GROUP);
		} else {
			attribute.setUserno(no);
			attribute.setType(ContactTreeAttribute.TYPE_USER);
		}
		item.setAttributes(attribute);
		item.setText(name);
		item.setChown(chown);
		return item;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getChown() {
		return chown;
	}

	public void setChown(int chown) {
		this.chown = chown;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
