package com.Miraria.android.painting.imageview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.android.painting.utils.OSUtil;

/**
 * Row of the pen/eraser size list: a black bar (tvText) whose height shows the
 * stroke size, on a row background (re) that marks the selected size.
 */
public class PenStyleItem extends LinearLayout {

	public RelativeLayout re;
	public TextView tvText;

	public PenStyleItem(Context context) {
		super(context);
		int pad = OSUtil.convertDipToPixels(10, context);
		re = new RelativeLayout(context);
		re.setBackgroundColor(Color.WHITE);
		re.setPadding(pad, pad, pad, pad);
		re.setGravity(Gravity.CENTER);
		tvText = new TextView(context);
		tvText.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				OSUtil.convertDipToPixels(10, context));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		re.addView(tvText, lp);
		addView(re, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
