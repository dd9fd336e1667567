/*
 * Renders and edits a settings tree in a section list, where each row can expand or collapse its
 * children and offers add and delete icons. Expanding hands the children and the tapped position
 * to addTail on the shared items list and records their count in the row's nSub. Collapsing passes
 * that count to removeSub, so nSub must match what is currently shown. Add and delete taps are
 * passed, with the view id, to the TreeSettingDelegate.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.SettingTreeFragment;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class CalendarSettingTreeAdapter extends SectionListAdapter<SettingTreeItemModel> implements View.OnClickListener{

	private static final int PADDING_UNIT = 15;
	private SettingTreeFragment.TreeSettingDelegate delegate;
	
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(LayoutInflater inflater, View parent) {
		return inflater.inflate(R.layout.calendar_setting_tree_item, null);
	}

	public CalendarSettingTreeAdapter(Context context,
			List<SettingTreeItemModel> items) {
		super(context, items);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, and getItem returns null for it.
		if(this.items != null){
			return this.items.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		if(this.items != null){
			return this.items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getSectionHeaderView(int position,SettingTreeItemModel section, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			view.setTag(holder);

			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.imageViewSubNote = view.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) view.findViewById(R.id.textViewLabel);
		}
		holder.imageView.setVisibility(View.INVISIBLE);
		holder.imageViewSubNote.setVisibility(View.GONE);
		holder.textViewLabel.setTextColor(Color.WHITE);
		holder.textViewLabel.setText(section.getText());
		holder.textViewLabel.setTypeface(null, Typeface.BOLD);

		// The add and delete icons are looked up on each call rather than kept in the holder;
		// headers hide them.
		view.findViewById(R.id.ivAdd).setVisibility(View.GONE);
		view.findViewById(R.id.ivDelete).setVisibility(View.GONE);
		return view;
	}

	private class ViewHolder {
		public ImageView imageView;
		public View imageViewSubNote;
		public TextView textViewLabel;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getSectionEntryView(int position, SettingTreeItemModel treeModel, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			view.setTag(holder);

			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.imageViewSubNote = view.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) view.findViewById(R.id.textViewLabel);
		}

		holder.textViewLabel.setTextColor(Color.BLACK);
		holder.imageView.setVisibility(View.VISIBLE);
		holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		holder.imageViewSubNote.setVisibility(View.VISIBLE);
		holder.textViewLabel.setText(treeModel.getText());

		// Both icons are tagged with the row position, which onClick uses to find the item.
		View ivAdd = view.findViewById(R.id.ivAdd);
		ivAdd.setVisibility(View.VISIBLE);
		ivAdd.setOnClickListener(this);
		ivAdd.setTag(position);

		View ivDelete = view.findViewById(R.id.ivDelete);
		ivDelete.setVisibility(View.VISIBLE);
		ivDelete.setOnClickListener(this);
		ivDelete.setTag(position);

		// The listener is cleared first so a recycled row does not keep one from an earlier item;
		// it is set again only when this item has children.
		holder.imageView.setOnClickListener(null);
		if(treeModel.getChildren() != null && treeModel.getChildren().size() > 0){
			holder.imageView.setOnClickListener(this);
			holder.imageView.setTag(position);
			// An nSub above zero selects the close icon and zero selects the open icon; a leaf
			// gets the no-tree icon.
			if (treeModel.getnSub() > 0) {
				holder.imageView.setImageResource(R.drawable.board_on_close_tree_ic);
			} else {
				holder.imageView.setImageResource(R.drawable.board_on_open_tree_ic);
			}
		}else if (treeModel.isLeaf()) {
			holder.imageView.setImageResource(R.drawable.board_no_tree_ic);
		}

		// Depth 0 hides the sub-note marker. Deeper rows are indented by deep*15 px, so depth 2
		// gives 30, and the other padding sides are set to 0.
		if (treeModel.getDeep() < 1) {
			holder.imageViewSubNote.setVisibility(View.GONE);
		} else {
			holder.imageViewSubNote.setPadding(treeModel.getDeep()
					* PADDING_UNIT, 0, 0, 0);
		}
		return view;
	}

	@Override
	public View getSectionFooterView(int position, SettingTreeItemModel item, View view) {

		// Footers render as entries, which have already attached the holder by this point.
		view = getSectionEntryView(position, item, view);

		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			view.setTag(holder);

			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.imageViewSubNote = view.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) view.findViewById(R.id.textViewLabel);
		}
		return view;
	}

	public SettingTreeFragment.TreeSettingDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(SettingTreeFragment.TreeSettingDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View view) {

	    switch (view.getId()) {
		    case R.id.imageView:
		        Integer position = (Integer) view.getTag();
		        SettingTreeItemModel item = items.get(position);

		        // Expands when children exist and none are shown. With 3 children, addTail
		        // receives them and the position, and nSub becomes 3. The next tap passes 3 to
		        // removeSub and resets nSub to 0. notifyDataSetChanged then redraws the list.
		        if(item.getChildren() != null && item.getnSub() == 0){

		            SettingTreeItemModel.addTail(item.getChildren(), position,items);
		            item.setnSub(item.getChildren().size());
		            notifyDataSetChanged();
		        }else {
		            SettingTreeItemModel.removeSub(item.getnSub(), position,items);
		            item.setnSub(0);
		            notifyDataSetChanged();
		        }
		        break;
		    case R.id.ivAdd:
		    case R.id.ivDelete:
		        // A delegate must be set before add or delete is tapped. It receives the item and
		        // the clicked id, and the id tells it whether add or delete was chosen.
		        position = (Integer) view.getTag();
		        item = items.get(position);
		        delegate.onSettingTreeItem(item, view.getId());
		        break;
		    default:
		        break;
		}
	}
}
