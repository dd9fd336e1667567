package com.Miraria.android.painting.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Device helpers of the painting screens.
 */
public class OSUtil {

	/** dip to pixels on this device's screen. */
	public static int convertDipToPixels(float dips, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
				context.getResources().getDisplayMetrics());
	}
}
