/*
 * Loads a bitmap for a cell in the background and shows it in the cell's ImageView, ignoring stale
 * results. When a load starts, the view gets a transparent DownloadedDrawable that holds a weak
 * reference to the running BitmapDownloaderTask. A later request for the same view finds that task
 * through the drawable and either keeps it, if the data is the same, or cancels it. The task gets
 * the bitmap from the cell's getBitmapData off the UI thread and sets it only if the view's
 * drawable still points at that task.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

public class ImageDownloader {

	public ImageDownloader() {
	}

	public void download(Object data, IImageCell cell) {
		forceDownload(data, cell);
	}

	private void forceDownload(Object url, IImageCell cell) {
		// Null data clears the image and starts no task; the loading view is left as it is.
		if (url == null) {
			cell.getImageView().setImageDrawable(null);
			return;
		}

		if (cancelPotentialDownload(url, cell)) {
			BitmapDownloaderTask task = new BitmapDownloaderTask(cell);
			DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
			cell.getImageView().setImageDrawable(downloadedDrawable);
			cell.getImageView().setMinimumHeight(156);
			task.execute(url);
		}
	}

	private static boolean cancelPotentialDownload(Object data, IImageCell cell) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(cell);

		if (bitmapDownloaderTask != null) {
			Object _dataTask = bitmapDownloaderTask.data;
			// A task records its data only once doInBackground runs, so a task still waiting to
			// run has null data and is cancelled even when it was asked for the same data.
			if ((_dataTask != null) && (_dataTask.equals(data))) {
				// The same data is already being loaded.
				return false;
			} else {
				// Cancel previous task
				bitmapDownloaderTask.cancel(true);
			}
		}
		// The previous load is done or the data being loaded is
		// different: we can proceed with the new load.
		return true;
	}

	/**
	 * Returns null when the cell is null, when the view no longer shows a DownloadedDrawable (for
	 * example after the bitmap was set), or when the weak reference has been cleared.
	 */
	private static BitmapDownloaderTask getBitmapDownloaderTask(IImageCell cell) {
		if (cell != null) {
			Drawable drawable = cell.getImageView().getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}

	private Bitmap downloadBitmap(IImageCell cell, Object data) {
		return cell.getBitmapData(cell, data);
	}

	static class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);
			bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
					bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}

	class BitmapDownloaderTask extends AsyncTask<Object, Void, Bitmap> {
		private Object data;
		private IImageCell cell;

		private final WeakReference<IImageCell> imageViewReference;

		public BitmapDownloaderTask(IImageCell cell) {
			this.cell = cell;
			imageViewReference = new WeakReference<IImageCell>(cell);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			// Recorded here so that cancelPotentialDownload can compare it with a new request.
			data = params[0];
			return downloadBitmap(cell, data);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				IImageCell cell = imageViewReference.get();
				BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(cell);
				// Change bitmap only if this process is still associated with it
				if (this == bitmapDownloaderTask) {
					// Setting the bitmap replaces the DownloadedDrawable, so later lookups on this
					// view find no task. If the cell has been collected, the lookup returns null
					// and this branch is skipped.
					cell.getImageView().setImageBitmap(bitmap);
					cell.getLoadingView().setVisibility(View.GONE);
				}
			}
		}
	}
}
