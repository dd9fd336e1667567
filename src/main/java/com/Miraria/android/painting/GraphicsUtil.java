package com.Miraria.android.painting;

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

/**
 * Graphics Utils.
 *
 */
public class GraphicsUtil {

	/**
	 * convert dp to pixel.
	 * @param context context to get resource.
	 * @param dp pixel from dp.
	 * @return pixel number.
	 */
	public static int dpToPixel(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * decode a base64 image and re-encode it as PNG bytes.
	 * @return PNG bytes, null on failure.
	 */
	public static byte[] createBitmapFromBase64(String base64) {
		byte[] data = null;
		try {			
			data = Base64.decode(base64, Base64.DEFAULT);
			// Undecodable data gives a null bitmap, and compress then throws. That lands in the
			// outer catch, so the method returns null.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			ByteArrayOutputStream dataStream = null; 
			try {
				dataStream = new ByteArrayOutputStream();		
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, dataStream);
				data = dataStream.toByteArray();	
			} finally {
				if(dataStream != null) {
					dataStream.close();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			data=null;
		}
		return data;
	}
	/**
	 * create base64 data from file.
	 */
	public static String createBase64FromFile(File upBinFile) {
		String base64=null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(upBinFile);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Decodes at full size and re-encodes as PNG, so the base64 is of the PNG, not of the
			// file's own bytes. An unreadable file yields null.
			option.inSampleSize = 1;
			Bitmap bitmapImage = BitmapFactory.decodeStream(inputStream, null, option);
			if(bitmapImage !=null ) {
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, dataStream);
				byte bytes[] = dataStream.toByteArray();
				base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
			}
		} catch(Exception e) {
			base64 = null;
		} finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return base64;
	}
	
	/**
	 * create bitmap from picture.
	 * @param pictureFile picture file.
	 * @param dstWidth result destination width.
	 * @param dstHeight result destination height.
	 * @return small bitmap result. null when create bimap not good.
	 */
	public static Bitmap getThumbnail(File pictureFile, int dstWidth, int dstHeight) {
		Bitmap result = null;
		try {
			InputStream is = new FileInputStream(pictureFile);
			//read dimension.
			BitmapFactory.Options dbo = new BitmapFactory.Options();
			try {
				dbo.inJustDecodeBounds = true;
				// Bounds-only pass allocates no pixels and consumes the stream, so the file is
				// opened again below.
				BitmapFactory.decodeStream(is, null, dbo);
			} finally {
				is.close();
			}
			int itemWidth = dbo.outWidth;
			int itemHeight = dbo.outHeight;
	
			// Sample size from the larger of the width and height ratios.
			is = new FileInputStream(pictureFile);
			try {
				dbo = new BitmapFactory.Options();
				// For a 4000x3000 source and a 400x400 target the sample size is max(10, 7) = 10.
				// A zero target size throws and yields null.
				dbo.inSampleSize = Math.max(itemWidth / dstWidth, itemHeight / dstHeight);
				Bitmap unscaledThumbnail = BitmapFactory.decodeStream(is, null, dbo);// thumbnail
				float[] values = new float[9];
				Matrix m = new Matrix();
				// CENTER keeps the aspect ratio; values[0] and values[4] are the x and y scale, so
				// one side may end up smaller than requested.
				m.setRectToRect(new RectF(0, 0, unscaledThumbnail.getWidth(), unscaledThumbnail.getHeight()),
						new RectF(0, 0, dstWidth, dstHeight), Matrix.ScaleToFit.CENTER);
				m.getValues(values);
				// Resize the unscaled thumbnail to desired dimensions.
				result = Bitmap.createScaledBitmap(unscaledThumbnail, (int) (unscaledThumbnail.getWidth() * values[0]), (int) (unscaledThumbnail.getHeight() * values[4]), true);
		
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}
		return result;
	}

	
}
