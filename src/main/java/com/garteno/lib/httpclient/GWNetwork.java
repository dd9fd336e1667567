package com.garteno.lib.httpclient;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * Volley network over the given stack: performs each request, follows Volley's retry policy and
 * turns the reply into a NetworkResponse.
 */
public class GWNetwork extends BasicNetwork {

	public GWNetwork(HttpStack stack) {
		super(stack);
	}
}
