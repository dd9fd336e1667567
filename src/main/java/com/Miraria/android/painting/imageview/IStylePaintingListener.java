/*
 * Callback receiving a chosen painting style, color and stroke size together.
 */
package com.Miraria.android.painting.imageview;

public interface IStylePaintingListener {
    public void onSelectedStyle(int style, int color, int strokeSize);
}
