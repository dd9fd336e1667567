/*
 * Stand-in for the project's changed copy of httpmime's StringBody
 * (org.apache.http.entity.mime.edit.content), which no Maven registry serves. Written from its
 * caller (core.http.UploadFileManager); httpmime 4.5.14's StringBody does the work.
 */
package org.apache.http.entity.mime.edit.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}
}
