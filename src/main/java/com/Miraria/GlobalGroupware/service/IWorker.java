package com.Miraria.GlobalGroupware.service;

/**
 * Runs one request on the calling thread and returns its parsed result (null on failure).
 */
public interface IWorker {

	public Object doWork(Request request);
}
