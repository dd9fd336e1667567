/*
 * Wraps another stream and base64-encodes or base64-decodes everything written to it, depending on
 * doEncode. Each write passes its bytes to the Base64 codec and at once forwards any ready output
 * to the wrapped stream. close sends the end-of-input signal so the codec can release its final
 * bytes.
 */
package com.Miraria.GlobalGroupware.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {

	private final Base64 base64;
	private final boolean doEncode;
	/**
	 * A reusable one-byte buffer, so write(int) can go through the array path and close has an
	 * array to pass alongside a length of -1.
	 */
	private final byte[] singleByte = new byte[1];

	public Base64OutputStream(OutputStream out, boolean doEncode) {
		super(out);
		this.doEncode = doEncode;
		this.base64 = new Base64();
	}

	public Base64OutputStream(OutputStream out, boolean doEncode,
			int lineLength, byte[] lineSeparator) {
		super(out);
		this.doEncode = doEncode;
		this.base64 = new Base64(lineLength, lineSeparator);
	}

	public Base64OutputStream(OutputStream out) {
		this(out, true);
	}

	@Override
	public void write(int ch) throws IOException {
		singleByte[0] = (byte) ch;
		write(singleByte, 0, 1);
	}

	/**
	 * off + len < 0 catches int overflow. For example, off 1 and len Integer.MAX_VALUE wraps to a
	 * negative sum.
	 */
	@Override
	public void write(byte[] buff, int off, int len) throws IOException {
		if (buff == null) {
			throw new NullPointerException();
		} else if (off < 0 || len < 0 || off + len < 0) {
			throw new IndexOutOfBoundsException();
		} else if (off > buff.length || off + len > buff.length) {
			throw new IndexOutOfBoundsException();
		}

		if (len > 0) {
			if (doEncode) {
				base64.encode(buff, off, len);
			} else {
				base64.decode(buff, off, len);
			}

			// Passing false forwards the codec output without flushing the wrapped stream on every
			// write.
			flush(false);
		}
	}
	
	/**
	 * Copies only the bytes the codec reports as available, then flushes the wrapped stream only
	 * when propagate is true.
	 */
	private void flush(boolean propagate) throws IOException {
	    final int avail = base64.avail();
	    if (avail > 0) {
		final byte[] buf = new byte[avail];
		final int c = base64.readResults(buf, 0, avail);
		if (c > 0) {
		    out.write(buf, 0, c);
		}
	    }
	    if (propagate) {
		out.flush();
	    }
	}

	@Override
	public void flush() throws IOException {
		flush(true);
	}

	/**
	 * Signals end of input to the codec and writes the remaining output.
	 * The underlying stream is not closed.
	 */
	@Override
	public void close() throws IOException {
		if (doEncode) {
			base64.encode(singleByte, 0, -1);
		} else {
			base64.decode(singleByte, 0, -1);
		}

		// Forwards the final bytes and flushes the wrapped stream.
		flush();
	}
}
