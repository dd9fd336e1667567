/*
 * Builds the asset menu as one flat, ordered list of entries. Each entry carries a level number (1
 * or 2) and a has-child flag that give the list its tree shape. createTreeListInstance starts the
 * list with three top-level entries, and addManagePermission can then append a setting entry
 * followed by its four level-2 entries. getLevelAndIndexAtFolderId finds an entry by id, marks it
 * requested and stamps its position. addToManageItemFolder splices a sub list into the list, by
 * default right after the first entry.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.Vector;

public class AssetTreeList extends Vector<AssetMenuItem> {

    /**
     * These ids are the keys getLevelAndIndexAtFolderId compares against; if two entries shared an
     * id, only the first one would ever be found.
     */
    public static final String ASSET_MENU_MANAGE_ITEM = "asset_menu_manage_item";
    public static final String ASSET_MENU_DEPRECIATION = "asset_menu_depreciation";
    public static final String ASSET_MENU_REPORT = "asset_menu_report";
    public static final String ASSET_MENU_SETTING = "asset_menu_setting";
    public static final String ASSET_MENU_CONFIGURATION = "asset_menu_configuration";
    public static final String ASSET_MENU_CATEGORY = "asset_menu_category";
    public static final String ASSET_MENU_LOCATION = "asset_menu_location";
    public static final String ASSET_MENU_PERMISSION = "asset_menu_permission";

    /**
     * Every entry is created with requested set to true, and only the manage item at index 0 is
     * flagged as having children. Titles come from string resources, so context must be non-null.
     * The resulting order is manage, depreciation, report.
     */
    public static AssetTreeList createTreeListInstance(Context context) {
        AssetTreeList assetTreeList = new AssetTreeList();
        //first add up the all menu
        AssetMenuItem manageMenuItem = new AssetMenuItem();
        manageMenuItem.setAssetId(ASSET_MENU_MANAGE_ITEM);
        manageMenuItem.setRequested(true);
        manageMenuItem.setLevel(1);
        manageMenuItem.setHasChild(true);
        manageMenuItem.setTitle(context.getString(R.string.asset_menu_management_item));
        assetTreeList.add(manageMenuItem);

        AssetMenuItem depreciationMenuItem = new AssetMenuItem();
        depreciationMenuItem.setAssetId(ASSET_MENU_DEPRECIATION);
        depreciationMenuItem.setRequested(true);
        depreciationMenuItem.setHasChild(false);
        depreciationMenuItem.setLevel(1);
        depreciationMenuItem.setTitle(context.getString(R.string.asset_menu_depreciation_item));
        assetTreeList.add(depreciationMenuItem);

        AssetMenuItem reportMenuItem = new AssetMenuItem();
        reportMenuItem.setAssetId(ASSET_MENU_REPORT);
        reportMenuItem.setRequested(true);
        reportMenuItem.setHasChild(false);
        reportMenuItem.setLevel(1);
        reportMenuItem.setTitle(context.getString(R.string.asset_menu_report_item));
        assetTreeList.add(reportMenuItem);

        return assetTreeList;
    }

    public static void addManagePermission(Context context, AssetTreeList assetTreeList){
        if(assetTreeList == null)
            assetTreeList = new AssetTreeList();


        // Entries are appended to the end of the passed list, so calling this twice adds the whole
        // setting block twice.
        AssetMenuItem settingMenuItem = new AssetMenuItem();
        settingMenuItem.setAssetId(ASSET_MENU_SETTING);
        settingMenuItem.setRequested(true);
        settingMenuItem.setHasChild(true);
        settingMenuItem.setLevel(1);
        settingMenuItem.setTitle(context.getString(R.string.asset_menu_setting_item));
        assetTreeList.add(settingMenuItem);


        // The four level-2 entries are added directly after the level-1 setting entry, which is
        // the only entry in this block with hasChild true.
        AssetMenuItem configurationMenuItem = new AssetMenuItem();
        configurationMenuItem.setAssetId(ASSET_MENU_CONFIGURATION);
        configurationMenuItem.setRequested(true);
        configurationMenuItem.setHasChild(false);
        configurationMenuItem.setLevel(2);
        configurationMenuItem.setTitle(context.getString(R.string.asset_menu_configuration_item));
        assetTreeList.add(configurationMenuItem);

        AssetMenuItem categoryMenuItem = new AssetMenuItem();
        categoryMenuItem.setAssetId(ASSET_MENU_CATEGORY);
        categoryMenuItem.setRequested(true);
        categoryMenuItem.setHasChild(false);
        categoryMenuItem.setLevel(2);
        categoryMenuItem.setTitle(context.getString(R.string.asset_menu_category_item));
        assetTreeList.add(categoryMenuItem);

        AssetMenuItem locationMenuItem = new AssetMenuItem();
        locationMenuItem.setAssetId(ASSET_MENU_LOCATION);
        locationMenuItem.setRequested(true);
        locationMenuItem.setHasChild(false);
        locationMenuItem.setLevel(2);
        locationMenuItem.setTitle(context.getString(R.string.asset_menu_location_item));
        assetTreeList.add(locationMenuItem);

        AssetMenuItem permissionMenuItem = new AssetMenuItem();
        permissionMenuItem.setAssetId(ASSET_MENU_PERMISSION);
        permissionMenuItem.setRequested(true);
        permissionMenuItem.setHasChild(false);
        permissionMenuItem.setLevel(2);
        permissionMenuItem.setTitle(context.getString(R.string.asset_menu_permission_item));
        assetTreeList.add(permissionMenuItem);
    }

    /**
     * Function used to get IndexAtFolder, which is used to add attached child folders into treeList.
     *
     * @param assetMenuItemId
     * @return assetMenuItem
     */
    public AssetMenuItem getLevelAndIndexAtFolderId(String assetMenuItemId) {
        // Scans from index 0 and stops at the first entry whose id matches, so an empty list or an
        // unknown or null id yields null. The match is changed in place: requested becomes true
        // and indexInArray records where it sits, e.g. report in a fresh list gets 2.
        int count = size();

        for (int index = 0; index < count; index++) {
            AssetMenuItem assetMenuItem = get(index);
            if (assetMenuItem.getAssetId().equals(assetMenuItemId)) {
                assetMenuItem.setRequested(true);
                assetMenuItem.setIndexInArray(index);
                return assetMenuItem;
            }
        }
        return null;
    }


    public void addToManageItemFolder(AssetTreeList itemFolderSubList) {
        // Index 1 is the slot after element 0. For a list from createTreeListInstance that element
        // is the manage item, so a two-item sub list a, b gives manage, a, b, depreciation,
        // report.
        addToManageItemFolder(1, itemFolderSubList);
    }

    /**
     * Inserts the given sub list into this tree list at the given position.
     *
     * @param index             position at which the sub list is inserted.
     * @param itemFolderSubList the items to insert.
     */
    public void addToManageItemFolder(int index, AssetTreeList itemFolderSubList) {
        // Vector.addAll keeps the sub list's order and shifts later entries right. An index below
        // 0 or above size() throws, and a null sub list throws too.
        addAll(index, itemFolderSubList);
    }

}
