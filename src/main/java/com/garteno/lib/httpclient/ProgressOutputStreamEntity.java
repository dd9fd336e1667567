package com.garteno.lib.httpclient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a downloaded entity: writeTo copies its content to the stream and tells the listener the
 * total size at the start, the bytes copied so far, and the file once everything is written.
 */
public class ProgressOutputStreamEntity extends HttpEntityWrapper {

	private final String url;
	private final File file;
	private final HttpDownloadListener listener;

	public ProgressOutputStreamEntity(HttpEntity entity, String url, File file, HttpDownloadListener listener) {
		super(entity);
		this.url = url;
		this.file = file;
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (listener != null) {
			listener.download_start(url, file, getContentLength());
		}
		InputStream in = getContent();
		try {
			byte[] buffer = new byte[4096];
			long count = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				outstream.write(buffer, 0, read);
				count += read;
				if (listener != null) {
					listener.download_progress(url, file, count);
				}
			}
			outstream.flush();
		} finally {
			in.close();
		}
		if (listener != null) {
			listener.download_completed(url, file.getName(), file);
		}
	}
}
