package com.garteno.lib.httpclient;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * A download that can be stopped. HttpDownloader writes the reply into the given file and reports
 * through the listener.
 */
public interface IDownloader {

	public void abort();

	public void downloadFileNameWithUrl(String urlPath, String method, Map<String, String> header, List<? extends NameValuePair> body, File filePath, HttpDownloadListener listener);

	public void downloadFileNameWithUrl(String urlPath, String method, Map<String, String> header, List<? extends NameValuePair> body, File filePath, boolean checkFileName, HttpDownloadListener listener);
}
