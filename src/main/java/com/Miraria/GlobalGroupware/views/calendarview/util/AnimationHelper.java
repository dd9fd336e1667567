/*
 * Builds slide animations whose distances are fractions of the parent's size, each 300 ms long and
 * accelerating. The methods pair up by direction: inFromLeft with outToRight, inFromRight with
 * outToLeft, inFromTop with outToBottom, and inFromBottom with outToTop. In each pair one view
 * enters as the other leaves along the same axis.
 */
package com.Miraria.GlobalGroupware.views.calendarview.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations used by the calendar's view flipper when moving between
 * months (left/right) or weeks (top/bottom).
 */
public class AnimationHelper {

	/**
	 * Milliseconds.
	 */
	private static final long DURATION = 300;

	/**
	 * Returns a new Animation on every call.
	 */
	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		// RELATIVE_TO_PARENT makes 1f a full parent width or height, so -1f starts the view just
		// past the left or top edge.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		a.setDuration(DURATION);
		a.setInterpolator(new AccelerateInterpolator());
		return a;
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1f, 0f, 0f, 0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0f, 1f, 0f, 0f);
	}

	public static Animation inFromRightAnimation() {
		return slide(1f, 0f, 0f, 0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0f, -1f, 0f, 0f);
	}

	public static Animation inFromTopAnimation() {
		return slide(0f, 0f, -1f, 0f);
	}

	public static Animation outToBottomAnimation() {
		return slide(0f, 0f, 0f, 1f);
	}

	public static Animation inFromBottomAnimation() {
		return slide(0f, 0f, 1f, 0f);
	}

	public static Animation outToTopAnimation() {
		return slide(0f, 0f, 0f, -1f);
	}
}
