package com.Miraria.GlobalGroupware.contact.models;

/**
 * One entry of FolderDetail.share_list: a user (type 2) or a group (type 1) the folder is shared
 * with, and the right given (chown).
 */
public class DetailShareItem {
	private int type;
	private String cn;
	private String no;
	private String name;
	private int chown = 1;

	/**
	 * Builds the share-list item the edit screen keeps; FolderModel.getShareParams turns it back
	 * into "type_cn_no:chown".
	 */
	public ContactTreeModelItem convert() {
		ContactTreeModelItem item = new ContactTreeModelItem();
		ContactTreeAttribute attributes = new ContactTreeAttribute();
		attributes.setCn(cn);
		if (type == 1) {
			attributes.setType(ContactTreeAttribute.TYPE_GROUP);
			attributes.setGroupno(no);
		} else {
			attributes.setType(ContactTreeAttribute.TYPE_USER);
			attributes.setUserno(no);
			attributes.setUsername(name);
		}
		item.setAttributes(attributes);
		item.setCn(cn);
		item.setText(name);
		item.setChown(chown);
		return item;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getChown() {
		return chown;
	}
	public void setChown(int chown) {
		this.chown = chown;
	}
}
