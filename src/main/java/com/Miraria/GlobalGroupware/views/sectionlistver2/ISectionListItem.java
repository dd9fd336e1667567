/*
 * Contract for sectioned-list rows: a type made from the flag values below, and a selected state.
 */
package com.Miraria.GlobalGroupware.views.sectionlistver2;

public interface ISectionListItem {
	public static final int SECTION_HEADER = 1;
	public static final int SECTION_FOOTER = 2;
	public static final int SECTION_ENTRY = 4;
	public static final int SECTION_HEADER_ENRTY = 5;
	public static final int SECTION_HEADER_FOOTER = 7;

	public int getType();

	public void setType(int type);

	public boolean isSelected();
}
