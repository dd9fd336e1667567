/*
 * Draws a bottom-menu tab: an icon centred in the shared static width, a text label below it, and
 * an optional number near the top right. The constructor loads the icon and sets up one Paint.
 * draw reuses that Paint and resets its colour and typeface each time. setNumber changes the
 * number text used by the next draw.
 */
package com.Miraria.GlobalGroupware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.login.model.IconMap;

public class RadioStateDrawable extends Drawable {

	public static final int SHADE_GRAY = 0;
	public static final int SHADE_BLUE = 1;
	public static final int SHADE_MAGENTA = 2;
	public static final int SHADE_YELLOW = 3;
	public static final int SHADE_GREEN = 4;
	public static final int SHADE_RED = 5;
	public static final int SHADE_ORANGE = 6;
	public static final int SHADE_WHITE = 7;

	public static int screen_width;
	/**
	 * Tab width shared by all instances; draw centres against it, so it must be set before
	 * drawing.
	 */
	public static int width;
	private int textSize;

	private boolean highlight;
	private String label;
	private String number;

	Context context;
	private Bitmap bitmap;
	Paint paint;
	private Shader textShader;

	public RadioStateDrawable(Context context, int resId, String label, boolean highlight) {

		this.highlight = highlight;
		this.context = context;
		this.label = label;
		textSize = context.getResources().getDimensionPixelOffset(R.dimen.bottom_menu_text_size);
		context.getResources().getDimensionPixelOffset(R.dimen.bottom_menu_default_width);
		context.getResources().getDimensionPixelOffset(R.dimen.bottom_menu_default_height);

		// Create Bitmap
		if(resId == 0 || resId < 0) {
			resId = R.drawable.icon_pc_on;
		}
		try{
			bitmap = IconMap.getIcon(context, resId);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setShader(textShader);

	}

	public void setNumber(String number) {

		this.number = number;
	}


	@Override
	public void draw(Canvas canvas) {

		if(bitmap == null) {
			return;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// Left edge that centres the icon, for example width 200 and an icon 64 wide give 68.
		int x = (width - bitmapWidth) / 2;

		canvas.drawColor(Color.TRANSPARENT);

		// Highlighted tabs draw their label in bold.
		if(highlight) {
			paint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		else {
			paint.setTypeface(Typeface.DEFAULT);
		}

		canvas.drawBitmap(bitmap, x, 5, null);

		// Reset on each draw, because the number step leaves the paint yellow and bold.
		paint.setColor(Color.WHITE);
		if(!TextUtils.isEmpty(label)) {
			
			// The centre-aligned paint centres the label at width/2, with its baseline at the
			// icon's height.
			canvas.drawText(label, width/2, bitmapHeight, paint );
			
		}

		if(!TextUtils.isEmpty(number)) {
			Rect bounds = new Rect();
			paint.getTextBounds(number, 0, number.length(), bounds);

			// With centre alignment this is the text's centre, for example width 200 and a number
			// 30 wide place it at 170, with the baseline 5 below the text's height.
			int shiftX = width - bounds.width();
			int shiftY = bounds.height() + 5;

			paint.setColor(Color.YELLOW);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(number, shiftX, shiftY, paint);
		}

	}

	@Override
	public void setAlpha(int alpha) { 
	}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	@Override
	public int getOpacity() { 
		return PixelFormat.UNKNOWN;
	}
	


}
