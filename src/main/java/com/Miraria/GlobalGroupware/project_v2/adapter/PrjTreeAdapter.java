/*
 * Draws the project menu as an indented tree on top of AbstractTreeViewAdapter and its
 * TreeStateManager. Both cell kinds go through bind, which sets the name, bolds root-level items
 * and indents by the node's depth. Group cells get an arrow whose click either toggles the group,
 * once its children have been requested, or asks the delegate to load them. The delegate must be
 * set through setDelegate before a tap can trigger a load; with no delegate, a tap on an unloaded
 * group does nothing.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMenuItem;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTreeList;
import com.dalvador.core.widget.treeview.AbstractTreeViewAdapter;
import com.dalvador.core.widget.treeview.TreeNode;
import com.dalvador.core.widget.treeview.TreeStateManager;

/**
 * The project menu tree. A group row's arrow loads the group's children the first time (the
 * activity menu from the activity tree, the others from their folder type) and opens or closes the
 * group after that; a tap on the row itself is the fragment's.
 */
public class PrjTreeAdapter extends AbstractTreeViewAdapter {

    /**
     * Implemented by the screen that fetches children: the activity menu goes to OnRequestActTree,
     * every other group to OnRequestTreeList.
     */
    public interface PrjTreeAdapterDelegate {
        void PrjTreeAdapterDelegate_OnRequestTreeList(PrjMenuItem prjMenuItem);

        void PrjTreeAdapterDelegate_OnRequestActTree(PrjMenuItem prjMenuItem);
    }

    private PrjTreeAdapterDelegate delegate;
    private LayoutInflater inflater;

    public PrjTreeAdapter(Context context, TreeStateManager treeStateManager) {
        super(context, treeStateManager);
        // Each tree level adds this indent width; calculateIndentation in bind turns it into the
        // cell's left padding.
        setIndentWidth(15);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDelegate(PrjTreeAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public PrjMenuItem getItem(int i) {
        return (PrjMenuItem) super.getItem(i);
    }

    /**
     * Group cells: the arrow is made visible and rewired on every call, because the cell may be a
     * recycled leaf cell whose arrow was hidden.
     */
    @Override
    public View getViewGroupContactType(Context context, View view, ViewGroup viewGroup, TreeNode treeNode) {
        View cell = bind(view, viewGroup, treeNode);
        final PrjMenuItem item = (PrjMenuItem) treeNode;
        View arrow = cell.findViewById(R.id.vg_arrow);
        arrow.setVisibility(View.VISIBLE);
        ((ImageView) cell.findViewById(R.id.imv_arrow)).setSelected(treeStateManager.isNodeExpand(treeNode));
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the children have been requested once, the arrow only opens or closes the
                // group; until then, each tap asks the delegate to load them.
                if (item.isRequested()) {
                    expandCollapse(item);
                } else if (delegate != null) {
                    // Only the activity menu type is loaded from the activity tree; every other
                    // group type is loaded as a tree list.
                    if (item.getType() == PrjTreeList.PRJ_ITEM_MENU_ACTIVITY) {
                        delegate.PrjTreeAdapterDelegate_OnRequestActTree(item);
                    } else {
                        delegate.PrjTreeAdapterDelegate_OnRequestTreeList(item);
                    }
                }
            }
        });
        return cell;
    }

    @Override
    public View getViewContactType(Context context, View view, ViewGroup viewGroup, TreeNode treeNode) {
        View cell = bind(view, viewGroup, treeNode);
        // INVISIBLE rather than GONE keeps the arrow's space, so leaf names line up with group
        // names at the same depth.
        cell.findViewById(R.id.vg_arrow).setVisibility(View.INVISIBLE);
        return cell;
    }

    /**
     * Shared by both cell kinds. Text, typeface and padding are reset on every call, so a recycled
     * cell never keeps another node's values.
     */
    private View bind(View view, ViewGroup parent, TreeNode node) {
        if (view == null) {
            view = inflater.inflate(R.layout.cell_prj_tree_item, parent, false);
        }
        TextView title = (TextView) view.findViewById(R.id.tv_name);
        title.setText(((PrjMenuItem) node).getText());
        title.setTypeface(((PrjMenuItem) node).isRootLevel() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The left padding comes from the node's depth times the indent width set in the
        // constructor; root nodes get the smallest indent.
        view.findViewById(R.id.vg_container).setPadding(calculateIndentation(node), 0, 0, 0);
        return view;
    }
}
