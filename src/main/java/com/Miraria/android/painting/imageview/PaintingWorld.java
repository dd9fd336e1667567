/*
 * A FrameLayout drawing surface that keeps three same-sized off-screen bitmaps: one for the white
 * background, inserted images and memo texts, one for committed pen and eraser strokes, and a
 * temporary one for the blur or alpha stroke in progress. onDraw paints them in that order through
 * one shared graphics-to-screen matrix. Touch input is routed by currentState: pen and erase modes
 * record points into shape models and draw smoothed quadratic segments, memo mode hands text
 * placement to the delegate, and zoom mode drives pinch scaling and one-finger panning. Every
 * committed shape is kept in vShapes, so undo rebuilds the buffers by replaying that list.
 */
package com.Miraria.android.painting.imageview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.imageview.penstyle.PenStyleContentView;
import com.Miraria.android.painting.model.BaseShapeModel;
import com.Miraria.android.painting.model.BitmapShapeModel;
import com.Miraria.android.painting.model.EraseShapeModel;
import com.Miraria.android.painting.model.FileSaveValue;
import com.Miraria.android.painting.model.IShapeModel;
import com.Miraria.android.painting.model.MemoShapeModel;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own GestureDetector listener; of those callbacks only onScroll does work,
 * panning the canvas while in zoom mode.
 */
public class PaintingWorld extends FrameLayout implements OnGestureListener {

	public static final String TAG = "PaintingWorld";

	/**
	 * Values held in currentState. The two ADDING modes stop a two-finger touch from switching
	 * into zoom mode.
	 */
	public static final int MEMO_MODE = 1;
	public static final int PEN_MODE = 2;
	public static final int ERASE_MODE = 3;
	public static final int IMAGE_MODE = 4;
	public static final int ADDING_MEMO_MODE = 5;
	public static final int ADDING_IMAGE_MODE = 6;
	public static final int ZOOM_MODE = 7;

	/**
	 * Bounds that doZoom clamps the total scale to; a double tap toggles between them.
	 */
	private static final float MAX_SCALE = 10f;
	private static final float MIN_SCALE = 1f;

	// minimum interval in ms between two handled zoom / scroll moves
	private static final long ANIMATION_CIRCLE_DURATION = 45;

	/**
	 * Set by startZoom and cleared by endZoom; only read through isZooming().
	 */
	private boolean isZooming = false;

	/**
	 * Callbacks through which the view loads shape bitmaps, obtains background images and hands
	 * memo texts out for editing.
	 */
	public interface PaintingWorldDelegate {

		/**
		 * Receives either a fresh memo at the tapped graphics point or an existing memo that was
		 * tapped, after that memo has been taken out of texts and vShapes.
		 */
		void insertNewText(MemoShapeModel t);

		void onSizeChanged(int w, int h);

		void onInitFinished(int w, int h);

		/**
		 * Resolves the path string stored in a shape to a Bitmap; a null result is skipped by the
		 * draw loops.
		 */
		Bitmap getBitmap(String path);

		/**
		 * Drawn at 0,0 into the stroke buffer by drawDrawing whenever hasBackground() is true.
		 */
		Bitmap getDrawingBackground();

		/**
		 * Drawn at 0,0 into the image buffer by drawImage whenever hasBackground() is true.
		 */
		Bitmap getImagesBackground();

		boolean hasBackground();

		/**
		 * Called by onOpenNote once for each text of an opened note.
		 */
		void insertExistText(MemoShapeModel text);
	}

	/**
	 * Created once, at the view size of the first onSizeChanged, and not recreated on later size
	 * changes. Graphics coordinates are pixel positions in these bitmaps.
	 */
	private Bitmap bmpBufferDrawing;
	private Bitmap bmpBufferDrawingImage;
	private Bitmap bmpBufferDrawingTemp;

	/**
	 * Width of the gray side bars; -1 means it has not been computed yet.
	 */
	private int landScapeSpace = -1;

	private Canvas canvasBufferDrawing;
	// Canvas used to draw image & text
	private Canvas canvasBufferDrawingImage;
	// Canvas used to draw active stroke when drawing
	private Canvas canvasBufferDrawingTemp;

	private View leftView;
	private View rightView;

	/**
	 * matrix maps graphics coordinates to screen coordinates and only ever holds a uniform scale
	 * plus a translation; savedMatrix is the snapshot taken at zoom start, so each doZoom step
	 * scales from the same base.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	/**
	 * vShapes is the undo history in insertion order; texts holds the memos currently painted, so
	 * a memo can sit in both lists.
	 */
	private List<IShapeModel> vShapes;
	private List<MemoShapeModel> texts;
	private PaintingWorldDelegate delegate;

	private Paint mPaintBackground;
	private Paint mPaintPen;
	private Paint mPaintPencil;
	private Paint mPaintPenBlur;
	private Paint mPaintPenPattern;
	private Paint mPaintPenAlpha;
	private Paint mPaintErase;
	private Paint mPaintText;

	private int currentState;
	/**
	 * The state before the last setCurrentState; restored by backState, clearAll and endZoomMode.
	 */
	private int lastState;

	/**
	 * The stroke being recorded between a touch down and the matching up or cancel.
	 */
	private BaseShapeModel currentShape;
	private Path mPath;
	/**
	 * The three most recent stroke points, shifted on each move; the smoothing curve runs through
	 * midpoints of consecutive pairs.
	 */
	private PointF startPoint;
	private PointF lastPoint;
	private PointF currentPoint;

	/**
	 * View size from the last onSizeChanged, used to clamp and center the scaled bitmap.
	 */
	private int containerWidth;
	private int containerHeight;
	private float targetX;
	private float targetY;
	/**
	 * Cached MSCALE_X of matrix, refreshed from the matrix by most helpers before use.
	 */
	private float currentScale;

	/**
	 * Translation seen by the previous coordinate conversion; convertPointOnSizeChange uses it in
	 * one of its branches.
	 */
	private float lastMatrixX;
	private float lastMatrixY;

	private GestureDetector gesture;

	/**
	 * A PenStyleContentView style constant chosen through setStyle; it selects which paint pen
	 * strokes use.
	 */
	private int style;

	/**
	 * While true, doZoom and doScroll return without moving the matrix.
	 */
	private boolean isAnimating = false;

	public PaintingWorld(Context context) {
		super(context);
		init(context);
	}

	public PaintingWorld(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	public PaintingWorld(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		init(context);
	}

	/**
	 * Drawing cache is enabled so save() can read getDrawingCache, and setWillNotDraw(false) is
	 * needed because a ViewGroup otherwise skips onDraw, which is where the buffers are painted.
	 */
	private void init(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		vShapes = new ArrayList<IShapeModel>();
		texts = new ArrayList<MemoShapeModel>();

		mPath = new Path();
		gesture = new GestureDetector(this);
		localmatrix = new Matrix();

		mPaintBackground = new Paint();
		mPaintBackground.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawingBuffer(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (bmpBufferDrawing == null) {
			// The view must be created with an Activity context, or this cast throws
			// ClassCastException.
			Activity activity = (Activity) getContext();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

			bmpBufferDrawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvasBufferDrawing = new Canvas(bmpBufferDrawing);

			bmpBufferDrawingImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvasBufferDrawingImage = new Canvas(bmpBufferDrawingImage);
			canvasBufferDrawingImage.drawPaint(mPaintBackground);

			 bmpBufferDrawingTemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			 canvasBufferDrawingTemp=new Canvas(bmpBufferDrawingTemp);
			delegate.onInitFinished(w, h);
		}

		// Computed only once, and only if the view is wider than tall at that call: half the gap
		// between view width and buffer width.
		if (landScapeSpace == -1) {
			if (w > h) {

				landScapeSpace = (w - bmpBufferDrawing.getWidth()) / 2;

			}
		}
		matrix.reset();
		containerWidth = w;
		containerHeight = h;
		int imgHeight = bmpBufferDrawing.getHeight();
		int imgWidth = bmpBufferDrawing.getWidth();
		int offsetY = 0;
		int offsetX = 0;
		if (imgWidth > containerWidth) {
			offsetY = (containerHeight - imgHeight) / 2;
			matrix.postTranslate(0, offsetY);
		} else {
			offsetX = (containerWidth - imgWidth) / 2;
			matrix.postTranslate(offsetX, 0);

		}
		curX = offsetX;
		curY = offsetY;
		currentScale = 1;
		// Children exist only after addMover, so the side bars are rebuilt to match the new offset
		// and a re-layout is posted 100 ms later.
		if (getChildCount() > 0) {
			removeView(leftView);
			removeView(rightView);
			addSpaceView();
			postDelayed(new Runnable() {

				@Override
				public void run() {
					requestLayout();
				}
			}, 100);
		}
		if (delegate != null) {
			delegate.onSizeChanged(w, h);
		}
		invalidate();
	}

	GestureDetector myGes = new GestureDetector(new MyGestureDetector());

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		return touchHandler(e);
	}

	/**
	 * Buffer size divided by the current scale; for example an 800 wide buffer at scale 2 gives
	 * 400.
	 */
	public PointF getGraphicSize() {
		PointF p = new PointF();
		p.x = bmpBufferDrawing.getWidth();
		p.y = bmpBufferDrawing.getHeight();
		p.x /= currentScale;
		p.y /= currentScale;
		return p;
	}

	/**
	 * After this, drawingBuffer paints nothing because it checks bmpBufferDrawing for null.
	 */
	public void releaseAllMemory() {
		vShapes.clear();
		bmpBufferDrawingImage.recycle();
		bmpBufferDrawingImage = null;
		bmpBufferDrawing.recycle();
		bmpBufferDrawing = null;
	}

	/**
	 * The image canvas wraps bmpBufferDrawingImage, so this is that buffer's size.
	 */
	public int[] getBitmapWithSize() {
		int[] size = new int[2];
		size[0] = canvasBufferDrawingImage.getWidth();
		size[1] = canvasBufferDrawingImage.getHeight();
		return size;
	}

	/**
	 * Reused for each point to move the pencil or pattern shader to where the pen is, so the
	 * texture follows the stroke.
	 */
	private Matrix localmatrix;

	/**
	 * Adds the given child and then the gray side bars, which addSpaceView creates only when the
	 * bitmap is offset horizontally.
	 */
	public void addMover(View layout) {
		addView(layout);
		addSpaceView();
	}

	public void removeMover(View layout) {
		removeView(layout);
		removeView(leftView);
		removeView(rightView);
		leftView = null;
		rightView = null;
	}

	/**
	 * Runs only when curX is above 20. The left bar is landScapeSpace wide at x 0; the right bar
	 * starts at landScapeSpace plus the buffer width and is landScapeSpace + 100 wide.
	 */
	private void addSpaceView() {
		if (curX > 20) {
			leftView = new View(getContext());
			FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(landScapeSpace,
					FrameLayout.LayoutParams.MATCH_PARENT);
			leftParams.gravity = Gravity.NO_GRAVITY;
			leftParams.leftMargin = 0;
			leftView.setLayoutParams(leftParams);
			leftView.setBackgroundResource(android.R.color.darker_gray);

			rightView = new View(getContext());
			FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(landScapeSpace + 100,
					FrameLayout.LayoutParams.MATCH_PARENT);
			rightParams.gravity = Gravity.NO_GRAVITY;
			rightParams.leftMargin = landScapeSpace + bmpBufferDrawing.getWidth();
			rightView.setLayoutParams(rightParams);
			rightView.setBackgroundResource(android.R.color.darker_gray);

			addView(leftView);
			addView(rightView);

		}
	}

	/**
	 * A memo bitmap is drawn directly at the memo position and added to texts. A BitmapShapeModel
	 * instead triggers a full image-buffer rebuild, which reads images from vShapes through the
	 * delegate, so with needUndo false such a shape is not in the list and does not appear. A null
	 * bmp returns before either list changes.
	 */
	public void onInsertBitmap(Bitmap bmp, IShapeModel shape, boolean needUndo) {
		if (bmp == null) {
			return;
		}
		if (needUndo) {
			vShapes.add(shape);
		}
		if (shape instanceof MemoShapeModel) {
			MemoShapeModel t = (MemoShapeModel) shape;
			texts.add(t);
			canvasBufferDrawingImage.drawBitmap(bmp, t.x, t.y, null);
		} else if (shape instanceof BitmapShapeModel) {
			drawImage(true);
			drawTexts();
		}
		invalidate();
	}

	public boolean needSave() {
		return vShapes.size() != 0;
	}

	/**
	 * Redraws the image buffer on transparent instead of white and without texts, then returns the
	 * texts list itself so the caller can render them separately; onExportCompled restores the
	 * white fill and the texts.
	 */
	public List<MemoShapeModel> onStartExport() {
		drawImage(false);
		return texts;
	}

	public void onExportCompled() {
		drawImage(true);
		drawTexts();
	}

	/**
	 * Switches to ZOOM_MODE without updating lastState, then composites the image buffer under the
	 * stroke buffer into a new bitmap; the temp buffer is not included. Returns null when nothing
	 * has been drawn or the buffers were released.
	 */
	public Bitmap getImage() {
		currentState = ZOOM_MODE;
		if (vShapes.size() > 0) {
			if (bmpBufferDrawing != null && bmpBufferDrawingImage != null) {
				Bitmap bmp = Bitmap.createBitmap(bmpBufferDrawingImage.getWidth(), bmpBufferDrawingImage.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(bmpBufferDrawingImage, 0, 0, null);
				canvas.drawBitmap(bmpBufferDrawing, 0, 0, null);
				return bmp;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Both lists are emptied first, so drawDrawing leaves only the background in the stroke
	 * buffer. Only the texts of f are read here; each is passed to delegate.insertExistText.
	 */
	public void onOpenNote(FileSaveValue f) {

		texts.clear();
		vShapes.clear();

		drawDrawing();
		drawImage(true);
		for (MemoShapeModel t : f.getTexts()) {
			delegate.insertExistText(t);
		}
		invalidate();
	}

	/**
	 * Also switches to ZOOM_MODE. The setters receive the buffer bitmaps and the texts list
	 * themselves; null is returned when nothing was drawn or the buffers were released.
	 */
	public FileSaveValue export() {
		currentState = ZOOM_MODE;
		if (vShapes.size() > 0) {
			if (bmpBufferDrawing != null && bmpBufferDrawingImage != null) {
				FileSaveValue f = new FileSaveValue();
				f.setBmpBufferDrawing(bmpBufferDrawing);
				f.setBmpBufferDrawingImage(bmpBufferDrawingImage);
				f.setTexts(texts);
				return f;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Clears all three buffers, refills the image buffer white, and restores the previous state.
	 */
	public void clearAll() {
		vShapes.clear();
		texts.clear();

		canvasBufferDrawingImage.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		canvasBufferDrawingImage.drawPaint(mPaintBackground);

		canvasBufferDrawing.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		canvasBufferDrawingTemp.drawColor(Color.TRANSPARENT, Mode.CLEAR);

		currentState = lastState;
		invalidate();
	}

	/**
	 * Removes the last shape and rebuilds only the buffer it lives in: images and memos rebuild
	 * the image buffer followed by the texts, strokes and erases replay the stroke buffer. A memo
	 * is removed from texts before drawTexts so it no longer shows.
	 */
	public void undo() {
		if (vShapes.size() <= 0) {
			return;
		}
		int lastIndex = vShapes.size() - 1;
		IShapeModel bs = vShapes.remove(lastIndex);
		if (bs instanceof BitmapShapeModel) {
			drawImage(true);
			drawTexts();
		} else if (bs instanceof MemoShapeModel) {
			drawImage(true);
			texts.remove(bs);
			drawTexts();
		} else {
			drawDrawing();
		}
		invalidate();
	}

	/**
	 * Draws each memo bitmap at its position on top of whatever drawImage left in the image
	 * buffer.
	 */
	private void drawTexts() {
		for (MemoShapeModel t : texts) {
			Bitmap textBitmap = delegate.getBitmap(t.bitmap);
			if (textBitmap != null) {
				canvasBufferDrawingImage.drawBitmap(textBitmap, t.x, t.y, null);
			}
		}
	}

	/**
	 * true fills white, false clears to transparent; then the optional background and every
	 * BitmapShapeModel in list order. Texts are not drawn here, so callers follow with drawTexts.
	 */
	private void drawImage(boolean hasBg) {
		if (hasBg) {
			canvasBufferDrawingImage.drawPaint(mPaintBackground);
		} else {
			canvasBufferDrawingImage.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		}
		if (delegate.hasBackground()) {
			canvasBufferDrawingImage.drawBitmap(delegate.getImagesBackground(), 0, 0, null);
		}

		for (IShapeModel data : vShapes) {
			if (data instanceof BitmapShapeModel) {
				BitmapShapeModel bmp = (BitmapShapeModel) data;
				Bitmap image = delegate.getBitmap(bmp.bitmap);
				if (image != null) {
					canvasBufferDrawingImage.drawBitmap(image, bmp.x, bmp.y, null);
				}
			}
		}
	}

	/**
	 * Rebuilds the stroke buffer from scratch by replaying every stroke and erase in order. It
	 * reuses the point fields and mPath shared with live input.
	 */
	private void drawDrawing() {
		canvasBufferDrawing.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		if (delegate.hasBackground()) {
			canvasBufferDrawing.drawBitmap(delegate.getDrawingBackground(), 0, 0, null);
		}
		
		for (int index = 0; index < vShapes.size(); index++) {
			IShapeModel sd = vShapes.get(index);

			// EraseShapeModel is tested before BaseShapeModel because touch input stores it in a
			// BaseShapeModel variable, so it is also a BaseShapeModel and would otherwise take the
			// second branch.
			if (sd instanceof EraseShapeModel) {
				EraseShapeModel bs = (EraseShapeModel) sd;
				if (bs.points.size() > 0) {
					currentPoint = bs.points.get(0);
					lastPoint = currentPoint;
					startPoint = lastPoint;
				}
				mPath.moveTo(currentPoint.x, currentPoint.y);

				for (int i = 1; i < bs.points.size(); i++) {
					startPoint = lastPoint;
					lastPoint = currentPoint;
					currentPoint = bs.points.get(i);
					// applyToPathForUndo appends segments without resetting, so the whole erase
					// path is drawn once after the loop.
					applyToPathForUndo(mPath, lastPoint, currentPoint, lastPoint, startPoint);
				}
				canvasBufferDrawing.drawPath(mPath, mPaintErase);
				// ensure catch draw a point.
				if (bs.points.size() == 1) {
					mPath.lineTo(lastPoint.x + 0.1f, lastPoint.y + 0.1f);
					canvasBufferDrawing.drawPath(mPath, bs.mPaint);
				}
				mPath.reset();
			} else if (sd instanceof BaseShapeModel) {
				BaseShapeModel bs = (BaseShapeModel) sd;
				if (bs.points.size() > 0) {
					currentPoint = bs.points.get(0);
					lastPoint = currentPoint;
					startPoint = lastPoint;
				}
				// Pen, blur and alpha build one path and draw it once with the stored paint,
				// straight into the stroke buffer. Pencil and pattern draw segment by segment with
				// the shader moved to each point, as live input does.
				switch (bs.style) {
				case PenStyleContentView.STYLE_PEN:
				case PenStyleContentView.STYLE_BLUR:
				case PenStyleContentView.STYLE_ALPHA:
					mPath.moveTo(currentPoint.x, currentPoint.y);
					for (int i = 1; i < bs.points.size(); i++) {
						startPoint = lastPoint;
						lastPoint = currentPoint;
						currentPoint = bs.points.get(i);
						applyToPathForUndo(mPath, lastPoint, currentPoint, lastPoint, startPoint);
					}
					canvasBufferDrawing.drawPath(mPath, bs.mPaint);
					break;
				case PenStyleContentView.STYLE_PENCIL:
				case PenStyleContentView.STYLE_PATTERN:
					mPath.moveTo(currentPoint.x, currentPoint.y); {
						for (int i = 1; i < bs.points.size(); i++) {
							startPoint = lastPoint;
							lastPoint = currentPoint;
							currentPoint = bs.points.get(i);
							localmatrix.setTranslate(currentPoint.x, currentPoint.y);
							Shader local = bs.mPaint.getShader();
							// The stored paint was given the live paint's shader object on touch
							// down, so this translation moves that same shader.
							local.setLocalMatrix(localmatrix);
							drawLine(canvasBufferDrawing, mPath, bs.mPaint, lastPoint, currentPoint, lastPoint,
									startPoint);
						}

					}
				}
				// A single-point stroke has no segments; extending the path by 0.1 lets a tap
				// still leave a dot.
				if (bs.points.size() == 1) {
					mPath.lineTo(lastPoint.x + 0.1f, lastPoint.y + 0.1f);
					canvasBufferDrawing.drawPath(mPath, bs.mPaint);
				}
				mPath.reset();
			}
		}
	}

	/**
	 * Converts the tap to graphics coordinates and hit-tests memos with strict bounds. The first
	 * hit is removed from both lists and handed to the delegate for editing, and the image buffer
	 * is rebuilt without it. Returning right after the removal keeps the for-each loop from
	 * iterating a modified list.
	 */
	private boolean onTextClicked(int x, int y) {
		PointF p = coordinateScreenToGraphics(x, y);
		x = (int) p.x;
		y = (int) p.y;
		for (MemoShapeModel t : texts) {
			if (x > t.x && y > t.y && x < t.x + t.width && y < t.y + t.height) {
				if (delegate != null) {
					texts.remove(t);
					vShapes.remove(t);
					delegate.insertNewText(t);
				}
				drawImage(true);
				drawTexts();
				invalidate();
				return true;
			}
		}
		return false;
	}

	/**
	 * Layer order matters: strokes over images and texts, and the active blur or alpha stroke on
	 * top, all through the same matrix.
	 */
	private void drawingBuffer(Canvas canvas) {
		if (bmpBufferDrawing != null) {
			canvas.drawBitmap(bmpBufferDrawingImage, matrix, null);
			canvas.drawBitmap(bmpBufferDrawing, matrix, null);
			if (bmpBufferDrawingTemp != null) {
				canvas.drawBitmap(bmpBufferDrawingTemp, matrix, null);
			}
		}
	}

	/**
	 * Copies the finished blur or alpha stroke into the stroke buffer with an identity matrix,
	 * since both buffers share graphics coordinates, then clears the temp buffer for the next
	 * stroke.
	 */
	private void mergeWithTempBitmap() {
		Matrix tmatrix = new Matrix();
		canvasBufferDrawing.drawBitmap(bmpBufferDrawingTemp, tmatrix, null);
		canvasBufferDrawingTemp.drawColor(Color.TRANSPARENT, Mode.CLEAR);
	}

	private float curX, curY;

	/**
	 * screen = translation + graphics * scale. Example: translation (240, 0), scale 2, point (10,
	 * 5) gives (260, 10). Also refreshes the cached scale, translation and lastMatrix fields.
	 */
	public PointF coordinateGraphicsToScreen(float x, float y) {

		float dx, dy;
		PointF p = new PointF();
		float temp_matrix[] = new float[9];
		matrix.getValues(temp_matrix);

		currentScale = temp_matrix[Matrix.MSCALE_X];
		curX = temp_matrix[Matrix.MTRANS_X];
		curY = temp_matrix[Matrix.MTRANS_Y];
		dx = curX;
		dy = curY;
		dx += x * currentScale;

		dy += y * currentScale;
		lastMatrixX = curX;
		lastMatrixY = curY;

		p.x = dx;
		p.y = dy;
		return p;
	}

	/**
	 * When curX is below 10 the point is shifted by the previous translation, otherwise by the
	 * current one, and both results are divided by the scale. Example: curX 240, curY 0, scale 1,
	 * point (100, 50) gives (340, 50).
	 */
	public PointF convertPointOnSizeChange(float x, float y) {
		float dx, dy;
		PointF p = new PointF();
		float temp_matrix[] = new float[9];
		matrix.getValues(temp_matrix);
		currentScale = temp_matrix[Matrix.MSCALE_X];
		curX = temp_matrix[Matrix.MTRANS_X];
		curY = temp_matrix[Matrix.MTRANS_Y];
		if (curX < 10) {
			dx = x - lastMatrixX;

			dy = y - lastMatrixY;
		} else {
			dx = curX + x;

			dy = curY + y;
		}
		lastMatrixX = curX;
		lastMatrixY = curY;
		dx /= currentScale;
		dy /= currentScale;

		p.x = dx;
		p.y = dy;
		return p;
	}

	/**
	 * Inverse of coordinateGraphicsToScreen: (screen - translation) / scale. Example: screen (260,
	 * 10), translation (240, 0), scale 2 gives (10, 5).
	 */
	public PointF coordinateScreenToGraphics(float x, float y) {

		float dx, dy;
		PointF p = new PointF();
		float temp_matrix[] = new float[9];
		matrix.getValues(temp_matrix);

		currentScale = temp_matrix[Matrix.MSCALE_X];
		curX = temp_matrix[Matrix.MTRANS_X];
		curY = temp_matrix[Matrix.MTRANS_Y];
		dx = x - curX;

		dy = y - curY;

		dx /= currentScale;

		dy /= currentScale;
		lastMatrixX = curX;
		lastMatrixY = curY;

		p.x = dx;
		p.y = dy;
		return p;
	}

	/**
	 * Appends one quadratic segment from the midpoint of lastPoint and startPoint, with lastPoint
	 * as control, to the midpoint of currentPoint and previousPoint; callers pass lastPoint as
	 * previousPoint. Example: start (0,0), last (10,0), current (20,10) gives a curve from (5,0)
	 * through control (10,0) to (15,5). Consecutive segments meet at shared midpoints, which keeps
	 * the stroke smooth.
	 */
	private void applyToPathForUndo(Path path, PointF previousPoint, PointF currentPoint, PointF lastPoint,
			PointF startPoint) {
		PointF mid1 = midPoint(lastPoint, startPoint);
		PointF mid2 = midPoint(currentPoint, previousPoint);
		path.moveTo(mid1.x, mid1.y);
		path.quadTo(lastPoint.x, lastPoint.y, mid2.x, mid2.y);
	}

	/**
	 * The path is not reset, so the temp buffer is cleared and the whole stroke so far is redrawn
	 * each time; a translucent stroke is thus painted once rather than as overlapping segments.
	 */
	private void drawLineOnTempCanvas(Path path, Paint mPaint, PointF previousPoint, PointF currentPoint,
			PointF lastPoint, PointF startPoint) {
		PointF mid1 = midPoint(lastPoint, startPoint);
		PointF mid2 = midPoint(currentPoint, previousPoint);
		path.moveTo(mid1.x, mid1.y);
		path.quadTo(lastPoint.x, lastPoint.y, mid2.x, mid2.y);
		canvasBufferDrawingTemp.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		canvasBufferDrawingTemp.drawPath(path, mPaint);
	}

	/**
	 * Resets the path so only the new segment is drawn onto the given canvas.
	 */
	private void drawLine(Canvas canvas, Path path, Paint mPaint, PointF previousPoint, PointF currentPoint,
			PointF lastPoint, PointF startPoint) {
		PointF mid1 = midPoint(lastPoint, startPoint);
		PointF mid2 = midPoint(currentPoint, previousPoint);
		path.reset();
		path.moveTo(mid1.x, mid1.y);
		path.quadTo(lastPoint.x, lastPoint.y, mid2.x, mid2.y);
		canvas.drawPath(path, mPaint);
	}

	/**
	 * Calculate the mid point of the two given points
	 * 
	 * @param p1
	 * @param p2
	 * @return the mid point
	 */
	private PointF midPoint(PointF p1, PointF p2) {
		return new PointF((p1.x + p2.x) / 2.0f, (p1.y + p2.y) * 0.5f);
	}

	/**
	 * Clamps the translation. When the scaled bitmap is wider than the view, the left edge is kept
	 * between remainWidth and 0; otherwise it is centered. Example: view 1280, bitmap 800 at scale
	 * 2 is 1600 wide, remainWidth -320, so curX 50 becomes 0. At scale 1 remainWidth is 480, so
	 * targetX is 240. Height follows the same rule.
	 */
	public void checkImageConstraintsNoAnimate() {
		if (bmpBufferDrawing == null) {
			return;
		}
		float temp_matrix[] = new float[9];
		matrix.getValues(temp_matrix);
		boolean changeX = false;
		boolean changeY = false;

		currentScale = temp_matrix[Matrix.MSCALE_X];
		curX = temp_matrix[Matrix.MTRANS_X];
		curY = temp_matrix[Matrix.MTRANS_Y];

		int remainWidth = containerWidth - (int) (bmpBufferDrawing.getWidth() * currentScale);

		int remainHeight = containerHeight - (int) (bmpBufferDrawing.getHeight() * currentScale);
		if (remainWidth < 0) {
			if (curX > 0) {
				targetX = 0;
				changeX = true;
			} else {
				if (curX < remainWidth) {
					targetX = remainWidth;
					changeX = true;
				}
			}
		} else {
			targetX = remainWidth / 2;
			changeX = true;
		}

		if (remainHeight < 0) {
			if (curY > 0) {
				targetY = 0;
				changeY = true;
			} else {
				if (curY < remainHeight) {
					targetY = remainHeight;
					changeY = true;
				}
			}
		} else {
			targetY = remainHeight / 2;
			changeY = true;
		}
		if (changeX == true || changeY == true) {
			if (changeY == false) {
				targetY = curY;
			}
			if (changeX == false) {
				targetX = curX;
			}
			float distanceX = targetX - curX;
			float distanceY = targetY - curY;
			matrix.postTranslate(distanceX, distanceY);
		}
	}

	

	public void startZoom() {
		isZooming = true;
		savedMatrix.set(matrix);
	}

	private float targetRatio;
	private float targetScale;
	private float targetScaleX;
	private float targetScaleY;

	/**
	 * Restores the snapshot first, so scale is the ratio relative to zoom start rather than the
	 * last step. The resulting total is clamped. Example: start scale 2 with scale 6 would give
	 * 12, so postScale(5) sets exactly 10.
	 */
	public void doZoom(PointF center, float scale) {
		if (bmpBufferDrawing == null) {
			return;
		}

		if (isAnimating) {
			return;
		}
		matrix.set(savedMatrix);

		float temp_matrix[] = new float[9];
		matrix.getValues(temp_matrix);
		currentScale = temp_matrix[Matrix.MSCALE_X];
		targetScaleX = center.x;
		targetScaleY = center.y;

		if (currentScale * scale <= MIN_SCALE) {
			matrix.postScale(MIN_SCALE / currentScale, MIN_SCALE / currentScale, targetScaleX, targetScaleY);
		} else if (currentScale * scale >= MAX_SCALE) {
			matrix.postScale(MAX_SCALE / currentScale, MAX_SCALE / currentScale, targetScaleX, targetScaleY);
		} else
			matrix.postScale(scale, scale, targetScaleX, targetScaleY);

		matrix.getValues(temp_matrix);
		currentScale = temp_matrix[Matrix.MSCALE_X];
	}

	/**
	 * Clamps the final zoom position so the bitmap stays centered or fills the view.
	 */
	public void endZoom() {

		float temp_matrix[] = new float[9];
		matrix.getValues(temp_matrix);
		curX = temp_matrix[Matrix.MTRANS_X];
		curY = temp_matrix[Matrix.MTRANS_Y];
		currentScale = temp_matrix[Matrix.MSCALE_X];
		checkImageConstraintsNoAnimate();
		isZooming = false;
	}

	public boolean isZooming() {
		return isZooming;
	}

	/**
	 * Leaving zoom for an adding mode runs endZoomMode, which calls this method again. Example:
	 * state ZOOM, lastState PEN, call with ADDING_IMAGE: the inner call sets lastState ZOOM and
	 * currentState PEN, then the outer call sets lastState PEN and currentState ADDING_IMAGE.
	 */
	public void setCurrentState(int currentState) {
		switch (currentState) {
		case ZOOM_MODE:
			Toast.makeText(getContext(), R.string.painter_start_zoom_msg, Toast.LENGTH_SHORT).show();
			break;
		case ADDING_IMAGE_MODE:
		case ADDING_MEMO_MODE:
			if (this.currentState == ZOOM_MODE) {
				endZoomMode();
			}
			break;
		}
		lastState = this.currentState;
		this.currentState = currentState;

	}

	/**
	 * Resets the matrix to identity, not to the centered offset set by onSizeChanged.
	 */
	private void endZoomMode() {
		matrix.reset();
		savedMatrix.reset();
		setCurrentState(lastState);
		Toast.makeText(getContext(), R.string.painter_end_zoom_msg, Toast.LENGTH_SHORT).show();
		invalidate();
	}

	private float calculateSpace(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	private PointF pointPinZoom = new PointF();
	private float distancePinZoom;

	/**
	 * Records the midpoint of the two fingers as the fixed zoom center and their distance as the
	 * base for later ratios.
	 */
	private void calculateStartPinZoom(float x1, float y1, float x2, float y2) {
		pointPinZoom.x = (x1 + x2) / 2f;
		pointPinZoom.y = (y1 + y2) / 2f;
		distancePinZoom = calculateSpace(x1, y1, x2, y2);
		startZoom();
	}

	/**
	 * Scale is the current finger distance over the starting distance: 100 growing to 150 gives
	 * 1.5.
	 */
	private void doPinZoom(float x1, float y1, float x2, float y2) {
		float ds = calculateSpace(x1, y1, x2, y2);
		doZoom(pointPinZoom, ds / distancePinZoom);
		invalidate();
	}

	private void endPinZoom() {
		endZoom();
		invalidate();
	}

	/**
	 * A second finger switches into zoom mode unless an item is being added. In zoom mode one
	 * finger pans through the gesture detector and two fingers pinch; otherwise events drive pen,
	 * erase and memo input.
	 */
	private boolean touchHandler(MotionEvent event) {
		if (event.getPointerCount() == 2 && currentState != ZOOM_MODE && currentState != ADDING_IMAGE_MODE
				&& currentState != ADDING_MEMO_MODE) {
			setCurrentState(ZOOM_MODE);
		}

		if (currentState == ZOOM_MODE) {
			// One finger in zoom mode: reset the overscroll tracking on down, then let onScroll
			// pan.
			if (event.getPointerCount() < 2) {
				int action = event.getAction();
				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
					distanceShifted = 0;
				}
				gesture.onTouchEvent(event);
				return true;

			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_POINTER_DOWN:
				calculateStartPinZoom(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				break;
			case MotionEvent.ACTION_POINTER_UP:
				endPinZoom();
				break;
			case MotionEvent.ACTION_MOVE: {
				long currenttime = System.currentTimeMillis();
				// Moves arriving within 45 ms of the last handled one are dropped.
				if (currenttime - timeLastPinZoom < ANIMATION_CIRCLE_DURATION) {
					return false;
				}
				timeLastPinZoom = System.currentTimeMillis();
				doPinZoom(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

				break;
			}

			}
			return true;
		}
		else {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				// Pen and erase start a new shape with a copy of the current paint. Erase uses
				// CLEAR so its strokes remove pixels from the stroke buffer, showing the image
				// buffer underneath.
				if (currentState != MEMO_MODE) {
					if (currentState == PEN_MODE || currentState == ERASE_MODE) {
						currentShape = new BaseShapeModel();
						if (currentState == PEN_MODE) {
							switch (style) {
							case PenStyleContentView.STYLE_PEN:
								currentShape.mPaint = new Paint(mPaintPen);
								break;
							case PenStyleContentView.STYLE_BLUR:
								currentShape.mPaint = new Paint(mPaintPenBlur);
								break;
							case PenStyleContentView.STYLE_PENCIL:
								currentShape.mPaint = new Paint(mPaintPencil);
								Shader local = mPaintPencil.getShader();
								currentShape.mPaint.setShader(local);
								break;
							case PenStyleContentView.STYLE_PATTERN:
								currentShape.mPaint = new Paint(mPaintPenPattern);
								Shader pattern1 = mPaintPenPattern.getShader();
								currentShape.mPaint.setShader(pattern1);
								break;
							case PenStyleContentView.STYLE_ALPHA:
								currentShape.mPaint = new Paint(mPaintPenAlpha);
								break;
							default:
								break;
							}
						} else {
							currentShape = new EraseShapeModel();
							currentShape.mPaint = new Paint(mPaintErase);
							currentShape.mPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
						}
						currentShape.style = style;
						currentPoint = coordinateScreenToGraphics(event.getX(), event.getY());
						lastPoint = currentPoint;
						startPoint = lastPoint;
						currentShape.points.add(currentPoint);

						mPath.reset();
						mPath.moveTo(lastPoint.x, lastPoint.y);

					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			// Commits the stroke to vShapes, draws a dot for a single-point tap, and for blur and
			// alpha moves the temp layer into the stroke buffer.
			case MotionEvent.ACTION_UP:
				if (currentState == PEN_MODE) {
					if (currentShape != null) {
						vShapes.add(currentShape);

						// ensure catch draw a point.
						if (currentShape.points.size() == 1) {
							switch (style) {
							case PenStyleContentView.STYLE_PEN:
								mPath.lineTo(lastPoint.x + 0.1f, lastPoint.y + 0.1f);
								canvasBufferDrawing.drawPath(mPath, mPaintPen);
								break;
							case PenStyleContentView.STYLE_BLUR:
								mPath.lineTo(lastPoint.x + 0.1f, lastPoint.y + 0.1f);
								canvasBufferDrawing.drawPath(mPath, mPaintPenBlur);
								break;
							case PenStyleContentView.STYLE_PENCIL:
								mPath.lineTo(lastPoint.x + 0.1f, lastPoint.y + 0.1f);
								canvasBufferDrawing.drawPath(mPath, mPaintPencil);
								break;
							case PenStyleContentView.STYLE_PATTERN:
								mPath.lineTo(lastPoint.x + 0.1f, lastPoint.y + 0.1f);
								canvasBufferDrawing.drawPath(mPath, mPaintPenPattern);
								break;
							case PenStyleContentView.STYLE_ALPHA:
								mPath.lineTo(lastPoint.x + 0.1f, lastPoint.y + 0.1f);
								canvasBufferDrawing.drawPath(mPath, mPaintPenAlpha);
								break;

							default:
								break;
							}
						}
					}
					switch (style) {
					case PenStyleContentView.STYLE_ALPHA:
					case PenStyleContentView.STYLE_BLUR:
						mergeWithTempBitmap();
						break;

					default:
						break;
					}
					mPath.reset();
				} else if (currentState == ERASE_MODE) {
					if (currentShape != null) {
						vShapes.add(currentShape);

						// ensure catch draw a point.
						if (currentShape.points.size() == 1) {
							mPath.lineTo(lastPoint.x + 0.1f, lastPoint.y + 0.1f);
							canvasBufferDrawing.drawPath(mPath, mPaintErase);
						}
					}
					mPath.reset();
				} else if (currentState == MEMO_MODE && event.getPointerCount() == 1) {
					float temp_matrix[] = new float[9];
					matrix.getValues(temp_matrix);
					curX = temp_matrix[Matrix.MTRANS_X];
					curY = temp_matrix[Matrix.MTRANS_Y];
					currentScale = temp_matrix[Matrix.MSCALE_X];
					if (delegate != null && !onTextClicked((int) event.getX(), (int) event.getY())) {
						MemoShapeModel t = new MemoShapeModel();
						PointF p = coordinateScreenToGraphics(event.getX(), event.getY());
						t.x = (int) p.x;
						t.y = (int) p.y;
						t.color = mPaintText.getColor();
						t.textSize = (int) mPaintText.getStrokeWidth();
						delegate.insertNewText(t);
					}
				}
				break;
			// Each move shifts the three points and converts the new position to graphics
			// coordinates. Pen, pencil, pattern and erase draw segments straight into the stroke
			// buffer; blur and alpha go to the temp buffer until touch up.
			case MotionEvent.ACTION_MOVE:
				if (currentState == PEN_MODE | currentState == ERASE_MODE) {
					startPoint = lastPoint;
					lastPoint = currentPoint;
					currentPoint = coordinateScreenToGraphics(event.getX(), event.getY());

					if (currentState == ERASE_MODE) {
						drawLine(canvasBufferDrawing, mPath, currentShape.mPaint, lastPoint, currentPoint, lastPoint,
								startPoint);
						currentShape.points.add(currentPoint);
					} else {
						switch (style) {
						case PenStyleContentView.STYLE_PEN:
							drawLine(canvasBufferDrawing, mPath, mPaintPen, lastPoint, currentPoint, lastPoint,
									startPoint);
							currentShape.points.add(currentPoint);
							break;
						case PenStyleContentView.STYLE_BLUR:

							drawLineOnTempCanvas(mPath, mPaintPenBlur, lastPoint, currentPoint, lastPoint, startPoint);
							currentShape.points.add(currentPoint);

							break;
						case PenStyleContentView.STYLE_PENCIL:
							localmatrix.setTranslate(currentPoint.x, currentPoint.y);
							Shader local = mPaintPencil.getShader();
							local.setLocalMatrix(localmatrix);

							drawLine(canvasBufferDrawing, mPath, mPaintPencil, lastPoint, currentPoint, lastPoint,
									startPoint);
							currentShape.points.add(currentPoint);
							break;
						case PenStyleContentView.STYLE_PATTERN:
							localmatrix.setTranslate(currentPoint.x, currentPoint.y);
							Shader pattern1 = mPaintPenPattern.getShader();
							pattern1.setLocalMatrix(localmatrix);
							drawLine(canvasBufferDrawing, mPath, mPaintPenPattern, lastPoint, currentPoint, lastPoint,
									startPoint);
							currentShape.points.add(currentPoint);
							break;
						case PenStyleContentView.STYLE_ALPHA:
							drawLineOnTempCanvas(mPath, mPaintPenAlpha, lastPoint, currentPoint, lastPoint, startPoint);
							currentShape.points.add(currentPoint);

							break;
						default:
							break;
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			}
			// Only drawing modes repaint here; zoom paths call invalidate themselves.
			if (currentState == PEN_MODE | currentState == ERASE_MODE) {
				invalidate();
			}
			return true;
		}
	}

	/**
	 * pointDrag accumulates scroll distance between handled events; distanceShifted is horizontal
	 * travel the image could not absorb.
	 */
	private PointF pointDrag = new PointF();
	private float distanceShifted = 0;
	private long timeLastScroll;
	private long timeLastPinZoom;

	/**
	 * p.x is the distance to move content left, as GestureDetector reports it. The applied shift
	 * is clamped so the scaled bitmap keeps covering the view, and p.x is returned holding the
	 * unconsumed part. Example: curX -100, scaled width 1600, view 1280, p.x 300: right edge 1500
	 * minus 300 is within 1280, so dx = -220 and 80 is returned. Vertical movement is clamped the
	 * same way, but p.y is always returned as 0.
	 */
	public PointF doScroll(PointF p) {
		if (bmpBufferDrawing == null) {
			p.y=0;
			return p;
		}
		if (isAnimating) {
			p.y=0;
			p.x=0;
			return p;
		}
		float dx = 0;
		float dy = 0;
		float temp_matrix[] = new float[9];
		matrix.getValues(temp_matrix);
		currentScale = temp_matrix[Matrix.MSCALE_X];
		curX = temp_matrix[Matrix.MTRANS_X];
		curY = temp_matrix[Matrix.MTRANS_Y];
		int mw = containerWidth - (int) (bmpBufferDrawing.getWidth() * currentScale);
		int mh = containerHeight - (int) (bmpBufferDrawing.getHeight() * currentScale);
		if (mw >= 0) {
			dx = 0;
		} else {
			if (p.x < 0) {
				if (curX - p.x >= 0) {
					dx = -curX;
					p.x = p.x - curX;
				} else {
					dx = -p.x;
					p.x = 0;
				}
			} else {
				float right = curX + bmpBufferDrawing.getWidth() * currentScale;
				if (right - p.x <= containerWidth) {
					dx = containerWidth - right;
					p.x = dx + p.x;
				} else {
					dx = -p.x;
					p.x = 0;
				}
			}
		}
		if (mh >= 0) {
			dy = 0;
		} else {
			if (p.y < 0) {
				if (curY - p.y >= 0) {
					dy = -curY;
				} else {
					dy = -p.y;
				}
			} else {
				float bottom = curY + bmpBufferDrawing.getHeight() * currentScale;
				if (bottom - p.y <= containerHeight) {
					dy = containerHeight - bottom;
				} else {
					dy = -p.y;
				}
			}
		}

		matrix.postTranslate(dx, dy);
		p.y = 0;
		return p;

	}

	/**
	 * Only pointDrag.x is set from dx; pointDrag.y keeps its accumulated value, so vertical
	 * panning still applies.
	 */
	private void doChildScroll(float dx, float dy) {
		pointDrag.x = dx;
		doScroll(pointDrag);
		invalidate();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Distances accumulate even when throttled, so no movement is lost. When the image hits a
	 * horizontal edge, leftover travel goes into distanceShifted; while it is nonzero, motion the
	 * other way first cancels it before the image moves. Example: shifted 80, new -50 leaves 30
	 * and no horizontal move; another -50 scrolls by -20 and resets it to 0.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		pointDrag.x = pointDrag.x + distanceX;
		pointDrag.y = pointDrag.y + distanceY;
		long temp = System.currentTimeMillis();
		if (temp - timeLastScroll < ANIMATION_CIRCLE_DURATION) {
			return false;
		}
		timeLastScroll = System.currentTimeMillis();

		if (distanceShifted == 0) {
			doChildScroll(pointDrag.x, pointDrag.y);
			if (pointDrag.x != 0) {

				distanceShifted = distanceShifted + pointDrag.x;

			} 
			pointDrag.y =0;
			pointDrag.x =0;



		} else if (distanceShifted > 0) {
			// check distance
			if (distanceShifted + pointDrag.x >= 0) {

				distanceShifted = distanceShifted + pointDrag.x;
				pointDrag.x = 0;
				doChildScroll(pointDrag.x, pointDrag.y);

			} else {
				doChildScroll(distanceShifted + pointDrag.x, pointDrag.y);
				distanceShifted = 0;
			}
			pointDrag.y =0;
			pointDrag.x =0;
		} else {
			// <0
			if (distanceShifted + pointDrag.x <= 0) {
				distanceShifted = distanceShifted + pointDrag.x;
				pointDrag.x=0;
				doChildScroll(pointDrag.x, pointDrag.y);

				
			} else {
				doChildScroll(distanceShifted + pointDrag.x, pointDrag.y);
				distanceShifted = 0;
			}
			pointDrag.y=0;
			pointDrag.x=0;
		}

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * onDoubleTap zooms about the tap point to the maximum scale unless already within 0.1 of it,
	 * in which case it returns to the minimum. Example: from scale 1 the ratio is 10.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (bmpBufferDrawing == null) {
				return true;
			}
			targetScaleX = e.getX();
			targetScaleY = e.getY();
			if (Math.abs(currentScale - MAX_SCALE) > 0.1) {
				targetScale = MAX_SCALE;
			} else {
				targetScale = MIN_SCALE;
			}
			targetRatio = targetScale / currentScale;
			matrix.postScale(targetRatio, targetRatio, targetScaleX, targetScaleY);
			currentScale = targetScale;
			checkImageConstraintsNoAnimate();
			invalidate();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

	}

	public void backState() {
		currentState = lastState;
	}

	public PaintingWorldDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(PaintingWorldDelegate delegate) {
		this.delegate = delegate;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setPaintPen(Paint pen) {
		this.mPaintPen = pen;
	}

	public void setPaintPencil(Paint paintPencil) {
		this.mPaintPencil = paintPencil;
	}

	public void setPaintBlur(Paint blur) {
		this.mPaintPenBlur = blur;
	}

	public void setPaintPenPattern(Paint pattern) {
		this.mPaintPenPattern = pattern;

	}

	public void setPaintPenAlpha(Paint mPaintPenAlpha) {
		this.mPaintPenAlpha = mPaintPenAlpha;
	}

	public void setPaintErase(Paint mPaint) {
		this.mPaintErase = mPaint;
	}

	public void setPaintText(Paint mPaintText) {
		this.mPaintText = mPaintText;
	}

	/**
	 * 0 until the first onSizeChanged has created the buffers.
	 */
	public int getDrawingWidth() {
		if (bmpBufferDrawing != null) {
			return bmpBufferDrawing.getWidth();
		} else {
			return 0;
		}
	}

	public int getDrawingHeight() {
		if (bmpBufferDrawing != null) {
			return bmpBufferDrawing.getHeight();
		} else {
			return 0;
		}
	}

	public String getFistText() {
		if (texts != null && texts.size() > 0) {
			return texts.get(0).text;
		} else {
			return null;
		}
	}

	public List<MemoShapeModel> getTexts() {
		return texts;
	}

	public int getCurrentState() {
		return currentState;
	}

	/**
	 * Uses the drawing cache enabled in init(), so the PNG is the view as shown, with zoom and
	 * side bars. PNG is lossless, so the quality 80 has no effect. Returns whether the PNG was
	 * written.
	 */
	public boolean save(OutputStream out) {
		Bitmap bmp = getDrawingCache();
		if (bmp != null) {
			return bmp.compress(CompressFormat.PNG, 80, out);
		}
		return false;
	}
}
