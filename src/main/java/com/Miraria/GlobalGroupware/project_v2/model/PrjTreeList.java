/*
 * Keeps the project menu as an ordered Vector of PrjMenuItem built from a PrjFolderModel, with
 * every item at level 1. The lookup methods search it by type or by id, mark the first match as
 * requested, and record its position in the list. Items can be appended, such as the settings
 * entry, or spliced in at a position, such as a folder's children.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.Vector;

public class PrjTreeList extends Vector<PrjMenuItem>
{
	public static final int PRJ_ITEM_MENU_ACTIVITY = 5;
	public static final String ID_SETTING = "prj_setting";

	/**
	 * Turns each folder row into a level-1 item in row order, copying its id, leaf flag, text and
	 * type; the requested flag and index are left for the lookup methods to set.
	 */
	public static PrjTreeList createTreeListInstance(PrjFolderModel prjFolderModel)
	{
		PrjTreeList prjTreeList = new PrjTreeList();
		PrjMenuItem prjMenuItem;
		for (PrjFolderModel.PrjFolderRow row : prjFolderModel.getRows()) {
			prjMenuItem = new PrjMenuItem();
			prjMenuItem.setId(row.getId());
			prjMenuItem.setLeaf(row.isLeaf());
			prjMenuItem.setText(row.getText());
			prjMenuItem.setLevel(1);
			prjMenuItem.setType(row.getType());
			prjTreeList.add(prjMenuItem);
		}
		return prjTreeList;
	}

	public static void addMenuAdminSetting(Context context, PrjTreeList prjTreeList) {
		if (prjTreeList == null) {
			prjTreeList = new PrjTreeList();
		}
		PrjMenuItem settingMenu = new PrjMenuItem();
		settingMenu.setId(PrjTreeList.ID_SETTING);
		settingMenu.setRequested(true);
		settingMenu.setLeaf(true);
		settingMenu.setText(context.getString(R.string.prj_menu_activity_setting_folder_item));
		settingMenu.setLevel(1);
		prjTreeList.add(settingMenu);
	}

	/**
	 * Linear search for the first item whose type equals id; it changes that item in place
	 * (requested set, indexInArray set to its position) and returns it, or returns null when
	 * nothing matches.
	 */
	public PrjMenuItem getLevelAndIndexAtItemType(int id)
	{
		int i = 0;
		PrjMenuItem item;
		for (i = 0; i < this.size(); i++)
		{
			item = this.get(i);
			if (id == item.getType())
			{
				item.setRequested(true);
				item.setIndexInArray(i);
				item.setType(id);
				return item;
			}
		}
		return null;
	}

	/**
	 * Like the type lookup but compares ids with equals, so id must not be null; the first match
	 * is marked and returned, otherwise null.
	 */
	public PrjMenuItem getLevelAndIndexAtItemId(String id)
	{
		int i = 0;
		PrjMenuItem item;
		for (i = 0; i < this.size(); i++)
		{
			item = this.get(i);
			if (id.equals(item.getId()))
			{
				item.setRequested(true);
				item.setIndexInArray(i);
				return item;
			}
		}
		return null;
	}

	/**
	 * Inserts the whole list at pos and shifts later items right; pos must be between 0 and
	 * size(), or Vector throws ArrayIndexOutOfBoundsException.
	 */
	public void addToManageItemFolder(int pos, PrjTreeList addTreeList)
	{
		addAll(pos, addTreeList);
	}
}
