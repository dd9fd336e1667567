/*
 * Shows OrgStatusUserItem groups in an AnimatedExpandableListView. Each group header shows the
 * item's kind and an arrow, and each child row shows one PairValueEntry label and value. While a
 * group is expanded, its header also shows permit and delete buttons, each only if the item allows
 * that action. A tap on either button is passed to the AdapterDelegate as the item plus the
 * button's view id, so the delegate can tell which action was chosen.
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

import tai.timecard.model.OrgStatusUserItem;

public class OrgStatusDetailAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
		implements View.OnClickListener {

	/**
	 * Receives button taps. The id argument is the view id of the tapped button, either
	 * R.id.ibPermit or R.id.ibDelete.
	 */
	public interface AdapterDelegate {
		void onOptionClick(OrgStatusUserItem item, int id);
	}

	private List<OrgStatusUserItem> items;
	private LayoutInflater inflater;
	/**
	 * Optional receiver for button taps. While it is null, taps are ignored.
	 */
	private AdapterDelegate delegate;

	public OrgStatusDetailAdapter(Context context, List<OrgStatusUserItem> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).getValues().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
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
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		final HeadHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.timecard_org_status_detail_header, null);
			holder = new HeadHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

			holder.ivIndicator = (ImageView) convertView
					.findViewById(R.id.ivIndicator);
			// The buttons are held as plain Views, since only their visibility, tag and listener
			// are used.
			holder.ibDelete = convertView.findViewById(R.id.ibDelete);
			holder.ibPermit = convertView.findViewById(R.id.ibPermit);

			convertView.setTag(holder);
		} else {
			holder = (HeadHolder) convertView.getTag();
		}

		holder.ivIndicator
				.setImageResource(isExpanded ? R.drawable.holiday_arrow_up
						: R.drawable.holiday_arrow_down);

		OrgStatusUserItem temp = items.get(groupPosition);
		// The header label shows getKind rather than a title.
		holder.tvName.setText(temp.getKind());

		// Buttons appear only on expanded groups; a collapsed group hides both whatever its flags
		// are.
		if (isExpanded) {
			if (temp.is_approve()) {
				holder.ibPermit.setVisibility(View.VISIBLE);
				// The item is stored in the button's tag on each bind, so a recycled header
				// reports the group it currently shows.
				holder.ibPermit.setTag(temp);
				holder.ibPermit.setOnClickListener(this);
			} else {
				holder.ibPermit.setVisibility(View.GONE);
			}
			if (temp.is_delete()) {
				holder.ibDelete.setVisibility(View.VISIBLE);
				holder.ibDelete.setTag(temp);
				holder.ibDelete.setOnClickListener(this);
			} else {
				holder.ibDelete.setVisibility(View.GONE);
			}
		} else {
			holder.ibDelete.setVisibility(View.GONE);
			holder.ibPermit.setVisibility(View.GONE);
		}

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

		PairValueEntry unit = items.get(groupPosition).getValues()
				.get(childPosition);
		holder.tvLabel.setText(unit.title);
		holder.tvValue.setText(unit.value);

		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// A null list yields zero; otherwise this counts the group's values list.
		return items == null ? 0 : items.get(groupPosition).getValues().size();
	}

	@Override
	public void onClick(View v) {
		if (delegate != null) {
			// The tag holds the OrgStatusUserItem stored in getGroupView when the button was last
			// shown.
			OrgStatusUserItem item = (OrgStatusUserItem) v.getTag();
			delegate.onOptionClick(item, v.getId());
		}
	}

	public void setDelegate(AdapterDelegate delegate) {
		this.delegate = delegate;
	}

	class HeadHolder {
		public TextView tvName;
		public ImageView ivIndicator;
		public View ibPermit;
		public View ibDelete;
	}

	class ItemHolder {
		public TextView tvLabel;
		public TextView tvValue;
	}
}
