/*
 * Wraps an erase-style content view in a transparent, focusable drop-down popup and forwards its
 * events. The constructor records the shorter display side as a width limit. showPopup shows the
 * window 1 px below the anchor and then resizes it to 320 dp wide, capped at that limit, by 250 dp
 * high. Clear-all and style choices reach the listener when one is set, and the exit event
 * dismisses the window.
 */
package com.Miraria.android.painting.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.Miraria.android.painting.GraphicsUtil;
import com.Miraria.android.painting.imageview.erasestyle.EraseStyleContentView;

public class EraseStyleWindows extends CustomPopupWindow implements EraseStyleContentView.EraseStyleContentViewListener{
	private static final int HEIGHT = 250;
	private static final int WIDTH = 320;
	private int screenWidthPT;

	private Context context;
	private EraseStyleContentView mEraseStyle;
	
	public void setListener(OnEraseStyleWindowsListener listener) {
		this.listener = listener;
	}

	private OnEraseStyleWindowsListener listener;
	
	public Paint getDefaultPaint() {
		return mEraseStyle.getDefaultPaint();
	}
	
	public EraseStyleWindows(Context context) {
		super(context);
		
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		setFocusable(true);
		
		mEraseStyle = new EraseStyleContentView(context);
		mEraseStyle.setListener(this);
		setContentView(mEraseStyle);
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Taking the minimum gives the portrait width whatever the orientation at construction; it
		// is not recomputed after that.
		screenWidthPT = Math.min(display.getWidth(), display.getHeight());
	}
	
	public void showPopup(View arroundView) {
		showAsDropDown(arroundView, 0, 1);
		
		final int windowHeight = GraphicsUtil.dpToPixel(context, HEIGHT);
		final int windowWidth = GraphicsUtil.dpToPixel(context, WIDTH);
		// For example, 320 dp at density 2 is 640 px, so on a screen whose shorter side is 600 px
		// the width becomes 600.
		update(windowWidth > screenWidthPT ? screenWidthPT : windowWidth, windowHeight);
	}
	
	public interface OnEraseStyleWindowsListener {
		public abstract void onClearAll();
		public abstract void onSelectEraseStyle(Paint paint);
	}

	@Override
	public void onClearAll() {
		if (listener != null) {
			listener.onClearAll();
		}
	}

	@Override
	public void onSelectStyle(Paint paint) {
		if (listener != null) {
			listener.onSelectEraseStyle(paint);
		}
	}

	@Override
	public void onExitErase() {
		dismiss();
	}
}
