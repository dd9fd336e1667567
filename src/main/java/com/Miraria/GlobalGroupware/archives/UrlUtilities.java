/*
 * Holds the server paths for the archive feature and the prefixes used with archive ids as plain
 * string constants, with no logic.
 */
package com.Miraria.GlobalGroupware.archives;

public class UrlUtilities {
	public static final String MY_ARCHIVE_PREFIX_ID = "p";
	public static final String COMPANY_ARCHIVE_PREFIX_ID = "d";
	public static final String APPLICANT_PREFIX_ID = "m";
	public static final String ARCHIVE_TREE = "/ngw/archive/tree/mobile_tree";
	public static final String APPLICANT_INFO = "/ngw/archive/archive/require_pop";
	public static final String APPLICANT_VIEW = "/ngw/archive/archive/detail_view";
	public static final String ARCHIVE_LIST = "/ngw/archive/archive/archive_list";
	/**
	 * Ends with a slash so that an id can be appended directly to form the download path.
	 */
	public static final String ARCHIVE_DETAIL_DOWNLOAD = "/ngw/archive/archive/download/no/";
	public static final String ARCHIVE_MOVE = "/ngw/archive/archive/archive_move";
	/**
	 * Ends with the require_sel query parameter, so the selection is appended as its value.
	 */
	public static final String ARCHIVE_DOWNLOAD = "/ngw/archive/archive/archive_sel_download?require_sel=";
	public static final String ARCHIVE_DELETE = "/ngw/archive/archive/archive_sel_delete";
	public static final String APPLICANT_SAVE = "/ngw/archive/archive/require_paper";
	public static final String APPLICANT_DELETE = "/ngw/archive/archive/require_delete";
	public static final String APPLICANT_UPDATE = "/ngw/archive/archive/require_update";
	public static final String APPLICANT_EDIT = "/ngw/archive/archive/require_edit";
	/**
	 * Same path as APPLICANT_VIEW.
	 */
	public static final String ARCHIVE_DETAIL = "/ngw/archive/archive/detail_view";
}
