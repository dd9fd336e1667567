/*
 * A radio button for a tab bar whose button image is a state list built from an "on" and an "off"
 * RadioStateDrawable. Both drawables share one label and one number. The button has no such image
 * until setState is called.
 */
package com.Miraria.GlobalGroupware;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TabBarButton extends RadioButton {
	public static final String TAG = "TabBarButton";
	/**
	 * Kept so setState can build the drawables.
	 */
	Context context;

	public TabBarButton(Context context) {
		this(context, null, 0);
	}

	public TabBarButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is accepted but not passed on; the superclass receives only attrs.
	 */
	public TabBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private RadioStateDrawable onDrawable;
	private RadioStateDrawable offDrawable;

	/**
	 * Both drawables get the same label and number, so these stay the same when the checked state
	 * changes.
	 */
	public void setState(String default_name, int on_drawable_id, int off_drawable_id, String number) {
		offDrawable = new RadioStateDrawable(context, off_drawable_id, default_name, false);
		onDrawable = new RadioStateDrawable(context, on_drawable_id, default_name, true);
		offDrawable.setNumber(number);
		onDrawable.setNumber(number);
		setStateImageDrawables(onDrawable, offDrawable);
	}

	private void setStateImageDrawables(Drawable on, Drawable off) {
		StateListDrawable states = new StateListDrawable();
		Drawable highlight = getResources().getDrawable(R.drawable.bottom_bar_new_highlight);
		// StateListDrawable uses the first entry whose states all match, so order matters. Without
		// window focus the button shows "off". A pressed button shows "on", and a focused one
		// shows "on" only when checked. Otherwise the checked state alone decides.
		states.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, off);
		states.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, off);
		states.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, on);
		states.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, on);
		states.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, on);
		states.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, off);
		states.addState(new int[] { android.R.attr.state_checked }, on);
		states.addState(new int[] { -android.R.attr.state_checked }, off);
		states.addState(new int[] {}, highlight);
		setButtonDrawable(states);
	}
}
