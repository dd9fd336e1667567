/*
 * Supplies an AnimatedExpandableListView with one group per TeamProcessModel.RowsEntity, headed by
 * its name, and one child row per PairValueEntry in that row's values, shown as a title and a
 * value. Tapping a header's arrow expands or collapses that group with animation. Header and child
 * views are recycled, and their subviews are cached in a HeadHolder or ItemHolder stored as the
 * view's tag, so lookups happen only at inflation.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.project.model.TeamProcessModel;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;

import java.util.List;

public class TeamProcessAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
{
    private LayoutInflater inflater;
    private List<TeamProcessModel.RowsEntity> items;
    private Context context;

    public TeamProcessAdapter(Context context, List<TeamProcessModel.RowsEntity> items)
    {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return items.get(groupPosition).getValues().get(childPosition);
    }

    /**
     * Child ids are only the child position, so they repeat across groups; hasStableIds reports
     * false to match.
     */
    @Override
    public long getChildId(int arg0, int arg1)
    {
        return arg1;
    }

    
    @Override
    public Object getGroup(int groupPosition)
    {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        // A null list yields no groups; the other accessors read items without this check, so they
        // rely on the list reporting zero groups when it is null.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getGroupId(int arg0)
    {

        return arg0;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup parent)
    {

        final HeadHolder holder;
        if(null == view)
        {
            // Reuses the timecard department status layouts, so they must provide tvName and
            // ivIndicator for headers and tvLabel and tvValue for children.
            view = inflater.inflate(R.layout.timecard_dept_status_header, null);
            holder = new HeadHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.ivIndicator = (ImageView) view.findViewById(R.id.ivIndicator);
            view.setTag(holder);
        }
        else
        {
            holder = (HeadHolder) view.getTag();
        }
        // The arrow icon and its listener are set on every bind because a recycled header may have
        // belonged to a group in the other state.
        holder.ivIndicator.setImageResource((isExpanded)? R.drawable.holiday_arrow_up : R.drawable.holiday_arrow_down);
        holder.ivIndicator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isExpanded is the state captured when this header was bound; the cast assumes
                // the adapter is attached to an AnimatedExpandableListView.
                if (isExpanded)
                {
                    ((AnimatedExpandableListView) parent).collapseGroupWithAnimation(groupPosition);

                }
                else
                {
                    ((AnimatedExpandableListView) parent).expandGroupWithAnimation(groupPosition);
                }
            }
        });
        TeamProcessModel.RowsEntity itemModel = items.get(groupPosition);
        holder.tvName.setText(itemModel.getName());

        return view;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
    {
        ItemHolder holder;
        if(null == view)
        {
            view = inflater.inflate(R.layout.timecard_dept_status_item, null);
            holder = new ItemHolder();
            holder.tvLabel = (TextView) view.findViewById(R.id.tvLabel);
            holder.tvValue = (TextView) view.findViewById(R.id.tvValue);
            view.setTag(holder);
        }
        else
        {
            holder = (ItemHolder) view.getTag();
        }
        PairValueEntry entry = items.get(groupPosition).getValues().get(childPosition);
        holder.tvLabel.setText(entry.title);
        holder.tvValue.setText(entry.value);
        return view;
    }

    @Override
    public int getRealChildrenCount(int groupPosition)
    {
        // With a non-null list, groupPosition must be in range and each row's values list must be
        // non-null.
        return items == null ? 0 : items.get(groupPosition).getValues().size();
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1)
    {
        return true;
    }

    class HeadHolder
    {
        public TextView tvName;
        public ImageView ivIndicator;
    }

    class ItemHolder
    {
        public TextView tvLabel;
        public TextView tvValue;
    }
}
