/*
 * Inflates board_detail_item into this LinearLayout and exposes its three text views and nested
 * layout as public fields, so a list adapter can fill a row directly without repeating
 * findViewById.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class CustomBoardDetailItem extends LinearLayout {
	public TextView name, detail, count;
	public LinearLayout re;

	public CustomBoardDetailItem(Context context) {
		super(context);
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.board_detail_item, this, true);
		name = (TextView) findViewById(R.id.board_detail_item_txt1);
		detail = (TextView) findViewById(R.id.board_detail_item_txt2);
		count = (TextView) findViewById(R.id.board_detail_item_txt3);
		re = (LinearLayout) findViewById(R.id.board_detail_item_re);
	}

}
