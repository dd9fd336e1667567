/*
 * Holds the editable fields of a calendar folder and turns them into form parameters for saving.
 * canBeSaved checks that a non-blank name and a time zone are present. postData then builds the
 * name/value pairs, taking the parent id from superFolder and the offset and zone name from the
 * time zone, and it adds the share list from getShareParams only when sharing is on.
 * getStrShareString builds a readable list of the same shared entries.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CalendarFolderModel {
	public CalendarFolderModel() {
		super();
	}
	public boolean canBeSaved(){
		// A name made only of spaces counts as empty; for example, "  " trims to length 0 and
		// fails the check.
		return null!=folder_name&&folder_name.trim().length()>0&&this.timeZone!=null;
	}
	/**
	 * Expects canBeSaved to have passed and superFolder to be set, because both superFolder and
	 * timeZone are dereferenced here without null checks.
	 */
	public List<NameValuePair> postData(){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folder_name", folder_name));
		// folder_no is sent only when it is present, so a null value leaves it out of the form
		// entirely.
		if(null!=folder_no)params.add(new BasicNameValuePair("folder_no", folder_no));
		params.add(new BasicNameValuePair("folder_up", this.superFolder.getFldseq()));
		params.add(new BasicNameValuePair("is_use", Boolean.toString(is_use)));
		params.add(new BasicNameValuePair("is_share", Boolean.toString(is_share)));
		params.add(new BasicNameValuePair("folder_ment", folder_ment));
		params.add(new BasicNameValuePair("folder_name", folder_name));
		params.add(new BasicNameValuePair("timezonevalue", timeZone.getGmt()));
		params.add(new BasicNameValuePair("timezonename", timeZone.getTimezone()));
		if(is_share){
			params.add(new BasicNameValuePair("share_list", getShareParams()));
		}
		return params;
	}
	
	/**
	 * @return the timeZone
	 */
	public CalTimeZoneItem getTimeZone() {
		return timeZone;
	}
	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(CalTimeZoneItem timeZone) {
		this.timeZone = timeZone;
	}
	/**
	 * Encodes each shared entry as kind_name_id:chown and joins the entries with ", ". Entries
	 * without attributes are skipped, and a null list gives "".
	 */
	public String getShareParams(){
		if (null != share) {
			StringBuffer shareBuff = new StringBuffer();
			for (ContactTreeModelItem contactTreeModelItem : share) {
				if (contactTreeModelItem.getAttributes() != null) {
					ContactTreeAttribute atr = contactTreeModelItem.getAttributes();
					// 1 = group, 2 = user
					int isuser = 1;
					// A non-blank user number marks the entry as a user (2), and the id is taken
					// from that number; otherwise the entry is a group (1) and the id is its group
					// number.
					if (null != atr.getUserno()
							&& atr.getUserno().trim().length() >= 1)
						isuser = 2;
					String name = atr.getCn();
					String id = (isuser == 1 ? atr.getGroupno() : atr.getUserno());
					// For example, a group with cn "Sales", group number "7" and chown "1" becomes
					// "1_Sales_7:1". Locale.US keeps the %d output in ASCII digits.
					shareBuff.append(String.format(Locale.US, "%d_%s_%s:%s",isuser,name,id,contactTreeModelItem.getChown())
							+ ", ");
				}
			}
			// Removes the trailing ", " left by the last entry; an empty buffer is left as is, so
			// the result is "".
			if (shareBuff.length() >0)
				shareBuff.delete(shareBuff.length() - 2, shareBuff.length());
			return shareBuff.toString();
		}
		return "";
	}
	/**
	 * Joins each entry's display text with ", " without the attribute check that getShareParams
	 * applies; a null list gives "".
	 */
	public String getStrShareString(){
		if (null != share) {
			StringBuffer shareBuff = new StringBuffer();
			for (ContactTreeModelItem contactTreeModelItem : share) {
				shareBuff.append(contactTreeModelItem.getText()
							+ ", ");
			}
			if (shareBuff.length() >0)
				shareBuff.delete(shareBuff.length() - 2, shareBuff.length());
			return shareBuff.toString();
		}
		return "";
	}
	/**
	 * @return the folder_no
	 */
	public String getFolder_no() {
		return folder_no;
	}
	/**
	 * @param folder_no the folder_no to set
	 */
	public void setFolder_no(String folder_no) {
		this.folder_no = folder_no;
	}
	/**
	 * @return the folder_name
	 */
	public String getFolder_name() {
		return folder_name;
	}
	/**
	 * @param folder_name the folder_name to set
	 */
	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}
	/**
	 * @return the folder_up
	 */
	public String getFolder_up() {
		return folder_up;
	}
	/**
	 * @param folder_up the folder_up to set
	 */
	public void setFolder_up(String folder_up) {
		this.folder_up = folder_up;
	}
	/**
	 * @return the folder_ment
	 */
	public String getFolder_ment() {
		return folder_ment;
	}
	/**
	 * @param folder_ment the folder_ment to set
	 */
	public void setFolder_ment(String folder_ment) {
		this.folder_ment = folder_ment;
	}
	/**
	 * @return the share
	 */
	public ArrayList<ContactTreeModelItem> getShare() {
		return share;
	}
	/**
	 * @param share the share to set
	 */
	public void setShare(ArrayList<ContactTreeModelItem> share) {
		this.share = share;
	}
	/**
	 * @return the is_share
	 */
	public boolean isIs_share() {
		return is_share;
	}
	/**
	 * @param is_share the is_share to set
	 */
	public void setIs_share(boolean is_share) {
		this.is_share = is_share;
	}
	/**
	 * @return the is_use
	 */
	public boolean isIs_use() {
		return is_use;
	}
	/**
	 * @param is_use the is_use to set
	 */
	public void setIs_use(boolean is_use) {
		this.is_use = is_use;
	}
	/**
	 * @return the superFolder
	 */
	public SettingTreeItemModel getSuperFolder() {
		return superFolder;
	}
	/**
	 * @param superFolder the superFolder to set
	 */
	public void setSuperFolder(SettingTreeItemModel superFolder) {
		this.superFolder = superFolder;
	}
	private String folder_no;
	private String folder_name;
	private String folder_up;
	private String folder_ment;
	private ArrayList<ContactTreeModelItem> share;
	private boolean is_share;
	private boolean is_use;
	private SettingTreeItemModel superFolder;
	private CalTimeZoneItem timeZone;

}
