/*
 * Drawable that paints the string given to setNumber in red 18-pixel text at the top-left of its
 * bounds. setNumber calls invalidateSelf so the host redraws with the new text. Every draw also
 * logs the bounds and intrinsic size.
 */
package com.Miraria.GlobalGroupware.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;

public class NumberDrawable extends Drawable {

	private Paint paint;
	private String number;

	public NumberDrawable() {
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(18);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	public void setNumber(String number) {
		this.number = number;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		int width = this.getBounds().width();
		int height = this.getBounds().height();
		int width1 = getIntrinsicWidth();
		int height1 = getIntrinsicHeight();
		// A null or empty string paints nothing, but the size is still logged.
		if(!TextUtils.isEmpty(number)) {
			Rect r = new Rect();
			paint.getTextBounds(number, 0, number.length(), r);
			// Subtracting the text bounds' left and top moves the baseline so the glyphs' top-left
			// meets the drawable's top-left. For text whose bounds top is -13, the baseline lands
			// 13 pixels below getBounds().top.
			canvas.drawText(number, getBounds().left - r.left, getBounds().top - r.top, paint);
		}

		Log.v("NumberDrawable", "++++++++ Draw number : " + number + " width: " + width + " height:" + height + " width1: " + width1 + " height1:" + height1);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
