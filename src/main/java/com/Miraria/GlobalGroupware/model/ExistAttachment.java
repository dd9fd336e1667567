/*
 * Abstract attachment base whose type() returns 0, none of TYPE_FILE, TYPE_NOTE or TYPE_CLOUD.
 */
package com.Miraria.GlobalGroupware.model;

public abstract class ExistAttachment extends GlobalParcelable implements
		IWriteAttachment {
	@Override
	public int type() {
		return 0;
	}


}
