package com.garteno.lib.httpclient;

import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * An upload that can be stopped. HttpUploader posts the body parts as one multipart request and
 * reports through the listener.
 */
public interface IUploader {

	public void abort();

	public void uploadFileNameWithUrl(String urlPath, Map<String, String> header, Map<String, ContentBody> body, HttpUploadListener listener);
}
