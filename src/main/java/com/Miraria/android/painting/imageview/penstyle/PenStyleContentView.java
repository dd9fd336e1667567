/*
 * Provides a pen-settings panel that keeps five stroke paints (plain, blurred, pencil texture,
 * pattern texture and adjustable alpha) and edits whichever one is selected. Style buttons choose
 * the active paint and push its colour, width and alpha back into the color picker, the size seek
 * bar and the alpha seek bar. Seek bar moves and color picker choices then write into that same
 * paint. After each change the active paint is drawn on the preview line and the live Paint
 * object, not a copy, is handed to the listener through onSelectStyle. The mCurrentStyle field is
 * the shared state that routes every input to one paint.
 */
package com.Miraria.android.painting.imageview.penstyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.utils.OSUtil;
import com.Miraria.android.painting.views.MyScrollView;

/**
 * The view is its own listener for both seek bars, the style buttons and the color picker, so each
 * callback first works out which control fired or which style is active.
 */
public class PenStyleContentView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, ColorPickerView.ColorPickerListener {

    /**
     * Style identifiers kept in mCurrentStyle and sent to onSelectStyle; the switches below handle
     * values 1 to 5, and any other value falls to default branches that change nothing.
     */
    public static final int STYLE_PEN = 1;
    public static final int STYLE_BLUR = 2;
    public static final int STYLE_PENCIL = 3;
    public static final int STYLE_PATTERN = 4;
    public static final int STYLE_ALPHA = 5;

    /**
     * Radius handed to BlurMaskFilter for the blur paint's soft edge.
     */
    private static final int DEFAULT_BLUR_RADIUS = 8;
    private static final int DEFAULT_COLOR = Color.BLACK;
    /**
     * Alpha used only when building the pencil size-bar tint in onSelectedColor.
     */
    private static final int DEFAULT_ALPHA_PENCIL = 40;

    /**
     * One Paint per style, each holding its own colour and width, so switching styles brings back
     * that style's last settings.
     */
    private Paint mPaintPen, mPaintPencil, mPaintPenBlur, mPaintPenPattern, mPaintPenAlpha;
    /**
     * Always one of the STYLE_ constants; decides which paint the seek bars and color picker write
     * to.
     */
    private int mCurrentStyle;

    private SeekBar mSeekBar, mSeekBarAlpha;
    private PreviewLineView mPreviewLineView;
    private ColorPickerView mColorPickerView;
    private MyScrollView mScroller;
    /**
     * Selection markers under the style buttons; onClick hides all of them and then shows the one
     * for the chosen style.
     */
    private View vPenHeighline, vPenBlurHighLine, btPencilHighLine,  vPenPatternHighLine, vPenAlphaHighLine;
    private LinearLayout mlinearSeekBarAlpha;
    /**
     * May be null; every notification below checks it first.
     */
    private OnPenStyleContentViewListener listener;

    /**
     * Returns the plain pen paint whatever style is currently selected.
     */
    public Paint getDefaultPaint() {
        return mPaintPen;
    }

    public int getCurrentStyle() {
        return mCurrentStyle;
    }

    public ColorPickerView getColorPicker() {
        return mColorPickerView;
    }

    public void setListener(OnPenStyleContentViewListener listener) {
        this.listener = listener;
    }

    public PenStyleContentView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    public PenStyleContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PenStyleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout must be inflated before any findViewById call, and every paint must be created
     * before the colour and width setup further down touches it.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pen_style_content_view, this, true);
        mScroller = (MyScrollView) findViewById(R.id.mScroller);
        mColorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
        // The picker reports colour choices and arrow toggles back to this view through
        // onSelectedColor and onCollapseExpandArrow.
        mColorPickerView.setListener(this);
        mScroller.setColorPickerView(mColorPickerView);

        initPenStylePicker();
        mPreviewLineView = (PreviewLineView) findViewById(R.id.previewLine);

        mSeekBar = (SeekBar) findViewById(R.id.seekBarSize);
        mSeekBar.setOnSeekBarChangeListener(this);
        setProgressBarColor(mSeekBar, DEFAULT_COLOR);

	mSeekBarAlpha = (SeekBar) findViewById(R.id.seekBarAlpha);
        mSeekBarAlpha.setOnSeekBarChangeListener(this);
        setProgressBarColor(mSeekBar, DEFAULT_COLOR);

        mlinearSeekBarAlpha = (LinearLayout) findViewById(R.id.lnSeekBarAlpha);

        // Start in pen style, so the alpha row is hidden to match.
        mCurrentStyle = STYLE_PEN;
        mlinearSeekBarAlpha.setVisibility(GONE);
        initPaintPen();
        initPaintPenAlpha();
        initPaintPenBlur();
        initPaintPencil();
        initPaintPenPattern();

        mColorPickerView.setInitColor(DEFAULT_COLOR);

        mPaintPen.setColor(DEFAULT_COLOR);
        // Initial width is the raw seek bar progress plus one, for example progress 4 gives a
        // width of 5.
        mPaintPen.setStrokeWidth(mSeekBar.getProgress() +1);
        //update preview image
        mPreviewLineView.setPainBrush(mPaintPen, false);

        mPaintPencil.setColor(DEFAULT_COLOR);
        mPaintPencil.setStrokeWidth(mSeekBar.getProgress() +1);
        mPaintPenBlur.setColor(DEFAULT_COLOR);
        mPaintPenBlur.setStrokeWidth(mSeekBar.getProgress() +1);
        mPaintPenPattern.setColor(DEFAULT_COLOR);


        // LightingColorFilter multiplies each RGB channel of the texture by the colour's channel
        // divided by 255 and adds 0. With the default black every channel becomes 0, so the
        // pattern starts out black.
        int color = mPaintPenPattern.getColor();
        ColorFilter cf = new LightingColorFilter(color, 0);
        mPaintPenPattern.setColorFilter(cf);

        mPaintPenPattern.setStrokeWidth(mSeekBar.getProgress() +1);

        mPaintPenAlpha.setColor(DEFAULT_COLOR);
        mPaintPenAlpha.setStrokeWidth(mSeekBar.getProgress() +1);
        // The alpha paint's opacity starts at the alpha seek bar's current progress.
        mPaintPenAlpha.setAlpha(mSeekBarAlpha.getProgress());
    }

    /**
     * Wires the five style buttons to onClick and keeps the highlight views that onClick toggles.
     */
    private void initPenStylePicker() {
        findViewById(R.id.btPen).setOnClickListener(this);
        findViewById(R.id.btPenBlur).setOnClickListener(this);
        findViewById(R.id.btPencil).setOnClickListener(this);
        findViewById(R.id.btPenPattern).setOnClickListener(this);
        findViewById(R.id.btPenAlpha).setOnClickListener(this);
        vPenHeighline = findViewById(R.id.vPenHeighline);
        vPenBlurHighLine = findViewById(R.id.vPenBlurHighLine);
        btPencilHighLine = findViewById(R.id.btPencilHighLine);
        vPenPatternHighLine = findViewById(R.id.vPenPatternHighLine);
        vPenAlphaHighLine = findViewById(R.id.vPenAlphaHighLine);
    }

    private void initPaintPen() {
        mPaintPen = new Paint();
        mPaintPen.setAntiAlias(true);
        mPaintPen.setDither(true);
        mPaintPen.setStyle(Paint.Style.STROKE);
        mPaintPen.setStrokeJoin(Paint.Join.ROUND);
        mPaintPen.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initPaintPencil() {
        mPaintPencil = new Paint();
        mPaintPencil.setAntiAlias(true);
        mPaintPencil.setDither(true);
        mPaintPencil.setStyle(Paint.Style.STROKE);
        mPaintPencil.setStrokeJoin(Paint.Join.ROUND);
        mPaintPencil.setStrokeCap(Paint.Cap.ROUND);
        // The decoded texture is tiled with REPEAT on both axes, so strokes of any length and
        // position sample it; the shader supplies the stroke's pixels in place of the flat paint
        // colour.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pattern_pencil);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mPaintPencil.setShader(shader);
    }

    private void initPaintPenBlur() {
        mPaintPenBlur = new Paint();
        mPaintPenBlur.setAntiAlias(true);
        mPaintPenBlur.setDither(true);
        mPaintPenBlur.setStyle(Paint.Style.STROKE);
        mPaintPenBlur.setStrokeJoin(Paint.Join.ROUND);
        mPaintPenBlur.setStrokeCap(Paint.Cap.ROUND);
        // NORMAL blurs both inside and outside the stroke edge.
        mPaintPenBlur.setMaskFilter(new BlurMaskFilter(DEFAULT_BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL));

    }

    private void initPaintPenPattern() {
        mPaintPenPattern = new Paint();
        mPaintPenPattern.setAntiAlias(true);
        mPaintPenPattern.setDither(true);
        mPaintPenPattern.setStyle(Paint.Style.STROKE);
        mPaintPenPattern.setStrokeJoin(Paint.Join.ROUND);
        mPaintPenPattern.setStrokeCap(Paint.Cap.ROUND);
        // Same tiled-shader setup as the pencil, using a different texture.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.brush);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mPaintPenPattern.setShader(shader);
    }

    /**
     * Unlike the other paints no stroke cap is set here, so the Paint default cap applies.
     */
    private void initPaintPenAlpha() {
        mPaintPenAlpha = new Paint();
        mPaintPenAlpha.setAntiAlias(true);
        mPaintPenAlpha.setDither(true);
        mPaintPenAlpha.setStyle(Paint.Style.STROKE);
        mPaintPenAlpha.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int strockWidth = OSUtil.convertDipToPixels(progress, getContext());
        Paint paint = null;
		      // The size bar updates only the paint that matches mCurrentStyle; blur, pencil and
		      // pattern pass true to the preview, while pen and alpha pass false.
		      if (seekBar == mSeekBar) {
                switch (mCurrentStyle) {
                    case STYLE_PEN:
                        mPaintPen.setStrokeWidth(strockWidth + 1);
                        mPreviewLineView.setPainBrush(mPaintPen, false);
                        paint = mPaintPen;
                        break;
                    case STYLE_BLUR:
                        mPaintPenBlur.setStrokeWidth(strockWidth + 1);
                        mPreviewLineView.setPainBrush(mPaintPenBlur, true);
                        paint = mPaintPenBlur;
                        break;
                    case STYLE_PENCIL:
                        mPaintPencil.setStrokeWidth(strockWidth + 1);
                        mPreviewLineView.setPainBrush(mPaintPencil, true);
                        paint = mPaintPencil;
                        break;
                    case STYLE_PATTERN:
                        mPaintPenPattern.setStrokeWidth(strockWidth + 1);
                        mPreviewLineView.setPainBrush(mPaintPenPattern, true);
                        paint = mPaintPenPattern;
                        break;
                    case STYLE_ALPHA:
                        mPaintPenAlpha.setStrokeWidth(strockWidth + 1);
                        mPreviewLineView.setPainBrush(mPaintPenAlpha, false);
                        paint = mPaintPenAlpha;
                        break;
                    default:
                        break;
                }
            } else {
                if (mCurrentStyle == STYLE_ALPHA) {
                    mPaintPenAlpha.setAlpha(progress);
                    // Re-tints the alpha bar so its fill shows the new opacity of the current
                    // colour.
                    setProgressBarColor(mSeekBarAlpha, mPaintPenAlpha.getColor());
                    mPreviewLineView.setPainBrush(mPaintPenAlpha, false);
                    paint = mPaintPenAlpha;
                }
            }
        // The listener is notified even when paint is null, for example when the alpha bar moves
        // outside alpha style.
        if (listener != null) {
            listener.onSelectStyle(paint, mCurrentStyle);
        }
    }

    @SuppressWarnings("deprecation")
    private void setProgressBarColor(SeekBar sb, int color) {
        Drawable drawable = sb.getProgressDrawable();
        LayerDrawable layerdrawable = (LayerDrawable) drawable;
        final ClipDrawable progressclipdrawable = (ClipDrawable) layerdrawable.findDrawableByLayerId(R.id.progressshape);
        progressclipdrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    
    @SuppressWarnings("deprecation")
    private void setProgressBarColorNoAlpha(SeekBar sb, int color) {
    	int red = Color.red(color);
        int blue = Color.blue(color); 
        int  green= Color.green(color);
    	Drawable drawable = sb.getProgressDrawable();
    	     LayerDrawable layerdrawable = (LayerDrawable) drawable;  
        final ClipDrawable progressclipdrawable = (ClipDrawable) layerdrawable.findDrawableByLayerId(R.id.progressshape);
        int mColor = Color.rgb( red,  green,  blue );
        progressclipdrawable.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Callbacks from the panel: the chosen paint and style, the picker expand state together with
     * whether alpha style is active, and the exit button.
     */
    public interface OnPenStyleContentViewListener {
        public void onSelectStyle(Paint paint, int mCurrentStyle);

        public void onExpandCollapse(boolean isExpandColor, boolean isAlphaState);

        public void onExit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        vPenHeighline.setVisibility(View.GONE);
        vPenBlurHighLine.setVisibility(View.GONE);
        btPencilHighLine.setVisibility(View.GONE);
        vPenPatternHighLine.setVisibility(View.GONE);
        vPenAlphaHighLine.setVisibility(View.GONE);
        Paint paint = null;
        switch (v.getId()) {
            case R.id.btPen:
                paint = mPaintPen;
                // The style is set before setProgress because setProgress can call
                // onProgressChanged, which routes the width to whatever style is current.
                mCurrentStyle = STYLE_PEN;
                mlinearSeekBarAlpha.setVisibility(View.GONE);
                mColorPickerView.setInitColor(mPaintPen.getColor());
                mPreviewLineView.setPainBrush(mPaintPen, false);
                // Inverse of the listener: the "+1" is removed and the pixel width is converted
                // back to dips.
                mSeekBar.setProgress(widthToProgress(mPaintPen.getStrokeWidth()));
                // The size bar is tinted with the paint's colour made opaque.
                setProgressBarColorNoAlpha(mSeekBar, mPaintPen.getColor());
                vPenHeighline.setVisibility(View.VISIBLE);
                break;
            case R.id.btPenBlur:
                paint = mPaintPenBlur;
                mCurrentStyle = STYLE_BLUR;
                mlinearSeekBarAlpha.setVisibility(View.GONE);
                mColorPickerView.setInitColor(mPaintPenBlur.getColor());
                mPreviewLineView.setPainBrush(mPaintPenBlur, true);
                mSeekBar.setProgress(widthToProgress(mPaintPenBlur.getStrokeWidth()));
                setProgressBarColorNoAlpha(mSeekBar, mPaintPenBlur.getColor());
                vPenBlurHighLine.setVisibility(View.VISIBLE);
                break;
            case R.id.btPencil: {
                paint = mPaintPencil;
                mCurrentStyle = STYLE_PENCIL;
                mlinearSeekBarAlpha.setVisibility(View.GONE);
                // The tint filter is rebuilt from the pencil's stored colour so the texture shows
                // that colour in the preview.
                int color = mPaintPencil.getColor();
                ColorFilter cf = new LightingColorFilter(color, 0);
                mPaintPencil.setColorFilter(cf);
                mColorPickerView.setInitColor(mPaintPencil.getColor());
                mPreviewLineView.setPainBrush(mPaintPencil, true);
                mSeekBar.setProgress(widthToProgress(mPaintPencil.getStrokeWidth()));
                setProgressBarColorNoAlpha(mSeekBar, mPaintPencil.getColor());
                btPencilHighLine.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btPenPattern: {
                paint = mPaintPenPattern;
                mCurrentStyle = STYLE_PATTERN;
                mlinearSeekBarAlpha.setVisibility(View.GONE);
                // Same tint rebuild as the pencil, applied to the pattern paint.
                int color = mPaintPenPattern.getColor();
                ColorFilter cf = new LightingColorFilter(color, 0);
                mPaintPenPattern.setColorFilter(cf);
                mColorPickerView.setInitColor(mPaintPenPattern.getColor());
                mPreviewLineView.setPainBrush(mPaintPenPattern, true);
                mSeekBar.setProgress(widthToProgress(mPaintPenPattern.getStrokeWidth()));
                setProgressBarColorNoAlpha(mSeekBar, mPaintPenPattern.getColor());
                vPenPatternHighLine.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btPenAlpha:
                paint = mPaintPenAlpha;
                mCurrentStyle = STYLE_ALPHA;
                // Alpha style is the only one that shows the alpha row.
                mlinearSeekBarAlpha.setVisibility(View.VISIBLE);
                mColorPickerView.setInitColor(mPaintPenAlpha.getColor());
                mPreviewLineView.setPainBrush(mPaintPenAlpha, false);
                mSeekBar.setProgress(widthToProgress(mPaintPenAlpha.getStrokeWidth()));
                // Restores the alpha bar from the paint's own alpha; this may call
                // onProgressChanged, which with alpha style already set writes the same value
                // back.
                mSeekBarAlpha.setProgress(mPaintPenAlpha.getAlpha());
                setProgressBarColorNoAlpha(mSeekBar, mPaintPenAlpha.getColor());
                setProgressBarColor(mSeekBarAlpha, mPaintPenAlpha.getColor());
                vPenAlphaHighLine.setVisibility(View.VISIBLE);
                break;
            // Exit returns early, so no style or expand notification is sent.
            case R.id.btExit:
                if (listener != null) {
                    listener.onExit();
                }
                return;
            default:
                break;
        }
        // For an unknown id paint stays null and the style is unchanged, but the listener is still
        // called.
        if (listener != null) {
            listener.onSelectStyle(paint, mCurrentStyle);
            listener.onExpandCollapse(mColorPickerView.isExpandColor(), isAlphaStyle());
        }
    }

    /**
     * True only while the alpha paint is selected; sent with every expand or collapse report.
     */
    private boolean isAlphaStyle() {
        return mCurrentStyle == STYLE_ALPHA;
    }

    /**
     * Turns a pixel width back into seek bar units: at density 2.0 a width of 21 gives (21 - 1) /
     * 2 = 10.
     */
    private int widthToProgress(float width) {
        return Math.round((width - 1) / getResources().getDisplayMetrics().density);
    }

    @Override
    public void onCollapseExpandArrow(boolean isExpand) {
        if (listener != null) {
            listener.onExpandCollapse(isExpand, isAlphaStyle());
        }
    }

    @Override
    public void onSelectedColor(int color) {
        int red = Color.red(color);
        int blue = Color.blue(color); 
        int  green= Color.green(color);
        
        Paint paint = null;
        switch (mCurrentStyle) {
            case STYLE_PEN:
                paint = mPaintPen;
                // Pen and blur store the picked colour as fully opaque.
                color = Color.rgb( red,  green,  blue );
                mPaintPen.setColor(color);
                mPreviewLineView.setPainBrush(mPaintPen, false);
                setProgressBarColorNoAlpha(mSeekBar, color);
                break;
            case STYLE_BLUR:
                paint = mPaintPenBlur;
                color =  Color.rgb( red,  green,  blue );
                mPaintPenBlur.setColor(color);
                mPreviewLineView.setPainBrush(mPaintPenBlur, true);
                setProgressBarColorNoAlpha(mSeekBar, color);
                break;
            case STYLE_PENCIL: {
                paint = mPaintPencil;
                // The filter uses the colour as picked; LightingColorFilter leaves the texture's
                // alpha channel unchanged, so only the RGB channels affect the tint.
                ColorFilter cf = new LightingColorFilter(color, 0);
                mPaintPencil.setColorFilter(cf);
                color = Color.rgb( red,  green,  blue );
                mPaintPencil.setColor(color);
                mPreviewLineView.setPainBrush(mPaintPencil, true);
                setProgressBarColorNoAlpha(mSeekBar, Color.argb(DEFAULT_ALPHA_PENCIL, red, green, blue));
                break;
            }
            case STYLE_PATTERN: {
                paint = mPaintPenPattern;
                ColorFilter cf = new LightingColorFilter(color, 0);
                mPaintPenPattern.setColorFilter(cf);
                color = Color.rgb( red,  green,  blue );
                mPaintPenPattern.setColor(color);
                mPreviewLineView.setPainBrush(mPaintPenPattern, true);
                setProgressBarColorNoAlpha(mSeekBar, color);
                break;
            }
            case STYLE_ALPHA:
                paint = mPaintPenAlpha;
                // Alpha comes from the alpha bar, not the picker: progress 128 with picked red
                // gives argb(128, 255, 0, 0).
                color = Color.argb(mSeekBarAlpha.getProgress(), red, green, blue);
                mPaintPenAlpha.setColor(color);
                mPreviewLineView.setPainBrush(mPaintPenAlpha, false);
                // The alpha bar keeps the translucent tint, while the size bar is tinted with the
                // same colour made opaque.
                setProgressBarColor(mSeekBarAlpha, mPaintPenAlpha.getColor());
                setProgressBarColorNoAlpha(mSeekBar, mPaintPenAlpha.getColor());
                break;
            default:
                break;
        }
        // Sent for every style, with paint null if mCurrentStyle matches none of the cases.
        if (listener != null) {
            listener.onSelectStyle(paint, mCurrentStyle);
        }
    }
}
