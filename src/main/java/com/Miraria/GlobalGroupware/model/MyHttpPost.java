/*
 * An Apache HttpClient POST request for a URL, additionally marked Serializable with a fixed
 * version id.
 */
package com.Miraria.GlobalGroupware.model;

import java.io.Serializable;

import org.apache.http.client.methods.HttpPost;

public class MyHttpPost extends HttpPost implements Serializable {
	private static final long serialVersionUID = 1L;

	public MyHttpPost(String url) {
		super(url);
	}
}
