/*
 * Feeds an expandable list in which each ConsultingItemModel is a group, its header shows the
 * model's name and its children are the label/value pairs returned by getData. Header and child
 * rows are inflated once and then recycled. The HeadHolder or ItemHolder kept in each view's tag
 * saves repeated findViewById lookups. Positions passed in by the list widget index straight into
 * items and into the model's pair list.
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
import com.Miraria.GlobalGroupware.organization.model.ConsultingItemModel;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.List;

public class ConsultingListAdapter extends BaseExpandableListAdapter {

	private Context 			context;
	private LayoutInflater 		inflater;
	private List<ConsultingItemModel> items;
	
	public ConsultingListAdapter(Context _context, List<ConsultingItemModel> _items) {
		super();
		items 	= _items;
		// The inflater is fetched once here and reused for every header and child row.
		inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = _context;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ConsultingItemModel element = items.get(groupPosition);
		// The pair list is requested from the model, with the context, on each call rather than
		// kept in the adapter.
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
		// A null convertView means no recycled row is available. Otherwise its tag must hold an
		// ItemHolder set by this same branch, or the cast fails.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holiday_my_list_item, null);
			holder = new ItemHolder();
			holder.tvLabel = (TextView)convertView.findViewById(R.id.tvLabel);
			holder.tvValue = (TextView)convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder)convertView.getTag();
		}
		
		ConsultingItemModel item = items.get(groupPosition);
		PairValueEntry entry = item.getData(context).get(childPosition);
		holder.tvLabel.setText(entry.title);
		holder.tvValue.setText(entry.value);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports six children, so getChildView asks for positions 0 to 5 and getData
		// must return at least six pairs for every model.
		return 6;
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
		// The arrow is set on every bind because a recycled header may come from a group in the
		// other expanded state.
		listHolder.ivIndicator.setImageResource(isExpanded?R.drawable.holiday_arrow_up:R.drawable.holiday_arrow_down);
		
		ConsultingItemModel item = items.get(groupPosition);
		listHolder.tvName.setText(item.getHc_name());
		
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
