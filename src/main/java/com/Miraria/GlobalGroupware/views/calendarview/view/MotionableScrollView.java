/*
 * Keeps a scroll view from claiming drag gestures when its content already fits, so the children
 * receive those moves instead. On a move event it compares its own height with the height of its
 * first child plus its vertical padding, and only then falls back to the standard ScrollView
 * interception; every other action goes straight to the standard interception.
 */
package com.Miraria.GlobalGroupware.views.calendarview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that only intercepts move events when its content is taller than itself.
 */
public class MotionableScrollView extends ScrollView {
    /**
     * Keeps only the low byte of the action code, dropping the pointer-index bits so a move from
     * any pointer still matches ACTION_MOVE.
     */
    public static final int ACTION_MASK = 0x000000ff;

    public MotionableScrollView(Context context) {
        super(context);
    }

    public MotionableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionableScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & ACTION_MASK) {
            case MotionEvent.ACTION_MOVE :
                if (canScroll()) return super.onInterceptTouchEvent(ev);
                // Returning false leaves the move with the child views.
                return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Tests if the ScrollView can scroll based on its size.
     */
    private boolean canScroll() {
        View child = getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            // Example: a 500 px view with a 480 px child and 10 px padding on each side gives 500
            // < 500, which is false, so no scrolling is claimed.
            return getHeight() < childHeight + getPaddingTop()
                    + getPaddingBottom();
        }
        // With no child there is nothing to scroll.
        return false;
    }
}
