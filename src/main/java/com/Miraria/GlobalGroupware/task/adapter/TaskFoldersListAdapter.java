/*
 * Shows folder names in a single-choice list and shifts each row right by its depth. The row's
 * starting left padding is taken once, and a fixed step is added for each level.
 */
package com.Miraria.GlobalGroupware.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.task.models.TaskFolderItem;
import com.Miraria.GlobalGroupware.views.SingleChoiceListAdapter;

import java.util.List;

/**
 * Single-choice list of destination folders. Rows are indented by folder depth.
 */
public class TaskFoldersListAdapter extends SingleChoiceListAdapter<TaskFolderItem> {

    private static final int INDENT_DP = 16;

    private int indentPx;
    private int basePadding = -1;

    public TaskFoldersListAdapter(List<TaskFolderItem> items, Context context) {
        super(items, context);
        // Converts the step to pixels: at a density of 2.0, 16 dp gives 32 px.
        this.indentPx = (int) (INDENT_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected CharSequence getText(TaskFolderItem item) {
        return item.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Taken from the first row only, before any indent is added, so recycled rows that already
        // carry an indent do not grow further.
        if (basePadding < 0) {
            basePadding = row.getPaddingLeft();
        }
        int depth = Math.max(0, getItem(position).getDepth());
        // With a base of 10 px, depth 2 and a step of 32 px, the left padding is 74 px. A negative
        // depth counts as 0.
        row.setPadding(basePadding + depth * indentPx, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        return row;
    }
}
