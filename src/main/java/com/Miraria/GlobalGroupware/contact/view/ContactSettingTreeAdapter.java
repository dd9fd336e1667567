/*
 * Shows a settings tree as a flat list, where expanding a node inserts its children into the
 * shared items list and collapsing removes them. Each entry row tags its expand arrow and its add
 * and delete buttons with the row's position. onClick uses that tag as an index into items. Expand
 * and collapse edit the list through SettingTreeItemModel's static helpers, track the number of
 * shown children in nSub, and call notifyDataSetChanged. Add and delete clicks pass the item and
 * the clicked view id to the delegate.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.SettingTreeFragment;
import com.Miraria.GlobalGroupware.contact.models.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class ContactSettingTreeAdapter extends SectionListAdapter<SettingTreeItemModel> implements View.OnClickListener {

    /**
     * Indent step in pixels per depth level.
     */
    private static final int PADDING_UNIT = 15;
    private SettingTreeFragment.TreeSettingDelegate delegate;

    public ContactSettingTreeAdapter(Context context, List<SettingTreeItemModel> items) {
        super(context, items);
    }


    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (items != null) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getSectionHeaderView(int position, SettingTreeItemModel item, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
            holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);

        }
        // Headers hide the arrow, the sub-note and both action buttons. Entry binding makes them
        // visible again on recycled rows.
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.imageViewSubNote.setVisibility(View.GONE);
        holder.textViewLabel.setTextColor(Color.WHITE);
        holder.textViewLabel.setText(item.getText());
        holder.textViewLabel.setTypeface(null, Typeface.BOLD);
        // The add and delete buttons are not cached in the ViewHolder, so they are looked up on
        // every bind.
        convertView.findViewById(R.id.ivAdd).setVisibility(View.GONE);
        convertView.findViewById(R.id.ivDelete).setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getSectionEntryView(int position, SettingTreeItemModel item, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
            holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
        }
        holder.textViewLabel.setTextColor(Color.BLACK);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
        holder.imageViewSubNote.setVisibility(View.VISIBLE);
        holder.textViewLabel.setText(item.getText());
        convertView.findViewById(R.id.ivAdd).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.ivAdd).setOnClickListener(this);
        // Position tags are rewritten on every bind. notifyDataSetChanged after an expand or
        // collapse rebinds the rows, so tags follow the shifted indices.
        convertView.findViewById(R.id.ivAdd).setTag(position);
        convertView.findViewById(R.id.ivDelete).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.ivDelete).setOnClickListener(this);
        convertView.findViewById(R.id.ivDelete).setTag(position);
        // Only rows with a non-empty children list respond to arrow taps. For other rows the
        // listener and tag are cleared, so a recycled row cannot keep an old position.
        if (item.getChildren() != null && item.getChildren().size() > 0) {
            holder.imageView.setOnClickListener(this);
            holder.imageView.setTag(position);
            // A positive nSub selects the close-tree icon, and zero selects the open-tree icon.
            if (item.getnSub() > 0) {
                holder.imageView.setImageResource(R.drawable.board_on_close_tree_ic);
            } else {
                holder.imageView.setImageResource(R.drawable.board_on_open_tree_ic);
            }
        }else {
            holder.imageView.setOnClickListener(null);
            holder.imageView.setTag(null);
            if (item.isLeaf())
            {
                holder.imageView.setImageResource(R.drawable.board_no_tree_ic);
            }
        }
        // Depth 0 hides the sub-note. Depth 2 indents it by 2 * 15 = 30 and zeroes the other
        // padding sides.
        if (item.getDeep() < 1) {
            holder.imageViewSubNote.setVisibility(View.GONE);
        } else {
            holder.imageViewSubNote.setPadding(item.getDeep() * PADDING_UNIT, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public View getSectionFooterView(int position, SettingTreeItemModel item, View convertView) {
        // Footers render exactly like entries.
        View view = getSectionEntryView(position, item, convertView);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
            holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);

        }
        return view;
    }

    @Override
    public View getView(LayoutInflater inflater, View view) {
        return inflater.inflate(R.layout.calendar_setting_tree_item, null);
    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView textViewLabel;
        public View imageViewSubNote;
    }

    public SettingTreeFragment.TreeSettingDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(SettingTreeFragment.TreeSettingDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id, and each of these views carries its row position as
        // its tag.
        switch (view.getId()) {
            case R.id.imageView:
                Integer integer = (Integer) view.getTag();

                SettingTreeItemModel item = items.get(integer);
                // If the node has children and none are shown, addTail inserts them relative to
                // this row and nSub records their count. For example, 3 children set nSub to 3.
                // Otherwise removeSub removes nSub rows and the count returns to 0.
                if (item.getChildren() != null && item.getnSub() == 0) {
                    SettingTreeItemModel.addTail(item.getChildren(),integer,items);
                    item.setnSub(item.getChildren().size());
                    notifyDataSetChanged();

                } else {
                    SettingTreeItemModel.removeSub(item.getnSub(), integer,items);
                    item.setnSub(0);
                    notifyDataSetChanged();

                }
                break;
            // Add falls through to delete. The delegate receives the view id and tells the two
            // actions apart by it.
            case R.id.ivAdd:

            case R.id.ivDelete:
                Integer tag = (Integer) view.getTag();
                SettingTreeItemModel obj = items.get(tag);
                delegate.onSettingTreeItem(obj, view.getId());
                break;
        }
    }


}
