/*
 * Draws a folder tree as a sectioned list on top of MySectionListAdapter, which sets each row's
 * shape from its type. Header rows show bold white text with no arrow. Entry and footer rows show
 * an arrow that turns when the folder is selected and appears only for folders with children, and
 * their text is indented by depth. A tap on the arrow reports the folder and position to a
 * CellClickListener. collapseChild removes the descendants of an unselected folder from the list,
 * and the resetFooter methods move the footer type to a new row.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project.model.ProjectFolderModel;
import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.List;

public class ProjectTreeAdapter extends
		MySectionListAdapter<ProjectFolderModel> {

	/** Left padding per tree depth level, in pixels. */
	private static final int PADDING_UNIT = 15;

	private CellClickListener cellClickListener;

	private class ViewHolder {

		public TextView textViewLabel;
		public ImageView imageView;
	}

	public ProjectTreeAdapter(Context context, List<ProjectFolderModel> items,
			CellClickListener cellClickListener) {

		super(context, items);
		this.cellClickListener = cellClickListener;
	}

	@Override
	public View getView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.menu_resource_item, null);
		return view;
	}

	@Override
	public View getSectionHeaderView(int position, ProjectFolderModel item,
			View convertView) {

		String title = item.getText();

		ViewHolder holder;
		// The holder is made the first time a container reaches a hook and is then stored in its
		// tag; because the base class reuses containers, the same holder serves later rows of any
		// type.
		holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.textViewLabel = (TextView) convertView
					.findViewById(R.id.textViewLabel);
		}

		// INVISIBLE keeps the arrow's space, and the padding is reset because a recycled entry row
		// may still carry depth indentation.
		holder.imageView.setVisibility(View.INVISIBLE);
		holder.textViewLabel.setTextColor(Color.WHITE);
		holder.textViewLabel.setText(title);
		holder.textViewLabel.setTypeface(null, Typeface.BOLD);
		holder.textViewLabel.setPadding(0, 0, 0, 0);
		return convertView;
	}

	@Override
	public View getSectionEntryView(final int position,
			final ProjectFolderModel selectModel, View convertView) {

		ViewHolder holder;
		holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.textViewLabel = (TextView) convertView
					.findViewById(R.id.textViewLabel);
		}
		holder.textViewLabel.setTextColor(Color.BLACK);
		holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		if (!selectModel.isSelected()) {
			holder.imageView.setImageResource(R.drawable.arrow);
		} else
			holder.imageView.setImageResource(R.drawable.arrow_rotate);
		// Only folders with children show the arrow; leaves keep its space empty so labels stay
		// aligned.
		if (selectModel.getChildren().size() > 0) {
			holder.imageView.setVisibility(View.VISIBLE);
		} else
			holder.imageView.setVisibility(View.INVISIBLE);

		holder.textViewLabel.setText(selectModel.getText());
		holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		// Each depth level adds 15 px of left padding, so a folder at depth 2 starts 30 px in.
		holder.textViewLabel.setPadding(selectModel.getDepth()
				* PADDING_UNIT, 0, 0, 0);

		// The listener is set again on every bind so it reports the folder and position now shown.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cellClickListener.onCellClickListener(selectModel, position);
			}
		});

		return convertView;
	}

	@Override
	public View getSectionFooterView(int position,
			final ProjectFolderModel item, View convertView) {
		// Footers look the same as entries; only the container background, set by the base class,
		// differs.
		return getSectionEntryView(position, item, convertView);
	}

	public void resetFooter() {

		// Every row marked 2 (footer) is changed to 4, which the base class draws as a plain
		// entry, leaving at most one footer after the final step.
		for (ISectionListItem sectionListItem : getItems()) {

			ProjectFolderModel model = (ProjectFolderModel) sectionListItem;

			String selectModelId = model.getId();
			if (sectionListItem.getType() == 2) {
				sectionListItem.setType(4);
			}
		}
		// The fourth-from-last row becomes the footer: with 10 rows that is index 6. With fewer
		// than 4 rows the index is negative and get throws IndexOutOfBoundsException.
		getItems().get(getItems().size() - 4)
				.setType(2);
	}

	public void resetFooter2() {

		for (ISectionListItem sectionListItem : getItems()) {

			ProjectFolderModel model = (ProjectFolderModel) sectionListItem;

			String selectModelId = model.getId();
			if (sectionListItem.getType() == 2) {
				sectionListItem.setType(4);
			}
		}
		// The last row becomes the footer; on an empty list the index is -1 and get throws.
		getItems().get(getItems().size() - 1)
				.setType(2);
	}

	public void collapseChild(ProjectFolderModel model) {

		// Runs only for an unselected folder. Each child is unselected and removed from the list,
		// then its own children are handled the same way, so the whole subtree below the folder
		// leaves the list. The list changes without a redraw here.
		if (!model.isSelected()) {
			if (model.getChildren().size() > 0) {

				for (ProjectFolderModel pFolderModel : model.getChildren()) {

					pFolderModel.setSelected(false);

					getItems().remove(pFolderModel);

					collapseChild(pFolderModel);
				}
			}

		}
	}

	/**
	 * Receives the folder and list position when a row's arrow is tapped.
	 */
	public interface CellClickListener {

		public void onCellClickListener(ProjectFolderModel model, int position);
	}
}
