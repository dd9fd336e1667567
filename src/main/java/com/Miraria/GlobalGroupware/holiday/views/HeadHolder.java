/*
 * Groups a name TextView and an indicator ImageView as public fields, with no logic of its own.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.widget.ImageView;
import android.widget.TextView;

class HeadHolder{
	public TextView tvName;
	public ImageView ivIndicator;
}
