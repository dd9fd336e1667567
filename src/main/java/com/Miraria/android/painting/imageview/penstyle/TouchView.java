/*
 * Works as a color picker over a bitmap background. Each touch down or move maps the finger
 * position onto the background image, reads that pixel, reports it to the listener and redraws a
 * selector marker centered on the finger. Lifting the finger reports an end event with an empty
 * message. setDisableArrow hides the marker until the next touch.
 */
package com.Miraria.android.painting.imageview.penstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Miraria.GlobalGroupware.R;

public class TouchView extends ImageView implements View.OnTouchListener {
	private float curX, curY;
	Bitmap bitmap, bitmapSelector;
	int lastColor;
	double bmWidth, bmHeight;
	TouchViewListener listener;
    private boolean disableArrow;

    public void setDisableArrow(boolean disable) {
        disableArrow = disable;
        invalidate();
    }

	public void setListener(TouchViewListener listener) {
		this.listener = listener;
	}

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TouchView(Context context) {
		super(context);
		init();
	}

    public TouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
	
	private void init() {
		this.setOnTouchListener(this);
		// Expects the view's background to be a BitmapDrawable at construction; its pixels are the
		// palette that getColor samples.
		bitmap = ((BitmapDrawable) getBackground()).getBitmap();
		bmWidth = bitmap.getWidth();
		bmHeight = bitmap.getHeight();
		bitmapSelector = BitmapFactory.decodeResource(super.getContext().getResources(), R.drawable.color_selector);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the sizes from the specs whatever their mode, so the view fills what its parent
		// offers.
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        if(disableArrow) return;
		if (bitmapSelector != null) {
			canvas.drawBitmap(bitmapSelector, curX - (bitmapSelector.getWidth() / 2), curY - (bitmapSelector.getHeight() / 2), null);
		}
	}

	// Maps view coordinates onto the background bitmap; outside it, keeps the last color
	private int getColor(float x, float y) {
		if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
			return lastColor;
		}
        // Scales by bitmap size over view size: a 300-wide view over a 150-wide bitmap maps x 200
        // to pixel 100. At x equal to the width, the result equals the bitmap width and fails the
        // next check, so lastColor is returned.
        int newX = (int) (x * (bmWidth / getWidth()));
        int newY = (int) (y * (bmHeight / getHeight()));
        if(newX < bitmap.getWidth() && newY < bitmap.getHeight())
            return bitmap.getPixel(newX, newY);
        else
            return lastColor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Any touch shows the marker again.
        disableArrow = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			curX = event.getX();
			curY = event.getY();
			lastColor = getColor(curX, curY);
			if (listener != null) {
				listener.onSelectColor(lastColor);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onEndSelect("");
			}
			break;
		}
		invalidate();
		// Returning true consumes the down event, so the following move and up events reach this
		// listener.
		return true;
	}

	public interface TouchViewListener {
		public void onSelectColor(int color);

		public void onEndSelect(String msg);
	}

}
