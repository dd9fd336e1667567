/*
 * Holds the reply to a refresh check: a boolean flag, a long updated value and an int ok, each
 * read and written through plain accessors.
 */
package com.Miraria.GlobalGroupware.contact.models;

public class ShouldRefreshResponse {
	private boolean shouldRefresh;
	private long updated;
	private int ok;
	public boolean isShouldRefresh() {
		return shouldRefresh;
	}
	public void setShouldRefresh(boolean shouldRefresh) {
		this.shouldRefresh = shouldRefresh;
	}
	public int getOk() {
		return ok;
	}
	public void setOk(int ok) {
		this.ok = ok;
	}
	public long getUpdated() {
		return updated;
	}
	public void setUpdated(long updated) {
		this.updated = updated;
	}
}
