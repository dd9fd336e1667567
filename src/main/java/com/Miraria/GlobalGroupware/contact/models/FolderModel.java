/*
 * Holds a folder being edited and turns it into form parameters. canBeSaved checks that the name
 * is not blank. postData builds the request list and, only when sharing is on, adds a share string
 * built by getShareParams from the share items. getStrShareString joins the items' display texts.
 * superFolder supplies the parent id, so it must be set before postData is called.
 */
package com.Miraria.GlobalGroupware.contact.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FolderModel {
	private String folder_no;
	private String folder_name;
	private String folder_up;
	private boolean is_share;
	private boolean is_use;
	private String folder_ment;
	private ArrayList<ContactTreeModelItem> share;
	private SettingTreeItemModel superFolder;
	
	/**
	 * Determines if a folder is a valid one to be saved or not
	 * 
	 * @return false if the folder doesn't satisfy the required conditions. 
	 */
	public boolean canBeSaved() {
		// A name of only whitespace trims to length 0 and is rejected. Null is checked before
		// trim.
		return folder_name != null && folder_name.trim().length() > 0;
	}
	
	public List<NameValuePair> postData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		list.add( new BasicNameValuePair("folder_name", folder_name));
		// The folder_no pair is left out entirely when the number is null.
		if (folder_no != null) {
			list.add( new BasicNameValuePair("folder_no", folder_no));
		}
		
		// Reads the parent id from superFolder. If superFolder is null this line throws a
		// NullPointerException, so it is a precondition of postData.
		list.add( new BasicNameValuePair("folder_up", superFolder.getFldseq()));
		// The boolean flags are sent as "1" or "0".
		list.add( new BasicNameValuePair("is_use", Integer.toString(is_use ? 1 : 0)));
		list.add( new BasicNameValuePair("is_share", Integer.toString(is_share ? 1 : 0)));
		
		list.add( new BasicNameValuePair("folder_ment", folder_ment));
		if (is_share) {
			list.add( new BasicNameValuePair("share_list", getShareParams()));
		}
		return list;
	}
	
	/**
	 * Each item that has attributes becomes "ownerID_cn_ownerNo:chown", and the items are joined
	 * with ", ". A non-blank userno "7" with cn "a" and chown "r" gives "2_a_7:r". A blank userno
	 * falls back to groupno, so groupno "3" gives "1_a_3:r". Items with null attributes are
	 * skipped, and a null share list returns "".
	 */
	public String getShareParams() {
		if (this.share !=null) {
			StringBuffer string = new StringBuffer();
			int ownerID = 0;
			for (ContactTreeModelItem item : share) {
				if (item.getAttributes() != null) {
					String ownerNo = null;
					ContactTreeAttribute attributes = item.getAttributes();
					// ID 2 means the entry has a userno, and ID 1 means the groupno is used. The
					// initial 0 is always overwritten before it is used.
					ownerID =  ((attributes.getUserno() != null) &&  (attributes.getUserno().trim().length() >= 1)) ?  2: 1;
					String cn = attributes.getCn();
					ownerNo = (ownerID == 1 ) ?  attributes.getGroupno() : attributes.getUserno();
					string.append(String.format ("%d_%s_%s:%s", ownerID, cn, ownerNo, item.getChown()) 
										+ ", ");
				}
			}
			if (string.length() > 0) {
				// Removes the trailing ", " (two characters). The guard keeps an empty buffer from
				// being trimmed when every item was skipped.
				string.delete(string.length() - 2, string.length());
			}
			return string.toString();
		}
		return "";
	}
	
	/**
	 * Joins each item's text with ", ". An empty or null share list gives "", and a null text
	 * appears as "null".
	 */
	public String getStrShareString() {
		if (this.share != null) {
			StringBuffer string = new StringBuffer();
			for (ContactTreeModelItem item : share) {
				string.append(item.getText() + ", ");
			}
			if (string.length() > 0) {
				string.delete(string.length() - 2, string.length());
			}
			return string.toString();
		} 
		return "";
	}
	
	public String getFolder_no() {
		return folder_no;
	}
	public void setFolder_no(String folder_no) {
		this.folder_no = folder_no;
	}
	public String getFolder_name() {
		return folder_name;
	}
	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}
	public String getFolder_up() {
		return folder_up;
	}
	public void setFolder_up(String folder_up) {
		this.folder_up = folder_up;
	}

	public String getFolder_ment() {
		return folder_ment;
	}
	public void setFolder_ment(String folder_ment) {
		this.folder_ment = folder_ment;
	}
	public ArrayList<ContactTreeModelItem> getShare() {
		return share;
	}
	public void setShare(ArrayList<ContactTreeModelItem> share) {
		this.share = share;
	}
	public boolean isIs_share() {
		return is_share;
	}
	public void setIs_share(boolean is_share) {
		this.is_share = is_share;
	}
	public boolean isIs_use() {
		return is_use;
	}
	public void setIs_use(boolean is_use) {
		this.is_use = is_use;
	}

	public SettingTreeItemModel getSuperFolder() {
		return superFolder;
	}

	public void setSuperFolder(SettingTreeItemModel superFolder) {
		this.superFolder = superFolder;
	}
}
