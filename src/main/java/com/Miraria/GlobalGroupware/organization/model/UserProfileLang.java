package com.Miraria.GlobalGroupware.organization.model;

/** A language skill: each value is a 1-based index of hr_language_name, _type and _level. */
public class UserProfileLang {
	private String language;
	private String lang_type;
	private String lang_lvl;

	public String getLanguage() {
		return language;
	}

	public String getLang_type() {
		return lang_type;
	}

	public String getLang_lvl() {
		return lang_lvl;
	}
}
