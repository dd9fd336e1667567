/*
 * Declares three callbacks: before a mode switch, on received HTML, and on content change.
 */
package com.Miraria.GlobalGroupware.core;

public interface IHtmlEditor {
	
	void beforeModeChange(int mode);
	void onGotHtml(String html);
	void notifyContentChanged();

}
