package com.Miraria.GlobalGroupware.setting.model;

/**
 * Carries only the mail check flag.
 */
public class SettingNotifySave {
	private boolean mail_chk;

	public boolean isMail_chk() {
		return mail_chk;
	}

	public void setMail_chk(boolean mail_chk) {
		this.mail_chk = mail_chk;
	}
	
	
}
