/*
 * Contract through which fragments send HTTP requests and uploads to their host, with start,
 * finish and error callbacks and an interaction check.
 */
package com.Miraria.GlobalGroupware.base;

import com.Miraria.GlobalGroupware.core.http.HttpItem;

public interface ISendRequestable {

	public void sendRequest(HttpItem http, boolean gotoBack);

	public void uploadNote(HttpItem http, boolean gotoBack);
	
	public void uploadFile(HttpItem http, boolean gotoBack);

	public boolean canInteract();

	public void onRequestError(String err);

	public void onRequestFinish();

	public void onStartRequest();
}
