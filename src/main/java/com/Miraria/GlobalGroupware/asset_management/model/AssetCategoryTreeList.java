/*
 * A Vector of category entries that starts with one synthetic "my category" entry and lets a
 * flattened tree be spliced in after it.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.Vector;

public class AssetCategoryTreeList extends Vector<AssetCategoryFolderTreeModel.ChildrenEntity> {
    public static final String ASSET_MY_CATEGORY_ITEM="asset_my_category_item";
    public AssetCategoryTreeList(){
        super();
    }
    /**
     * Builds the list with the synthetic entry at index 0 and level 1. The entry is non-leaf so it
     * shows as a group, and its name and title both come from the same string resource.
     */
    public static AssetCategoryTreeList createTreeListInstance(Context activity){
        AssetCategoryTreeList treeLists = new AssetCategoryTreeList();
        AssetCategoryFolderTreeModel.ChildrenEntity myCategory = new AssetCategoryFolderTreeModel.ChildrenEntity();
        myCategory.setId(ASSET_MY_CATEGORY_ITEM);
        myCategory.setLevel(1);
        myCategory.setLeaf(false);
        myCategory.setName(activity.getString(R.string.asset_setting_my_category));
        myCategory.setTitle(activity.getString(R.string.asset_setting_my_category));
        treeLists.add(myCategory);
        return treeLists;
    }

    public void addToMyCategory(AssetCategoryTreeList orther){
        // Index 1 places the other list directly after the synthetic entry when that entry sits at
        // index 0.
        addToMyCategory(1,orther);
    }

    public void addToMyCategory(int index,AssetCategoryTreeList other){
        // Later elements shift right, and the index must lie between 0 and size() or Vector throws
        // ArrayIndexOutOfBoundsException.
        addAll(index,other);
    }
}
