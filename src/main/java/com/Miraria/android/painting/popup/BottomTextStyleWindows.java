/*
 * Hosts a text-style content view inside a transparent, focusable drop-down popup and relays the
 * view's events. showPopup resets the color picker, shows the window below the anchor and then
 * resizes it to the collapsed size. The content view calls back through onSelectStyle,
 * onExpandCollapse and onExit, which forward the chosen Paint to the listener, switch between the
 * collapsed and full heights, or dismiss the window.
 */
package com.Miraria.android.painting.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.Miraria.android.painting.GraphicsUtil;
import com.Miraria.android.painting.imageview.textstyle.TextStyleContentView;

public class BottomTextStyleWindows extends CustomPopupWindow implements TextStyleContentView.OnTextStyleContentViewListener {

	private Context context;
	/**
	 * Sizes are in dp and are converted to pixels with GraphicsUtil.dpToPixel before each update.
	 */
	private static final int WIDTH = 330;
	private static final int HEIGHT = 320;
	private static final int HEIGHT_FULL = 440;
	private static final int HEIGHT_ALPHA = 420;
	private static final int HEIGHT_ALPHA_FULL = 500;
	
	private TextStyleContentView mPenStyle;
	
	public void setListener(OnTextStyleWindowsListener listener) {
		this.listener = listener;
	}

	/**
	 * May stay null, in which case onSelectStyle drops the selection.
	 */
	private OnTextStyleWindowsListener listener;
	
	public Paint getDefaultPaint() {
		return mPenStyle.getDefaultPaint();
	}
	
	public BottomTextStyleWindows(Context context) {
		super(context);
		
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		
		setFocusable(true);
		
		mPenStyle = new TextStyleContentView(context);
		mPenStyle.setListener(this);
		setContentView(mPenStyle);
	}
	
	public void showPopup(View arroundView) {
		mPenStyle.getColorPicker().goToDefault();
		
		// The offset of 20 goes straight to showAsDropDown, which reads it in pixels, unlike the
		// dp sizes below.
		showAsDropDown(arroundView, 0, 20);
		
		final int windowHeight = GraphicsUtil.dpToPixel(context, HEIGHT);
		final int windowWidth = GraphicsUtil.dpToPixel(context, WIDTH);
		
		// After showing, apply the default width and height.
		update(windowWidth, windowHeight);
	}
	
	public interface OnTextStyleWindowsListener {
		public abstract void onSelectTextStyle(Paint paint);
	}

	@Override
	public void onSelectStyle(Paint paint) {
		if (listener != null) {
			listener.onSelectTextStyle(paint);
		}
	}

	@Override
	public void onExpandCollapse(boolean isExpand) {
		// Expanded gives HEIGHT_FULL (440 dp) and collapsed gives HEIGHT (320 dp), while the width
		// stays 330 dp; no cap against the screen size is applied.
		int windowHeight = isExpand ? GraphicsUtil.dpToPixel(context, HEIGHT_FULL) : GraphicsUtil.dpToPixel(context, HEIGHT);
		int windowWidth = GraphicsUtil.dpToPixel(context, WIDTH);
		
		update(windowWidth, windowHeight);
	}

	@Override
	public void onExit() {
		dismiss();
	}
}
