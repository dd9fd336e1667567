/*
 * Pairs a label text view with a value text view for one row.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.widget.TextView;

class ItemHolder{
	public TextView tvLabel;
	public TextView tvValue;
}
