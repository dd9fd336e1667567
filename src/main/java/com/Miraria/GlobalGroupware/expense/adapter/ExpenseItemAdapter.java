/*
 * Lists expense items in an expandable list. Each group header shows an item's title and an expand
 * arrow, and expanding it shows five label/value rows taken from the item's getData. Views are
 * recycled through holders stored as view tags. The header layout also carries delete, edit and
 * total amount views; this adapter hides them, so its headers offer no actions.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseItemDataModel;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.List;

public class ExpenseItemAdapter extends BaseExpandableListAdapter {

    /*class child view holder*/
    static class ItemHolder {
        /**
         * Cached label and value views of a child row.
         */
        public TextView tvLabel;
        public TextView tvValue;
    }

    /*class group view holder*/
    static class HeadHolder {
        public TextView tvName;
        public ImageView ivIndicator;
    }

    private List<ExpenseItemDataModel.Attr.ItemExpense> items;
    private LayoutInflater inflater;
    private Context context;

    public ExpenseItemAdapter(Context context, List<ExpenseItemDataModel.Attr.ItemExpense> items) {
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
        // Child and group ids are all 0 and hasStableIds is false, so no row identity is carried
        // across data changes.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holiday_my_list_item, null);
            holder = new ItemHolder();
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ExpenseItemDataModel.Attr.ItemExpense item = items.get(groupPosition);

        // getData runs again for every child row bound. It must hold at least five entries to
        // match getChildrenCount, or get throws.
        List<PairValueEntry> data = item.getData(context);
        PairValueEntry group = data.get(childPosition);

        holder.tvLabel.setText(group.title);
        holder.tvValue.setText(group.value);

        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at five rows for every item, independent of the size of the list getData returns.
        return 5;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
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
            convertView = inflater.inflate(R.layout.expense_detail_item_header, parent, false);
            holder = new HeadHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            // These views are hidden only when the header is first inflated. Recycled headers keep
            // them hidden because nothing in this adapter makes them visible again.
            convertView.findViewById(R.id.img_delete).setVisibility(View.GONE);
            convertView.findViewById(R.id.img_edit).setVisibility(View.GONE);
            convertView.findViewById(R.id.txt_total_amount).setVisibility(View.GONE);

            holder.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);

            convertView.setTag(holder);
        } else {
            holder = (HeadHolder) convertView.getTag();
        }

        ExpenseItemDataModel.Attr.ItemExpense item = items.get(groupPosition);
        // The arrow follows the expanded state and is reset on each bind, so a recycled header
        // does not keep another group's arrow.
        holder.ivIndicator.setImageResource((isExpanded) ? R.drawable.holiday_arrow_up
                : R.drawable.holiday_arrow_down);
        holder.tvName.setText(item.getTitle());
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
