/*
 * Binds OrgStatusItem rows into a plain list. Each row shows the item's username and value, plus
 * an edit icon when the item is clickable.
 */
package tai.timecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import java.util.List;

import tai.timecard.model.OrgStatusItem;

public class OrgStatusAdapter extends ArrayAdapter<OrgStatusItem> {
	private List<OrgStatusItem> items;

	public OrgStatusAdapter(Context context, List<OrgStatusItem> items) {
		// The resource id 0 is never used for inflation, because getView inflates its own layout.
		super(context, 0, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.timecard_org_status_item,
					null);
			holder = new Holder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		OrgStatusItem item = items.get(position);
		holder.tvLabel.setText(item.getUsername());
		holder.tvValue.setText(item.getValue());

		// The icon goes in the right-hand drawable slot. The else branch clears all four slots,
		// which stops a recycled row from keeping the icon of an earlier clickable item.
		if (item.isClicable()) {
			holder.tvLabel
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.edit_bt_bg, 0);
		} else {
			holder.tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		}

		return convertView;
	}

	class Holder {
		public TextView tvLabel;
		public TextView tvValue;
	}
}
