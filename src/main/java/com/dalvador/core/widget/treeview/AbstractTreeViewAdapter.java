/*
 * Adapts a flat list of tree nodes to a ListView, showing only the nodes that are not hidden under
 * a collapsed group. setTreeList stores the full list and a separate cached collection, then
 * buildVisibleTree filters the full list into listVisibleNode, which backs every position-based
 * method. Expand, check and request state live in the shared TreeStateManager, so toggling a node
 * updates that manager and then refreshes the list. Only expandCollapse and setTreeList rebuild
 * the visible list. Subclasses supply the row views for group and leaf nodes.
 */
package com.dalvador.core.widget.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class AbstractTreeViewAdapter extends BaseAdapter {

    private static final String TAG = AbstractTreeViewAdapter.class
            .getSimpleName();
    private static final int TYPE_DIR = 0;
    private static final int TYPE_USER = 1;

    /**
     * Full node list in display order, held by reference, so clear() empties the caller's list as
     * well.
     */
    private List<? extends TreeNode> listAllNode;
    /**
     * Nodes currently shown, which ListView positions index into; it stays null until setTreeList
     * or expandCollapse first builds it.
     */
    private Vector<TreeNode> listVisibleNode;

    protected TreeStateManager treeStateManager;

    protected TreeListView.Mode mode;

    private int indentWidth;
    private Context mContext;
    /**
     * Raw collection scanned by getListChecked; entries that are not TreeNode instances are
     * skipped there.
     */
    private Collection listCachedNode;

    public AbstractTreeViewAdapter(Context context, TreeStateManager treeStateManager) {
        this.mContext = context;
        this.treeStateManager = treeStateManager;
    }

    @Override
    public int getCount() {
        // With no tree built yet, the adapter reports an empty list instead of failing.
        if (null == listVisibleNode)
            return 0;

        return listVisibleNode.size();
    }

    @Override
    public Object getItem(int i) {
        return listVisibleNode.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so a node's id changes whenever rows above it expand or collapse.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return listVisibleNode.get(position).isGroup() ? TYPE_DIR : TYPE_USER;
    }

    @Override
    public int getViewTypeCount() {
        // The two types match TYPE_DIR and TYPE_USER, so the ListView recycles a group row only
        // into a group row and a leaf row only into a leaf row.
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View layout = null;

        // The view passed in is either null or a recycled row of the same type, so each subclass
        // method only ever receives its own kind of row.
        if (getItemViewType(i) == TYPE_DIR) {
            layout = getViewGroupContactType(this.mContext, view, viewGroup, listVisibleNode.get(i));
        } else {
            layout = getViewContactType(this.mContext, view, viewGroup, listVisibleNode.get(i));
        }

        return layout;
    }

    public abstract View getViewGroupContactType(Context context, View view,
                                                 ViewGroup viewGroup, TreeNode treeNode);

    public abstract View getViewContactType(Context context, View view,
                                            ViewGroup viewGroup, TreeNode treeNode);

    public void expandCollapse(TreeNode node) {
        if (!node.isGroup()) {
            return;
        }

        // Flips the expand state, then rebuilds the visible list because the group's children
        // appear or vanish.
        if (treeStateManager.isNodeExpand(node)) {
            treeStateManager.setNoteState(node, false);
        } else {
            treeStateManager.setNoteState(node, true);
        }

        buildVisibleTree();
        notifyDataSetChanged();
    }

    public void setCheckAtIndex(final int index) {
        final TreeNode node = listVisibleNode.get(index);
        // The index is a visible position, not a position in the full list; groups and disabled
        // nodes ignore taps, and no rebuild is needed because visibility does not change.
        if (node.isGroup()) return;
        if (treeStateManager.isNodeDisable(node)) return;

        if (treeStateManager.isNodeCheckable(node)) {
            treeStateManager.setNodeCheckable(node, false);
        } else {
            treeStateManager.setNodeCheckable(node, true);
        }

        notifyDataSetChanged();
    }

    public void setRequestedAtIndex(final int index) {
        final TreeNode node = listVisibleNode.get(index);
        treeStateManager.setNodesRequested(node, true);
        notifyDataSetChanged();
    }

    public ArrayList<TreeNode> getListChecked() {
        ArrayList<TreeNode> listChecked = new ArrayList<TreeNode>();

        // With no cached collection set, an empty list is returned.
        if (listCachedNode == null) return listChecked;

        Iterator iterator = listCachedNode.iterator();

        while (iterator.hasNext()) {
            Object object = iterator.next();

            if (object instanceof TreeNode) {
                TreeNode node = (TreeNode) object;
                if (node.isGroup())
                    continue;

                if (treeStateManager.isNodeDisable(node))
                    continue;
                // The contains check keeps a node that appears twice in the collection from being
                // reported twice, at a linear cost per node.
                if (treeStateManager.isNodeCheckable(node)
                    && !listChecked.contains(node)) {
                    listChecked.add(node);
                }
            }

        }

        return listChecked;
    }

    protected void setMode(TreeListView.Mode mode) {
        this.mode = mode;
    }

    public void setIndentWidth(int indentWidth) {
        this.indentWidth = indentWidth;
    }

    /**
     * @return Return the indent width;
     */
    public int getIndentWidth() {
        return indentWidth;
    }

    /**
     * Must run before rows are read; the visible list is rebuilt first so the ListView redraws
     * from the new data.
     */
    public void setTreeList(Collection listCached, List<? extends TreeNode> listAll) {
        listCachedNode = listCached;
        listAllNode = listAll;

        buildVisibleTree();
        notifyDataSetChanged();
    }

    public void clear() {
        if (listAllNode != null) {
            listAllNode.clear();
            listAllNode = null;
        }

        if (listVisibleNode != null) {
            listVisibleNode.clear();
            listVisibleNode = null;
        }

        notifyDataSetChanged();
    }

    public List<? extends TreeNode> getListAllNode() {
        return listAllNode;
    }

    protected int calculateIndentation(TreeNode node) {
        // For example, an indent width of 20 and a level of 2 give 40.
        return getIndentWidth() * node.getLevel();
    }

    /**
     * Rebuilds listVisibleNode in one pass over listAllNode. isStartFilterLevel is true while
     * walking under a collapsed group, and startFilterLevel holds that group's level; deeper nodes
     * are skipped until one at that level or above appears.
     */
    private void buildVisibleTree() {
        if (listVisibleNode == null) {
            listVisibleNode = new Vector<TreeNode>();
        }
        listVisibleNode.clear();

        if (listAllNode == null) return;

        boolean isStartFilterLevel = false;
        int startFilterLevel = -1;

        for (TreeNode tn : listAllNode) {
            if (tn.isGroup()) {
                if (!isStartFilterLevel) {
                    listVisibleNode.add(tn);
                    boolean expand = treeStateManager.isNodeExpand(tn);
                    if (!expand) {
                        isStartFilterLevel = true;
                        startFilterLevel = tn.getLevel();
                    }
                } else if (tn.getLevel() <= startFilterLevel) {
                    startFilterLevel = tn.getLevel();
                    listVisibleNode.add(tn);
                    boolean expand = treeStateManager.isNodeExpand(tn);
                    isStartFilterLevel = !expand;
                }
            } else {
                // Example: collapsed group A at level 0, leaf a1 at level 1, expanded group B at
                // level 0 and leaf b1 at level 1 give A, B, b1. a1 is skipped because 1 > 0 while
                // filtering, and B clears the filter because it is expanded.
                if (tn.getLevel() <= startFilterLevel) {
                    startFilterLevel = tn.getLevel();
                    isStartFilterLevel = false;
                    listVisibleNode.add(tn);
                } else if (!isStartFilterLevel) {
                    listVisibleNode.add(tn);
                }
            }
        }
    }
}
