/*
 * Draws the archive folder tree as a flat section list. Headers are bold white labels with no
 * icon; entries are indented by depth and show an arrow only when they have children. A tap on the
 * arrow is passed to the delegate with the row's position and item. collapseChild removes an
 * unselected item's descendants from the list, and resetFooter or resetMyFooter then set which
 * rows carry type 2. The TreeModel objects and the shared item list are changed in place.
 */
package com.Miraria.GlobalGroupware.archives.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class ArchiveTreeAdapter extends SectionListAdapter<TreeModel> {

    private onCellItemDelegate onCellItemDelegate;
    /**
     * Pixels of left padding per tree level: depth 3 gives 45.
     */
    private static final int PADDING_UNIT = 15;

    public ArchiveTreeAdapter(Context context, List<TreeModel> itemList, onCellItemDelegate onCellItemDelegate) {
        super(context, itemList);
        this.onCellItemDelegate = onCellItemDelegate;
    }

    @Override
    public View getSectionHeaderView(int section, TreeModel item, View view) {
        // The holder is created on first bind because the row is inflated in getView without one.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.imageView = (ImageView) view
                    .findViewById(R.id.imageView);
            viewHolder.textViewLabel = (TextView) view
                    .findViewById(R.id.textViewLabel);
        }
        viewHolder.imageView.setVisibility(View.INVISIBLE);
        viewHolder.textViewLabel.setTextColor(Color.WHITE);
        viewHolder.textViewLabel.setText(item.getName());
        viewHolder.textViewLabel.setTypeface(null, Typeface.BOLD);
        return view;
    }

    @Override
    public View getSectionEntryView(final int position, final TreeModel item,
                                    View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.imageView = (ImageView) view
                    .findViewById(R.id.imageView);
            viewHolder.textViewLabel = (TextView) view
                    .findViewById(R.id.textViewLabel);
        }
        // Color, typeface and icon are set on every bind, which overwrites whatever a previous
        // bind of this view left.
        viewHolder.textViewLabel.setTextColor(Color.BLACK);
        viewHolder.textViewLabel.setTypeface(null, Typeface.NORMAL);
        viewHolder.imageView.setImageResource(R.drawable.arrow);

        if (item.isHas_child()) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // A selected parent shows the rotated arrow, and an unselected parent shows the plain
            // one.
            if (item.isSelected())
                viewHolder.imageView.setImageResource(R.drawable.arrow_rotate);
            else
                viewHolder.imageView.setImageResource(R.drawable.arrow);
        } else {
            viewHolder.imageView.setVisibility(View.INVISIBLE);
        }
        viewHolder.textViewLabel.setText(item.getName());
        viewHolder.textViewLabel.setTypeface(null, Typeface.NORMAL);

        viewHolder.textViewLabel.setPadding(item.getDepth() * PADDING_UNIT, 0,
                0, 0);
        // Only the arrow responds to taps. Position and item are captured at each bind, so each
        // bind installs a new listener in place of the old one.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCellItemDelegate.onCellClickListener(position, item);
            }
        });
        return view;

    }

    @Override
    public View getSectionFooterView(int section, TreeModel item, View view) {
        // Footers are drawn as ordinary entries, with the section index passed as the position.
        return getSectionEntryView(section, item, view);
    }

    @Override
    public View getView(LayoutInflater inflater, View parent) {
        View view = inflater.inflate(R.layout.menu_resource_item, null);

        return view;
    }

    /**
     * Removes every descendant of an unselected item recursively. Each child is deselected,
     * removed from the adapter's list and then collapsed itself, so grandchildren are removed too.
     * A selected item, or one with no children, is left unchanged, and no redraw is triggered
     * here.
     */
    public void collapseChild(TreeModel item) {
        if (!item.isSelected() && item.getChilds().size() > 0) {
            for (TreeModel child : item.getChilds()) {
                child.setSelected(false);
                getItems().remove(child);
                collapseChild(child);
            }
        }

    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView textViewLabel;
    }

    public interface onCellItemDelegate {
        void onCellClickListener(int position, TreeModel item);
    }

    // Marks the last row of each archive group (group types 7, 9 and 8) as the footer
    public void resetFooter() {
        int my_archive = 0;
        int docs_archive = 0;
        int company_archive = 0;
        int index = 0;
        // Changes every current type-2 row to type 4, then records the last index seen for each
        // group type. Example: group types [7, 7, 9, 8, 8] give indices 1, 2 and 4. A group with
        // no rows leaves its index at 0, so row 0 receives that group's mark.
        for (TreeModel treeModel : items) {

            if (treeModel.getType() == 2) {
                treeModel.setType(4);
            }
            if (treeModel.getGroupType() == 7) {
                my_archive = index;
            } else if (treeModel.getGroupType() == 9) {
                docs_archive = index;
            } else if (treeModel.getGroupType() == 8) {
                company_archive = index;
            }
            index++;

        }
        // Checked after the loop, which does nothing on an empty list.
        if (items.size() == 0)
            return;
        items.get(my_archive).setType(2);
        items.get(docs_archive).setType(2);
        // The company group's last row keeps type 7 or changes from 1 to 7; any other type becomes
        // 2.
        if (items.get(company_archive).getType() == 1
                || items.get(company_archive).getType() == 7) {
            items.get(company_archive).setType(7);
        } else {
            items.get(company_archive).setType(2);
        }

    }

    /**
     * Changes current type-2 rows to type 4 in the same way as resetFooter, then marks only the
     * last row whose group type equals type. Row 0 is set to 4 before that row is set to 2, so if
     * no row matches, row 0 ends up as 2. Example: group types [7, 8, 8] with type 8 mark row 2.
     */
    public void resetMyFooter(int type) {
        int selected_archive = 0;
        int my_archive = 0;
        int index = 0;
        for (TreeModel treeModel : items) {

            if (treeModel.getType() == 2) {
                treeModel.setType(4);
            }
            if (treeModel.getGroupType() == type) {
                selected_archive = index;
            }
            index++;

        }
        if (items.size() == 0)
            return;
        items.get(my_archive).setType(4);
        items.get(selected_archive).setType(2);

    }
}
