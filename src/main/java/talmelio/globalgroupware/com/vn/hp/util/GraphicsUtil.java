/*
 * Bitmap helpers for density conversion, Base64 round-trips through PNG, and two-pass decoding.
 * The two-pass decoding reads an image's bounds, picks a sample size, decodes, then scales the
 * result to a target size. The four decode helpers catch their failures and return null.
 */
package talmelio.globalgroupware.com.vn.hp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GraphicsUtil {

	public static int dpToPixel(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 5dp at density 1.5 is 7.5, which
		// becomes 8.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * The result is the decoded image re-encoded as PNG bytes, not a Bitmap. Invalid Base64 or
	 * undecodable data leads to the null at the end.
	 */
	public static byte[] createBitmapFromBase64(String str) {
		try {
			byte[] rawData = Base64.decode(str, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0,
					rawData.length);
			ByteArrayOutputStream baos = null;
			byte[] retDatas = null;
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				retDatas = baos.toByteArray();
			} finally {
				if (baos != null) {
					baos.close();
				}
			}

			return retDatas;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String createBase64FromFile(File file) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;

			// Decodes at full size; Base64.DEFAULT output includes line breaks.
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] imageData = stream.toByteArray();
				return Base64.encodeToString(imageData, Base64.DEFAULT);
			} else {
				return null;
			}
		} catch (Exception ex) {
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap getBitmap(String path, int w, int h) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, w, h);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(path, options);

			// The decoder rounds inSampleSize down to a power of two, so the bitmap can still be
			// wider than w. For 3000x2000 with w 1000, the sample is 3, decoded as 2 to 1500x1000,
			// then scaled to 1000x666. The h argument only reaches calculateInSampleSize.
			if (bitmap.getWidth() > w) {
				return Bitmap.createScaledBitmap(bitmap, w,
						bitmap.getHeight() * w / bitmap.getWidth(), false);
			} else {
				return bitmap;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Both the check and the ratio use width. Example: 4000x3000 with 1000x750 gives
	 * round(4000/1000) = 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		int inSampleSize = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		if (width > reqWidth) {
			// Rounding can keep the sample at 1: 1400/1000 rounds to 1, which leaves the width
			// above reqWidth for the caller to scale.
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		return inSampleSize;
	}

	public static Bitmap getThumbnail(File file, int width, int height) {
		try {
			InputStream input = new FileInputStream(file);
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
			try {
				onlyBoundsOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(input, null, onlyBoundsOptions);// Read just bounds
			} finally {
				input.close();
			}
			int originalWidth = onlyBoundsOptions.outWidth;
			int originalHeight = onlyBoundsOptions.outHeight;
			// Read again with some sample factor
			InputStream input2 = new FileInputStream(file);
			try {
				BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
				// These are integer ratios of the original to the target. A target larger than the
				// image gives 0, which the decoder treats as 1. A width or height of 0 divides by
				// zero and ends in the second catch.
				resizeOptions.inSampleSize = Math.max(originalWidth / width, originalHeight / height);

				Bitmap bitmap = BitmapFactory.decodeStream(input2, null, resizeOptions);

				float[] v = new float[9];
				Matrix m = new Matrix();
				// CENTER fit scales by the smaller ratio so the whole image fits. 6400x4800 into
				// 300x300 gives sample 21, decoded as 16 to 400x300; the scale is 0.75 and the
				// result is 300x225.
				m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width,
						height), Matrix.ScaleToFit.CENTER);

				m.getValues(v);

				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * v[Matrix.MSCALE_X]),
						(int) (bitmap.getHeight() * v[Matrix.MSCALE_Y]), true);
				return newBitmap;
			} finally {
				input2.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} catch (Exception ex2) {
			return null;
		}
	}

}
