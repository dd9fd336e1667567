package com.Miraria.GlobalGroupware.core.http;

import java.lang.ref.WeakReference;

/**
 * A FilesLoader job: reads the cached file when content is null, otherwise writes content to it.
 * The delegate is held weakly so a closed screen is not kept alive by the queue.
 */
public class FileItem implements IRequestItem {

	private int id;
	private String fileName;
	private String content;
	private WeakReference<IHttpManagerDelegate> delegate = new WeakReference<IHttpManagerDelegate>(null);
	private Object extra;

	public FileItem(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public WeakReference<IHttpManagerDelegate> getDelegate() {
		return delegate;
	}

	public void setDelegate(IHttpManagerDelegate delegate) {
		this.delegate = new WeakReference<IHttpManagerDelegate>(delegate);
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	@Override
	public Object getExtraData() {
		return extra;
	}
}
