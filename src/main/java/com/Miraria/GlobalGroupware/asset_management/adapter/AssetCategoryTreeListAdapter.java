/*
 * Draws a category tree whose rows each show a title, add and delete buttons and an expand arrow,
 * indented by tree depth. The superclass and the TreeStateManager decide which nodes are visible
 * and expanded; this class only binds each node to a recycled row. Button taps are passed to an
 * optional delegate, while arrow taps toggle the node through expandCollapse. One node id is
 * handled specially: its delete button is hidden in the group row, and tapping its row expands or
 * collapses it instead of reporting a selection.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetCategoryFolderTreeModel;
import com.dalvador.core.widget.treeview.AbstractTreeViewAdapter;
import com.dalvador.core.widget.treeview.TreeNode;
import com.dalvador.core.widget.treeview.TreeStateManager;

public class AssetCategoryTreeListAdapter extends AbstractTreeViewAdapter {


    // ==========================================
    // Fields
    // ==========================================
    AssetCategoryTreeListAdapterDelegate delegate;

    // ==========================================
    // Constructors
    // ==========================================

    public AssetCategoryTreeListAdapter(Context context, TreeStateManager treeStateManager) {
        super(context, treeStateManager);
        // Base indent unit for calculateIndentation; a node at level 2 gets 15 * 2 = 30 pixels of
        // left padding.
        setIndentWidth(15);
    }

    /**
     * The delegate may stay null; every click handler checks for null, so taps on add, delete or
     * the row body then do nothing except toggle the special node.
     */
    public void setDelegate(AssetCategoryTreeListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    // ==========================================
    // Abstract Methods
    // ==========================================

    @Override
    public View getViewGroupContactType(final Context context, View convertView, ViewGroup parent, TreeNode node) {

        final ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are recycled through the ViewHolder stored as the view tag, so a reused view skips
        // inflation and the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_asset_management_category_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every node passed in must be an AssetCategoryFolderTreeModel.ChildrenEntity, or this
        // cast throws ClassCastException, and its id must be non-null for the equals checks below.
        final AssetCategoryFolderTreeModel.ChildrenEntity menuItem = (AssetCategoryFolderTreeModel.ChildrenEntity) node;

        holder.tvTitle.setText(menuItem.getTitle());
        holder.viewGroup.setPadding(calculateIndentation(node), 0, 0, 0);
        // Selected state drives the arrow's look from the tree state manager, so it must be set on
        // every bind, or a recycled row would keep the previous node's arrow state.
        holder.vgArrow.setSelected(treeStateManager.isNodeExpand(menuItem));

        // Both branches set visibility explicitly, because a recycled row may come from the
        // special node with delete hidden.
        if (menuItem.getId().equals("asset_my_category_item")) {
            holder.btDelete.setVisibility(View.GONE);
        } else {
            holder.btDelete.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so that a recycled row acts on the node it now
        // shows, not the one it was first created for.
        holder.btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.AssetCategoryTreeListAdapter_didTouchAddCategory(menuItem);
                }
            }
        });

        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.AssetCategoryTreeListAdapter_didTouchDeleteCategory(menuItem);
                }
            }
        });

        holder.viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the special node's row body toggles it like the arrow does; for any
                // other node the tap goes to the delegate as a category selection.
                if (menuItem.getId().equals("asset_my_category_item")) {
                    expandCollapse(menuItem);
                } else {
                    if (delegate != null) {
                        delegate.AssetCategoryTreeListAdapter_didTouchCategory(menuItem);
                    }
                }
            }
        });

        holder.vgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandCollapse(menuItem);
            }
        });
        return convertView;

    }

    @Override
    public View getViewContactType(final Context context, View convertView, ViewGroup parent, TreeNode node) {

        final ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Same recycling and binding as the group row, except that the arrow is hidden.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_asset_management_category_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The arrow is made INVISIBLE only when the row is first inflated, which keeps its
            // space so titles line up; recycled views keep whatever visibility they already had.
            holder.vgArrow.setVisibility(View.INVISIBLE);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AssetCategoryFolderTreeModel.ChildrenEntity menuItem = (AssetCategoryFolderTreeModel.ChildrenEntity) node;

        holder.tvTitle.setText(menuItem.getTitle());
        // Unlike the group row, neither the arrow's selected state nor the delete button's
        // visibility is set here.
        holder.viewGroup.setPadding(calculateIndentation(node), 0, 0, 0);

        holder.btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.AssetCategoryTreeListAdapter_didTouchAddCategory(menuItem);
                }
            }
        });

        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.AssetCategoryTreeListAdapter_didTouchDeleteCategory(menuItem);
                }
            }
        });

        holder.viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItem.getId().equals("asset_my_category_item")) {
                    expandCollapse(menuItem);
                } else {
                    if (delegate != null) {
                        delegate.AssetCategoryTreeListAdapter_didTouchCategory(menuItem);
                    }
                }
            }
        });

        holder.vgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandCollapse(menuItem);
            }
        });

        return convertView;

    }

    /**
     * Indentation grows linearly with depth: indent width times node level, e.g. level 0 gives 0
     * and level 3 gives 45 with the width set in the constructor.
     */
    @Override
    protected int calculateIndentation(TreeNode node) {
        return (getIndentWidth() * node.getLevel());
    }


    // ==========================================
    // Inner Class
    // ==========================================

    private static class ViewHolder {

        /**
         * Container whose left padding carries the indentation and whose click selects or toggles
         * the node.
         */
        ViewGroup viewGroup;
        TextView tvTitle;
        ImageButton btAdd;
        ImageButton btDelete;
        ViewGroup vgArrow;

        //==============================
        // Constructors
        //==============================
        public ViewHolder(View v) {
            viewGroup = (ViewGroup) v.findViewById(R.id.vg_container);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            btAdd = (ImageButton) v.findViewById(R.id.bt_add);
            btDelete = (ImageButton) v.findViewById(R.id.bt_delete);
            vgArrow = (ViewGroup) v.findViewById(R.id.frame_arrow);
        }
    }

    /**
     * Receives add, delete and select taps with the tapped node; the adapter keeps at most one
     * delegate, set through setDelegate.
     */
    public interface AssetCategoryTreeListAdapterDelegate {
        void AssetCategoryTreeListAdapter_didTouchDeleteCategory(AssetCategoryFolderTreeModel.ChildrenEntity item);

        void AssetCategoryTreeListAdapter_didTouchAddCategory(AssetCategoryFolderTreeModel.ChildrenEntity item);

        void AssetCategoryTreeListAdapter_didTouchCategory(AssetCategoryFolderTreeModel.ChildrenEntity item);

    }
}
