package com.Miraria.GlobalGroupware.asset_management.model;

import com.dalvador.core.widget.treeview.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the permission screen's category picker (category/index and category/org with
 * tree=dynatree): one level of categories. The picker keeps the first reply as its tree and puts
 * each later reply's categories right after the category they belong to.
 */
public class AssetSettingPermissionCategoryModel {

    private boolean success;
    private List<CategoryItem> rows = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    /** The tree as a flat list, each category's children right after it. */
    public List<CategoryItem> getCategoryList() {
        return rows;
    }

    /** Puts the children one level below their parent, right after it, and marks it requested. */
    public void addCategoryAtCategoryItem(CategoryItem parent, List<CategoryItem> children) {
        parent.requested = true;
        parent.childs.clear();
        for (CategoryItem child : children) {
            child.setLevel(parent.getLevel() + 1);
            parent.childs.add(child);
        }
        rows.addAll(rows.indexOf(parent) + 1, children);
    }

    /** A category; isLazy tells that it has subcategories to fetch. */
    public static class CategoryItem extends TreeNode {
        private String id;
        private String cn;
        private String name;
        private String title;
        private String parent_id;
        private boolean isLazy;
        private transient boolean requested;
        private transient List<CategoryItem> childs = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getParent_id() {
            return parent_id;
        }

        public boolean isRequested() {
            return requested;
        }

        public List<CategoryItem> getChilds() {
            return childs;
        }

        @Override
        public String getPrimaryKey() {
            return cn + "_" + id;
        }

        @Override
        public boolean isGroup() {
            return isLazy;
        }
    }
}
