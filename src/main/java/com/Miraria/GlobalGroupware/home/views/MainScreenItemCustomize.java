/*
 * Builds a home-screen row holding up to two tiles, each with text and an icon, and reports a tile
 * tap to the listener with that tile's key. A null text hides its tile with INVISIBLE, which keeps
 * its space so the other tile stays in its half, and such a tile gets no click handler. Keys are
 * set after construction through setKeyLeft and setKeyRight and read at click time, so a tap
 * before they are set passes null.
 */
package com.Miraria.GlobalGroupware.home.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class MainScreenItemCustomize extends FrameLayout {
	private View mainView;
	private IMainScreenItemClickListener listener;
	
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_FOOTER = 2;
	
	private String keyLeft;
	private String keyRight;
	
	public MainScreenItemCustomize(Context context) {
		super(context);
	}

	/**
	 * resLeft and resRight are used only when the matching text is non-null.
	 */
	public MainScreenItemCustomize(Context context, String textLeft, int resLeft, String textRight, int resRight) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
			      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflater.inflate(R.layout.main_screen_unread_row_item, this, true);
		
		if(textLeft != null)
		{
			TextView tvLeft = (TextView) findViewById(R.id.textViewLeft);
			ImageView imgLeft = (ImageView) findViewById(R.id.imageViewLeft);
			tvLeft.setText(textLeft);
			imgLeft.setImageResource(resLeft);
			
			findViewById(R.id.relativeLeft).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) listener.onItemClickListener(v, keyLeft);
				}
			});
		} else {
			findViewById(R.id.relativeLeft).setVisibility(View.INVISIBLE);
		}
		
		if(textRight != null) 
		{
			TextView tvRight = (TextView) findViewById(R.id.textViewRight);
			ImageView imgRight = (ImageView) findViewById(R.id.imageViewRight);
			tvRight.setText(textRight);
			imgRight.setImageResource(resRight);
			
			findViewById(R.id.relativeRight).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) listener.onItemClickListener(v, keyRight);
				}
			});
		}
		else {
			findViewById(R.id.relativeRight).setVisibility(View.INVISIBLE);
		}
		

	}

	public void setType(int type) {
		// Only TYPE_FOOTER has an effect, removing the divider line; TYPE_HEADER and other values
		// leave the row unchanged.
		if(type == TYPE_FOOTER) mainView.findViewById(R.id.blackLine).setVisibility(View.GONE);
	}

	public IMainScreenItemClickListener getItemClickListener() {
		return listener;
	}

	public void setItemClickListener(IMainScreenItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Used as the tap callback by both row types in this package.
	 */
	public interface IMainScreenItemClickListener {
		public void onItemClickListener(View v, String key);
	}

	public String getKeyLeft() {
		return keyLeft;
	}

	public void setKeyLeft(String keyLeft) {
		this.keyLeft = keyLeft;
	}

	public String getKeyRight() {
		return keyRight;
	}

	public void setKeyRight(String keyRight) {
		this.keyRight = keyRight;
	}
}
