/*
 * Shows a ListShortcutModel in an AdapterView, with one ShortcutCell per row and a highlight on
 * the row whose position equals currentIndex. getCount, getItem and getItemId return 0, null and
 * -1 when the model is null. getView has no such check, so it depends on rows being asked for only
 * when getCount is above zero.
 */
package quang.shortcutwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import quang.shortcutwidget.cell.ShortcutCell;
import quang.shortcutwidget.model.ListShortcutModel;

public class ShortcutAdapter extends BaseAdapter {

	private Context mContext;
	private ListShortcutModel listShortcut;
	/**
	 * This is the highlighted position. Changing it affects only later getView calls, so the list
	 * has to be redrawn before the change shows.
	 */
	private int currentIndex;
	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public ShortcutAdapter(Context context, ListShortcutModel listShortcut) {
		super();
		mContext = context;
		this.listShortcut = listShortcut;
	}

	@Override
	public int getCount() {
		if (listShortcut == null) return 0;
		return listShortcut.getSize();
	}

	@Override
	public Object getItem(int position) {
		if (listShortcut == null) return null;
		return listShortcut.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		if (listShortcut == null) return -1;
		return listShortcut.getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast works because getView only returns ShortcutCell instances, so any recycled view
		// handed back is one of them.
		ShortcutCell itemCell = (ShortcutCell) convertView;
		if (itemCell == null) {
			itemCell = new ShortcutCell(mContext);
		}
		itemCell.setData(listShortcut.getItem(position));
		// The background is set every time, including to unselected, so a recycled cell loses a
		// highlight from its earlier position.
		itemCell.setBackground(currentIndex == position);
		return itemCell;
	}
}
