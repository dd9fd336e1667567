/*
 * Horizontal strip of color swatch buttons that acts as a single-choice color picker. Each
 * constructor adds one Button per entry of COLORS, backed by the matching drawable from
 * RESOURCE_COLORS and tagged with its index as a string. A click resets every swatch to its normal
 * drawable, highlights the clicked one and passes the index to listener. Callers map that index to
 * a color through COLORS.
 */
package com.Miraria.android.painting.imageview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Miraria.GlobalGroupware.R;

public class ColorStyleView extends LinearLayout implements View.OnClickListener {

    /**
     * The three arrays are index-aligned: entry i of each describes the same swatch, so all must
     * keep the same order.
     */
    public final int[] RESOURCE_COLORS = {
            R.drawable.droid_color_white_cell,
            R.drawable.droid_color_yellow_cell,
            R.drawable.droid_color_orga_cell,
            R.drawable.droid_color_red_cell,
            R.drawable.droid_color_blue_cell,
            R.drawable.droid_color_black_cell,
    };

    public final int[] RESOURCE_COLORS_HIGHLIGHT = {
            R.drawable.droid_color_white_cell_selected,
            R.drawable.droid_color_yellow_cell_selected,
            R.drawable.droid_color_orga_cell_selected,
            R.drawable.droid_color_red_cell_selected,
            R.drawable.droid_color_blue_cell_selected,
            R.drawable.droid_color_black_cell_selected,
    };

    /**
     * Its length sets how many swatches are built, so RESOURCE_COLORS and
     * RESOURCE_COLORS_HIGHLIGHT need at least as many entries.
     */
    public final static int[] COLORS = {
            Color.WHITE,
            0xFFFFEA00,
            0xFFFF7800,
            0xFFFF0000,
            0xFF058CFF,
            Color.BLACK
    };

    /**
     * Optional public callback; if it stays null, clicks only change the highlight.
     */
    public ColorChoosenListener listener;

    /**
     * Sets no orientation, so LinearLayout's default applies, and sizes each swatch by its
     * drawable.
     */
    public ColorStyleView(Context context) {
        super(context);
        for (int i = 0; i < COLORS.length; i++) {
            Button bt = new Button(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            bt.setLayoutParams(params);
            bt.setBackgroundResource(RESOURCE_COLORS[i]);
            bt.setOnClickListener(this);
            bt.setTag("" + i);
            addView(bt);
        }
    }

    public ColorStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLORS.length; i++) {
            Button bt = new Button(context);
            // Each swatch is a fixed square of 280 / 6 = 46 pixels (integer division), so the six
            // together span 276 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    280 / COLORS.length,
                    280 / COLORS.length);
            bt.setLayoutParams(params);
            bt.setBackgroundResource(RESOURCE_COLORS[i]);
            bt.setOnClickListener(this);
            bt.setTag("" + i);
            addView(bt);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set at construction, e.g. "3", parses back to the swatch's index.
        int position = Integer.parseInt(v.getTag().toString());
        // Reset every cell, then highlight the selected one
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setBackgroundResource(RESOURCE_COLORS[i]);
        }
        v.setBackgroundResource(RESOURCE_COLORS_HIGHLIGHT[position]);

        if (listener != null) {
            listener.onSelectedColor(position);
        }
    }

    public interface ColorChoosenListener {
        public void onSelectedColor(int index);
    }
}
