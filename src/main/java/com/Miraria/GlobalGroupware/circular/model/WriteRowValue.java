/*
 * One poll row: its position and option text; rows with blank text are skipped when saving or
 * posting.
 */
package com.Miraria.GlobalGroupware.circular.model;

public class WriteRowValue {
	
	public int row;
	public String value;

}
