/*
 * Shows a text-style content view in a drop-down popup with the picker background, sized to fit
 * the screen. show stores the anchor, resets the color picker, shows the window 1 px below the
 * anchor and sets the measured size to 330 by 270 dp. It then calls onSizeChanged, which caps the
 * width at the portrait width and the height at the screen height minus the anchor height minus 40
 * px. onExpandCollapse switches measureHeight between 270 and 350 dp and resizes the same way.
 * Selected paints go to the listener, and exit dismisses.
 */
package com.Miraria.android.painting.popup;

import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.GraphicsUtil;
import com.Miraria.android.painting.imageview.textstyle.TextStyleContentView;

public class TextStyleWindows extends CustomPopupWindow implements TextStyleContentView.OnTextStyleContentViewListener {

	private Context context;
	private static final int WIDTH = 330;
	private static final int HEIGHT = 270;
	private static final int HEIGHT_FULL = 350;
	
	private TextStyleContentView mPenStyle;
	/**
	 * Null until show runs, so onSizeChanged does nothing before the first show.
	 */
	private View activeView;
	private int screenWidthPT; // width portrait
	private WindowManager mWindowManager;
	private int measureWidth;
	private int measureHeight;
	
	public void setListener(OnTextStyleWindowsListener listener) {
		this.listener = listener;
	}

	private OnTextStyleWindowsListener listener;
	
	public Paint getDefaultPaint() {
		return mPenStyle.getDefaultPaint();
	}
	
	public TextStyleWindows(Context context) {
		super(context);
		
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pen_style_picker_bg));
		this.context = context;
		setFocusable(true);
		
		mPenStyle = new TextStyleContentView(context);
		mPenStyle.setListener(this);
		setContentView(mPenStyle);
		
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		screenWidthPT = Math.min(display.getWidth(), display.getHeight());
	}
	
	public void show(View anchor) {
		activeView = anchor;
		
		mPenStyle.getColorPicker().goToDefault();
		showAsDropDown(anchor, 0, 1);
		
		measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT);
		measureWidth = GraphicsUtil.dpToPixel(context, WIDTH);
		
		onSizeChanged();
	}

	public void onSizeChanged() {
		if (activeView == null) {
			return;
		}
		
		final int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		
		// With a 1280 px screen and a 96 px anchor the height limit is 1144. Then 350 dp at
		// density 2 (700 px) stays 700, while at density 4 (1400 px) it becomes 1144.
		update(measureWidth > screenWidthPT ? screenWidthPT : measureWidth, measureHeight > screenHeight - activeView.getHeight() - 40 ? screenHeight - activeView.getHeight() - 40 : measureHeight);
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
		// measureWidth is not reset here, so it keeps the value set by show.
		if (isExpand) {
			measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT_FULL);
		} else {
			measureHeight = GraphicsUtil.dpToPixel(context, HEIGHT);
		}
		
		onSizeChanged();
	}

	@Override
	public void onExit() {
		dismiss();
	}
}
