/*
 * Holds the result of a move: a success flag plus lists of folder and group move items. Both lists
 * stay null until a setter is called.
 */
package com.Miraria.GlobalGroupware.contact.models;

import java.util.ArrayList;

public class FolderMoveModel {
	private boolean success;
	private ArrayList<FolderMoveItem> folder;
	private ArrayList<GroupMoveItem> group;
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public ArrayList<FolderMoveItem> getFolder() {
		return folder;
	}
	public void setFolder(ArrayList<FolderMoveItem> folder) {
		this.folder = folder;
	}
	public ArrayList<GroupMoveItem> getGroup() {
		return group;
	}
	public void setGroup(ArrayList<GroupMoveItem> group) {
		this.group = group;
	}
}
