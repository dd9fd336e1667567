/*
 * Holds an asset folder tree reply and flattens it into an AssetTreeList of AssetMenuItem entries.
 * generateTreeTable copies each root into an item and then calls calculateTableTree. That helper
 * walks the root's children depth-first, so each root is followed directly by its whole subtree.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import java.util.List;

public class AssetFolderModel {

    private boolean success;
    private AttrEntity attr;
    private String msg;
    private List<RowsEntity> rows;

    public boolean isSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public String getMsg() {
        return msg;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Roots get level+1 and their children level+2 (the helper adds one to the level passed). With
     * level 0, roots are 1, children 2 and grandchildren 3.
     */
    public AssetTreeList generateTreeTable(int level){
        AssetTreeList tableRows = new AssetTreeList();
        // Null rows give an empty list.
        if(getRows()!=null){
            for(RowsEntity rowsEntity:getRows()){

                AssetMenuItem assetMenuItem = new AssetMenuItem();
                assetMenuItem.setAssetId(rowsEntity.id);
                // Roots take their title from text, while children take both title and name from
                // name.
                assetMenuItem.setTitle(rowsEntity.text);
                assetMenuItem.setName(rowsEntity.name);
                // hasChild is derived from leaf, and the has_child field is never read.
                assetMenuItem.setHasChild(!rowsEntity.leaf);
                assetMenuItem.setTypeMenu(rowsEntity.type);
                assetMenuItem.setLeaf(rowsEntity.leaf);
                assetMenuItem.setCn(rowsEntity.cn);
                // Only roots carry the group number, sequence and group name.
                assetMenuItem.setGroupNo(rowsEntity.groupno);
                assetMenuItem.setSeq(rowsEntity.seq);
                assetMenuItem.setGroupName(rowsEntity.groupname);
                assetMenuItem.setLevel(level+1);
                // Only roots are marked as requested, and child items keep AssetMenuItem's
                // default.
                assetMenuItem.setRequested(true);

                tableRows.add(assetMenuItem);

               // Runs right after the root is added, so the subtree follows its root in the list.
               if(rowsEntity.children!=null)
                calculateTableTree(tableRows,rowsEntity.children,level+1);
            }
        }



        return tableRows;
    }

    // Adds the children depth-first, one level below the given level
    private void calculateTableTree(AssetTreeList tableRows,List<RowsEntity.ChildrenEntity>listChild,int childLevel){
        // Computed once so that all siblings in this call share one level.
        int childLevel_ = childLevel+1;

        // listChild must be non-null, and both call sites check this before calling.
        for(RowsEntity.ChildrenEntity childrenEntity:listChild){
            AssetMenuItem assetMenuItem = new AssetMenuItem();
            assetMenuItem.setAssetId(childrenEntity.id);
            assetMenuItem.setCn(childrenEntity.cn);
            assetMenuItem.setTitle(childrenEntity.name);
            assetMenuItem.setName(childrenEntity.name);
            assetMenuItem.setHasChild(!childrenEntity.leaf);
            assetMenuItem.setLeaf(childrenEntity.leaf);
            // Children get an empty menu type, not null.
            assetMenuItem.setTypeMenu("");
            assetMenuItem.setLevel(childLevel_);

            tableRows.add(assetMenuItem);
            if(childrenEntity.children!=null){
                calculateTableTree(tableRows,childrenEntity.children,childLevel_);
            }

        }
    }


    /**
     * Folder attributes as sent. None of them affects the flattening.
     */
    public static class AttrEntity {

        private String folder;
        private int cn;
        private int id;
        private boolean reverse;
        private ParseEntity parse;

        public boolean isReverse() {
            return reverse;
        }



        public String getFolder() {
            return folder;
        }


        public ParseEntity getParse() {
            return parse;
        }

        public int getCn() {
            return cn;
        }

        public int getId() {
            return id;
        }



        public static class ParseEntity {

            private int cn;
            private int id;

            public int getCn() {
                return cn;
            }

            public int getId() {
                return id;
            }


        }
    }

    /**
     * No getters: generateTreeTable reads these private fields directly, which Java allows because
     * they are nested in the same top-level class.
     */
    public static class RowsEntity {

        private String id;
        private String cn;
        private String name;
        private boolean leaf;
        private String type;
        private String text;
        private boolean isFolder;
        private boolean has_child;
        private String groupno;
        private String seq;
        private String groupname;
        private List<ChildrenEntity> children;


        public static class ChildrenEntity {

            private String id;
            /**
             * parent_id, text and index are received but not read by the flattening.
             */
            private String parent_id;
            private String text;
            private String name;
            private boolean leaf;
            private String cn;
            private String index;
            private List<ChildrenEntity> children;

        }
    }
}
