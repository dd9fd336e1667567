/*
 * Reads a stream to its end one byte at a time and returns the bytes as a string in the platform
 * default charset.
 */
package talmelio.globalgroupware.com.vn.hp.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

import talmelio.globalgroupware.com.vn.hp.log.Log;

public class HTTPUtils {

	public static String stringFromInputStream(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			DataInputStream di = new DataInputStream(is);
			try {
				// EOFException is how the loop ends; the caller still owns the stream and closes
				// it.
				while (true)
					bos.write(di.readByte());
			} catch (EOFException e) {
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return bos.toString();
	}

}
