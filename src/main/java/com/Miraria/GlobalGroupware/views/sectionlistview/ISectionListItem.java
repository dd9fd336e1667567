/*
 * Row contract for the older sectioned list: an adjustable type combining the three flag values.
 */
package com.Miraria.GlobalGroupware.views.sectionlistview;

public interface ISectionListItem {
	public static final int SECTION_HEADER = 1;
	public static final int SECTION_FOOTER = 2;
	public static final int SECTION_ENTRY  = 4;

	public int getType();
	public void setType(int type);
}
