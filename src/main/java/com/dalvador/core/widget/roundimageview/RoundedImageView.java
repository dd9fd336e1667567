/*
 * Clips the normal ImageView drawing to a rounded rectangle whose corner radius is half the
 * shorter side, which is a circle for a square view. The clip path is rebuilt on every draw, so
 * size changes need no extra handling.
 */
package com.dalvador.core.widget.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to a circle (a user photo).
 */
public class RoundedImageView extends ImageView {

	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A view with no size draws nothing at all.
		if (w == 0 || h == 0) {
			return;
		}
		bounds.set(0, 0, w, h);
		// For example, 100 by 60 gives radius 30, which is a pill shape rather than a circle.
		float radius = Math.min(w, h) / 2f;
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Saving and restoring to this count keeps the clip from affecting anything drawn on the
		// canvas afterwards.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
