/*
 * Holds the approval route of a form: the step list in line, plus referrer and viewer contacts.
 * toFlowItems turns line into ApprovalFlowItem objects once and caches them in to. getPath, getTo
 * and routeIsValid then work from that cached list, and setTo can replace it with an edited route.
 * routeIsValid reads to directly, so toFlowItems must run first or the check fails for lack of
 * items. The nested Contact type converts referrer and viewer entries into contact-tree items.
 */
package com.Miraria.GlobalGroupware.approval.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApprovalFormLines implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ApprovalFormLine> line;
	private String text;
	private List<Contact> referer;
	private List<Contact> viewer;

	public ArrayList<ApprovalFlowItem> getTo() {
		return to;
	}

	/**
	 * Filled lazily by toFlowItems or replaced by setTo. Once set it is not rebuilt from line, so
	 * later changes to line do not show up here.
	 */
	private ArrayList<ApprovalFlowItem> to;

	/**
	 * A route passes only if it has at least two steps and its first step is the user stored in
	 * AppSetting, matched on both cn and user number. A null or one-step list fails.
	 */
	public boolean routeIsValid(Context ctx) {
		if (to == null || to.size() < 2)
			return false;
		ApprovalFlowItem flowItem = to.get(0);
		AppSetting appSetting=AppSetting.getInstance(ctx);
		// The match is tried first on the tree item's own cn and userno, then on its attributes;
		// either one succeeding is enough.
		if (flowItem.getItem().getCn()!=null&&flowItem.getItem().getCn().equals(appSetting.getUserCn())&&flowItem.getItem().getUserno()!=null&&flowItem.getItem().getUserno().equals(appSetting.getUserNo()))
			return true;
		if(flowItem.getItem().getAttributes()!=null){
			ContactTreeAttribute attr =flowItem.getItem().getAttributes();
			if(attr.getCn()!=null && attr.getUserno()!=null)
				if(attr.getCn().equals(appSetting.getUserCn())&&attr.getUserno().equals(appSetting.getUserNo()))
				return true;
		}
		return false;
	}

	/**
	 * Copies each step's dutyNo into its posNo. A null line list is skipped.
	 */
	public void setPosNo() {
		if (line != null) {
			for (ApprovalFormLine approvalFormLine : line) {
				approvalFormLine.setPosNo(approvalFormLine.getDutyNo());
			}
		}
	}

	/**
	 * Sizes the list to the step count and converts each step in order, so to keeps the order of
	 * line. When line is null, the cached list is empty but not null.
	 */
	public ArrayList<ApprovalFlowItem> toFlowItems() {
		if (to == null) {
			to = new ArrayList<ApprovalFlowItem>(line == null ? 0
					: line.size());
			if (line != null)
				for (ApprovalFormLine contact : line) {
					to.add(contact.convert());
				}
		}
		return to;
	}

	/**
	 * Returns null, not an empty list, when there are no referrers, so callers must check for
	 * null.
	 */
	public List<ContactTreeModelItem> getRefererConvert() {
		List<ContactTreeModelItem> converts = null;
		if (referer != null) {
			converts = new ArrayList<ContactTreeModelItem>();
			for (Contact contact : referer) {
				converts.add(contact.convertContact());
			}
		}
		return converts;
	}

	/**
	 * Mirrors getRefererConvert for viewers and also returns null when the list is absent.
	 */
	public List<ContactTreeModelItem> getViewerConvert() {
		List<ContactTreeModelItem> converts = null;
		if (viewer != null) {
			converts = new ArrayList<ContactTreeModelItem>();
			for (Contact contact : viewer) {
				converts.add(contact.convertContact());
			}
		}
		return converts;
	}

	public void setTo(ArrayList<ApprovalFlowItem> to) {
		this.to = to;
	}

	/**
	 * Joins step texts with " > " and then drops the trailing separator. For example, texts "A"
	 * and "B" give "A > B", and no steps give "". Calling it builds the cached route as a side
	 * effect.
	 */
	public String getPath() {
		StringBuffer stringBuffer = new StringBuffer();
		for (ApprovalFlowItem flowItem : toFlowItems()) {
			stringBuffer.append(flowItem.getItem().getText() + " > ");
		}
		if (stringBuffer.length() > 0)
			stringBuffer.delete(stringBuffer.length() - 3,
					stringBuffer.length());
		return stringBuffer.toString();

	}

	public List<Contact> getReferer() {
		return referer;
	}

	public void setReferer(List<Contact> referer) {
		this.referer = referer;
	}

	public List<Contact> getViewer() {
		return viewer;
	}

	public void setViewer(List<Contact> viewer) {
		this.viewer = viewer;
	}

	public List<ApprovalFormLine> getLine() {
		return line;
	}

	public void setLine(List<ApprovalFormLine> line) {
		this.line = line;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	static class Contact implements Serializable {
		private String cn;
		private String key;
		private String usercn;
		/**
		 * "userno":"37",
		 */
		private String userno;
		private String username;
		private String usernameEng;
		private String usernameShort;
		private String usernameCountry;
		/**
		 * "groupno":"3",
		 */
		private String groupno;
		/**
		 * "groupname":"IT部",
		 */
		private String groupname;
		/**
		 * "groupnameEng":"IT",
		 */
		private String groupnameEng;
		/**
		 * "groupnameShort":"IT",
		 */
		private String groupnameShort;
		/**
		 * "groupnameCountry":"IT"
		 */
		private String groupnameCountry;

		/**
		 * Builds a tree item whose cn falls back to usercn and whose text is the user name. No id
		 * or duty is set, and the key field is not used.
		 */
		public ContactTreeModelItem convertContact() {
			ContactTreeModelItem treeModelItem = new ContactTreeModelItem();
			ContactTreeAttribute attributes = new ContactTreeAttribute();
			if (cn != null) {
				treeModelItem.setCn(cn);
				attributes.setCn(cn);
			} else {
				treeModelItem.setCn(usercn);
				attributes.setCn(usercn);
			}

			if (userno != null) {
				treeModelItem.setUserno(userno);
				attributes.setUserno(userno);
			} else {
				attributes.setType("user");
				treeModelItem.setUserno(userno);
				attributes.setUserno(userno);
			}

			treeModelItem.setText(username);
			attributes.setUsername(username);
			attributes.setGroupname(groupname);
			attributes.setGroupno(groupno);
			treeModelItem.setAttributes(attributes);
			return treeModelItem;
		}

		public String getCn() {
			return cn;
		}

		public void setCn(String cn) {
			this.cn = cn;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getUsercn() {
			return usercn;
		}

		public void setUsercn(String usercn) {
			this.usercn = usercn;
		}

		public String getUserno() {
			return userno;
		}

		public void setUserno(String userno) {
			this.userno = userno;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getUsernameEng() {
			return usernameEng;
		}

		public void setUsernameEng(String usernameEng) {
			this.usernameEng = usernameEng;
		}

		public String getUsernameShort() {
			return usernameShort;
		}

		public void setUsernameShort(String usernameShort) {
			this.usernameShort = usernameShort;
		}

		public String getUsernameCountry() {
			return usernameCountry;
		}

		public void setUsernameCountry(String usernameCountry) {
			this.usernameCountry = usernameCountry;
		}

		public String getGroupno() {
			return groupno;
		}

		public void setGroupno(String groupno) {
			this.groupno = groupno;
		}

		public String getGroupname() {
			return groupname;
		}

		public void setGroupname(String groupname) {
			this.groupname = groupname;
		}

		public String getGroupnameEng() {
			return groupnameEng;
		}

		public void setGroupnameEng(String groupnameEng) {
			this.groupnameEng = groupnameEng;
		}

		public String getGroupnameShort() {
			return groupnameShort;
		}

		public void setGroupnameShort(String groupnameShort) {
			this.groupnameShort = groupnameShort;
		}

		public String getGroupnameCountry() {
			return groupnameCountry;
		}

		public void setGroupnameCountry(String groupnameCountry) {
			this.groupnameCountry = groupnameCountry;
		}

	}
}
