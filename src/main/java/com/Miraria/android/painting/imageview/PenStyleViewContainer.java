/*
 * Inflates the pen-style popup layout into this LinearLayout and exposes the exit button, list,
 * colour chooser and title as public fields for StylePaintingWindows to wire up.
 */
package com.Miraria.android.painting.imageview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class PenStyleViewContainer extends LinearLayout{

	public Button btExit;
	
	public ListView listView;
	
	public ColorStyleView colorChoosenView;
	
	public TextView tvTitle;
	
	public PenStyleViewContainer(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) getContext()
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	    // Because attachToRoot is true, the inflated views become children of this layout, so the
	    // findViewById calls below find them.
	    inflater.inflate(R.layout.penstyle_view_container, this, true);
		
		btExit = (Button) findViewById(R.id.btExit);
		listView = (ListView) findViewById(R.id.listview);
		colorChoosenView = (ColorStyleView) findViewById(R.id.colorChoose);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

}
