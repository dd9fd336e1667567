package com.Miraria.caldav;

/**
 * Class to store application-wide configuration settings.
 */
public class Config {

	/**
	 * DirtyQuery builds this into its SQL text, so only raw contacts of exactly this account type
	 * count as dirty.
	 */
	public static final String ACCOUNT_TYPE = "com.miraria.account";
	/**
	 * ensureSampleGroupExists finds the group by this title. Renaming it means existing groups are
	 * not found and a new one is created.
	 */
	public static final String GROUP_NAME = "Groupware Account";

}
