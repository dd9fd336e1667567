/*
 * Supplies bottom-menu rows to an adapter view. Each row inflates bottom_menu_item and shows the
 * item's title. The icon is the item's on-icon when the item's name equals currentTag, and its
 * off-icon otherwise. Rows reuse their views through a Holder stored as the view's tag.
 */
package com.Miraria.GlobalGroupware;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.login.model.MenuItemModel;

import java.util.List;

public class BottomMenuAdapter extends BaseAdapter {

	private Context context;
	private List<MenuItemModel> items;
	private String currentTag;
	
	public BottomMenuAdapter(Context context,List<MenuItemModel> items,String currentTag) {
		super();
		this.context = context;
		this.items = items;
		this.currentTag = currentTag;
	}
	
	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int index) {
		// With a null list this returns the boxed Integer 0, although getCount reports 0 rows in
		// that case.
		return (items == null) ? 0 : items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated only when no recycled view is offered; a recycled view reuses the
		// Holder saved in its tag.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.bottom_menu_item, null);
			
			holder = new Holder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		MenuItemModel item = items.get(position);
		// A null currentTag leaves every row on its off-icon.
		if(currentTag != null && currentTag.equals(item.getName())){
			holder.ivIcon.setImageResource(item.getOnIcon());
		}else{
			holder.ivIcon.setImageResource(item.getOffIcon());
		}
		holder.tvTitle.setText(item.getTitle());
		return convertView;
	}

}
