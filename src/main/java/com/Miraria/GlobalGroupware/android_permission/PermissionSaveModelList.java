package com.Miraria.GlobalGroupware.android_permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved runtime-permission answers, kept by Prefs as one JSON string.
 */
public class PermissionSaveModelList {

	private List<String> permissions = new ArrayList<String>();

	public PermissionSaveModelList() {
	}

	public List<String> getPermissions() {
		return permissions;
	}
}
