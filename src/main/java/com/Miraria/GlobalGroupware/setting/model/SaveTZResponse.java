/*
 * Carries one public msg string, with no accessors.
 */
package com.Miraria.GlobalGroupware.setting.model;

public class SaveTZResponse {

	public String msg;
}
