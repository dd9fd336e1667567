/*
 * Feeds a sticky-header grid of label rows taken from a ProjectActivityStatus model. Rows come
 * from the model's row data, and each row's code picks one of three looks: title with a text
 * value, title alone on a grey band, or title with a progress bar. Each row's type serves as its
 * header id, and the same type is passed back to the model to get the header text. Row views are
 * recycled through a Holder kept in the view tag.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityStatus;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class ActivityStatusAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private LayoutInflater inflater;
	private List<PairValueEntry> items;
	private ProjectActivityStatus model;

	public ActivityStatusAdapter(Context context, ProjectActivityStatus model) {
		// The list is kept as returned by the model, so the row count and positions follow that
		// list; the model itself is kept only for header lookups.
		items = model.getRows().getData();
		this.model = model;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		final PairValueEntry selectModel = items.get(position);
		// A Holder is built only when a new row is inflated and is cached in the tag, so recycled
		// rows skip the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_status_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// Recycled rows keep whatever the previous row set, so each case sets the visibility of
		// the parts it shows. Cases 0 and 2 put back the drawable backgrounds that case 1 replaces
		// with a flat grey. A code other than 0, 1 or 2 changes nothing on the reused view.
		switch (selectModel.code) {
		case 0: // title and value
			holder.tvTitle
					.setBackgroundResource(R.drawable.org_profile_item_left_bg);
			holder.rlRightPart
					.setBackgroundResource(R.drawable.org_profile_item_right_bg);
			holder.pbPercent.setVisibility(View.GONE);
			holder.rlRightPart.setVisibility(View.VISIBLE);
			holder.tvValue.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(selectModel.title);
			holder.tvValue.setText(selectModel.value);
			break;
		case 1: // title only
			holder.tvTitle.setBackgroundColor(Color.LTGRAY);
			holder.rlRightPart.setVisibility(View.GONE);
			holder.pbPercent.setVisibility(View.GONE);
			holder.tvTitle.setText(selectModel.title);
			break;

		case 2: // title and progress bar
			holder.tvTitle
					.setBackgroundResource(R.drawable.org_profile_item_left_bg);
			holder.rlRightPart
					.setBackgroundResource(R.drawable.org_profile_item_right_bg);
			holder.pbPercent.setVisibility(View.VISIBLE);
			holder.rlRightPart.setVisibility(View.VISIBLE);
			holder.tvValue.setVisibility(View.GONE);
			holder.tvTitle.setText(selectModel.title);
			// The value must be a decimal integer string: "75" gives progress 75, while a
			// non-numeric value makes parseInt throw NumberFormatException.
			holder.pbPercent.setProgress(Integer.parseInt(selectModel.value));
			break;
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// The library puts adjacent rows with equal ids under one header, so rows of types 1, 1, 2
		// show two headers.
		return items.get(position).type;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.org_user_profile_group,
					null);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.textView);
		// The header view is reused without a holder, so the text view is looked up on every call.
		textView.setText(model.getHeaders(items.get(position).type));
		return convertView;
	}

	class Holder {
		public TextView tvTitle, tvValue;
		public View rlRightPart;
		public ProgressBar pbPercent;

		public Holder(View itemView) {
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvValue = (TextView) itemView.findViewById(R.id.tvValue);
			rlRightPart = itemView.findViewById(R.id.rlRightPart);
			pbPercent = (ProgressBar) itemView.findViewById(R.id.pbPercent);
		}
	}
}
