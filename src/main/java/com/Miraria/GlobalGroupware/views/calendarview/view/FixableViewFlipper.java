package com.Miraria.GlobalGroupware.views.calendarview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that does not fail when it is detached while its receiver is
 * already gone (some platform versions throw IllegalArgumentException there).
 */
public class FixableViewFlipper extends ViewFlipper {

	public FixableViewFlipper(Context context) {
		super(context);
	}

	public FixableViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
}
