/*
 * DisplayImage records which contact each ImageView now wants. It then serves a cached bitmap at
 * once, or shows the default avatar and queues a PhotoLoader on a three-thread pool. The loader
 * reads the contact's photo stream, caches any decoded bitmap, and posts the result to the main
 * thread. Before loading and again before setting the image, it checks the view's latest requested
 * id, so a view rebound to another contact keeps the newer result.
 */
package com.Miraria.GlobalGroupware.contact.contactpicker.lazyload;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.Miraria.GlobalGroupware.R;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads device contact photos (ContactsContract thumbnails) into list rows off the UI thread.
 * Rows without a photo get the default avatar. Decoded photos are kept in a small memory cache.
 */
public class ImageLoader {

	/**
	 * Once the cache holds more than this many entries, the least recently used one is evicted.
	 */
	private static final int MAX_CACHE = 100;

	private final Context context;
	/**
	 * Access order (the constructor's third argument, true) makes get() refresh an entry, so
	 * removeEldestEntry drops the least recently used photo. The synchronized wrapper lets pool
	 * threads and the UI thread share the map.
	 */
	private final Map<Long, Bitmap> cache = Collections.synchronizedMap(
			new java.util.LinkedHashMap<Long, Bitmap>(16, 0.75f, true) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<Long, Bitmap> eldest) {
					return size() > MAX_CACHE;
				}
			});
	/** Latest contact id asked for each view; a recycled view drops the older result. */
	private final Map<ImageView, Long> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, Long>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so image updates run on the UI thread whichever pool thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int defaultImgId = R.drawable.default_avatar;

	public ImageLoader(Context context) {
		// The application context keeps the loader from holding an activity; the given context is
		// used when it has none.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	public void DisplayImage(long contactId, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// Recorded before the cache check, so a pending load of an older id for this view is
		// dropped.
		imageViews.put(imageView, contactId);
		Bitmap bitmap = cache.get(contactId);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder also clears a recycled view's previous photo until the load finishes.
		imageView.setImageResource(defaultImgId);
		executorService.submit(new PhotoLoader(contactId, imageView));
	}

	public void clearCache() {
		cache.clear();
	}

	private Bitmap loadPhoto(long contactId) {
		InputStream in = null;
		try {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			in = ContactsContract.Contacts.openContactPhotoInputStream(
					context.getContentResolver(), uri);
			// No photo for the contact: null, so the caller shows the default avatar.
			if (in == null) {
				return null;
			}
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	private boolean imageViewReused(ImageView imageView, long contactId) {
		Long current = imageViews.get(imageView);
		// current is unboxed to compare values; a view with no entry also counts as reused.
		return current == null || current != contactId;
	}

	private class PhotoLoader implements Runnable {
		private final long contactId;
		private final ImageView imageView;

		PhotoLoader(long contactId, ImageView imageView) {
			this.contactId = contactId;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (imageViewReused(imageView, contactId)) {
				return;
			}
			final Bitmap bitmap = loadPhoto(contactId);
			if (bitmap != null) {
				// Only decoded bitmaps are cached, so a contact without a photo is queried again
				// on its next display.
				cache.put(contactId, bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread, because the view may have been rebound while
					// the photo loaded.
					if (imageViewReused(imageView, contactId)) {
						return;
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(defaultImgId);
					}
				}
			});
		}
	}
}
