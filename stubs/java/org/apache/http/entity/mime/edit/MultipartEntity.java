/*
 * Stand-in for the project's changed copy of httpmime's MultipartEntity
 * (org.apache.http.entity.mime.edit), which no Maven registry serves. Written from its callers
 * (core.http.HttpUploadFileManager, UploadFileManager); the encoding is done by httpmime 4.5.14's
 * MultipartEntity. Parts added by name go through this package's FormBodyPart so that a FileBody's
 * extra parameters reach the part's Content-Disposition.
 */
package org.apache.http.entity.mime.edit;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.ContentBody;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		super(mode.toHttpMime(), boundary, charset);
	}

	public MultipartEntity(HttpMultipartMode mode) {
		super(mode.toHttpMime());
	}

	@Override
	public void addPart(String name, ContentBody contentBody) {
		addPart(new FormBodyPart(name, contentBody));
	}
}
