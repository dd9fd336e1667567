/*
 * Decodes a bitmap from a resource or a file so it is no wider than a requested width. Both
 * getBitmap overloads first do a bounds-only decode and derive a sample size from it with
 * calculateInSampleSize. They then decode the pixels and, if the result is still too wide, scale
 * it down to reqWidth while keeping the aspect ratio. Any exception is printed and null is
 * returned.
 */
package com.Miraria.android.painting.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	/**
	 * The width decides whether to subsample, but the factor comes from the height ratio. For
	 * example, 2000x1500 against 800x600 gives round(1500/600) = round(2.5) = 3, and an image that
	 * fits the width gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (width > maxWidth) {
	        // Calculate ratio of height to requested height
	        final int heightRatio = Math.round((float) height / (float)maxHeight);
	        inSampleSize = heightRatio;
	    }
	    return inSampleSize;
	}
	
	public static Bitmap getBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated; calculateInSampleSize reads those fields.
			BitmapFactory.decodeResource(res, resId, options);
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeResource(res, resId, options);
			
			// resize
			if (bmp.getWidth() > reqWidth) {
				// Only the width is enforced, and the height follows the aspect ratio: 1000x750
				// with reqWidth 800 gives a height of 750*800/1000 = 600. Multiplying before
				// dividing keeps integer precision.
				bmp = Bitmap.createScaledBitmap(bmp, reqWidth, bmp.getHeight() * reqWidth / bmp.getWidth(), false);
			}
			
			return bmp;
		} catch (Exception e) {
			// A failed decode returns null, so bmp.getWidth throws and the method ends here with
			// null.
			e.printStackTrace();
		}
		return null;
	}
	
	public static Bitmap getBitmap(String pathName, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, options);
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeFile(pathName, options);
			
			// resize
			if (bmp.getWidth() > reqWidth) {
				bmp = Bitmap.createScaledBitmap(bmp, reqWidth, bmp.getHeight() * reqWidth / bmp.getWidth(), false);
			}
			
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
