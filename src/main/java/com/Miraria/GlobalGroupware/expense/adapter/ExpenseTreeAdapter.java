/*
 * Renders expense categories as a tree on top of AbstractTreeViewAdapter, which supplies the
 * nodes, the tree state manager and the mode. Group nodes get a row whose text is bold at the top
 * level and whose background is picked by node type. Their arrow's touch area calls the delegate.
 * Leaf nodes get a plain name row. Both kinds are indented through left padding computed by
 * calculateIndentation. getItemById and nodeHasChild search the flat node list returned by
 * getListAllNode.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCategoryModel;
import com.dalvador.core.widget.treeview.AbstractTreeViewAdapter;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeNode;
import com.dalvador.core.widget.treeview.TreeStateManager;

import java.util.List;

public class ExpenseTreeAdapter extends AbstractTreeViewAdapter {

    static class TreeLeafViewHolderItem {
        TextView tvName;
        ViewGroup vgContainer;

        /**
         * Looks up the leaf row's views once, when the row is inflated.
         */
        public TreeLeafViewHolderItem(View v) {
            tvName = (TextView) v.findViewById(R.id.tv_name);
            vgContainer = (ViewGroup) v.findViewById(R.id.vg_container);
        }
    }

    static class TreeGroupViewHolderItem {
        TextView tvTitle;
        ImageView imvArrow;
        ViewGroup vgContainer;
        ViewGroup vgRight;

        /**
         * Looks up the group row's views once; the holder is then reused through the view tag.
         */
        public TreeGroupViewHolderItem(View v) {
            tvTitle = (TextView) v.findViewById(R.id.tv_name);
            imvArrow = (ImageView) v.findViewById(R.id.imv_arrow);
            vgRight = (ViewGroup) v.findViewById(R.id.vg_right);
            vgContainer = (ViewGroup) v.findViewById(R.id.vg_container);
        }
    }

    private ExpenseTreeAdapterDelegate delegate;

    public void setDelegate(ExpenseTreeAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public ExpenseTreeAdapter(Context context, TreeStateManager treeStateManager) {
        super(context, treeStateManager);
        // Each tree level adds 15 to the indentation computed in calculateIndentation.
        setIndentWidth(15);
    }

    @Override
    public View getViewGroupContactType(final Context context, View convertView, ViewGroup parent, TreeNode node) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TreeGroupViewHolderItem viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_expense_tree_group, parent, false);
            viewHolder = new TreeGroupViewHolderItem(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TreeGroupViewHolderItem) convertView.getTag();
        }

        int indentation = calculateIndentation(node);
        // Every node given to this adapter must be an ExpenseCategoryModel, or the cast throws
        // ClassCastException.
        final ExpenseCategoryModel treeItem = (ExpenseCategoryModel) node;

        int type = node.getType();
        // Type 1 gets the white header background, type 2 the footer background, and any other
        // type the entry background.
        if (type == 1)
            viewHolder.vgContainer.setBackgroundResource(R.drawable.list_item_section_header_white_bg);
        else if (type == 2)
            viewHolder.vgContainer.setBackgroundResource(R.drawable.list_item_section_footer_bg);
        else
            viewHolder.vgContainer.setBackgroundResource(R.drawable.list_item_section_entry_bg);

        if (node.getLevel() == 0) {
            viewHolder.tvTitle.setTypeface(null, Typeface.BOLD);
        } else {
            viewHolder.tvTitle.setTypeface(null, Typeface.NORMAL);
        }

        // Static categories show no arrow. For the others, the arrow's selected state mirrors
        // whether the state manager has the node expanded.
        viewHolder.imvArrow.setVisibility(treeItem.is_static() ? View.GONE : View.VISIBLE);

        viewHolder.imvArrow.setSelected(super.treeStateManager.isNodeExpand(node));

        // Shows the name when it is non-empty, otherwise the title.
        viewHolder.tvTitle.setText(TextUtils.isEmpty(treeItem.getName()) ? treeItem.getTitle() : treeItem.getName());

        // The listener is attached only when a delegate is already set, so setDelegate must be
        // called before rows are bound for arrow taps to reach it.
        if (delegate != null) {
            viewHolder.vgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.ExpenseTreeAdapterDelegate_TouchArrow(treeItem);
                }
            });
        }

        // The left padding carries the indentation; top, right and bottom padding stay zero.
        viewHolder.vgContainer.setPadding(indentation, 0, 0, 0);

        return convertView;
    }

    @Override
    public View getViewContactType(Context context, View convertView, ViewGroup parent, TreeNode node) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TreeLeafViewHolderItem viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_expense_tree_item, parent, false);
            viewHolder = new TreeLeafViewHolderItem(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TreeLeafViewHolderItem) convertView.getTag();
        }

        ExpenseCategoryModel treeItem = (ExpenseCategoryModel) node;
        int indentation = calculateIndentation(node);
        // Logs, at verbose level, the displayed name and the group flag of each leaf that is
        // bound.
        Log.v("VKD", "name : " + (TextUtils.isEmpty(treeItem.getName()) ? treeItem.getTitle() : treeItem.getName()) + " is Group : " + treeItem.isGroup());

        viewHolder.tvName.setText(TextUtils.isEmpty(treeItem.getName()) ? treeItem.getTitle() : treeItem.getName());

        viewHolder.vgContainer.setPadding(indentation, 0, 0, 0);

        return convertView;
    }

    @Override
    protected int calculateIndentation(TreeNode node) {
        if (node.isGroup()) {
            return getIndentWidth() * (node.getLevel());
        }
        if (mode == TreeListView.Mode.SELECTOR) {
            return getIndentWidth() * node.getLevel() - 32;
        }
        else return getIndentWidth() * (node.getLevel());
    }

    public ExpenseCategoryModel getItemById(String cateId) {
        // Scans the nodes in order and returns the first one whose id equals cateId, or null if
        // none does. Every node's getId must be non-null.
        for (int i = 0; i < getListAllNode().size(); i++) {
            ExpenseCategoryModel item = (ExpenseCategoryModel) getListAllNode().get(i);
            if(item.getId().equals(cateId)){
                return item;
            }
        }
        return null;
    }

    public Boolean nodeHasChild(String cateId) {
        // Relies on children following their parent directly in the flat list, so only the node
        // right after the match is checked. Example: for [A, B with parent A], A gives true. The
        // loop stops before the last node, so the last node always gives false.
        List<? extends TreeNode> data = getListAllNode();
        for (int i = 0; i < data.size()-1; i++) {
            ExpenseCategoryModel item = (ExpenseCategoryModel) data.get(i);
            if(item.getId().equals(cateId)){
                item = (ExpenseCategoryModel) data.get(i+1);
                if(item != null && item.getParent_id()!= null && item.getParent_id().equals(cateId))
                    return true;
                return false;
            }
        }
        return false;
    }

    public interface ExpenseTreeAdapterDelegate {
        /**
         * Called with the group's category when its right-hand area is tapped.
         */
        void ExpenseTreeAdapterDelegate_TouchArrow(ExpenseCategoryModel item);
    }
}
