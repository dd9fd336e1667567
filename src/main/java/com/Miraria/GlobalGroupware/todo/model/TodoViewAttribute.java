/*
 * Holds three boolean flags on a GlobalParcelable base, and all three default to false. Only
 * iswriter uses a get-prefixed getter, while the other two use the is-prefixed form.
 */
package com.Miraria.GlobalGroupware.todo.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class TodoViewAttribute extends GlobalParcelable{
	private boolean isdisk;
	private boolean isdoc;
	private boolean iswriter;
	

	public boolean getIswriter() {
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
