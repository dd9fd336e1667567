/*
 * Inflates the contact_view_item layout into itself and exposes its title, value and image views
 * as public fields for the caller to fill.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class CustomContactViewItem extends RelativeLayout {
	public TextView txtTitle,txtValue;
	public ImageView img;

	public CustomContactViewItem(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view, so the three lookups below find children of this
		// item.
		inflater.inflate(R.layout.contact_view_item, this, true);
		txtTitle = (TextView) findViewById(R.id.contactview_item_txt_title);
		txtValue = (TextView) findViewById(R.id.contactview_item_txt_value);
		img = (ImageView) findViewById(R.id.contactview_item_img);
	}

}
