package com.Miraria.GlobalGroupware.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the src of &lt;img&gt; tags in server HTML absolute, so a WebView
 * loading the HTML without a base URL can fetch the images from the server.
 */
public class ImgSrcTagReplacer {

	private static final Pattern IMG_SRC = Pattern.compile("(<img\\b[^>]*?\\bsrc\\s*=\\s*)([\"']?)([^\"'\\s>]*)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * @param html
	 *            the HTML
	 * @param host
	 *            the server, "host[:port]" or a full "http(s)://host" address
	 * @return the HTML with relative image sources put under host
	 */
	public static String replaceMatches(String html, String host) {
		if (html == null || host == null || host.length() == 0) {
			return html;
		}
		String base = host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		Matcher m = IMG_SRC.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(3);
			String lower = src.toLowerCase();
			String newSrc = src;
			if (lower.startsWith("//")) {
				newSrc = base.substring(0, base.indexOf(':') + 1) + src;
			} else if (src.length() > 0 && !lower.matches("^[a-z][a-z0-9+.\\-]*:.*")) {
				newSrc = base + (src.startsWith("/") ? "" : "/") + src;
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + m.group(2) + newSrc));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
