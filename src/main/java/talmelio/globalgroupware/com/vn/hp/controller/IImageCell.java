/*
 * Describes a cell that ImageDownloader fills: its image view, its loading indicator and the
 * source of its bitmap.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

public interface IImageCell {
	public ImageView getImageView();
	public ProgressBar getLoadingView();
	public Bitmap getBitmapData(IImageCell cell, Object data);
}
