package com.Miraria.GlobalGroupware.utils;

/**
 * Base64 (RFC 2045 alphabet) encoder/decoder.
 * <p>
 * Static helpers {@link #encodeBase64(byte[])} / {@link #decodeBase64(byte[])}
 * work on whole arrays. An instance works on a stream in pieces (used by
 * {@link Base64OutputStream}): feed bytes with {@link #encode(byte[], int, int)}
 * or {@link #decode(byte[], int, int)}, pass a negative length to mark the end
 * of input, and take the produced bytes with {@link #avail()} and
 * {@link #readResults(byte[], int, int)}.
 */
public class Base64 {

	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();

	private static final byte PAD = '=';

	private static final byte[] CRLF = { '\r', '\n' };

	private static final int[] VALUES = new int[128];

	static {
		for (int i = 0; i < VALUES.length; i++) {
			VALUES[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length; i++) {
			VALUES[ALPHABET[i]] = i;
		}
		// URL-safe variants are read too.
		VALUES['-'] = 62;
		VALUES['_'] = 63;
	}

	/** Characters per output line when encoding; 0 means one single line. */
	private final int lineLength;

	private final byte[] lineSeparator;

	/** Produced bytes not read yet: buffer[readPos..writePos). */
	private byte[] buffer = new byte[64];
	private int readPos;
	private int writePos;

	/** Bits carried between calls and how many input units they hold. */
	private int carry;
	private int carryCount;

	/** Characters written on the current output line. */
	private int lineChars;

	/** Set once the end of input (or a pad character while decoding) is seen. */
	private boolean eof;

	public Base64() {
		this(0, CRLF);
	}

	/**
	 * @param lineLength
	 *            characters per encoded line (rounded down to a multiple of 4);
	 *            0 or less for no line breaks
	 * @param lineSeparator
	 *            bytes put after each encoded line
	 */
	public Base64(int lineLength, byte[] lineSeparator) {
		this.lineLength = lineLength > 0 ? (lineLength / 4) * 4 : 0;
		this.lineSeparator = lineSeparator == null ? CRLF : lineSeparator.clone();
	}

	public static byte[] encodeBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		Base64 b = new Base64();
		b.encode(data, 0, data.length);
		b.encode(data, 0, -1);
		return b.drain();
	}

	public static byte[] decodeBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		Base64 b = new Base64();
		b.decode(data, 0, data.length);
		b.decode(data, 0, -1);
		return b.drain();
	}

	private byte[] drain() {
		byte[] out = new byte[avail()];
		readResults(out, 0, out.length);
		return out;
	}

	private void put(byte b) {
		if (writePos == buffer.length) {
			if (readPos > 0) {
				System.arraycopy(buffer, readPos, buffer, 0, writePos - readPos);
				writePos -= readPos;
				readPos = 0;
			}
			if (writePos == buffer.length) {
				byte[] bigger = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, bigger, 0, writePos);
				buffer = bigger;
			}
		}
		buffer[writePos++] = b;
	}

	private void putEncoded(byte b) {
		put(b);
		lineChars++;
		if (lineLength > 0 && lineChars == lineLength) {
			for (byte s : lineSeparator) {
				put(s);
			}
			lineChars = 0;
		}
	}

	/**
	 * Encodes len bytes of in from off. A negative len ends the input: the
	 * remaining bits are written with padding.
	 */
	public void encode(byte[] in, int off, int len) {
		if (eof) {
			return;
		}
		if (len < 0) {
			eof = true;
			if (carryCount == 1) {
				putEncoded(ALPHABET[(carry >> 2) & 0x3f]);
				putEncoded(ALPHABET[(carry << 4) & 0x3f]);
				putEncoded(PAD);
				putEncoded(PAD);
			} else if (carryCount == 2) {
				putEncoded(ALPHABET[(carry >> 10) & 0x3f]);
				putEncoded(ALPHABET[(carry >> 4) & 0x3f]);
				putEncoded(ALPHABET[(carry << 2) & 0x3f]);
				putEncoded(PAD);
			}
			carryCount = 0;
			if (lineLength > 0 && lineChars > 0) {
				for (byte s : lineSeparator) {
					put(s);
				}
				lineChars = 0;
			}
			return;
		}
		for (int i = off; i < off + len; i++) {
			carry = (carry << 8) | (in[i] & 0xff);
			carryCount++;
			if (carryCount == 3) {
				putEncoded(ALPHABET[(carry >> 18) & 0x3f]);
				putEncoded(ALPHABET[(carry >> 12) & 0x3f]);
				putEncoded(ALPHABET[(carry >> 6) & 0x3f]);
				putEncoded(ALPHABET[carry & 0x3f]);
				carry = 0;
				carryCount = 0;
			}
		}
	}

	/**
	 * Decodes len bytes of in from off; characters outside the alphabet (line
	 * breaks, spaces) are skipped and a pad character ends the data. A negative
	 * len ends the input.
	 */
	public void decode(byte[] in, int off, int len) {
		if (eof) {
			return;
		}
		if (len < 0) {
			finishDecode();
			return;
		}
		for (int i = off; i < off + len; i++) {
			byte c = in[i];
			if (c == PAD) {
				finishDecode();
				return;
			}
			int v = c >= 0 && c < VALUES.length ? VALUES[c] : -1;
			if (v < 0) {
				continue;
			}
			carry = (carry << 6) | v;
			carryCount++;
			if (carryCount == 4) {
				put((byte) (carry >> 16));
				put((byte) (carry >> 8));
				put((byte) carry);
				carry = 0;
				carryCount = 0;
			}
		}
	}

	private void finishDecode() {
		eof = true;
		if (carryCount == 2) {
			put((byte) (carry >> 4));
		} else if (carryCount == 3) {
			put((byte) (carry >> 10));
			put((byte) (carry >> 2));
		}
		carryCount = 0;
	}

	/** Number of produced bytes waiting to be read. */
	public int avail() {
		return writePos - readPos;
	}

	/**
	 * Copies up to len produced bytes into b at off.
	 *
	 * @return the number of bytes copied
	 */
	public int readResults(byte[] b, int off, int len) {
		int n = Math.min(avail(), len);
		System.arraycopy(buffer, readPos, b, off, n);
		readPos += n;
		if (readPos == writePos) {
			readPos = 0;
			writePos = 0;
		}
		return n;
	}
}
