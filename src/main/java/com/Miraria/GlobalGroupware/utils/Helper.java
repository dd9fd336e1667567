package com.Miraria.GlobalGroupware.utils;

import com.Miraria.GlobalGroupware.Log;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Shared helpers: tree rows, day bounds, ids, logging of posts.
 */
public class Helper {

	private static final String TAG = "Helper";

	private static final Random RANDOM = new Random();

	/**
	 * Inserts the children right after the row at position (expanding a tree
	 * row in a flat list).
	 */
	public static <T> void addTail(List<? extends T> children, int position, List<T> items) {
		if (children == null || items == null) {
			return;
		}
		items.addAll(Math.min(position + 1, items.size()), children);
	}

	/**
	 * Removes the count rows right after the row at position (collapsing a tree
	 * row in a flat list).
	 */
	public static <T> void removeSub(int count, int position, List<T> items) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < count && position + 1 < items.size(); i++) {
			items.remove(position + 1);
		}
	}

	/**
	 * Moves the calendar to the start of its day (00:00:00.000) or, with
	 * endOfDay, to its end (23:59:59.999).
	 */
	public static void resetTime(Calendar calendar, boolean endOfDay) {
		if (endOfDay) {
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
	}

	private static UUID lastUuid;

	/** A new random id (used as upload id); getUuid gives it back. */
	public static synchronized UUID generateUUID() {
		lastUuid = UUID.randomUUID();
		return lastUuid;
	}

	/** The id generateUUID made last (the upload id a save names), or a new one if none was made. */
	public static synchronized UUID getUuid() {
		return lastUuid != null ? lastUuid : generateUUID();
	}

	/** Random int from min to max, both included. */
	public static int randInt(int min, int max) {
		return RANDOM.nextInt((max - min) + 1) + min;
	}

	/** The items joined with ",". */
	public static String getStringFromList(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String s : list) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/** Logs the URL and body of a post. */
	public static void showPostData(HttpPost post) {
		if (post == null) {
			return;
		}
		Log.v(TAG, "POST " + post.getURI());
		HttpEntity entity = post.getEntity();
		if (entity == null || !entity.isRepeatable()) {
			return;
		}
		try {
			Log.v(TAG, EntityUtils.toString(entity));
		} catch (IOException e) {
			Log.e(TAG, "showPostData " + e.getMessage());
		}
	}
}
