package com.Miraria.GlobalGroupware.project_v2;

/**
 * Holds the menu key and the on/off flag for this menu.
 */
public class PrjConfig {
	
	/*
	 *  menu key name
	 */
	 public final static String PRJ_MENU_KEY = "project_v2";
	 
	/*
	 *  enable or disable menu
	 */
	 public final static boolean PRJ_MENU_ENABLE = false;
}
