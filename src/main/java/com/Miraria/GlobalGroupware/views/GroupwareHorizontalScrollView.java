/*
 * Horizontal scroll view that copies its latest horizontal scroll offset into one static field
 * shared by every instance. Other code can read, set or reset that field, for example to restore
 * the offset after the view is recreated.
 */
package com.Miraria.GlobalGroupware.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class GroupwareHorizontalScrollView extends HorizontalScrollView {
    /**
     * Because the field is static, the last scroll of any instance overwrites it; -1 means no
     * offset has been recorded since start or the last reset.
     */
    private static int xPosition = -1;

    public static void resetScrollViewPossition() {
        xPosition = -1;
    }

    public static void setScrollViewPossition(int xPosition) {
        GroupwareHorizontalScrollView.xPosition = xPosition;
    }

    public static int getScrollViewPossition() {
        return xPosition;
    }

    public GroupwareHorizontalScrollView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public GroupwareHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupwareHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        xPosition = x;


    }

}
