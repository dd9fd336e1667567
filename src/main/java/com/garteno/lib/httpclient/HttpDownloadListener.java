/*
 * Callbacks through which a download reports its start, progress, completion or error, each tagged
 * with the request URL.
 */
package com.garteno.lib.httpclient;

import java.io.File;

public interface HttpDownloadListener {

	public void download_start(String urlPath, File file, long totalSize);
	
	public void download_progress(String urlPath, File file, long countSize); 
	
	public void download_completed(String urlPath, String localFileName, File filePath);
	
	public void download_error(String urlPath, File filePath, Throwable error);  
}
