/*
 * Supplies an expandable personnel list in which each PersonnelItemModel is a group. Its header
 * shows the model's name with an up or down arrow, and its children are the label/value pairs from
 * its getData. Both row kinds reuse the holiday_my layouts and are recycled through the HeadHolder
 * or ItemHolder kept in the view tag. All methods share the items list and the context, and the
 * context is passed to getData whenever child data is needed.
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
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.organization.model.PersonnelItemModel;

import java.util.List;

public class PersonnelListAdapter extends BaseExpandableListAdapter {

    private Context 		context;
    private LayoutInflater 	inflater;
    private List<PersonnelItemModel> items;

    public PersonnelListAdapter(Context _context, List<PersonnelItemModel> _items) {
        super();
        items 	= _items;
        // The inflater is obtained once and shared by the header and child bindings.
        inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = _context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        PersonnelItemModel element = items.get(groupPosition);
        // The model is handed the context each time its pairs are requested.
        List<PairValueEntry> data = element.getData(context);
        return data.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row is inflated and tagged only when nothing is recycled. A reused row must
        // already carry an ItemHolder from this branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holiday_my_list_item, null);
            holder = new ItemHolder();
            holder.tvLabel = (TextView)convertView.findViewById(R.id.tvLabel);
            holder.tvValue = (TextView)convertView.findViewById(R.id.tvValue);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        PersonnelItemModel item = items.get(groupPosition);
        PairValueEntry entry = item.getData(context).get(childPosition);
        holder.tvLabel.setText(entry.title);
        holder.tvValue.setText(entry.value);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group is fixed at five children, so positions 0 to 4 are read and each model's
        // getData must return at least five pairs.
        return 5;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids equal positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeadHolder listHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holiday_my_header_item, null);
            listHolder = new HeadHolder();
            listHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            listHolder.ivIndicator = (ImageView)convertView.findViewById(R.id.ivIndicator);
            convertView.setTag(listHolder);
        } else {
            listHolder = (HeadHolder)convertView.getTag();
        }
        // The indicator is set on every bind so that a recycled header shows the right direction.
        listHolder.ivIndicator.setImageResource(isExpanded?R.drawable.holiday_arrow_up:R.drawable.holiday_arrow_down);

        PersonnelItemModel item = items.get(groupPosition);
        listHolder.tvName.setText(item.getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display data and cannot be selected.
        return false;
    }
}
