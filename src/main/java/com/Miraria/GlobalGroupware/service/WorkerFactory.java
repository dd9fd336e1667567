package com.Miraria.GlobalGroupware.service;

import android.content.Context;

import org.apache.http.client.HttpClient;

/**
 * Picks the worker for a request. JSON requests get a JsonRequestWorker.
 */
public class WorkerFactory {

	public IWorker getWorker(HttpClient client, Request request, Context context) {
		if (request instanceof JsonRequest) {
			return new JsonRequestWorker(client, context);
		}
		return null;
	}
}
