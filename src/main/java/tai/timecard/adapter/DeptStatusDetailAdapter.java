/*
 * Shows DeptStatusDetailItemModel groups in an AnimatedExpandableListView. Each group header shows
 * the group title and an arrow matching its expanded state, and each child row shows one
 * PairValueEntry label and value. The arrow has no click handler, so expanding and collapsing
 * depend on the list's own group clicks. Child rows reuse the status item layout and cannot be
 * selected.
 */
package tai.timecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;

import java.util.List;

import tai.timecard.model.DeptStatusDetailItemModel;

public class DeptStatusDetailAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private List<DeptStatusDetailItemModel> items;
	private LayoutInflater inflater;
	private Context context;

	public DeptStatusDetailAdapter(Context context,
			List<DeptStatusDetailItemModel> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the PairValueEntry at childPosition within the group's values list.
		return items.get(groupPosition).getValues().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group. They are not stable, because hasStableIds is
		// false.
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list counts as zero groups.
		return items == null ? 0 : items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {

		final HeadHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.timecard_dept_status_detail_header, null);
			holder = new HeadHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivIndicator = (ImageView) convertView
					.findViewById(R.id.ivIndicator);
			convertView.setTag(holder);
		} else {
			holder = (HeadHolder) convertView.getTag();
		}

		// The arrow is refreshed on every bind so that a recycled header cannot keep another
		// group's state.
		holder.ivIndicator
				.setImageResource(isExpanded ? R.drawable.holiday_arrow_up
						: R.drawable.holiday_arrow_down);

		DeptStatusDetailItemModel temp = items.get(groupPosition);
		holder.tvName.setText(temp.getTitle());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected; they only display data.
		return false;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.timecard_dept_status_item,
					null);
			holder = new ItemHolder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// The label shows title and the value field shows value, with the same binding as the
		// other status adapters.
		PairValueEntry unit = items.get(groupPosition).getValues()
				.get(childPosition);
		holder.tvLabel.setText(unit.title);
		holder.tvValue.setText(unit.value);

		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Gives the child count to AnimatedExpandableListView, which calls this method in place of
		// getChildrenCount.
		return items == null ? 0 : items.get(groupPosition).getValues().size();
	}

	class HeadHolder {
		public TextView tvName;
		public ImageView ivIndicator;
	}

	class ItemHolder {
		public TextView tvLabel;
		public TextView tvValue;
	}
}
