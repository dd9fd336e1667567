/*
 * Image view that works as a toggle: each click flips its selected state, and the on_off_button_bg
 * drawable receives that state. Every constructor runs init, so the button always starts
 * unselected.
 */
package com.Miraria.GlobalGroupware.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.Miraria.GlobalGroupware.R;

public class OnOffButton extends ImageView {

	public OnOffButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OnOffButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OnOffButton(Context context) {
		super(context);
		init();
	}

	private void init(){
		setSelected(false);
		setImageResource(R.drawable.on_off_button_bg);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
			}
		});
	}
}
