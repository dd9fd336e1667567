/*
 * Maps a file name to an icon drawable and tests it for image types, in both cases using the text
 * after the last dot, lowercased. A name with no dot makes lastIndexOf return -1, so the whole
 * name is compared: "Photo.JPG" gives "jpg", while "README" gives "readme" and falls through to
 * the default. A name ending in a dot yields an empty string that matches nothing.
 */
package com.Miraria.GlobalGroupware.explorer.utils;

import com.Miraria.GlobalGroupware.R;

public class ExtMapping {
	
	
	/**
	 * True only for bmp, gif, jpg, jpeg and png, in any case, so "a.JPEG" is true.
	 */
	public static boolean isGraphics(String ext) {
		String end = ext.substring(ext.lastIndexOf(".")+1, ext.length()).toLowerCase();
		boolean result =  end.equals("bmp") || end.equals("gif") || end.equals("jpg") || end.equals("png") ||end.equals("jpeg");
		return result;
	}
	
	/**
	 * The checks run in order and the first exact match wins. Unlisted endings get etc_default,
	 * the same icon as the adapter's ICON_FILE. "archive.tar.gz" yields "gz" and the gz icon.
	 * "jpeg" is not in this chain, so "a.jpeg" gets etc_default.
	 */
	public static int getResourceExt(String ext) {
		String end = ext.substring(ext.lastIndexOf(".")+1, ext.length()).toLowerCase();
		if (end.equals("asp")) { return R.drawable.etc_asp; }
		if (end.equals("avi")) { return R.drawable.etc_avi; }
		if (end.equals("bmp")) { return R.drawable.etc_bmp; }
		if (end.equals("chm")) { return R.drawable.etc_chm; }
		if (end.equals("cloud")) { return R.drawable.etc_cloud; }
		if (end.equals("css")) { return R.drawable.etc_css; }
		if (end.equals("csv")) { return R.drawable.etc_csv; }
		if (end.equals("doc")) { return R.drawable.etc_doc; }
		if (end.equals("docx")) { return R.drawable.etc_docx; }
		if (end.equals("exe")) { return R.drawable.etc_exe; }
		if (end.equals("gif")) { return R.drawable.etc_gif; }
		if (end.equals("gz")) { return R.drawable.etc_gz; }
		if (end.equals("html")) { return R.drawable.etc_html; }
		if (end.equals("hwp")) { return R.drawable.etc_hwp; }
		if (end.equals("java")) { return R.drawable.etc_java; }
		if (end.equals("jpg")) { return R.drawable.etc_jpg; }
		if (end.equals("js")) { return R.drawable.etc_js; }
		if (end.equals("jsp")) { return R.drawable.etc_jsp; }
		if (end.equals("mp3")) { return R.drawable.etc_mp3; }
		if (end.equals("mp4")) { return R.drawable.etc_mp4; }
		if (end.equals("pdf")) { return R.drawable.etc_pdf; }
		if (end.equals("php")) { return R.drawable.etc_php; }
		if (end.equals("png")) { return R.drawable.etc_png; }
		if (end.equals("ppt")) { return R.drawable.etc_ppt; }
		if (end.equals("pptx")) { return R.drawable.etc_pptx; }
		if (end.equals("rar")) { return R.drawable.etc_rar; }
		if (end.equals("smi")) { return R.drawable.etc_smi; }
		if (end.equals("swf")) { return R.drawable.etc_swf; }
		if (end.equals("txt")) { return R.drawable.etc_txt; }
		if (end.equals("wav")) { return R.drawable.etc_wav; }
		if (end.equals("wmv")) { return R.drawable.etc_wmv; }
		if (end.equals("xls")) { return R.drawable.etc_xls; }
		if (end.equals("xlsx")) { return R.drawable.etc_xlsx; }
		if (end.equals("zip")) { return R.drawable.etc_zip; }
		return R.drawable.etc_default;
	}

}
