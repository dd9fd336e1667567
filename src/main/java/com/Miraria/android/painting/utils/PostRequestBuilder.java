/*
 * Creates an HttpPost to baseUrl with the pairs as a UTF-8 form body, logs it through
 * Log.showPostData and returns it. Null pairs leave the request without an entity, and an encoding
 * failure is printed and the request is returned without a body.
 */
package com.Miraria.android.painting.utils;

import com.Miraria.android.painting.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class PostRequestBuilder {
	public static HttpPost build(String baseUrl, List<? extends NameValuePair> nameValuePairs) {
		HttpPost request = new HttpPost(baseUrl);
		
		if (nameValuePairs != null) {
			try {
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		Log.showPostData(baseUrl, request);
		
		return request;
	}
}
