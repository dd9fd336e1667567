/*
 * Caches a group header's name and expand-arrow views for recycled headers.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.widget.ImageView;
import android.widget.TextView;

class HeadHolder {
	public TextView 		tvName;
	public ImageView 		ivIndicator;
}
