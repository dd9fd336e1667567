/*
 * Inflates a text-style panel holding a color picker, a size seek bar and a preview line, and
 * keeps one Paint that every control edits in place. Moving the seek bar sets the stroke width;
 * picking a color sets an opaque color and tints the seek bar's progress layer to match. After
 * each edit the preview is redrawn and the listener's onSelectStyle receives that same Paint
 * instance, not a copy. Expand and collapse events are passed on to the listener unchanged. Each
 * constructor calls init, which sets every view field and the Paint.
 */
package com.Miraria.android.painting.imageview.textstyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.imageview.penstyle.ColorPickerView;
import com.Miraria.android.painting.imageview.penstyle.PreviewLineView;
import com.Miraria.android.painting.utils.OSUtil;
import com.Miraria.android.painting.views.MyScrollView;

public class TextStyleContentView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, ColorPickerView.ColorPickerListener {
	/**
	 * Black is the starting color for the picker, the Paint and the seek bar tint alike.
	 */
	private static final int DEFAULT_COLOR =Color.BLACK;
	public static final int STYLE_ALPHA = 5;
	public static final int STYLE_BLUR = 2;
	public static final int STYLE_PATTERN = 4;
	public static final int STYLE_PEN = 1;
	public static final int STYLE_PENCIL = 3;
	private ColorPickerView mColorPickerView;
	private PreviewLineView mPreviewLineView;
	private SeekBar mSeekBar;
	private Paint mPaintPen;
	/**
	 * May stay null; every callback checks it before calling.
	 */
	private OnTextStyleContentViewListener listener;
	public interface OnTextStyleContentViewListener {
		void onExpandCollapse(boolean expand);
		void onExit();
		void onSelectStyle(Paint painBrush);
	}

	/**
	 * Returns the live Paint the panel keeps mutating, so a caller holding it sees later width and
	 * color changes.
	 */
	public Paint getDefaultPaint() {
		return mPaintPen;
	}

	public ColorPickerView getColorPicker() {
		return mColorPickerView;
	}

	/**
	 * @param listener
	 */
	public void setListener(OnTextStyleContentViewListener listener) {
		this.listener = listener;
	}

	public TextStyleContentView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	public TextStyleContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextStyleContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();	
	}
	
	private void init() {
		// Inflation must happen before the findViewById calls below, which would otherwise return
		// null.
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.text_style_content_view, this, true);
		
		mColorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
		mColorPickerView.setListener(this);
		((MyScrollView)findViewById(R.id.mScroller)).setColorPickerView(mColorPickerView);
		mSeekBar = (SeekBar) findViewById(R.id.seekBarSize);
		mSeekBar.setOnSeekBarChangeListener(this);
		setProgressBarColor(mSeekBar, DEFAULT_COLOR);
		// Must run before the mPaintPen calls that follow, since it creates the Paint they use.
		initPaintPen();
		mColorPickerView.setInitColor(DEFAULT_COLOR);
		mPaintPen.setColor(DEFAULT_COLOR);
		// The starting width uses raw progress plus one, so a bar at 0 gives a 1-pixel stroke;
		// later changes go through dip conversion instead.
		mPaintPen.setStrokeWidth(mSeekBar.getProgress()+1);
		mPreviewLineView = (PreviewLineView) findViewById(R.id.previewLine);
		mPreviewLineView.setMode(1);
		mPreviewLineView.setPainBrush(mPaintPen, false);
	}
	private void initPaintPen() {
		// Stroke style with round joins and caps, so text-style strokes preview with rounded ends.
		mPaintPen = new Paint();
		mPaintPen.setAntiAlias(true);
		mPaintPen.setDither(true);
		mPaintPen.setStyle(Paint.Style.STROKE);
		mPaintPen.setStrokeJoin(Paint.Join.ROUND);
		mPaintPen.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is treated as dips and converted to pixels. The +1 means a conversion result of
		// 0 still gives a 1-pixel stroke instead of Paint's hairline width 0.
		int width = OSUtil.convertDipToPixels(progress, getContext());
		
		mPaintPen.setStrokeWidth(width+1);
		mPreviewLineView.setPainBrush(mPaintPen, false);
		
		// Fires for programmatic and user changes alike, since fromUser is not checked.
		if(listener!=null)
			listener.onSelectStyle(mPaintPen);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/**
	 * @param seekbar
	 * @param color
	 */
	private void setProgressBarColor(SeekBar seekbar, int color) {
		// Precondition: the seek bar's progress drawable must be a LayerDrawable whose
		// progressshape layer is a ClipDrawable, or these casts throw ClassCastException. SRC_IN
		// keeps the layer's shape and alpha and replaces only its color.
		LayerDrawable ld = (LayerDrawable) seekbar.getProgressDrawable();
		ClipDrawable d = (ClipDrawable) ld.findDrawableByLayerId(R.id.progressshape);
		d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	private void setProgressBarColorNoAlpha(SeekBar seekbar, int color) {
		// Rebuilds the color with full alpha before tinting, e.g. 0x80FF0000 becomes 0xFFFF0000.
		int blue = Color.blue(color);
		int green = Color.green(color);
		int red = Color.red(color);
		LayerDrawable ld = (LayerDrawable) seekbar.getProgressDrawable();
		ClipDrawable d = (ClipDrawable) ld.findDrawableByLayerId(R.id.progressshape);
		d.setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void onClick(View v) {
		if (listener!=null) {
			// Reports the picker's current expanded state rather than anything from the clicked
			// view.
			listener.onExpandCollapse(mColorPickerView.isExpandColor());
		}
	}

	@Override
	public void onCollapseExpandArrow(boolean isExpandArrow) {
		if (listener!=null) {
			listener.onExpandCollapse(isExpandArrow);
		}
	}

	@Override
	public void onSelectedColor(int color) {
		// Drops the picked color's alpha so the Paint stays opaque, e.g. 0x40123456 becomes
		// 0xFF123456; the same opaque value tints the seek bar.
		int blue  = Color.blue(color);
		int green = Color.green(color);
		int red   = Color.red(color);
		mPaintPen.setColor(Color.rgb(red, green, blue));
		mPreviewLineView.setPainBrush(mPaintPen, false);
		
		setProgressBarColorNoAlpha(mSeekBar, Color.rgb(red, green, blue));
		if(listener!=null)
			listener.onSelectStyle(mPaintPen);
	}
}
