package com.Miraria.GlobalGroupware.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks e-mail addresses. An address may be written bare (a@b.com) or with a
 * display name ("Name" &lt;a@b.com&gt;).
 */
public class EmailValidator {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+\\-']+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*(\\.[A-Za-z]{2,})$");

	private static final Pattern ANGLE = Pattern.compile("<([^>]*)>");

	public EmailValidator() {
	}

	/** True when the text is one valid address. */
	public boolean validate(String email) {
		if (email == null) {
			return false;
		}
		String address = email.trim();
		Matcher m = ANGLE.matcher(address);
		if (m.find()) {
			address = m.group(1).trim();
		}
		return EMAIL.matcher(address).matches();
	}

	/**
	 * True when every address of a list separated by "," or ";" is valid.
	 * Empty entries are skipped, so an empty list is valid.
	 */
	public boolean validateEmails(String emails) {
		if (emails == null) {
			return true;
		}
		for (String email : emails.split("[,;]")) {
			if (email.trim().length() == 0) {
				continue;
			}
			if (!validate(email)) {
				return false;
			}
		}
		return true;
	}
}
