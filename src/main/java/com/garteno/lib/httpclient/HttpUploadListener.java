/*
 * Callbacks through which an upload reports its start, progress, completion with the response
 * text, or an error.
 */
package com.garteno.lib.httpclient;

public interface HttpUploadListener {
	
	public void upload_start(IUploader downloader);
	
	public void upload_progress(IUploader downloader, long countSize);

	public void upload_completed(IUploader downloader, String result);

	public void upload_error(Throwable e);
}
