package com.Miraria.GlobalGroupware.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells listeners when the soft keyboard opens or closes, judged by how much
 * of the root view is covered.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	/** Covered height above which the keyboard counts as open. */
	private static final int MIN_KEYBOARD_DP = 100;

	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this(activityRootView, false);
	}

	public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
		this.activityRootView = activityRootView;
		this.isSoftKeyboardOpened = isSoftKeyboardOpened;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int covered = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
		float density = activityRootView.getResources().getDisplayMetrics().density;
		if (!isSoftKeyboardOpened && covered > MIN_KEYBOARD_DP * density) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener l : listeners) {
				l.onSoftKeyboardOpened(covered);
			}
		} else if (isSoftKeyboardOpened && covered < MIN_KEYBOARD_DP * density) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener l : listeners) {
				l.onSoftKeyboardClosed();
			}
		}
	}

	public boolean isSoftKeyboardOpened() {
		return isSoftKeyboardOpened;
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}
}
