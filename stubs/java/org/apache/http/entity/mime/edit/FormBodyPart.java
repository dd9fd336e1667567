/*
 * Stand-in for the project's changed copy of httpmime's FormBodyPart
 * (org.apache.http.entity.mime.edit), which no Maven registry serves. Written from its callers
 * (core.http.HttpUploadFileManager, edit.MultipartEntity). httpmime 4.5.14's FormBodyPart builds
 * the part headers; when the body is this package's FileBody with extra parameters, each one is
 * appended to the Content-Disposition as name="value".
 */
package org.apache.http.entity.mime.edit;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MinimalField;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.edit.content.FileBody;

@SuppressWarnings("deprecation")
public class FormBodyPart extends org.apache.http.entity.mime.FormBodyPart {

	public FormBodyPart(String name, ContentBody body) {
		super(name, body);
		if (body instanceof FileBody) {
			List<NameValuePair> extra = ((FileBody) body).getExtraParams();
			MinimalField disposition = getHeader().getField(MIME.CONTENT_DISPOSITION);
			if (extra != null && !extra.isEmpty() && disposition != null) {
				StringBuilder value = new StringBuilder(disposition.getBody());
				for (NameValuePair pair : extra) {
					value.append("; ").append(pair.getName()).append("=\"")
							.append(pair.getValue()).append('"');
				}
				getHeader().setField(new MinimalField(MIME.CONTENT_DISPOSITION, value.toString()));
			}
		}
	}
}
