/*
 * Groups a title TextView and an icon ImageView as plain public fields.
 */
package com.Miraria.GlobalGroupware;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	public TextView tvTitle;
	public ImageView ivIcon;
}
