/*
 * Shows expense history in an expandable list. Each group is a date header, and its children are
 * that date's history entries, with the modify time as label and the status text rendered from
 * HTML as value. Child counts come from each group's own entry list, so groups can differ in size.
 * There is no click handling, and no child is selectable.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseHistoryModel.ExpenseItemHistory;

import java.util.List;

public class ExpenseHistoryAdapter extends BaseExpandableListAdapter {

    /*class child view holder*/
    static class ItemHolder {
        /**
         * Cached child row views, kept as the row's tag for reuse.
         */
        public TextView tvLabel;
        public TextView tvValue;
    }

    /*class group view holder*/
    static class HeadHolder {
        public TextView tvName;
    }

    private List<ExpenseItemHistory> items;
    private LayoutInflater inflater;
    private Context context;

    public ExpenseHistoryAdapter(Context context, List<ExpenseItemHistory> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are all 0 and hasStableIds is false, so the list does not rely on
        // ids to track rows.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expense_history_item_list, null);
            holder = new ItemHolder();
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // groupPosition picks the date bucket and childPosition picks the entry within it. Both
        // index the lists directly, so positions must stay within getGroupCount and
        // getChildrenCount.
        ExpenseItemHistory item = items.get(groupPosition);
        holder.tvLabel.setText(item.getItems().get(childPosition).getModify_time());
        // Html.fromHtml turns markup in the status text into styled text, so tags show as
        // formatting rather than raw characters.
        holder.tvValue.setText(Html.fromHtml(item.getItems().get(childPosition).getStatus_text()));
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the size of that group's entry list; getItems must not return null here.
        return items.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, which also keeps getChildrenCount from being called
        // on it.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeadHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expense_history_header, parent, false);
            holder = new HeadHolder();

            // The header title lives under the list_item_section_text id in the header layout.
            holder.tvName = (TextView) convertView.findViewById(R.id.list_item_section_text);
            convertView.setTag(holder);
        } else {
            holder = (HeadHolder) convertView.getTag();
        }

        ExpenseItemHistory item = items.get(groupPosition);
        // The header shows only the group's date string.
        holder.tvName.setText(item.getDate());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
