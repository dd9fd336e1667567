/*
 * Wraps an array of MailWriteInit and returns only its first element, or null when the array is
 * null or empty.
 */
package com.Miraria.GlobalGroupware.mail.models;

public class MailViewWrapper {
	public MailViewWrapper() {    }
	private MailWriteInit[] mailview;
	public MailWriteInit getMailview() {
		return mailview != null && mailview.length > 0 ? mailview[0] : null;
	}

	public void setMailview(MailWriteInit[] mailview) {
		this.mailview = mailview;
	}
}
