/*
 * Wraps android.util.Log so every message carries one fixed app tag, and all output is dropped
 * when DEBUG is false. longInfo splits long text into fixed-size chunks, and showPostData reads a
 * request body into memory to log it.
 */
package quang.groupwarewidget.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.http.client.methods.HttpPost;

public class Log {
	public static final String LOGTAG = "WIDGET_GROUPWARE_PHONE";
	public static final boolean DEBUG = true;

	public static void v(String msg) {
		if (DEBUG)
			android.util.Log.v(LOGTAG, msg);
	}

	public static void v(String tag, String msg) {
		// The given tag is appended to LOGTAG rather than replacing it, so "X" logs under
		// "WIDGET_GROUPWARE_PHONE X".
		if (DEBUG)
			android.util.Log.v(LOGTAG + " " + tag, msg);
	}

	public static void e(String msg) {
		if (DEBUG)
			android.util.Log.e(LOGTAG, msg);
	}

	public static void d(String msg) {
		if (DEBUG)
			android.util.Log.d(LOGTAG, msg);
	}

	/** Logs a long message in chunks of 4000 characters. */
	public static void longInfo(String str) {
		if (DEBUG) {
			// A 9000-character string logs characters 0–3999, then 4000–7999, then the last 1000;
			// the final chunk goes through v(LOGTAG, str), so its tag holds LOGTAG twice.
			if (str.length() > 4000) {
				v(str.substring(0, 4000));
				longInfo(str.substring(4000));
			} else
				v(LOGTAG, str);
		}
	}

	/** Logs the body of a POST request. */
	public static void showPostData(String LOG_TAG, HttpPost post) {
		if (post.getEntity() == null)
			return;

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataInputStream dataInputStream = new DataInputStream(post
					.getEntity().getContent());

			int bStream;
			byte[] bBuffer = new byte[1024];

			// Copies the body in 1 KB blocks until read returns -1 at end of stream.
			while ((bStream = dataInputStream.read(bBuffer)) != -1)
				out.write(bBuffer, 0, bStream);

			// toString decodes the bytes with the platform default charset.
			v(LOG_TAG, out.toString());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
