/*
 * Maps menu names to pairs of drawable ids, and separately decodes drawables into bitmaps through
 * one cache shared by the whole process. The two parts do not call each other: the per-instance
 * map holds ids only, and the static getIcon accepts any drawable id, whether or not it appears in
 * the map. The cache is created on the first static call and lives as long as the class stays
 * loaded.
 */
package com.Miraria.GlobalGroupware.login.model;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class IconMap {
    /**
     * Built by the constructor and never changed after it, so each instance holds its own copy;
     * the map grows past its initial capacity of 20 as entries are added.
     */
    Map<String, int[]> icons = new HashMap<String, int[]>(20);
    /**
     * Keyed by drawable resource id and shared by every caller and every Context; stays null until
     * the first static getIcon call.
     */
    private static LruCache<Integer, Bitmap> bitmaps;
    /**
     * Returns the bitmap for resId, decoding it only on a cache miss; a later call with the same
     * id gets the same Bitmap object while it stays cached.
     */
    public static Bitmap getIcon(Context context, int resId){
        if(bitmaps==null){
            ActivityManager mgr = (ActivityManager) context.getSystemService( context.ACTIVITY_SERVICE );
            // memClass is in megabytes; with 64 the size below is 1024*1024*64/8 = 8,388,608, the
            // maximum handed to LruCache.
            final int memClass = mgr.getMemoryClass();
            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = 1024 * 1024 * memClass / 8;
            bitmaps=new LruCache<Integer,Bitmap>(cacheSize);
        }
        Bitmap bitmap=bitmaps.get(resId);
        if(bitmap==null){
            // Every id is decoded at the same bottom-menu width and height, so a cached bitmap is
            // only right for callers that want that size.
            int width=context.getResources().getDimensionPixelOffset(R.dimen.bottom_menu_default_width);
            int height=context.getResources().getDimensionPixelOffset(R.dimen.bottom_menu_default_height);
            bitmap=BitmapUtils.getBitmap(context.getResources(), resId, width, height);
            // A failed decode is not cached, so the next call for the same id tries again.
            if(bitmap!=null)bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }
    /**
     * Each value is a two-element pair of drawable ids in the same order. Several names share one
     * pair, such as hr and holiday, or diary, task and report, so any of them yields identical
     * icons.
     */
    public IconMap(){
        icons.put("approval",new int[]{R.drawable.icon_approval, R.drawable.icon_approval_on});
        icons.put("address",new int[]{R.drawable.icon_addrbook, R.drawable.icon_addrbook_on});
        icons.put("alarm",new int[]{R.drawable.icon_set, R.drawable.icon_set_on});
        icons.put("board",new int[]{R.drawable.icon_board, R.drawable.icon_board_on});
        icons.put("calendar",new int[]{R.drawable.icon_calendar, R.drawable.icon_calendar_on});
        icons.put("circulation",new int[]{R.drawable.icon_circular, R.drawable.icon_circular_on});
        icons.put("equip",new int[]{R.drawable.icon_resource_off, R.drawable.icon_resource_on});
        icons.put("hr",new int[]{R.drawable.icon_holiday, R.drawable.icon_holiday_on});
        icons.put("holiday",new int[]{R.drawable.icon_holiday, R.drawable.icon_holiday_on});
        icons.put("logout",new int[]{R.drawable.icon_logout, R.drawable.icon_logout_on});
        icons.put("mail",new int[]{R.drawable.icon_mail, R.drawable.icon_mail_on});
        icons.put("pc",new int[]{R.drawable.icon_pc, R.drawable.icon_pc_on});
        icons.put("project",new int[]{R.drawable.icon_project, R.drawable.icon_project_on});
        icons.put("search",new int[]{R.drawable.icon_search_off, R.drawable.icon_search_on});
        icons.put("diary",new int[]{R.drawable.icon_report, R.drawable.icon_report_on});
        icons.put("task",new int[]{R.drawable.icon_report, R.drawable.icon_report_on});
        icons.put("timecard",new int[]{R.drawable.ic_timecard_uncheck, R.drawable.ic_timecard_check});
        icons.put("todo",new int[]{R.drawable.icon_todo, R.drawable.icon_todo_on});
        icons.put("postit",new int[]{R.drawable.icon_whisper, R.drawable.icon_whisper_on});
        icons.put("archives",new int[]{R.drawable.icon_archivers_off, R.drawable.ic_archives_on});
        icons.put("organization",new int[]{R.drawable.icon_organization, R.drawable.icon_organization_on});
        icons.put("emart",new int[]{R.drawable.icon_emart, R.drawable.icon_emart_on});
        icons.put("expense",new int[]{R.drawable.icon_expense_off, R.drawable.icon_expense_on});
        icons.put("asset",new int[]{R.drawable.icon_asset_off, R.drawable.icon_asset_on});
        // home item names (counts) that differ from their menu names
        icons.put("approve",new int[]{R.drawable.icon_approval, R.drawable.icon_approval_on});
        icons.put("circular",new int[]{R.drawable.icon_circular, R.drawable.icon_circular_on});
        icons.put("memo",new int[]{R.drawable.icon_whisper, R.drawable.icon_whisper_on});
        icons.put("report",new int[]{R.drawable.icon_report, R.drawable.icon_report_on});
    }
    /**
     * Returns null for a name that has no entry. The array returned is the stored one, so writing
     * into it changes what later lookups on this instance see.
     */
    public int[] getIcon(String name){
        return icons.get(name);
    }
}
