package com.Miraria.GlobalGroupware.mail.models;

/**
 * Reply of act=signature: data holds the user's signature (HTML with mode1=html).
 */
public class SignatureResponse {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
