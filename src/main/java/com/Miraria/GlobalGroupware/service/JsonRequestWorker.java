package com.Miraria.GlobalGroupware.service;

import android.content.Context;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * Sends a JsonRequest with the session headers of RequestBuilder and parses the reply with Gson.
 * Returns null when the request fails or the reply is not the expected JSON.
 */
public class JsonRequestWorker implements IWorker {

	private static final String TAG = "JsonRequestWorker";

	private HttpClient client;
	private Context context;

	public JsonRequestWorker(HttpClient client, Context context) {
		this.client = client;
		this.context = context;
	}

	@Override
	public Object doWork(Request request) {
		JsonRequest jsonRequest = (JsonRequest) request;
		try {
			HttpRequestBase httpRequest;
			if (jsonRequest.getData() != null) {
				httpRequest = RequestBuilder.build(jsonRequest.getLink(), jsonRequest.getData(), context);
			} else {
				httpRequest = RequestBuilder.build(jsonRequest.getLink(), context);
			}
			HttpResponse response = client.execute(httpRequest);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.v(TAG, "response : " + body);
			return new Gson().fromJson(body, jsonRequest.getResponseClass());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
