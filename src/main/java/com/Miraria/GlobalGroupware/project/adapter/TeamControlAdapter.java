/*
 * Supplies an AnimatedExpandableListView with one group per TeamControlItemModel and one child row
 * per PairValueEntry in that model's values, shown as a label and a value. Each group header shows
 * the name, an arrow that expands or collapses the group with animation, and a delete control that
 * passes the group's model to the AdapterAction given through setAdapterAction. Header and child
 * rows are recycled, and their looked-up subviews are cached in a HeadHolder or ItemHolder kept in
 * the view's tag.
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
import com.Miraria.GlobalGroupware.project.model.TeamControlItemModel;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;

import java.util.List;

public class TeamControlAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
{
    private LayoutInflater inflater;
    private List<TeamControlItemModel> items;
    private Context context;

    public TeamControlAdapter(Context context, List<TeamControlItemModel> items)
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
        // A null list yields no groups; getGroup, getChild and the view methods read items without
        // this check, so they rely on the list reporting zero groups when it is null.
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
            view = inflater.inflate(R.layout.project_team_control_header_item, null);
            holder = new HeadHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.ivIndicator = (ImageView) view.findViewById(R.id.ivIndicator);
            holder.ibDelete = view.findViewById(R.id.ibDelete);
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
        final TeamControlItemModel itemModel = items.get(groupPosition);
        holder.tvName.setText(itemModel.getName());

        // The delete listener calls adapterAction directly, so setAdapterAction must be called
        // before any delete control can be tapped.
        holder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                adapterAction.onDelete(itemModel);
            }
        });

        return view;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
    {
        ItemHolder holder;
        if(null == view)
        {
            view = inflater.inflate(R.layout.project_team_control_item, null);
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
        // With a non-null list, groupPosition must be in range and each model's values list must
        // be non-null.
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

    /**
     * Caches the header's subviews so findViewById runs only when a header is first inflated.
     */
    class HeadHolder
    {
        public TextView tvName;
        public ImageView ivIndicator;
        public View ibDelete;
    }

    class ItemHolder
    {
        public TextView tvLabel;
        public TextView tvValue;
    }

    /**
     * Receives delete requests from group headers; stays null until setAdapterAction is called.
     */
    private AdapterAction adapterAction;

    public void setAdapterAction(AdapterAction adapterAction)
    {
        this.adapterAction = adapterAction;
    }

    public  interface AdapterAction
    {
        public void onDelete(TeamControlItemModel deleteItem);
    }
}
