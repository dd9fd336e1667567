/*
 * Wraps android.util.Log under the fixed tag NOTE: verbose calls log only while DEBUG is true,
 * error calls always log, and showPostData dumps an HTTP POST body as verbose text.
 */
package com.Miraria.android.painting;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.http.client.methods.HttpPost;

/**
 * Log helper.
 *
 */
public class Log {

	/**
	 * When false, both v methods log nothing; e ignores it.
	 */
	public static final boolean DEBUG = true;
	public static final String LOGTAG = "NOTE";
	/**
	 * info log
	 */
	public static void v(final String msg) {
		if(DEBUG) android.util.Log.v(LOGTAG, msg);
	}
	
	/**
	 * info log with message.
	 */
	public static void v(final String title, final String msg) {
		// The title is appended to the tag, so v("net", "ok") logs "ok" under tag "NOTE net".
		if(DEBUG) android.util.Log.v(LOGTAG + ' ' + title, msg);
	}
	
	/**
	 * error log.
	 */
	public static void e(String msg) {
		android.util.Log.e(LOGTAG, msg);
	}
	
	public static void showPostData(String title, HttpPost post) {
		if(post.getEntity() == null) {
			return;
		}
		try {
			// Reads the whole entity into memory in 1 KB chunks, then turns it into a string using
			// the platform default charset.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataInputStream in = new DataInputStream(post.getEntity().getContent());
			byte[] buf = new byte[1024];
			int res;
			while((res = in.read(buf)) != -1) {
				bos.write(buf, 0, res);
			}
			Log.v(title, bos.toString());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
