package com.Miraria.GlobalGroupware.lazyloading;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloaded files on disk, one file a key, in the app's cache folder. The
 * file name is a digest of the key, keeping the key's extension when it has
 * one (so a viewer can tell the type).
 */
public class FileCache {

	private static final String DIR = "lazyloading";

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), DIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/** Where the file of this key is (or will be) kept. */
	public File getFile(String key) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new File(cacheDir, fileName(key));
	}

	/** True when a non-empty file is kept for the key. */
	public boolean hasFile(String key) {
		File f = getFile(key);
		return f.exists() && f.length() > 0;
	}

	public String getPath(String key) {
		return getFile(key).getAbsolutePath();
	}

	public void remove(String key) {
		File f = getFile(key);
		if (f.exists()) {
			f.delete();
		}
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}

	private static String fileName(String key) {
		String name;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			name = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			name = String.valueOf(key.hashCode());
		} catch (UnsupportedEncodingException e) {
			name = String.valueOf(key.hashCode());
		}
		String last = key;
		int q = last.indexOf('?');
		if (q >= 0) {
			last = last.substring(0, q);
		}
		last = last.substring(last.lastIndexOf('/') + 1);
		int dot = last.lastIndexOf('.');
		if (dot > 0 && last.length() - dot <= 6) {
			name += last.substring(dot);
		}
		return name;
	}
}
