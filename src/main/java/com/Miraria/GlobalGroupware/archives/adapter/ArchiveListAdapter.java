/*
 * Backs the archive list with ArchiveItemCell rows and reports the selected archives either as
 * items or as a string of their ids.
 */
package com.Miraria.GlobalGroupware.archives.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Miraria.GlobalGroupware.archives.model.ArchiveListItem;
import com.Miraria.GlobalGroupware.archives.view.ArchiveItemCell;

import java.util.ArrayList;

public class ArchiveListAdapter extends BaseAdapter {

	private ArrayList<ArchiveListItem> rows;
	private Context context;

	public ArchiveListAdapter(ArrayList<ArchiveListItem> rows, Context context) {
		this.rows = rows;
		this.context = context;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast directly, which works because getView only ever returns
		// ArchiveItemCell.
		ArchiveItemCell itemCell = (ArchiveItemCell) convertView;
		if (itemCell == null) {
			itemCell = new ArchiveItemCell(context);
		}
		itemCell.setData(rows.get(position));
		return itemCell;
	}

	/**
	 * Appends to the list given to the constructor; an empty batch causes no redraw.
	 */
	public void addMoreItem(ArrayList<ArchiveListItem> items) {
		if (items.size() > 0) {
			this.rows.addAll(items);
			this.notifyDataSetChanged();
		}

	}
	public ArrayList<ArchiveListItem> getSelectedItem(){
		 ArrayList<ArchiveListItem> selectItems = new ArrayList<ArchiveListItem>();
		for(ArchiveListItem item: rows){
			if(item.isSelected()) selectItems.add(item);
		}
		return selectItems;
	}

	/**
	 * Appends a comma after each selected item's cl_idx. Selected ids 3 and 7 give "3,7,", and no
	 * selection gives an empty string.
	 */
	public String getSelectedItemIds() {
		StringBuilder selectedItemIds =new StringBuilder();
		for(ArchiveListItem item: rows){
			if(item.isSelected()) {
				selectedItemIds.append(item.getCl_idx()).append(",");
			}
		}
		return selectedItemIds.toString() ;
	}

}
