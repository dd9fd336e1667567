package com.Miraria.GlobalGroupware.message;

import java.util.ArrayList;
import java.util.List;

/**
 * One mail recipient: an address and an optional display name, as typed in the To/Cc/Bcc fields
 * ("Name <mail@host>", "Name<mail@host>", "\"Last, First\" <mail@host>" or "mail@host").
 */
public class Address {

	private final String address;
	private final String personal;

	public Address(String address, String personal) {
		this.address = address;
		this.personal = personal;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Splits a comma (or semicolon) separated list; separators inside quotes or angle brackets do
	 * not split. Blank parts are skipped. Null or blank input gives an empty array.
	 */
	public static Address[] parseUnencoded(String list) {
		List<Address> result = new ArrayList<Address>();
		if (list == null) {
			return new Address[0];
		}
		StringBuilder part = new StringBuilder();
		boolean inQuote = false;
		boolean inAngle = false;
		for (int i = 0; i < list.length(); i++) {
			char c = list.charAt(i);
			if (c == '"' && !inAngle) {
				inQuote = !inQuote;
			} else if (c == '<' && !inQuote) {
				inAngle = true;
			} else if (c == '>' && !inQuote) {
				inAngle = false;
			} else if ((c == ',' || c == ';') && !inQuote && !inAngle) {
				addPart(part.toString(), result);
				part.setLength(0);
				continue;
			}
			part.append(c);
		}
		addPart(part.toString(), result);
		return result.toArray(new Address[result.size()]);
	}

	private static void addPart(String text, List<Address> result) {
		text = text.trim();
		if (text.length() == 0) {
			return;
		}
		int open = text.lastIndexOf('<');
		int close = text.lastIndexOf('>');
		String mail;
		String name = null;
		if (open >= 0 && close > open) {
			mail = text.substring(open + 1, close).trim();
			name = text.substring(0, open).trim();
			if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
				name = name.substring(1, name.length() - 1).trim();
			}
			if (name.length() == 0) {
				name = null;
			}
		} else {
			mail = text;
		}
		if (mail.length() == 0) {
			return;
		}
		result.add(new Address(mail, name));
	}

	/**
	 * "Name <mail@host>", or just the address without a name. A name holding a separator or a
	 * quote is quoted so the text parses back to the same recipient.
	 */
	@Override
	public String toString() {
		if (personal == null || personal.length() == 0) {
			return address;
		}
		String name = personal;
		if (name.indexOf(',') >= 0 || name.indexOf(';') >= 0 || name.indexOf('<') >= 0
				|| name.indexOf('>') >= 0 || name.indexOf('"') >= 0) {
			name = "\"" + name.replace("\"", "") + "\"";
		}
		return name + " <" + address + ">";
	}
}
