/*
 * Send request model: the recipient list and the text content on top of WriteModel. getStrTo
 * flattens the recipients into the pipe-separated string the request uses. The list starts empty
 * but can be replaced, including with null, through setTo.
 */
package com.Miraria.GlobalGroupware.whisper_old.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WhisperWriteModel extends WriteModel
{
	private List<ContactTreeModelItem> to = new ArrayList<ContactTreeModelItem>();
	private String content;

	/**
	 * A contact whose own cn is "0" adds just its userno; any other contact adds cn_userno taken
	 * from its attributes. For example, "0" with userno 12 followed by cn 3 with userno 45 gives
	 * "12|3_45".
	 */
	public String getStrTo()
	{
		Iterator<ContactTreeModelItem> it = to.iterator();
		StringBuffer buffer = new StringBuffer();
		while (it.hasNext())
		{
			ContactTreeModelItem contact = it.next();
			if ("0".equals(contact.getCn()))
			{
				buffer.append(contact.getAttributes().getUserno() + "|");
			}
			else
			{
				buffer.append(contact.getAttributes().getCn() + "_" + contact.getAttributes().getUserno() + "|");
			}
		}
		// Removes the trailing separator; an empty list yields "".
		if (buffer.length() > 0)
		{
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		return buffer.toString();
	}

	@Override
	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public List<ContactTreeModelItem> getTo()
	{
		return to;
	}

	public void setTo(List<ContactTreeModelItem> to)
	{
		this.to = to;
	}

	/**
	 * Always returns false, whatever the content or recipients.
	 */
	@Override
	public boolean canBeSaved() {
		return false;
	}
}
