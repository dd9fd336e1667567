/*
 * Draws a round swatch for a brush: a two-tone ring of radius 21, then a disc. Normally the disc's
 * diameter equals the stroke width; in alpha mode it is a fixed disc of radius 18 painted over a
 * tiled transparency pattern, so the brush opacity shows. setPainBrush copies color, width and
 * alpha from the given Paint and redraws.
 */
package com.Miraria.android.painting.imageview.penstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.View;

import com.Miraria.GlobalGroupware.R;

public class PreviewSizeLineView extends View {

    private Paint mPaintPen;
    private Paint mPaintBorder;
    private Paint mPaintTransparent;
    private float radius;
    /**
     * Alpha applied to the pen disc; it is 0xFF unless isAlpha is set.
     */
    private int alpha;
    private boolean isAlpha;
    /**
     * The value 42 matches the diameter of the radius-21 border circle.
     */
    public static final int MAX_SIZE = 42;

	public PreviewSizeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PreviewSizeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PreviewSizeLineView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mPaintPen = new Paint();
        mPaintPen.setAntiAlias(true);
        mPaintPen.setStyle(Style.FILL);

        mPaintBorder = new Paint();
        mPaintBorder.setAntiAlias(true);
        mPaintBorder.setStyle(Style.FILL);

        mPaintTransparent = new Paint();
        mPaintTransparent.setAntiAlias(true);
        mPaintTransparent.setStyle(Style.FILL);

        Bitmap bitmapTransparent = BitmapFactory.decodeResource(super.getContext().getResources(), R.drawable.transparent);
        BitmapShader shader = new BitmapShader(bitmapTransparent, TileMode.REPEAT, TileMode.REPEAT);
        mPaintTransparent.setShader(shader);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        float centerRadius = getWidth() / 2;
        float centerHeight = getHeight() / 2;

        mPaintBorder.setColor(0xFF050505);
        canvas.drawCircle(centerRadius, centerHeight, 21, mPaintBorder);
        mPaintBorder.setColor(0xFF2F2F2F);
        // The lighter circle is offset by one pixel and drawn second, so the dark circle shows
        // only as an edge along the top and left.
        canvas.drawCircle(centerRadius + 1, centerHeight + 1, 21, mPaintBorder);
        mPaintPen.setAlpha(alpha);
        if(isAlpha) {
            canvas.drawCircle(centerRadius, centerHeight, 18, mPaintTransparent);
            canvas.drawCircle(centerRadius, centerHeight, 18, mPaintPen);
        } else {
            // radius holds the stroke width, so halving it gives a disc as wide as the stroke: a
            // width of 20 draws radius 10.
            canvas.drawCircle(centerRadius, centerHeight, radius / 2, mPaintPen);
        }
    }
	
	public void setPainBrush(Paint paint, boolean isAlpha) {
		// Only values are copied, so later changes to the caller's Paint do not show until this is
		// called again.
		mPaintPen.setColor(paint.getColor());
		radius = paint.getStrokeWidth();

        this.isAlpha = isAlpha;
        if(isAlpha)
            alpha = paint.getAlpha();
        else
            alpha = 0xFF;
		invalidate();
	}
}
