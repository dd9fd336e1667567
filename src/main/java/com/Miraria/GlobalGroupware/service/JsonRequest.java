package com.Miraria.GlobalGroupware.service;

/**
 * A request whose reply body is JSON, parsed with Gson into getResponseClass().
 */
public abstract class JsonRequest extends Request {

	public abstract Class<?> getResponseClass();
}
