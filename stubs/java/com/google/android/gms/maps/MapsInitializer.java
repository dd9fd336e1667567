/*
 * Stand-in for Google Maps (Play services maps, com.google.android.gms.maps), which needs Google's
 * device services and map tiles (not here). Written from its callers (views.mapview.TouchMapView,
 * asset_management AssetSettingLocationViewFragment / AssetModifyFragment). The stand-in map needs no downloaded
 * parts, so initializing always succeeds (0).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	public static int initialize(Context context) {
		return 0;
	}
}
