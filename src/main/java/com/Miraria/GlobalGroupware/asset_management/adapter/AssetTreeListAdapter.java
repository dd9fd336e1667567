/*
 * Draws the asset management menu as an indented tree on top of the shared tree view adapter,
 * which decides which rows are expandable. Expandable rows get a clickable arrow whose selected
 * state follows the TreeStateManager's expansion flag, and plain rows hide the arrow. Root-level
 * titles are bold, and each row is padded by its depth. When an arrow is tapped on a node whose
 * children are not loaded yet, the adapter does not expand it but asks the delegate to fetch them.
 * The caller is then expected to fill in the node and toggle it.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetMenuItem;
import com.dalvador.core.widget.treeview.AbstractTreeViewAdapter;
import com.dalvador.core.widget.treeview.TreeNode;
import com.dalvador.core.widget.treeview.TreeStateManager;

public class AssetTreeListAdapter extends AbstractTreeViewAdapter {

    public interface AssetTreeListAdapterDelegate {
        void AssetTreeListAdapter_OnRequestTreeList(AssetMenuItem menuItem);
    }

    /**
     * Package-visible and optional; when it is null, taps on unloaded nodes do nothing.
     */
    AssetTreeListAdapterDelegate delegate;

    public AssetTreeListAdapter(Context context, TreeStateManager treeStateManager) {
        super(context, treeStateManager);
        // Base indent per tree level, used by calculateIndentation below.
        setIndentWidth(15);
    }

    public void setDelegate(AssetTreeListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View getViewGroupContactType(Context context, View convertView, final ViewGroup parent,
                                        final TreeNode node) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_asset_management_menu_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every node given to this adapter is assumed to be an AssetMenuItem; any other TreeNode
        // type fails this cast.
        final AssetMenuItem menuItem = (AssetMenuItem)node;

        holder.tvTitle.setText(menuItem.getTitle());

        // The typeface is set in both branches because recycled cells keep the last row's style.
        if (menuItem.isRootLevel()) {
            holder.tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.tvTitle.setTypeface(Typeface.DEFAULT);
        }

        // The selected state lets the arrow's drawable show open or closed from the tree state
        // manager's current expansion flag.
        holder.vgArrow.setSelected(treeStateManager.isNodeExpand(node));

        // The settings entry and nodes already loaded are toggled at once; any other node first
        // goes to the delegate to load its children, and nothing expands on that tap.
        holder.vgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItem.getAssetId() == "asset_menu_setting") {
                    expandCollapse(menuItem);
                } else {
                    if (menuItem.isRequested()) {
                        expandCollapse(menuItem);
                    } else {
                        if (delegate != null) {
                            delegate.AssetTreeListAdapter_OnRequestTreeList(menuItem);
                        }
                    }
                }
            }
        });

        // Left padding only, recomputed on every bind because recycled cells may come from rows at
        // another depth.
        holder.viewGroup.setPadding(calculateIndentation(node), 0, 0, 0);

        return convertView;
    }

    @Override
    public View getViewContactType(Context context, View convertView, final ViewGroup parent,
                                   final TreeNode node) {

        final AssetMenuItem item = (AssetMenuItem) node;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_asset_management_menu_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            // The arrow is hidden only when the cell is first inflated, since leaf rows never need
            // it.
            holder.vgArrow.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tvTitle.setText(item.getTitle());

        if (item.isRootLevel()) {
            holder.tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.tvTitle.setTypeface(Typeface.DEFAULT);
        }

        holder.viewGroup.setPadding(calculateIndentation(node), 0, 0, 0);

        return convertView;
    }

    @Override
    protected int calculateIndentation(TreeNode node) {
        // Indent grows linearly with depth, for example level 2 times the width of 15 gives 30
        // pixels of left padding.
        return getIndentWidth() * node.getLevel();
    }

    private static class ViewHolder {
        ViewGroup viewGroup;
        TextView tvTitle;
        ViewGroup vgArrow;

        public ViewHolder(View v) {
            viewGroup = (ViewGroup) v.findViewById(R.id.vg_container);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            vgArrow = (ViewGroup) v.findViewById(R.id.frame_arrow);
        }
    }
}
