package quang.groupwarewidget.util;

public class StringUtil {

	/** Turns the HTML entities &lt; and &gt; of a mail address back into < and >. */
	public static String replaceGtandLt(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">");
	}
}
