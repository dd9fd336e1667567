package com.Miraria.GlobalGroupware.lazyloading;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper of the loaders.
 */
public class Utils {

	/** Copies the input to its end into the output; an error ends the copy and reaches the caller. */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int bufferSize = 8192;
		byte[] bytes = new byte[bufferSize];
		int count;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
		}
	}
}
