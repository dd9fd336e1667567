/*
 * Transparent overlay that fills its parent and shows a centred indeterminate progress spinner. It
 * is built entirely in the constructor, so adding it to a parent shows the spinner and blocks
 * touches, and removing it ends both.
 */
package com.Miraria.GlobalGroupware.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressDialogView extends RelativeLayout {

	public ProgressDialogView(Context context) {
		super(context);
		
		// Filling the parent on both axes lets the touch listener below catch touches anywhere on
		// the screen area it covers.
		this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// Consume all touches so the views underneath stay blocked
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		RelativeLayout.LayoutParams param_main = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RelativeLayout treats any nonzero subject of a rule such as CENTER_IN_PARENT as true.
		// Gravity.CENTER_HORIZONTAL is nonzero, so the wrapper is centred on both axes.
		param_main.addRule(CENTER_IN_PARENT, Gravity.CENTER_HORIZONTAL);
		
		
		LinearLayout main_wrap = new LinearLayout(context);
		main_wrap.setLayoutParams(param_main);
		main_wrap.setGravity(Gravity.CENTER_VERTICAL);
		main_wrap.setOrientation(LinearLayout.HORIZONTAL);
		main_wrap.setBackgroundResource(android.R.color.transparent);
		
		LinearLayout.LayoutParams param_content_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves 20 pixels around the spinner inside the wrapper.
		param_content_layout.setMargins(20, 20, 20, 20);

		ProgressBar progress = new ProgressBar(this.getContext());
		progress.setLayoutParams(param_content_layout);
		main_wrap.addView(progress);
		
		this.addView(main_wrap);
		
		
	}
	
	

}
