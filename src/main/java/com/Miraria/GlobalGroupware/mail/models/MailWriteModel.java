/*
 * Composer state for an outgoing mail: subject, To/CC/Bcc address arrays, upload id, acl and a
 * flag, added to WriteModel's body, mode and attachments. Address arrays are joined into strings,
 * with commas for the JSON and '|' for the SendToAPI variants. buildJson gathers all of this with
 * fixed save settings into one JSON string.
 */
package com.Miraria.GlobalGroupware.mail.models;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.message.Address;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailWriteModel extends WriteModel {
	private String Subject;
	private String upload_id2;
	private String option;

	/**
	 * Start as empty arrays so the join methods return "" when no addresses were set.
	 */
	private Address[] To = new Address[0], CC = new Address[0],
			Bcc = new Address[0];

    private boolean isrest;
	private String acl;

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public Address[] getBcc() {
		return Bcc;
	}

	public void setBcc(Address[] bcc) {
		Bcc = bcc;
	}

	/**
	 * Joins each Address's toString with commas, then deletes the trailing comma; addresses a and
	 * b give "a,b", and no addresses give "".
	 */
	public String getBccString() {
		StringBuffer bccString = new StringBuffer();
		for (Address bcc : Bcc) {
			bccString.append(bcc.toString())
					.append(",");
		}

		if (bccString.length() > 0) {
			bccString.delete(bccString.length() - 1, bccString.length());
		}
		return bccString.toString();
	}

	public String getToString() {
		StringBuffer toString = new StringBuffer();
		for (Address to : To) {
			toString.append(to.toString())
					.append(",");
		}
	
		if (toString.length() > 0) {
			toString.delete(toString.length() - 1, toString.length());
		}
		return toString.toString();
	}

	public String getCCString() {
		StringBuffer ccString = new StringBuffer();
		for (Address cc : CC) {
			ccString.append(cc.toString())
					.append(",");
		}
	
		if (ccString.length() > 0) {
			ccString.delete(ccString.length() - 1, ccString.length());
		}
		return ccString.toString();
	}

	/**
	 * Same join as getToString but with '|': a and b give "a|b".
	 */
	public String getToStringSendToAPI() {
		StringBuffer toString = new StringBuffer();
		for (Address to : To) {
			toString.append(to.toString())	.append("|");
		}
	
		if (toString.length() > 0) {
			toString.delete(toString.length() - 1, toString.length());
		}
		return toString.toString();
	}

	public String getCCStringSendToAPI() {
		StringBuffer ccString = new StringBuffer();
		for (Address cc : CC) {
			ccString.append(cc.toString()).append("|");
		}
	
		if (ccString.length() > 0) {
			ccString.delete(ccString.length() - 1, ccString.length());
		}
		return ccString.toString();
	}

	public Address[] getTo() {
		return To;
	}

	public void setTo(Address[] to) {
		To = to;
	}

	public Address[] getCC() {
		return CC;
	}

	public void setCC(Address[] cC) {
		CC = cC;
	}
    @Override
	public boolean canBeSaved() {
		return false;
	}
    
	public boolean isIsrest() {
		return isrest;
	}

	public void setIsrest(boolean isRest) {
		this.isrest = isRest;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}
    
	public String getContent(int option) {
		// The rbHtml id picks the HTML body from getHtml; any other value returns the inherited
		// plain text field.
		if (option != R.id.rbHtml) {
			return text;
		}
		return getHtml();
	}

	public String getAcl() {
		return acl;
	}

	public void setAcl(String acl) {
		this.acl = acl;
	}

	public String buildJson(String sendMode, String id) {
		JSONObject object = new JSONObject();
		try {	
			// Recipients go in comma form here, not in the '|' form of the SendToAPI methods.
			object.put("to", getToString());
			object.put("mid", id);
			// sendMode is written under both "option" and "mode"; this class's own option field is
			// not sent.
			object.put("option", sendMode);
			object.put("mode", sendMode);
			object.put("cc", getCCString());
			object.put("acl", getAcl());
			object.put("bcc", getBccString());
			object.put("subject", getSubject());
			// The body choice uses the inherited mode field, not sendMode.
			object.put("contents", getContent(mode));
			object.put("isrest", isIsrest());
			object.put("splitto", "");
			object.put("savesent", "on");
			object.put("savemode", "sent");
			object.put("upload_id2", getUpload_id2());

            // "files" lists only attachment names, in list order, and the key is left out when
            // there are no attachments.
            if (getExistAttachments() != null && getExistAttachments().size() > 0) {

                JSONArray temp = new JSONArray();
                for (ExistAttachment att : getExistAttachments()) {

                    temp.put(att.getName());
                }
                object.put("files", temp);
                Log.logLongString("VKD", temp.toString());

            }

		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException makes the whole result null. A null value passed to put removes
			// that key instead of failing, so a null subject or acl simply drops out.
			return null;
		}
		return object.toString();
	}

	public String getUpload_id2() {
		return upload_id2;
	}

	public void setUpload_id2(String upload_id2) {
		this.upload_id2 = upload_id2;
	}
}
