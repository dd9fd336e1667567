package com.Miraria.GlobalGroupware.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.Miraria.GlobalGroupware.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers.
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/**
	 * Turns a camera JPEG upright: when its EXIF orientation says it is rotated,
	 * the pixels are rotated and written back to the same file, and the
	 * orientation tag is set to normal.
	 */
	public static void rotateImage(String path) {
		if (path == null) {
			return;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return;
			}
			Bitmap source = BitmapFactory.decodeFile(path);
			if (source == null) {
				return;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
			FileOutputStream out = new FileOutputStream(path);
			try {
				rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			if (rotated != source) {
				source.recycle();
			}
			rotated.recycle();
			ExifInterface written = new ExifInterface(path);
			written.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
			written.saveAttributes();
		} catch (IOException e) {
			Log.e(TAG, "rotateImage " + e.getMessage());
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "rotateImage out of memory");
		}
	}
}
