/*
 * Asset module constants: the tab key used by getTabKey and an enable flag.
 */
package com.Miraria.GlobalGroupware.asset_management;

public class AssetConfig {
    public static final String ASSET_MENU_KEY                                           = "asset";
    public static final boolean ASSET_MANAGEMENT_ENABLE                                 = false;
}
