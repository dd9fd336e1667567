/*
 * Keeps the arrow, sub view and title of one org tree row together.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	public ImageView 		ivArrow;
	public View 			ivSub;
	public TextView 		tvTitle;
}
