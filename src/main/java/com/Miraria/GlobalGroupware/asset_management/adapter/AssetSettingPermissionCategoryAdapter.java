/*
 * Renders a checkable category tree through the tree-view base adapter, with group rows that have
 * an arrow and leaf rows without one. Check state is held in treeStateManager, not in the items.
 * Toggling any row's box flips that node, copies the state to the nodes under it with setCheckAll,
 * and redraws. On redraw, a group row's box comes from isCheckAllInvite, which also writes the
 * result back for groups whose children are loaded. Taps on a group row or its arrow go to the
 * delegate. getTreeChecked reads the flattened node list and returns only the top-most checked
 * nodes.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionCategoryModel.CategoryItem;
import com.dalvador.core.widget.treeview.AbstractTreeViewAdapter;
import com.dalvador.core.widget.treeview.TreeNode;
import com.dalvador.core.widget.treeview.TreeStateManager;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class AssetSettingPermissionCategoryAdapter extends AbstractTreeViewAdapter {
    /**
     * May be null; group-row taps are dropped until one is set.
     */
    private AssetSettingPermissionCategoryAdapterDelegate delegate;

    public void setDelegate(AssetSettingPermissionCategoryAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public interface AssetSettingPermissionCategoryAdapterDelegate{
        void AssetSettingPermissionCategoryAdapter_DidTouchCategoryItem(CategoryItem item);
    }

    public AssetSettingPermissionCategoryAdapter(Context context,TreeStateManager treeStateManager) {
        super(context,treeStateManager);
        // Each tree level adds 20 to the left padding; setPadding takes pixels, so a node at level
        // 2 is indented by 40.
        setIndentWidth(20);
    }

    @Override
    public View getViewGroupContactType(Context context, View v, ViewGroup viewGroup, TreeNode treeNode) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.cell_asset_setting_permission_category, viewGroup, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Every node given to this adapter must be a CategoryItem, or this cast throws.
        final CategoryItem menuEventTree = (CategoryItem) treeNode;

        holder.tvTitle.setText(menuEventTree.getTitle());
        // Padding is reset on every bind so a recycled row takes the indentation of its new node.
        holder.viewGroup.setPadding(calculateIndentation(treeNode), 0, 0, 0);

        //set Check box
        boolean isCheckAll= isCheckAllInvite(menuEventTree);

        holder.checkBox.setChecked(isCheckAll);
        // Flips the group, pushes the new state down to its subtree, then redraws; the redraw
        // recomputes each group's box through isCheckAllInvite.
        holder.vgCheck.setOnClickListener(v1->{
            treeStateManager.setNodeCheckable(menuEventTree, !treeStateManager.isNodeCheckable(menuEventTree));

            //update check all
            setCheckAll(menuEventTree);
            notifyDataSetChanged();
        });

        // The arrow's selected state mirrors whether the node is expanded in treeStateManager.
        holder.vgArrow.setSelected(treeStateManager.isNodeExpand(menuEventTree));
        // Both the row and the arrow send the same callback; this adapter does not expand or
        // collapse nodes itself.
        holder.viewGroup.setOnClickListener(v1->{
            if (delegate != null)
                delegate.AssetSettingPermissionCategoryAdapter_DidTouchCategoryItem(menuEventTree);
        });

        holder.vgArrow.setOnClickListener(v1->{
            if (delegate != null)
                delegate.AssetSettingPermissionCategoryAdapter_DidTouchCategoryItem(menuEventTree);
        });

        return v;
    }

    @Override
    public View getViewContactType(Context context, View v, ViewGroup viewGroup, TreeNode treeNode) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.cell_asset_setting_permission_category, viewGroup, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
            // Hidden only when this method inflates the view; a recycled view passed in keeps
            // whatever visibility it already has.
            holder.vgArrow.setVisibility(View.INVISIBLE);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final CategoryItem menuEventTree = (CategoryItem) treeNode;

        holder.tvTitle.setText(menuEventTree.getTitle());
        //set Check box
        holder.checkBox.setChecked(treeStateManager.isNodeCheckable(menuEventTree));
        holder.viewGroup.setPadding(calculateIndentation(treeNode), 0, 0, 0);

        // Leaf toggle uses the same path as groups; setCheckAll finds no deeper nodes after a leaf
        // unless the list has some.
        holder.vgCheck.setOnClickListener(v1->{
            treeStateManager.setNodeCheckable(menuEventTree, !treeStateManager.isNodeCheckable(menuEventTree));

            //update check all
            setCheckAll(menuEventTree);

            notifyDataSetChanged();
        });


        return v;
    }

    private static class ViewHolder {
        ViewGroup viewGroup;
        TextView tvTitle;
        ViewGroup vgArrow, vgCheck;
        CheckBox checkBox;

        public ViewHolder(View v) {
            this.vgCheck = v.findViewById(R.id.frame_check);
            this.viewGroup = v.findViewById(R.id.vg_container);
            this.tvTitle = v.findViewById(R.id.tv_title);
            this.vgArrow = v.findViewById(R.id.frame_arrow);
            this.checkBox = v.findViewById(R.id.ch_check);
        }
    }

    @Override
    protected int calculateIndentation(TreeNode treeNode) {
        // Indentation is the indent width times the node level; with width 20, a level 3 node gets
        // 60.
        return getIndentWidth() * treeNode.getLevel();
    }

    /**
     * Before the base adapter takes the new lists, each node in listCheckBox that is already
     * checked pushes its state down to the nodes under it.
     */
    @Override
    public void setTreeList(Collection treeParents, List<? extends TreeNode> listCheckBox) {
        //set default check all of list item
        for (TreeNode treeNode : listCheckBox) {
            CategoryItem menuEventTree = (CategoryItem) treeNode;
            if (treeStateManager.isNodeCheckable(menuEventTree)) {
                setCheckAll(menuEventTree);
            }
        }
        super.setTreeList(treeParents, listCheckBox);
    }

    /**
     * Copies the check state of the item to all of its descendants.
     */

    private void setCheckAll(CategoryItem item) {
        // Relies on getListAllNode listing a node's subtree right after it. startCheck turns true
        // at the item, and every deeper node after it takes the item's state. For example, with
        // A(0), B(1), C(2), D(1), E(0), calling setCheckAll(B) sets only C and stops at D.
        boolean startCheck = false;
        List<? extends TreeNode> listCheck = getListAllNode();
        for (TreeNode treeNode : listCheck) {
            if (treeNode.equals(item)) {
                startCheck = true;
                continue;
            }
            // The first later node at the item's level or above ends its subtree.
            if (startCheck && treeNode.getLevel() <= item.getLevel())
                break;
            if (startCheck && treeNode.getLevel() > item.getLevel()) {
                CategoryItem tree_child = (CategoryItem) treeNode;
                treeStateManager.setNodeCheckable(tree_child, treeStateManager.isNodeCheckable(item));
            }
        }
    }

    /**
     * Whether every child of the loaded group is checked; updates the group's own check state to match.
     */

    private boolean isCheckAllInvite(CategoryItem treeParent) {
        // A group whose children have not been requested has none to inspect, so its stored state
        // stands.
        if (!treeParent.isRequested()) {
            return treeStateManager.isNodeCheckable(treeParent);
        }

        // One unchecked leaf, or one subgroup that is not fully checked, clears this group and
        // returns false at once. The recursion also writes the state of each nested group it
        // reaches before that point.
        for (int i = 0; i < treeParent.getChilds().size(); i++) {
            CategoryItem menuEventTree = treeParent.getChilds().get(i);

            if (!menuEventTree.isGroup()) {
                if (!treeStateManager.isNodeCheckable(menuEventTree)) {
                    treeStateManager.setNodeCheckable(treeParent, false);
                    return false;
                }
            } else {
                if (!isCheckAllInvite(menuEventTree)) {
                    treeStateManager.setNodeCheckable(treeParent, false);
                    return false;
                }
            }
        }
        // Only a loaded group with at least one child is forced to checked; a loaded empty group
        // keeps its stored state.
        if (treeParent.getChilds().size() > 0) {
            treeStateManager.setNodeCheckable(treeParent, true);
            return true;
        }
        return treeStateManager.isNodeCheckable(treeParent);
    }



    /**
     * @return checked items, skipping those under an already checked item
     */
    public List<CategoryItem> getTreeChecked() {
        Vector<CategoryItem> lists = new Vector<>();
        // -1 means the current node is not under a taken node.
        int level = -1;

        // Nodes deeper than the last taken node are skipped. An unchecked node resets level to -1
        // so later nodes are tested again. For example, A(0) checked, B(1) checked, C(0)
        // unchecked, D(1) checked gives [A, D].
        List<? extends TreeNode> listCheck = getListAllNode();
        for (TreeNode tree : listCheck) {
            CategoryItem menuEventTree = (CategoryItem) tree;

            if (level >= 0 && level < menuEventTree.getLevel()) continue;
            if (treeStateManager.isNodeCheckable(menuEventTree)) {
                level = menuEventTree.getLevel();
                lists.add(menuEventTree);
            } else {
                level = -1;
            }
        }
        return lists;
    }
}
