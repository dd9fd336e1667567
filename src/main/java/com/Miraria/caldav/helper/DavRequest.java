package com.Miraria.caldav.helper;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * An HTTP request with any WebDAV method name (PROPFIND, REPORT, PUT, DELETE ...) and an
 * optional body, for the path given (resolved against the target host).
 */
public class DavRequest extends HttpEntityEnclosingRequestBase {
	private final String method;

	public DavRequest(String method, String path) {
		this.method = method;
		setURI(URI.create(path));
	}

	@Override
	public String getMethod() {
		return method;
	}
}
