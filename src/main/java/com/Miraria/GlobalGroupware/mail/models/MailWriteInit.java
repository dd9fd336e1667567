package com.Miraria.GlobalGroupware.mail.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of the "mailview" reply read with Gson for reply/forward (see MailViewWrapper).
 * "file" is the same field MailviewModel reads: a JSON array of {name, link}, sent as a string
 * holding the array; a plain array is taken too.
 */
public class MailWriteInit {
	private String subject;
	private String contents;
	private String to;
	private String from;
	private String cc;
	private String acl;
	private JsonElement file;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getAcl() {
		return acl;
	}

	public void setAcl(String acl) {
		this.acl = acl;
	}

	/**
	 * The original mail's attachments; empty when there are none or "file" cannot be read.
	 */
	public List<MailViewAttach> getFile() {
		List<MailViewAttach> list = new ArrayList<MailViewAttach>();
		JsonElement element = file;
		try {
			if (element != null && element.isJsonPrimitive()) {
				String text = element.getAsString().trim();
				element = text.length() == 0 ? null : new JsonParser().parse(text);
			}
			if (element != null && element.isJsonArray()) {
				JsonArray array = element.getAsJsonArray();
				for (JsonElement e : array) {
					if (!e.isJsonObject())
						continue;
					JsonObject o = e.getAsJsonObject();
					String name = o.has("name") && !o.get("name").isJsonNull() ? o.get("name").getAsString() : null;
					String link = o.has("link") && !o.get("link").isJsonNull() ? o.get("link").getAsString() : null;
					list.add(new MailViewAttach(link, name));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return list;
	}
}
