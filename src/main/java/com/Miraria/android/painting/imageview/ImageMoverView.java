/*
 * A resizable, movable frame around a bitmap, meant to sit inside a FrameLayout because every
 * gesture handler casts its own layout params to FrameLayout.LayoutParams and edits their margins,
 * width and height. The frame is a RelativeLayout with a centred row of rotate buttons on top,
 * four thin coloured border views and the image view between them. Dragging a border resizes the
 * frame through onTouch, dragging the body moves it through onTouchEvent, and a pinch scales it
 * around its centre through ScaleListener. The rotate buttons rotate the image's drawing cache and
 * swap the frame's width and height. The fields lastX, lastY and myLayoutParam are shared scratch
 * state across these handlers.
 */
package com.Miraria.android.painting.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.Log;

public class ImageMoverView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener{
	private static final String TAG = "ImageMoverView";
	private static final int DEFAULT_BORDER_COLOR = Color.argb(0xff, 0x9b, 0xf5, 0xfd);
	/**
	 * Fixed ids let the RelativeLayout rules in init and initImageView refer to sibling views, and
	 * let onTouch and onClick tell the touched border or button apart.
	 */
	private static final int LEFT_VIEW_ID = 65793;
	private static final int RIGHT_VIEW_ID = 65794;
	private static final int TOP_VIEW_ID = 65795;
	private static final int BOTTOM_VIEW_ID = 65796;
	private static final int IMG_VIEW_ID = 65797;
	private static final int ROTATE_VIEW_ID = 65798;
	private static final int ROTATE_LEFT_VIEW_ID = 65799;
	private static final int ROTATE_RIGHT_VIEW_ID = 65800;
	
	/**
	 * Smallest width or height in pixels that a border drag or a pinch may leave.
	 */
	public static final int MIN_SIZE = 10;
	/**
	 * Thickness of each border view and of the image's side and bottom margins, read from a
	 * dimension resource in every constructor.
	 */
	private final int BORDER_WIDTH;
	
	private View leftView;
	private View rightView;
	private View topView;
	private View bottomView;
	private View activeImageView;
	private FrameLayout rotationContainer;
	
	/**
	 * Touch start point: view-local coordinates in onTouch, raw screen coordinates in
	 * onTouchEvent.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Parent layout params captured at the start of a gesture and edited in place before being
	 * applied again.
	 */
	private FrameLayout.LayoutParams myLayoutParam;
	
	private ScaleGestureDetector mScaleDetector;
	
	public ImageMoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.BORDER_WIDTH = (int) context.getResources().getDimension(R.dimen.mover_view_border_width);
	}
	
	public ImageMoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.BORDER_WIDTH = (int) context.getResources().getDimension(R.dimen.mover_view_border_width);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	/**
	 * Only this constructor builds the child views and the scale detector. The borders and rotate
	 * bar are added before the image, so the image is the last child drawn.
	 */
	public ImageMoverView(Context context, Bitmap bitmap) {
		super(context);
		
		this.BORDER_WIDTH = (int)context.getResources().getDimension(R.dimen.mover_view_border_width);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        init(context);
        initImageView(bitmap);
	}
	
	/**
	 * Measures with UNSPECIFIED specs, so the rotate bar's natural height is returned even before
	 * this view has been laid out.
	 */
	public int getRotationPartHeight() {
		rotationContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		return rotationContainer.getMeasuredHeight();
	}
	
	public int getRotationPartWidth() {
		rotationContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		return rotationContainer.getMeasuredWidth();
	}
	
	/**
	 * The drawing cache can come back null, for example when the view is too large to cache; the
	 * user then sees a warning toast and the caller gets null.
	 */
	public Bitmap getImageBitMap() {
		Bitmap bm = activeImageView.getDrawingCache();
    	if (bm == null) {
    		Toast.makeText(getContext(), R.string.warning_scale_image_too_big, Toast.LENGTH_LONG).show();
    	}
    	
    	return bm;
	}
	
	private void initImageView(Bitmap bmap) {
		activeImageView = new View(getContext());
		// The cache is enabled at creation so getImageBitMap and onClick can read the rendered
		// image back as a Bitmap.
		activeImageView.setDrawingCacheEnabled(true);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Leaves room for the left, right and bottom borders, and the BELOW rule keeps the image
		// under the top border.
		params.setMargins(BORDER_WIDTH, 0, BORDER_WIDTH, BORDER_WIDTH);
		params.addRule(RelativeLayout.BELOW, TOP_VIEW_ID);
		activeImageView.setLayoutParams(params);
		activeImageView.setId(IMG_VIEW_ID);
		BitmapDrawable db = new BitmapDrawable(bmap);
		activeImageView.setBackgroundDrawable(db);
        addView(activeImageView);
	}
	
	private void initRotationPart() {
		rotationContainer = new FrameLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rotationContainer.setLayoutParams(params);
		rotationContainer.setBackgroundResource(R.drawable.view_mover_rotate_bottom);
		rotationContainer.setId(ROTATE_VIEW_ID);
		
		LinearLayout llayout = new LinearLayout(getContext());
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params1);
		llayout.setBackgroundResource(R.drawable.image_mover_rotate_bg);
		
		ImageButton btn1 = new ImageButton(getContext());
		btn1.setImageResource(R.drawable.view_mover_rotate_left);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btn1.setLayoutParams(params2);
		btn1.setBackgroundColor(Color.TRANSPARENT);
		btn1.setOnClickListener(this);
		btn1.setId(ROTATE_LEFT_VIEW_ID);
		
		ImageButton btn2 = new ImageButton(getContext());
		btn2.setImageResource(R.drawable.view_mover_rotate_right);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A weight of 1 lets the right button take any spare width in the row.
		params3.weight = 1;
		btn2.setLayoutParams(params3);
		btn2.setBackgroundColor(Color.TRANSPARENT);
		btn2.setOnClickListener(this);
		btn2.setId(ROTATE_RIGHT_VIEW_ID);
		
		llayout.addView(btn1);
		llayout.addView(btn2);
		rotationContainer.addView(llayout);
		addView(rotationContainer);
	}
	
	private void init(Context context) {
		initRotationPart();
		
		//add top view
		topView = new View(context);
		topView.setId(TOP_VIEW_ID);
		android.widget.RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, BORDER_WIDTH);
		// The top border sits under the rotate bar. The side borders then hang below the top
		// border, and the bottom border is pinned to the parent's bottom.
		params1.addRule(RelativeLayout.BELOW, ROTATE_VIEW_ID);
		topView.setBackgroundColor(DEFAULT_BORDER_COLOR);
		topView.setLayoutParams(params1);
		topView.setOnTouchListener(this);
		addView(topView);
		
		//add left view
		leftView = new View(context);
		leftView.setId(LEFT_VIEW_ID);
		android.widget.RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(BORDER_WIDTH
				, ViewGroup.LayoutParams.MATCH_PARENT);
		leftView.setBackgroundColor(DEFAULT_BORDER_COLOR);
		leftView.setLayoutParams(params2);
		params2.addRule(RelativeLayout.BELOW, TOP_VIEW_ID);
		leftView.setOnTouchListener(this);
		addView(leftView);
		
		//add right view
		rightView = new View(context);
		rightView.setId(RIGHT_VIEW_ID);
		android.widget.RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(BORDER_WIDTH
				, ViewGroup.LayoutParams.MATCH_PARENT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params3.addRule(RelativeLayout.BELOW, TOP_VIEW_ID);
		rightView.setBackgroundColor(DEFAULT_BORDER_COLOR);
		rightView.setLayoutParams(params3);
		rightView.setOnTouchListener(this);
		addView(rightView);
		
		//add bottom view
		bottomView = new View(context);
		bottomView.setId(BOTTOM_VIEW_ID);
		android.widget.RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BORDER_WIDTH);
		params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomView.setBackgroundColor(DEFAULT_BORDER_COLOR);
		bottomView.setLayoutParams(params4);
		bottomView.setOnTouchListener(this);
		addView(bottomView);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			// Captured once per gesture and reused by every later ACTION_MOVE.
			myLayoutParam = (FrameLayout.LayoutParams)getLayoutParams();
			break;
		case MotionEvent.ACTION_MOVE:
			// resize by dragging one of the border views
			switch (v.getId()) {
			case LEFT_VIEW_ID:
				int changeX = (int)event.getX() - lastX;
				int width = myLayoutParam.width;
				int newLeftMargin = myLayoutParam.leftMargin + changeX;
				int minus = width - changeX;
				if (minus >= MIN_SIZE){
					width = minus;
					myLayoutParam.width = width;
					myLayoutParam.leftMargin = newLeftMargin;
				}
				break;
			case RIGHT_VIEW_ID:
				changeX = (int)event.getX() - lastX;
				width = myLayoutParam.width + changeX;
				if (width >= MIN_SIZE){
					myLayoutParam.width = width;
				}
				break;
			case TOP_VIEW_ID:
				int changeY = (int)event.getY() - lastY;
				int height = myLayoutParam.height - changeY;
				int newTopMargin = myLayoutParam.topMargin + changeY;
				if (height >= MIN_SIZE){
					myLayoutParam.height = height;
					myLayoutParam.topMargin = newTopMargin;
				}
				break;
			case BOTTOM_VIEW_ID:
				changeY = (int)event.getY() - lastY;
				height = myLayoutParam.height + changeY;
				if (height >= MIN_SIZE){
					myLayoutParam.height = height;
				}
				break;

			}
			setLayoutParams(myLayoutParam);
			break;
		}

		return true;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int)event.getRawX();
			lastY = (int)event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
			final int x = (int) event.getRawX();
			final int y = (int) event.getRawY();

			final int l = layoutParams.leftMargin;
			final int t = layoutParams.topMargin;

			final int newL = l + (x - lastX);
			final int newT = t + (y - lastY);

			layoutParams.leftMargin = newL;
			layoutParams.topMargin = newT;

			lastX = x;
			lastY = y;

			setLayoutParams(layoutParams);
			break;
		}
		return true;
	}
	
	/**
	 * Scales the frame's width and height by the pinch factor and moves the margins back by half
	 * the growth to keep the centre fixed. For example, 200×100 at factor 1.1 gives 220×110, with
	 * the left margin reduced by 10 and the top margin by 5.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{	
		ScaleListener(){
		}
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Takes a fresh copy of the params at pinch start, because onScale multiplies the
			// current width and height on every callback.
			myLayoutParam = (FrameLayout.LayoutParams)getLayoutParams();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			Log.v(TAG , "mScaleFactor : " + scaleFactor);
			int newWidth = (int)(myLayoutParam.width * scaleFactor);
			int newHeight = (int)(myLayoutParam.height * scaleFactor);
			
			int deletaW = newWidth - myLayoutParam.width;
			int deletaH = newHeight - myLayoutParam.height;
			
			myLayoutParam.leftMargin -= deletaW/2;
			myLayoutParam.topMargin -= deletaH/2;
			
			// Returning false leaves the width, height and factor baseline unchanged when either
			// side would drop below MIN_SIZE.
			if (newHeight < MIN_SIZE || newWidth < MIN_SIZE){
				return false;
			}
			
			myLayoutParam.width = newWidth;
			myLayoutParam.height = newHeight;
			setLayoutParams(myLayoutParam);
			
			return true;
		}
	}	
	
	/**
	 * Returns a new bitmap rotated by degrees about the origin, with the size of the rotated
	 * bounds and bilinear filtering enabled.
	 */
	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return rotatedBitmap;
	}

	@Override
	public void onClick(View v) {
		Bitmap bm = activeImageView.getDrawingCache();
    	if (bm == null) {
    		Toast.makeText(getContext(), R.string.warning_scale_image_too_big, Toast.LENGTH_LONG).show();
    		return;
    	}
		
		int degree = 0;
		switch (v.getId()) {
		case ROTATE_LEFT_VIEW_ID:
			degree = -90;
			break;
			
		case ROTATE_RIGHT_VIEW_ID:
			degree = 90;
			break;
		}
		
		bm = rotate(bm, degree);
		activeImageView.destroyDrawingCache();
		activeImageView.setBackgroundDrawable(new BitmapDrawable(bm));
		activeImageView.setDrawingCacheEnabled(true);
		
		// swap width and height around the center
		myLayoutParam = (FrameLayout.LayoutParams)getLayoutParams();
		int changeH = activeImageView.getWidth() - activeImageView.getHeight();
		myLayoutParam.topMargin -= changeH/2;
		myLayoutParam.leftMargin += changeH/2;
		myLayoutParam.width -= changeH;
		myLayoutParam.height += changeH;
		
		setLayoutParams(myLayoutParam);
	}
	
	public static interface OnImageTouchMove{
		public void onImageTouchMove(int l, int t);
	}
	
}
