package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.io.Serializable;

/**
 * One row of an address-book list reply ("rows" of ContactListModel, read with Gson). A folder
 * starting with "g" marks a group (organisation) member, identified by cn and userno; other rows
 * are personal entries identified by addrno. The section type and the selection are kept on the
 * client only.
 */
public class ContactListModelItem implements ISectionListItem, Serializable {

	private String addrno;
	private String name;
	private String email;
	private String phone;
	private String group;
	private String folder;
	private String atype;
	private String cn;
	private String userno;
	private String photo;

	private transient boolean selected;
	private transient int sectionType = SECTION_ENTRY;

	public ContactListModelItem() {
	}

	public String getAddrno() {
		return addrno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getGroup() {
		return group;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getAtype() {
		return atype;
	}

	public String getCn() {
		return cn;
	}

	public String getUserno() {
		return userno;
	}

	public String getPhoto() {
		return photo;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int getType() {
		return sectionType;
	}

	@Override
	public void setType(int type) {
		this.sectionType = type;
	}

	/**
	 * Back to a plain list entry.
	 */
	public void resetType() {
		this.sectionType = SECTION_ENTRY;
	}
}
