/*
 * Holds a memo and at most one attachment for a post and decides whether it has content worth
 * saving. getAttachments wraps the attachment in a one-element list and returns null, not an empty
 * list, when there is none.
 */
package com.Miraria.GlobalGroupware.home.model;

import com.Miraria.GlobalGroupware.model.WriteAttachment;

import java.util.ArrayList;
import java.util.List;

public class TodayThoughtWrite {
	private String memo;
	private WriteAttachment attachment;
	
	/**
	 * An attachment alone is enough; otherwise the memo must be non-null with at least one
	 * character, so "" gives false while " " gives true.
	 */
	public boolean canSave() {
		boolean result = true;
		
		if(attachment != null)
		{
			return true;
		}
		
		result = memo == null || memo.length() < 1 ? false : true;
		
		return result;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public WriteAttachment getAttachment() {
		return attachment;
	}

	public void setAttachment(WriteAttachment attachment) {
		this.attachment = attachment;
	}

	public List<WriteAttachment> getAttachments() {
		if(attachment != null)
		{
			List<WriteAttachment> attachments = new ArrayList<WriteAttachment>(1);
			attachments.add(attachment);
			return attachments;
		}
		else {
			return null;
		}
	}
	
}
