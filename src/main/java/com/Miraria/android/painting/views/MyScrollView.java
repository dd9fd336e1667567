/*
 * Scroll container that stops intercepting touches while a linked color picker reports a touch in
 * its color area, so a drag there changes the color instead of scrolling. The picker lives in one
 * field, and setColorPickerView must be called before any touch reaches this view.
 */
package com.Miraria.android.painting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.Miraria.android.painting.imageview.penstyle.ColorPickerView;

public class MyScrollView extends ScrollView {

    private ColorPickerView colorPickerView;

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    // Let the color picker keep touches that start in its color area.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the picker; otherwise the ScrollView's normal
        // scroll detection decides.
        if (colorPickerView.isTouchingColorArea()) {
            return false;
        } else
            return super.onInterceptTouchEvent(ev);
    }

    public ColorPickerView getColorPickerView() {
        return colorPickerView;
    }

    public void setColorPickerView(ColorPickerView colorPickerView) {
        this.colorPickerView = colorPickerView;
    }

}
