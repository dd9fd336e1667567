/*
 * Attachment contract: a kind code, matched against the constants 1 to 3, plus a name.
 */
package com.Miraria.GlobalGroupware.model;

public interface IWriteAttachment extends IBuildPost{
	 public static final int TYPE_FILE=1;
	 public static final int TYPE_NOTE=2;
	 public static final int TYPE_CLOUD=3;	 

	 public int type();
	 public String getName();

}
