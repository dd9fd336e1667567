/*
 * Maps a file name to a category test or a drawable icon by its extension, taken as the lowercased
 * text after the last dot.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import talmelio.globalgroupware.com.vn.hp.R;

public class ExtMapping {

	/**
	 * Case-insensitive, so "Photo.PNG" gives "png" and returns true; a name with no dot is
	 * compared whole, so a bare "png" also matches.
	 */
	public static boolean isGraphics(String name) {
		String extension = name.substring(name.lastIndexOf(".") + 1,
				name.length()).toLowerCase();
		return (extension.equals("bmp") || extension.equals("gif")
				|| extension.equals("jpg") || extension.equals("png") || extension
					.equals("jpeg"));
	}

	public static boolean isNote(String name) {
		String extension = name.substring(name.lastIndexOf(".") + 1,
				name.length()).toLowerCase();

		return false;
	}

	public static boolean isTextNote(String name) {
		String extension = name.substring(name.lastIndexOf(".") + 1,
				name.length()).toLowerCase();
		return false;
	}

	/**
	 * Returns the first matching icon and falls back to etc_default for anything unlisted, for
	 * example "jpeg", which isGraphics accepts but which has no entry here.
	 */
	public static int getResourceExt(String name) {
		// A null name throws NullPointerException, and a name ending in a dot yields an empty
		// extension, which gets the default icon.
		String extension = name.substring(name.lastIndexOf(".") + 1,
				name.length()).toLowerCase();

		if (extension.equals("asp"))
			return R.drawable.etc_asp;

		if (extension.equals("avi"))
			return R.drawable.etc_avi;

		if (extension.equals("bmp"))
			return R.drawable.etc_bmp;

		if (extension.equals("chm"))
			return R.drawable.etc_chm;

		if (extension.equals("cloud"))
			return R.drawable.etc_cloud;

		if (extension.equals("css"))
			return R.drawable.etc_css;

		if (extension.equals("csv"))
			return R.drawable.etc_csv;

		if (extension.equals("doc"))
			return R.drawable.etc_doc;

		if (extension.equals("docx"))
			return R.drawable.etc_docx;

		if (extension.equals("exe"))
			return R.drawable.etc_exe;

		if (extension.equals("gif"))
			return R.drawable.etc_gif;

		if (extension.equals("gz"))
			return R.drawable.etc_gz;

		if (extension.equals("html"))
			return R.drawable.etc_html;

		if (extension.equals("hwp"))
			return R.drawable.etc_hwp;

		if (extension.equals("java"))
			return R.drawable.etc_java;

		if (extension.equals("jpg"))
			return R.drawable.etc_jpg;

		if (extension.equals("js"))
			return R.drawable.etc_js;

		if (extension.equals("jsp"))
			return R.drawable.etc_jsp;

		if (extension.equals("mp3"))
			return R.drawable.etc_mp3;

		if (extension.equals("mp4"))
			return R.drawable.etc_mp4;

		if (extension.equals("pdf"))
			return R.drawable.etc_pdf;

		if (extension.equals("php"))
			return R.drawable.etc_php;

		if (extension.equals("png"))
			return R.drawable.etc_png;

		if (extension.equals("ppt"))
			return R.drawable.etc_ppt;

		if (extension.equals("pptx"))
			return R.drawable.etc_pptx;

		if (extension.equals("rar"))
			return R.drawable.etc_rar;

		if (extension.equals("smi"))
			return R.drawable.etc_smi;

		if (extension.equals("swf"))
			return R.drawable.etc_swf;

		if (extension.equals("txt"))
			return R.drawable.etc_txt;

		if (extension.equals("wav"))
			return R.drawable.etc_wav;

		if (extension.equals("wmv"))
			return R.drawable.etc_wmv;

		if (extension.equals("xls"))
			return R.drawable.etc_xls;

		if (extension.equals("xlsx"))
			return R.drawable.etc_xlsx;

		if (extension.equals("zip"))
			return R.drawable.etc_zip;

		return R.drawable.etc_default;
	}
}
