/*
 * Shows AssessmentItem records in an expandable list, one group per record headed by its
 * getSn_uname text. Each group always has five child rows, and each child's label and value come
 * from the item's getTitle and getValue with the child position 0 to 4. Group and child views are
 * recycled through HeadHolder and ItemHolder objects kept in the view tags.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.AssessmentItem;

public class AssessmentAdapter extends BaseExpandableListAdapter{
    private AssessmentItem[] items;
    private LayoutInflater inflater;
    private Context context;
    public AssessmentAdapter(Context context, AssessmentItem[] items){
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        AssessmentItem item = items[groupPosition];
        return item.getValue(context, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; only the position within a group is used.
        return childPosition;
    }
    static class ItemHolder{
        TextView tvLabel;
        TextView tvValue;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.holiday_my_list_item,null);
            holder = new ItemHolder();
            holder.tvLabel = (TextView)convertView.findViewById(R.id.tvLabel);
            holder.tvValue = (TextView)convertView.findViewById(R.id.tvValue);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }
        AssessmentItem item = items[groupPosition];
        final String value = item.getValue(context, childPosition);
        final String title = item.getTitle(context, childPosition);
        holder.tvLabel.setText(title);
        holder.tvValue.setText(value);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at five for every group, so AssessmentItem's getTitle and getValue must accept
        // child positions 0 through 4.
        return 5;
    }

    @Override
    public Object getGroup(int groupPosition) {
        AssessmentItem item = items[groupPosition];
        return item;
    }

    @Override
    public int getGroupCount() {
        // Null items gives zero groups, so the methods that index items are not reached.
        if(items == null)
            return 0;
        return items.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    static class HeadHolder{
        TextView tvName;
        ImageView ivIndicator;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        HeadHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.holiday_my_header_item, null);
            holder = new HeadHolder();
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.ivIndicator = (ImageView)convertView.findViewById(R.id.ivIndicator);
            convertView.setTag(holder);
        } else {
            holder = (HeadHolder)convertView.getTag();
        }
        // The arrow is set on every bind because a recycled header may come from a group in the
        // other state: up when expanded, down when collapsed.
        holder.ivIndicator.setImageResource(isExpanded ? R.drawable.holiday_arrow_up : R.drawable.holiday_arrow_down);
        AssessmentItem item = items[groupPosition];
        holder.tvName.setText(item.getSn_uname());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display text and cannot be selected.
        return false;
    }

}
