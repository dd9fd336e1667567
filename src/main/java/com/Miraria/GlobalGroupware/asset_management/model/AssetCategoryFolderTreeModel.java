/*
 * Holds a category folder tree reply and flattens it into an AssetCategoryTreeList for display.
 * generateTreeTable walks the nested ChildrenEntity lists depth-first. It adds each node before
 * its descendants and writes the node's depth onto the node itself, so the list holds the same
 * objects as the tree. ChildrenEntity reports its id as its primary key and counts any non-leaf
 * node as a group.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import com.dalvador.core.widget.treeview.TreeNode;

import java.io.Serializable;
import java.util.List;

public class AssetCategoryFolderTreeModel {

    private boolean success;
    private String msg;
    private List<ChildrenEntity> rows;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<ChildrenEntity> getRows() {
        return rows;
    }

    /**
     * Entry point: roots get level+1, so with level 0 the roots are 1, their children 2 and
     * grandchildren 3.
     */
    public AssetCategoryTreeList generateTreeTable(int level){
        AssetCategoryTreeList treeLists = new AssetCategoryTreeList();
        generateTreeTable(treeLists,getRows(),level);
        return treeLists;
    }

    // Flattens the tree depth-first, each node one level below its parent
    private static void generateTreeTable(AssetCategoryTreeList tableRows,List<?extends ChildrenEntity >children,int level){
        // Incremented before the null check so that every node handled in this call sits one level
        // below the caller's level.
        level++;
        // A null list of rows leaves the result empty rather than failing.
        if(children==null) return;
        for(ChildrenEntity children1:children){
            tableRows.add(children1);
            // The level is written onto the entity itself, not onto a copy, so a later call with
            // another level changes what lists built earlier show.
            children1.setLevel(level);
            if(children1.children!=null)
                generateTreeTable(tableRows,children1.children,level);
        }
    }

    public static class ChildrenEntity extends TreeNode implements Serializable {

        private String id;
        private String cn;
        private String name;
        private boolean leaf;
        private String text;
        private boolean isLazy;
        private boolean isFolder;
        private boolean top;
        private String title;
        private int parent_id;
        private String parent_name;
        /**
         * Nested nodes as received. Null marks a node with nothing below it, and the flattening
         * then skips its recursion.
         */
        private List<ChildrenEntity> children;

        public void setId(String id) {
            this.id = id;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLeaf(boolean leaf) {
            this.leaf = leaf;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public void setParent_name(String parent_name) {
            this.parent_name = parent_name;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public void setIsLazy(boolean isLazy) {
            this.isLazy = isLazy;
        }

        public void setIsFolder(boolean isFolder) {
            this.isFolder = isFolder;
        }

        public String getCn() {
            return cn;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isLeaf() {
            return leaf;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public int getParent_id() {
            return parent_id;
        }

        public String getParent_name() {
            return parent_name;
        }

        public boolean isTop() {
            return top;
        }

        public boolean isIsLazy() {
            return isLazy;
        }

        public boolean isIsFolder() {
            return isFolder;
        }

        public List<ChildrenEntity> getChildren() {
            return children;
        }

        @Override
        public String getPrimaryKey() {
            // The category id doubles as the tree key.
            return id;
        }

        @Override
        public boolean isGroup() {
            // Any node not flagged as a leaf counts as a group, including one whose children list
            // is null or empty.
            return !leaf;
        }
    }
}
