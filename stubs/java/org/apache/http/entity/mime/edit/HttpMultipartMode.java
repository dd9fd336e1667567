/*
 * Stand-in for the project's changed copy of httpmime (package org.apache.http.entity.mime.edit),
 * which no Maven registry serves. Written from its callers (core.http.HttpUploadFileManager,
 * UploadFileManager); the multipart work itself is done by httpmime 4.5.14
 * (org.apache.http.entity.mime), whose mode of the same name each constant maps to.
 */
package org.apache.http.entity.mime.edit;

public enum HttpMultipartMode {
	BROWSER_COMPATIBLE;

	org.apache.http.entity.mime.HttpMultipartMode toHttpMime() {
		return org.apache.http.entity.mime.HttpMultipartMode.valueOf(name());
	}
}
