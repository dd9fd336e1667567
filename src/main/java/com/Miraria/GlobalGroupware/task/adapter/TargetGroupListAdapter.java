package com.Miraria.GlobalGroupware.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.Miraria.GlobalGroupware.task.models.TargetGroupItem;

import java.util.List;

/**
 * Single-choice list of report target groups, each shown with its member count. The row at
 * getSelectedIndex() is checked (-1 = none yet).
 */
public class TargetGroupListAdapter extends BaseAdapter {

    private List<TargetGroupItem> items;
    private LayoutInflater inflater;
    private int selectedIndex = -1;

    public TargetGroupListAdapter(List<TargetGroupItem> items, Context context) {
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
        return items == null ? 0 : items.size();
    }

    @Override
    public TargetGroupItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        TargetGroupItem item = getItem(position);
        int members = item.getTarget() == null ? 0 : item.getTarget().size();
        row.setText(item.getName() + " (" + members + ")");
        row.setChecked(position == selectedIndex);
        return row;
    }
}
