/*
 * Labels each target group in the single-choice list with its name and its member count.
 */
package com.Miraria.GlobalGroupware.task.adapter;

import android.content.Context;

import com.Miraria.GlobalGroupware.task.models.TargetGroupItem;
import com.Miraria.GlobalGroupware.views.SingleChoiceListAdapter;

import java.util.List;

/**
 * Single-choice list of report target groups, each shown with its member count.
 */
public class TargetGroupListAdapter extends SingleChoiceListAdapter<TargetGroupItem> {

    public TargetGroupListAdapter(List<TargetGroupItem> items, Context context) {
        super(items, context);
    }

    @Override
    protected CharSequence getText(TargetGroupItem item) {
        // A group with no target list counts as 0, so a group named Sales with three targets shows
        // "Sales (3)".
        int members = item.getTarget() == null ? 0 : item.getTarget().size();
        return item.getName() + " (" + members + ")";
    }
}
