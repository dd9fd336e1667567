/*
 * Adapter showing ManagingItem rows through ManagingItemCell views. It keeps the caller's list by
 * reference, so additions or removals show once notifyDataSetChanged is called.
 */
package tai.resource.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tai.resource.model.ManagingItem;
import tai.resource.view.ManagingItemCell;

/**
 * The managed equipment list: one ManagingItemCell a resource.
 */
public class ListManagingAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ManagingItem> items;

	public ListManagingAdapter(Activity activity, ArrayList<ManagingItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused and given new data, since this list has only one cell type.
		ManagingItemCell cell = (ManagingItemCell) convertView;
		if (cell == null) {
			cell = new ManagingItemCell(activity);
		}
		cell.setData(items.get(position));
		return cell;
	}
}
