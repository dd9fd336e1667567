/*
 * Holds three permission or state flags from a circular view reply, as plain getters and setters
 * with no logic.
 */
package com.Miraria.GlobalGroupware.circular.model;

public class CircularViewAttribute {
	private boolean iswriter;
	private boolean isdisk;
	private boolean isdoc;

	public boolean isWriter() {
		return iswriter;
	}

	public void setIswriter(boolean iswriter) {
		this.iswriter = iswriter;
	}

	public boolean isIsdisk() {
		return isdisk;
	}

	public void setIsdisk(boolean isdisk) {
		this.isdisk = isdisk;
	}

	public boolean isIsdoc() {
		return isdoc;
	}

	public void setIsdoc(boolean isdoc) {
		this.isdoc = isdoc;
	}

}
