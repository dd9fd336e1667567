/*
 * Inflates board_item into this RelativeLayout and exposes its two text views, inner layout and
 * image as public fields, so a list adapter can set a row's content without looking the views up
 * again.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class CustomBoardItem extends RelativeLayout {
	public TextView title, rate;
	public RelativeLayout re;
	public ImageView img;

	public CustomBoardItem(Context context) {
		super(context);
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.board_item, this, true);
		title = (TextView) findViewById(R.id.board_item_name);
		rate = (TextView) findViewById(R.id.board_item_rate);
		re = (RelativeLayout) findViewById(R.id.board_item_re);
		img = (ImageView) findViewById(R.id.board_imageView);
	}
}
