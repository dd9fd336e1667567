package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

/**
 * One folder entry in FolderMoveModel's folder list: a target for copying or moving contacts.
 * getId() is the folder id sent as "new" in the copy and move requests.
 */
public class FolderMoveItem extends GlobalParcelable {
	private String id;
	private String name;
	private String ment;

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
	public String getMent() {
		return ment;
	}
	public void setMent(String ment) {
		this.ment = ment;
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
