/*
 * Binds a list of HistoryItem records to Android's built-in two-line list rows, reusing recycled
 * row views and painting the row whose position equals selectedIndex light gray. setSelectedIndex
 * only stores the index and does not refresh the list, so the caller must trigger a redraw (for
 * example notifyDataSetChanged) for the highlight to move.
 */
package com.Miraria.GlobalGroupware.approval.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.approval.model.HistoryItem;

import java.util.List;

/**
 * Rows of the viewer history dialog: reader name, then read date and view count. The selected
 * row (-1 for none) is highlighted.
 */
public class HistoryAdapter extends BaseAdapter {

    private final List<HistoryItem> items;
    private final LayoutInflater inflater;
    /**
     * -1 matches no position, since positions start at 0, so at first no row is highlighted.
     */
    private int selectedIndex = -1;

    public HistoryAdapter(List<HistoryItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for a position in it.
        return items == null ? 0 : items.size();
    }

    @Override
    public HistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the text and background are all set again below, so
        // nothing of its earlier item stays visible.
        View view = convertView;
        if (view == null)
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        HistoryItem item = getItem(position);
        TextView tvName = (TextView) view.findViewById(android.R.id.text1);
        TextView tvDate = (TextView) view.findViewById(android.R.id.text2);
        tvName.setText(item.getUsername());
        // Date followed by the view count in parentheses, e.g. a read date plus " (3)" for three
        // views.
        tvDate.setText(item.getRegdate() + " (" + item.getNview() + ")");
        // Transparent is set explicitly so a recycled row that was once the selected one loses its
        // gray.
        view.setBackgroundColor(position == selectedIndex ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
