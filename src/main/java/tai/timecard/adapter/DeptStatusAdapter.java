/*
 * Shows a list of DeptStatusItemModel groups in an AnimatedExpandableListView. Each group header
 * shows a title and an arrow, and each child row shows one PairValueEntry as a label and value
 * pair. Tapping the arrow animates the group open or closed. Row layouts are inflated once and
 * then reused through holders kept in the view tag.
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

import tai.timecard.model.DeptStatusItemModel;

public class DeptStatusAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	
	private List<DeptStatusItemModel> items;
	private LayoutInflater inflater;
	private Context context;

	public DeptStatusAdapter(Context context, List<DeptStatusItemModel> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are the group's values list, indexed directly, so both positions must be in
		// range.
		return items.get(groupPosition).getValues().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so ids do not follow items when
		// the list changes.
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
			convertView = inflater.inflate(R.layout.timecard_dept_status_header,
					null);
			holder = new HeadHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

			holder.ivIndicator = (ImageView) convertView
					.findViewById(R.id.ivIndicator);
			convertView.setTag(holder);
		} else {
			holder = (HeadHolder) convertView.getTag();
		}

		// The up arrow marks an expanded group and the down arrow a collapsed one.
		holder.ivIndicator
				.setImageResource(isExpanded ? R.drawable.holiday_arrow_up
						: R.drawable.holiday_arrow_down);
		// A new listener is attached on every bind, so its captured isExpanded and groupPosition
		// match this bind. The cast requires that this adapter is attached to an
		// AnimatedExpandableListView.
		holder.ivIndicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExpanded) {
					((AnimatedExpandableListView) parent)
							.collapseGroupWithAnimation(groupPosition);
				} else {
					((AnimatedExpandableListView) parent)
							.expandGroupWithAnimation(groupPosition);
				}

			}
		});

		DeptStatusItemModel temp = items.get(groupPosition);
		holder.tvName.setText(temp.getTitle());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children here report as selectable, unlike the detail adapters, which return false.
		return true;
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

		// Each child row binds PairValueEntry.title to the label and PairValueEntry.value to the
		// value text.
		PairValueEntry unit = items.get(groupPosition).getValues()
				.get(childPosition);
		holder.tvLabel.setText(unit.title);
		holder.tvValue.setText(unit.value);

		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Counts the values list of the given group; the animated list calls this in place of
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
