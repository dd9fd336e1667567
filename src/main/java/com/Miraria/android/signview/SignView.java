/*
 * Records finger strokes into a single Path and paints it. Touch events extend the path, onDraw
 * strokes it with the shared paint, and save renders the same path with the same paint into an
 * offscreen bitmap. Strokes pile up across touches until clear resets the path, and isEmpty checks
 * that same path.
 */
package com.Miraria.android.signview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.OutputStream;

/**
 * Pad a signature is written on with a finger; {@link #save(OutputStream)}
 * writes what was drawn as a PNG.
 */
public class SignView extends View {

	private final Paint paint = new Paint();
	private final Path path = new Path();
	private float lastX;
	private float lastY;

	public SignView(Context context) {
		super(context);
		init();
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The width is 4 dp turned into pixels, so a screen with density 2 gets 8-pixel strokes.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The previous touch point is the control point and the midpoint to the new point is
			// the end, which smooths corners. For example, last (10,10) and new (20,30) end the
			// segment at (15,20), so the line trails the finger by half a step.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Fills the gap from the last midpoint to the point where the finger lifted.
			path.lineTo(x, y);
			break;
		default:
			// Other actions, such as cancel, are not consumed and do not redraw.
			return false;
		}
		invalidate();
		return true;
	}

	/** Removes what was drawn. */
	public void clear() {
		path.reset();
		invalidate();
	}

	/** True when nothing was drawn yet. */
	public boolean isEmpty() {
		return path.isEmpty();
	}

	/** Writes the signature (strokes on a transparent background) as PNG; returns whether it was written. */
	public boolean save(OutputStream os) {
		// Bitmap.createBitmap rejects a zero width or height, which a view has before layout, so
		// each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawPath(path, paint);
		boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		// The bitmap exists only to be compressed, so its pixel memory is freed at once.
		bitmap.recycle();
		return written;
	}
}
