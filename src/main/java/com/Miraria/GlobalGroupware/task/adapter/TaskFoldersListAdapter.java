package com.Miraria.GlobalGroupware.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.Miraria.GlobalGroupware.task.models.TaskFolderItem;

import java.util.List;

/**
 * Single-choice list of destination folders. Rows are indented by folder depth; the row at
 * getSelectedIndex() is checked (-1 = none yet).
 */
public class TaskFoldersListAdapter extends BaseAdapter {

    private static final int INDENT_DP = 16;

    private List<TaskFolderItem> items;
    private LayoutInflater inflater;
    private int selectedIndex = -1;
    private int indentPx;
    private int basePadding = -1;

    public TaskFoldersListAdapter(List<TaskFolderItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.indentPx = (int) (INDENT_DP * context.getResources().getDisplayMetrics().density);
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
    public TaskFolderItem getItem(int position) {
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
        if (basePadding < 0) {
            basePadding = row.getPaddingLeft();
        }
        TaskFolderItem item = getItem(position);
        int depth = Math.max(0, item.getDepth());
        row.setPadding(basePadding + depth * indentPx, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        row.setText(item.getName());
        row.setChecked(position == selectedIndex);
        return row;
    }
}
