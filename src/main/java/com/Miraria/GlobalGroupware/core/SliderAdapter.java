/*
 * Adapter for the slider list of HomeItemModel rows. Each row keeps its views in a Holder stored
 * as the view tag, so a recycled row skips findViewById. IconMap gives a pair of icons for each
 * item name, and current, the name of the open screen, picks which of the pair is shown.
 */
package com.Miraria.GlobalGroupware.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.login.model.HomeItemModel;
import com.Miraria.GlobalGroupware.login.model.IconMap;

import java.util.ArrayList;

/**
 * Rows of the side slider: icon, title and count of each home item. The row of the current
 * screen shows its "on" icon.
 */
public class SliderAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HomeItemModel> data;
	private String current;
	private IconMap iconMap = new IconMap();

	public SliderAdapter(Context context, ArrayList<HomeItemModel> data, String current) {
		this.context = context;
		this.data = data;
		this.current = current;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.slider_list_item, parent, false);
			holder = new Holder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HomeItemModel item = data.get(position);
		// Index 1 is used for the current screen's row and index 0 for every other row. For
		// example, with current "mail", only the row named "mail" shows icons[1].
		int[] icons = iconMap.getIcon(item.getName());
		if (icons != null) {
			holder.ivIcon.setImageResource(item.getName().equals(current) ? icons[1] : icons[0]);
		} else {
			// A name without icons clears the image, so a recycled row doesn't keep the icon of
			// its previous item.
			holder.ivIcon.setImageDrawable(null);
		}
		holder.tvName.setText(item.getTitle());
		// Appending "" turns the count into a String, so setText always gets text.
		holder.tvCount.setText(item.getNum() + "");
		return convertView;
	}
}
