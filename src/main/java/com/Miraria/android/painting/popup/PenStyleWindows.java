/*
 * Shows a pen-style content view in a drop-down popup with a picker background and keeps its size
 * within the screen. show records the anchor, resets the picker color, shows the window and picks
 * a starting height from the current style. It then calls onSizeChanged, which caps the width at
 * the portrait width and the height at the room below the anchor. onExpandCollapse recomputes
 * measureHeight from its two flags and resizes through the same method, so activeView,
 * measureWidth and measureHeight are the state the methods share. Style choices go to the listener
 * with the paint and style code, and onExit dismisses.
 */
package com.Miraria.android.painting.popup;

import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.GraphicsUtil;
import com.Miraria.android.painting.imageview.penstyle.PenStyleContentView;

public class PenStyleWindows extends CustomPopupWindow implements PenStyleContentView.OnPenStyleContentViewListener{

	private Context context;
	private static final int WIDTH = 330;
	private static final int HEIGHT = 360;
	private static final int HEIGHT_FULL = 440;
	private static final int HEIGHT_ALPHA = 420;
	private static final int HEIGHT_ALPHA_FULL = 500;
	
	private PenStyleContentView mPenStyle;
	/**
	 * Null until show is first called; until then onSizeChanged returns early, so onExpandCollapse
	 * only stores the measured size.
	 */
	private View activeView;
	private int screenWidthPT; // width portrait
	private WindowManager mWindowManager;
	private int measureWidth;
	private int measureHeight;
	
	public void setListener(OnPenStyleWindowsListener listener) {
		this.listener = listener;
	}

	private OnPenStyleWindowsListener listener;
	
	public Paint getDefaultPaint() {
		return mPenStyle.getDefaultPaint();
	}
	
	/**
	 * Returns the content view's current style rather than a stored default.
	 */
	public int getDefaultStyle() {
		return mPenStyle.getCurrentStyle();
	}
	
	public PenStyleWindows(Context context) {
		super(context);
		
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pen_style_picker_bg));
		this.context = context;
		
		mPenStyle = new PenStyleContentView(context);
		mPenStyle.setListener(this);
		setContentView(mPenStyle);
		
		setFocusable(true);
		
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		screenWidthPT = Math.min(display.getWidth(), display.getHeight());
	}
	
	public void show(View anchor) {
		activeView = anchor;
		
		// 重置到默认颜色
		mPenStyle.getColorPicker().goToDefault();
		
		showAsDropDown(anchor, 0, 1);
		
		// Style 5 starts at HEIGHT_ALPHA (420 dp); every other style starts at HEIGHT (360 dp).
		if (mPenStyle.getCurrentStyle() == 5) {
			measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT_ALPHA);
		} else {
			measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT);
		}
		
		measureWidth = GraphicsUtil.dpToPixel(context, WIDTH);
		
		onSizeChanged();
	}

	/**
	 * Reads the current display height on each call, while the width cap uses the value taken at
	 * construction.
	 */
	public void onSizeChanged() {
		if (activeView == null) {
			return;
		}
		
		final int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		
		// Width is capped at the portrait width. Height is capped at screen minus anchor minus 40:
		// screen 800, anchor 100, wanted 900 or 690 gives 660, while wanted 600 stays 600.
		update(measureWidth > screenWidthPT ? screenWidthPT : measureWidth, measureHeight > screenHeight - activeView.getHeight() - 40 ? screenHeight - activeView.getHeight() - 40 : measureHeight);
	}
	
	public interface OnPenStyleWindowsListener {
		public abstract void onSelectStyle(Paint paint, int style);
	}

	@Override
	public void onSelectStyle(Paint paint, int style) {
		if (listener != null) {
			listener.onSelectStyle(paint, style);
		}
	}

	@Override
	public void onExpandCollapse(boolean isExpand, boolean isAlpha) {
		// The four cases give expanded with alpha 500 dp, expanded 440 dp, collapsed with alpha
		// 420 dp, and collapsed 360 dp.
		if (isExpand) {
			if (isAlpha) {
				measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT_ALPHA_FULL);
			} else {
				measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT_FULL);
			}
		} else {
			if (isAlpha) {
				measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT_ALPHA);
			} else {
				measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT);
			}
		}
		
		measureWidth = GraphicsUtil.dpToPixel(context, WIDTH);
		
		onSizeChanged();
	}

	@Override
	public void onExit() {
		dismiss();
	}
}
