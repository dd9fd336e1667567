package com.Miraria.android.painting.imageview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.android.painting.utils.OSUtil;

/**
 * Row of the memo text size list: a sample text (tvTitle) drawn at the size,
 * whose background marks the selected size.
 */
public class TextStyleItem extends LinearLayout {

	public TextView tvTitle;

	public TextStyleItem(Context context) {
		super(context);
		int pad = OSUtil.convertDipToPixels(8, context);
		tvTitle = new TextView(context);
		tvTitle.setText("Abc");
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setBackgroundColor(Color.WHITE);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setPadding(pad, pad, pad, pad);
		addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
