package com.garteno.lib.httpclient;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that tells the listener when writing starts and how many bytes have been
 * written so far, so the upload's progress can be shown.
 */
public class ProgressMultipartEntity extends MultipartEntity {

	private final IUploader uploader;
	private final HttpUploadListener listener;

	public ProgressMultipartEntity(HttpMultipartMode mode, IUploader uploader, HttpUploadListener listener) {
		super(mode);
		this.uploader = uploader;
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		if (listener == null) {
			super.writeTo(outstream);
			return;
		}
		listener.upload_start(uploader);
		super.writeTo(new FilterOutputStream(outstream) {
			private long count;

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				count++;
				listener.upload_progress(uploader, count);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				count += len;
				listener.upload_progress(uploader, count);
			}
		});
	}
}
