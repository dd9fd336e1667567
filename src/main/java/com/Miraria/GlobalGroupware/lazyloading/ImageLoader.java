package com.Miraria.GlobalGroupware.lazyloading;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.Miraria.GlobalGroupware.core.http.HttpItem;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows server images (avatars, photos, signs) in ImageViews: the image of a
 * request is fetched once through {@link FileLoader} (kept on disk under the
 * request's extra data as key), decoded, kept in memory and set on the view.
 * Until it arrives the view shows the default image. When a recycled view is
 * bound to another request, the older result is dropped.
 */
public class ImageLoader {

	/** Longest side of a decoded image. */
	private static final int MAX_SIZE = 512;

	private static ImageLoader instance;

	private final FileLoader fileLoader;

	private final LruCache<String, Bitmap> memoryCache;

	private final Map<ImageView, ImageCallback> callbacks = Collections
			.synchronizedMap(new WeakHashMap<ImageView, ImageCallback>());

	private int defaultImgId = -1;

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new ImageLoader(app != null ? app : context);
		}
		return instance;
	}

	public ImageLoader(Context context) {
		fileLoader = FileLoader.getInstance(context);
		int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	/** Image shown while loading and when a request gives none (-1: none). */
	public void setDefaultImgId(int defaultImgId) {
		this.defaultImgId = defaultImgId;
	}

	/**
	 * Shows the image the request answers with in the view.
	 *
	 * @param defaultImg
	 *            image to show meanwhile; -1 for the one set by
	 *            {@link #setDefaultImgId(int)}
	 */
	public void DisplayImage(HttpItem item, ImageView imageView, int defaultImg) {
		if (item == null || imageView == null) {
			return;
		}
		if (item.getExtraData() == null) {
			item.setExtraData(item.getRequest().getURI().toString());
		}
		String key = item.getExtraData().toString();

		ImageCallback callback = callbacks.get(imageView);
		if (callback == null) {
			callback = new ImageCallback(imageView);
			callbacks.put(imageView, callback);
		}
		callback.key = key;
		callback.defaultImg = defaultImg != -1 ? defaultImg : defaultImgId;

		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		callback.showDefault();
		fileLoader.getFile(item, callback);
	}

	/** Forgets the image of this key, so the next display fetches it again. */
	public void clearImage(String key) {
		if (key == null) {
			return;
		}
		memoryCache.remove(key);
		fileLoader.clearImage(key);
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= MAX_SIZE || bounds.outHeight / (scale * 2) >= MAX_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Receives the file of one view's current request. */
	private class ImageCallback implements FileLoadedCallback {

		private final WeakReference<ImageView> imageViewRef;
		String key;
		int defaultImg = -1;

		ImageCallback(ImageView imageView) {
			this.imageViewRef = new WeakReference<ImageView>(imageView);
		}

		void showDefault() {
			ImageView imageView = imageViewRef.get();
			if (imageView == null) {
				return;
			}
			if (defaultImg != -1) {
				imageView.setImageResource(defaultImg);
			} else {
				imageView.setImageDrawable(null);
			}
		}

		@Override
		public void onFileLoaded(String loadedKey, String path) {
			Bitmap bitmap = path != null ? decode(path) : null;
			if (bitmap == null) {
				// Not an image (failed request): do not keep it.
				fileLoader.clearImage(loadedKey);
			} else {
				memoryCache.put(loadedKey, bitmap);
			}
			if (!loadedKey.equals(key)) {
				return;
			}
			ImageView imageView = imageViewRef.get();
			if (imageView == null) {
				return;
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				showDefault();
			}
		}

		@Override
		public void startToLoad() {
		}

		@Override
		public Activity getActivity() {
			ImageView imageView = imageViewRef.get();
			if (imageView == null) {
				return null;
			}
			Context c = imageView.getContext();
			while (c instanceof ContextWrapper) {
				if (c instanceof Activity) {
					return (Activity) c;
				}
				c = ((ContextWrapper) c).getBaseContext();
			}
			return null;
		}
	}
}
