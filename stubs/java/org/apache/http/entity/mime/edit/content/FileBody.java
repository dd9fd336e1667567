/*
 * Stand-in for the project's changed copy of httpmime's FileBody
 * (org.apache.http.entity.mime.edit.content), which no Maven registry serves. Written from its
 * callers (core.http.HttpUploadFileManager, UploadFileManager): httpmime 4.5.14's FileBody plus a
 * list of extra parameters that edit.FormBodyPart adds to the part's Content-Disposition.
 */
package org.apache.http.entity.mime.edit.content;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;

@SuppressWarnings("deprecation")
public class FileBody extends org.apache.http.entity.mime.content.FileBody {

	private List<NameValuePair> extraParams;

	public FileBody(File file) {
		super(file);
	}

	public FileBody(File file, String filename, String mimeType, String charset) {
		super(file, filename, mimeType, charset);
	}

	public void setExtraParams(List<NameValuePair> extraParams) {
		this.extraParams = extraParams;
	}

	public List<NameValuePair> getExtraParams() {
		return extraParams;
	}
}
