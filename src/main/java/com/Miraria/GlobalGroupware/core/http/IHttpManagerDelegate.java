/*
 * Receives each upload's response bytes on success, or its id on failure.
 */
package com.Miraria.GlobalGroupware.core.http;

public interface IHttpManagerDelegate {
	public void onHttpCompleted(int id, IRequestItem item, byte[] data);
	public void onHttpError(int id, IRequestItem item);
}
