/*
 * Caches a child row's label and value views for recycled rows.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.widget.TextView;

class ItemHolder {
	public TextView 		tvLabel;
	public TextView 		tvValue;
}
