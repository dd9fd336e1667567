/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging), which needs Google's
 * device services (not here). Written from its caller (GroupwareNativeFCMListenerService): the
 * sender ("from") and the data pairs of one push, read from the extras of the intent that carried
 * it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final String from;
	private final Map<String, String> data = new HashMap<String, String>();

	public RemoteMessage(Bundle extras) {
		String sender = null;
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				if ("from".equals(key)) {
					sender = value == null ? null : value.toString();
				} else if (value instanceof String) {
					data.put(key, (String) value);
				}
			}
		}
		this.from = sender;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}
}
