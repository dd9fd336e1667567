/*
 * A focusable popup that lets the user choose a size, and for pen and memo also a colour.
 * typeStyle decides whether StyleAdapter draws pen, eraser or memo rows, what title is shown and
 * whether the colour chooser is visible. A row click or a colour pick stores the choice and
 * reports typeStyle, the row index and the last colour to the listener. The exit button only
 * dismisses the popup.
 */
package com.Miraria.android.painting.imageview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

public class StylePaintingWindows extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener , ColorStyleView.ColorChoosenListener{
	
	public static final int PEN_STYLE = 1;
	public static final int ERASE_STYLE = 2;
	public static final int MEMO_STYLE = 3;
			
	private IStylePaintingListener listener;
	
	private StyleAdapter adapter;
	
	/**
	 * Set by the caller before the list is drawn. It picks the row type in getView and is passed
	 * through to the listener.
	 */
	public int typeStyle = PEN_STYLE;
	
	public int curentSelectedIndex;
	/**
	 * Holds the int most recently passed to onSelectedColor and starts at 0.
	 */
	public int curentSelectedColorIndex;
	
	/**
	 * Both arrays have three entries to match StyleAdapter.getCount, and getView indexes them by
	 * row position.
	 */
	public static final int[] ARR_LINE_WIDTH = {5, 15, 20};
	
	public static final int[] ARR_TEXT_SIZE = {20, 30, 40};
	
	PenStyleViewContainer penViewContainer;
	
	public StylePaintingWindows(Context context , IStylePaintingListener listener) {
		super(context);
		this.listener = listener;
		setFocusable(true);
		penViewContainer = new PenStyleViewContainer(context);
		
		setContentView(penViewContainer);
		
		penViewContainer.listView.setOnItemClickListener(this);
		penViewContainer.btExit.setOnClickListener(this);
		adapter = new StyleAdapter(context);
		penViewContainer.listView.setAdapter(adapter);
		penViewContainer.colorChoosenView.listener = this;
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int l, long id) {
		// Refreshing the adapter redraws the rows so the highlight moves to the clicked row.
		curentSelectedIndex = l;
		adapter.notifyDataSetChanged();
		if (listener != null){
			if (typeStyle == PEN_STYLE || typeStyle == ERASE_STYLE){
				listener.onSelectedStyle(typeStyle, curentSelectedIndex, curentSelectedColorIndex);
			}
			else if (typeStyle == MEMO_STYLE){
				listener.onSelectedStyle(typeStyle, curentSelectedIndex, curentSelectedColorIndex);
			}
		}
	}

	class StyleAdapter extends BaseAdapter{

		Context context;
		public StyleAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// Always three rows, one for each entry in the size arrays.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			if (typeStyle == PEN_STYLE){
				
				penViewContainer.tvTitle.setText("Pen Size");
				
				PenStyleItem convertView = (PenStyleItem)view;
				if (convertView == null){
					convertView = new PenStyleItem(context);
				}
				
				// Row height grows with position: 20-10, 30-10 and 40-10 give 10, 20 and 30
				// pixels.
				int vHeight = ARR_TEXT_SIZE[position] - 10;
				convertView.tvText.getLayoutParams().height = vHeight;
				convertView.tvText.requestLayout();
				
				penViewContainer.colorChoosenView.setVisibility(View.VISIBLE);
				
				if (position == curentSelectedIndex){
					// The selected row gets a magenta background, and every other row gets white.
					convertView.re.setBackgroundColor(0xffff00ff);
				}
				else{
					convertView.re.setBackgroundColor(Color.WHITE);
				}
				
				return convertView;
			}
			else if (typeStyle == MEMO_STYLE){
				
				penViewContainer.tvTitle.setText("Memo Size");
				
				TextStyleItem convertView = (TextStyleItem)view;
				if (convertView == null){
					convertView = new TextStyleItem(context);
				}
				// Memo rows use ARR_LINE_WIDTH as text size, so positions 0, 1 and 2 show 5, 15
				// and 20.
				convertView.tvTitle.setTextSize(ARR_LINE_WIDTH[position]);
				penViewContainer.colorChoosenView.setVisibility(View.VISIBLE);
				
				if (position == curentSelectedIndex){
					convertView.tvTitle.setBackgroundColor(0xffff00ff);
				}
				else{
					convertView.tvTitle.setBackgroundColor(Color.WHITE);
				}
				
				return convertView;
			}
			else if (typeStyle == ERASE_STYLE){
				
				penViewContainer.tvTitle.setText("Eraser Size");
				
				PenStyleItem convertView = (PenStyleItem)view;
				if (convertView == null){
					convertView = new PenStyleItem(context);
				}
				
				int vHeight = ARR_TEXT_SIZE[position] - 10;
				convertView.tvText.getLayoutParams().height = vHeight;
				convertView.tvText.requestLayout();
				
				// The eraser has no colour, so the chooser is hidden.
				penViewContainer.colorChoosenView.setVisibility(View.GONE);
				
				if (position == curentSelectedIndex){
					convertView.re.setBackgroundColor(0xffff00ff);
				}
				else{
					convertView.re.setBackgroundColor(Color.WHITE);
				}
				
				return convertView;
			}
			
			// Fallback row for any typeStyle other than the three constants.
			return new TextView(context);
		}
	}

	@Override
	public void onSelectedColor(int color) {
		curentSelectedColorIndex = color;
		if (listener != null){
			if (typeStyle == PEN_STYLE || typeStyle == ERASE_STYLE){
				listener.onSelectedStyle(typeStyle, curentSelectedIndex, curentSelectedColorIndex);
			}
			else if (typeStyle == MEMO_STYLE){
				listener.onSelectedStyle(typeStyle, curentSelectedIndex, curentSelectedColorIndex);
			}
		}
	}
}
