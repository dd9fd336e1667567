/*
 * Renders a sample with a caller-supplied Paint into an off-screen bitmap and copies that bitmap
 * to the screen in onDraw. setPainBrush and onLayout both clear the bitmap and redraw it for the
 * current mode. TEXT_MODE centers DEFAULT_TEXT, and DRAW_MODE traces the fixed px/py points as
 * midpoint curves or as pixel-stepped lines. The bitmap exists only after the first layout, so
 * calling setPainBrush before then only stores the brush.
 */
package com.Miraria.android.painting.imageview.penstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.util.AttributeSet;
import android.view.View;

public class PreviewLineView extends View {

    /**
     * Blit paint for the cached bitmap; its alpha can carry the brush opacity.
     */
    private Paint mPaintBitmap;
    private Paint mPaintBrush;
    /**
     * Created together with bmp on the first layout; both stay null until then, which is what the
     * null checks on bmp guard.
     */
    private Canvas canvasBmp;
    private Bitmap bmp;
    private Path mPath;
    private boolean mUsePath;
    public static final String DEFAULT_TEXT = "ABCDEFG%&$#";
    public static final int TEXT_MODE = 1;
    public static final int DRAW_MODE = 2;

    /**
     * Holds 23 sample points spanning x 4..174 and y 73..94; px and py must stay equal in length,
     * since the loops read index i and i+1 of both.
     */
    private float[] px = new float[]{4,4,4,4,7,11,22,28,37,42,56,62,75,83,97,111,119,127,135,143,151,161,174};
    private float[] py = new float[]{85,84,83,82,79,78,75,74,73,73,76,78,83,86,90,93,94,94,94,93,92,89,84};
    private int mode = DRAW_MODE;

	public PreviewLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PreviewLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PreviewLineView(Context context) {
		super(context);
		init();
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(null != bmp)
            canvas.drawBitmap(bmp, 0, 0, mPaintBitmap);
    }

    /**
     * Keeps a reference to paint and restores its alpha at the end, but in TEXT_MODE its style,
     * alignment and text size stay changed on the caller's object.
     */
    public void setPainBrush(Paint paint, boolean usePath) {
        mPaintBrush = paint;
        mUsePath = usePath;
        // With alpha 128 the stroke is drawn opaque into the bitmap and blitted at 128, so
        // overlapping segments fade as one layer instead of darkening where they overlap.
        int alpha = mPaintBrush.getAlpha();
        mPaintBrush.setAlpha(0xFF);     //ve dung mau nguyen~ chu~
        mPaintBitmap.setAlpha(alpha);   //to.dung alpha cho view thi~ su~ dung canvas ben.ngoai
        if(null != bmp) {
            // reset canvas bitmap
            canvasBmp.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            switch (mode) {
                case TEXT_MODE:
                    mPaintBrush.setStyle(Style.FILL);
                    mPaintBrush.setTextAlign(Align.CENTER);
                    // The stroke width doubles as the text size, so a width of 30 gives 30-pixel
                    // text.
                    mPaintBrush.setTextSize(mPaintBrush.getStrokeWidth());
                    int xPos = (canvasBmp.getWidth() / 2);
                    // Ascent is negative, so with height 100, ascent -30 and descent 8 the
                    // baseline is 50 + 11 = 61, which centers the glyphs vertically.
                    int yPos = (int) ((canvasBmp.getHeight() / 2) - ((mPaintBrush.descent() + mPaintBrush.ascent()) / 2)) ;
                    canvasBmp.drawText(DEFAULT_TEXT, xPos, yPos, mPaintBrush);
                    break;

                case DRAW_MODE:
                    // Centers the sample: a width of 370 gives offsetX 100, moving x to 104..274;
                    // a height of 221 gives offsetY 100 - 73 = 27, moving y to 100..121.
                    int offsetX = (getWidth() - 170) / 2;
                    int offsetY = ((getHeight() - 21) / 2) - 73;
                    if(mUsePath) {
                        mPath.reset();
                        mPath.moveTo(px[0] + offsetX, py[0] + offsetY);
                    }
                    for(int i = 0; i < px.length-1; i++) {
                        if(mUsePath) {
                            // Each piece runs from the previous midpoint to the midpoint of points
                            // i and i+1, with point i as the control, so the pieces join smoothly.
                            // Because the path is stroked and reset for each piece, the curve ends
                            // at the midpoint of the last two points.
                            mPath.quadTo(px[i] + offsetX, py[i] + offsetY, (px[i+1] + px[i])/2 + offsetX, (py[i+1] + py[i])/2 + offsetY);
                            canvasBmp.drawPath(mPath, mPaintBrush);
                            mPath.reset();
                            mPath.moveTo((px[i+1] + px[i]) / 2 + offsetX, (py[i+1] + py[i]) / 2 + offsetY);
                        } else {
                            // Coordinates are truncated to int for the pixel stepper; each point
                            // is drawn with the brush, so the stroke width sets the dot size.
                            drawLine(canvasBmp, mPaintBrush, (int)px[i] + offsetX, (int)py[i] + offsetY, (int)px[i+1] + offsetX, (int)py[i+1] + offsetY);
                        }
                    }

                    break;

                default:
                    break;
            }

            invalidate();
        }

        mPaintBrush.setAlpha(alpha);    //to.khoi~ phuc.alpha ban dau
    }

    /**
     * Performs the same redraw, but the blit paint is fully opaque, so any brush alpha applies to
     * each segment. Because mUsePath is forced false, DRAW_MODE here always plots straight pixel
     * lines.
     */
    public void setPainBrush(Paint paint) {
        mPaintBrush = paint;
        mUsePath = false;
        mPaintBitmap.setAlpha(0xFF);     //ve dung mau nguyen~ chu~
        if(null != bmp) {
            // reset canvas bitmap
            canvasBmp.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            switch (mode) {
                case TEXT_MODE:
                    mPaintBrush.setStyle(Style.FILL);
                    mPaintBrush.setTextAlign(Align.CENTER);
                    mPaintBrush.setTextSize(mPaintBrush.getStrokeWidth());
                    int xPos = (canvasBmp.getWidth() / 2);
                    int yPos = (int) ((canvasBmp.getHeight() / 2) - ((mPaintBrush.descent() + mPaintBrush.ascent()) / 2)) ;
                    canvasBmp.drawText(DEFAULT_TEXT, xPos, yPos, mPaintBrush);
                    break;

                case DRAW_MODE:
                    int offsetX = (getWidth() - 170) / 2;
                    int offsetY = ((getHeight() - 21) / 2) - 73;
                    if(mUsePath) {
                        mPath.reset();
                        mPath.moveTo(px[0] + offsetX, py[0] + offsetY);
                    }
                    for(int i = 0; i < px.length-1; i++) {
                        if(mUsePath) {
                            mPath.quadTo(px[i] + offsetX, py[i] + offsetY, (px[i+1] + px[i])/2 + offsetX, (py[i+1] + py[i])/2 + offsetY);
                            canvasBmp.drawPath(mPath, mPaintBrush);
                            mPath.reset();
                            mPath.moveTo((px[i+1] + px[i]) / 2 + offsetX, (py[i+1] + py[i]) / 2 + offsetY);
                        } else {
                            drawLine(canvasBmp, mPaintBrush, (int)px[i] + offsetX, (int)py[i] + offsetY, (int)px[i+1] + offsetX, (int)py[i+1] + offsetY);
                        }
                    }

                    break;

                default:
                    break;
            }

            invalidate();
        }
    }

    private void init() {
        mPaintBitmap = new Paint();
        mPath = new Path();
        mUsePath = false;
	}

    /**
     * Expects setPainBrush to have been called first, since the brush is read here; the bitmap
     * takes the size of the first layout and is reused afterwards.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(null == bmp) {
            bmp = Bitmap.createBitmap(right - left, bottom - top, Config.ARGB_8888);
            canvasBmp = new Canvas(bmp);
        }

        canvasBmp.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        int brushAlpha = mPaintBrush.getAlpha();
        // The brush is drawn opaque exactly when the blit paint applies opacity, as in the
        // two-argument setPainBrush.
        if(mPaintBitmap.getAlpha() != 0xFF)
            mPaintBrush.setAlpha(0xFF);
        switch (mode) {
            case TEXT_MODE:
                mPaintBrush.setStyle(Style.FILL);
                mPaintBrush.setTextAlign(Align.CENTER);
                mPaintBrush.setTextSize(mPaintBrush.getStrokeWidth());
                int xPos = (canvasBmp.getWidth() / 2);
                int yPos = (int) ((canvasBmp.getHeight() / 2) - ((mPaintBrush.descent() + mPaintBrush.ascent()) / 2)) ;
                canvasBmp.drawText(DEFAULT_TEXT, xPos, yPos, mPaintBrush);
                break;

            case DRAW_MODE:
                int offsetX = (getWidth() - 170) / 2;
                int offsetY = ((getHeight() - 21) / 2) - 73;
                if(mUsePath) {
                    mPath.reset();
                    mPath.moveTo(px[0] + offsetX, py[0] + offsetY);
                }
                for(int i = 0; i < px.length-1; i++) {
                    if(mUsePath) {
                        mPath.quadTo(px[i] + offsetX, py[i] + offsetY, (px[i+1] + px[i])/2 + offsetX, (py[i+1] + py[i])/2 + offsetY);
                        canvasBmp.drawPath(mPath, mPaintBrush);
                        mPath.reset();
                        mPath.moveTo((px[i+1] + px[i]) / 2 + offsetX, (py[i+1] + py[i]) / 2 + offsetY);
                    } else {
                        drawLine(canvasBmp, mPaintBrush, (int)px[i] + offsetX, (int)py[i] + offsetY, (int)px[i+1] + offsetX, (int)py[i+1] + offsetY);
                    }
                }

                break;

            default:
                break;
        }
        mPaintBrush.setAlpha(brushAlpha);
    }

    /**
     * Integer line plotter that steps one pixel along the longer axis and moves along the shorter
     * one when the error term z is non-negative. A line from (0,0) to (4,2) plots (0,0), (1,1),
     * (2,1), (3,2) and (4,2), and equal endpoints plot one point.
     */
    private void drawLine(Canvas canvas, Paint paint, int x0, int y0, int x1, int y1) {
        int z;

        int dx = Math.abs(x1 - x0);
        int sx = x0 < x1 ? 1 : -1;
        int dy = Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;

        canvas.drawPoint(x0, y0, paint);
        if (dx > dy)
        {
            z = dy*2 - dx;
            while (x0 != x1)
            {
                if (z >= 0)
                {
                    y0 = y0 + sy;
                    z = z - 2*dx;
                }
                x0 = x0 + sx;
                z = z + 2*dy;
                canvas.drawPoint(x0, y0, paint);
            }
        }
        else
        {
            z = dx*2 - dy;
            while (y0 != y1)
            {
                if (z >= 0)
                {
                    x0 = x0 + sx;
                    z = z - 2*dy;
                }
                y0 = y0 + sy;
                z = z + 2*dx;
                canvas.drawPoint(x0, y0, paint);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only stores the mode; the bitmap changes on the next setPainBrush call or layout.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
